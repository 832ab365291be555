package com.game.baseutil.listener;

/**
 * Asked to run a failed load again.
 */
public interface RetryListener {
    void retry();
}
