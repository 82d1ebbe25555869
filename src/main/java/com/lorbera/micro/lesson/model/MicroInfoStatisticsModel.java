/*
 * Holds one statistics record, made of a string id, an int publish flag, a statistics text and an
 * int type, and carries it through an Android Parcel. writeToParcel writes commonId, ifPublish,
 * statistics and type in that order, and both readFromParcel and the Parcel constructor used by
 * CREATOR read them back in the same order.
 */
package com.lorbera.micro.lesson.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MicroInfoStatisticsModel implements Parcelable {
    private String commonId;
    /**
     * An int, so it reads 0 until set, while commonId and statistics read null.
     */
    private int ifPublish;
    /**
     * Kept as unparsed text, so any numbers inside must be parsed by the caller.
     */
    private String statistics;
    private int type;

    public String getCommonId() {
        return commonId;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }

    public int getIfPublish() {
        return ifPublish;
    }

    public void setIfPublish(int ifPublish) {
        this.ifPublish = ifPublish;
    }

    public String getStatistics() {
        return statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commonId);
        dest.writeInt(this.ifPublish);
        dest.writeString(this.statistics);
        dest.writeInt(this.type);
    }

    /**
     * Overwrites this instance's four fields. It relies on the parcel having been written by
     * writeToParcel, so its order must match.
     */
    public void readFromParcel(Parcel source) {
        this.commonId = source.readString();
        this.ifPublish = source.readInt();
        this.statistics = source.readString();
        this.type = source.readInt();
    }

    public MicroInfoStatisticsModel() {
    }

    /**
     * Mirrors readFromParcel, so a reordered field must be changed in both readers and in
     * writeToParcel.
     */
    protected MicroInfoStatisticsModel(Parcel in) {
        this.commonId = in.readString();
        this.ifPublish = in.readInt();
        this.statistics = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<MicroInfoStatisticsModel> CREATOR = new Parcelable.Creator<MicroInfoStatisticsModel>() {
        @Override public MicroInfoStatisticsModel createFromParcel(Parcel source) {
            return new MicroInfoStatisticsModel(source);
        }

        @Override public MicroInfoStatisticsModel[] newArray(int size) {
            return new MicroInfoStatisticsModel[size];
        }
    };
}
