/*
 * Keeps its state in a private SharedPreferences file: the first-use time, a use count and an
 * answered flag. launched adds one use and then calls showReviewPrompt. showReviewPrompt checks
 * isDue before it builds the dialog, and each dialog button writes back to the same file.
 * daysUntilPrompt and usesUntilPrompt stay 0 until the app sets them. With both at 0, the prompt
 * is due on the first launch.
 */
package jp.galsanix.reviewmanager

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.appcompat.app.AlertDialog

/**
 * Asks for a review once the app has been used for daysUntilPrompt days and usesUntilPrompt times.
 * Review and No thanks end the prompt for good; Later starts both counts over.
 */
object ReviewPromptManager {
    private const val PREFERENCES_NAME = "ReviewPromptManager"
    private const val FIRST_USE_KEY = "FIRST_USE_KEY"
    private const val USES_KEY = "USES_KEY"
    private const val ANSWERED_KEY = "ANSWERED_KEY"
    /**
     * 86,400,000 ms. The L keeps the product, and the products isDue forms with it, in Long.
     */
    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    var daysUntilPrompt = 0
    var usesUntilPrompt = 0

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** Counts a use of the app, the first one also storing its date, then prompts if due. */
    fun launched(activity: Activity) {
        val preferences = preferences(activity)
        val editor = preferences.edit().putInt(USES_KEY, preferences.getInt(USES_KEY, 0) + 1)
        // First use is stored only once, so time counts from the first launch until Later
        // overwrites it.
        if (!preferences.contains(FIRST_USE_KEY)) {
            editor.putLong(FIRST_USE_KEY, System.currentTimeMillis())
        }
        editor.apply()

        showReviewPrompt(activity)
    }

    fun showReviewPrompt(activity: Activity) {
        if (!isDue(activity)) {
            return
        }

        AlertDialog.Builder(activity)
            .setTitle("Review")
            .setMessage("If you enjoy this game, please rate it.")
            .setPositiveButton("Review") { _, _ ->
                preferences(activity).edit().putBoolean(ANSWERED_KEY, true).apply()
                // If no app handles the market link, the exception is swallowed. The answer is
                // already stored, so the prompt still does not return.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                } catch (e: ActivityNotFoundException) {
                }
            }
            .setNegativeButton("No thanks") { _, _ ->
                preferences(activity).edit().putBoolean(ANSWERED_KEY, true).apply()
            }
            .setNeutralButton("Later") { _, _ ->
                preferences(activity).edit()
                    .putLong(FIRST_USE_KEY, System.currentTimeMillis())
                    .putInt(USES_KEY, 0)
                    .apply()
            }
            .show()
    }

    private fun isDue(context: Context): Boolean {
        val preferences = preferences(context)
        // A missing first use defaults to now. Elapsed time is then 0, so the prompt is not due
        // unless daysUntilPrompt is 0.
        val firstUse = preferences.getLong(FIRST_USE_KEY, System.currentTimeMillis())
        // With 1 day and 10 uses: 10 uses after 23 h gives false, 9 uses after 2 days gives false,
        // and 10 uses after 24 h gives true. Once the prompt is answered it is false forever.
        return !preferences.getBoolean(ANSWERED_KEY, false) &&
                System.currentTimeMillis() - firstUse >= daysUntilPrompt * DAY_MILLIS &&
                preferences.getInt(USES_KEY, 0) >= usesUntilPrompt
    }
}
