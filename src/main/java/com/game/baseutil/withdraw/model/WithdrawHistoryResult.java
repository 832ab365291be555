/*
 * Wraps the withdrawal history rows, one WithdrawHistoryCell each.
 */
package com.game.baseutil.withdraw.model;

import java.io.Serializable;
import java.util.List;

public class WithdrawHistoryResult implements Serializable {
    public List<WithdrawHistoryCell> mCells;
}
