package com.dravora.app.common.views;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

/**
 * Fades a toolbar's background out, so the content under it shows while the title and navigation
 * icon stay.
 */
public class ToolbarFader {

    private final Toolbar toolbar;

    public ToolbarFader(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void performFade(long durationMillis) {
        Drawable background = toolbar.getBackground();
        // A toolbar without a background has nothing to fade.
        if (background == null) {
            return;
        }
        // mutate keeps other views sharing this drawable's state from fading as well.
        ObjectAnimator.ofInt(background.mutate(), "alpha", 255, 0)
                .setDuration(durationMillis)
                .start();
    }
}
