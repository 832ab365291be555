/*
 * Carries a level's reward setup and the player's origin between components as a Parcelable. The
 * constructor and the Parcel constructor fill the same four final fields, and writeToParcel writes
 * them back in the same order. The query methods derive coupon and red-packet cases from those
 * fields.
 */
package com.game.idiomhero.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a level pays and where the player came from. A coupon-centre level pays couponAmount
 * coupons; any other level pays rewardAmount coins, as a red packet when rewardExtra is
 * REWARD_RED_PACKET.
 */
public class GameRewardBean implements Parcelable {
    public static final int REWARD_COIN = 0;
    public static final int REWARD_RED_PACKET = 1;

    private final boolean fromCouponCenter;
    private final int couponAmount;
    private final int rewardAmount;
    private final int rewardExtra;

    public GameRewardBean(boolean fromCouponCenter, int couponAmount, int rewardAmount, int rewardExtra) {
        this.fromCouponCenter = fromCouponCenter;
        this.couponAmount = couponAmount;
        this.rewardAmount = rewardAmount;
        this.rewardExtra = rewardExtra;
    }

    /**
     * Reads the flag byte and then the three ints in the order writeToParcel wrote them; any
     * change to one order must be matched in the other.
     */
    protected GameRewardBean(Parcel in) {
        this(in.readByte() != 0, in.readInt(), in.readInt(), in.readInt());
    }

    public static final Creator<GameRewardBean> CREATOR = new Creator<GameRewardBean>() {
        @Override
        public GameRewardBean createFromParcel(Parcel in) {
            return new GameRewardBean(in);
        }

        @Override
        public GameRewardBean[] newArray(int size) {
            return new GameRewardBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as byte 1 or 0, because it is written as a single byte.
        dest.writeByte((byte) (fromCouponCenter ? 1 : 0));
        dest.writeInt(couponAmount);
        dest.writeInt(rewardAmount);
        dest.writeInt(rewardExtra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isFromCouponCenter() {
        return fromCouponCenter;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public int getRewardExtra() {
        return rewardExtra;
    }

    /**
     * Both conditions are needed: a coupon-centre bean with couponAmount 0 is not a coupon reward.
     */
    public boolean isCoupon() {
        return fromCouponCenter && couponAmount > 0;
    }

    /**
     * Returns the same field as getCouponAmount.
     */
    public int getCouponCount() {
        return couponAmount;
    }

    /**
     * Checks rewardExtra alone, so a coupon-centre bean can also report true.
     */
    public boolean isRedPacket() {
        return rewardExtra == REWARD_RED_PACKET;
    }

    /**
     * Returns the same field as getRewardAmount.
     */
    public int getAmount() {
        return rewardAmount;
    }
}
