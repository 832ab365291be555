package com.game.baseutil.withdraw.model;

import java.io.Serializable;

/** One withdrawal. status: 0/1 in progress, 2 failed, 3 done; amount in cents. */
public class WithdrawHistoryCell implements Serializable {
    public String title;
    public String icon;
    public String time;
    public int status;
    public String type;
    public int amount;
}
