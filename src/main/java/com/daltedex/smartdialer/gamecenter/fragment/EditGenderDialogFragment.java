package com.daltedex.smartdialer.gamecenter.fragment;

import androidx.fragment.app.DialogFragment;

/**
 * Edits the user's gender; the listener hears of a change that the server took.
 */
public class EditGenderDialogFragment extends DialogFragment {

    public interface EditListener {
        void onEditSuc();
    }
}
