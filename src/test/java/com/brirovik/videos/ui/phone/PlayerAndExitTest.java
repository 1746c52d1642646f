/*
 * Tests the steps after the list: a tapped video plays and Back returns to the same page, and Back
 * on the list asks before exiting. Before each test the list is opened from the splash intent and
 * waits for its first page.
 */
package com.brirovik.videos.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.brirovik.videos.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerAndExitTest {

    @Rule
    public final ListScreen api = new ListScreen();
    private MainActivity activity;

    @Before
    public void openList() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class, ListScreen.splashIntent()).setup().get();
        ListScreen.waitForPage(activity, "T0");
    }

    @Test
    public void tappingAVideoPlaysItAndBackReturnsToThePage() throws Exception {
        activity.findViewById(R.id.morevideos).performClick();
        ListScreen.waitForPage(activity, "T50");
        ((ListView) activity.findViewById(R.id.videosListView)).performItemClick(null, 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(youtubeVideosApi.class.getName(), play.getComponent().getClassName());
        // The url extra carries the bare video id, not a full address.
        assertEquals("v51", play.getStringExtra("url"));

        youtubeVideosApi player = Robolectric.buildActivity(youtubeVideosApi.class, play).setup().get();
        // The WebView is set as the whole content view, so it is the only child of the content
        // frame.
        WebView webView = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/v51?autoplay=1", shadowOf(webView).getLastLoadedUrl());
        player.onBackPressed();
        Intent back = shadowOf(player).getNextStartedActivity();
        assertTrue(player.isFinishing());
        // Only the CLEAR_TOP bit is checked; other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity list = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // The back intent carries the list's paging extras, so a new list opens at the page
        // starting with T50.
        ListScreen.waitForPage(list, "T50");
    }

    @Test
    public void backAsksBeforeExiting() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit ?", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the list open; idle runs the click handler before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The positive button finishes the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
