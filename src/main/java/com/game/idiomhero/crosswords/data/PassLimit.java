/*
 * Works out a level's three star conditions from its level number and block count, then scores a
 * finished round against them. The constructor fixes the limits. setMaxCombo and payOff record the
 * result. getLimitString and isLimitFinish read the same three indexed conditions, so the text
 * shown for a star matches the check that awards it. The whole state can be carried in a Parcel
 * through the paired read and write methods.
 */
package com.game.idiomhero.crosswords.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.game.idiomhero.util.TimeFormat;
import com.game.matrix_crazygame.alpha.R;

/**
 * 关卡限制
 */

public class PassLimit implements Parcelable {
    //1-10关仅限通关
    public boolean justFinish;

    //时间限制 单位s
    public int timeLimitSec1;
    public int timeLimitSec2;

    //连对限制
    public int comboLimit;
    //摘星限制
    public int starLimit;



    /**
     * Round time in milliseconds as given to payOff; the time checks compare it with a limit in
     * seconds times 1000.
     */
    private long finishTimeMill;
    /**
     * Best combo of the round; it must be set before payOff, because the combo star is evaluated
     * there.
     */
    private int maxComboCount;

    private boolean isFinished = false;
    /**
     * Stars earned, 0 to 3, recounted from scratch on each payOff call.
     */
    private int starCount = 0;

    private boolean mPassed = false;

    private int mRewardCupCount = 0;

    public static final Parcelable.Creator<PassLimit> CREATOR = new Parcelable.Creator<PassLimit>() {
        @Override
        public PassLimit createFromParcel(Parcel in) {
            return new PassLimit(in);
        }

        @Override
        public PassLimit[] newArray(int size) {
            return new PassLimit[size];
        }
    };

