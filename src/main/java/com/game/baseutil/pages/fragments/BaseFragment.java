package com.game.baseutil.pages.fragments;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's page fragments.
 */
public class BaseFragment extends Fragment {
}
