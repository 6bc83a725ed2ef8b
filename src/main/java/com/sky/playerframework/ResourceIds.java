/*
 * Gathers view IDs and subtitle styling attribute constants from R into two nested holder classes,
 * so other code can refer to them through fixed names in this package. Each field copies the
 * matching R value when the class is initialised.
 */
package com.sky.playerframework;

public final class ResourceIds {

    /**
     * IDs of the diagnostic text views, status panel and subtitle view, mirrored one-to-one from
     * R.id.
     */
    public static final class ViewIds {
        public static final int diagnostic_buffer_text = R.id.diagnostic_buffer_text;
        public static final int diagnostic_text = R.id.diagnostic_text;
        public static final int status_panel = R.id.status_panel;
        public static final int subtitle_view = R.id.subtitle_view;
    }

    /**
     * Index constants for the Player styleable's subtitle attributes: bottom alignment, colours,
     * text height, padding, typeface and window margins.
     */
    public static final class PlayerStyleable {
        public static final int Player_spfSubtitleAlignToBottomOfPlayer = R.styleable.Player_spfSubtitleAlignToBottomOfPlayer;
        public static final int Player_spfSubtitleBackgroundColor = R.styleable.Player_spfSubtitleBackgroundColor;
        public static final int Player_spfSubtitleTextColor = R.styleable.Player_spfSubtitleTextColor;
        public static final int Player_spfSubtitleTextHeight = R.styleable.Player_spfSubtitleTextHeight;
        public static final int Player_spfSubtitleTextPaddingBottom = R.styleable.Player_spfSubtitleTextPaddingBottom;
        public static final int Player_spfSubtitleTextPaddingTop = R.styleable.Player_spfSubtitleTextPaddingTop;
        public static final int Player_spfSubtitleTypefaceFamily = R.styleable.Player_spfSubtitleTypefaceFamily;
        public static final int Player_spfSubtitleWindowMarginBottom = R.styleable.Player_spfSubtitleWindowMarginBottom;
        public static final int Player_spfSubtitleWindowMarginLeft = R.styleable.Player_spfSubtitleWindowMarginLeft;
        public static final int Player_spfSubtitleWindowMarginRight = R.styleable.Player_spfSubtitleWindowMarginRight;
        public static final int Player_spfSubtitleWindowMarginTop = R.styleable.Player_spfSubtitleWindowMarginTop;
        /**
         * Array form of the styleable; the Player_ indices above select entries from it when
         * styled attributes are read.
         */
        public static final int[] Player = R.styleable.Player;
    }
}
