/*
 * Shared helpers for the Robolectric tests. launchApp resolves the launcher intent, so tests start
 * whatever activity the manifest marks as the entry point. runMainLooper moves the main looper's
 * clock in small steps. bindingOf and binding fetch the data binding of the shown content.
 * latestDialog picks the app's newest AppCompat dialog.
 */
package jp.galsanix.flasheye

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Starts the activity that the launcher intent resolves to, as a phone's launcher would. */
fun launchApp(): ActivityController<Activity> {
    val context = RuntimeEnvironment.getApplication()
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
    // The !! fails the test at once if the manifest has no launcher activity for the package.
    val activityInfo = context.packageManager.resolveActivity(intent, 0)!!.activityInfo
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(activityInfo.name) as Class<Activity>
    // Setting the class name makes the intent explicit for the resolved activity while it keeps
    // the MAIN action and LAUNCHER category.
    return Robolectric.buildActivity(activityClass, intent.setClassName(context, activityInfo.name)).setup()
}

/**
 * Lets the main looper's clock run on in 10 ms steps, so that tasks posted on the way run at
 * their own times too (one idleFor would run them all at its end).
 */
fun runMainLooper(seconds: Long = 1) = runMainLooperMillis(seconds * 1000)

/**
 * millis / 10 rounds down: 25 ms runs two 10 ms steps, and anything under 10 ms runs none.
 */
fun runMainLooperMillis(millis: Long) = repeat((millis / 10).toInt()) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
}

/** The binding of the layout that the activity set as its content. */
fun <T : ViewDataBinding> bindingOf(activity: Activity): T =
    DataBindingUtil.findBinding(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

/**
 * The result is typed as the main screen's binding, so it suits only activities whose content is
 * that layout.
 */
fun binding(activity: Activity): jp.galsanix.flasheye.databinding.ActivityMainBinding = bindingOf(activity)

/** The app's latest AppCompat dialog; Play services' own error dialog may show beside it. */
fun latestDialog(): AlertDialog = ShadowDialog.getShownDialogs().last { it is AlertDialog } as AlertDialog
