/*
 * Robolectric tests of ad consent at app start and of the ad settings button, all reached through
 * launchApp. The default locale counts as outside the EEA: the settings row is hidden, no form
 * opens, ads are personalized, and the banner appears at once. Under de-DE the form opens and the
 * banner waits for a choice. No thanks or dismissing the form gives non-personalized ads with npa
 * "1", and the stored choice is reused on the next start without the form. The settings button
 * reopens the form, where the positive answer switches personalization back on.
 */
package jp.galsanix.flasheye

import android.app.AlertDialog
import android.view.View
import com.google.ads.mediation.admob.AdMobAdapter
import jp.galsanix.flasheye.util.AdUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Consent and banner on start, and the ad settings button. Inside the EEA through a de-DE locale. */
@RunWith(RobolectricTestRunner::class)
class ConsentTest {

    @Before
    fun resetSingletons() {
        // AdUtil holds personalization statically, so each test starts from the same value
        // whatever ran before.
        AdUtil.setPersonalized(false)
    }

    /**
     * A null result means the request carries no npa extra for the AdMob adapter, which is the
     * personalized case.
     */
    private fun npa() = AdUtil.createRequest().getNetworkExtrasBundle(AdMobAdapter::class.java)?.getString("npa")

    /** The consent form showing; Play services' own error dialog may show beside it. */
    private fun consentForm() = ShadowDialog.getShownDialogs()
        .lastOrNull { it.isShowing && it is AlertDialog && shadowOf(it).title == "Ad settings" } as AlertDialog?

    private fun chooseInForm(button: Int) {
        consentForm()!!.getButton(button).performClick()
        // Running the looper lets work posted by the click, such as adding the banner, finish
        // before the asserts.
        runMainLooper()
    }

    @Test
    fun outsideEeaRowIsHiddenAndAdsArePersonalized() {
        val binding = binding(launchApp().get())
        runMainLooper()

        assertEquals(View.GONE, binding.adSettingsLayout.visibility)
        assertNull(consentForm())
        assertTrue(AdUtil.isPersonalized)
        assertNull(npa())
        assertEquals(1, binding.adViewContainer.childCount)
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun insideEeaUnknownConsentOpensFormAndStoredChoiceIsUsedNextStart() {
        // Starting from true shows that the false seen after the choice comes from the form, not
        // from the reset.
        AdUtil.setPersonalized(true)
        val binding = binding(launchApp().get())
        runMainLooper()

        assertEquals(View.VISIBLE, binding.adSettingsLayout.visibility)
        // Inside the EEA the banner is not added until consent is settled.
        assertEquals(0, binding.adViewContainer.childCount)
        chooseInForm(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(AdUtil.isPersonalized)
        assertEquals("1", npa())
        assertEquals(1, binding.adViewContainer.childCount)

        // Setting true again before relaunch proves the false that follows is the stored choice
        // being read back.
        AdUtil.setPersonalized(true)
        val next = binding(launchApp().get())
        runMainLooper()
        assertNull(consentForm())
        assertFalse(AdUtil.isPersonalized)
        assertEquals(1, next.adViewContainer.childCount)
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun formDismissedWithoutChoiceGivesNonPersonalizedAds() {
        AdUtil.setPersonalized(true)
        val binding = binding(launchApp().get())
        runMainLooper()

        // Cancelling sends no button click, yet the test expects non-personalized ads and a
        // banner.
        consentForm()!!.cancel()
        runMainLooper()
        assertFalse(AdUtil.isPersonalized)
        assertEquals(1, binding.adViewContainer.childCount)
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun adSettingsButtonOpensFormAndChoiceUpdatesPersonalization() {
        val binding = binding(launchApp().get())
        runMainLooper()
        chooseInForm(AlertDialog.BUTTON_NEGATIVE)

        binding.adSettingsButton.performClick()
        chooseInForm(AlertDialog.BUTTON_POSITIVE)
        assertTrue(AdUtil.isPersonalized)
        assertNull(npa())
        assertEquals(1, binding.adViewContainer.childCount)
    }
}
