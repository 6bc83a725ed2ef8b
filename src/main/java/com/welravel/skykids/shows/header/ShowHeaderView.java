/*
 * Android header widget that inflates its layout and binds its child views with ButterKnife.
 * Outside the layout editor, it gets its presenter from the application's screen manager. The host
 * must forward onStart and onStop to drive the presenter's lifecycle, and the view methods then
 * apply the title, logo, download-button visibility and accessibility text the presenter sends.
 */
package com.welravel.skykids.shows.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.common.image.ImageLoader;
import com.welravel.skykids.widget.button.BounceImageButton;

import rx.Observable;

public class ShowHeaderView extends FrameLayout implements ShowHeaderPresenter.ShowHeaderPresenterView
{
    private ShowHeaderPresenter presenter;
    @BindView(R.id.textview_show_title)
    TextView showTextView;
    @BindView(R.id.imageview_channel_logo)
    ImageView channelLogoImageView;
    @BindView(R.id.button_download)
    BounceImageButton downloadButton;

    public ShowHeaderView(Context context)
    {
        this(context, null);
    }

    public ShowHeaderView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ShowHeaderView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_show_header, this, true);
        ButterKnife.bind(this);

        // In edit mode the presenter stays null, and onStart and onStop assume it was created.
        if (!isInEditMode())
        {
            presenter = SkyKidsApplication.from(context).getScreenManager().createShowHeader(this);
        }
    }

    public void onStart()
    {
        presenter.onLifecycleStart();
    }

    public void onStop()
    {
        presenter.onLifecycleStop();
    }

    @Override
    public Observable<Void> downloadClicks()
    {
        // RxBinding's click stream sets the button's click listener while it is subscribed.
        return com.jakewharton.rxbinding.view.RxView.clicks(downloadButton);
    }

    @Override
    public void showDownloadButton()
    {
        downloadButton.setVisibility(VISIBLE);
    }

    @Override
    public void hideDownloadButton()
    {
        // INVISIBLE keeps the button's space in the layout, so hiding it does not shift the
        // header.
        downloadButton.setVisibility(INVISIBLE);
    }

    @Override
    public void setShowTitle(String title)
    {
        showTextView.setText(title);
    }

    @Override
    public void setChannelLogoUrl(String url)
    {
        // A null or empty URL leaves the previous logo in place rather than clearing it.
        if (!TextUtils.isEmpty(url))
        {
            ImageLoader.loadUrl(getContext(), url, Bitmap.Config.ARGB_8888, channelLogoImageView);
        }
    }

    @Override
    public void setContentDescriptions(String channelName, String showTitle)
    {
        // The button's description joins the formatted button label and the hint with a comma. The
        // title's description wraps "channel, title" in the heading label.
        downloadButton.setContentDescription(getResources().getString(R.string.general_button_accessibility,
                getResources().getString(R.string.show_save_episodes_button_accessiblity))
                + ", " + getResources().getString(R.string.show_save_episodes_hint_accessiblity));

        showTextView.setContentDescription(getResources().getString(R.string.general_heading_accessibility, channelName + ", " + showTitle));
    }
}
