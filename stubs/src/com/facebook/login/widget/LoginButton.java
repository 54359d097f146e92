// Stand-in for the Facebook SDK's LoginButton, for running the app in Robolectric: a click signs
// in locally and hands the registered callback a LoginResult with a local user id and token.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    public static final String LOCAL_USER_ID = "local-user-1";
    public static final String LOCAL_TOKEN = "local-token-1";

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> callback.onSuccess(new LoginResult(new AccessToken(LOCAL_TOKEN, LOCAL_USER_ID))));
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void setFragment(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
