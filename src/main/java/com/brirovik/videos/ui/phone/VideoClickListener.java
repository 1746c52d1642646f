/*
 * Callback that receives the Video a user clicked.
 */
package com.brirovik.videos.ui.phone;

import com.brirovik.videos.domain.Video;

public interface VideoClickListener {
	public void onVideoClicked(Video video);
}
