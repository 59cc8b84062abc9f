/*
 * Drives MainActivity end to end under Robolectric against a local HttpServer on port 8080 of
 * localhost, which server_url is expected to name. The server serves the files in stubs/server.
 * Each test starts its own server and list. Worker threads run for real while the helpers pump the
 * main looper, so UI updates posted from those threads land.
 */
package id.galsanex.alquran.terjemah.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import id.galsanex.alquran.terjemah.App;
import id.galsanex.alquran.terjemah.R;
import id.galsanex.alquran.terjemah.model.PublicationInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the list against the content server's stand-in files, served on the server_url port.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Relative path, resolved against the working directory; it must hold publications.json and
     * the zips the catalog names.
     */
    private static final File SERVER_FILES = new File("stubs/server");
    private HttpServer mServer;
    private MainActivity mActivity;
    private ListView mList;

    @After
    public void stopServer() {
        // stop(0) frees port 8080 at once so the next test can bind it.
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    private void serve(final File root) throws IOException {
        // A backlog of 0 uses the system default.
        mServer = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The request path maps straight onto root, so /publications.json serves
                // root/publications.json.
                File file = new File(root, exchange.getRequestURI().getPath());
                // A missing file gets 404 with length -1, meaning no body, so the app's request
                // for it fails with an IOException.
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? file.length() : -1);
                if (file.isFile()) {
                    Files.copy(file.toPath(), exchange.getResponseBody());
                }
                exchange.close();
            }
        });
        mServer.start();
    }

    /**
     * Runs the main looper and its clock until the condition holds, for ten seconds at most.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms give the ten seconds; the real sleep lets worker threads progress,
        // and idleFor runs what they posted with runOnUiThread.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // One more check, so a condition met on the last round passes and one never met fails with
        // "timed out".
        assertTrue("timed out", condition.call());
    }

    static ListView start(MainActivity activity) throws Exception {
        // The content frame's first child is the ListView that MainActivity passes to
        // setContentView.
        final ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A toast also ends the wait, so a failed catalog returns quickly with an empty
                // list instead of timing out.
                return list.getChildCount() > 0 || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return list;
    }

    private void startList() throws Exception {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mList = start(mActivity);
    }

    /**
     * Reads status straight from the adapter's items, which the UI thread updates through
     * setStatus.
     */
    private void waitForStatus(final int position, final int status) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((PublicationInfo) mList.getAdapter().getItem(position)).getStatus() == status;
            }
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachPublicationFromTheServer() throws Exception {
        serve(SERVER_FILES);
        startList();
        // The served catalog lists juz-amma first and yasin second; these checks read the second
        // row, which is not downloaded.
        assertEquals(2, mList.getAdapter().getCount());
        final View row = mList.getChildAt(1);
        assertEquals("Surah Yasin", text(row, R.id.tvName));
        assertEquals("2015-05-20", text(row, R.id.tvPublicationDate));
        assertEquals("Download", text(row, R.id.btnDownload));
        assertEquals(View.GONE, row.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvDownloadPerSize).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btnDelete).getVisibility());
        // Covers load asynchronously, so the icon is waited for rather than checked at once.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) row.findViewById(R.id.ivIcon)).getDrawable() != null;
            }
        });
    }

    @Test
    public void downloadShowsProgressThenUnpacksThePublication() throws Exception {
        serve(SERVER_FILES);
        startList();
        // download sets status 1 on the UI thread before its thread starts, so the row built next
        // already shows Downloading and a progress bar.
        mList.getChildAt(0).findViewById(R.id.btnDownload).performClick();
        // getView with a null convertView builds a fresh row from current data, since the listed
        // child may not be redrawn yet.
        View row = mList.getAdapter().getView(0, null, mList);
        assertEquals("Downloading…", text(row, R.id.btnDownload));
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressBar).getVisibility());
        // Status 7 comes only after every zip entry is written.
        waitForStatus(0, 7);
        row = mList.getAdapter().getView(0, null, mList);
        assertEquals("Open", text(row, R.id.btnDownload));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnDelete).getVisibility());
        File dir = new File(App.getPublicationsDir(), "juz-amma");
        assertTrue(new File(dir, "tmb/003.jpg").isFile());
        assertTrue(new File(dir, "pag/003_2.jpg").isFile());
    }

    @Test
    public void downloadedRowOpensTheViewer() throws Exception {
        // Making the folder before startList makes the catalog load mark yasin as downloaded
        // (status 7), so the tap opens the viewer.
        assertTrue(new File(App.getPublicationsDir(), "yasin").mkdirs());
        serve(SERVER_FILES);
        startList();
        mList.getChildAt(1).findViewById(R.id.btnDownload).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), intent.getComponent().getClassName());
        PublicationInfo publicationInfo = (PublicationInfo) intent.getSerializableExtra("extra_publication_info");
        assertEquals("yasin", publicationInfo.getPublicationObjectId());
    }

    @Test
    public void deleteRemovesTheFolderAndOffersTheDownloadAgain() throws Exception {
        File dir = new File(App.getPublicationsDir(), "yasin/pag");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "001_1.jpg").createNewFile());
        serve(SERVER_FILES);
        startList();
        mList.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        // deleteDir removes the whole yasin tree, including the non-empty pag folder and the file
        // in it.
        assertFalse(dir.getParentFile().exists());
        View row = mList.getAdapter().getView(1, null, mList);
        assertEquals("Download", text(row, R.id.btnDownload));
        assertEquals(View.GONE, row.findViewById(R.id.btnDelete).getVisibility());
    }

    @Test
    public void unreachableServerOrMissingZipShowsAToast() throws Exception {
        // No server is running yet, so the catalog request fails and the toast ends start's wait.
        startList();
        assertEquals(mActivity.getString(R.string.catalog_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mList.getAdapter().getCount());

        File root = Files.createTempDirectory("catalog").toFile();
        Files.copy(new File(SERVER_FILES, "publications.json").toPath(), new File(root, "publications.json").toPath());
        serve(root);
        // Cleared so the earlier catalog toast neither ends the next start early nor satisfies the
        // check below.
        ShadowToast.reset();
        startList();
        mList.getChildAt(0).findViewById(R.id.btnDownload).performClick();
        // Status passes through 1, so seeing 0 again means the download thread has finished
        // failing.
        waitForStatus(0, 0);
        assertEquals(mActivity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // The failed download's folder is gone.
        assertFalse(new File(App.getPublicationsDir(), "juz-amma").exists());
    }
}
