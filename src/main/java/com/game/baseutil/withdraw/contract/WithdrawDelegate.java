package com.game.baseutil.withdraw.contract;

import com.game.baseutil.withdraw.WithdrawParam;
import com.game.baseutil.withdraw.model.TaskItem;

/** What the withdraw board asks of its host. */
public interface WithdrawDelegate {
    /** true when the payee info may be used; otherwise the host asks for it again with the hint. */
    boolean checkWithdrawInfo(String hintMsg);

    void startWithdraw(WithdrawParam param, boolean needConfirm);

    /** btnType: 1 enough coupons, 2 not enough. */
    void updateWithdrawButton(TaskItem nextHighlightTask, int btnType);
}
