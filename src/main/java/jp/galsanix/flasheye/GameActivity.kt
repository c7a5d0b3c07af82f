/*
 * Runs one timed round of the flash game. It reads the level from the intent and shows a 3-2-1
 * countdown through the main-thread handler. It then reveals the two buttons and starts a
 * GameTimer over PLAY_MILLIS. flashButton lights one button at random, and tap scores only a hit
 * on that lit button, which then goes dark. finishGame stops the timer, disables both buttons, and
 * shows the score in a dialog whose OK returns RESULT_OK. onDestroy cancels the timer and any
 * countdown step still posted, so neither runs against a destroyed activity.
 */
package jp.galsanix.flasheye

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.android.gms.ads.InterstitialAd
import jp.galsanix.flasheye.databinding.ActivityGameBinding
import jp.galsanix.flasheye.util.AdUtil
import kotlin.jvm.internal.Ref
import kotlin.random.Random

class GameActivity : AppCompatActivity() {

    /**
     * The levels, easiest first. rawValue is the flash interval in GameTimer's 100 ms steps.
     */
    enum class GameLevel(val rawValue: Int) {
        Easy(10),
        Normal(6),
        Hard(3)
    }

    /**
     * The intent extra holds the level's rawValue, not the enum, so callers put 10, 6 or 3.
     */
    object Params {
        const val MODE_KEY = "MODE_KEY"
    }

    companion object {
        /**
         * Seconds shown before play, one per 1000 ms step of countDown.
         */
        private const val COUNT_DOWN = 3
        private const val PLAY_MILLIS = 30_000L
        private const val TICK_MILLIS = 50L
    }

    // View
    var binding: ActivityGameBinding? = null

    // GameTimerが100ms毎に数え、intervalに達するとボタンを光らせる
    var counter = 0
    var interval = GameLevel.Easy.rawValue

    private var hitCount = 0
    private var litButton: Button? = null
    private var timer: GameTimer? = null
    private var interstitialAd: InterstitialAd? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // MainActivityから渡されたレベル
        val rawValue = intent.getIntExtra(Params.MODE_KEY, GameLevel.Easy.rawValue)
        // A rawValue that matches no level, e.g. 7 or a missing extra's default, falls back to
        // Easy, so interval is always 10, 6 or 3.
        interval = (GameLevel.values().firstOrNull { it.rawValue == rawValue } ?: GameLevel.Easy).rawValue

        binding = DataBindingUtil.setContentView(this, R.layout.activity_game)
        // 30_000 / 100 gives 300, one bar step per 100 ms of play.
        binding?.timerProgress?.max = (PLAY_MILLIS / 100).toInt()
        binding?.button?.setOnClickListener { tap(it as Button) }
        binding?.button2?.setOnClickListener { tap(it as Button) }
        showHitCount()

        interstitialAd = InterstitialAd(this).apply {
            adUnitId = getString(R.string.AdMobInterstitialId)
            loadAd(AdUtil.createRequest())
        }

        // The play area stays hidden until the countdown ends, so no button can be tapped early.
        binding?.mainLayout?.visibility = View.INVISIBLE
        countDown(COUNT_DOWN)
    }

    override fun onDestroy() {
        timer?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Each step shows its number and posts the next one a second later. For count 3 the screen
     * shows "3", "2" and "1", and startGame runs at 3 s. Because every step is a posted message,
     * removeCallbacksAndMessages in onDestroy ends the chain.
     */
    private fun countDown(count: Int) {
        binding?.countDownText?.text = count.toString()
        handler.postDelayed({
            if (count > 1) countDown(count - 1) else startGame()
        }, 1000)
    }

    private fun startGame() {
        binding?.countDownText?.visibility = View.GONE
        binding?.mainLayout?.visibility = View.VISIBLE
        // Restarting the count makes the first flash come a full interval after play begins.
        counter = 0
        timer = GameTimer(this, Ref.IntRef(), PLAY_MILLIS, TICK_MILLIS)
        timer?.start()
    }

    /** Starts the count over and lights one of the two buttons at random. */
    fun flashButton() {
        // Resetting here makes the next flash a whole interval after this one.
        counter = 0
        val buttons = listOfNotNull(binding?.button, binding?.button2)
        litButton = buttons[Random.nextInt(buttons.size)]
        // Every button is repainted, so the one lit before goes dark unless it is picked again.
        buttons.forEach { setLit(it, it == litButton) }
    }

    private fun tap(button: Button) {
        // A tap on the unlit button does not score, and neither does a tap after a hit, because
        // litButton is then null.
        if (button == litButton) {
            hitCount++
            showHitCount()
            // Clearing litButton stops a second tap on the same flash from scoring twice.
            litButton = null
            setLit(button, false)
        }
    }

    private fun setLit(button: Button, lit: Boolean) {
        button.setBackgroundColor(ContextCompat.getColor(this, if (lit) R.color.flashOn else R.color.flashOff))
        button.setTextColor(ContextCompat.getColor(this, if (lit) R.color.flashOnText else R.color.flashOffText))
    }

    private fun showHitCount() {
        binding?.hitText?.text = "HIT: $hitCount"
    }

    fun finishGame() {
        timer?.cancel()
        // With litButton cleared, no tap can score between the end of play and the buttons being
        // disabled.
        litButton = null
        binding?.button?.isEnabled = false
        binding?.button2?.isEnabled = false

        // Because the dialog is not cancelable, only OK closes it, and OK sets RESULT_OK before
        // finishing.
        AlertDialog.Builder(this)
            .setTitle("FINISH")
            .setMessage("SCORE: $hitCount")
            .setCancelable(false)
            .setPositiveButton("OK") { _, _ ->
                setResult(Activity.RESULT_OK)
                finish()
            }
            .show()

        // 規定回数ごとにインタースティシャル広告を表示
        if (AdUtil.shouldShowInterstitialAd(this, interstitialAd)) {
            // The count is reset only after an ad is actually shown.
            interstitialAd?.show()
            AdUtil.resetInterstitial(this)
        }
    }
}
