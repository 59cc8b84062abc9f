/*
 * Looks up each of PublicationAdapter.ViewHolder's seven views by id in the row view and assigns
 * it to the matching holder field. ButterKnife.bind in the holder's constructor drives these
 * calls, and unbind detaches every field again.
 */
package id.galsanex.alquran.terjemah.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import id.galsanex.alquran.terjemah.R;

public class PublicationAdapter$ViewHolder$$ViewBinder<T extends PublicationAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each lookup is required: when an id is absent from the row layout, the lookup fails and
        // names the quoted field. The found view is then cast to the field's declared type.
        view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivIcon'");
        target.ivIcon = finder.castView(view, R.id.ivIcon, "field 'ivIcon'");
        view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tvPublicationDate, "field 'tvPublicationDate'");
        target.tvPublicationDate = finder.castView(view, R.id.tvPublicationDate, "field 'tvPublicationDate'");
        view = finder.findRequiredView(source, R.id.btnDownload, "field 'btnDownload'");
        target.btnDownload = finder.castView(view, R.id.btnDownload, "field 'btnDownload'");
        view = finder.findRequiredView(source, R.id.tvDownloadPerSize, "field 'tvDownloadPerSize'");
        target.tvDownloadPerSize = finder.castView(view, R.id.tvDownloadPerSize, "field 'tvDownloadPerSize'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.btnDelete, "field 'btnDelete'");
        target.btnDelete = finder.castView(view, R.id.btnDelete, "field 'btnDelete'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field leaves the holder holding no references to the row's views.
        target.ivIcon = null;
        target.tvName = null;
        target.tvPublicationDate = null;
        target.btnDownload = null;
        target.tvDownloadPerSize = null;
        target.progressBar = null;
        target.btnDelete = null;
    }
}
