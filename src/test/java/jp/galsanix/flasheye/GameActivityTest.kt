/*
 * Robolectric tests of difficulty selection and of GameActivity itself. startGame builds
 * GameActivity directly with the level's rawValue as the extra, skipping MainActivity.
 * Choreographer frames are paused, so only the looper steps move the clock and flash times can be
 * checked to the 100 ms step. One test runs every level in turn, destroying each game before
 * starting the next. The interstitial test counts finished games in default preferences.
 */
package jp.galsanix.flasheye

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import androidx.preference.PreferenceManager
import jp.galsanix.flasheye.databinding.ActivityGameBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/** The difficulty dialog and the game screen. */
@RunWith(RobolectricTestRunner::class)
class GameActivityTest {

    /** Drawing a frame takes no time, as on a phone: the timings are the game's own. */
    @Before
    fun keepFramesFromMovingTheClock() = ShadowChoreographer.setPaused(true)

    /**
     * setup runs create, start and resume, so the countdown is already posted when this returns.
     */
    private fun startGame(level: GameActivity.GameLevel): ActivityController<GameActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), GameActivity::class.java)
            .putExtra(GameActivity.Params.MODE_KEY, level.rawValue)
        return Robolectric.buildActivity(GameActivity::class.java, intent).setup()
    }

    /**
     * The cast holds because setLit paints a plain color as the background.
     */
    private fun isLit(button: Button) =
        (button.background as ColorDrawable).color == button.context.getColor(R.color.flashOn)

    /** Plays a whole game without a tap and presses OK on the score. */
    private fun playToEnd(game: ActivityController<GameActivity>): String {
        // Three seconds of countdown plus 30 s of play bring up the score dialog.
        runMainLooper(3 + 30)
        // The score is read before OK dismisses the dialog.
        val score = latestDialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
        latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        runMainLooper()
        return score
    }

    @Test
    fun difficultyDialogListsLevelsAndChoiceStartsGameAtThatLevel() {
        val main = launchApp().get()
        binding(main).startButton.performClick()

        val list = latestDialog().listView
        val levels = GameActivity.GameLevel.values()
        // Names are compared through toString, so the list must show the enum names in declaration
        // order.
        assertEquals(levels.map { it.toString() }, (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
        // The last index is Hard, whose rawValue 3 must reach the intent.
        list.performItemClick(null, levels.lastIndex, 0)

        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(4, started.requestCode)
        assertEquals(GameActivity::class.java.name, started.intent.component!!.className)
        assertEquals(levels.last().rawValue, started.intent.getIntExtra(GameActivity.Params.MODE_KEY, -1))
    }

    @Test
    fun gameFlashesAtItsLevelsIntervalAndCountsTapsOnTheLitButtonOnly() {
        for (level in GameActivity.GameLevel.values()) {
            val game = startGame(level)
            val binding: ActivityGameBinding = bindingOf(game.get())
            val buttons = listOf(binding.button, binding.button2)
            // countDown sets "3" before its first delay, so it shows as soon as setup returns.
            assertEquals("3", binding.countDownText.text)

            runMainLooper(3)
            assertEquals(View.GONE, binding.countDownText.visibility)
            // For Easy, after (10 - 2) * 100 = 800 ms nothing is lit, and by 1000 ms one button
            // is. The 200 ms window leaves room for the 10 ms looper steps.
            runMainLooperMillis((level.rawValue - 2) * 100L)
            assertTrue(level.name, buttons.none(::isLit))
            runMainLooperMillis(200)
            assertEquals(level.name, 1, buttons.count(::isLit))

            // A tap on the unlit button leaves HIT at 0 and the lit button still lit, so the next
            // line still finds it.
            buttons.first { !isLit(it) }.performClick()
            assertEquals("HIT: 0", binding.hitText.text)
            buttons.first(::isLit).performClick()
            assertEquals("HIT: 1", binding.hitText.text)
            assertTrue(buttons.none(::isLit))
            // Destroying cancels this game's timer and handler before the next level starts.
            game.destroy()
        }
    }

    @Test
    fun finishShowsScoreAndReturnsResult() {
        val game = startGame(GameActivity.GameLevel.Easy)
        assertEquals("SCORE: 0", playToEnd(game))
        assertTrue(game.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(game.get()).resultCode)
    }

    @Test
    fun eachFinishedGameCountsTowardsTheInterstitial() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // Each Hard game without taps still finishes, so the count rises 1, 2, … 6.
        for (games in 1..6) {
            playToEnd(startGame(GameActivity.GameLevel.Hard))
            // No ad loads here, so none is shown and the count is never reset.
            assertEquals(games, preferences.getInt("INTERSTITIAL_COUNT_KEY", 0))
        }
    }
}
