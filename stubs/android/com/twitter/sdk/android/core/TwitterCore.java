// Stand-in for Twitter Kit (not served here): a plain sign-in service that lets the login code run.
// TwitterAuthClient.authorize gives a session from the sign-in result; the account call gives the user.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;

import java.util.HashMap;
import java.util.Map;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();
    /** Account data of the users signed in on this device, by user id (what the account call returns). */
    private final Map<Long, User> accounts = new HashMap<>();

    /**
     * This works without Twitter.initialize; in the library, getInstance before initialization
     * throws IllegalStateException.
     */
    public static TwitterCore getInstance() { return INSTANCE; }

    public SessionManager<TwitterSession> getSessionManager() { return sessionManager; }

    /** The account a sign-in handed over (TwitterAuthClient) becomes the active session's. */
    public void recordSignIn(TwitterSession session, User user) {
        accounts.put(session.getId(), user);
        sessionManager.setActiveSession(session);
    }

    /** What the account call (AccountService) returns for a signed-in user id, or null. */
    public User getAccount(long userId) { return accounts.get(userId); }
}
