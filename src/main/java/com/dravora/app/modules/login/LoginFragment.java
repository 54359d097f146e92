/*
 * Runs the login screen: a promotional image pager, a login button that triggers the Facebook
 * login widget, and a link to the terms. A successful Facebook login passes the user id and token
 * to the view model, whose login result LiveData drives loading, errors and the move to the main
 * screen. Navigation goes through the host activity, which must implement Callback, and the
 * Facebook result reaches the SDK through onActivityResult.
 */
package com.dravora.app.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravora.app.R;
import com.dravora.app.common.BaseFragment;
import com.dravora.app.model.Resource;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;

public class LoginFragment extends BaseFragment<LoginViewModel> {

	@BindView(R.id.login_button) Button loginButton;
	@BindView(R.id.facebook_login_button) LoginButton facebookLoginButton;
	@BindView(R.id.login_texts_view_pager) ViewPager textsViewPager;
	@BindView(R.id.images_title_indicator) CirclePageIndicator titleIndicator;

	/**
	 * Created in setUpFacebook and handed every activity result, so it must exist before a login
	 * result comes back.
	 */
	@VisibleForTesting CallbackManager callbackManager;

	/**
	 * Tag under which the host activity places this fragment.
	 */
	public static final String TAG = LoginFragment.class.getSimpleName();

	private Callback callback;

	public static LoginFragment newInstance(Bundle arguments) {
		final LoginFragment fragment = new LoginFragment();
		if (arguments != null) {
			fragment.setArguments(arguments);
		}
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FragmentActivity activity = getActivity();
		// Failing at creation exposes a host without Callback at once, not at the first click.
		if (!(activity instanceof Callback)) {
			throw new IllegalStateException("Activity must implement Callback interface");
		}
		callback = (Callback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// Binds the annotated fields and both click handlers to the view the base class returns.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_login;
	}

	@Override
	protected void setUpViews() {
		setUpFacebook();
		setUpImagePager();

		// Observed with the view as lifecycle owner, so updates stop once the view is destroyed and
		// a view recreated on return from the terms adds no second observer.
		viewModel.getLoginResult().observe(getViewLifecycleOwner(), new Observer<Resource<Boolean>>() {
			@Override
			public void onChanged(@Nullable Resource<Boolean> loginResult) {
				if (loginResult != null) {
					if (loginResult.getStatus() == Resource.Status.SUCCESS) {
						showMainScreen();
					} else if (loginResult.getStatus() == Resource.Status.LOADING) {
						showLoading();
					} else if (loginResult.getStatus() == Resource.Status.ERROR) {
						// An ERROR without a message leaves the loading state as it is;
						// hideLoading runs only alongside an error to show, and the login button
						// comes back so the user can try again.
						if (loginResult.getErrorMessage() != null) {
							hideLoading();
							showError(loginResult.getErrorMessage());
							showLoginButton();
						}
					}
				}
			}
		});
	}

	@Override
	protected void refresh() {
		// Nothing to do
	}

	private void setUpFacebook() {
		// setFragment makes the SDK start its login from this fragment, so the result returns to
		// this fragment's onActivityResult.
		callbackManager = CallbackManager.Factory.create();
		facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends"));
		facebookLoginButton.setFragment(this);
		facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				onFacebookLoginSuccess(loginResult);
			}

			// A cancelled login changes nothing on screen.
			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException error) {
				showLoginError();
				showLoginButton();
			}
		});
	}

	private void setUpImagePager() {
		// Three pages in this order; each item takes image, header and text resource ids.
		final LoginImageLayoutItem[] items = {
				new LoginImageLayoutItem(R.drawable.ic_promotional_1, R.string.promotional_text_header_1, R.string.promotional_text_1),
				new LoginImageLayoutItem(R.drawable.ic_promotional_2, R.string.promotional_text_header_2, R.string.promotional_text_2),
				new LoginImageLayoutItem(R.drawable.ic_promotional_3, R.string.promotional_text_header_3, R.string.promotional_text_3)
		};
		textsViewPager.setAdapter(new LoginImageFragmentAdapter(getChildFragmentManager(), Arrays.asList(items)));
		// CirclePageIndicator needs the pager to have an adapter already, so this runs after
		// setAdapter.
		titleIndicator.setViewPager(textsViewPager);
	}

	/**
	 * Without an access token nothing happens. Otherwise the login button is hidden but keeps its
	 * space, and the user id and token go to the view model; the outcome returns through the
	 * observer in setUpViews.
	 */
	@VisibleForTesting void onFacebookLoginSuccess(LoginResult loginResult) {
		final AccessToken token = loginResult.getAccessToken();
		if (token != null) {
			loginButton.setVisibility(View.INVISIBLE);
			viewModel.onLoginWithFacebook(token.getUserId(), token.getToken());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded first so the Facebook SDK can finish a login started from this fragment.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@OnClick(R.id.login_button)
	public void onLoginSelected() {
		// The login button only clicks the Facebook widget, so both start the same login flow.
		facebookLoginButton.performClick();
	}

	@OnClick(R.id.tac_tv)
	public void showTermsAndConditions() {
		callback.onShowTermsAndConditions();
	}

	public void showLoginButton() {
		loginButton.setVisibility(View.VISIBLE);
	}

	public void showMainScreen() {
		callback.onShowMainScreen();
	}

	/**
	 * Used when the Facebook SDK reports an error; shows the generic login error message.
	 */
	public void showLoginError() {
		showError(getString(R.string.login_error));
		// Make sure login button is visible so user can try again.
		loginButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Implemented by the host activity and checked in onCreate.
	 */
	public interface Callback {
		void onShowTermsAndConditions();
		void onShowMainScreen();
	}
}
