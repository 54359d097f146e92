/*
 * Shows one ticket and runs a two-party hold gesture that triggers its exchange. It reads the
 * ticket id from its arguments, asks the view model to load the ticket, and fills the views when
 * the load succeeds. Two tap views each play an animation on their own section while held; once
 * both animations have run to the end, the exchange is requested and both sections hide. A
 * successful exchange plays a rotation and then hands the ticket to the host activity, while a
 * null result restores the sections so both holds can be repeated.
 */
package com.dravora.app.modules.ticket;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.BaseFragment;
import com.dravora.app.common.utils.image.ImageLoader;
import com.dravora.app.common.utils.image.PicassoImageLoader;
import com.dravora.app.common.views.text.DateTextView;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.common.views.text.TimeTextView;
import com.dravora.app.model.Event;
import com.dravora.app.model.Resource;
import com.dravora.app.model.Ticket;

public class ExchangeTicketFragment extends BaseFragment<ExchangeTicketViewModel> {

	public static final String TAG = ExchangeTicketFragment.class.getSimpleName();
	public static final String TICKET_ID_KEY = "ticket_id_key";

	@BindView(R.id.exchange_ticket_ticket_layout)
	ViewGroup ticketLayout;
	@BindView(R.id.exchange_ticket_detail_image_view)
	ImageView ticketImageView;
	@BindView(R.id.exchange_ticket_detail_date_tv)
	DateTextView ticketDateView;
	@BindView(R.id.exchange_ticket_detail_time_tv)
	TimeTextView ticketTimeView;
	@BindView(R.id.exchange_ticket_detail_price)
	PriceTextView ticketPriceView;
	@BindView(R.id.exchange_ticket_event_name)
	TextView eventNameView;
	@BindView(R.id.exchange_ticket_event_place)
	TextView eventPlaceView;
	@BindView(R.id.exchange_ticket_top_tap)
	ImageView promoterTapView;
	@BindView(R.id.exchange_ticket_bottom_tap)
	ImageView userTapView;
	@BindView(R.id.exchange_ticket_promoter_section_view)
	View promoterSectionView;
	@BindView(R.id.exchange_ticket_user_section_view)
	View userSectionView;

	ImageLoader imageLoader = new PicassoImageLoader(getContext());

	private Callback callback;

	private int ticketId;

	/**
	 * Each flag is set when its section's hold animation ends and cleared when it starts again,
	 * 100 ms after that finger lifts, or when the ticket proves invalid; the exchange fires only
	 * while both are true.
	 */
	private boolean promoterAnimationFinished;
	private boolean userAnimationFinished;

