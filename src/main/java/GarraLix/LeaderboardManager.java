package GarraLix;

import app.ids.StringRes;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;

import utility.GamePreferences;

/**
 * Play Games sign-in and the chips leaderboard. The leaderboard is available only while an account
 * is signed in; the score sent is the highest chip count reached.
 */
public class LeaderboardManager
{
    private static final String logTag = "__LeaderBoardLogin__";
    private static final int requestSignIn = 1000;
    private static final int requestLeaderboard = 1004;

    private final Activity activity;
    private final GoogleSignInClient signInClient;
    private GoogleSignInAccount account;

    public LeaderboardManager(Activity activity)
    {
        this.activity = activity;
        signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        account = GoogleSignIn.getLastSignedInAccount(activity);
    }

    /**
     * Tries a silent sign-in first. When that fails and showUi is set, the sign-in screen is opened
     * and its answer arrives through handleSignInResult.
     */
    public void signIn(boolean showUi)
    {
        signInClient.silentSignIn().addOnCompleteListener(task -> {
            if (task.isSuccessful())
            {
                onSignedIn(task.getResult());
            }
            else
            {
                Log.d(logTag, "silentSignIn failed: " + task.getException());
                if (showUi && !activity.isFinishing())
                {
                    activity.startActivityForResult(signInClient.getSignInIntent(), requestSignIn);
                }
            }
        });
    }

    public boolean isAvailable()
    {
        return account != null;
    }

    public void showLeaderboard()
    {
        Games.getLeaderboardsClient(activity, account)
                .getLeaderboardIntent(activity.getString(StringRes.leaderboardId))
                .addOnSuccessListener(intent -> activity.startActivityForResult(intent, requestLeaderboard));
    }

    /**
     * Skipped while signed out; the next sign-in sends the score.
     */
    public void submitScores()
    {
        if (account == null)
        {
            return;
        }
        Games.getLeaderboardsClient(activity, account)
                .submitScore(activity.getString(StringRes.leaderboardId), GamePreferences.getHighestChips());
    }

    /**
     * 1000 carries the sign-in screen's answer. 1004 is the return from the leaderboard screen,
     * where the player may have signed out, so the account is read again.
     */
    public void handleSignInResult(Intent data, int requestCode)
    {
        if (requestCode == requestSignIn)
        {
            GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(result -> {
                if (result.isSuccessful())
                {
                    onSignedIn(result.getResult());
                }
                else
                {
                    Log.d(logTag, "sign-in failed: " + result.getException());
                }
            });
        }
        else if (requestCode == requestLeaderboard)
        {
            account = GoogleSignIn.getLastSignedInAccount(activity);
        }
    }

    private void onSignedIn(GoogleSignInAccount signedIn)
    {
        account = signedIn;
        submitScores();
    }
}
