package com.daltedex.smartdialer.framework.fragment;

import androidx.fragment.app.Fragment;

/** Base of the app's page fragments. */
public class BasicFragment extends Fragment {
}
