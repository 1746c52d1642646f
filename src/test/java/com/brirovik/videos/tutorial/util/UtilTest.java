/*
 * Robolectric tests of the Log helper and StreamUtils: the thread-name prefix on log lines, naming
 * a message's what code through resources, and reading UTF-8 streams.
 */
package com.brirovik.videos.tutorial.util;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.os.Message;

import com.brirovik.videos.R;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void logPrefixesTheThreadName() {
        Log.i("loaded");
        // Reads the newest entry ShadowLog captured; the expected form is the thread name, a bar
        // and a space, then the text.
        assertEquals(Thread.currentThread().getName() + "| loaded", ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg);
    }

    @Test
    public void identifyMessageNamesTheResourceOfWhat() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // The what code is a resource id, and the expected answer is that resource's entry name.
        assertEquals("morevideos", Log.identifyMessage(resources, Message.obtain(null, R.id.morevideos)));
        // A what value with no resource name gives the text "not found".
        assertEquals("not found", Log.identifyMessage(resources, Message.obtain(null, 0x7f7f0000)));
    }

    @Test
    public void streamToStringReadsUtf8PastOneBuffer() throws Exception {
        // 1500 copies of é encode to 3000 UTF-8 bytes, so a two-byte character can fall across a
        // read boundary and must not be split.
        String text = "é".repeat(1500);
        assertEquals(text, StreamUtils.convertToString(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
        // A null stream gives an empty string instead of an exception.
        assertEquals("", StreamUtils.convertToString(null));
    }
}
