/*
 * Assigns every view that VideoPageView declares with @BindView, after
 * AbstractPageView_ViewBinding has bound the parent's fields, and clears them again on unbind.
 * Each lookup fails with the quoted field name if the view is missing from the layout, and the
 * typed lookups also fail if the view has another class. unbind clears the target reference before
 * nulling the fields, so a second call throws IllegalStateException. The parent's bindings are
 * released last.
 */
package com.welravel.skykids.home.page;

import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.page.LabelHeaderView;
import com.welravel.skykids.widget.page.PageEmptyView;
import com.welravel.skykids.widget.page.PageErrorView;

public class VideoPageView_ViewBinding extends AbstractPageView_ViewBinding {
    /**
     * Kept so that unbind reaches the same instance. Subclass bindings such as
     * MixPageView_ViewBinding keep their own typed reference to it.
     */
    private VideoPageView target;

    public VideoPageView_ViewBinding(VideoPageView target, View view) {
        super(target, view);
        this.target = target;
        target.labelHeaderViewGroup = Utils.findRequiredViewAsType(view, R.id.viewgroup_label_header, "field 'labelHeaderViewGroup'", ViewGroup.class);
        target.labelHeaderView = Utils.findRequiredViewAsType(view, R.id.view_label_header, "field 'labelHeaderView'", LabelHeaderView.class);
        target.playerBackgroundViewGroup = Utils.findRequiredViewAsType(view, R.id.viewgroup_player_background, "field 'playerBackgroundViewGroup'", ViewGroup.class);
        target.playerBackgroundView = Utils.findRequiredView(view, R.id.view_player_background, "field 'playerBackgroundView'");
        target.headerShadowView = Utils.findRequiredView(view, R.id.header_shadow, "field 'headerShadowView'");
        target.pageErrorView = Utils.findRequiredViewAsType(view, R.id.errorview_feed, "field 'pageErrorView'", PageErrorView.class);
        target.pageEmptyView = Utils.findRequiredViewAsType(view, R.id.feedemptyview, "field 'pageEmptyView'", PageEmptyView.class);
    }

    @Override
    public void unbind() {
        VideoPageView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.labelHeaderViewGroup = null;
        target.labelHeaderView = null;
        target.playerBackgroundViewGroup = null;
        target.playerBackgroundView = null;
        target.headerShadowView = null;
        target.pageErrorView = null;
        target.pageEmptyView = null;
        super.unbind();
    }
}
