package com.daltedex.dialer.base.account;

import android.content.Context;
import android.os.AsyncTask;
import android.net.Uri;

import com.daltedex.base.tplog.TLog;

/**
 * Signs the token out on the server, then clears the local session and tells the listeners.
 */
public class LogoutTask extends AsyncTask<Void, Void, Void> {
    private final boolean mIsKickoff;

    public LogoutTask(Context context, boolean isKickoff) {
        mIsKickoff = isKickoff;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            AccountManager.post("account/logout?_token=" + Uri.encode(AccountUtil.getAuthToken()));
        } catch (Exception e) {
            // The local session is cleared even when the server cannot be reached.
            TLog.printStackTrace(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        AccountManager.getInst().onLogout(mIsKickoff);
    }
}
