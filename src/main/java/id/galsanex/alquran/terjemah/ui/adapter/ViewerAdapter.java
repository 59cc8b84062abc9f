/*
 * Builds each pager page as a WebView showing HTML that HTMLCreator generates for that page
 * number. The HTML is rewritten so that a page laid out 1280 pixels wide fits the screen width.
 * Screen-size placeholders and the folder holding the publication's page files are filled in. The
 * inflated page view itself is the pager's item key, which is created in instantiateItem, matched
 * in isViewFromObject and removed in destroyItem.
 */
package id.galsanex.alquran.terjemah.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import id.galsanex.alquran.terjemah.App;
import id.galsanex.alquran.terjemah.R;
import id.galsanex.alquran.terjemah.model.PublicationInfo;
import id.galsanex.alquran.terjemah.ui.components.ExtendedWebView;
import id.galsanex.alquran.terjemah.util.HTMLCreator;

import java.io.File;
import java.text.DecimalFormat;

public class ViewerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private PublicationInfo mPublicationInfo;

    public ViewerAdapter(Context context, PublicationInfo publicationInfo) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mPublicationInfo = publicationInfo;
    }

    @Override
    public int getCount() {
        return mPublicationInfo.getPublicationPagesCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as the key, so plain equality identifies the page's
        // view.
        return view.equals(object);
    }

    public int getDeviceScreenWidth() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    public int getDeviceScreenHeight() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        final View view = mInflater.inflate(R.layout.page, null);

        ExtendedWebView webView = view.findViewById(R.id.webview);

        float width = getDeviceScreenWidth();
        float height = getDeviceScreenHeight();

        // The pager position is 0-based and HTMLCreator is given the 1-based page, e.g. position 0
        // builds page 1.
        int realPage = position + 1;

        String data = HTMLCreator.createHTML(realPage, mPublicationInfo.getPublicationSlices());

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());

        // The same fit-to-width ratio is applied as a WebView percentage, e.g. a 720-pixel-wide
        // screen gives 56.
        webView.setInitialScale(this.getScale());

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // With no HTML the page stays empty but is still added to the container, so the pager
        // keeps its item count.
        if (data != null) {
            // scale the page, laid out for a 1280px wide viewport, to the screen width
            float userScale = width / 1280.0F;
            // For a 720-pixel screen the ratio 0.5625 is formatted as "0.56". Locales that write a
            // comma decimal separator would give "0,56", so the comma is replaced to keep the
            // viewport value valid.
            DecimalFormat newFormat = new DecimalFormat("0.00");
            String initialScale = "initial-scale=" + newFormat.format(userScale).replaceAll(",", ".");
            String minimalScale = "minimum-scale=" + newFormat.format(userScale).replaceAll(",", ".");
            // replaceAll treats these patterns as regular expressions, but none of their
            // characters has a special meaning there, so each matches literally.
            data = data.replaceAll("initial-scale=1", initialScale);
            data = data.replaceAll("minimum-scale=1", minimalScale);
            data = data.replaceAll("width=device-width", "width=1280px");

            data = data.replaceAll("#width#", "" + width);
            data = data.replaceAll("#height#", "" + height);
            // The path placeholder becomes a file URL ending in the publication's "pag" folder and
            // a trailing separator, so the HTML can append file names to it.
            data = data.replaceAll("#path#", "file:///" + App.getPublicationsDir()
                    + File.separator + mPublicationInfo.getPublicationObjectId()
                    + File.separator + "pag" + File.separator);
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }

        // Adding the page before returning it is required; the pager expects instantiateItem to
        // have placed the view in the container.
        container.addView(view, 0);
        return view;
    }

    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    private int getScale() {
        int width = getDeviceScreenWidth();
        // The ratio is scaled to a percentage and truncated, not rounded, e.g. 1080 / 1280 × 100 =
        // 84.375 gives 84.
        Double val = new Double(width) / new Double(1280.0);
        val = val * 100d;
        return val.intValue();
    }
}
