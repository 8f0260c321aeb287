/*
 * Drives the app end to end under Robolectric against a real HttpServer on a loopback port. Each
 * test either pastes a link into Home or starts DownloadService directly, then polls the main
 * looper until a status text, broadcast or insert appears. Started services are only recorded by
 * Robolectric, so tests fetch the recorded intent and run the service themselves. Per test, state
 * lives in a broadcast log, a list of requested media names and one latch that holds slow
 * responses; static flags on HomeFragment and DownloadService outlive instances, so each test
 * clears them first.
 */
package com.teldelin.storysaverforfb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.teldelin.storysaverforfb.activities.MainActivity;
import com.teldelin.storysaverforfb.fragments.HomeFragment;
import com.teldelin.storysaverforfb.utils.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A pasted link resolved, downloaded by DownloadService into MediaStore, and the service's own
 * rules, against a local HTTP server. /page/NAME names /media/NAME as its og:video.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Filled with the repeating pattern 0..255 before each test, so a short, padded or reordered
     * save fails the byte comparison.
     */
    private static final byte[] MEDIA = new byte[20000];
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowContentResolver resolver = shadowOf(app.getContentResolver());
    /**
     * Each entry is the action's last dot-separated segment plus the progress extra when present,
     * such as PROGRESS100 or COMPLETE; copy-on-write so appends do not disturb the test thread's
     * reads.
     */
    private final List<String> broadcasts = new CopyOnWriteArrayList<>();
    /**
     * Appended from the server's handler threads, which is why it is copy-on-write.
     */
    private final List<String> mediaRequests = new CopyOnWriteArrayList<>();
    /**
     * One latch serves every held response: /held and slow.mp4 wait on it for up to 20 seconds,
     * and a single countDown releases all waiters.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Static flags survive from the previous test in the same JVM, so they are cleared before
        // anything reads them.
        HomeFragment.downloadFroze = false;
        DownloadService.isDownloadingActive = false;
        for (int i = 0; i < MEDIA.length; i++) MEDIA[i] = (byte) i;
        // Port 0 lets the system choose a free port; the real one is read once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The default executor runs every handler on one thread, so a response blocked on the
        // latch would stall all other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/page/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/page/".length());
            // The title tag differs from og:title so the test can tell which one named the file,
            // and the og:video value carries &amp; so entity decoding shows in the expected link.
            send(exchange, 200, "text/html", ("<html><head><title>Page title</title>"
                    + "<meta property=\"og:title\" content=\"My clip\">"
                    + "<meta property=\"og:video\" content=\"/media/" + name + "?a=1&amp;b=2\"></head></html>")
                    .getBytes(StandardCharsets.UTF_8));
        });
        // Has no og:video, so the fetcher yields null and Home reports failure.
        server.createContext("/empty", exchange -> send(exchange, 200, "text/html",
                "<html><head><title>Nothing</title></head></html>".getBytes(StandardCharsets.UTF_8)));
        // Answers only once the latch opens, letting a test leave Home while the fetch is still
        // pending; the page names no media, so the fetch ends in failure.
        server.createContext("/held", exchange -> {
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            send(exchange, 200, "text/html", "<html></html>".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/media/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/media/".length());
            mediaRequests.add(name);
            if (name.equals("clip.mp4")) {
                // Known length, sent in one go.
                send(exchange, 200, "video/mp4", MEDIA);
            } else if (name.equals("song.mp3")) {
                exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
                exchange.sendResponseHeaders(200, 0); // chunked: no length
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(MEDIA);
                }
            } else if (name.equals("slow.mp4")) {
                exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                exchange.sendResponseHeaders(200, MEDIA.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(MEDIA, 0, 1000);
                    body.flush();
                    Thread.sleep(600);
                    body.write(MEDIA, 1000, 1000);
                    body.flush();
                    release.await(20, TimeUnit.SECONDS);
                    body.write(MEDIA, 2000, MEDIA.length - 2000);
                } catch (Exception closed) {
                    // The client went away.
                }
            } else {
                // Every other name is a 404 with no body.
                send(exchange, 404, "text/plain", new byte[0]);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Example: an action ending in .PROGRESS with progress 100 is logged as
                // PROGRESS100; the -1 default never shows because hasExtra is checked first.
                broadcasts.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1)
                        + (intent.hasExtra(DownloadService.EXTRA_PROGRESS) ? intent.getIntExtra(DownloadService.EXTRA_PROGRESS, -1) : ""));
            }
        };
        IntentFilter filter = new IntentFilter(DownloadService.BROADCAST_PROGRESS);
        filter.addAction(DownloadService.BROADCAST_COMPLETE);
        filter.addAction(DownloadService.BROADCAST_FAILED);
        // Registered with the local manager, so only broadcasts sent through LocalBroadcastManager
        // reach the log.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void stopServer() {
        // Opened before stopping so handlers still blocked on it can finish instead of holding
        // threads.
        release.countDown();
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // For HttpServer -1 means no body, while 0 would mean a chunked body of unknown length.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Runs the main looper until the condition holds, as the app's other threads report back. */
    static void await(BooleanSupplier condition) {
        // Gives up after 15 seconds; each pass runs whatever other threads have posted to the main
        // looper, such as fetch results and broadcast deliveries, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private Intent awaitStartedService() {
        Intent[] started = new Intent[1];
        // A one-slot array because the lambda cannot assign a local; each recorded start is handed
        // out once, so a later call returns the next one, such as a cancel after the start.
        await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        return started[0];
    }

    private DownloadService runService(Intent intent) {
        // Flags 0 and start id 1; tests deliver later starts by calling onStartCommand directly
        // with id 2.
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
    }

    private static Intent start(String url, String name, String source) {
        return new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .setAction(DownloadService.ACTION_START).putExtra(DownloadService.EXTRA_URL, url)
                .putExtra("extra_file_name", name).putExtra("extra_source", source);
    }

    /**
     * The controller returns the same activity across lifecycle moves, so a test can paste again
     * after a restart.
     */
    private MainActivity pasteAndDownload(ActivityController<MainActivity> controller, String text) {
        MainActivity main = controller.get();
        ((TextView) main.findViewById(R.id.edtVideoLink)).setText(text);
        main.findViewById(R.id.button_action).performClick();
        return main;
    }

    private static String status(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_status)).getText().toString();
    }

    private static int cardColor(MainActivity main) {
        return ((CardView) main.findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void aPastedPageIsDownloadedIntoMoviesSaver() {
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The row the shadow resolver gives the first insert; registering a stream for it captures
        // what the service writes.
        Uri entry = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1");
        resolver.registerOutputStream(entry, saved);
        MainActivity main = pasteAndDownload(Robolectric.buildActivity(MainActivity.class).setup(), base + "/page/clip.mp4");
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnCancelDownload).getVisibility());

        Intent intent = awaitStartedService();
        assertEquals(DownloadService.ACTION_START, intent.getAction());
        // The page's relative og:video link, resolved against the page address with &amp; decoded.
        assertEquals(base + "/media/clip.mp4?a=1&b=2", intent.getStringExtra(DownloadService.EXTRA_URL));
        assertEquals("My clip", intent.getStringExtra("extra_file_name"));
        runService(intent);
        await(() -> status(main).equals("Download Completed"));

        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        // An empty source gives the unknown_ prefix and the space becomes an underscore: "My clip"
        // is saved as unknown_My_clip.mp4.
        assertEquals("unknown_My_clip.mp4", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("video/mp4", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Movies/Saver", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertArrayEquals(MEDIA, saved.toByteArray());
        // The entry is written while pending and published by setting IS_PENDING back to 0.
        assertEquals(0, (int) resolver.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        assertEquals(ContextCompat.getColor(main, R.color.greenColor), cardColor(main));
        assertEquals(List.of("PROGRESS100", "COMPLETE"), broadcasts);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Download complete", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());

        // Home clears its status and button text only after a delay, so the looper is advanced two
        // seconds first.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("", status(main));
        assertEquals("Paste & Download", ((TextView) main.findViewById(R.id.tv_download)).getText().toString());
    }

    @Test
    public void aPageWithNoMediaEndsInFailure() {
        MainActivity main = pasteAndDownload(Robolectric.buildActivity(MainActivity.class).setup(), base + "/empty");
        await(() -> status(main).equals("Download Failed"));
        assertEquals(ContextCompat.getColor(main, R.color.redColor), cardColor(main));
        // A null fetch result must not start the service.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void invalidAndYouTubeLinksStartNothing() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = pasteAndDownload(controller, "not a link");
        assertEquals("Enter a valid URL", ShadowToast.getTextOfLatestToast());
        pasteAndDownload(controller, "https://www.youtube.com/watch?v=1");
        assertEquals("YouTube URLs are not supported", ShadowToast.getTextOfLatestToast());
        // Neither rejected link reached the download state, so the cancel button stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.btnCancelDownload).getVisibility());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void anMp3OfUnknownLengthGoesToMusicSaverAndEndsAt100() {
        // Called with an FB source and a chunked response, so there is no total length and the
        // name gets the fb_ prefix.
        runService(start(base + "/media/song.mp3", "a song", "FB"));
        await(() -> broadcasts.contains("COMPLETE"));
        assertEquals(List.of("PROGRESS100", "COMPLETE"), broadcasts);
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("fb_a_song.mp3", insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("audio/mpeg", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Music/Saver", insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    @Test
    public void aMissingFileFailsAndLeavesNoEntry() {
        runService(start(base + "/media/missing.mp4", "x", ""));
        await(() -> broadcasts.contains("FAILED"));
        // A 404 gives no progress broadcast at all, and no row is inserted.
        assertEquals(List.of("FAILED"), broadcasts);
        assertTrue(resolver.getInsertStatements().isEmpty());
    }

    @Test
    public void aSecondStartWhileOneRunsIsDropped() {
        DownloadService service = runService(start(base + "/media/slow.mp4", "slow", ""));
        // The insert happens once data starts streaming, so waiting for it puts the second start
        // in the middle of the slow download.
        await(() -> resolver.getInsertStatements().size() == 1);
        assertFalse(shadowOf(service).isStoppedBySelf());
        service.onStartCommand(start(base + "/media/clip.mp4", "clip", ""), 0, 2);
        release.countDown();
        await(() -> broadcasts.contains("COMPLETE"));
        // Only slow.mp4 was ever requested, proving the second start never opened a connection.
        assertEquals(List.of("slow.mp4"), mediaRequests);
        assertEquals(1, resolver.getInsertStatements().size());
    }

    @Test
    public void theServiceStopsWhenItHasNothingToDownload() {
        // A cancel with nothing running and an intent with no action must both end the service
        // rather than leave it idle.
        assertTrue(shadowOf(runService(new Intent(app, DownloadService.class).setAction(DownloadService.ACTION_CANCEL))).isStoppedBySelf());
        // No action, as a sticky restart's null intent.
        assertTrue(shadowOf(runService(new Intent(app, DownloadService.class))).isStoppedBySelf());
    }

    @Test
    public void cancelDeletesThePartialEntryAndHomeResetsWithoutFailure() {
        MainActivity main = pasteAndDownload(Robolectric.buildActivity(MainActivity.class).setup(), base + "/page/slow.mp4");
        DownloadService service = runService(awaitStartedService());
        await(() -> resolver.getInsertStatements().size() == 1);

        // The click sets Cancelled at once and records an ACTION_CANCEL start, which the test then
        // delivers to the running service by hand.
        main.findViewById(R.id.btnCancelDownload).performClick();
        assertEquals("Cancelled", status(main));
        Intent cancel = awaitStartedService();
        assertEquals(DownloadService.ACTION_CANCEL, cancel.getAction());
        service.onStartCommand(cancel, 0, 2);
        await(() -> broadcasts.contains("FAILED"));
        // Home resets some time after the failure broadcast, so the looper is advanced a second
        // before checking.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1"), resolver.getDeletedUris().get(0));
        assertEquals("Download cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("", status(main));
        // The card returns to its normal color rather than red, so a cancel is not shown as a
        // failure.
        assertEquals(ContextCompat.getColor(main, R.color.mainColor), cardColor(main));
    }

    @Test
    public void homeStartedAnewDuringADownloadShowsItsProgressAndLink() {
        String link = base + "/page/slow.mp4";
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        pasteAndDownload(first, link);
        runService(awaitStartedService());
        // The static flag turns true once the service is streaming, which lets the new Home below
        // read the running download.
        await(() -> DownloadService.isDownloadingActive);
        first.pause().stop().destroy();

        // A brand-new activity and fragment, so status, link and cancel button can only come from
        // DownloadService's static state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Downloading... " + DownloadService.lastKnownProgress + "%", status(main));
        assertTrue(DownloadService.lastKnownProgress > 0);
        assertEquals(link, ((TextView) main.findViewById(R.id.edtVideoLink)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnCancelDownload).getVisibility());

        release.countDown();
        await(() -> status(main).equals("Download Completed"));
    }

    @Test
    public void aDownloadThatEndsWhileHomeIsStoppedLeavesHomeReadyForTheNext() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = pasteAndDownload(controller, base + "/page/clip.mp4");
        Intent intent = awaitStartedService();
        // Home is stopped while the download runs and completes, so it cannot see the completion
        // as it happens.
        controller.pause().stop();
        runService(intent);
        await(() -> broadcasts.contains("COMPLETE"));

        controller.restart().start().resume();
        assertEquals("", status(main));
        pasteAndDownload(controller, base + "/page/clip.mp4");
        // Reaching Fetching video... shows the previous download no longer blocks a new paste.
        assertEquals("Fetching video...", status(main));
    }

    @Test
    public void aFetchThatFailsAfterHomeIsLeftDoesNotCrash() {
        MainActivity main = pasteAndDownload(Robolectric.buildActivity(MainActivity.class).setup(), base + "/held");
        // Kept because switching tabs removes Home, while the pending fetch still reports into
        // this detached view.
        TextView leftStatus = main.findViewById(R.id.tv_status);
        ((BottomNavigationView) main.findViewById(R.id.bottom_bar)).setSelectedItemId(R.id.nav_settings);
        ShadowLooper.idleMainLooper();
        release.countDown();
        await(() -> leftStatus.getText().toString().equals("Download Failed"));
    }
}
