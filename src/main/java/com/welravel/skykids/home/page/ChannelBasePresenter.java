/*
 * Base presenter for a channel page: when the channel changes, it passes the channel's background
 * colour to the view, which also takes errors as an ErrorPresenter.
 */
package com.welravel.skykids.home.page;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.common.error.ErrorPresenter;

class ChannelBasePresenter extends BasePresenter {

    private final ChannelView view;

    ChannelBasePresenter(ChannelView view) {
        this.view = view;
    }

    /**
     * MixPresenter overrides this and calls super first, so the colour is set before its own
     * reload starts.
     */
    void onChannelChanged(Channel channel) {
        view.setPlayerBackgroundColour(channel.getBackgroundColor());
    }

    interface ChannelView extends ErrorPresenter {
        void setPlayerBackgroundColour(int colour);
    }
}
