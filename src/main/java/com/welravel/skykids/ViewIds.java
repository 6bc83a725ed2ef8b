/*
 * Copies generated R.id and R.styleable values into static constants with the same names. A flat
 * top-level group holds the list, header, promo and persona ids. Four nested classes hold the
 * rest: id and Id for single view ids, styleable and Styleable for attribute arrays. Code that
 * refers to ViewIds reads the same numbers as code that refers to R directly, so a view found
 * through either name is the same view.
 */
package com.welravel.skykids;

/**
 * Gathers generated resource ids under stable names, as com.sky.playerframework.ResourceIds does.
 */
public final class ViewIds {

    /**
     * Each constant holds exactly its R field's value and adds no mapping of its own.
     */
    public static final int episodePlayIconImageView = R.id.episodePlayIconImageView;
    public static final int episodeProgressView = R.id.episodeProgressView;
    public static final int episodeTitleTextView = R.id.episodeTitleTextView;
    public static final int episodeSecondRowTextView = R.id.episodeSecondRowTextView;
    public static final int episodeThirdRowTextView = R.id.episodeThirdRowTextView;
    public static final int headerArc = R.id.headerArc;
    public static final int gamesHeaderImageView = R.id.gamesHeaderImageView;
    public static final int gamesHeaderTextView = R.id.gamesHeaderTextView;
    public static final int contentPromoParallaxImageView = R.id.contentPromoParallaxImageView;
    public static final int promoJettyTitleTextView = R.id.promoJettyTitleTextView;
    public static final int promoJettyBodyTextView = R.id.promoJettyBodyTextView;
    public static final int promoJettyTextGroup = R.id.promoJettyTextGroup;
    public static final int promoJettyImageView = R.id.promoJettyImageView;
    public static final int mixHeaderView = R.id.mixHeaderView;
    public static final int loadingProgressBar = R.id.loadingProgressBar;
    public static final int punchOutsRecyclerView = R.id.punchOutsRecyclerView;
    public static final int recentlyViewedRecyclerView = R.id.recentlyViewedRecyclerView;
    public static final int recentlyViewedHeaderView = R.id.recentlyViewedHeaderView;
    public static final int personaGlassButton = R.id.personaGlassButton;
    public static final int personaNameTextView = R.id.personaNameTextView;
    public static final int swapBuddyButton = R.id.swapBuddyButton;

    /**
     * id and Id are separate classes whose names differ only in case, so a caller must name the
     * exact one that holds the constant it wants.
     */
    public static final class id {
        public static final int gameview = R.id.gameview;
        public static final int gameHeaderView = R.id.gameHeaderView;
        public static final int downloadingView = R.id.downloadingView;
        public static final int buddyImageView = R.id.buddyImageView;
        public static final int armImageView = R.id.armImageView;
    }

    /**
     * Holds the ids used by a dialog layout: its images, scroll area, title, body text, and the
     * two buttons with their separator.
     */
    public static final class Id {
        public static final int contentImageView = R.id.contentImageView;
        public static final int contentIconImageView = R.id.contentIconImageView;
        public static final int bodyTextView = R.id.bodyTextView;
        public static final int buttonSeparatorView = R.id.buttonSeparatorView;
        public static final int dialogImageView = R.id.dialogImageView;
        public static final int dialogScrollView = R.id.dialogScrollView;
        public static final int negativeButton = R.id.negativeButton;
        public static final int positiveButton = R.id.positiveButton;
        public static final int titleTextView = R.id.titleTextView;
    }

    /**
     * These constants are int arrays, and each holds the same array object as its R.styleable
     * field rather than a copy.
     */
    public static final class styleable {
        public static final int[] GlassButton = R.styleable.GlassButton;
        public static final int[] BounceImageButton = R.styleable.BounceImageButton;
    }

    /**
     * A separate class from the lowercase styleable above, holding only one array.
     */
    public static final class Styleable {
        public static final int[] CustomisedAvatarView = R.styleable.CustomisedAvatarView;
    }
}
