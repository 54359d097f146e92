// Stand-in for the Facebook SDK's FacebookException, for running the app in Robolectric.
package com.facebook;

public class FacebookException extends RuntimeException {
}
