/*
 * Shows a payment page in a WebView it builds itself and turns navigation to two fixed result
 * addresses into calls on the hosting activity. The page URL comes from the arguments set by
 * newInstance and is read in onCreate, and the host must implement Callback. The WebView is
 * rebuilt on each onCreateView, paused and resumed with the fragment, and destroyed in onDestroy.
 * getWebView hands it out only between view creation and view destruction.
 */
package com.dravora.app.modules.purchase;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class PaymentFragment extends Fragment {

    public static final String TAG = "TermsWebFragment";
    public static final String SUCCESS_URL = "https://app.ticketshop.example//ok/";
    public static final String FAILURE_URL = "https://app.ticketshop.example//ko/";
    private static final String URL_KEY = "url_key";
    private WebView mWebView;
    private boolean mIsWebViewAvailable;
    private String url;
    private Callback callback;

    public interface Callback {
        public void onPaymentSuccess();
        public void onPaymentCancelled();
    }

    /** Creates a fragment that loads the given payment URL, kept in its arguments. */
    public static PaymentFragment newInstance(String url) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle arguments = new Bundle();
        arguments.putString(URL_KEY, url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        // Creation fails at once, rather than at the first payment result, if the host cannot
        // receive the outcome.
        if (!(activity instanceof Callback)) {
            throw new IllegalStateException("Activity must implement Callback interface");
        }
        this.callback = (Callback) activity;
        // The arguments must carry the URL under URL_KEY, as newInstance stores it.
        url = getArguments().getString(URL_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // A WebView kept from an earlier view is destroyed before a new one replaces it.
        if (mWebView != null) {
            mWebView.destroy();
        }

        mWebView = new WebView(getActivity());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(PaymentFragment.class.getSimpleName(), "url: " + url);

                // Addresses are matched by prefix, so a result address followed by query text
                // still counts. The failure address is checked first.
                if (url.startsWith(FAILURE_URL)) {
                    callback.onPaymentCancelled();
                } else if (url.startsWith(SUCCESS_URL)) {
                    callback.onPaymentSuccess();
                } else {
                    // Any other address is loaded in this same WebView. Returning true tells the
                    // system the navigation was handled here.
                    view.loadUrl(url);
                }
                return true;
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mIsWebViewAvailable = true;
        mWebView.loadUrl(url);
        return mWebView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The Up button is routed to the activity's back handling.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        // The WebView is resumed before the fragment's own resume, the reverse of the order in
        // onPause.
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // getWebView returns null from here on, though the WebView itself lives until onDestroy.
        mIsWebViewAvailable = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    public WebView getWebView() {
        return mIsWebViewAvailable ? mWebView : null;
    }
}
