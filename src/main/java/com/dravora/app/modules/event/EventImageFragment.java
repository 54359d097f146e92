/*
 * Shows one event photo as a page of the event image pager. newInstance stores the URL in the
 * arguments, onCreateView binds the image view after the base class inflates the layout, and
 * setUpViews reads the URL back and loads it through PicassoImageLoader into that view.
 */
package com.dravora.app.modules.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.BaseFragment;
import com.dravora.app.common.BaseViewModel;
import com.dravora.app.common.utils.image.PicassoImageLoader;

public class EventImageFragment extends BaseFragment<BaseViewModel> {

    /**
     * Arguments key for the photo URL; arguments are restored with the fragment, so the page can
     * rebuild itself after recreation.
     */
    private static final String IMAGE_URL_KEY = "image_key";

    @BindView(R.id.event_image_view)
    ImageView eventImageView;

    public static EventImageFragment newInstance(String imageUrl) {
        EventImageFragment eventImageFragment = new EventImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_URL_KEY, imageUrl);
        eventImageFragment.setArguments(bundle);
        return eventImageFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_image;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void setUpViews() {
        // Read from the arguments whenever views are set up, so a restored page loads its image
        // again.
        String imageUrl = getArguments().getString(IMAGE_URL_KEY);

        PicassoImageLoader picassoImageLoader = new PicassoImageLoader(getContext());
        picassoImageLoader.loadImageCenter(getActivity(), imageUrl, eventImageView);
    }

    /**
     * Nothing to reload, since the image comes only from the arguments.
     */
    @Override
    protected void refresh() {
    }

}
