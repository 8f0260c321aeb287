/*
 * Reads a link on a new background thread and hands a DownloadItem, or null, to the callback on
 * the main thread. resolve opens one connection: a video or audio content type is taken as the
 * media itself, named after its last path segment without extension; any other response is read as
 * UTF-8 HTML and scanned with regular expressions for og meta tags. The media link from the page
 * is resolved against the address reached after redirects. Any exception is logged and reported as
 * null, the same result as a page that names no media.
 */
package com.teldelin.storysaverforfb.fetcher;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;

import com.teldelin.storysaverforfb.callback.Callback;
import com.teldelin.storysaverforfb.model.DownloadItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves a link to its media: a link that serves video or audio is the media itself; a page
 * names its media in og:video meta tags and its name in og:title or title.
 */
public class GenericVideoDataFetcher implements VideoDataFetcher {

    /**
     * Matches whole meta tags only; attribute() then reads property and content from each, so
     * their order inside the tag does not matter.
     */
    private static final Pattern META_TAG = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    @Override
    public void fetchVideoData(String url, Callback callback) {
        // Bound to the main looper, so the callback lands on the main thread whichever thread
        // called this.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            DownloadItem item = null;
            try {
                item = resolve(url);
            } catch (Exception e) {
                Log.e("GenericVideoDataFetcher", "Cannot read " + url, e);
            }
            // Copied into an effectively final local because the posted lambda cannot capture the
            // reassigned item.
            DownloadItem result = item;
            mainHandler.post(() -> callback.onResult(result));
        }).start();
    }

    /**
     * Returns null when the page names no media.
     */
    private DownloadItem resolve(String link) throws IOException {
        String host = Uri.parse(link).getHost();
        // "FB" names the files of Facebook links fb_<name>; DownloadService names the rest unknown_<name>.
        String source = host != null && (host.endsWith("facebook.com") || host.endsWith("fb.watch")) ? "FB" : "";
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        try {
            // Reading the content type opens the connection and follows redirects, so the URL read
            // next is the final address, not the one passed in.
            String contentType = connection.getContentType();
            URL finalUrl = connection.getURL();
            if (contentType != null && (contentType.startsWith("video/") || contentType.startsWith("audio/"))) {
                // Example: a final path of /media/clip.mp4 gives clip; a segment such as .mp4
                // keeps its dot, since only a dot after the first character is cut.
                String fileName = finalUrl.getPath().substring(finalUrl.getPath().lastIndexOf('/') + 1);
                int dot = fileName.lastIndexOf('.');
                return new DownloadItem(finalUrl.toString(), dot > 0 ? fileName.substring(0, dot) : fileName, source);
            }
            String html = read(connection.getInputStream());
            String media = null;
            String title = null;
            Matcher tags = META_TAG.matcher(html);
            while (tags.find()) {
                String property = attribute(tags.group(), "property");
                String content = attribute(tags.group(), "content");
                if (property == null || content == null) continue;
                // The first of the three og:video forms in document order wins; later ones, and
                // later og:title tags, are ignored.
                if (media == null && (property.equals("og:video") || property.equals("og:video:url") || property.equals("og:video:secure_url"))) {
                    media = content;
                } else if (title == null && property.equals("og:title")) {
                    title = content;
                }
            }
            // A page without a title still yields an item; the name then stays null.
            if (media == null) return null;
            if (title == null) {
                Matcher titleTag = TITLE.matcher(html);
                if (titleTag.find()) title = decode(titleTag.group(1));
            }
            return new DownloadItem(new URL(finalUrl, media).toString(), title, source);
        } finally {
            connection.disconnect();
        }
    }

    private static String attribute(String tag, String name) {
        // The leading whitespace keeps the name from matching the tail of a longer attribute name,
        // and the backreference makes the value end at the same quote kind it opened with; an
        // unquoted value gives null.
        Matcher matcher = Pattern.compile("\\s" + name + "\\s*=\\s*([\"'])(.*?)\\1", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(tag);
        return matcher.find() ? decode(matcher.group(2)) : null;
    }

    private static String decode(String html) {
        // Turns entities such as &amp; into characters and drops any markup, then trims
        // surrounding spaces.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    private static String read(InputStream input) throws IOException {
        try (InputStream in = input) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            // Always decoded as UTF-8, whatever charset the response declares.
            return bytes.toString("UTF-8");
        }
    }
}
