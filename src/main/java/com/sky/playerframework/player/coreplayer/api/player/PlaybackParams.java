/*
 * Describes one playback request (source URL with failover URLs, content type, DRM token, start
 * position, identifiers, buffering and main-content flags, a bandwidth hint, subtitle path and
 * opaque Parcelable userData) and carries it across Android process or component boundaries as a
 * Parcelable. writeToParcel and the Parcel constructor must handle fields in the same order, and
 * equals and hashCode cover the same fields, so a new field must be added in all four places.
 * isSourceValid lets OTT content through only with a token.
 */
package com.sky.playerframework.player.coreplayer.api.player;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaybackParams implements Parcelable
{
    private long playPosition;
    private String drmToken;
    private String url;
    /**
     * Starts as an empty list, so a default instance reports no failovers rather than null, and
     * the Parcel constructor has a list to fill.
     */
    private List<String> failoverUrls = new ArrayList<>();
    private ContentType itemType;
    /**
     * pvrId, programmeId, rating, timedId3Key, userData and subtitlePath have no setter here; only
     * the Parcel constructor assigns them.
     */
    private String pvrId;
    private String programmeId;
    private String contentId;
    private String analyticsId;
    private String rating;
    private String timedId3Key;

    /**
     * Held as a primitive, so it defaults to 0 and getRecordId never returns null.
     */
    private long recordId;
    private boolean buffering;
    /**
     * Defaults to true, unlike buffering, which defaults to false.
     */
    private boolean mainContent = true;

    private int targetBandwidth;
    private Parcelable userData;
    private String subtitlePath;

    /**
     * Leaves itemType null; set it before isSourceValid or writeToParcel, which both dereference
     * it.
     */
    public PlaybackParams()
    {
    }

    // Constructor
    public PlaybackParams(final String url, final ContentType itemType)
    {
        this.url = url;
        this.itemType = itemType;
    }

    //
    // Getters
    //
    public long getPlayPosition()
    {
        return playPosition;
    }

    public String getDrmToken()
    {
        return drmToken;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this object and its
     * hash.
     */
    public List<String> getFailoverUrls()
    {
        return failoverUrls;
    }

    public ContentType getItemType()
    {
        return itemType;
    }

    public String getContentId()
    {
        return contentId;
    }

    public String getAnalyticsId()
    {
        return analyticsId;
    }

    /**
     * Boxes the primitive field on return.
     */
    public Long getRecordId()
    {
        return recordId;
    }

    public boolean isBuffering()
    {
        return buffering;
    }

    public boolean isMainContent()
    {
        return mainContent;
    }

    public int getTargetBandwidth()
    {
        return targetBandwidth;
    }

    /** The bandwidth (bits per second) the player starts nearest to; 0 leaves the choice to the player. */
    public void setTargetBandwidth(final int targetBandwidth)
    {
        this.targetBandwidth = targetBandwidth;
    }

    public void setPlayPosition(final long playPosition)
    {
        this.playPosition = playPosition;
    }

    public void setDrmToken(final String drmToken)
    {
        this.drmToken = drmToken;
    }

    public void setUrl(final String url)
    {
        this.url = url;
    }

    /**
     * Keeps the caller's list reference; null is accepted, and equals and hashCode treat it as
     * null.
     */
    public void setFailoverUrls(List<String> failoverUrls) {
        this.failoverUrls = failoverUrls;
    }

    public void setItemType(final ContentType itemType)
    {
        this.itemType = itemType;
    }

    public void setContentId(final String contentId)
    {
        this.contentId = contentId;
    }

    public void setAnalyticsId(final String analyticsId)
    {
        this.analyticsId = analyticsId;
    }


    /**
     * Unboxes into the primitive field, so a null argument throws NullPointerException.
     */
    public void setRecordId(final Long recordId)
    {
        this.recordId = recordId;
    }

    public String getTimedId3Key() {
        return timedId3Key;
    }

    /**
     * True when a non-empty token is present or the type is not OTT: VOD_OTT without a token gives
     * false, LINEAR without a token gives true.
     */
    public boolean isSourceValid()
    {
        return !TextUtils.isEmpty(drmToken) || !itemType.isOttStream();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Field order here is the wire format; the Parcel constructor reads in exactly this
        // sequence.
        dest.writeLong(this.playPosition);
        dest.writeString(this.drmToken);
        dest.writeString(this.url);
        // Written as the enum constant's name and read back with valueOf, so the parcel writer and
        // reader must share ContentType's constant names.
        dest.writeString(this.itemType.toString());
        dest.writeString(this.pvrId);
        dest.writeString(this.programmeId);
        dest.writeString(this.contentId);
        dest.writeString(this.analyticsId);
        dest.writeString(this.rating);
        dest.writeString(this.timedId3Key);
        dest.writeLong(this.recordId);
        dest.writeInt(this.targetBandwidth);
        // Booleans travel as one byte each, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte((byte) (buffering ? 1 : 0));
        dest.writeByte((byte) (mainContent ? 1 : 0));
        dest.writeParcelable(userData, flags);
        dest.writeString(this.subtitlePath);
        // Written last, so the reader fills failoverUrls after every other field.
        dest.writeStringList(this.failoverUrls);
    }


    /**
     * Android looks up this public static field by name to rebuild PlaybackParams and arrays of
     * them from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override
        public PlaybackParams createFromParcel(Parcel source)
        {
            return new PlaybackParams(source);
        }

        @Override
        public PlaybackParams[] newArray(int size)
        {
            return new PlaybackParams[size];
        }
    };

    /**
     * Reads fields in writeToParcel's order; a mismatch would shift every later value into the
     * wrong field.
     */
    public PlaybackParams(final Parcel source)
    {
        this.playPosition = source.readLong();
        this.drmToken = source.readString();
        this.url = source.readString();
        // valueOf throws IllegalArgumentException if the name matches no constant.
        this.itemType = ContentType.valueOf(source.readString());
        this.pvrId = source.readString();
        this.programmeId = source.readString();
        this.contentId = source.readString();
        this.analyticsId = source.readString();
        this.rating = source.readString();
        this.timedId3Key = source.readString();
        this.recordId = source.readLong();
        this.targetBandwidth = source.readInt();
        this.buffering = source.readByte() != 0;
        this.mainContent = source.readByte() != 0;
        this.userData = source.readParcelable(Parcelable.class.getClassLoader());
        this.subtitlePath = source.readString();
        // Fills the list created by the field initializer, which runs before this constructor
        // body.
        source.readStringList(this.failoverUrls);
    }

    @Override
    public String toString()
    {
        // Lists every field for logging, with labels prefixed by m rather than matching the field
        // names.
        return "PlaybackParams{" +
                "mPlayPosition=" + playPosition +
                ", mDrmToken='" + drmToken + '\'' +
                ", mUrl='" + url + '\'' +
                ", mItemType=" + itemType + '\'' +
                ", mPvrId='" + pvrId + '\'' +
                ", mProgrammeId='" + programmeId + '\'' +
                ", mContentId='" + contentId + '\'' +
                ", mAnalyticsId='" + analyticsId + '\'' +
                ", mRating='" + rating + '\'' +
                ", mRecordId=" + recordId +
                ", mBuffering=" + buffering +
                ", mMainContent=" + mainContent +
                ", mTargetBandwidthBitsPerSecond=" + targetBandwidth +
                ", mTimedID3Key=" + timedId3Key +
                ", mUserData=" + userData +
                ", mSubtitlePath=" + subtitlePath +
                ", mFailoverUrls=" + failoverUrls +
                '}';
    }

    @Override
    public int describeContents()
    {
        // Zero flags declare no special objects, such as file descriptors, in the parcel.
        return 0;
    }

    /**
     * Compares every field that hashCode includes.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if( this == obj )
        {
            return true;
        }
        if( obj == null || getClass() != obj.getClass() )
        {
            return false;
        }

        final PlaybackParams that = (PlaybackParams)obj;

        // Each reference field follows the same pattern: null matches only null, otherwise the
        // field's own equals decides.
        if(drmToken == null)
        {
            if( that.drmToken != null )
            {
                return false;
            }
        }
        else if( !drmToken.equals(that.drmToken) )
        {
            return false;
        }

        if(pvrId == null)
        {
            if( that.pvrId != null )
            {
                return false;
            }
        }
        else if( !pvrId.equals(that.pvrId) )
        {
            return false;
        }
        if(programmeId == null)
        {
            if( that.programmeId != null )
            {
                return false;
            }
        }
        else if( !programmeId.equals(that.programmeId) )
        {
            return false;
        }
        if(contentId == null)
        {
            if( that.contentId != null )
            {
                return false;
            }
        }
        else if( !contentId.equals(that.contentId) )
        {
            return false;
        }
        if(analyticsId == null)
        {
            if( that.analyticsId != null )
            {
                return false;
            }
        }
        else if( !analyticsId.equals(that.analyticsId) )
        {
            return false;
        }
        if(url == null)
        {
            if( that.url != null )
            {
                return false;
            }
        }
        else if( !url.equals(that.url) )
        {
            return false;
        }
        if(timedId3Key == null)
        {
            if( that.timedId3Key != null )
            {
                return false;
            }
        }
        else if( !timedId3Key.equals(that.timedId3Key) )
        {
            return false;
        }

        // Primitives and the enum compare with !=; enum constants are singletons, so identity
        // suffices for itemType.
        if( this.playPosition != that.playPosition ||
            this.recordId != that.recordId ||
            this.buffering != that.buffering ||
            this.mainContent != that.mainContent ||
            this.targetBandwidth != that.targetBandwidth ||
            this.itemType != that.itemType )
        {
            return false;
        }

        if(rating == null)
        {
            if( that.rating != null )
            {
                return false;
            }
        }
        else if( !rating.equals(that.rating) )
        {
            return false;
        }
        // userData delegates to its own equals; without an override that is identity.
        if(userData == null)
        {
            if( that.userData != null )
            {
                return false;
            }
        }
        else if( !userData.equals(that.userData) )
        {
            return false;
        }

        if(this.subtitlePath== null)
        {
            if(that.subtitlePath != null)
            {
                return false;
            }
        }
        else if(!this.subtitlePath.equals(that.subtitlePath))
        {
            return false;
        }

        // List.equals needs the same elements in the same order, whatever the list implementation.
        if (this.failoverUrls == null)
        {
            if (that.failoverUrls != null)
            {
                return false;
            }
        }
        else if (!this.failoverUrls.equals(that.failoverUrls))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Folds the 64-bit position into 32 bits by XOR of its halves; for example 5000 stays 5000
        // while -1 folds to 0.
        int result = (int)(playPosition ^ (playPosition >>> 32));
        // Each step multiplies by 31 and adds the next field's hash, with 0 for null, over the
        // same fields equals compares.
        result = 31 * result + (drmToken != null ? drmToken.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (itemType != null ? itemType.hashCode() : 0);
        result = 31 * result + (pvrId != null ? pvrId.hashCode() : 0);
        result = 31 * result + (programmeId != null ? programmeId.hashCode() : 0);
        result = 31 * result + (contentId != null ? contentId.hashCode() : 0);
        result = 31 * result + (analyticsId != null ? analyticsId.hashCode() : 0);
        result = 31 * result + (rating != null ? rating.hashCode() : 0);
        result = 31 * result + (int)(recordId ^ (recordId >>> 32));
        result = 31 * result + (buffering ? 1 : 0);
        result = 31 * result + (mainContent ? 1 : 0);
        result = 31 * result + targetBandwidth;
        result = 31 * result + (timedId3Key != null ? timedId3Key.hashCode() : 0);
        result = 31 * result + (userData != null ? userData.hashCode() : 0);
        result = 31 * result + (subtitlePath!= null ? subtitlePath.hashCode() : 0);
        result = 31 * result + (failoverUrls != null ? failoverUrls.hashCode() : 0);
        return result;
    }

    /**
     * False for both null and the empty string.
     */
    public boolean hasSubtitlePath()
    {
        return subtitlePath!= null && !subtitlePath.isEmpty();
    }

    public String getSubtitlePath()
    {
        return subtitlePath;
    }
}
