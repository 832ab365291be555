/*
 * Static helpers for the account layer. Token, cookie, secret and ticket reads go to the
 * AccountManager singleton, while the user id, login phone, login type and identifier come from
 * PrefEssentialUtil. The login entry points check isLogged first, then either show a long toast or
 * start a login activity. Logout records a stat event before running a LogoutTask. The debug
 * checks and validateCookie compare the manager's values with copies stored under the
 * seattle_tp_cookie and seattle_tp_secret keys.
 */
package com.daltedex.dialer.base.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;

import java.util.HashMap;

public class AccountUtil {

    private static final String TAG = "LOGIN";

    /**
     * Package name that isWeixinInstalled looks up.
     */
    public static final String WEIXIN_PACKAGE_NAME = "com.tencent.mm";

    /**
     * Writes to the manager only when the token is non-empty and differs from the current one, so
     * a null or repeated token causes no cookie write; the token "abc" becomes the cookie
     * "auth_token=abc".
     */
    public static void setToken(String token) {
        String currentToken = AccountManager.getInst().getToken();
        if(!TextUtils.isEmpty(token)
                && !TextUtils.equals(token, currentToken)) {

            Log.i(TAG, "bbase update token to base");

            AccountManager.getInst().updateCookie("auth_token=" + token);
        }
    }

    public static String getAuthToken() {
        return AccountManager.getInst().getToken();
    }

    /**
     * base返回的cookie, 其中包含了auth_token值
     */
    public static String getCookie() {
        return AccountManager.getInst().getCookie();
    }

    /**
     * The user id comes from preferences, not the manager; a missing key gives an empty string, as
     * in the phone and identifier getters.
     */
    public static String getUserId() {
        return PrefEssentialUtil.getKeyString("account_user_id", "");
    }

    public static String getLoginPhone() {
        return PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
    }

    public static boolean isLogged() {
        return AccountManager.getInst().isLogin();
    }

    /**
     * A missing key defaults to 1, so an account with no stored type reads as "phone" in
     * getLoginTypeStr and as true in isPhoneLogin.
     */
    public static int getLoginType() {
        return PrefEssentialUtil.getKeyInt("touchpal_login_type", 1);
    }

    /**
     * Any value other than 1 or 2, for example 3, maps to "other", and both isWeixinLogin and
     * isPhoneLogin are false for it.
     */
    public static String getLoginTypeStr() {
        int type = PrefEssentialUtil.getKeyInt("touchpal_login_type", 1);
        String typeStr;
        if(type == 1) {
            typeStr = "phone";
        } else if(type == 2) {
            typeStr = "weixin";
        } else {
            typeStr = "other";
        }

        return typeStr;
    }

    public static boolean isWeixinLogin() {
        return PrefEssentialUtil.getKeyInt("touchpal_login_type", 1) == 2;
    }

    public static boolean isPhoneLogin() {
        return PrefEssentialUtil.getKeyInt("touchpal_login_type", 1) == 1;
    }

    public static String getSecret() {
        return AccountManager.getInst().getSecret();
    }

    public static String getTicket() {
        return AccountManager.getInst().getTicket();
    }

    public static String getUserIdentifier() {
        return PrefEssentialUtil.getKeyString("user_identifier", "");
    }

    /**
     * Returns "" for a null or empty cookie or one without the key; when no ';' follows, the value
     * runs to the end, so "auth_token=xyz" gives "xyz".
     */
    public static String parseAuthTokenFromCookie(String cookie) {
        if(TextUtils.isEmpty(cookie)) {
            return "";
        }
        String key = "auth_token=";
        int start = cookie.indexOf(key);
        if(start < 0) {
            return "";
        }
        // For "auth_token=abc; uid=1": start 0 becomes 11, ';' is at 14, and the result is "abc".
        start += key.length();
        int end = cookie.indexOf(";", start);
        if(end < 0) {
            end = cookie.length();
        }
        return cookie.substring(start, end);
    }

    public static void registerListener(@NonNull IAccountListener listener) {
        AccountManager.getInst().registerListener(listener);
    }

    public static void unregisterListener(IAccountListener listener) {
        AccountManager.getInst().unregisterListener(listener);
    }

    /**
     * Uses title type 1 and opens WeiXinLoginActivity; loginByPhone goes through normalLogin to
     * LoginActivity instead.
     */
    public static void login(@NonNull Context context, @NonNull String from) {
        login(context, from, 1);
    }

