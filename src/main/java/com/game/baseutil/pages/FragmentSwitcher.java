package com.game.baseutil.pages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows one page (loading, error, no-data or content) in a container. replaceFragment drops the
 * container's other pages; the other calls hide them, so the content keeps its state. A page that
 * is already added, or was dropped, is shown again.
 */
public class FragmentSwitcher {

    public static void showFragment(FragmentManager fm, int containerId, Fragment fragment) {
        switchFragment(fm, containerId, fragment, false);
    }

    public static void showMainFragment(FragmentManager fm, int containerId, Fragment fragment) {
        switchFragment(fm, containerId, fragment, false);
    }

    public static void addFragment(FragmentManager fm, int containerId, Fragment fragment) {
        switchFragment(fm, containerId, fragment, false);
    }

    public static void switchTo(FragmentManager fm, int containerId, Fragment fragment) {
        switchFragment(fm, containerId, fragment, false);
    }

    public static void replaceFragment(FragmentManager fm, int containerId, Fragment fragment) {
        switchFragment(fm, containerId, fragment, true);
    }

    private static void switchFragment(FragmentManager fm, int containerId, Fragment fragment, boolean removeOthers) {
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment other : fm.getFragments()) {
            if (other != fragment && other.getId() == containerId) {
                if (removeOthers) {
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
