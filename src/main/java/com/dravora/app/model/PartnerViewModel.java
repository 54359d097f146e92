package com.dravora.app.model;

import androidx.annotation.DrawableRes;

/**
 * A partner row: its logo, and the name and web address its detail page shows.
 */
public class PartnerViewModel {

    @DrawableRes
    private final int imageResId;
    private final String name;
    private final String url;

    public PartnerViewModel(@DrawableRes int imageResId, String name, String url) {
        this.imageResId = imageResId;
        this.name = name;
        this.url = url;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
