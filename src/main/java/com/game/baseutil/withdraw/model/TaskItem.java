package com.game.baseutil.withdraw.model;

import java.io.Serializable;

/**
 * One day of a tier's task list. status: 1 not yet, 2 withdrawing, 3 done, 4 can withdraw now.
 * Amounts are in cents.
 */
public class TaskItem implements Serializable {
    public int taskId;
    public int day;
    public int status;
    public int cash;
    public int needCouponCnt;
    public int oldNeedCouponCnt;
    public int taskKindCashAmount;
    public boolean hide;
    public boolean needEllipsis;
    public boolean isNextHighlightTask;
}
