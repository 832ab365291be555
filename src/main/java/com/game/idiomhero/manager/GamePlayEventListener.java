package com.game.idiomhero.manager;

/**
 * Told by GameManager when the level ends: every blank filled right, or the countdown run out.
 */
public interface GamePlayEventListener {
    void onGamePassed();

    void onGameFailed();
}
