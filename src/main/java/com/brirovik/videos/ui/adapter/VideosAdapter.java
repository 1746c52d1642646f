/*
 * Feeds a list widget from a list of Video objects, one row per entry in list order, showing each
 * video's thumbnail and title.
 */
package com.brirovik.videos.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirovik.videos.R;
import com.brirovik.videos.domain.Video;
import com.brirovik.videos.ui.widget.UrlImageView;

import java.util.List;

public class VideosAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    List<Video> videos;

    /**
     * Stores the caller's list itself rather than a copy, so later changes to it appear once
     * notifyDataSetChanged is called.
     */
    public VideosAdapter(Context context, List<Video> videos) {
        this.videos = videos;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the widget offers one and inflates a new row only when
        // convertView is null. The thumbnail and title are rewritten below, so a reused row never
        // keeps an old video's values.
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(
                    R.layout.list_item_user_video, null);
        }
        UrlImageView thumbUrlImageView = (UrlImageView) view
                .findViewById(R.id.userVideoThumbImageView);
        TextView titleTextView = (TextView) view
                .findViewById(R.id.userVideoTitleTextView);
        TextView duration = (TextView) view.findViewById(R.id.duration);
        TextView totalvideos = (TextView) view.findViewById(R.id.totalvideos);
        TextView viewcounts = (TextView) view.findViewById(R.id.viewcount);
        Video video = videos.get(position);

        // UrlImageView receives the thumbnail URL string here, not a Drawable.
        thumbUrlImageView.setImageDrawable(video.getThumbUrl());
        titleTextView.setText(video.getTitle());

        return view;
    }


}
