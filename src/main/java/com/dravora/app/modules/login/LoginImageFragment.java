/*
 * Shows one promotional page of the login pager: the factory stores an item's three resource ids
 * in the arguments bundle, and the view is built from them, setting the text and image and hiding
 * the header.
 */
package com.dravora.app.modules.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;

public class LoginImageFragment extends Fragment {

	@BindView(R.id.promotional_text_tv) TextView promotionalTextView;
	@BindView(R.id.promotional_header_tv) TextView promotionalHeaderView;
	@BindView(R.id.promotional_image_view) ImageView promotionalImageView;

	/**
	 * Bundle keys for the resource ids; arguments survive fragment recreation, so the page can be
	 * rebuilt without the item.
	 */
	private final static String TEXT_RES_ID = "text_res_id_key";
	private final static String HEADER_RES_ID = "header_res_id_key";
	private final static String IMAGE_RES_ID = "image_res_id_key";

	/**
	 * The item must be non-null; only its ids are kept, not the item itself.
	 */
	public static Fragment newInstance(LoginImageLayoutItem pagerLayoutItem) {
		final LoginImageFragment fragment = new LoginImageFragment();

		final Bundle args = new Bundle();
		args.putInt(TEXT_RES_ID, pagerLayoutItem.getTextResId());
		args.putInt(HEADER_RES_ID, pagerLayoutItem.getHeaderResId());
		args.putInt(IMAGE_RES_ID, pagerLayoutItem.getImageResId());
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * The framework recreates fragments through this no-argument constructor, which is why the
	 * data travels in arguments.
	 */
	public LoginImageFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final Activity activity = getActivity();
		@SuppressLint("InflateParams")
		final View view = activity.getLayoutInflater().inflate(R.layout.fragment_promotional_text, container, false);

		// Binding comes before initUi, which writes to the bound views.
		ButterKnife.bind(this, view);

		initUi();

		return view;
	}

	private void initUi() {

		// Reads back the ids stored by newInstance.
		int textResId = getArguments().getInt(TEXT_RES_ID);
		int headerResId = getArguments().getInt(HEADER_RES_ID);
		int imageResId = getArguments().getInt(IMAGE_RES_ID);

		promotionalTextView.setText(textResId);

		promotionalHeaderView.setVisibility(View.GONE); // The header is not shown

		promotionalImageView.setImageResource(imageResId);
	}
}
