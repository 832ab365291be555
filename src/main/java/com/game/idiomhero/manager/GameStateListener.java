package com.game.idiomhero.manager;

/**
 * Told by GameManager about changes on the board while a level is played.
 */
public interface GameStateListener {
    /** The level-1 guide is done with: the player has filled a first blank. */
    void onGuideHide();

    /** Right idioms in a row; 0 after a wrong idiom or resetCombo. */
    void onComboChanged(int comboCount);
}
