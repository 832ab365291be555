/*
 * Carries the 7-day sign-in state and is Parcelable, so it can go into a Bundle. The Parcel
 * constructor reads fields in the exact order writeToParcel writes them: signDays, hasSigned,
 * doubleRewardCash, hasCoupon, the prize count, then each prize's num and beanAmount. CREATOR
 * routes unparceling through that constructor.
 */
package com.daltedex.smartdialer.gamecenter.sign.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The 7-day sign-in state: how many days are signed, whether today is, and each day's prize.
 */
public class SigninInfo implements Parcelable {
    public int signDays;
    public boolean hasSigned;
    /** The extra cash, in yuan with its fraction, that a signed day can double with a video; 0 when none. */
    public double doubleRewardCash;
    public boolean hasCoupon;
    /**
     * Starts as an empty list rather than null, so the Parcel constructor can add to it and
     * writeToParcel can read its size.
     */
    public List<Prize> prizeList = new ArrayList<>();

    public boolean hasSignToday() {
        return hasSigned;
    }

    public static class Prize {
        public int num;
        public int beanAmount;
    }

    public SigninInfo() {
    }

    protected SigninInfo(Parcel in) {
        signDays = in.readInt();
        // Booleans travel as an int, 1 or 0. Any other value reads as false.
        hasSigned = in.readInt() == 1;
        doubleRewardCash = in.readDouble();
        hasCoupon = in.readInt() == 1;
        // The count is followed by that many pairs. Two prizes are written as 2, num0, bean0,
        // num1, bean1.
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            Prize prize = new Prize();
            prize.num = in.readInt();
            prize.beanAmount = in.readInt();
            prizeList.add(prize);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(signDays);
        dest.writeInt(hasSigned ? 1 : 0);
        dest.writeDouble(doubleRewardCash);
        dest.writeInt(hasCoupon ? 1 : 0);
        // A new field has to be added at the same position in both this method and the Parcel
        // constructor, or every later value is misread.
        dest.writeInt(prizeList.size());
        for (Prize prize : prizeList) {
            dest.writeInt(prize.num);
            dest.writeInt(prize.beanAmount);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SigninInfo> CREATOR = new Creator<SigninInfo>() {
        @Override
        public SigninInfo createFromParcel(Parcel in) {
            return new SigninInfo(in);
        }

        @Override
        public SigninInfo[] newArray(int size) {
            return new SigninInfo[size];
        }
    };
}
