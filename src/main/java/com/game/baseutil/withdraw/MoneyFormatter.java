package com.game.baseutil.withdraw;

import java.math.BigDecimal;

/** Cents to yuan text. */
public class MoneyFormatter {

    /** Without trailing zeros: 3000 gives "30", 1050 gives "10.5". */
    public static String format(int cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    /** Always two decimals: 30 gives "0.30". */
    public static String formatCash(int cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    public static String formatRedPackage(int cents) {
        return formatCash(cents);
    }
}
