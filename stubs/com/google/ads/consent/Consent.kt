// Stand-in for Google's ads consent library (com.google.ads.consent), which no registry here
// serves. It does the work of Google's consent server from this device: the region comes from the
// locale's country, the consent is the choice stored here by the form. Only the members that the
// app calls are here.
package com.google.ads.consent

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.os.ConfigurationCompat
import java.net.URL

enum class ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }

interface ConsentInfoUpdateListener {
    fun onConsentInfoUpdated(consentStatus: ConsentStatus)
    fun onFailedToUpdateConsentInfo(errorDescription: String)
}

abstract class ConsentFormListener {
    open fun onConsentFormLoaded() {}
    open fun onConsentFormOpened() {}
    open fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean?) {}
    open fun onConsentFormError(errorDescription: String?) {}
}

class ConsentInformation private constructor(private val context: Context) {
    private val preferences = context.getSharedPreferences("com.google.ads.consent", Context.MODE_PRIVATE)

    /** The choice stored by the form on this device; UNKNOWN until one is made. */
    internal var consentStatus: ConsentStatus
        get() = ConsentStatus.valueOf(preferences.getString(STATUS_KEY, null) ?: ConsentStatus.UNKNOWN.name)
        set(value) = preferences.edit().putString(STATUS_KEY, value.name).apply()

    /** True when the locale's country is in the EEA, or when the locale has no country. */
    val isRequestLocationInEeaOrUnknown: Boolean
        get() {
            val country = ConfigurationCompat.getLocales(context.resources.configuration)[0]?.country
            return country.isNullOrEmpty() || country.uppercase() in EEA_COUNTRIES
        }

    fun requestConsentInfoUpdate(publisherIds: Array<String>, listener: ConsentInfoUpdateListener) {
        Handler(Looper.getMainLooper()).post {
            // The only failure here is having no non-blank publisher id; the library also reports
            // network and server errors through onFailedToUpdateConsentInfo.
            if (publisherIds.none { it.isNotBlank() }) {
                listener.onFailedToUpdateConsentInfo("No publisher id")
            } else {
                listener.onConsentInfoUpdated(consentStatus)
            }
        }
    }

    companion object {
        private const val STATUS_KEY = "consent_status"
        private val EEA_COUNTRIES = setOf(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"
        )

        @JvmStatic
        fun getInstance(context: Context) = ConsentInformation(context.applicationContext)
    }
}

class ConsentForm private constructor(private val builder: Builder) {

    class Builder(internal val context: Context, internal val privacyUrl: URL) {
        internal var listener: ConsentFormListener? = null
        internal var personalizedOption = false
        internal var nonPersonalizedOption = false

        fun withListener(listener: ConsentFormListener) = apply { this.listener = listener }
        fun withPersonalizedAdsOption() = apply { personalizedOption = true }
        fun withNonPersonalizedAdsOption() = apply { nonPersonalizedOption = true }
        fun build() = ConsentForm(this)
    }

    fun load() {
        // Calls onConsentFormLoaded at once, whereas the library loads its web form over the
        // network and may report onConsentFormError instead.
        builder.listener?.onConsentFormLoaded()
    }

    /** A dialog naming the privacy policy, with one button for each option asked for. */
    fun show() {
        val listener = builder.listener
        // userPrefersAdFree is always false here; the library passes true when the user picks its
        // ad-free option.
        val choose = { status: ConsentStatus ->
            ConsentInformation.getInstance(builder.context).consentStatus = status
            listener?.onConsentFormClosed(status, false)
        }
        AlertDialog.Builder(builder.context)
            .setTitle("Ad settings")
            .setMessage("Choose how ads are shown. Privacy policy: ${builder.privacyUrl}")
            .apply {
                if (builder.personalizedOption) {
                    setPositiveButton("Personalized ads") { _, _ -> choose(ConsentStatus.PERSONALIZED) }
                }
                if (builder.nonPersonalizedOption) {
                    setNegativeButton("Non-personalized ads") { _, _ -> choose(ConsentStatus.NON_PERSONALIZED) }
                }
            }
            .setOnCancelListener { listener?.onConsentFormClosed(ConsentStatus.UNKNOWN, false) }
            .show()
        listener?.onConsentFormOpened()
    }
}
