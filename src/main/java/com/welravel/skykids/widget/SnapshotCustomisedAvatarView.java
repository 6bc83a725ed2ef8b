/*
 * Avatar view for the snapshot screen that keeps all of CustomisedAvatarView's behaviour except
 * the body image. That image comes from the screenshot body drawable for the given avatar.
 */
package com.welravel.skykids.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.util.AvatarResources;

public class SnapshotCustomisedAvatarView extends CustomisedAvatarView {
    public SnapshotCustomisedAvatarView(Context context) {
        super(context);
    }

    public SnapshotCustomisedAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapshotCustomisedAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getBodyResource(Avatar avatar) {
        return AvatarResources.getScreenshotBodyDrawable(avatar);
    }
}
