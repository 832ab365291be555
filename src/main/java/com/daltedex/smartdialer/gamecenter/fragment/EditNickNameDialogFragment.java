package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;

import com.game.baseutil.withdraw.view.WithdrawEditNickNameDialogFragment;

/**
 * Edits the user's nickname through the withdraw page's dialog and its checks; the listener hears of
 * a change that the server took.
 */
public class EditNickNameDialogFragment extends WithdrawEditNickNameDialogFragment {

    public static EditNickNameDialogFragment newInstance(String prev, EditListener listener) {
        EditNickNameDialogFragment fragment = new EditNickNameDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_NICK_NAME, prev);
        fragment.setArguments(bundle);
        fragment.mListener = listener::onEditSuc;
        return fragment;
    }

    public interface EditListener {
        void onEditSuc();
    }
}