    /**
     * Level tiers pick justFinish, comboLimit and starLimit. A level of 0 or below matches no
     * branch and keeps the defaults: justFinish false, comboLimit 0, starLimit 0. Example: level
     * 30 with blockCount 8 gives comboLimit = ceil(0.3*8) = ceil(2.4) = 3.
     */
    public PassLimit(int level, int blockCount) {
        if (level >= 1 && level <= 10) {
            justFinish = true;
            timeLimitSec1 = 15 * blockCount;
            timeLimitSec2 = 10 * blockCount;
            comboLimit = 0;
            starLimit = 1;
        } else if (level > 10 && level <= 20) {
            justFinish = false;
            timeLimitSec1 = 15 * blockCount;
            timeLimitSec2 = 10 * blockCount;
            comboLimit = 2;
            starLimit = 1;
        } else if (level > 20 && level <= 50) {
            justFinish = false;
            timeLimitSec1 = 13 * blockCount;
            timeLimitSec2 = 9 * blockCount;
            comboLimit = (int) Math.ceil(0.3 * blockCount);
            starLimit = 1;
        } else if (level > 50 && level <= 100) {
            justFinish = false;
            timeLimitSec1 = 13 * blockCount;
            timeLimitSec2 = 8 * blockCount;
            comboLimit = (int) Math.ceil(0.3 * blockCount);
            starLimit = 1;
        } else if (level > 100 && level <= 300) {
            justFinish = false;
            timeLimitSec1 = 11 * blockCount;
            timeLimitSec2 = 8 * blockCount;
            comboLimit = (int) Math.ceil(0.4 * blockCount);
            starLimit = 1;
        } else if (level > 300) {
            justFinish = false;
            timeLimitSec1 = 11 * blockCount;
            timeLimitSec2 = 7 * blockCount;
            // Above level 300 the ceiling is lowered by one: blockCount 8 gives ceil(4.0) - 1 = 3.
            comboLimit = (int) Math.ceil(0.5 * blockCount) - 1;
            starLimit = 1;
        }
        //统一时间限制，覆盖上面的分级设置
        timeLimitSec1 = 10 * blockCount;
        timeLimitSec2 = 10 * blockCount;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to either order
     * must be made in both; mRewardCupCount is not written and comes back as 0.
     */
    protected PassLimit(Parcel in) {
        justFinish = in.readByte() != 0;
        timeLimitSec1 = in.readInt();
        timeLimitSec2 = in.readInt();
        comboLimit = in.readInt();
        starLimit = in.readInt();
        isFinished = in.readByte() != 0;
        finishTimeMill = in.readLong();
        maxComboCount = in.readInt();
        starCount = in.readInt();
        mPassed = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (justFinish ? 1 : 0));
        dest.writeInt(timeLimitSec1);
        dest.writeInt(timeLimitSec2);
        dest.writeInt(comboLimit);
        dest.writeInt(starLimit);
        dest.writeByte((byte) (isFinished ? 1 : 0));
        dest.writeLong(finishTimeMill);
        dest.writeInt(maxComboCount);
        dest.writeInt(starCount);
        dest.writeByte((byte) (mPassed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Indexes 0 to 2 name the three star conditions: finish, time1, time2 for justFinish levels,
     * otherwise time1, time2, combo. Any other index gives an empty string. isLimitFinish uses the
     * same mapping, so an edit here needs a matching edit there.
     */
    public String getLimitString(int index) {
        if (index == 0) {
            if (justFinish) {
                return BaseUtil.getAppContext().getString(R.string.idiom_just_finish);
            } else {
                String time = TimeFormat.formatMillis(timeLimitSec1 * 1000);
                return String.format(BaseUtil.getAppContext().getString(R.string.idiom_time_limit), time);
            }
        } else if (index == 1) {
            if (justFinish) {
                String time = TimeFormat.formatMillis(timeLimitSec1 * 1000);
                return String.format(BaseUtil.getAppContext().getString(R.string.idiom_time_limit), time);
            } else {
                String time = TimeFormat.formatMillis(timeLimitSec2 * 1000);
                return String.format(BaseUtil.getAppContext().getString(R.string.idiom_time_limit), time);
            }
        } else if (index == 2) {
            if (justFinish) {
                String time = TimeFormat.formatMillis(timeLimitSec2 * 1000);
                return String.format(BaseUtil.getAppContext().getString(R.string.idiom_time_limit), time);
            } else {
                return String.format(BaseUtil.getAppContext().getString(R.string.idiom_combo_limit), comboLimit);
            }
        }
        return "";
    }

    public boolean isLimitFinish(int index) {
        if (index == 0) {
            if (justFinish) {
                return isFinished;
            } else {
                // A time exactly on the limit counts as met.
                return finishTimeMill <= timeLimitSec1 * 1000;
            }
        } else if (index == 1) {
            if (justFinish) {
                return finishTimeMill <= timeLimitSec1 * 1000;
            } else {
                return finishTimeMill <= timeLimitSec2 * 1000;
            }
        } else if (index == 2) {
            if (justFinish) {
                return finishTimeMill <= timeLimitSec2 * 1000;
            } else {
                return maxComboCount >= comboLimit;
            }
        }
        return false;
    }

    public boolean isPassed() {
        return mPassed;
    }


    public int getStarCount() {
        return starCount;
    }


    /**
     * Example: blockCount 10 (limit 100000 ms), not justFinish, time 95000 ms, max combo 4 against
     * comboLimit 3 gives 3 stars and a pass. For a justFinish level, index 0 is always met here,
     * so it earns at least one star.
     */
    public boolean payOff(long time) {
        isFinished = true;
        finishTimeMill = time;
        starCount = 0;
        for (int i = 0; i < 3; i++) {
            if (isLimitFinish(i)) {
                starCount++;
            }
        }

        mPassed = time <= timeLimitSec1 * 1000;
        return mPassed;
    }

    public void setMaxCombo(int combo) {
        maxComboCount = combo;
    }

}
