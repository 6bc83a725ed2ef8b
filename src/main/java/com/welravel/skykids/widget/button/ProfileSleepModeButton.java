/*
 * Vertical profile control showing a name, an icon and a sleep-mode state line beneath an inner
 * profile button. setSleepModeEnabled switches the state text, its color and its leading icon
 * together. Clicks are routed to the inner button, not to this layout.
 */
package com.welravel.skykids.widget.button;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.R;

public class ProfileSleepModeButton extends LinearLayout {

    @BindView(R.id.glass_button_icon)
    ImageView iconImageView;
    @BindView(R.id.glass_button_title)
    TextView profileNameTextView;
    @BindView(R.id.button_profile)
    View profileButton;
    @BindView(R.id.textview_profile_sleep_mode_state)
    TextView sleepModeStateTextView;

    public ProfileSleepModeButton(Context context) {
        this(context, null);
    }

    public ProfileSleepModeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileSleepModeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_profile_sleep_mode_button, this);
        ButterKnife.bind(this);
        setOrientation(VERTICAL);
        setClipChildren(false);
    }

    public void setName(String name) {
        profileNameTextView.setText(name);
    }

    public void setIcon(@DrawableRes int resId) {
        iconImageView.setImageResource(resId);
    }

    public void setSleepModeEnabled(boolean enabled) {
        // When on, it shows sleep_mode_on in green with a tick. When off, it shows sleep_mode_off
        // in light red with the sleep-mode-off icon. The zeros leave the other three sides without
        // drawables.
        sleepModeStateTextView.setText(enabled ? R.string.sleep_mode_on : R.string.sleep_mode_off);
        sleepModeStateTextView.setTextColor(getResources().getColor(enabled ? R.color.green : R.color.lightish_red));
        sleepModeStateTextView.setCompoundDrawablesWithIntrinsicBounds(enabled ? R.drawable.icon_green_tick : R.drawable.icon_sleepmode_off, 0, 0, 0);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        profileButton.setClickable(true);
        profileButton.setOnClickListener(listener);
    }
}
