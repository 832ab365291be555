package com.daltedex.smartdialer.gamecenter.util;

import androidx.core.util.Pair;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads to the image store ("oss/" on the game server, setting game.server.url).
 */
public class PrizeUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Blocking. Puts the file under objectKey; answers the HTTP code and the stored file's URL,
     * or -1 and null when the file is missing or the store can't be reached.
     */
    public static Pair<Integer, String> uploadHeadImgToAliyun(String objectKey, String localPath) {
        File file = new File(localPath);
        if (!file.isFile()) {
            return new Pair<>(-1, null);
        }
        Request request = new Request.Builder().url(NetHandler.getServerUrl() + "oss/" + objectKey)
                .put(RequestBody.create(file, MediaType.get("image/jpeg"))).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            String url = null;
            if (response.isSuccessful() && response.body() != null) {
                JsonObject json = new Gson().fromJson(response.body().string(), JsonObject.class);
                url = json.has("url") ? json.get("url").getAsString() : null;
            }
            return new Pair<>(response.code(), url);
        } catch (Exception e) {
            return new Pair<>(-1, null);
        }
    }
}
