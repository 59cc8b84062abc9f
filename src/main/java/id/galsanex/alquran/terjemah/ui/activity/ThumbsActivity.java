/*
 * Builds a grid in code from the publication in extra_publication_info, with ThumbsAdapter
 * supplying one cell per page; ViewerActivity starts it for a result.
 */
package id.galsanex.alquran.terjemah.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import id.galsanex.alquran.terjemah.model.PublicationInfo;
import id.galsanex.alquran.terjemah.ui.adapter.ThumbsAdapter;

/**
 * The grid of page thumbnails. A tap returns RESULT_OK with the page (from 1) as the int extra
 * "page"; back returns nothing.
 */
public class ThumbsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PublicationInfo publicationInfo = (PublicationInfo) getIntent().getSerializableExtra("extra_publication_info");
        GridView gridView = new GridView(this);
        gridView.setNumColumns(GridView.AUTO_FIT);
        // Column width is in pixels; with AUTO_FIT a 1080-pixel-wide grid holds three 320-pixel
        // columns.
        gridView.setColumnWidth(320);
        gridView.setAdapter(new ThumbsAdapter(this, publicationInfo));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions start at 0 and pages at 1, so position 2 returns page 3.
                setResult(RESULT_OK, new Intent().putExtra("page", position + 1));
                finish();
            }
        });
        setContentView(gridView);
    }
}
