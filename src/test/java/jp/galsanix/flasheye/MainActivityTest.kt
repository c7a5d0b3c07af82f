/*
 * Robolectric tests of MainActivity as the launcher opens it. Before each test the account is
 * cleared and ads are set to personalized, so no earlier test's singletons leak in. The tests
 * check that every button is wired and that exactly one AdView banner is shown. They check that
 * the review thresholds are set at launch and that the review and support buttons start the
 * expected intents. They also check that My apps opens a web screen which hands market links to
 * another app but loads other links itself.
 */
package jp.galsanix.flasheye

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.google.android.gms.ads.AdView
import jp.galsanix.flasheye.util.AccountUtil
import jp.galsanix.flasheye.util.AdUtil
import jp.galsanix.reviewmanager.ReviewPromptManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen's launch and its review, support and My apps buttons. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun resetSingletons() {
        AccountUtil.setAccount(null)
        AdUtil.setPersonalized(true)
    }

    @Test
    fun launcherOpensMainScreenWithBoundButtonsAndOneBanner() {
        val activity = launchApp().get()
        // Posted work, such as adding the banner, runs before the asserts.
        runMainLooper()

        assertTrue(activity is MainActivity)
        val binding = binding(activity)
        listOf(binding.signOutButton, binding.startButton, binding.rankingButton, binding.achievementButton,
            binding.reviewButton, binding.supportButton, binding.myAppsButton, binding.adSettingsButton)
            .forEach { assertTrue(it.hasOnClickListeners()) }
        assertEquals(1, binding.adViewContainer.childCount)
        assertTrue(binding.adViewContainer.getChildAt(0) is AdView)
        // 1 day and 10 uses are set by the app at launch, not defaults of ReviewPromptManager.
        assertEquals(1, ReviewPromptManager.daysUntilPrompt)
        assertEquals(10, ReviewPromptManager.usesUntilPrompt)
    }

    @Test
    fun reviewButtonOpensStorePage() {
        val activity = launchApp().get()
        binding(activity).reviewButton.performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(activity.getString(R.string.reviewUrl), intent.dataString)
    }

    @Test
    fun supportButtonSendsMailWithDeviceDetails() {
        val activity = launchApp().get()
        binding(activity).supportButton.performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals(activity.getString(R.string.mail_to), intent.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals(activity.getString(R.string.mail_subject), intent.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = intent.getStringExtra(Intent.EXTRA_TEXT)!!
        // Each line of the body must appear; "SDK: 35" matches the SDK the test runs on.
        listOf("Version: 1.1.0", "OS: ", "SDK: 35", "Model: ").forEach { assertTrue(body, body.contains(it)) }
        // A mailto: selector on an ACTION_SEND intent limits the choice to mail apps.
        assertEquals("mailto:", intent.selector!!.dataString)
    }

    @Test
    fun myAppsShowsWebScreenThatHandsMarketLinksOut() {
        val main = launchApp().get()
        binding(main).myAppsButton.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(MyAppsActivity::class.java.name, started.component!!.className)

        // The activity is built from the intent MainActivity started, so any extras it put are
        // used.
        val activity = Robolectric.buildActivity(MyAppsActivity::class.java, started).setup().get()
        assertEquals("My Apps", activity.findViewById<TextView>(R.id.title).text)
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertEquals(activity.getString(R.string.promotionUrl), shadowOf(webView).lastLoadedUrl)

        val client = shadowOf(webView).webViewClient
        // True means the WebView does not load the market link itself; the activity starts an
        // ACTION_VIEW intent instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=jp.example"))
        val market = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=jp.example", market.dataString)

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/other"))
        // A null here shows the https link started no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
