/*
 * Reports a list tap: the tapped view, row position and row's publication.
 */
package id.galsanex.alquran.terjemah.listener;

import android.view.View;

import id.galsanex.alquran.terjemah.model.PublicationInfo;

public interface OnItemClickListener {
    void onItemClick(View view, int position, PublicationInfo publicationInfo);
}
