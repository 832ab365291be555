package com.game.idiomhero.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Yuan texts without trailing zeros, at most two decimals (cut, not rounded up): cash amounts
 * are in fen (100 to a yuan), coin amounts in coins (10000 to a yuan).
 */
public class AmountFormatter {
    private static final int FEN_PER_YUAN = 100;
    private static final int COINS_PER_YUAN = 10000;

    /** Fen as yuan, e.g. 30 gives "0.3". */
    public static String formatAmount(double fen) {
        return yuan(fen, FEN_PER_YUAN);
    }

    /** Fen as yuan. */
    public static String formatCash(int fen) {
        return yuan(fen, FEN_PER_YUAN);
    }

    /** Coins as yuan, e.g. 3000 gives "0.3". */
    public static String formatCoins(int coins) {
        return yuan(coins, COINS_PER_YUAN);
    }

    /** Coins as yuan. */
    public static String format(long coins) {
        return yuan(coins, COINS_PER_YUAN);
    }

    /** Coins as yuan. */
    public static String format(double coins) {
        return yuan(coins, COINS_PER_YUAN);
    }

    /** A count as a plain number; null gives "0". */
    public static String formatNumber(Integer number) {
        return number == null ? "0" : String.valueOf(number);
    }

    private static String yuan(double amount, int unitsPerYuan) {
        BigDecimal value = BigDecimal.valueOf(amount)
                .divide(BigDecimal.valueOf(unitsPerYuan), 2, RoundingMode.DOWN)
                .stripTrailingZeros();
        return value.signum() == 0 ? "0" : value.toPlainString();
    }
}
