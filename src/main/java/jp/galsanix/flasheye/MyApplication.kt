/*
 * Initializes the mobile ads SDK when the app starts and sets the review prompt manager's day and
 * use thresholds to 1 and 10.
 */
package jp.galsanix.flasheye

import android.app.Application
import com.google.android.gms.ads.MobileAds
import jp.galsanix.reviewmanager.ReviewPromptManager

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        MobileAds.initialize(this) {}

        ReviewPromptManager.daysUntilPrompt = 1
        ReviewPromptManager.usesUntilPrompt = 10
    }
}
