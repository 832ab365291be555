// Stand-in for the Aliyun OSS bucket that avatars go to: PUT oss/<key> stores the bytes and answers their URL, GET serves them.
package gameserver;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class OssRoutes {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    static MockResponse answer(String path, RecordedRequest request) {
        String key = path.substring("oss/".length());
        if ("PUT".equals(request.getMethod())) {
            if (key.isEmpty() || request.getBodySize() <= 0) {
                return new MockResponse().setResponseCode(400);
            }
            FILES.put(key, request.getBody().readByteArray());
            // Answers with a JSON body holding the URL, unlike OSS, whose PutObject answers with
            // an empty body.
            return new MockResponse().setHeader("Content-Type", "application/json")
                    .setBody(new Gson().toJson(GameServer.map("url", request.getRequestUrl().toString())));
        }
        byte[] file = FILES.get(key);
        return file == null ? new MockResponse().setResponseCode(404)
                : new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(file));
    }
}
