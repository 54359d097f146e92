// Stand-in for the Facebook SDK's CallbackManager, for running the app in Robolectric. The local
// sign-in of LoginButton starts no activity, so no result is ever handled here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
