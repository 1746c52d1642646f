/*
 * Hands the "Link" extra to whichever app views that URI, then closes at once, so this activity
 * never shows a screen of its own.
 */
package com.brirovik.videos.ui.phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opened from the push notification: opens its "Link" in a viewer and finishes.
 */
public class AnotherActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("Link");
        // With no Link it still finishes and starts nothing.
        if (link != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // The viewer opens in a task of its own, apart from this activity that is about to
            // finish.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }
}
