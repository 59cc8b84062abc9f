/*
 * Lists publications from a JSON catalog. Each one can be downloaded as a zip and unpacked into
 * its folder under App.getPublicationsDir, deleted, or opened in ViewerActivity. Network work runs
 * on plain threads, and every change to a PublicationInfo or the adapter made from those threads
 * is posted back with runOnUiThread. onItemClick and the start of download already run on the UI
 * thread. When the catalog loads, a publication counts as downloaded when its folder exists, so
 * that folder is the only state kept across launches.
 */
package id.galsanex.alquran.terjemah.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import id.galsanex.alquran.terjemah.App;
import id.galsanex.alquran.terjemah.R;
import id.galsanex.alquran.terjemah.listener.OnItemClickListener;
import id.galsanex.alquran.terjemah.model.PublicationInfo;
import id.galsanex.alquran.terjemah.model.SessionInfo;
import id.galsanex.alquran.terjemah.ui.adapter.PublicationAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The publication list, fetched from the content server at the server_url setting. Status 0: not
 * downloaded, 1: downloading, 7: downloaded.
 */
public class MainActivity extends AppCompatActivity implements OnItemClickListener {
    private PublicationAdapter mAdapter;
    private String mServerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request URL, including those for the catalog, the covers and the zips, is this
        // string with a path appended and no separator added.
        mServerUrl = getString(R.string.server_url);
        mAdapter = new PublicationAdapter();
        mAdapter.setOnItemClickListener(this);
        ListView listView = new ListView(this);
        listView.setAdapter(mAdapter);
        setContentView(listView);
        // The catalog is fetched off the UI thread because Android forbids network access on the
        // main thread; rows appear only once the runnable below runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<PublicationInfo> publicationInfos = loadCatalog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setData(publicationInfos);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (IOException | JSONException e) {
                    // On failure the list stays empty; showToast posts to the UI thread itself, so
                    // calling it from this worker works.
                    showToast(R.string.catalog_failed);
                }
            }
        }).start();
    }

    private List<PublicationInfo> loadCatalog() throws IOException, JSONException {
        Scanner scanner = new Scanner(new URL(mServerUrl + "publications.json").openStream(), "UTF-8");
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // response body as one token.
        JSONArray items = new JSONArray(scanner.useDelimiter("\\A").next());
        scanner.close();
        List<PublicationInfo> publicationInfos = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Every item needs sessions, objectId, name, date, cover, pages and slices; one
            // missing key throws JSONException and the whole catalog fails.
            JSONArray sessions = item.getJSONArray("sessions");
            ArrayList<SessionInfo> sessionInfos = new ArrayList<>();
            for (int j = 0; j < sessions.length(); j++) {
                JSONObject session = sessions.getJSONObject(j);
                // isNull is checked first because getInt throws on a JSON null; isNull is also
                // true for an absent key, which then gives null too.
                sessionInfos.add(new SessionInfo(session.getString("name"),
                        session.isNull("initialPage") ? null : session.getInt("initialPage")));
            }
            PublicationInfo publicationInfo = new PublicationInfo(item.getString("objectId"), item.getString("name"),
                    item.getString("date"), mServerUrl + item.getString("cover"), item.getInt("pages"),
                    item.getInt("slices"), sessionInfos);
            // Status comes from the folder's existence alone, which is why download deletes the
            // folder when it fails.
            setStatus(publicationInfo, getPublicationDir(publicationInfo).exists() ? 7 : 0);
            publicationInfos.add(publicationInfo);
        }
        return publicationInfos;
    }

    @Override
    public void onItemClick(View view, int position, PublicationInfo publicationInfo) {
        // Delete is matched first, by view id, because it shows on downloaded rows, which would
        // otherwise open the viewer; taps on a downloading row (status 1) fall through and do
        // nothing.
        if (view.getId() == R.id.btnDelete) {
            // deleteDir runs here on the UI thread and removes the whole tree before the row is
            // redrawn.
            deleteDir(getPublicationDir(publicationInfo));
            setStatus(publicationInfo, 0);
            mAdapter.notifyDataSetChanged();
        } else if (publicationInfo.getStatus() == 0) {
            download(publicationInfo);
        } else if (publicationInfo.getStatus() == 7) {
            Intent intent = new Intent(this, ViewerActivity.class);
            // The viewer reads the publication from the extra_publication_info key; ThumbsActivity
            // reads the same key.
            intent.putExtra("extra_publication_info", publicationInfo);
            startActivity(intent);
        }
    }

    /**
     * Streams <server_url><objectId>.zip and unpacks it into the publication's folder.
     */
    private void download(final PublicationInfo publicationInfo) {
        // Status 1 is set before the thread starts, so a second tap on this row finds neither 0
        // nor 7 and is ignored.
        setStatus(publicationInfo, 1);
        publicationInfo.setProgress(0);
        mAdapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = getPublicationDir(publicationInfo);
                boolean downloaded = false;
                try {
                    URLConnection connection = new URL(mServerUrl + publicationInfo.getPublicationObjectId() + ".zip").openConnection();
                    // total is widened to long and is the divisor for every percent below; the
                    // size text also shows it as the full size.
                    final long total = connection.getContentLength();
                    // The wrapper counts compressed bytes as ZipInputStream pulls them through
                    // read(byte[], int, int), so progress follows network bytes, not unpacked
                    // size.
                    try (ZipInputStream zip = new ZipInputStream(new FilterInputStream(connection.getInputStream()) {
                        private long mRead;
                        private long mPercent = -1;

                        @Override
                        public int read(byte[] buffer, int offset, int count) throws IOException {
                            int read = super.read(buffer, offset, count);
                            // read is -1 at end of stream, which would otherwise lower the count.
                            mRead += Math.max(read, 0);
                            // the row is refreshed once a percent, not once a read
                            if (mRead * 100 / total != mPercent) {
                                // mPercent starts at -1, so the first read reports 0%; with total
                                // 2,000,000 the next report comes at 20,000 bytes, when
                                // 20,000*100/2,000,000 = 1.
                                mPercent = mRead * 100 / total;
                                showProgress(publicationInfo, mPercent, mRead, total);
                            }
                            return read;
                        }
                    })) {
                        byte[] buffer = new byte[8192];
                        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                            // Entry names are paths relative to the publication folder, such as
                            // tmb/003.jpg or pag/003_2.jpg, so the zip's layout becomes the
                            // folder's layout.
                            File file = new File(dir, entry.getName());
                            if (entry.isDirectory()) {
                                file.mkdirs();
                                continue;
                            }
                            // Parent folders are made here as well, since a file entry may come
                            // before its directory entry or without one.
                            file.getParentFile().mkdirs();
                            try (OutputStream out = new FileOutputStream(file)) {
                                // zip.read returns -1 at the end of the current entry, so this
                                // loop copies exactly one entry before getNextEntry moves on.
                                for (int read = zip.read(buffer); read > 0; read = zip.read(buffer)) {
                                    out.write(buffer, 0, read);
                                }
                            }
                        }
                    }
                    // Reached only when every entry was unpacked without an IOException.
                    downloaded = true;
                } catch (IOException e) {
                    // The partly written folder is removed so the next catalog load shows the
                    // publication as not downloaded.
                    deleteDir(dir);
                    showToast(R.string.download_failed);
                }
                // The final status goes through runOnUiThread too; from a worker thread that
                // queues it after any progress runnables already posted.
                final int status = downloaded ? 7 : 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setStatus(publicationInfo, status);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Called from the download thread; the PublicationInfo fields are written only inside the
     * posted runnable, on the UI thread where the adapter reads them.
     */
    private void showProgress(final PublicationInfo publicationInfo, final long percent, final long read, final long total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                publicationInfo.setProgress((int) percent);
                // formatShortFileSize gives rounded sizes in the device's units, joined as read /
                // total.
                publicationInfo.setDownloadPerSize(Formatter.formatShortFileSize(MainActivity.this, read)
                        + " / " + Formatter.formatShortFileSize(MainActivity.this, total));
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Keeps mButtonText in step with mStatus: 0 gives Download, 7 gives Open, and any other value
     * gives Downloading. Use this rather than PublicationInfo.setStatus directly.
     */
    private void setStatus(PublicationInfo publicationInfo, int status) {
        publicationInfo.setStatus(status);
        publicationInfo.setButtonText(getString(status == 0 ? R.string.download
                : status == 7 ? R.string.open : R.string.downloading));
    }

    /**
     * Works from worker threads, because the toast is shown from a runnable posted to the UI
     * thread.
     */
    private void showToast(final int message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The status check, download and delete all use this path: publications/<objectId> under the
     * app's files folder.
     */
    private static File getPublicationDir(PublicationInfo publicationInfo) {
        return new File(App.getPublicationsDir(), publicationInfo.getPublicationObjectId());
    }

    /**
     * Depth first: children go before their folder because File.delete fails on a non-empty
     * directory; listFiles gives null for a plain file or a missing path, which ends the
     * recursion.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
