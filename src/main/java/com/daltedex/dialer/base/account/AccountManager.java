/*
 * Session state is held only in the "pref_essential" preferences, not in fields, so every getter
 * reads it fresh. onLogin and onLogout first write or clear those keys and only then notify the
 * listeners, so a listener that reads getToken or isLogin sees the new state. post is a blocking
 * network call and must run off the main thread.
 */
package com.daltedex.dialer.base.account;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The account session. The cookie ("auth_token=...") is kept in the pref seattle_tp_cookie, the
 * secret in seattle_tp_secret; the token is read from the cookie.
 */
public class AccountManager {
    private static final AccountManager INST = new AccountManager();
    /**
     * One shared OkHttp client serves every post call and reuses its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Copy-on-write lets a listener register or unregister while a notification loop runs, without
     * a ConcurrentModificationException; the loop sees the list as it was when it began.
     */
    private final List<IAccountListener> mListeners = new CopyOnWriteArrayList<>();

    public static AccountManager getInst() {
        return INST;
    }

    public String getCookie() {
        return PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");
    }

    public String getToken() {
        // The token is derived from the stored cookie on every call, so updateCookie changes it at
        // once.
        return AccountUtil.parseAuthTokenFromCookie(getCookie());
    }

    public void updateCookie(String cookie) {
        PrefEssentialUtil.setKey("seattle_tp_cookie", cookie);
    }

    public String getSecret() {
        return PrefEssentialUtil.getKeyString("seattle_tp_secret", "");
    }

    public String getTicket() {
        return PrefEssentialUtil.getKeyString("account_ticket", "");
    }

    public boolean isLogin() {
        // Both a non-empty token and a non-empty user id are required.
        return !getToken().isEmpty() && !AccountUtil.getUserId().isEmpty();
    }

    public void registerListener(IAccountListener listener) {
        // The contains check keeps a listener from being added, and so notified, twice.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(IAccountListener listener) {
        mListeners.remove(listener);
    }

    public int getListenersCount() {
        return mListeners.size();
    }

    /**
     * Keeps the session that the server's sign-in answer holds and tells the listeners.
     */
    void onLogin(String from, int loginType, String phone, JSONObject result) {
        // optString gives "" for a missing field, so an answer without a token stores the cookie
        // "auth_token=".
        updateCookie("auth_token=" + result.optString("token"));
        PrefEssentialUtil.setKey("seattle_tp_secret", result.optString("secret"));
        PrefEssentialUtil.setKey("account_ticket", result.optString("ticket"));
        PrefEssentialUtil.setKey("account_user_id", result.optString("userId"));
        PrefEssentialUtil.setKey("touchpal_login_type", loginType);
        // A null phone is stored as an empty string.
        PrefEssentialUtil.setKey("touchpal_phonenumber_account", phone == null ? "" : phone);
        // Listeners run after every key is written. apply updates the in-memory values at once, so
        // listeners read the new session.
        for (IAccountListener listener : mListeners) {
            listener.onLoginSuccess(from);
        }
    }

    void onLogout(boolean isKickoff) {
        // The login type is not among the cleared keys and survives sign-out.
        for (String key : new String[]{"seattle_tp_cookie", "seattle_tp_secret", "account_ticket",
                "account_user_id", "touchpal_phonenumber_account"}) {
            PrefEssentialUtil.deleteKey(key);
        }
        for (IAccountListener listener : mListeners) {
            listener.onLogoutSuccess(isKickoff);
        }
    }

    /**
     * Posts to an account path of the game server and returns the answer's result, or null when
     * the answer is not a success.
     */
    static JSONObject post(String pathAndQuery) throws IOException {
        Request request = new Request.Builder().url(NetHandler.getServerUrl() + pathAndQuery)
                .post(RequestBody.create(null, new byte[0])).build();
        // Try-with-resources closes the response and frees its connection even when parsing fails.
        try (Response response = CLIENT.newCall(request).execute()) {
            JSONObject body = new JSONObject(response.body().string());
            // Any other resultCode, or a missing result object, yields null.
            return body.optInt("resultCode") == 2000 ? body.optJSONObject("result") : null;
        } catch (org.json.JSONException e) {
            // Malformed JSON is rethrown as an IOException, so callers handle a single exception
            // type.
            throw new IOException(e);
        }
    }
}
