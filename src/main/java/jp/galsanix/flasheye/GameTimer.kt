/*
 * Runs one game round's countdown for GameActivity: each new 100 ms step bumps its counter and,
 * once the counter reaches interval, calls flashButton; at the end it calls finishGame.
 */
package jp.galsanix.flasheye

import android.os.CountDownTimer
import kotlin.jvm.internal.Ref

class GameTimer(
    private val activity: GameActivity,
    private val prevTime: Ref.IntRef,
    millisInFuture: Long,
    countDownInterval: Long
) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // 100ms単位で再設定
        val t: Int = (millisUntilFinished / 100).toInt() + 1

        if (prevTime.element != t) {
            prevTime.element = t

            activity.counter++

            if (activity.counter >= activity.interval) {
                activity.flashButton()
            }
        }

        activity.binding?.timerText?.text = ((millisUntilFinished / 1000) + 1).toString()
        activity.binding?.timerProgress?.let { it.progress = it.max - t }
    }

    override fun onFinish() {
        activity.finishGame()
    }
}
