/*
 * Shows the network-error layout and, when the view with id root is tapped, calls the
 * RetryListener given at creation; with no listener the tap does nothing.
 */
package com.game.baseutil.pages.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daltedex.dialer.base.baseutil.R;
import com.game.baseutil.listener.RetryListener;

public class ErrorFragment extends Fragment {
    private RetryListener mRetryListener;

    public static ErrorFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Keeps the listener only in this instance's field, not in the arguments; it may be null,
     * which the click handler checks before calling retry.
     */
    public static ErrorFragment newInstance(RetryListener retryListener) {
        ErrorFragment fragment = new ErrorFragment();
        fragment.mRetryListener = retryListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.baseutil_layout_net_error, null);
        root.findViewById(R.id.root).setOnClickListener(v -> {
            if(mRetryListener != null) {
                mRetryListener.retry();
            }
        });
        return root;
    }
}
