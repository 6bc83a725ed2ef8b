/*
 * GlassButton variant with a title and a selectable container, inflating view_glass_button. Its
 * title and single-line setting come from indices 6 and 7 of the same GlassButton styleable the
 * base class reads.
 */
package com.welravel.skykids.widget.button;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.R;
import com.welravel.skykids.ViewIds;

public class GlassButtonWithText extends GlassButton {

    @BindView(R.id.glass_button_selected_container)
    ViewGroup selectedContainerViewGroup;
    @BindView(R.id.glass_button_title)
    TextView titleTextView;

    public GlassButtonWithText(Context context) {
        this(context, null);
    }

    public GlassButtonWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlassButtonWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ButterKnife.bind(this);

        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, ViewIds.styleable.GlassButton, 0, 0);
        try {
            // A missing title attribute gives null, which shows as empty text. Single-line
            // defaults to true.
            String title = a.getString(6);
            boolean singleLine = a.getBoolean(7, true);
            titleTextView.setSingleLine(singleLine);
            titleTextView.setText(title);
        } finally {
            a.recycle();
        }
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setIsSelected(boolean selected) {
        // Sets the selected state on the container, which ViewGroup also passes to its children,
        // so state-dependent drawables in it can change.
        selectedContainerViewGroup.setSelected(selected);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_glass_button;
    }
}
