/*
 * Carries a DRM state plus two integers and round-trips them through an Android Parcel, writing
 * and reading in the same order: state ordinal, then first, then second.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.os.Parcel;
import android.os.Parcelable;

import com.sky.playerframework.player.coreplayer.drm.VgDrmManager.DrmState;

class DrmStatusInfo implements Parcelable {

    private VgDrmManager.DrmState type;
    private int first;
    private int second;

    DrmStatusInfo(DrmState type, int first, int second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    public DrmState getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The state is stored by ordinal, so restoring it depends on DrmState keeping the same
        // constant order on both sides.
        dest.writeInt(type.ordinal());
        dest.writeInt(first);
        dest.writeInt(second);
    }

    DrmStatusInfo(Parcel in) {
        type = DrmState.values()[in.readInt()];
        first = in.readInt();
        second = in.readInt();
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor and sizes arrays for the
     * Parcelable contract.
     */
    public static final Creator<DrmStatusInfo> CREATOR = new Creator<DrmStatusInfo>() {

        @Override
        public DrmStatusInfo createFromParcel(Parcel source) {
            return new DrmStatusInfo(source);
        }

        @Override
        public DrmStatusInfo[] newArray(int size) {
            return new DrmStatusInfo[size];
        }

    };
}
