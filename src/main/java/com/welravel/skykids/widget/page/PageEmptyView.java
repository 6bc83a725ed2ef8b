/*
 * Shows an icon and a message for a page with no content, inflated from view_feed_empty by every
 * constructor chain. Both are set by resource id, so callers pass string and drawable resources
 * rather than text or bitmaps.
 */
package com.welravel.skykids.widget.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.R;

public class PageEmptyView extends LinearLayout {

    @BindView(R.id.textview_empty_message)
    TextView messageTextView;
    @BindView(R.id.imageview_empty_icon)
    ImageView iconImageView;

    public PageEmptyView(Context context) {
        this(context, null);
    }

    public PageEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a non-null root, the two-argument inflate attaches the inflated views to this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.view_feed_empty, this);
        ButterKnife.bind(this);
    }

    public void setMessage(int resId) {
        messageTextView.setText(resId);
    }

    public void setIcon(int resId) {
        iconImageView.setImageResource(resId);
    }
}
