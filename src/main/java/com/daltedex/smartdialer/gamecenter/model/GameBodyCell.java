package com.daltedex.smartdialer.gamecenter.model;

import java.io.Serializable;

/**
 * One game on the home page's game list. The idiom game is built into the app; the others run in
 * a game engine.
 */
public class GameBodyCell implements Serializable {
    public static final String CODE_IDIOM = "idiom_master";

    public String code;
    public String apkTitle;
    public String gameIcon;
    /** "own" for a game built into the app, "u3d" for one that runs in the engine. */
    public String gameType;

    public boolean isOwnU3dGame() {
        return "own".equals(gameType);
    }

    public boolean isU3dGame() {
        return "u3d".equals(gameType);
    }

    public boolean isBuiltIn() {
        return CODE_IDIOM.equals(code);
    }
}