	public static ExchangeTicketFragment newInstance(Bundle arguments) {
		ExchangeTicketFragment fragment = new ExchangeTicketFragment();
		if (arguments != null) {
			fragment.setArguments(arguments);
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentActivity activity = getActivity();
		// The host must implement Callback; failing here, before any view exists, avoids a null
		// callback later when navigating back or confirming.
		if (activity instanceof Callback) {
			callback = (Callback) activity;
		} else {
			throw new IllegalStateException("Activity must implement Callback interface");
		}

		Bundle arguments = getArguments();
		// A missing key yields 0, which is then passed on as the id to load.
		ticketId = arguments.getInt(TICKET_ID_KEY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Starts the ticket load; its states arrive through the observer registered in setUpViews.
		viewModel.onRefresh(ticketId);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_ticket_exchange;
	}

	@Override
	protected void refresh() {

	}

	@Override
	protected void setUpViews() {
		Animation rotateInitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.exchange_rotate_init_ticket_anim);
		ticketLayout.startAnimation(rotateInitAnimation);

		promoterTapView.setOnTouchListener(new TapButtonTouchListener(promoterSectionView, R.anim.exchange_top_anim, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				promoterAnimationFinished = false;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				promoterAnimationFinished = true;
				// The completion check runs 100 ms after the end callback, on this thread's
				// looper, and reads both flags as they stand at that moment.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						checkValidationCompleted();
					}
				}, 100L);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }
		}) {
			@Override
			protected void resetAnimationFinishedFlag() {
				promoterAnimationFinished = false;
			}
		});

		userTapView.setOnTouchListener(new TapButtonTouchListener(userSectionView, R.anim.exchange_bottom_anim, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				userAnimationFinished = false;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				userAnimationFinished = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						checkValidationCompleted();
					}
				}, 100L);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }
		}) {
			@Override
			protected void resetAnimationFinishedFlag() {
				userAnimationFinished = false;
			}
		});

		// Null resources are ignored; each status maps to the loading indicator, the ticket views,
		// or an error.
		viewModel.getTicketResource().observe(this, new Observer<Resource<Ticket>>() {
			@Override
			public void onChanged(final Resource<Ticket> resource) {
				if (resource != null) {
					switch (resource.getStatus()) {
						case SUCCESS:
							hideLoading();
							refreshTicketView(resource.getData());
							break;
						case LOADING:
							showLoading();
							break;
						case ERROR:
							hideLoading();
							if (resource.getErrorMessage() != null) {
								showError(resource.getErrorMessage());
							}
							// Without a ticket there is nothing to exchange, so the screen is left
							// whether or not an error message was present.
							navigateBack();
							break;
					}
				}
			}
		});

		viewModel.getExchangedTicketResource().observe(this, new Observer<Resource<Ticket>>() {
			@Override
			public void onChanged(final Resource<Ticket> resource) {
				if (resource != null) {
					switch (resource.getStatus()) {
						case SUCCESS:
							hideLoading();
							// A successful call that returns no ticket is treated as an invalid
							// ticket, not as an error.
							if (resource.getData() == null) {
								showInvalidTicket();
							} else {
								showExchangeTicketSuccess(resource.getData());
							}
							break;
						case LOADING:
							showLoading();
							break;
						// On an exchange error the screen stays open and only the message, if any,
						// is shown.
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
	}

	/**
	 * Example: the promoter's animation ends and its check runs 100 ms later with only
	 * promoterAnimationFinished set, so nothing happens; when the user's animation ends two
	 * seconds later, that check sees both flags, requests the exchange and hides both sections.
	 */
	private synchronized void checkValidationCompleted() {
		if (promoterAnimationFinished && userAnimationFinished) {
			viewModel.onExchangeTicket();
			promoterSectionView.setVisibility(View.GONE);
			userSectionView.setVisibility(View.GONE);
		}
	}

	public void showExchangeTicketSuccess(final Ticket ticket) {
		Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.exchange_rotate_ticket_anim);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				// The confirmation screen is requested 500 ms after the rotation ends.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						callback.showValidationConfirmation(ticket);
					}
				}, 500L);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }
		});
		ticketLayout.startAnimation(rotateAnimation);
	}

	public void showInvalidTicket() {
		// Both flags and both sections go back to their starting state so the two holds can be
		// repeated from scratch.
		promoterAnimationFinished = false;
		userAnimationFinished = false;
		promoterSectionView.setVisibility(View.VISIBLE);
		userSectionView.setVisibility(View.VISIBLE);
		showError(getString(R.string.exchange_ticket_invalid_ticket));
	}

	public void refreshTicketView(Ticket ticket) {
		Event event = ticket.getEvent();

		// Only the first photo URL is used; with none, the null URL leaves the image empty.
		imageLoader.loadImage(getActivity(), event.getPhotoUrlsList().peekFirst(), ticketImageView);

		long ticketDate = event.getStartDate();
		ticketDateView.setText(ticketDate);
		ticketTimeView.setText(ticketDate);
		float ticketPrice = ticket.getPrice();
		// A price of exactly 0 shows the free-event label instead of a number.
		if (ticketPrice == 0f) {
			ticketPriceView.setText(getString(R.string.event_detail_free_event));
		} else {
			ticketPriceView.setText(ticketPrice);
		}
		eventNameView.setText(event.getName());
		// A missing venue clears the place text, so no earlier text is left behind.
		if (event.getVenue() == null) {
			eventPlaceView.setText("");
		} else {
			eventPlaceView.setText(event.getVenue().getName());
		}
	}

	public void navigateBack() {
		callback.onNavigateBack();
	}

	/**
	 * Plays one loaded animation on a section while its tap view is held, and stops it on lift or
	 * cancel; each subclass names which completion flag is cleared after the stop.
	 */
	private abstract class TapButtonTouchListener implements View.OnTouchListener {

		private final View viewToAnimate;
		private final Animation animation;
		private boolean animating;

		public TapButtonTouchListener(View viewToAnimate,
		                              int animationResId,
		                              Animation.AnimationListener animationListener) {
			this.viewToAnimate = viewToAnimate;
			this.animation = AnimationUtils.loadAnimation(getActivity(), animationResId);
			this.animation.setAnimationListener(animationListener);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			boolean stopAnimation = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
			// A second ACTION_DOWN while already animating is ignored, so a hold never restarts
			// the animation midway.
			boolean startAnimation = action == MotionEvent.ACTION_DOWN && !animating;

			if (startAnimation) {
				viewToAnimate.startAnimation(animation);
				animating = true;
			}

			if (stopAnimation && animating) {
				animating = false;
				// Cancelling and clearing stops the section mid-animation; the flag reset is
				// posted 100 ms later on the same looper.
				animation.cancel();
				viewToAnimate.clearAnimation();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						resetAnimationFinishedFlag();
					}
				}, 100L);
			}

			// Consuming every event keeps this listener receiving the rest of the gesture,
			// including the UP or CANCEL that stops the animation.
			return true;
		}

		protected abstract void resetAnimationFinishedFlag();
	}

	/**
	 * Implemented by the host activity, which onCreate requires.
	 */
	public interface Callback {
		void showValidationConfirmation(Ticket ticket);

		void onNavigateBack();
	}
}
