/*
 * Renders the launcher screen for inspection rather than asserting anything. It reuses
 * MainActivityTest's start and waitUntil helpers, and it needs a content server already listening
 * at server_url, since it starts none.
 */
package id.galsanex.alquran.terjemah.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import id.galsanex.alquran.terjemah.R;
import id.galsanex.alquran.terjemah.model.PublicationInfo;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start under Robolectric: opens the launcher activity against the content
 * server at server_url, prints each row, waits for the covers and saves the screen to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void run() throws Exception {
        // setup() runs create, start and resume, so the catalog thread is already running.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns once rows are laid out or a toast shows, so an empty list after it means the
        // catalog failed.
        final ListView list = MainActivityTest.start(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PublicationInfo info = (PublicationInfo) list.getAdapter().getItem(i);
            System.out.println(info.getPublicationName() + " | " + info.getPublicationDate() + " | " + info.getButtonText());
        }
        if (list.getAdapter().getCount() == 0) {
            System.out.println(ShadowToast.getTextOfLatestToast());
        }
        MainActivityTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the last laid-out row's cover; with no rows lastRow is null and the
                // wait ends at once.
                View lastRow = list.getChildAt(list.getChildCount() - 1);
                return lastRow == null || ((ImageView) lastRow.findViewById(R.id.ivIcon)).getDrawable() != null;
            }
        });
        // lets the covers fade in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw produce real pixels, so the PNG shows the screen as laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist or
        // FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
