package com.game.baseutil.withdraw.model;

import java.io.Serializable;

/** One row of the wallet history. */
public class PropertyDetailCell implements Serializable {
    public String title;
    public String time;
    public int amount;
}
