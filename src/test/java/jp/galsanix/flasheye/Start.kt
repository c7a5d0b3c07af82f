/*
 * Boots the app through launchApp and lets 3 s of looper time pass so startup work settles. It
 * then walks the window's view tree depth first, printing the text of each Button whose isShown is
 * true, so buttons hidden themselves or under a hidden parent are left out.
 */
package jp.galsanix.flasheye

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (see README): boots the app in Robolectric as a phone would and prints each
 * visible button of the main screen. Its name keeps it out of the ordinary test run.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = launchApp().get()
        runMainLooper(3)
        println("${activity.javaClass.simpleName} shows:")
        printButtons(activity.window.decorView)
    }

    private fun printButtons(view: View) {
        if (view is Button && view.isShown) println("  [${view.text}]")
        if (view is ViewGroup) (0 until view.childCount).forEach { printButtons(view.getChildAt(it)) }
    }
}
