package com.game.idiomhero;

/**
 * Stat path of the idiom game's counters.
 */
public class IdiomStatConfig {
    public static final String STAT_PATH = "path_idiomhero_stat";
}
