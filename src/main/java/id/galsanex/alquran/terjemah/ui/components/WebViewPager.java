/*
 * ViewPager subclass that adds no behaviour, with only the constructor that layout inflation
 * calls.
 */
package id.galsanex.alquran.terjemah.ui.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class WebViewPager extends ViewPager {
    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
