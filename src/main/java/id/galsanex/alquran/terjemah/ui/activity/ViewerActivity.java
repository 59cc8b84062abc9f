/*
 * Shows one publication as swipeable pages and optionally shows banner and interstitial ads.
 * onCreate reads the PublicationInfo from the launching intent and hands it to a ViewerAdapter on
 * the pager, and later methods read the same object for the title, the sessions menu and the
 * thumbnail picker. Pages are numbered from 1 while pager items are numbered from 0. A page picked
 * in the thumbnail grid returns through onActivityResult, and a session picked in the dialog goes
 * through navigateToSession. Both paths end in navigateToPage.
 */
package id.galsanex.alquran.terjemah.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import id.galsanex.alquran.terjemah.R;
import id.galsanex.alquran.terjemah.model.PublicationInfo;
import id.galsanex.alquran.terjemah.model.SessionInfo;
import id.galsanex.alquran.terjemah.ui.adapter.ViewerAdapter;
import id.galsanex.alquran.terjemah.ui.components.WebViewPager;

public class ViewerActivity extends AppCompatActivity {

    private WebViewPager mViewPager;
    /**
     * Static, so the threshold read from resources in onCreate stays in effect for later instances
     * in the same process; 10 applies only until interstitials are first enabled.
     */
    private static Integer mPagesBeforeInterstitial = 10;
    private Boolean mUseAdmobBanner = false;
    private Boolean mUseAdmobInterstitial = false;

    /**
     * Page selections since the last interstitial was shown; reset only when an ad is actually
     * displayed.
     */
    private Integer mCountPagesViewed = 0;

    private PublicationInfo mPublicationInfo;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same extra key is used when starting ThumbsActivity in pickPage, so both screens
        // receive the publication under one key.
        mPublicationInfo = (PublicationInfo) getIntent().getSerializableExtra("extra_publication_info");
        setContentView(R.layout.activity_viewer);
        mViewPager = findViewById(R.id.viewpager);
        ViewerAdapter viewerAdapter = new ViewerAdapter(this, mPublicationInfo);
        mViewPager.setAdapter(viewerAdapter);
        getSupportActionBar().setTitle(mPublicationInfo.getPublicationName());
        // The ad switches come from string resources and are on only when the text is "yes" in any
        // letter case, e.g. "YES" or "Yes".
        mUseAdmobBanner = getString(R.string.use_admob_banner).toLowerCase().equals("yes");
        mUseAdmobInterstitial = getString(R.string.use_admob_interstitial).toLowerCase().equals("yes");
        AdView adView = findViewById(R.id.adView);
        if (mUseAdmobBanner) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            // With banners off the ad view is removed from layout rather than left as empty space.
            adView.setVisibility(View.GONE);
        }
        if (mUseAdmobInterstitial) {
            //region interstitial-ads
            mPagesBeforeInterstitial = getResources().getInteger(R.integer.pages_before_interstitial_ad);
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            // Reloads after each close so a fresh ad is pending when the page counter next reaches
            // the threshold.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            // First load starts at once so an ad can be ready by the time the threshold is
            // reached.
            requestNewInterstitial();
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mCountPagesViewed++;
                    // With a threshold of 10, the 10th page change triggers the ad if one is
                    // loaded. If none is loaded, the count keeps rising and every later page
                    // change retries until one shows.
                    if (mCountPagesViewed >= mPagesBeforeInterstitial) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mCountPagesViewed = 0;
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            //endregion
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Enables the up arrow, whose android.R.id.home selection onOptionsItemSelected handles by
        // finishing the activity.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void pickPage() {
        System.gc();
        Intent gridIntent = new Intent(this, ThumbsActivity.class);
        // Request code 0 is not checked in onActivityResult; any OK result carrying a positive
        // "page" extra moves the pager.
        gridIntent.putExtra("extra_publication_info", mPublicationInfo);
        startActivityForResult(gridIntent, 0);
    }

    private void navigateToPage(int page) {
        // Converts the 1-based page number to the pager's 0-based index, e.g. page 5 selects item
        // 4.
        mViewPager.setCurrentItem(page - 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.viewer_menu, menu);
        // The sessions action is added only when the publication has at least one session, so the
        // sessions branch in onOptionsItemSelected only runs in that case.
        if (mPublicationInfo.getSessionInfos() != null && mPublicationInfo.getSessionInfos().size() > 0) {
            MenuItem item = menu.add(0, R.id.sessions, 0, getResources().getString(R.string.sessions));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
            item.setIcon(R.drawable.ic_class_white_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menu_item) {
        // Stays true for every handled item; it becomes false only when the id matches none of the
        // branches.
        boolean onOptionsItemSelected = true;
        if (menu_item.getItemId() == android.R.id.home) {
            finish();
            System.gc();
        } else if (menu_item.getItemId() == R.id.sessions) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.sessions));
            // Dialog entries are built in list order, so the index the dialog reports is also the
            // index into getSessionInfos used by navigateToSession.
            CharSequence[] items = new CharSequence[mPublicationInfo.getSessionInfos().size()];
            for (int i = 0; i < mPublicationInfo.getSessionInfos().size(); i++) {
                SessionInfo sessionInfo = mPublicationInfo.getSessionInfos().get(i);
                items[i] = sessionInfo.getName();
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    navigateToSession(item);
                }
            });
            AlertDialog alertSessions = builder.create();
            alertSessions.show();
        } else if (menu_item.getItemId() == R.id.page_grid) {
            pickPage();
        } else if (menu_item.getItemId() == R.id.about) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else {
            onOptionsItemSelected = false;
        }
        return onOptionsItemSelected;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data.getExtras() != null) {
            int page = data.getExtras().getInt("page");
            // Page values of 0 or below, including an absent "page" extra read as 0, leave the
            // current page unchanged.
            if (page > 0) {
                navigateToPage(page);
            }
        }
    }

    private boolean navigateToSession(int position) {
        boolean result = false;
        SessionInfo sessionInfo = mPublicationInfo.getSessionInfos().get(position);
        // A null session or one with no initial page is skipped, and the method returns false
        // without moving the pager.
        if (sessionInfo != null && sessionInfo.getInitialPage() != null) {
            navigateToPage(sessionInfo.getInitialPage());
            result = true;
        }
        return result;
    }

    private void requestNewInterstitial() {
        // The device id from resources is registered as a test device on every interstitial
        // request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.admob_test_device))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
}
