/*
 * RelativeLayout that inflates its own background layout and shows one image loaded from a URL.
 * All three constructors run the three-argument one, so inflation and view binding happen on every
 * path. setBackgroundImageUrl loads the image with a placeholder drawable.
 */
package com.welravel.skykids.shows;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.R;
import com.welravel.skykids.common.image.ImageLoader;

public class ShowVideoBackgroundView extends RelativeLayout {

    @BindView(R.id.imageview_content)
    ImageView contentImageView;

    public ShowVideoBackgroundView(Context context) {
        this(context, null);
    }

    public ShowVideoBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowVideoBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the children, and bind must come after it so
        // contentImageView is found.
        LayoutInflater.from(getContext()).inflate(R.layout.view_show_video_background, this);
        ButterKnife.bind(this);
    }

    public void setBackgroundImageUrl(String contentImageUrl) {
        // RGB_565 stores 2 bytes per pixel and no alpha, half the size of ARGB_8888.
        ImageLoader.loadUrlWithPlaceholder(getContext(),
                contentImageUrl,
                Bitmap.Config.RGB_565,
                R.drawable.empty_data_set_large,
                contentImageView);
    }
}
