/*
 * Holds the running Application in a static field from onCreate, so static code such as
 * getPublicationsDir can reach the app's private files folder.
 */
package id.galsanex.alquran.terjemah;

import android.app.Application;

import java.io.File;

public class App extends Application {
    private static App sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * Each downloaded publication lives in its objectId folder here: tmb/ holds the page
     * thumbnails, pag/ the page slices.
     */
    public static File getPublicationsDir() {
        return new File(sInstance.getFilesDir(), "publications");
    }
}
