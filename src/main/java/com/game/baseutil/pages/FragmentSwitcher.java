package com.game.baseutil.pages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.game.baseutil.pages.fragments.ErrorFragment;
import com.game.baseutil.pages.fragments.LoadingFragment;
import com.game.baseutil.pages.fragments.NoDataFragment;

/**
 * Shows one page (loading, error, no-data or content) in a container. Loading, error and no-data
 * pages are made anew each time, so showing another page drops them; a content page is only
 * hidden, so it keeps its state and views for a later call that shows it again. A page that is
 * already added, or was dropped, is shown again.
 */
public class FragmentSwitcher {

    public static void showFragment(FragmentManager fm, int containerId, Fragment fragment) {
        switchFragment(fm, containerId, fragment);
    }

    public static void showMainFragment(FragmentManager fm, int containerId, Fragment fragment) {
        switchFragment(fm, containerId, fragment);
    }

    public static void addFragment(FragmentManager fm, int containerId, Fragment fragment) {
        switchFragment(fm, containerId, fragment);
    }

    public static void switchTo(FragmentManager fm, int containerId, Fragment fragment) {
        switchFragment(fm, containerId, fragment);
    }

    public static void replaceFragment(FragmentManager fm, int containerId, Fragment fragment) {
        switchFragment(fm, containerId, fragment);
    }

    private static void switchFragment(FragmentManager fm, int containerId, Fragment fragment) {
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment other : fm.getFragments()) {
            if (other != fragment && other.getId() == containerId) {
                if (other instanceof LoadingFragment || other instanceof ErrorFragment || other instanceof NoDataFragment) {
                    transaction.remove(other);
                } else {
                    transaction.hide(other);
                }
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}
