// Stand-in for Twitter Kit (not served here): a plain sign-in service that lets the login code run.
// TwitterAuthClient.authorize gives a session from the sign-in result; the account call gives the user.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {
    private final TwitterSession session;

    public AccountService(TwitterSession session) { this.session = session; }

    /** The signed-in user's account, with the e-mail only when includeEmail is true. */
    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new Call<User>() {
            @Override
            User execute() {
                User user = TwitterCore.getInstance().getAccount(session.getId());
                if (user == null || TwitterCore.getInstance().getSessionManager().getActiveSession() != session)
                    throw new TwitterException("Invalid or expired token");
                return Boolean.TRUE.equals(includeEmail) ? user : new User(user.name, null);
            }
        };
    }

    /** A request answered later on the main thread, like a network call. */
    public abstract static class Call<T> {
        /**
         * Unlike Retrofit's Call, execute here is package-private and there is no cancel or clone;
         * callers can only enqueue.
         */
        abstract T execute();

        public void enqueue(Callback<T> callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                T data;
                try {
                    data = execute();
                } catch (TwitterException e) {
                    callback.failure(e);
                    return;
                }
                callback.success(new Result<>(data));
            });
        }
    }
}
