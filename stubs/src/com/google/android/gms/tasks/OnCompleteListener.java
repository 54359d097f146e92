// Stand-in for Google Play services' OnCompleteListener, for running the app in Robolectric.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
