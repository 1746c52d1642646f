/*
 * Builds a bare WebView in code as the whole screen and loads the embed page with autoplay. On
 * Back it restarts the list activity with this activity's own extras, then finishes.
 */
package com.brirovik.videos.ui.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays the video whose YouTube id comes in "url" in the embed player page; Back brings the list
 * back at the page it was on ("value", "countvalue", "totalvideos").
 */
public class youtubeVideosApi extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // WebView otherwise waits for a tap before playing media, so the autoplay parameter would
        // be ignored.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("url") + "?autoplay=1");
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // Copies every extra this activity received, so the list gets back the paging extras it
        // sent here.
        intent.putExtras(getIntent());
        // If a MainActivity is already in the task, the activities above it are cleared instead of
        // a second list being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
