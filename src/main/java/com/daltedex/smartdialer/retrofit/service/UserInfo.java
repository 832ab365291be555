/*
 * Carries an avatar URL and a nickname through a Parcel; the Parcel constructor and writeToParcel
 * must keep the same field order.
 */
package com.daltedex.smartdialer.retrofit.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's info after a change. Parcelable, so the edit-info dialog can keep it in its arguments.
 */
public class UserInfo implements Parcelable {
    public String headImgUrl;
    public String nickName;

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        // Reads in the order writeToParcel writes, headImgUrl then nickName; changing one order
        // without the other swaps the fields.
        headImgUrl = in.readString();
        nickName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headImgUrl);
        dest.writeString(nickName);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so it reports no special content flags.
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
