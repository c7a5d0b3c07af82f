/*
 * Decides when to show interstitial ads, builds ad requests and banner sizes, and runs the consent
 * form that chooses personalized or non-personalized ads. A counter in default shared preferences
 * tracks interstitial checks and is cleared by resetInterstitial. isPersonalized is set from
 * outside and controls whether createRequest adds the non-personalized extra. The consent form
 * only reports its result to the handler, so callers apply it with setPersonalized.
 */
package jp.galsanix.flasheye.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.preference.PreferenceManager
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.InterstitialAd
import jp.galsanix.flasheye.R
import java.net.MalformedURLException
import java.net.URL

object AdUtil {
    private const val INTERSTITIAL_COUNT_KEY = "INTERSTITIAL_COUNT_KEY"
    private const val THRESHOLD_SHOWING = 5
    var isPersonalized = true
        private set
    private var consentForm: ConsentForm? = null

    fun shouldShowInterstitialAd(context: Context, ad: InterstitialAd?): Boolean {
        // Every call raises the stored counter, even when no ad is loaded, so calling this is
        // itself what moves toward the threshold.
        val count = countShowing(context)
        // With a threshold of 5, calls one to four return false; from the fifth call on it returns
        // true whenever the ad is loaded, until resetInterstitial clears the counter.
        return count >= THRESHOLD_SHOWING &&
                ad != null && ad.isLoaded
    }

    private fun countShowing(context: Context): Int {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val count = preferences.getInt(INTERSTITIAL_COUNT_KEY, 0) + 1
        preferences.edit().putInt(INTERSTITIAL_COUNT_KEY, count).apply()
        return count
    }

    fun resetInterstitial(context: Context) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences.edit().remove(INTERSTITIAL_COUNT_KEY).apply()
    }

    fun setPersonalized(personalized: Boolean) {
        isPersonalized = personalized
    }

    fun createRequest(): AdRequest {
        val builder = AdRequest.Builder()
        // The npa extra set to 1 asks AdMob for non-personalized ads; personalized requests carry
        // no extra.
        if (!isPersonalized) {
            val extras = Bundle()
            extras.putString("npa", "1")
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return builder.build()
    }

    fun getAdSize(activity: Activity): AdSize {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels
        val density = outMetrics.density
        // Width in dp: for example 1080 px at density 2.625 gives 411.4, truncated to 411.
        val adWidth = (widthPixels.toFloat() / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    // Reports the user's choice through completionHandler; falls back to non-personalized on errors
    fun showConsentForm(context: Context, completionHandler: CompletionHandler) {
        val url = try {
            URL(context.getString(R.string.privacyUrl))
        } catch (e: MalformedURLException) {
            completionHandler.nonPersonalize()
            return
        }

        // The form is kept in a field so the loaded callback can reach it and show it; the load
        // call at the end starts this chain.
        consentForm = ConsentForm.Builder(context, url).withListener(object : ConsentFormListener() {
            override fun onConsentFormLoaded() {
                consentForm?.show()
            }

            override fun onConsentFormOpened() {}

            override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean?) {
                if (consentStatus == ConsentStatus.PERSONALIZED) {
                    completionHandler.personalize()
                } else {
                    completionHandler.nonPersonalize()
                }
            }

            override fun onConsentFormError(errorDescription: String?) {
                completionHandler.nonPersonalize()
            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build()

        consentForm?.load()
    }

    interface CompletionHandler {
        fun personalize()
        fun nonPersonalize()
    }
}
