/*
 * Serializable holder of a username and its videos; getVideos returns the same list object the
 * constructor received, not a copy.
 */
package com.brirovik.videos.domain;

import java.io.Serializable;
import java.util.List;

public class Library implements Serializable {
    private String username;
    private List<Video> videos;

    public Library(String username, List<Video> videos) {
        this.username = username;
        this.videos = videos;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
