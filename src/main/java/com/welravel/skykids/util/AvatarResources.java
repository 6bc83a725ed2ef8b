/*
 * Maps an avatar's buddy type to the drawable id, decoded bitmap, pixel offset or colour array
 * used for that buddy on each screen, with one static lookup per asset family. Each lookup
 * switches on avatar.getBuddy() across COOL, CHEEKY, CUTE, BOUNCY, FRIENDLY and GEEK, and throws
 * IllegalStateException for any buddy value not listed. Only getAvatarDrawable accepts a missing
 * buddy and returns a placeholder for it. The other lookups switch on getBuddy() directly. No
 * state is kept between calls, so the methods can be called in any order and from any screen.
 */
package com.welravel.skykids.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Px;

import com.welravel.skykids.R;
import com.welravel.skykids.model.avatar.Avatar;

public final class AvatarResources {

    /**
     * Resolves the profile avatar image. It is the only lookup that copes with an avatar that has
     * no buddy yet.
     */
    @DrawableRes
    public static int getAvatarDrawable(@NonNull final Avatar avatar) {
        // This check must run before the switch, because switching on a null enum reference throws
        // NullPointerException. With the check in place, an avatar without a buddy gets the
        // placeholder instead of a crash.
        if (null == avatar.getBuddy()) {
            return R.drawable.profile_avatar_placeholder;
        }

        switch (avatar.getBuddy()) {
            case COOL:
                return R.drawable.profile_avatar_cool;
            case CHEEKY:
                return R.drawable.profile_avatar_cheeky;
            case CUTE:
                return R.drawable.profile_avatar_cute;
            case BOUNCY:
                return R.drawable.profile_avatar_bouncy;
            case FRIENDLY:
                return R.drawable.profile_avatar_friendly;
            case GEEK:
                return R.drawable.profile_avatar_geek;
            default:
                // Reached only for a buddy value that no case names. The message uses the avatar's
                // own toString rather than the buddy name.
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
    }

    /**
     * Unlike getAvatarDrawable, this has no null check, so a null buddy throws
     * NullPointerException at the switch rather than IllegalStateException. The same holds for
     * every lookup below it.
     */
    @DrawableRes
    public static int getSleepingAvatarDrawable(@NonNull final Avatar avatar) {
        switch (avatar.getBuddy()) {
            case COOL:
                return R.drawable.sleeping_avatar_cool;
            case CHEEKY:
                return R.drawable.sleeping_avatar_cheeky;
            case CUTE:
                return R.drawable.sleeping_avatar_cute;
            case BOUNCY:
                return R.drawable.sleeping_avatar_bouncy;
            case FRIENDLY:
                return R.drawable.sleeping_avatar_friendly;
            case GEEK:
                return R.drawable.sleeping_avatar_geek;
            default:
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
    }

    @DrawableRes
    public static int getEmptySavedDrawable(@NonNull final Avatar avatar) {
        switch (avatar.getBuddy()) {
            case COOL:
                return R.drawable.empty_saved_cool;
            case CHEEKY:
                return R.drawable.empty_saved_cheeky;
            case CUTE:
                return R.drawable.empty_saved_cute;
            case BOUNCY:
                return R.drawable.empty_saved_bouncy;
            case FRIENDLY:
                return R.drawable.empty_saved_friendly;
            case GEEK:
                return R.drawable.empty_saved_geek;
            default:
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
    }

    /**
     * Returns a decoded Bitmap rather than a resource id. The switch only chooses the id, and the
     * image is decoded from the context's resources on every call, so each call produces a fresh
     * bitmap.
     */
    public static Bitmap getPullupBitmap(@NonNull final Context context, @NonNull final Avatar avatar) {
        // This stays unassigned until the switch sets it. Because the default branch throws,
        // Java's definite-assignment check accepts its use in the decode below.
        int drawableId;
        switch (avatar.getBuddy()) {
            case COOL:
                drawableId = R.drawable.global_avatar_pullup_cool;
                break;
            case CHEEKY:
                drawableId = R.drawable.global_avatar_pullup_cheeky;
                break;
            case CUTE:
                drawableId = R.drawable.global_avatar_pullup_cute;
                break;
            case BOUNCY:
                drawableId = R.drawable.global_avatar_pullup_bouncy;
                break;
            case FRIENDLY:
                drawableId = R.drawable.global_avatar_pullup_friendly;
                break;
            case GEEK:
                drawableId = R.drawable.global_avatar_pullup_geek;
                break;
            default:
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
        // decodeResource scales the image for the resources' screen density and returns null if
        // the image cannot be decoded. That null is returned to the caller as is.
        return BitmapFactory.decodeResource(context.getResources(), drawableId);
    }

    /**
     * Picks the body image used on the customisation screen. Its head, eyes and mouth positions
     * come from the offset lookups further down.
     */
    @DrawableRes
    public static int getBodyCustomisationDrawable(@NonNull final Avatar avatar) {
        switch (avatar.getBuddy()) {
            case COOL:
                return R.drawable.avatar_customisation_body_cool;
            case CHEEKY:
                return R.drawable.avatar_customisation_body_cheeky;
            case CUTE:
                return R.drawable.avatar_customisation_body_cute;
            case BOUNCY:
                return R.drawable.avatar_customisation_body_bouncy;
            case FRIENDLY:
                return R.drawable.avatar_customisation_body_friendly;
            case GEEK:
                return R.drawable.avatar_customisation_body_geek;
            default:
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
    }

    /**
     * Same buddy-to-drawable mapping pattern, here for the body image drawn in the world view.
     */
    @DrawableRes
    public static int getWorldBodyDrawable(@NonNull final Avatar avatar) {
        switch (avatar.getBuddy()) {
            case COOL:
                return R.drawable.avatar_world_body_cool;
            case CHEEKY:
                return R.drawable.avatar_world_body_cheeky;
            case CUTE:
                return R.drawable.avatar_world_body_cute;
            case BOUNCY:
                return R.drawable.avatar_world_body_bouncy;
            case FRIENDLY:
                return R.drawable.avatar_world_body_friendly;
            case GEEK:
                return R.drawable.avatar_world_body_geek;
            default:
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
    }

    /**
     * Normal-resolution screenshot body. getHighResScreenshotDrawable covers the same six buddies
     * with larger variants.
     */
    @DrawableRes
    public static int getScreenshotBodyDrawable(@NonNull final Avatar avatar) {
        switch (avatar.getBuddy()) {
            case COOL:
                return R.drawable.avatar_screenshot_body_cool;
            case CHEEKY:
                return R.drawable.avatar_screenshot_body_cheeky;
            case CUTE:
                return R.drawable.avatar_screenshot_body_cute;
            case BOUNCY:
                return R.drawable.avatar_screenshot_body_bouncy;
            case FRIENDLY:
                return R.drawable.avatar_screenshot_body_friendly;
            case GEEK:
                return R.drawable.avatar_screenshot_body_geek;
            default:
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
    }

    /**
     * Each buddy pairs with the high-res version of the image that getScreenshotBodyDrawable
     * returns for it. A buddy with a case in one method but not the other would resolve there and
     * throw here.
     */
    @DrawableRes
    public static int getHighResScreenshotDrawable(@NonNull final Avatar avatar) {
        switch (avatar.getBuddy()) {
            case COOL:
                return R.drawable.avatar_screenshot_body_cool_high_res;
            case CHEEKY:
                return R.drawable.avatar_screenshot_body_cheeky_high_res;
            case CUTE:
                return R.drawable.avatar_screenshot_body_cute_high_res;
            case BOUNCY:
                return R.drawable.avatar_screenshot_body_bouncy_high_res;
            case FRIENDLY:
                return R.drawable.avatar_screenshot_body_friendly_high_res;
            case GEEK:
                return R.drawable.avatar_screenshot_body_geek_high_res;
            default:
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
    }

    /**
     * getDimension converts the dimen resource to pixels for the current display metrics and
     * returns a float. The int cast drops the fraction toward zero, so 12.75px becomes 12 and
     * -3.5px becomes -3.
     */
    @Px
    public static int getHeadOffsetY(@NonNull final Resources res, @NonNull final Avatar avatar) {
        switch (avatar.getBuddy()) {
            case COOL:
                return (int) res.getDimension(R.dimen.customise_avatar_head_cool_y);
            case CHEEKY:
                return (int) res.getDimension(R.dimen.customise_avatar_head_cheeky_y);
            case CUTE:
                return (int) res.getDimension(R.dimen.customise_avatar_head_cute_y);
            case BOUNCY:
                return (int) res.getDimension(R.dimen.customise_avatar_head_bouncy_y);
            case FRIENDLY:
                return (int) res.getDimension(R.dimen.customise_avatar_head_friendly_y);
            case GEEK:
                return (int) res.getDimension(R.dimen.customise_avatar_head_geek_y);
            default:
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
    }

    /**
     * Same pixel conversion and truncation as getHeadOffsetY, here for the eyes. Head, eyes and
     * mouth each read a separate dimen per buddy, so each of the three switches needs its own case
     * for a buddy.
     */
    @Px
    public static int getEyesOffsetY(@NonNull final Resources res, @NonNull final Avatar avatar) {
        switch (avatar.getBuddy()) {
            case COOL:
                return (int) res.getDimension(R.dimen.customise_avatar_eyes_cool_y);
            case CHEEKY:
                return (int) res.getDimension(R.dimen.customise_avatar_eyes_cheeky_y);
            case CUTE:
                return (int) res.getDimension(R.dimen.customise_avatar_eyes_cute_y);
            case BOUNCY:
                return (int) res.getDimension(R.dimen.customise_avatar_eyes_bouncy_y);
            case FRIENDLY:
                return (int) res.getDimension(R.dimen.customise_avatar_eyes_friendly_y);
            case GEEK:
                return (int) res.getDimension(R.dimen.customise_avatar_eyes_geek_y);
            default:
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
    }

    /**
     * Mouth offset, converted and truncated to whole pixels in the same way as the head and eye
     * offsets above.
     */
    @Px
    public static int getMouthOffsetY(@NonNull final Resources res, @NonNull final Avatar avatar) {
        switch (avatar.getBuddy()) {
            case COOL:
                return (int) res.getDimension(R.dimen.customise_avatar_mouth_cool_y);
            case CHEEKY:
                return (int) res.getDimension(R.dimen.customise_avatar_mouth_cheeky_y);
            case CUTE:
                return (int) res.getDimension(R.dimen.customise_avatar_mouth_cute_y);
            case BOUNCY:
                return (int) res.getDimension(R.dimen.customise_avatar_mouth_bouncy_y);
            case FRIENDLY:
                return (int) res.getDimension(R.dimen.customise_avatar_mouth_friendly_y);
            case GEEK:
                return (int) res.getDimension(R.dimen.customise_avatar_mouth_geek_y);
            default:
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
    }

    /**
     * Entry image of the buddy's body. The matching arm image comes separately from
     * getEntryArmDrawable.
     */
    @DrawableRes
    public static int getEntryDrawable(@NonNull final Avatar avatar) {
        switch (avatar.getBuddy()) {
            case COOL:
                return R.drawable.avatar_entry_cool;
            case CHEEKY:
                return R.drawable.avatar_entry_cheeky;
            case CUTE:
                return R.drawable.avatar_entry_cute;
            case BOUNCY:
                return R.drawable.avatar_entry_bouncy;
            case FRIENDLY:
                return R.drawable.avatar_entry_friendly;
            case GEEK:
                return R.drawable.avatar_entry_geek;
            default:
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
    }

    /**
     * Arm image that goes with getEntryDrawable's body. Both switch over the same buddies, so the
     * two pieces always come from the same buddy.
     */
    @DrawableRes
    public static int getEntryArmDrawable(@NonNull final Avatar avatar) {
        switch (avatar.getBuddy()) {
            case COOL:
                return R.drawable.avatar_entry_cool_arm;
            case CHEEKY:
                return R.drawable.avatar_entry_cheeky_arm;
            case CUTE:
                return R.drawable.avatar_entry_cute_arm;
            case BOUNCY:
                return R.drawable.avatar_entry_bouncy_arm;
            case FRIENDLY:
                return R.drawable.avatar_entry_friendly_arm;
            case GEEK:
                return R.drawable.avatar_entry_geek_arm;
            default:
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
    }

    /**
     * Picks the channel_picker_weeman drawable for the buddy, using the same mapping pattern as
     * the lookups above.
     */
    @DrawableRes
    public static int getWeemanDrawable(@NonNull final Avatar avatar) {
        switch(avatar.getBuddy()) {
            case COOL:
                return R.drawable.channel_picker_weeman_cool;
            case CHEEKY:
                return R.drawable.channel_picker_weeman_cheeky;
            case CUTE:
                return R.drawable.channel_picker_weeman_cute;
            case BOUNCY:
                return R.drawable.channel_picker_weeman_bouncy;
            case FRIENDLY:
                return R.drawable.channel_picker_weeman_friendly;
            case GEEK:
                return R.drawable.channel_picker_weeman_geek;
            default:
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
    }

    /**
     * Reads a whole integer-array resource for the buddy through Resources.getIntArray. This
     * switch has no default branch, so an unlisted value leaves it and reaches the throw after it.
     */
    public static int[] getBackgroundColours(@NonNull final Resources res, @NonNull final Avatar avatar) {
        switch (avatar.getBuddy()) {
            case COOL:
                return res.getIntArray(R.array.cool_background_colours);
            case CHEEKY:
                return res.getIntArray(R.array.cheeky_background_colours);
            case CUTE:
                return res.getIntArray(R.array.cute_background_colours);
            case BOUNCY:
                return res.getIntArray(R.array.bouncy_background_colours);
            case FRIENDLY:
                return res.getIntArray(R.array.friendly_background_colours);
            case GEEK:
                return res.getIntArray(R.array.geek_background_colours);
        }
        // The message is built from getBuddy().name(), which is reached only for a non-null buddy
        // that no case matched, since a null buddy has already thrown at the switch.
        throw new IllegalStateException("Unknown avatar " + avatar.getBuddy().name());
    }

    /**
     * Same no-default structure as getBackgroundColours: every listed buddy returns inside the
     * switch, and anything else falls through to the throw.
     */
    @DrawableRes
    public static int getSearchEmptyDrawable(@NonNull final Avatar avatar) {
        switch (avatar.getBuddy()) {
            case COOL:
                return R.drawable.search_empty_cool;
            case CHEEKY:
                return R.drawable.search_empty_cheeky;
            case CUTE:
                return R.drawable.search_empty_cute;
            case BOUNCY:
                return R.drawable.search_empty_bouncy;
            case FRIENDLY:
                return R.drawable.search_empty_friendly;
            case GEEK:
                return R.drawable.search_empty_geek;
        }
        throw new IllegalStateException("Unknown avatar " + avatar.getBuddy().name());
    }
}
