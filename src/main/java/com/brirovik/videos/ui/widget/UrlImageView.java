/*
 * Each call tags the view with its address, clears the current image and starts a new thread that
 * downloads and decodes the image. The result is posted to a main-thread handler, which applies it
 * only if the tag still holds the same address. An IOException is logged and leaves the view
 * empty.
 */
package com.brirovik.videos.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirovik.videos.tutorial.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at an address on a worker thread and shows it on the main thread, unless the
 * view was given another address meanwhile (a recycled list row).
 */
public class UrlImageView extends ImageView {

    /**
     * Bound to the main looper so the worker thread can hand its result to the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageDrawable(final String url) {
        // The tag marks the latest request; a later call replaces it, so a slower, older download
        // is dropped at the equals check.
        setTag(url);
        setImageDrawable((Drawable) null);
        new Thread() {
            public void run() {
                try {
                    InputStream is = new URL(url).openStream();
                    // createFromStream gives null when the bytes cannot be decoded, and that null
                    // is then applied, leaving the view blank.
                    final Drawable drawable = Drawable.createFromStream(is, url);
                    is.close();
                    handler.post(new Runnable() {
                        public void run() {
                            if (url.equals(getTag())) {
                                setImageDrawable(drawable);
                            }
                        }
                    });
                } catch (IOException e) {
                    Log.e("Thumbnail " + url, e);
                }
            }
        }.start();
    }
}
