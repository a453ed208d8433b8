/*
 * Runs the three download flows in order against a local HTTP folder and prints what each one
 * started or reported. Each flow works off the main thread and posts back to the main looper.
 * After each start the test waits until the "tp" log, which Logger.log writes, holds one more
 * line, then reads the intent that flow started.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.tp.apkupdate.ApkUpdater;
import com.tencent.tp.apkupdate.GameLauncher;
import com.tencent.tp.apkupdate.UrlDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the calling shell's part: runs ApkUpdater, GameLauncher and UrlDownloader against the
 * folder examples/www served at example.baseUrl. Run (README): mvn -q test -Dtest=UpdateExample
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateExample {
    /**
     * Expected hex MD5 of game.bin, given to GameLauncher; UrlDownloader below gets null in that
     * place.
     */
    private static final String GAME_MD5 = "84e0d6100d0d7c1c9b39744a9b398d06";

    /**
     * Idles the main looper so posted callbacks run, polling up to 1000 times with 10 ms sleeps,
     * about ten seconds; it returns without failing even if count lines never appear.
     */
    private static void waitForReports(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && ShadowLog.getLogsForTag("tp").size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void update() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = System.getProperty("example.baseUrl", "http://127.0.0.1:8000/");
        String dir = app.getFilesDir() + "/update";

        new ApkUpdater(app, "update-1", base + "base.ini", base + "game.apk", dir,
                "Update,Downloading the new version," + dir + "/report,.fileprovider",
                base + "fallback.txt," + base + "backup.txt," + base + "report/,.txt", "example").start();
        waitForReports(1);
        System.out.println("installer: " + shadowOf(app).getNextStartedActivity().toUri(0));

        new GameLauncher(app, "game-1", base, "game.bin", app.getPackageName(), dir, GAME_MD5, "example").start();
        waitForReports(2);
        System.out.println("launch: " + shadowOf(app).getNextStartedActivity().toUri(0));

        new UrlDownloader(app, "file-1", base, "game.bin", dir + "/files", null, "example").start();
        waitForReports(3);
        ShadowLog.getLogsForTag("tp").forEach(item -> System.out.println("report: " + item.msg));
    }
}
