/*
 * A frame layout holding a title label and a separate shadow view, inflated from
 * view_label_header. Both shorter constructors reach the three-argument one, which inflates and
 * binds, so the fields are ready in every case. Callers then set the title, label background,
 * label visibility and vertical shift, and shadow visibility independently.
 */
package com.welravel.skykids.widget.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.R;

public class LabelHeaderView extends FrameLayout {

    @BindView(R.id.textview_title) TextView labelTextView;
    @BindView(R.id.view_shadow) View shadowView;

    public LabelHeaderView(Context context) {
        this(context, null);
    }

    public LabelHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the inflated layout a child of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_label_header, this, true);
        ButterKnife.bind(this);
    }

    public void setTitle(String title) {
        labelTextView.setText(title);
        // Screen readers hear the title wrapped first in the episodes-append string and then in
        // the heading string, not the bare visible text.
        labelTextView.setContentDescription(
            getResources().getString(R.string.general_heading_accessibility, getResources().getString(R.string.general_append_episodes_accessibility, title))
        );
    }

    public String getTitle() {
        return labelTextView.getText().toString();
    }

    public void setTabBackgroundResource(int resId) {
        labelTextView.setBackgroundResource(resId);
    }

    public void setLabelVisible(boolean visible) {
        labelTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setShadowVisible(boolean visible) {
        shadowView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLabelTranslationY(int offset) {
        labelTextView.setTranslationY(offset);
    }
}
