/*
 * This is the main menu screen. onCreate restores the login-retry flag, binds the layout, wires
 * the buttons, checks ad consent to load the banner, and tells the review manager that the app
 * launched. Each onResume tries a silent Google sign-in, and the first failure opens the
 * interactive sign-in screen. The ranking and achievement buttons sign in first when needed and
 * record the wanted screen in nextAction, which onActivityResult opens after a successful login
 * and then clears. Start asks for a difficulty and launches GameActivity, and its return triggers
 * a review prompt.
 */
package jp.galsanix.flasheye

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdView
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.games.Games
import com.google.firebase.analytics.FirebaseAnalytics
import jp.galsanix.flasheye.databinding.ActivityMainBinding
import jp.galsanix.flasheye.util.AccountUtil
import jp.galsanix.flasheye.util.AdUtil
import jp.galsanix.flasheye.util.Util
import jp.galsanix.reviewmanager.ReviewPromptManager

class MainActivity : AppCompatActivity() {

    /**
     * Set in onCreate; every logEvent call goes through ?. and is skipped while this is null.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    // 再表示時のみログイン失敗時のリトライを行う
    private var tryLogin = true

    // View
    private var binding: ActivityMainBinding? = null

    // Enum
    private enum class SaveInstanceKey(val key: String) {
        /**
         * Bundle key for tryLogin, so a recreated activity keeps a cleared flag and does not
         * reopen the sign-in screen.
         */
        tryLogin("tryLogin")
    }

    /**
     * Codes told apart in onActivityResult; Leaderboard and Achievement results are not matched
     * there and fall through to super.
     */
    private enum class RequestCode(val code: Int) {
        Login(1),
        Leaderboard(2),
        Achievement(3),
        Game(4)
    }

    /**
     * Screen to open after an interactive sign-in that the ranking or achievement button started.
     */
    private enum class NextAction {
        None,
        Ranking,
        Achievement
    }

    private var nextAction: NextAction = NextAction.None

    /**
     * When an account is already stored, it only shows the sign-out button. Otherwise it tries a
     * silent sign-in, and on failure it falls back to the interactive screen while tryLogin is
     * still true. This runs on every onResume.
     */
    private fun signInSilently() {
        if (AccountUtil.getLastSignedInAccount(this) != null) {
            updateSignInOutButton(false)
            return
        }

        AccountUtil.silentSignIn(this, object : AccountUtil.SignInCompletionHandler {
            override fun signInSuccess() {
                updateSignInOutButton(false)
                firebaseAnalytics?.logEvent("login_silent", null)
            }

            override fun signInFailure() {
                updateSignInOutButton(true)
                firebaseAnalytics?.logEvent("login_silent_failure", null)

                // The flag is cleared before launching, because closing the sign-in screen resumes
                // this activity and calls signInSilently again; without it a failed login would
                // reopen the screen endlessly.
                if (tryLogin) {
                    tryLogin = false
                    startSignInIntent()
                }
            }
        })
    }

    private fun startSignInIntent() {
        firebaseAnalytics?.logEvent("login_start", null)
        startActivityForResult(AccountUtil.getSignInIntent(this), RequestCode.Login.code)
    }

    private fun signOut() {
        // The buttons switch at once, before the asynchronous sign-out completes.
        updateSignInOutButton(true)

        AccountUtil.signOut(this, object : AccountUtil.SignOutCompletionHandler {
            override fun complete() {
                firebaseAnalytics?.logEvent("logout", null)
            }
        })
    }

    public override fun onResume() {
        super.onResume()

        signInSilently()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SaveInstanceKey.tryLogin.key, tryLogin)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 状態復元
        savedInstanceState?.apply {
            // getBoolean gives false when the key is absent.
            tryLogin = getBoolean(SaveInstanceKey.tryLogin.key)
        }

        // バインディング設定
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)

        // analytics初期化
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // UIのボタンアクション設定
        addAction()

        // EUか判断した上でAdMobを初期化
        consentEU()
        
        //レビュー依頼ダイアログ表示
        ReviewPromptManager.launched(this)
    }

    /**
     * Starts with isEU false, then asks the consent service about this publisher. Outside the EEA
     * ads are personalized. A stored PERSONALIZED or NON_PERSONALIZED status is reused as it is.
     * UNKNOWN shows the consent form and loads ads once the user picks. A failed lookup loads
     * non-personalized ads.
     */
    private fun consentEU() {
        binding?.isEU = false
        
        val consentInformation = ConsentInformation.getInstance(this)
        consentInformation.requestConsentInfoUpdate(
            arrayOf(getString(R.string.AdMobPublisherId)),
            object : ConsentInfoUpdateListener {
                override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                    // Check if the user is in the EEA or the location is unknown.
                    if (consentInformation.isRequestLocationInEeaOrUnknown) {
                        // An unknown location is treated the same as the EEA here.
                        binding?.isEU = true
                        // Check if the user's consent status is PERSONALIZED or NON_PERSONALIZED. (EEA or unknown users only.)
                        if (consentStatus == ConsentStatus.PERSONALIZED || consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            // User's consent status stored locally is still valid.
                            if (consentStatus == ConsentStatus.PERSONALIZED) {
                                AdUtil.setPersonalized(true)
                            } else {
                                AdUtil.setPersonalized(false)
                            }
                            initAd()
                        } else {
                            // Consent status is UNKNOWN, so the user must provide consent.
                            AdUtil.showConsentForm(this@MainActivity, object : AdUtil.CompletionHandler {
                                override fun personalize() {
                                    AdUtil.setPersonalized(true)
                                    initAd()
                                }

                                override fun nonPersonalize() {
                                    AdUtil.setPersonalized(false)
                                    initAd()
                                }
                            })
                        }
                    } else {
                        // User is not in the EEA.
                        AdUtil.setPersonalized(true)
                        initAd()
                    }
                }

                override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                    AdUtil.setPersonalized(false)
                    initAd()
                }
            })
    }

    /**
     * Builds a banner sized by AdUtil.getAdSize and appends it to the container; a second call
     * would add a second AdView beside the first.
     */
    fun initAd() {
        binding?.adViewContainer?.apply {
            val adView = AdView(this@MainActivity)
            adView.adUnitId = getString(R.string.AdMobBannerId)
            adView.adSize = AdUtil.getAdSize(this@MainActivity)
            addView(adView)

            adView.loadAd(AdUtil.createRequest())
        }
    }

    /**
     * Exactly one of the two buttons is visible: true shows sign-in, false shows sign-out.
     */
    private fun updateSignInOutButton(showSignIn: Boolean) {
        binding?.signInButton?.visibility = if (showSignIn) View.VISIBLE else View.GONE
        binding?.signOutButton?.visibility = if (showSignIn) View.GONE else View.VISIBLE
    }

    /**
     * Does nothing without a current account; the leaderboard list opens only if the intent
     * request succeeds.
     */
    private fun showRanking() {
        if (AccountUtil.currentAccount != null) {
            val leaderboardsClient = Games.getLeaderboardsClient(this, AccountUtil.currentAccount!!)
            leaderboardsClient.allLeaderboardsIntent
                .addOnSuccessListener { intent ->
                    startActivityForResult(intent, RequestCode.Leaderboard.code)
                }
        }
    }

    /**
     * Same flow as showRanking, for the achievements screen.
     */
    private fun showAchievement() {
        if (AccountUtil.currentAccount != null) {
            val achievementsClient = Games.getAchievementsClient(this, AccountUtil.currentAccount!!)
            achievementsClient.achievementsIntent
                .addOnSuccessListener { intent ->
                    startActivityForResult(intent, RequestCode.Achievement.code)
                }
        }
    }

    private fun addAction() {
        binding?.signInButton?.setOnClickListener { startSignInIntent() }
        binding?.signOutButton?.setOnClickListener { signOut() }

        binding?.startButton?.setOnClickListener { selectDifficulty() }

        // ランキング
        binding?.rankingButton?.setOnClickListener {
            // When not logged in, the target is remembered so onActivityResult can open it after
            // the sign-in screen returns.
            if (AccountUtil.isLoggedIn()) {
                showRanking()
            } else {
                nextAction = NextAction.Ranking
                startSignInIntent()
            }
        }

        // 実績
        binding?.achievementButton?.setOnClickListener {
            if (AccountUtil.isLoggedIn()) {
                showAchievement()
            } else {
                nextAction = NextAction.Achievement
                startSignInIntent()
            }
        }

        // レビュー
        binding?.reviewButton?.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.reviewUrl)))
            // If no app can open the review link, the tap has no effect.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }

        // サポート
        binding?.supportButton?.setOnClickListener {
            val versionName = Util.getVersionName(this)
            val subject = getString(R.string.mail_subject)
            // The body prefills app version, OS release, SDK level and device model for support
            // mails.
            val body = String.format("Version: %s\nOS: %s\nSDK: %s\nModel: %s\n", versionName, Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Build.MODEL)
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.mail_to)))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                    .putExtra(Intent.EXTRA_TEXT, body)
            // The mailto: selector limits the chooser to mail apps, while the SEND intent still
            // carries the address, subject and body.
            intent.selector = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            startActivity(intent)
        }

        // その他のパズル遊ぶ
        binding?.myAppsButton?.setOnClickListener {
            val intent = Intent(this, MyAppsActivity::class.java)
            startActivity(intent)
        }

        // 広告設定変更
        binding?.adSettingsButton?.setOnClickListener {
            // Unlike consentEU, this calls no initAd, so the banner already shown is not reloaded
            // with the new setting.
            AdUtil.showConsentForm(this, object : AdUtil.CompletionHandler {
                override fun personalize() {
                    AdUtil.setPersonalized(true)
                }

                override fun nonPersonalize() {
                    AdUtil.setPersonalized(false)
                }
            })
        }
    }

    private fun selectDifficulty() {
        // Rows follow GameLevel.values() order, so the tapped index i maps back to the same
        // constant.
        val modeNames: Array<CharSequence> = GameActivity.GameLevel.values().map { it.toString() }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle("SELECT DIFFICULTY")
            .setCancelable(true)
            .setItems(modeNames) { _, i ->
                // ゲームモード切り替えの処理
                val mode = GameActivity.GameLevel.values()[i]

                val intent = Intent(this, GameActivity::class.java)
                // GameActivity receives the level as its rawValue under MODE_KEY.
                intent.putExtra(GameActivity.Params.MODE_KEY, mode.rawValue)
                startActivityForResult(intent, RequestCode.Game.code)
            }
            .create()
            .show()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCode.Login.code) {
            // A null or unsuccessful result shows its status message, or "Login failure" when that
            // is null or empty.
            val result: GoogleSignInResult? = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result != null && result.isSuccess) {
                AccountUtil.setAccount(result.signInAccount)
                updateSignInOutButton(false)
                
                // Opens the screen the user asked for before signing in; a login from the plain
                // sign-in button leaves nextAction as None and opens nothing.
                if (nextAction == NextAction.Ranking) {
                    showRanking()
                }
                else if (nextAction == NextAction.Achievement) {
                    showAchievement()
                }
            }
            else {
                val error = result?.status?.statusMessage
                AlertDialog.Builder(this)
                    .setMessage(if(error.isNullOrEmpty()) "Login failure" else error)
                    .setNeutralButton("OK", null)
                    .show()
            }
        } else if (requestCode == RequestCode.Game.code) {
            // レビュー依頼ダイアログ表示
            ReviewPromptManager.showReviewPrompt(this)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
        
        // This is cleared after every result, including a failed login or a game return, so a
        // stale target never opens after a later, unrelated login.
        nextAction = NextAction.None
    }


}
