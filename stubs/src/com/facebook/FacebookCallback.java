// Stand-in for the Facebook SDK's FacebookCallback, for running the app in Robolectric.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
