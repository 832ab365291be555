/*
 * Builds a dialog fragment that tells the player a registration reward came through, naming the
 * app. The app name travels in the fragment arguments, and the confirm button dismisses the
 * fragment.
 */
package com.game.idiomhero.crosswords.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.game.matrix_crazygame.alpha.R;

/** Tells the user that registering in the named app has earned its reward. */
public class RegisterRewardSucDialogFragment extends DialogFragment {
    private static final String KEY_APP_NAME = "key_app_name";

    /**
     * The name goes in through the arguments Bundle rather than a field, so the system can
     * recreate the fragment with the name still in place.
     */
    public static RegisterRewardSucDialogFragment newInstance(String appName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_APP_NAME, appName);
        RegisterRewardSucDialogFragment fragment = new RegisterRewardSucDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_dialog_register_reward, container, false);
        // With no arguments or no stored name, the text is formatted with an empty string.
        String appName = getArguments() == null ? "" : getArguments().getString(KEY_APP_NAME, "");
        ((TextView) view.findViewById(R.id.tv_register_reward_desc)).setText(getString(R.string.cc_register_reward_desc, appName));
        // dismissAllowingStateLoss lets the tap close the dialog even after the host has saved its
        // state, where a plain dismiss would throw.
        view.findViewById(R.id.tv_register_reward_confirm).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
