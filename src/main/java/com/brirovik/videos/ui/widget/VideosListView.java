/*
 * A ListView that is its own item-click listener and turns a tapped row's position into the
 * matching Video for a VideoClickListener. setVideos keeps the list and installs a new
 * VideosAdapter over it.
 */
package com.brirovik.videos.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirovik.videos.domain.Video;
import com.brirovik.videos.ui.VideoClickListener;
import com.brirovik.videos.ui.adapter.VideosAdapter;

import java.util.List;

public class VideosListView extends ListView implements AdapterView.OnItemClickListener {

    private List<Video> videos;
    private VideoClickListener videoClickListener;

    public VideosListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    /**
     * Clicked positions are looked up in this same list, so it must match what the adapter shows;
     * each call builds a fresh adapter.
     */
    public void setVideos(List<Video> videos) {
        this.videos = videos;
        setAdapter(new VideosAdapter(getContext(), videos));
    }

    public void setOnVideoClickListener(VideoClickListener l) {
        videoClickListener = l;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that arrive before a listener is set are ignored.
        if (videoClickListener != null) {
            videoClickListener.onVideoClicked(videos.get(position));
        }
    }
}
