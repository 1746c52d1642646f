/*
 * Robolectric tests of the list screen against the local API server: first-page content, paging
 * both ways, paging after a stop and restart, the short last page of the second playlist, the
 * failure and no-more-videos toasts, refresh, the no-network dialog, and the page token the
 * loading task stores. Every test opens the list from the intent the splash sends, sometimes with
 * extras changed.
 */
package com.brirovik.videos.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovik.videos.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

    @Rule
    public final ListScreen api = new ListScreen();

    /**
     * setup runs create, start and resume, so the first fetch starts before the test continues.
     */
    private static ActivityController<MainActivity> open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void firstPageShowsTitlesAndThumbnailsSkippingItemsWithout() throws Exception {
        MainActivity activity = open(ListScreen.splashIntent()).get();
        ListScreen.waitForPage(activity, "T0");
        List<String> titles = ListScreen.titles(activity);
        // A page holds 50 items, T0..T49, and T3 has no thumbnail and is skipped, giving 49 rows
        // with T49 at index 48.
        assertEquals(49, titles.size());
        assertFalse(titles.contains("T3"));
        assertEquals("T49", titles.get(48));
        ListView listView = activity.findViewById(R.id.videosListView);
        // Builds a row straight from the adapter with no recycled view, to test its binding.
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("T1", ((TextView) row.findViewById(R.id.userVideoTitleTextView)).getText().toString());
        ImageView thumb = row.findViewById(R.id.userVideoThumbImageView);
        // The thumbnail comes from the server's image route on another thread, so the test waits
        // for a drawable.
        ListScreen.waitFor(() -> thumb.getDrawable() != null);
        // On the first page Prev is INVISIBLE, keeping its space, not GONE.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.morevideos_prev));
        assertEquals(View.VISIBLE, visibility(activity, R.id.morevideos));
    }

    @Test
    public void nextAndPrevPageThroughThePlaylist() throws Exception {
        MainActivity activity = open(ListScreen.splashIntent()).get();
        ListScreen.waitForPage(activity, "T0");
        activity.findViewById(R.id.morevideos).performClick();
        ListScreen.waitForPage(activity, "T50");
        // The second page is T50..T99; none of them lacks a thumbnail, so all 50 rows show.
        assertEquals(50, ListScreen.titles(activity).size());
        assertEquals("T99", ListScreen.titles(activity).get(49));
        assertEquals(View.VISIBLE, visibility(activity, R.id.morevideos_prev));
        // Next stays visible because 20 items, T100..T119, remain.
        assertEquals(View.VISIBLE, visibility(activity, R.id.morevideos));
        activity.findViewById(R.id.morevideos_prev).performClick();
        ListScreen.waitForPage(activity, "T0");
        assertEquals(View.INVISIBLE, visibility(activity, R.id.morevideos_prev));
    }

    @Test
    public void pagingWorksAfterTheListWasStoppedAndShownAgain() throws Exception {
        ActivityController<MainActivity> controller = open(ListScreen.splashIntent());
        ListScreen.waitForPage(controller.get(), "T0");
        // Runs the whole stop and restart lifecycle, then checks that Next still fetches the
        // following page.
        controller.pause().stop().restart().start().resume();
        controller.get().findViewById(R.id.morevideos).performClick();
        ListScreen.waitForPage(controller.get(), "T50");
    }

    @Test
    public void nextReachesTheLastPageOfAPlaylistWithNoFurtherPage() throws Exception {
        // value 2 picks the 60-item playlist; CDIQAA is the next-page token the first page's load
        // stores (see the last test), passed here in totalvideos.
        Intent intent = ListScreen.splashIntent().putExtra("value", 2).putExtra("totalvideos", "CDIQAA");
        MainActivity activity = open(intent).get();
        ListScreen.waitForPage(activity, "U0");
        activity.findViewById(R.id.morevideos).performClick();
        ListScreen.waitForPage(activity, "U50");
        // The second page of 60 items holds only U50..U59, ten rows.
        assertEquals(10, ListScreen.titles(activity).size());
    }

    @Test
    public void aFailedFetchIsReported() throws Exception {
        // With the server stopped before the list opens, the first fetch fails.
        api.server.stop(0);
        open(ListScreen.splashIntent());
        ListScreen.waitFor(() -> "Could not load videos".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startPastTheLastPageSaysNoMoreVideos() {
        // A start page of 7 is past the last one: the toast appears during setup with no wait, and
        // Next is hidden.
        Intent intent = ListScreen.splashIntent().putExtra("countvalue", 7);
        MainActivity activity = open(intent).get();
        assertEquals("<< MAIN : No More videos >> ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, visibility(activity, R.id.morevideos));
    }

    @Test
    public void refreshFetchesTheCurrentPageAgain() throws Exception {
        MainActivity activity = open(ListScreen.splashIntent()).get();
        ListScreen.waitForPage(activity, "T0");
        ((com.brirovik.videos.ui.widget.VideosListView) activity.findViewById(R.id.videosListView))
                .setVideos(new ArrayList<>());
        ArrayList<View> refresh = new ArrayList<>();
        // Refresh is found by its text, so renaming its label breaks this test.
        activity.getWindow().getDecorView().findViewsWithText(refresh, "Refresh", View.FIND_VIEWS_WITH_TEXT);
        refresh.get(0).performClick();
        ListScreen.waitForPage(activity, "T0");
    }

    @Test
    public void noNetworkShowsDialogWhoseOkRestartsTheFirstPage() {
        Intent intent = ListScreen.splashIntent();
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Utils.isNetworkAvailable return false.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = open(intent).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Network Connection", shadowOf(dialog).getTitle().toString());
        // The neutral button is the dialog's OK; idle runs its click handler.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // OK restarts the list at value 1 and page 0, and the current list finishes.
        assertEquals(1, restart.getIntExtra("value", 0));
        assertEquals(0, restart.getIntExtra("countvalue", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTaskReadsTheNextPageToken() throws Exception {
        MainActivity activity = open(ListScreen.splashIntent()).get();
        // recentPageToken is read as a field of the activity, so it must stay visible to this
        // package.
        ListScreen.waitFor(() -> "CDIQAA".equals(activity.recentPageToken));
    }
}
