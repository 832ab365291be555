/*
 * Contract of the big-exchange withdraw board: the host binds a WithdrawDelegate and the status
 * data, then asks it for the WithdrawParam when the withdraw button is clicked.
 */
package com.game.baseutil.withdraw.contract;

import com.game.baseutil.withdraw.WithdrawParam;
import com.game.baseutil.withdraw.model.TaskItem;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;

public interface WithdrawBigExchangeView {
    void bindDelegate(WithdrawDelegate delegate);

    void bindData(WithdrawInfoModel model);

    WithdrawParam onWithdrawBtnClick(boolean needConfirm);

    void onSelectCancel();

    TaskItem getBigCandoTask();

    boolean isDialogShowing();
}
