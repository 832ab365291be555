package com.game.idiomhero.manager;

/**
 * Counts what happens in one app session of the game: levels started, returns to the game and
 * hint taps.
 */
public class GameSessionManager {
    private static final GameSessionManager sInstance = new GameSessionManager();

    private int mGamesStarted;
    private int mResumes;
    private int mHintClicks;

    public static GameSessionManager getInstance() {
        return sInstance;
    }

    public void onGameStart() {
        mGamesStarted++;
    }

    public void onGameResume() {
        mResumes++;
    }

    public void onHintClicked() {
        mHintClicks++;
    }
}
