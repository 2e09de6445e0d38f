/*
 * Robolectric tests drive the splash screen, the live screen and ReadJson against a local HTTP
 * server that is started before each test and stopped after it. The server answers every path with
 * the current `body` and records the last request's method and URI in `request`. startSplash
 * points the splash activity's data_URL at that server, and fetch/fetchAfter advance the main
 * looper's clock, wait for the background executor and then run what it posted back. Each test
 * sets `body` first, then starts the splash, then fetches, because the server reads `body` only
 * when a request arrives.
 */
package dalnetra.com.dawatvstreamingapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    HttpServer server;
    String body;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile; JUnit
     * makes a new instance per test, so it starts null.
     */
    volatile String request;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the OS pick a free loopback port, which base() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            // Read per request, so a test may change body between two requests, as
            // readJsonPostsAndParsesOrGivesNull does.
            byte[] bytes = body.getBytes("UTF-8");
            // The length is the UTF-8 byte count, not the character count, so non-ASCII bodies get
            // a correct Content-Length.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static splashscreen startSplash(String base) {
        splashscreen splash = Robolectric.buildActivity(splashscreen.class).setup().get();
        splash.data_URL = splash.data_URL.replace("http://api.example", base);
        return splash;
    }

    // Lets the 2.5 s pass, then waits for the background fetch and what it posts to the UI.
    static void fetch() throws Exception {
        fetchAfter(2500);
    }

    static void fetchAfter(long millis) throws Exception {
        // Advances the paused main looper's clock, running posts whose delay has run out, such as
        // the splash's timed start of the fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this countdown runs only after
        // tasks queued before it, the fetch among them, have ended; 20 s bounds a hung request.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Runs what the finished background work posted to the main thread, such as onPostExecute
        // with its toast, dialog or activity start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashCachesByPngSizeAndPostsForInfoAfterDelay() throws Exception {
        body = "{}";
        startSplash(base());
        // The cast binds before the division, so maxMemory() is cut to int and then divided by 8.
        assertEquals((int) Runtime.getRuntime().maxMemory() / 8, Mem.mMemoryCache.maxSize());
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Mem.mMemoryCache.put("logo", bitmap);
        // The cache's size equals the PNG-compressed byte count, not the 40 × 30 × 4 = 4800 raw
        // pixel bytes.
        assertEquals(png.size(), Mem.mMemoryCache.size());

        // 2400 ms is short of the 2500 ms delay, so nothing has reached the server; 100 ms more
        // reaches it.
        fetchAfter(2400);
        assertNull(request);
        fetchAfter(100);
        assertEquals("POST /streaming/streaming_info.php?customer_key=YOUR_CUSTOMER_KEY", request);
    }

    @Test
    public void streamOnSavesUrlAndOpensLiveScreen() throws Exception {
        body = "{\"android_app_status\":true,\"android_streaming_url\":\"http://stream.example/live.m3u8\"}";
        splashscreen splash = startSplash(base());
        fetch();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(mainactivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://stream.example/live.m3u8",
                splash.getSharedPreferences("Stream", Context.MODE_PRIVATE).getString("streamURL", null));
    }

    @Test
    public void appOffShowsAlertWhoseButtonClosesSplash() throws Exception {
        body = "{\"android_app_status\":false,\"android_streaming_url\":\"\"}";
        splashscreen splash = startSplash(base());
        fetch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Compared verbatim, including the trailing space.
        assertEquals("هذا التطبيق غير متاح حالياً ، يمكنك المحاولة في وقت لاحق . ",
                shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Clicking the positive button and idling the looper lets its handler finish the splash
        // activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void badAnswersShowFailureToasts() throws Exception {
        // Valid JSON without the expected keys gives the "get" toast.
        body = "{\"error\":\"unknown customer_key\"}";
        startSplash(base());
        fetch();
        assertEquals("Failed to get verification ID from server", ShadowToast.getTextOfLatestToast());

        // With the server stopped the request cannot connect, which gives the "read" toast
        // instead.
        server.stop(0);
        startSplash(base());
        fetch();
        assertEquals("Failed to read verification ID from server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveScreenPlaysSavedStreamOncePrepared() {
        String url = "http://stream.example/live.m3u8";
        // commit() writes synchronously, so the URL is stored before mainactivity's onCreate reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Stream", Context.MODE_PRIVATE)
                .edit().putString("streamURL", url).commit();
        mainactivity main = Robolectric.buildActivity(mainactivity.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) main.findViewById(R.id.videoview));
        assertEquals(url, video.getVideoURIString());
        // The progress dialog stays up until the video reports it is prepared.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The listener is called by hand with a null player, since the shadow plays nothing.
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // START means the prepared listener called start() on the view.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void liveScreenClosesProgressDialogWhenStreamFails() {
        mainactivity main = Robolectric.buildActivity(mainactivity.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) main.findViewById(R.id.videoview));
        // The error listener is called by hand with a null player, as the shadow raises no errors.
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backOnLiveScreenGoesHomeAndEndsProcess() {
        mainactivity main = Robolectric.buildActivity(mainactivity.class).setup().get();
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // assertEquals on all flags proves NEW_TASK is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void readJsonPostsAndParsesOrGivesNull() {
        body = "{\"a\":1}";
        // The trailing newline shows that the reader appends one after each line it reads.
        assertEquals("{\"a\":1}\n", new ReadJson().getJsonStringFromURL(base() + "/x"));
        assertEquals("POST /x", request);
        // base() has no path, so this request goes to "/".
        assertEquals(1, new ReadJson().getJsonFromURL(base()).optInt("a"));

        body = "<html>down</html>";
        // A body that is not JSON gives null rather than an exception.
        assertNull(new ReadJson().getJsonFromURL(base()));
    }
}
