package com.dravora.app.common.utils;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A resource URL of the API; the id is the last number in its path, e.g. 12 for
 * ".../api/v1/events/12/".
 */
public class RestUrl {

    private static final Pattern LAST_NUMBER = Pattern.compile("(\\d+)\\D*$");

    private final int id;

    /**
     * Throws IllegalStateException when the path holds no number.
     */
    public RestUrl(String url) {
        Matcher matcher = LAST_NUMBER.matcher(Uri.parse(url).getPath());
        matcher.find();
        id = Integer.parseInt(matcher.group(1));
    }

    public int getId() {
        return id;
    }
}
