/*
 * Tests ApkUpdater, GameLauncher and UrlDownloader under Robolectric against a local HttpServer.
 * The server answers from the files map, honours an open-ended Range header, and holds /slow paths
 * until release is counted down. Each test starts a component and idles the main looper until a
 * "tp" log line for its id appears. It then checks the started Intent, the file written, the
 * server's request log or the dialog state. startServer clears FileProvider's cache and fills
 * files before every test. stopServer releases held requests before stopping, so no handler stays
 * blocked.
 */
package com.tencent.tp.apkupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {
    /**
     * Served at /game.apk and 22 bytes long; the resume test pre-writes its first four bytes
     * "apk-" so the appended tail must rebuild it exactly.
     */
    private static final byte[] APK = "apk-content-0123456789".getBytes(StandardCharsets.UTF_8);
    private static final byte[] GAME = "game-bytes".getBytes(StandardCharsets.UTF_8);
    /**
     * Passed as the checksum the launcher and downloader compare against; the success cases rely
     * on it matching GAME, and the launcher test swaps in "0123" to force a mismatch.
     */
    private static final String GAME_MD5 = "cc963eb6efe7d11c97414e8e3fdfc8c8";

    /**
     * Request path to body, read on server threads while tests may replace entries before starting
     * a component, hence the concurrent map.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Each request as its path plus " " and the Range header when one was sent, e.g. "/game.apk
     * bytes=4-"; written by server threads and read by the test thread.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Holds /slow requests until counted down once; a test or stopServer may count it down, and
     * later counts have no effect.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final Application app = RuntimeEnvironment.getApplication();
    private final String dir = app.getFilesDir() + "/update";
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps each authority's folders, and Robolectric gives each test new ones
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Port 0 lets the system pick a free port, read back for base below; backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Logged before any wait, so a held /slow request is already visible to assertions.
            requests.add(path + (range == null ? "" : " " + range));
            if (path.startsWith("/slow")) {
                try {
                    // An interrupt is swallowed and the request goes on to be answered normally.
                    release.await();
                } catch (InterruptedException ignored) {
                }
            }
            byte[] body = files.get(path);
            if (body == null) {
                // Length -1 sends a 404 with no body, which the tests use as the failed-download
                // case.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // Strips every non-digit, so "bytes=4-" gives 4; with no Range the whole body is
                // sent from 0.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                // For /game.apk with "bytes=4-" this answers 206 with 22 - 4 = 18 bytes, the part
                // after "apk-".
                exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
                exchange.getResponseBody().write(body, from, body.length - from);
            }
            // Closing ends the exchange; without it the client would wait for the rest of the
            // response.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // size=0 by default so the updater downloads from the start; the resume test replaces it
        // with size=4.
        files.put("/base.ini", "[info]\nsize=0\n".getBytes(StandardCharsets.UTF_8));
        files.put("/game.apk", APK);
        // Fetched when the apk download fails and expected to land as dir/report/fallback.txt.
        files.put("/fallback.txt", new byte[]{1});
        // The path the updater requests when its apk URL is null, built from the report/ prefix
        // and .txt suffix given in updater().
        files.put("/report/-99.txt", new byte[]{2});
        files.put("/game.bin", GAME);
        // Same bytes as /game.bin, but the handler holds it until release, giving stop() time to
        // act mid-download.
        files.put("/slow.bin", GAME);
    }

    @After
    public void stopServer() {
        // Frees any handler still in await so stop does not leave a thread blocked on the latch.
        release.countDown();
        server.stop(0);
    }

    /**
     * Polls up to 500 times, idling the main looper so posted callbacks and task results run, then
     * sleeping 10 ms: about five seconds before the final assert fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Matches on "|hnb_wjs_dy=<id>|" with both bars, so id t1 does not also pick up a line for
     * t10.
     */
    private static List<String> reports(String id) {
        return ShadowLog.getLogsForTag("tp").stream().map(item -> item.msg)
                .filter(msg -> msg.contains("|hnb_wjs_dy=" + id + "|")).collect(Collectors.toList());
    }

    /**
     * All three comma-joined arguments feed paths the tests check: dir/report receives
     * fallback.txt, ".fileprovider" ends the install URI's authority, and report/ with .txt frame
     * the /report/-99.txt request.
     */
    private ApkUpdater updater(String taskId, String apkUrl) {
        return new ApkUpdater(app, taskId, base + "base.ini", apkUrl, dir,
                "Update,Downloading," + dir + "/report,.fileprovider",
                base + "fallback.txt," + base + "backup.txt," + base + "report/,.txt", "sign-" + taskId);
    }

    @Test
    public void updaterDownloadsAndStartsTheInstaller() throws Exception {
        ApkUpdater updater = updater("t1", base + "game.apk");
        updater.start();
        // start shows the progress dialog at once, before any download work finishes.
        assertTrue(updater.progressDialog.isShowing());
        waitFor(() -> !reports("t1").isEmpty());
        // woi_dy=0 marks success here; the failure cases below expect woi_dy=1.
        assertEquals("hnb_wjs_ydnhdnn:ntn:|hnb_wjs_dy=t1|woi_dy=0", reports("t1").get(0));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The authority ends with the ".fileprovider" piece from updater(), and
        // files/update/game.apk is dir beneath the app's files folder.
        assertEquals("content://com.selnenex.cncapy.mi.fileprovider/files/update/game.apk", install.getData().toString());
        assertArrayEquals(APK, Files.readAllBytes(new File(dir, "game.apk").toPath()));
    }

    @Test
    public void iniSizeResumesTheDownloadWithARange() throws Exception {
        files.put("/base.ini", "[info]\nsize=4\n".getBytes(StandardCharsets.UTF_8));
        new File(dir).mkdirs();
        // Leaves four bytes on disk so size=4 in base.ini makes the updater ask only for the rest.
        Files.write(new File(dir, "game.apk").toPath(), new byte[]{'a', 'p', 'k', '-'});
        updater("t2", base + "game.apk").start();
        waitFor(() -> !reports("t2").isEmpty());
        assertTrue(requests.contains("/game.apk bytes=4-"));
        assertArrayEquals(APK, Files.readAllBytes(new File(dir, "game.apk").toPath()));
    }

    @Test
    public void failedDownloadFetchesTheFallbackAndAnErrorTheReportUrl() throws Exception {
        // missing.apk has no entry in files, so the server answers 404.
        updater("t3", base + "missing.apk").start();
        waitFor(() -> !reports("t3").isEmpty());
        assertEquals("hnb_wjs_ydnhdnn:ntn:|hnb_wjs_dy=t3|woi_dy=1", reports("t3").get(0));
        assertTrue(new File(dir + "/report/fallback.txt").exists());
        // A failed download must not start the installer.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A null apk URL takes the error path that requests the report URL instead of the fallback
        // file.
        updater("t4", null).start();
        waitFor(() -> !reports("t4").isEmpty());
        assertTrue(requests.contains("/report/-99.txt"));
        assertEquals("hnb_wjs_ydnhdnn:ntn:|hnb_wjs_dy=t4|woi_dy=1", reports("t4").get(0));
    }

    @Test
    public void dialogButtonAndCancelEndTheUpdateReportingOnce() throws Exception {
        ApkUpdater updater = updater("t5", base + "game.apk");
        updater.start();
        // Clicking the negative button and then cancelling must still yield exactly one report
        // line, checked below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        updater.cancel();
        waitFor(() -> updater.downloadTask.getStatus() == AsyncTask.Status.FINISHED);
        // One more idle runs the task's final main-thread callback, which clears progressDialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("hnb_wjs_ydnhdnn:ntn:|hnb_wjs_dy=t5|woi_dy=0"), reports("t5"));
        assertNull(updater.progressDialog);
        assertNull(shadowOf(app).getNextStartedActivity());

        ApkUpdater cancelled = updater("t6", base + "game.apk");
        cancelled.start();
        cancelled.cancel();
        // Cancelling straight after start must also finish the task and leave no dialog or
        // installer.
        waitFor(() -> cancelled.downloadTask.getStatus() == AsyncTask.Status.FINISHED);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cancelled.progressDialog);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launcherDownloadsChecksAndLaunches() throws Exception {
        // The test app's own package is installed, so the launcher can start PLMainActivity for
        // it.
        new GameLauncher(app, "g1", base, "game.bin", app.getPackageName(), dir, GAME_MD5, "k").start();
        waitFor(() -> !reports("g1").isEmpty());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selnenex.sdkhubv2.ui.PLMainActivity", launch.getComponent().getClassName());
        assertEquals(app.getPackageName(), launch.getStringExtra("game-apk-name"));
        assertEquals("1", launch.getStringExtra("new-task"));

        // The wrong checksum closes the dialog without a report or a launch.
        new GameLauncher(app, "g2", base, "game.bin", app.getPackageName(), dir, "0123", "k").start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> !dialog.isShowing());
        assertTrue(reports("g2").isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A package that is not installed closes the dialog and launches nothing.
        new GameLauncher(app, "g3", base, "game.bin", "not.installed", dir, GAME_MD5, "k").start();
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> !missing.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void urlDownloaderReportsAndStopCancels() throws Exception {
        new UrlDownloader(app, "u1", base, "game.bin", dir, GAME_MD5, "k").start();
        waitFor(() -> !reports("u1").isEmpty());
        assertArrayEquals(GAME, Files.readAllBytes(new File(dir, "game.bin").toPath()));

        // A null checksum is passed; the test only checks that stopping mid-request ends the
        // dialog without a report.
        UrlDownloader slow = new UrlDownloader(app, "u2", base, "slow.bin", dir, null, "k");
        slow.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // stop runs while the server still holds the request; release then lets the response
        // arrive after the downloader has stopped.
        slow.stop();
        release.countDown();
        waitFor(() -> !dialog.isShowing());
        assertTrue(reports("u2").isEmpty());
    }
}
