// Stand-in for Twitter Kit (not served here): a plain sign-in service that lets the login code run.
// TwitterAuthClient.authorize gives a session from the sign-in result; the account call gives the user.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T activeSession;

    public T getActiveSession() { return activeSession; }

    /**
     * The session is kept in memory only, so it is lost when the app process ends; the library
     * saves sessions in preferences.
     */
    public void setActiveSession(T session) { activeSession = session; }
}