    /**
     * When already logged in, nothing starts and a long toast names either the weixin state or the
     * stored login phone.
     */
    public static void login(@NonNull Context context, @NonNull String from, int loginTitleType) {
        if(isLogged()) {
            if(isWeixinLogin()) {
                ToastUtil.showMessage(context, "您已经处于微信登录状态", Toast.LENGTH_LONG);
            } else {
                ToastUtil.showMessage(context, "您已经处于登录状态，号码: " + getLoginPhone(), Toast.LENGTH_LONG);
            }
        } else {
            Intent intent = new Intent(context, WeiXinLoginActivity.class);
            intent.putExtra("login_from", from);
            intent.putExtra("login_title_type", loginTitleType);
            // NEW_TASK lets the activity start from a non-Activity context such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void loginByPhone(@NonNull Context context, @NonNull String from, int loginTitleType) {
        normalLogin(context, from, loginTitleType);
    }

    public static void normalLogin(@NonNull Context context, @NonNull String from, int loginTitleType) {
        if(isLogged()) {
            if(isWeixinLogin()) {
                ToastUtil.showMessage(context, "您已经处于微信登录状态", Toast.LENGTH_LONG);
            } else {
                ToastUtil.showMessage(context, "您已经处于登录状态，号码: " + getLoginPhone(), Toast.LENGTH_LONG);
            }
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("login_from", from);
            intent.putExtra("login_title_type", loginTitleType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The phone number is read from preferences before LogoutTask starts, so the event carries the
     * value at call time.
     */
    public static void logout(Context context, boolean isKickoff) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("center_logout_number", PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", ""));
        map.put("is_kickoff", isKickoff);
        StatRecorder.record("path_login", map);

        new LogoutTask(context, isKickoff).execute();
    }

    /**
     * Returns false without an app context or package manager; getPackageInfo throws for an absent
     * package, and the catch turns that into false.
     */
    public static boolean isWeixinInstalled() {
        if(BaseUtil.getAppContext() == null || BaseUtil.getAppContext().getPackageManager() == null) {
            return false;
        }
        try {
            PackageInfo packageInfo = BaseUtil.getAppContext().getPackageManager().getPackageInfo(WEIXIN_PACKAGE_NAME, 0);
            return packageInfo != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Logs a marker when the manager's token differs from the token parsed from the stored cookie;
     * when isDebugMode is false nothing is logged.
     */
    public static void outputToken() {
        String managerToken = getAuthToken();
        String cookieToken = parseAuthTokenFromCookie(PrefEssentialUtil.getKeyString("seattle_tp_cookie", ""));
        if(BaseUtil.isDebugMode() && !TextUtils.equals(managerToken, cookieToken)) {
            TLog.i(TAG, "CRASH !!!!!!!!!!!!!!!!!!!!!!!!");
        }
    }

    /**
     * Same check for the secret, compared with the raw value under seattle_tp_secret.
     */
    public static void outputSecret() {
        String managerSecret = getSecret();
        String prefSecret = PrefEssentialUtil.getKeyString("seattle_tp_secret", "");
        if(BaseUtil.isDebugMode() && !TextUtils.equals(managerSecret, prefSecret)) {
            TLog.i(TAG, "CRASH !!!!!!!!!!!!!!!!!!!!!!!!");
        }
    }

    public static void testPerformance() {
        long start = System.currentTimeMillis();
        for(int i = 0; i < 100; i++) {
            String token = getAuthToken();
        }
        TLog.i(TAG, "tokenFromAccount cost: %s", System.currentTimeMillis() - start);

        start = System.currentTimeMillis();
        for(int i = 0; i < 100; i++) {
            String cookie = PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");
            String token = parseAuthTokenFromCookie(cookie);
        }
        TLog.i(TAG, "tokenFromPref    cost: %s", System.currentTimeMillis() - start);
    }

    public static int getListenersCount() {
        return AccountManager.getInst().getListenersCount();
    }

    /**
     * Activation runs only when the stored cookie is empty or does not start with auth_token=. For
     * example, "uid=1; auth_token=abc" still triggers it, even though parseAuthTokenFromCookie
     * would find "abc". The result is recorded as validateCookieTriggerActivate_true or _false and
     * returned.
     */
    public static boolean validateCookie() {
        String cookie = PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");
        if(TextUtils.isEmpty(cookie) || !cookie.startsWith("auth_token=")) {

            boolean success = Activator.activate(false);

            StatRecorder.recordEvent("path_tech", "validateCookieTriggerActivate_" + success);
            return success;
        }

        return true;
    }
}
