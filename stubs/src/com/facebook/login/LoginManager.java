// Stand-in for the Facebook SDK's LoginManager, for running the app in Robolectric. The local
// sign-in keeps no session, so logging out has nothing to clear.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
