package com.melmevio.bihteams.COMPLAINTS;

import android.net.Uri;

/**
 * One picked image: its file name and its file Uri.
 */
public class Spacecraft {
    private String name;
    private Uri uri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
