/*
 * Receives the four button taps of the certification hint dialog; WithdrawFragment reacts to each.
 */
package com.game.baseutil.withdraw.view;

/** The buttons of WithdrawCertificationHintDialogFragment2. */
public interface WithdrawCertificationCallback {
    void onCloseClick();

    void onConfirmClick();

    void onLeftClick();

    void onRightClick();
}
