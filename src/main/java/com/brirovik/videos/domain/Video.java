/*
 * Serializable value holding a video's title, address and thumbnail address; the fields are set
 * only in the constructor and are read through getters, with no setters.
 */
package com.brirovik.videos.domain;

import java.io.Serializable;

public class Video implements Serializable {
    private String title;
    private String url;
    private String thumbUrl;

    public Video(String title, String url, String thumbUrl) {
        this.title = title;
        this.url = url;
        this.thumbUrl = thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
