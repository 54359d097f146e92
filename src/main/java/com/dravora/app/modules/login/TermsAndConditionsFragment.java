/*
 * Shows the terms and conditions text fetched through its view model, with loading and error
 * states, under a toolbar that becomes the host activity's action bar. setUpViews connects the
 * observer and then calls refresh, which asks the view model to load. Views are bound with
 * ButterKnife in onCreateView, so they can be used only after that call.
 */
package com.dravora.app.modules.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.BaseFragment;
import com.dravora.app.model.Resource;

/**
 * Shows the terms and conditions over the login screen; LoginActivity adds it to the back stack,
 * so back, or the toolbar's arrow, returns to login.
 */
public class TermsAndConditionsFragment extends BaseFragment<TermsAndConditionsViewModel> {

	public static final String TAG = TermsAndConditionsFragment.class.getSimpleName();

	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.tac_content_tv) TextView termsAndConditionsView;

	public static TermsAndConditionsFragment newInstance(Bundle arguments) {
		final TermsAndConditionsFragment fragment = new TermsAndConditionsFragment();
		// With null arguments the fragment gets none.
		if (arguments != null) {
			fragment.setArguments(arguments);
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// Binds to the view the base class inflated from getLayoutId; the annotated fields stay
		// null until this runs.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_terms_and_conditions;
	}

	@Override
	protected void setUpViews() {
		// As the action bar, the toolbar takes the title LoginActivity set, and its arrow reaches
		// BaseActivity's home handling, which goes back.
		((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

		viewModel.getTermsAndConditions().observe(this, new Observer<Resource<String>>() {
			@Override
			public void onChanged(@Nullable Resource<String> resource) {
				if (resource != null) {
					switch (resource.getStatus()) {
						case SUCCESS:
							hideLoading();
							termsAndConditionsView.setText(resource.getData());
							break;

						case LOADING:
							showLoading();
							break;

						case ERROR:
							hideLoading();
							if (resource.getErrorMessage() != null) {
								showError(resource.getErrorMessage());
							}
							break;
					}
				}
			}
		});

		// The first load uses the same refresh path as any later one, and the observer above
		// handles both.
		refresh();
	}

	@Override
	protected void refresh() {
		// The outcome arrives only through the getTermsAndConditions observer.
		viewModel.onGetTermsAndConditions();
	}
}
