/*
 * Backs a list of downloadable publications, one row per PublicationInfo. setData replaces the
 * rows, and getView fills a recycled or newly inflated row from the entry at its position. Each
 * row's status decides whether download progress and the delete button are shown. Clicks on both
 * row buttons go to the single registered OnItemClickListener.
 */
package id.galsanex.alquran.terjemah.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import id.galsanex.alquran.terjemah.R;
import id.galsanex.alquran.terjemah.listener.OnItemClickListener;
import id.galsanex.alquran.terjemah.model.PublicationInfo;

import java.util.ArrayList;
import java.util.List;

public class PublicationAdapter extends BaseAdapter {
    /**
     * The adapter keeps its own list; setData copies the given entries into it, so later changes
     * to the caller's list do not reach the adapter.
     */
    private List<PublicationInfo> mPublicationInfos = new ArrayList<>();
    private OnItemClickListener mListener;

    public void setData(List<PublicationInfo> publicationInfos) {
        // Observers are not notified here, so the list view refreshes only when
        // notifyDataSetChanged is called on this adapter.
        mPublicationInfos.clear();
        mPublicationInfos.addAll(publicationInfos);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    @Override
    public int getCount() {
        return mPublicationInfos.size();
    }

    @Override
    public PublicationInfo getItem(int position) {
        return mPublicationInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids shift whenever setData changes the list
        // order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled row is offered, and the holder stored in the
        // row's tag lets recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publication, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PublicationInfo publicationInfo = mPublicationInfos.get(position);
        holder.tvName.setText(publicationInfo.getPublicationName());
        holder.tvDownloadPerSize.setText(publicationInfo.getDownloadPerSize());
        holder.tvPublicationDate.setText(publicationInfo.getPublicationDate());
        holder.progressBar.setProgress(publicationInfo.getProgress());
        holder.btnDownload.setText(publicationInfo.getButtonText());

        // status 7: downloaded, status 0: not downloaded yet
        if (publicationInfo != null && (publicationInfo.getStatus() == 7 || publicationInfo.getStatus() == 0)) {
            // Both visibility branches set every affected view. A recycled row that last showed a
            // downloading item must not keep its progress bar when it shows a finished one.
            holder.progressBar.setVisibility(View.GONE);
            holder.tvDownloadPerSize.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.tvDownloadPerSize.setVisibility(View.VISIBLE);
        }

        // Only status 7 shows the delete button; every other status hides it.
        if (publicationInfo != null && publicationInfo.getStatus() == 7)
            holder.btnDelete.setVisibility(View.VISIBLE);
        else
            holder.btnDelete.setVisibility(View.GONE);

        Picasso.with(parent.getContext()).load(publicationInfo.getCoverImage()).into(holder.ivIcon);

        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The download and delete buttons pass the same position and item, so the
                    // listener must tell them apart by the clicked view v.
                    mListener.onItemClick(v, position, publicationInfo);
                }
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position, publicationInfo);
                }
            }
        });

        return convertView;
    }

    public static final class ViewHolder {
        @Bind(R.id.ivIcon)
        public ImageView ivIcon;
        @Bind(R.id.tvName)
        public TextView tvName;
        @Bind(R.id.tvPublicationDate)
        public TextView tvPublicationDate;
        @Bind(R.id.btnDownload)
        public Button btnDownload;
        @Bind(R.id.tvDownloadPerSize)
        public TextView tvDownloadPerSize;
        @Bind(R.id.progressBar)
        public ProgressBar progressBar;
        @Bind(R.id.btnDelete)
        public Button btnDelete;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
