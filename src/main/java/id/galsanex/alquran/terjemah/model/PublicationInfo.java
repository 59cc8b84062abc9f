/*
 * Serializable record of one catalog publication, passed whole between activities as an intent
 * extra. The constructor fixes the catalog fields. Status, progress, size text and button text
 * change as the list screen starts, advances and ends downloads, and the adapter reads them to
 * draw the row.
 */
package id.galsanex.alquran.terjemah.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Status 0: not downloaded, 7: downloaded; any value between: downloading.
 */
public class PublicationInfo implements Serializable {
    private String mPublicationObjectId;
    private String mPublicationName;
    private String mPublicationDate;
    /**
     * A full URL: the list screen puts the server address in front of the catalog's cover path.
     */
    private String mCoverImage;
    private int mPublicationPagesCount;
    private int mPublicationSlices;
    /**
     * Declared as ArrayList rather than List so the field's type is Serializable while the object
     * travels in an intent.
     */
    private ArrayList<SessionInfo> mSessionInfos;
    private int mStatus;
    /**
     * Percent from 0 to 100 of the current download; it means something only while downloading.
     */
    private int mProgress;
    /**
     * Bytes read over total, as display text, written on the UI thread during a download.
     */
    private String mDownloadPerSize;
    /**
     * Label for the row's main button, kept in step with mStatus by the list screen's setStatus.
     */
    private String mButtonText;

    public PublicationInfo(String objectId, String name, String date, String coverImage, int pagesCount,
                           int slices, ArrayList<SessionInfo> sessionInfos) {
        mPublicationObjectId = objectId;
        mPublicationName = name;
        mPublicationDate = date;
        mCoverImage = coverImage;
        mPublicationPagesCount = pagesCount;
        mPublicationSlices = slices;
        mSessionInfos = sessionInfos;
    }

    public String getPublicationObjectId() {
        return mPublicationObjectId;
    }

    public String getPublicationName() {
        return mPublicationName;
    }

    public String getPublicationDate() {
        return mPublicationDate;
    }

    public String getCoverImage() {
        return mCoverImage;
    }

    public int getPublicationPagesCount() {
        return mPublicationPagesCount;
    }

    /**
     * The number of image slices that make up one page.
     */
    public int getPublicationSlices() {
        return mPublicationSlices;
    }

    public ArrayList<SessionInfo> getSessionInfos() {
        return mSessionInfos;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public String getDownloadPerSize() {
        return mDownloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        mDownloadPerSize = downloadPerSize;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public void setButtonText(String buttonText) {
        mButtonText = buttonText;
    }
}
