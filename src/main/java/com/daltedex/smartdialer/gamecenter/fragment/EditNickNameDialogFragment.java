package com.daltedex.smartdialer.gamecenter.fragment;

import androidx.fragment.app.DialogFragment;

/**
 * Edits the user's nickname; the listener hears of a change that the server took.
 */
public class EditNickNameDialogFragment extends DialogFragment {

    public interface EditListener {
        void onEditSuc();
    }
}
