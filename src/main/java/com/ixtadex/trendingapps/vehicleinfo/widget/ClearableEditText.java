/*
 * An EditText that shows a clear icon at its right edge while it holds text, and empties itself
 * when a touch ends over that icon. Every constructor calls manageDrawable, which installs a touch
 * listener and a text watcher; both call setDrawable so the icon follows whether any text is
 * present.
 */
package com.ixtadex.trendingapps.vehicleinfo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.ixtadex.trendingapps.vehicleinfo.R;

public class ClearableEditText extends AppCompatEditText {
    /**
     * Loaded in a field initializer, which runs after the superclass constructor returns and
     * before manageDrawable, so the listeners find it already set.
     */
    public Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_close_gray);

    public ClearableEditText(Context context) {
        super(context);
        manageDrawable();
    }

    public ClearableEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        manageDrawable();
    }

    public ClearableEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        manageDrawable();
    }

    private void manageDrawable() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        setDrawable();
        setOnTouchListener(new OnTouchListener() {
            final ClearableEditText editText = ClearableEditText.this;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Index 2 is the right compound drawable; when setDrawable has removed it, the
                // text is empty and the touch is ignored.
                if (editText.getCompoundDrawables()[2] == null)
                    return false;

                if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                    return false;

                // Hit test on the icon strip: with width 400, right padding 16 and an icon 24
                // wide, only x above 360 clears. Returning false lets the EditText still handle
                // the touch as usual.
                if (motionEvent.getX() > editText.getWidth() - editText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    editText.setText("");
                    setDrawable();
                }

                return false;
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setDrawable();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void setDrawable() {
        if (getText() == null || getText().toString().equals("") || getText().toString().length() == 0) {
            setCompoundDrawables(null, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        }
    }
}
