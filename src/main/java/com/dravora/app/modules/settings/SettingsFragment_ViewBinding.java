/*
 * Connects a SettingsFragment's view fields to views found by id under a given root view, and
 * sends each checked-state change of its two switches to the fragment's matching handler. The
 * constructor does all lookups at once and fails if a required view is absent or of the wrong
 * type. It keeps the fragment and both switch views so that unbind can clear the fields and detach
 * the listeners later. Call unbind once per binding, because a second call throws.
 */
package com.dravora.app.modules.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;
import com.dravora.app.common.views.text.PriceTextView;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. It is nulled on unbind, which is how a repeated unbind
   * is detected.
   */
  private SettingsFragment target;

  /**
   * Holds the notifications switch so unbind can remove its listener even after the fragment's own
   * field has been nulled.
   */
  private View notificationsSwitchListenerView;

  private View locationSwitchListenerView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profile_image_view, "field 'profileImageView'", ImageView.class);
    target.profileNameView = Utils.findRequiredViewAsType(source, R.id.settings_profile_name, "field 'profileNameView'", TextView.class);
    target.profilePlaceAddressIconView = Utils.findRequiredViewAsType(source, R.id.settings_profile_place_address_ic, "field 'profilePlaceAddressIconView'", ImageView.class);
    target.profileAddressView = Utils.findRequiredViewAsType(source, R.id.settings_profile_address_tv, "field 'profileAddressView'", TextView.class);
    target.creditsView = Utils.findRequiredViewAsType(source, R.id.settings_credits_tv, "field 'creditsView'", PriceTextView.class);
    target.blockedCreditsView = Utils.findRequiredViewAsType(source, R.id.settings_blocked_credits_tv, "field 'blockedCreditsView'", PriceTextView.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.settings_map_container, "field 'mapContainer'", ViewGroup.class);
    // The switch is fetched as a plain View first because the same view is both cast into the
    // fragment's field and given a listener. The description names both uses, so a lookup failure
    // points at each.
    view = Utils.findRequiredView(source, R.id.settings_notifications_switch, "field 'notificationsSwitchView' and method 'onNotificationsSwitchClicked'");
    target.notificationsSwitchView = Utils.castView(view, R.id.settings_notifications_switch, "field 'notificationsSwitchView'", SwitchCompat.class);
    notificationsSwitchListenerView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onNotificationsSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_location_switch, "field 'locationSwitchView' and method 'onLocationSwitchClicked'");
    target.locationSwitchView = Utils.castView(view, R.id.settings_location_switch, "field 'locationSwitchView'", SwitchCompat.class);
    locationSwitchListenerView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onLocationSwitchClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local so the fragment's fields can still be cleared after
    // this.target is nulled.
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImageView = null;
    target.profileNameView = null;
    target.profilePlaceAddressIconView = null;
    target.profileAddressView = null;
    target.creditsView = null;
    target.blockedCreditsView = null;
    target.mapContainer = null;
    target.notificationsSwitchView = null;
    target.locationSwitchView = null;

    ((CompoundButton) notificationsSwitchListenerView).setOnCheckedChangeListener(null);
    notificationsSwitchListenerView = null;
    ((CompoundButton) locationSwitchListenerView).setOnCheckedChangeListener(null);
    locationSwitchListenerView = null;
  }
}
