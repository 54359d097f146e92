/*
 * Support contact form with email, name and message fields. Pressing send checks the fields
 * locally before asking the view model to send, and a tap on the support link opens it in a
 * browser. The send outcome comes back through the view model's LiveData, which drives the loading
 * indicator, the error messages, or a success message followed by a jump to the main activity. The
 * host activity must implement Callback, and this is checked in onCreate.
 */
package com.dravora.app.modules.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravora.app.R;
import com.dravora.app.common.BaseFragment;
import com.dravora.app.common.Navigator;
import com.dravora.app.model.Resource;

public class SupportFragment extends BaseFragment<SupportViewModel> {

  public static final String TAG = SupportFragment.class.getSimpleName();

  /**
   * Bound in onCreateView and cleared by the binding's unbind, so these fields are only usable
   * while the view exists.
   */
  @BindView(R.id.support_email_et) EditText supportEmailView;
  @BindView(R.id.support_name_et) EditText supportNameView;
  @BindView(R.id.support_message_et) EditText supportMessageView;
  private Callback callback;

  public static SupportFragment newInstance(Bundle data) {
    SupportFragment fragment = new SupportFragment();
    // With null data no arguments Bundle is set at all.
    if (data != null) fragment.setArguments(data);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_support;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FragmentActivity activity = getActivity();
    // Callback has no methods, so this check only restricts which activities may host the
    // fragment, and any other host fails at creation.
    if (activity instanceof Callback) {
      callback = (Callback) activity;
    } else {
      throw new IllegalStateException("Activity must implement Callback interface");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  protected void setUpViews() {
    // The observer is tied to the fragment's lifecycle, so updates stop arriving once it is
    // destroyed.
    viewModel.getMessageSentResource().observe(this, new Observer<Resource<Boolean>>() {
      @Override
      public void onChanged(Resource<Boolean> booleanResource) {
        if (booleanResource != null) {
          switch (booleanResource.getStatus()) {
            case LOADING:
              showLoading();
              break;
            case ERROR:
              hideLoading();
              // An error with no message just hides the loading indicator and shows nothing else.
              if (booleanResource.getErrorMessage() != null) {
                showError(booleanResource.getErrorMessage());
              }
              break;
            case SUCCESS:
              hideLoading();
              // SUCCESS counts as sent only when data is exactly true. If data is null or false, a
              // generic send error is shown and the screen stays.
              if (booleanResource.getData() != null && booleanResource.getData()) {
                showSendSupportMessageSuccess();
                showMainScreen();
              } else {
                showError(getString(R.string.support_send_message_error));
              }
              break;
            default:
              break;
          }
        }
      }
    });
  }

  @OnClick(R.id.support_send_message_bt)
  public void onSendMessageSelected() {
    // Fields are checked in order: email, then name, then message, and only the first empty one is
    // reported. For example, with email and name both blank, only the empty-email error appears.
    // isEmpty does not trim, so whitespace-only text passes. The email format is checked only
    // after all three fields are filled.
    String email = supportEmailView.getText().toString();
    if (email.isEmpty()) {
      showEmptyEmailValidationError();
      return;
    }
    String name = supportNameView.getText().toString();
    if (name.isEmpty()) {
      showEmptyNameValidationError();
      return;
    }
    String message = supportMessageView.getText().toString();
    if (message.isEmpty()) {
      showEmptyMessageValidationError();
      return;
    }
    if (viewModel.validateEmail(email)) {
      viewModel.onSendSupportMessage(email, name, message);
    } else {
      showEmailValidationError();
    }
  }

  @OnClick(R.id.support_url_tv)
  public void onUrlSupportSelected() {
    // The address comes from a string resource and opens in whichever app handles ACTION_VIEW.
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.support_url_https)));
    startActivity(browserIntent);
  }

  @Override
  protected void refresh() {

  }

  public void showSendSupportMessageSuccess() {
    // The success text is shown through showError, the same display path used for errors.
    showError(getString(R.string.support_send_message_success));
  }

  public void showMainScreen() {
    Navigator.startMainActivity(getActivity());
  }

  public void showEmailValidationError() {
    showError(getString(R.string.email_validation_error));
  }

  public void showEmptyEmailValidationError() {
    showError(getString(R.string.support_empty_email_validation_error));
  }

  public void showEmptyNameValidationError() {
    showError(getString(R.string.support_empty_name_validation_error));
  }

  public void showEmptyMessageValidationError() {
    showError(getString(R.string.support_empty_message_validation_error));
  }

  /**
   * Marker type with no methods. Only whether the host implements it is ever checked.
   */
  public interface Callback {
  }
}
