/*
 * An EditText that applies the Source Sans Pro bold typeface from FontUtil in every constructor.
 */
package com.ixtadex.trendingapps.vehicleinfo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.ixtadex.trendingapps.vehicleinfo.utils.FontUtil;

public class SourceSansProBoldEditText extends AppCompatEditText {
    public SourceSansProBoldEditText(Context context) {
        super(context);
        // Set after super returns, so it replaces any typeface the superclass applied from XML
        // attributes; each constructor repeats this so every creation path gets the bold face.
        this.setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }

    public SourceSansProBoldEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }

    public SourceSansProBoldEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }
}
