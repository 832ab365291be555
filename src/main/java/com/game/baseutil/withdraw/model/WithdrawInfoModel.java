package com.game.baseutil.withdraw.model;

import java.io.Serializable;
import java.util.List;

/**
 * The withdraw status from WithdrawService.getWithdrawStatus. status: 0 normal, 2 banned, 3 too many
 * requests today, 4 the last withdrawal failed the payee check. Amounts are in cents.
 */
public class WithdrawInfoModel implements Serializable {
    public int status;
    public int userBanLevel;
    public int allCash;
    public int couponNum;
    public int timeLimitValidCnt;
    public int timeLimitTodayCnt;
    public int activateDay;
    public boolean yunZhangHaoNotWithdrew;
    public String alipayName;
    public String weixinOpenid;
    public String nickName;
    public String headImgUrl;
    public List<BigExchangeItem> bigExchangeList;
    public TaskListInfo taskListInfo;

    @Override
    public String toString() {
        return "WithdrawInfoModel{status=" + status + ", allCash=" + allCash + ", couponNum=" + couponNum
                + ", needCash=" + (taskListInfo == null ? 0 : taskListInfo.needCash) + "}";
    }
}
