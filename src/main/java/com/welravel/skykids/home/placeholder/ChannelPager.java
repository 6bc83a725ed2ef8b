/*
 * Endless pager of channel placeholder pages. Every page uses one view type, a ChannelImageView
 * bound to its channel. Selecting a page moves the centered flag to the current page, and settle
 * and collectPages start and stop the presenter of each page view.
 */
package com.welravel.skykids.home.placeholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.skykids.widget.InfiniteViewPager;

public class ChannelPager extends InfiniteViewPager<ChannelImageView, Channel> {

    private ChannelImageView currentChannelView;

    public ChannelPager(Context context) {
        this(context, null);
    }

    public ChannelPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getPageType(int position) {
        // There is a single page type, so every view from createView is a ChannelImageView and the
        // casts below hold.
        return 0;
    }

    @Override
    protected View createView(int viewType) {
        return new ChannelImageView(getContext());
    }

    @Override
    protected void bindView(ChannelImageView view, Channel item) {
        view.setChannel(item);
    }

    @Override
    protected void onPageSelected(Channel item) {
        // The previous page is uncentered only if another view is now current, so selecting the
        // same page again does not toggle it off and on.
        if (null != currentChannelView && currentChannelView != getCurrentView()) {
            currentChannelView.setCentered(false);
        }
        currentChannelView = getCurrentView();
        currentChannelView.setCentered(true);
    }

    @Override
    protected void onPageScrolled(int position, int offset, float positionOffset) {

    }

    @Override
    protected void onPageViewAdded(View childView) {

    }

    @Override
    protected void onViewShown(View childView) {

    }

    @Override
    protected void onViewHidden(View childView) {

    }

    public void setScaleAtMediumSizeState(float scale) {
        // Applies the same text compensation to every page view the pager holds.
        for(View view : getViews()) {
            ((ChannelImageView) view).setScaleAtMediumSizeState(scale);
        }
    }

    public void settle() {
        for(View view : getViews()) {
            ((ChannelImageView) view).onStart();
        }
    }

    public void collectPages() {
        for(View view : getViews()) {
            ((ChannelImageView) view).onStop();
        }
    }

}
