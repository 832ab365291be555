package com.game.baseutil.withdraw;

import java.io.Serializable;

/** What to withdraw: one day task of a tier. cash and amount (the tier) are in cents. */
public class WithdrawParam implements Serializable {
    public int cash;
    public String type;
    public int listId;
    public int taskId;
    public int amount;
    public int day;
    public int payType = 2;

    public static WithdrawParam create(int cash, String type, int listId, int taskId) {
        WithdrawParam param = new WithdrawParam();
        param.cash = cash;
        param.type = type;
        param.listId = listId;
        param.taskId = taskId;
        return param;
    }
}
