/*
 * Callback through which a view reports the Video the user picked.
 */
package com.brirovik.videos.ui;

import com.brirovik.videos.domain.Video;

public interface VideoClickListener {

    public void onVideoClicked(Video video);

}
