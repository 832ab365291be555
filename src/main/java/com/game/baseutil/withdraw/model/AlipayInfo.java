/*
 * Payee record with input checks, an upload form and a local JSON copy. generate trims each input
 * and turns null into an empty string, so the checks work on trimmed text. getErrorInputMsg checks
 * the account, then the name and ID number, then the phone, and returns the message of the first
 * problem. encrypt copies the record with each text field Base64-encoded, while
 * generateLocalStorageContent and parseLocalStorage write and read a plain JSON copy.
 */
package com.game.baseutil.withdraw.model;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * The payee: an Alipay account (or a WeChat openid), the real name, the ID number and the phone.
 * encrypt(1) gives the upload form, each field Base64 (UTF-8), which the server reads back.
 */
public class AlipayInfo implements Serializable {
    /**
     * A mobile number is a 1 followed by ten more digits, so 13812345678 passes and 1381234567
     * fails.
     */
    private static final String PHONE = "^1\\d{10}$";
    private static final String EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
    /**
     * An ID number is 15 digits, or 17 digits followed by one more digit or an X or x.
     */
    private static final String ID_NO = "^(\\d{15}|\\d{17}[\\dXx])$";

    public String alipayName;
    public String name;
    public String shenfenzheng;
    public String phone;
    public String accountType;

    public static AlipayInfo generate(String account, String name, String idNo, String phone) {
        AlipayInfo info = new AlipayInfo();
        info.alipayName = trim(account);
        info.name = trim(name);
        info.shenfenzheng = trim(idNo);
        info.phone = trim(phone);
        return info;
    }

    public boolean isValid() {
        return TextUtils.isEmpty(getErrorInputMsg());
    }

    /** "" when every field is valid, else the first problem. */
    public String getErrorInputMsg() {
        if (TextUtils.isEmpty(alipayName)) {
            return "请输入支付宝账号";
        }
        // An account passes if it matches either the phone pattern or the e-mail pattern.
        if (!alipayName.matches(PHONE) && !alipayName.matches(EMAIL)) {
            return "请输入正确的支付宝账号";
        }
        // The name and ID checks are shared with the WeChat path, so their messages come before
        // the phone check.
        String msg = getWeiPayErrorInputMsg();
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        if (TextUtils.isEmpty(phone) || !phone.matches(PHONE)) {
            return "请输入正确的手机号";
        }
        return "";
    }

    /** WeChat needs only the name and the ID number. */
    public String getWeiPayErrorInputMsg() {
        if (TextUtils.isEmpty(name)) {
            return "请输入真实姓名";
        }
        if (TextUtils.isEmpty(shenfenzheng) || !shenfenzheng.matches(ID_NO)) {
            return "请输入正确的身份证号";
        }
        return "";
    }

    /**
     * Returns a new record and leaves this one in plain text; null fields stay null, and
     * accountType is copied without encoding.
     */
    public AlipayInfo encrypt(int mode) {
        AlipayInfo info = new AlipayInfo();
        info.alipayName = encode(alipayName);
        info.name = encode(name);
        info.shenfenzheng = encode(shenfenzheng);
        info.phone = encode(phone);
        info.accountType = accountType;
        return info;
    }

    public String generateLocalStorageContent() {
        try {
            // The JSON keys match the field names that parseLocalStorage reads back.
            return new JSONObject().put("alipayName", alipayName).put("name", name)
                    .put("shenfenzheng", shenfenzheng).put("phone", phone).put("accountType", accountType).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static AlipayInfo parseLocalStorage(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            AlipayInfo info = generate(json.optString("alipayName"), json.optString("name"),
                    json.optString("shenfenzheng"), json.optString("phone"));
            // optString with a null fallback keeps a missing accountType as null rather than an
            // empty string. The other fields go through generate, so they are trimmed and never
            // null.
            info.accountType = json.optString("accountType", null);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String encode(String value) {
        return value == null ? null : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    @Override
    public String toString() {
        // Prints only the account and the type, leaving out the name, ID number and phone.
        return "AlipayInfo{account=" + alipayName + ", type=" + accountType + "}";
    }
}
