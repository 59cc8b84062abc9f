/*
 * Supplies the thumbnail grid for one publication, with one cell for each page. Each cell is a
 * fresh ImageView into which Picasso loads the page thumbnail from the publication's "tmb" folder
 * on local storage. Cell size and padding depend on the platform version.
 */
package id.galsanex.alquran.terjemah.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import id.galsanex.alquran.terjemah.App;
import id.galsanex.alquran.terjemah.model.PublicationInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ThumbsAdapter extends BaseAdapter {
    private Map<Integer, Bitmap> cache = new HashMap<>();
    private Context mContext;
    private PublicationInfo mPublicationInfo;

    public ThumbsAdapter(Context c, PublicationInfo publicationInfo) {
        this.mContext = c;
        this.mPublicationInfo = publicationInfo;
    }

    public int getCount() {
        // One cell per publication page; position 0 shows page 1.
        return mPublicationInfo.getPublicationPagesCount();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(mContext);
        // Thumbnails are named by page number zero-padded to at least three digits. Position 4
        // loads "005.jpg", and page 1234 loads "1234.jpg".
        final int pageNumber = position + 1;
        try {
            Picasso.with(mContext)
                    .load(new File(App.getPublicationsDir() +
                            File.separator + mPublicationInfo.getPublicationObjectId() +
                            File.separator + "tmb" +
                            File.separator + String.format("%03d", pageNumber) + ".jpg")).into(imageView);

            // Below Honeycomb a cell is 180 by 262 pixels with 3-pixel padding; otherwise it is
            // 320 by 440 with 8-pixel padding.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                imageView.setLayoutParams(new AbsListView.LayoutParams(180, 262));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(3, 3, 3, 3);
            } else {
                imageView.setLayoutParams(new AbsListView.LayoutParams(320, 440));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(8, 8, 8, 8);
            }
        } catch (Exception e) {
            // A failure while building the request is only logged. The ImageView is still returned
            // so the grid keeps one cell per page.
            e.printStackTrace();
        }
        return imageView;
    }
}
