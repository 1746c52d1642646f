/*
 * Fetches one page of videos from a YouTube playlist or an older per-user upload feed on a worker
 * thread and reports the result to a Handler. The constructor sets three things: which list to
 * read (value), which page (count), and, for token-paged lists, the token to continue from. run()
 * builds the URL, reads the body through StreamUtils, turns each JSON item into a Video, and posts
 * them as a Library under the LIBRARY key. Any protocol, I/O or JSON failure is logged and
 * answered with an empty Message, so the receiving Handler must treat a Message without data as a
 * failure.
 */
package com.brirovik.videos.service.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brirovik.videos.domain.Library;
import com.brirovik.videos.domain.Video;
import com.brirovik.videos.tutorial.util.Log;
import com.brirovik.videos.tutorial.util.StreamUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetYouTubeUserVideosTask implements Runnable {
    /**
     * Continuation token from the response. It is captured only when value is 1 or 2 and count is
     * 1, and it stays on this object rather than going into the posted Library.
     */
    String nextToken;
    JSONArray jsonArray;
    /**
     * Bundle key under which the Library is posted; receivers must read the result with this same
     * key.
     */
    public static final String LIBRARY = "Library";

    private final Handler replyTo;
    private final String username;
    HttpUriRequest request;
    private int count;
    /**
     * Sent as the pageToken parameter on later pages of values 1 and 2. The four-argument
     * constructor leaves it null.
     */
    String pageToken;
    /**
     * Per-item scratch values, overwritten on every pass of the item loop in run().
     */
    String thumbUrl;
    String url;
    String title;
    /**
     * Chooses the source in run(): each of 1 to 8 maps to a fixed list, and any other value builds
     * no request.
     */
    private int value;

    /**
     * For later pages of the token-paged lists (values 1 and 2), where pageToken is appended to
     * the query.
     */
    public GetYouTubeUserVideosTask(Handler replyTo, String username,
                                    int count, int value, String pageToken) {
        this.replyTo = replyTo;
        this.username = username;
        this.count = count;
        this.value = value;
        this.pageToken = pageToken;
    }

    /**
     * Leaves pageToken null. That fits count 0 and the feeds paged by start index, but a later
     * token-paged request would put the text null into the URL.
     */
    public GetYouTubeUserVideosTask(Handler replyTo, String username,
                                    int count, int value) {
        this.replyTo = replyTo;
        this.username = username;
        this.count = count;
        this.value = value;

    }

    /**
     * Base address of the YouTube Data API; the system property "youtube.api" points the app at
     * another server.
     */
    public static String api() {
        return System.getProperty("youtube.api", "https://www.googleapis.com/youtube/v3");
    }

    @Override
    public void run() {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // count 0 always asks for the first page. For values 1 and 2, other counts continue
            // from pageToken. Values 3, 5, 6, 7 and 8 switch to the older feed with a 1-based
            // start index of count*50+1; for example, count 2 gives 101, skipping the first 100
            // entries.
            if (value == 2) {
                if (count == 0) {
                    request = new HttpGet(api() + "/playlistItems?part=snippet&playlistId=UUiBigY9XM-HaOxUc269ympg&maxResults=50&key=YOUR_API_KEY_1");
                } else {
                    request = new HttpGet(api() + "/playlistItems?part=snippet&playlistId=UUiBigY9XM-HaOxUc269ympg&maxResults=50&pageToken="
                            + pageToken + "&key=YOUR_API_KEY_1");
                }
            } else if (value == 1) {
                if (count == 0) {
                    request = new HttpGet(api() + "/playlistItems?part=snippet&playlistId=PL0rMr_qVm_FLR09J5s3pqLFJf87bhRUKq&maxResults=50&key=YOUR_API_KEY_1");
                } else {
                    request = new HttpGet(api() + "/playlistItems?part=snippet&playlistId=PL0rMr_qVm_FLR09J5s3pqLFJf87bhRUKq&maxResults=50&pageToken="
                            + pageToken + "&key=YOUR_API_KEY_1");
                }
            } else if (value == 3) {
                if (count == 0) {
                    request = new HttpGet(api() + "/playlistItems?part=snippet&playlistId=ELd802x1vvZAY&maxResults=50&key=YOUR_API_KEY_2");
                } else {
                    int startIndex = count * 50 + 1;
                    request = new HttpGet("http://gdata.youtube.com/feeds/api/users/examplechannel/uploads?v=2&alt=jsonc&start-index="
                            + startIndex + "&max-results=50&q=mightyraju");
                }
            } else if (value == 4) {
                if (count == 0) {
                    request = new HttpGet(api() + "/playlistItems?part=snippet&playlistId=PL0rMr_qVm_FLBR0utlL9_JMl0L94G7-1P&maxResults=50&key=YOUR_API_KEY_2");
                } else {
                    // For value 4, any later page requests a second fixed playlist instead of
                    // continuing the first one.
                    request = new HttpGet(api() + "/playlistItems?part=snippet&playlistId=ELeRRDaLr0Aik&maxResults=50&key=YOUR_API_KEY_2");
                }
            } else if (value == 5) {
                if (count == 0) {
                    request = new HttpGet(api() + "/playlistItems?part=snippet&playlistId=ELyoP3udgQoAtUhgOLH-aJTw&maxResults=50&key=YOUR_API_KEY_2");
                } else {
                    int startIndex = count * 50 + 1;
                    request = new HttpGet("http://gdata.youtube.com/feeds/api/users/examplechannel/uploads?v=2&alt=jsonc&start-index="
                            + startIndex + "&max-results=50&q=LuvKushh");
                }
            } else if (value == 6) {
                if (count == 0) {
                    request = new HttpGet(api() + "/playlistItems?part=snippet&playlistId=ELuQgY8aKPmBZs20Pbfh9J4g&maxResults=50&key=YOUR_API_KEY_2");
                } else {
                    int startIndex = count * 50 + 1;
                    request = new HttpGet("http://gdata.youtube.com/feeds/api/users/examplechannel/uploads?v=2&alt=jsonc&start-index="
                            + startIndex + "&max-results=50&q=arjun+the+prince+of+bali");
                }
            } else if (value == 7) {
                if (count == 0) {
                    request = new HttpGet(api() + "/playlistItems?part=snippet&playlistId=EL67IZYed_4DIzCtVTJL3TtA&playlistId=ELRUXauncVGHkFyzKaVx3NGg&maxResults=50&key=YOUR_API_KEY_2");
                } else {
                    int startIndex = count * 50 + 1;
                    request = new HttpGet("http://gdata.youtube.com/feeds/api/users/examplechannel/uploads?v=2&alt=jsonc&start-index="
                            + startIndex + "&max-results=50&q=krishna");
                }
            } else if (value == 8) {
                if (count == 0) {
                    request = new HttpGet("http://gdata.youtube.com/feeds/api/users/examplechannel/uploads?&v=2&orderby=viewCount&start-index=1&max-results=50&alt=jsonc");
                } else {
                    int startIndex = count * 50 + 1;
                    request = new HttpGet("http://gdata.youtube.com/feeds/api/users/examplechannel/uploads?&v=2&alt=jsonc&orderby=viewCount&start-index="
                            + startIndex + "&max-results=50&alt=jsonc");
                }
            }
            HttpResponse httpResponse = httpClient.execute(request);
            // A response whose content stream is null becomes an empty string. The JSONObject
            // constructor rejects that with JSONException, so it ends in the empty-message reply.
            String json = StreamUtils.convertToString(httpResponse.getEntity().getContent());

            //Put json string to json object
            JSONObject jsonObj = new JSONObject(json);
            if (value == 1 || value == 2) {
                if (count == 1) {
                    // The null fallback leaves nextToken null when the response has no further
                    // page.
                    nextToken = jsonObj.optString("nextPageToken", null);

                }

            }
            jsonArray = jsonObj.getJSONArray("items");//for Getting items from playlist
            List<Video> videos = new ArrayList<Video>();

            for (int i = 0; i < jsonArray.length(); i++) {
                // Items without a thumbnail are skipped
                thumbUrl = null;
                // snippet is required: an item without it throws out of the loop and fails the
                // whole page, unlike a missing thumbnail, which only skips that item.
                JSONObject mediaGroup = jsonArray.getJSONObject(i).getJSONObject("snippet");
                try {
                    JSONObject thumbnails = mediaGroup.getJSONObject("thumbnails");
                    thumbnails = thumbnails.getJSONObject("high");
                    thumbUrl = thumbnails.getString("url");
                } catch (JSONException r) {
                    // no thumbnail for this item
                }

                // Once a thumbnail exists, resourceId.videoId and title are required too; if
                // either is missing, the whole page fails.
                if (thumbUrl != null) {
                    //To Get url
                    JSONObject videoUrl = mediaGroup.getJSONObject("resourceId");
                    url = videoUrl.getString("videoId");

                    //To Get Title
                    title = mediaGroup.getString("title");

                    videos.add(new Video(title, url, thumbUrl));

                }
            }
            // The Library is named after the username given to the constructor, not anything in
            // the response. Its list is empty when no item had a high thumbnail.
            Library library = new Library(username, videos);
            Bundle bundle = new Bundle();
            bundle.putSerializable(LIBRARY, library);
            // The message is taken from the shared pool, and sendMessage delivers it on replyTo's
            // thread, so results are read there rather than on this worker thread.
            Message msg = Message.obtain();
            msg.setData(bundle);
            replyTo.sendMessage(msg);

        } catch (ClientProtocolException e) {
            // Every failure replies with a bare Message that carries no Bundle; the receiver tells
            // it apart from a result by the missing LIBRARY entry.
            Log.e("Feck", e);
            replyTo.sendMessage(Message.obtain());
        } catch (IOException e) {
            Log.e("Feck", e);
            replyTo.sendMessage(Message.obtain());
        } catch (JSONException e) {
            Log.e("Feck", e);
            replyTo.sendMessage(Message.obtain());
        }
    }

}
