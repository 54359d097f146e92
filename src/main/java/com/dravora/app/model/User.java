/*
 * Holds a user's profile and credit balances, as read from JSON by Gson or built through the
 * constructor. Credits may be UNKNOWN_CREDITS or UNKNOWN_BLOCKED_CREDITS, and the hasValid checks
 * tell these markers apart from real amounts. Every field is final.
 */
package com.dravora.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    /**
     * Negative, so these markers fail hasValidCredits and hasValidBlockedCredits.
     */
    public static final float UNKNOWN_CREDITS = -Float.MAX_VALUE;
    public static final float UNKNOWN_BLOCKED_CREDITS = -Float.MAX_VALUE;

    @Expose
    @SerializedName("name")
    private final String name;
    @Expose
    @SerializedName("photo")
    private final String profileUrl;
    /**
     * This field has no JSON mapping, so only the constructor sets it.
     */
    private final String address;
    @Expose
    @SerializedName("credits")
    private final float credits;
    @Expose
    @SerializedName("blocked_credits")
    private final float blockedCredits;
    @Expose
    @SerializedName("push_notifications")
    private final boolean subscribedToPushNotifications;

    public User(String name, String profileUrl, String address, float credits,
                float blockedCredits, boolean subscribedToPushNotifications) {
        this.name = name;
        this.profileUrl = profileUrl;
        this.address = address;
        this.credits = credits;
        this.blockedCredits = blockedCredits;
        this.subscribedToPushNotifications = subscribedToPushNotifications;
    }

    public boolean hasValidCredits() {
        // Zero counts as valid. For example, credits of 0 gives true, while UNKNOWN_CREDITS, which
        // is -Float.MAX_VALUE, gives false.
        return credits >= 0;
    }

    public boolean hasValidBlockedCredits() {
        // The same rule applies to blocked credits: 0 or more passes, and UNKNOWN_BLOCKED_CREDITS
        // fails.
        return blockedCredits >= 0;
    }

    public String getName() {
        return name;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getAddress() {
        return address;
    }

    public float getCredits() {
        return credits;
    }

    public float getBlockedCredits() {
        return blockedCredits;
    }

    public boolean isSubscribedToPushNotifications() {
        return subscribedToPushNotifications;
    }
}
