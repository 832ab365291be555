package com.game.baseutil.withdraw.model;

import java.io.Serializable;

/** One big withdraw tier; amount in cents. */
public class BigExchangeItem implements Serializable {
    public int amount;
}
