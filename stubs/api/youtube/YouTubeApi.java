// Stand-in for the YouTube Data API v3, not the real service: a small local HTTP server that
// answers GET /youtube/v3/playlistItems from a data file, with the API's paging.
// Data file: a line "playlist ID" starts a playlist, each line after it is "VIDEOID Title";
// a VIDEOID that starts with "*" has no thumbnail (as the API answers for a private video).
// Page tokens are base64 of two varint fields: 1, the item offset; 2, 0 for the page that starts
// there, 1 for the page that ends before it.
// Run alone: java stubs/api/youtube/YouTubeApi.java stubs/api/playlists.txt 8080
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Unlike the real API, this server ignores the part and key parameters and never checks for an API
 * key, and each item carries only a title, a position, one thumbnail size and the video id.
 */
public class YouTubeApi {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("YouTube Data API stand-in: " + base(server));
    }

    /** The address to give the app's "youtube.api" setting. */
    public static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3";
    }

    public static HttpServer start(Path data, int port) throws IOException {
        Map<String, List<String[]>> playlists = new HashMap<>();
        List<String[]> items = null;
        for (String line : Files.readAllLines(data)) {
            String[] f = line.trim().split(" ", 2);
            if (f[0].equals("playlist")) {
                playlists.put(f[1], items = new ArrayList<>());
            } else if (!f[0].isEmpty()) {
                items.add(f);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/youtube/v3/playlistItems", ex -> playlistItems(ex, playlists));
        byte[] thumbnail = thumbnail();
        // Every /vi/ address gets the same placeholder image whatever video id it names, while
        // YouTube serves each video's own picture.
        server.createContext("/vi/", ex -> send(ex, 200, "image/png", thumbnail));
        server.start();
        return server;
    }

    static void playlistItems(HttpExchange ex, Map<String, List<String[]>> playlists) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String p : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = p.split("=", 2);
            q.putIfAbsent(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        List<String[]> items = playlists.get(q.get("playlistId"));
        if (items == null) {
            // The error body keeps only the code, message and reason, while the real API's errors
            // also carry a domain and other fields.
            send(ex, 404, "application/json", ("{\"error\":{\"code\":404,\"message\":\"The playlist identified with the "
                    + "request's playlistId parameter cannot be found.\",\"errors\":[{\"reason\":\"playlistNotFound\"}]}}").getBytes());
            return;
        }
        int max = Math.max(0, Math.min(50, Integer.parseInt(q.getOrDefault("maxResults", "5"))));
        int start = 0;
        if (q.containsKey("pageToken")) {
            long[] t = readToken(q.get("pageToken"));
            start = t[1] == 0 ? (int) t[0] : (int) Math.max(0, t[0] - max);
        }
        int end = Math.min(items.size(), start + max);
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder("{\"kind\":\"youtube#playlistItemListResponse\"");
        if (end < items.size()) {
            json.append(",\"nextPageToken\":\"").append(token(end, 0)).append('"');
        }
        if (start > 0) {
            json.append(",\"prevPageToken\":\"").append(token(start, 1)).append('"');
        }
        json.append(",\"pageInfo\":{\"totalResults\":").append(items.size())
                .append(",\"resultsPerPage\":").append(max).append("},\"items\":[");
        for (int i = start; i < end; i++) {
            String id = items.get(i)[0].replace("*", "");
            String thumbnails = items.get(i)[0].startsWith("*") ? "{}"
                    : "{\"high\":{\"url\":\"" + host + "/vi/" + id + "/hqdefault.png\",\"width\":480,\"height\":360}}";
            json.append(i > start ? "," : "").append("{\"kind\":\"youtube#playlistItem\",\"snippet\":{\"title\":\"")
                    .append(items.get(i)[1].replace("\\", "\\\\").replace("\"", "\\\""))
                    .append("\",\"position\":").append(i).append(",\"thumbnails\":").append(thumbnails)
                    .append(",\"resourceId\":{\"kind\":\"youtube#video\",\"videoId\":\"").append(id).append("\"}}}");
        }
        send(ex, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    static String token(long offset, int direction) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x08);
        for (; offset > 0x7f; offset >>>= 7) {
            out.write((int) (offset & 0x7f) | 0x80);
        }
        out.write((int) offset);
        out.write(0x10);
        out.write(direction);
        return Base64.getEncoder().withoutPadding().encodeToString(out.toByteArray());
    }

    /** Returns {offset, direction}. */
    static long[] readToken(String token) {
        byte[] b = Base64.getDecoder().decode(token);
        long[] fields = new long[2];
        for (int i = 0; i < b.length; ) {
            int field = (b[i++] & 0xff) >>> 3;
            long v = 0;
            for (int shift = 0; ; shift += 7) {
                v |= (long) (b[i] & 0x7f) << shift;
                if ((b[i++] & 0x80) == 0) {
                    break;
                }
            }
            if (field == 1 || field == 2) {
                fields[field - 1] = v;
            }
        }
        return fields;
    }

    /** The one placeholder image served for every thumbnail address. */
    static byte[] thumbnail() throws IOException {
        BufferedImage image = new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 36; y++) {
                image.setRGB(x, y, 0x3366cc);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
