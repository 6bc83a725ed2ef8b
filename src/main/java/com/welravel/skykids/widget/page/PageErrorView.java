/*
 * Shows a page-level error message with a retry button. The constructor builds a bold span from
 * the bold font asset, inflates view_feed_error, binds the button and text, and gives the button a
 * spoken label. setErrorModel turns an ErrorModel into a string resource and renders it as HTML
 * with links, and retryClicks lets callers observe the button.
 */
package com.welravel.skykids.widget.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.R;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.util.text.HtmlLinks;
import com.welravel.skykids.util.text.HyperlinkHandler;
import com.welravel.skykids.util.text.UnderlinedTypefaceSpan;
import com.welravel.skykids.widget.button.BounceImageButton;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class PageErrorView extends LinearLayout {

    @BindView(R.id.imagebutton_error_retry) BounceImageButton retryView;
    @BindView(R.id.textview_error_message) TextView messageView;

    /**
     * Built once per view and reused for every message passed to setErrorModel.
     */
    private final UnderlinedTypefaceSpan boldFont;

    public PageErrorView(Context context) {
        this(context, null);
    }

    public PageErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boldFont = new UnderlinedTypefaceSpan(TypefaceUtils.load(getContext().getAssets(), getContext().getString(R.string.font_bold)));
        LayoutInflater.from(context).inflate(R.layout.view_feed_error, this);
        ButterKnife.bind(this);
        setOrientation(VERTICAL);

        retryView.setContentDescription(
                getResources().getString(R.string.general_button_accessibility, getResources().getString(R.string.error_generic_button_retry))
        );
    }

    public rx.Observable<Void> retryClicks() {
        // RxView.clicks installs its own click listener on the button when subscribed, replacing
        // any listener set on it directly.
        return com.jakewharton.rxbinding.view.RxView.clicks(retryView);
    }

    public void setErrorModel(ErrorModel error) {
        // A short body resource wins when present; otherwise the full body resource is formatted
        // with the model's arguments.
        String message = error.hasShortBody() ? getResources().getString(error.getShortBody(getContext())) : getResources().getString(error.getBody(getContext()), error.getBodyArguments());
        HtmlLinks.setHtmlWithSpan(message, messageView, new HyperlinkHandler(getContext()), boldFont);
    }
}
