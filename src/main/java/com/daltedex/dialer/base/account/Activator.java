package com.daltedex.dialer.base.account;

import com.daltedex.base.tplog.TLog;

import org.json.JSONObject;

/**
 * Activates this device with the server, which hands out a guest token; blocks until answered.
 */
public class Activator {

    public static boolean activate(boolean force) {
        try {
            JSONObject result = AccountManager.post("account/activate");
            if (result == null || result.optString("token").isEmpty()) {
                return false;
            }
            AccountManager.getInst().updateCookie("auth_token=" + result.optString("token"));
            return true;
        } catch (Exception e) {
            TLog.printStackTrace(e);
            return false;
        }
    }
}
