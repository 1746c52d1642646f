/*
 * before writes a playlist data file, starts a local API server on it and sets youtube.api; after
 * stops the server. The static helpers open the splash and capture what it starts, poll the main
 * looper until a condition holds, and read titles straight from the list's adapter, so tests check
 * data rather than drawn rows. waitForPage builds on titles and waitFor.
 */
package com.brirovik.videos.ui.phone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirovik.videos.R;
import com.brirovik.videos.domain.Video;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import youtube.YouTubeApi;

/**
 * Test rule and helpers: the YouTube Data API stand-in with 120 items "T0".."T119" (T3 has no
 * thumbnail) and a second playlist (value 2) of 60 items "U0".."U59" for each test, and the list screen opened from the intent that the splash screen sends.
 */
public class ListScreen extends ExternalResource {

    /**
     * Package-visible so a test can stop it early and make the app's fetches fail.
     */
    HttpServer server;

    @Override
    protected void before() throws Exception {
        // Tests show value 1 lists this first playlist and value 2 the second one.
        StringBuilder data = new StringBuilder("playlist PL0rMr_qVm_FLR09J5s3pqLFJf87bhRUKq\n");
        for (int i = 0; i < 120; i++) {
            // Each line is "vN TN"; the star before v3 marks that one item as having no thumbnail,
            // e.g. "*v3 T3".
            data.append(i == 3 ? "*" : "").append("v").append(i).append(" T").append(i).append('\n');
        }
        data.append("playlist UUiBigY9XM-HaOxUc269ympg\n");
        for (int i = 0; i < 60; i++) {
            data.append("u").append(i).append(" U").append(i).append('\n');
        }
        File file = File.createTempFile("playlists", ".txt");
        // Removed when the JVM exits, not after each test.
        file.deleteOnExit();
        Files.writeString(file.toPath(), data);
        server = YouTubeApi.start(file.toPath(), 0);
        // Set before any activity is built, so the app sees this test's port.
        System.setProperty("youtube.api", YouTubeApi.base(server));
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    static Intent splashIntent() {
        ActivityController<Animation_logo> splash = Robolectric.buildActivity(Animation_logo.class).setup();
        // Six seconds of simulated time on the main looper let the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds: the sleep lets worker threads progress
        // and idle runs what they posted to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    static List<String> titles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        // Before the first load the adapter can be null, which gives an empty list.
        android.widget.ListAdapter adapter = ((android.widget.ListView) activity.findViewById(R.id.videosListView)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((Video) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** Waits until the list shows the page whose first title is given. */
    static void waitForPage(MainActivity activity, String first) throws InterruptedException {
        waitFor(() -> titles(activity).size() > 0 && titles(activity).get(0).equals(first));
    }
}
