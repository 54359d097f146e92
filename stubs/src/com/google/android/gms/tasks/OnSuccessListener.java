// Stand-in for Google Play services' OnSuccessListener, for running the app in Robolectric.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
