/*
 * Tests ReviewPromptManager with the thresholds the app sets, calling launched and
 * showReviewPrompt directly or going through app launches and a finished game. age moves the
 * stored first use back instead of moving the clock. promptShowing looks for any showing dialog
 * whose positive button reads "Review". answer clicks a button and then asks for the prompt again,
 * so the next check shows whether that answer keeps it away.
 */
package jp.galsanix.reviewmanager

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import jp.galsanix.flasheye.MainActivity
import jp.galsanix.flasheye.binding
import jp.galsanix.flasheye.launchApp
import jp.galsanix.flasheye.latestDialog
import jp.galsanix.flasheye.runMainLooper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The review prompt: 1 day and 10 uses, as MyApplication sets them. */
@RunWith(RobolectricTestRunner::class)
class ReviewPromptManagerTest {
    private val dayMillis = 24 * 60 * 60 * 1000L

    private fun promptShowing() = ShadowDialog.getShownDialogs()
        .any { it.isShowing && (it as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.text == "Review" }

    /** Moves the stored first use back, as if that much time had passed. */
    private fun age(context: Context, millis: Long) {
        val preferences = context.getSharedPreferences("ReviewPromptManager", Context.MODE_PRIVATE)
        // commit writes at once, so the next isDue reads the moved time.
        preferences.edit().putLong("FIRST_USE_KEY", preferences.getLong("FIRST_USE_KEY", 0) - millis).commit()
    }

    private fun answer(activity: Activity, button: Int) {
        assertTrue(promptShowing())
        latestDialog().getButton(button).performClick()
        runMainLooper()
        ReviewPromptManager.showReviewPrompt(activity)
    }

    @Test
    fun promptIsDueOnlyAfterBothThresholdsAndNotAfterReviewOrNoThanks() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The MainActivity launch counts one use, so 9 more make 10; the count is met but no time
        // has passed.
        repeat(9) { ReviewPromptManager.launched(activity) }
        assertFalse(promptShowing())
        // At a day less one minute the time rule still fails; one more minute at 817 makes it
        // exactly a day.
        age(activity, dayMillis - 60_000)
        ReviewPromptManager.showReviewPrompt(activity)
        assertFalse(promptShowing())

        age(activity, 60_000)
        ReviewPromptManager.showReviewPrompt(activity)
        // Later resets first use and the count, so the prompt is gone until both thresholds pass
        // again.
        answer(activity, DialogInterface.BUTTON_NEUTRAL)
        assertFalse(promptShowing())
        // The 10 new uses meet the count, but the fresh first use keeps the time rule failing
        // until aged a day.
        repeat(10) { ReviewPromptManager.launched(activity) }
        assertFalse(promptShowing())
        age(activity, dayMillis)
        ReviewPromptManager.showReviewPrompt(activity)

        // Review stores the answer and opens the store page for the app's own package.
        answer(activity, DialogInterface.BUTTON_POSITIVE)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=jp.galsanix.flasheye", store.dataString)
        ReviewPromptManager.launched(activity)
        assertFalse(promptShowing())
    }

    @Test
    fun noThanksEndsThePrompt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(9) { ReviewPromptManager.launched(activity) }
        age(activity, dayMillis)
        ReviewPromptManager.showReviewPrompt(activity)
        answer(activity, DialogInterface.BUTTON_NEGATIVE)
        assertFalse(promptShowing())
    }

    @Test
    fun launchesOfTheMainScreenAndFinishedGamesShowThePromptOnceDue() {
        val first = launchApp().get()
        age(first, dayMillis)
        // The first launch plus 8 more make 9 uses after a day, one short; the tenth launch brings
        // the prompt.
        repeat(8) { launchApp() }
        assertFalse(promptShowing())
        launchApp()
        runMainLooper()
        assertTrue(promptShowing())
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        runMainLooper()

        // After Later, 10 launches and a day's age make the prompt due again, yet starting a game
        // alone does not show it.
        repeat(10) { launchApp() }
        age(first, dayMillis)
        binding(first).startButton.performClick()
        // Item 0 is Easy; the game is only started, not played.
        latestDialog().listView.performItemClick(null, 0, 0)
        val game = shadowOf(first).nextStartedActivityForResult.intent
        assertFalse(promptShowing())
        shadowOf(first).receiveResult(game, Activity.RESULT_OK, null)
        // Receiving the game's result is what shows the due prompt on the main screen.
        assertTrue(promptShowing())
    }
}
