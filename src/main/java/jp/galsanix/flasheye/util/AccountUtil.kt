/*
 * Keeps one process-wide Google Play Games account and wraps the sign-in client for silent
 * sign-in, the interactive sign-in intent and sign-out. Each call builds a client from the same
 * games options. Asynchronous results come back through the two handler interfaces and update
 * currentAccount, which isLoggedIn reads. The interactive flow only yields an intent here, so its
 * account reaches currentAccount only through setAccount.
 */
package jp.galsanix.flasheye.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

object AccountUtil {
    private val signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN
    var currentAccount: GoogleSignInAccount? = null
        private set

    interface SignInCompletionHandler {
        fun signInSuccess()
        fun signInFailure()
    }

    interface SignOutCompletionHandler {
        fun complete()
    }

    fun setAccount(account: GoogleSignInAccount?) {
        this.currentAccount = account
    }

    fun isLoggedIn(): Boolean = currentAccount != null

    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        // The stored account is cached and returned only when it already grants every games scope;
        // otherwise null is returned and currentAccount is left as it was.
        return if (GoogleSignIn.hasPermissions(account, *signInOptions.scopeArray)) {
            setAccount(account)
            account
        } else {
            null
        }
    }

    fun silentSignIn(activity: Activity, completionHandler: SignInCompletionHandler) {
        val client = getSignInClient(activity)
        client.silentSignIn()
                .addOnCompleteListener(activity) { task ->
                    if (task.isSuccessful) {
                        setAccount(task.result)
                        completionHandler.signInSuccess()
                    } else {
                        // A failed silent sign-in leaves currentAccount untouched.
                        completionHandler.signInFailure()
                    }
                }
    }

    fun getSignInIntent(activity: Activity): Intent {
        return getSignInClient(activity).signInIntent
    }

    fun signOut(activity: Activity, completionHandler: SignOutCompletionHandler) {
        // Cleared before the client call finishes, so isLoggedIn turns false at once; the handler
        // runs on any outcome of the sign-out task.
        setAccount(null)
        getSignInClient(activity)
                .signOut()
                .addOnCompleteListener(activity) {
                    completionHandler.complete()
                }
    }

    private fun getSignInClient(activity: Activity): GoogleSignInClient {
        return GoogleSignIn.getClient(activity, signInOptions)
    }
}
