package com.jalretor.india.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text view the screens' titles and bars use. */
public class FontTextView extends AppCompatTextView {
    /**
     * Only the XML constructor exists, and it adds nothing to AppCompatTextView.
     */
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
