// Stand-in for the Google Mobile Ads SDK, which no served registry has: a banner that, once
// loaded, shows a plain placeholder text instead of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows fixed text; the SDK requests a real ad.
     */
    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
