/*
 * Robolectric tests of sign-in on MainActivity through the Google Sign-In SDK. AccountUtil's
 * account and the SDK's stored account are emptied before and after each test, so no account leaks
 * between tests. signInResult plays the sign-in screen. It first checks that the next started
 * activity is AccountUtil's sign-in intent with request code 1. It then answers RESULT_OK with
 * either an account or a status extra and runs the looper so the result is handled. The tests
 * cover resume with a stored account, the sign-in and sign-out buttons, failed and cancelled
 * sign-in, and ranking and achievements opening only after sign-in.
 */
package jp.galsanix.flasheye

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.zzp
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Status
import jp.galsanix.flasheye.util.AccountUtil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sign-in on resume, the sign-in button and its result, sign-out, ranking and achievements. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * The games sign-in options whose scopes the test account is granted.
     */
    private val options = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN
    /** An account with the games scopes, from the JSON form in which the SDK stores accounts. */
    private val gamesAccount = GoogleSignInAccount.zaa(JSONObject().put("id", "1").put("email", "player@example.com")
        .put("obfuscatedIdentifier", "player").put("expirationTime", 4_000_000_000L)
        .put("grantedScopes", JSONArray(options.scopeArray.map { it.scopeUri })).toString())!!

    /** The SDK's own store of the last account (obfuscated in this version), kept for the process. */
    private val accountStore get() = zzp.zzd(RuntimeEnvironment.getApplication())

    /**
     * Running both before and after each test keeps an account from an earlier test or this one
     * out of every other.
     */
    @Before
    @After
    fun resetAccounts() {
        AccountUtil.setAccount(null)
        accountStore.clear()
    }

    private fun signInIntent(activity: Activity): Intent {
        val started = shadowOf(activity).nextStartedActivityForResult
        // Request code 1 is the one the activity uses for sign-in.
        assertEquals(1, started.requestCode)
        // Comparing components against AccountUtil's own intent ties the test to the real sign-in
        // screen, not to a class name.
        assertEquals(AccountUtil.getSignInIntent(activity).component, started.intent.component)
        return started.intent
    }

    /** Sends the result that the sign-in screen gives: the account on success, a status otherwise. */
    private fun signInResult(activity: Activity, account: GoogleSignInAccount?, status: Status? = null) {
        val data = Intent()
        // These extra names are the keys under which the sign-in result is read back.
        account?.let { data.putExtra("googleSignInAccount", it) }
        status?.let { data.putExtra("googleSignInStatus", it) }
        // Answering the intent just taken consumes that request, so a later
        // nextStartedActivityForResult sees only newer ones.
        shadowOf(activity).receiveResult(signInIntent(activity), Activity.RESULT_OK, data)
        runMainLooper()
    }

    /** A tap lands on the button inside SignInButton, which hands the click on. */
    private fun tapSignIn(activity: Activity) = binding(activity).signInButton.getChildAt(0).performClick()

    private fun assertSignedIn(activity: Activity, signedIn: Boolean) {
        assertEquals(signedIn, AccountUtil.isLoggedIn())
        // Signed in shows only sign-out; signed out shows only sign-in.
        assertEquals(if (signedIn) View.GONE else View.VISIBLE, binding(activity).signInButton.visibility)
        assertEquals(if (signedIn) View.VISIBLE else View.GONE, binding(activity).signOutButton.visibility)
    }

    @Test
    fun resumeWithStoredGamesAccountShowsSignOutElseSignIn() {
        val withoutAccount = launchApp()
        runMainLooper()
        assertSignedIn(withoutAccount.get(), false)

        // Storing the account only in the SDK's store, then pausing and resuming, proves resume
        // reads the store again.
        accountStore.zzc(options, gamesAccount)
        withoutAccount.pause().resume()
        assertSignedIn(withoutAccount.get(), true)
        assertTrue(GoogleSignIn.hasPermissions(AccountUtil.currentAccount, *options.scopeArray))
    }

    @Test
    fun signInButtonSuccessShowsSignOutAndSignOutClearsAccount() {
        val activity = launchApp().get()
        runMainLooper()
        // Whatever launch itself started is dropped, so the next checks see only what the test's
        // taps start.
        shadowOf(activity).clearNextStartedActivities()

        tapSignIn(activity)
        signInResult(activity, gamesAccount)
        assertSignedIn(activity, true)
        // A null here shows that a plain sign-in leaves no screen to open afterwards.
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        binding(activity).signOutButton.performClick()
        runMainLooper()
        assertSignedIn(activity, false)
        assertNull(AccountUtil.currentAccount)
    }

    @Test
    fun failedOrCancelledSignInShowsMessageAndClearsPendingRequest() {
        val activity = launchApp().get()
        runMainLooper()
        shadowOf(activity).clearNextStartedActivities()

        // Ranking while signed out starts sign-in first; the failing status's own message is then
        // shown.
        binding(activity).rankingButton.performClick()
        signInResult(activity, null, Status(GoogleSignInStatusCodes.SIGN_IN_FAILED, "Network error"))
        assertEquals("Network error", latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertSignedIn(activity, false)

        tapSignIn(activity)
        signInResult(activity, null, Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))
        // A cancelled sign-in shows the fixed "Login failure" rather than a status message.
        assertEquals("Login failure", latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())

        tapSignIn(activity)
        signInResult(activity, gamesAccount)
        assertSignedIn(activity, true)
        // No leaderboard opens here, which proves the ranking request that was pending before the
        // failures was dropped.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun rankingAndAchievementsOpenTheirScreensSigningInFirstWhenSignedOut() {
        val activity = launchApp().get()
        runMainLooper()
        shadowOf(activity).clearNextStartedActivities()

        val screens = listOf(
            Triple(binding(activity).rankingButton, 2, "com.google.android.gms.games.VIEW_LEADERBOARDS"),
            Triple(binding(activity).achievementButton, 3, "com.google.android.gms.games.VIEW_ACHIEVEMENTS"))
        // Each screen is tried signed out and then signed in. The first tap must sign in and then
        // open the screen with its own request code (2 or 3), and the second tap opens it
        // directly.
        for ((button, requestCode, action) in screens) {
            binding(activity).signOutButton.performClick()
            button.performClick()
            signInResult(activity, gamesAccount)
            assertScreen(activity, requestCode, action)

            button.performClick()
            runMainLooper()
            assertScreen(activity, requestCode, action)
        }
        // Nothing more was started, so each tap opened its screen only once.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    private fun assertScreen(activity: Activity, requestCode: Int, action: String) {
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(requestCode, started.requestCode)
        assertEquals(action, started.intent.action)
    }
}
