// Stand-in for Play Games (play-services-games), which no registry here serves. The clients give
// the Intent of the Play Games app's screen for the signed-in account, as real Tasks. Only the
// members that the app calls are here.
package com.google.android.gms.games

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object Games {
    private const val PLAY_GAMES_PACKAGE = "com.google.android.play.games"
    private const val EXTRA_ACCOUNT_NAME = "com.google.android.gms.games.ACCOUNT_NAME"

    /**
     * The activity argument is ignored here; only the account is kept for the screen intent.
     */
    @JvmStatic
    fun getLeaderboardsClient(activity: Activity, account: GoogleSignInAccount) = LeaderboardsClient(account)

    @JvmStatic
    fun getAchievementsClient(activity: Activity, account: GoogleSignInAccount) = AchievementsClient(account)

    internal fun screenIntent(action: String, account: GoogleSignInAccount): Task<Intent> =
        Tasks.forResult(Intent(action).setPackage(PLAY_GAMES_PACKAGE).putExtra(EXTRA_ACCOUNT_NAME, account.email))
}

class LeaderboardsClient internal constructor(private val account: GoogleSignInAccount) {
    val allLeaderboardsIntent: Task<Intent>
        get() = Games.screenIntent("com.google.android.gms.games.VIEW_LEADERBOARDS", account)
}

class AchievementsClient internal constructor(private val account: GoogleSignInAccount) {
    val achievementsIntent: Task<Intent>
        get() = Games.screenIntent("com.google.android.gms.games.VIEW_ACHIEVEMENTS", account)
}
