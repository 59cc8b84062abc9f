/*
 * WebView subclass that adds no behaviour, with only the constructor that layout inflation calls.
 */
package id.galsanex.alquran.terjemah.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {
    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
