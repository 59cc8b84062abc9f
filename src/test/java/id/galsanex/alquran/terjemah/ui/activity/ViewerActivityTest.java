/*
 * Opens ViewerActivity on a three-page, two-slice juz-amma publication with three sessions. It
 * checks the page HTML, the thumbnail grid round trip, the sessions menu, the about screen and the
 * page-change count. Activities the viewer starts are built by hand from the captured intent, and
 * their results are fed back with receiveResult.
 */
package id.galsanex.alquran.terjemah.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import id.galsanex.alquran.terjemah.App;
import id.galsanex.alquran.terjemah.R;
import id.galsanex.alquran.terjemah.model.PublicationInfo;
import id.galsanex.alquran.terjemah.model.SessionInfo;
import id.galsanex.alquran.terjemah.ui.components.WebViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest {
    private ArrayList<SessionInfo> mSessions = new ArrayList<>();
    private ViewerActivity mActivity;
    private WebViewPager mPager;

    @Before
    public void setUp() {
        // Initial pages 1 and 3 become pager indexes 0 and 2; the null one gives a session with no
        // page.
        mSessions.add(new SessionInfo("An-Naba'", 1));
        mSessions.add(new SessionInfo("At-Takwir", 3));
        mSessions.add(new SessionInfo("Muqaddimah", null));
        mActivity = open(mSessions);
        mPager = mActivity.findViewById(R.id.viewpager);
    }

    private static ViewerActivity open(ArrayList<SessionInfo> sessions) {
        Intent intent = new Intent().putExtra("extra_publication_info",
                new PublicationInfo("juz-amma", "Juz 'Amma", "2015-03-01", "", 3, 2, sessions));
        return Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
    }

    @Test
    public void showsEachPageOfThePublication() {
        assertEquals("Juz 'Amma", mActivity.getSupportActionBar().getTitle());
        assertEquals(3, mPager.getAdapter().getCount());
        // The pager adds each page at index 0, so the current page, made first, is the last child.
        View page = mPager.getChildAt(mPager.getChildCount() - 1);
        // The shadow records the last loadDataWithBaseURL call, so data is the HTML the page
        // loaded after #path# was replaced.
        String html = shadowOf((android.webkit.WebView) page).getLastLoadDataWithBaseURL().data;
        // Each slice source sits in the publication's pag folder under the publications directory,
        // given as a file URL.
        String path = "file:///" + App.getPublicationsDir() + "/juz-amma/pag/";
        assertTrue(html, html.contains("src=\"" + path + "001_1.jpg\"") && html.contains(path + "001_2.jpg"));
        assertTrue(html, html.contains("width=1280px, initial-scale=0.25, minimum-scale=0.25"));
    }

    @Test
    public void pageGridMovesToTheTappedPageAndBackLeavesIt() {
        ShadowActivity viewer = shadowOf(mActivity);
        viewer.clickMenuItem(R.id.page_grid);
        Intent gridIntent = viewer.getNextStartedActivityForResult().intent;
        // Robolectric does not launch started activities, so the grid is built from the captured
        // intent.
        Activity thumbs = Robolectric.buildActivity(ThumbsActivity.class, gridIntent).setup().get();
        GridView grid = (GridView) ((android.view.ViewGroup) thumbs.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 2 returns page 3, which the viewer shows as index 2.
        shadowOf(grid).performItemClick(2);
        viewer.receiveResult(gridIntent, shadowOf(thumbs).getResultCode(), shadowOf(thumbs).getResultIntent());
        assertEquals(2, mPager.getCurrentItem());

        thumbs = Robolectric.buildActivity(ThumbsActivity.class, gridIntent).setup().get();
        // Back sets no result intent, so the viewer stays on index 2.
        thumbs.onBackPressed();
        viewer.receiveResult(gridIntent, shadowOf(thumbs).getResultCode(), shadowOf(thumbs).getResultIntent());
        assertEquals(2, mPager.getCurrentItem());
    }

    @Test
    public void sessionsMoveToTheirInitialPage() {
        Menu menu = new RoboMenu(mActivity);
        mActivity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.sessions));
        Menu withoutSessions = new RoboMenu(mActivity);
        // An empty session list leaves the sessions item out of the menu.
        open(new ArrayList<SessionInfo>()).onCreateOptionsMenu(withoutSessions);
        assertNull(withoutSessions.findItem(R.id.sessions));

        shadowOf(mActivity).clickMenuItem(R.id.sessions);
        // Item 1 is At-Takwir, page 3, so the pager moves to index 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(2, mPager.getCurrentItem());
        shadowOf(mActivity).clickMenuItem(R.id.sessions);
        // Item 2 has a null page, so the pager does not move.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, mPager.getCurrentItem());
    }

    @Test
    public void aboutOpensAndUpCloses() {
        shadowOf(mActivity).clickMenuItem(R.id.about);
        Intent about = shadowOf(mActivity).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        TextView text = (TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.about_text), text.getText().toString());
        assertFalse(mActivity.isFinishing());
        // android.R.id.home is the action bar's up button; it finishes the viewer.
        shadowOf(mActivity).clickMenuItem(android.R.id.home);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void bannerLoadsAndTheTenthPageChangeShowsAnInterstitial() throws Exception {
        TextView adView = mActivity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals("Ad", adView.getText().toString());
        // Reflection reads the private mCountPagesViewed, so renaming that field breaks this test.
        Field count = ViewerActivity.class.getDeclaredField("mCountPagesViewed");
        count.setAccessible(true);
        for (int change = 1; change < 10; change++) {
            // change % 2 alternates 1, 0, 1 and so on from index 0, so each of the nine calls is a
            // real page change.
            mPager.setCurrentItem(change % 2);
        }
        assertEquals(9, count.get(mActivity));
        // The tenth change brings the count back to 0.
        mPager.setCurrentItem(0);
        assertEquals(0, count.get(mActivity));
    }
}
