// Stand-in for the game's server: a MockWebServer on 127.0.0.1 whose answers are computed from each request and a per-token State.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GameServer {
    public static final int DEFAULT_PORT = 8642;
    /** Each area's endpoints; a later area adds its Routes here. */
    public static final List<Routes> ROUTES = new ArrayList<>(Arrays.asList(
            new AccountRoutes(),
            new GameCenterRoutes(),
            new WithdrawRoutes(),
            new WelfareRoutes(),
            new CouponRoutes(),
            new LevelRoutes(),
            new LottoRoutes()));

    private static final Map<String, State> STATES = new ConcurrentHashMap<>();
    private static final AtomicInteger USERS = new AtomicInteger();
    private static final Gson GSON = new Gson();

    private final MockWebServer server = new MockWebServer();

    /** An answer that is not a success. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static GameServer start() throws IOException {
        return start(0);
    }

    /** Starts on the port (0: a free one) and points NetHandler's setting game.server.url at it. */
    public static GameServer start(int port) throws IOException {
        GameServer gameServer = new GameServer();
        gameServer.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return gameServer.answer(request);
            }
        });
        gameServer.server.start(InetAddress.getByName("127.0.0.1"), port);
        System.setProperty("game.server.url", gameServer.server.url("/").toString());
        return gameServer;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public static void main(String[] args) throws Exception {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("game server at " + System.getProperty("game.server.url"));
        Thread.currentThread().join();
    }

    /** Issues a new token with a fresh state, as a sign-in does. */
    public static String issueToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        STATES.put(token, new State(token, "u" + USERS.incrementAndGet()));
        return token;
    }

    public static State state(String token) {
        return token == null ? null : STATES.get(token);
    }

    static void dropToken(String token) {
        STATES.remove(token);
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        if (path.startsWith("oss/")) {
            return OssRoutes.answer(path, request);
        }
        Map<String, Object> envelope = new HashMap<>();
        int code = 2000;
        Object result = null;
        String errMsg = "";
        try {
            Map<String, Object> params = params(request);
            State state = state((String) params.get("_token"));
            if (state == null && !path.startsWith("account/")) {
                throw new Fail(4001, "token invalid");
            }
            boolean found = false;
            for (Routes routes : ROUTES) {
                result = routes.handle(path, params, state, request);
                if (result != null) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return new MockResponse().setResponseCode(404);
            }
        } catch (Fail fail) {
            code = fail.code;
            errMsg = fail.getMessage();
        }
        envelope.put("resultCode", code);
        envelope.put("code", code);
        envelope.put("result", result);
        envelope.put("data", result);
        envelope.put("errMsg", errMsg);
        envelope.put("timestamp", System.currentTimeMillis() / 1000);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(GSON.toJson(envelope));
    }

    private static Map<String, Object> params(RecordedRequest request) throws Fail {
        Map<String, Object> params = new HashMap<>();
        String body = request.getBody().readUtf8();
        if (!body.isEmpty()) {
            try {
                params.putAll(GSON.<Map<String, Object>>fromJson(body, new TypeToken<Map<String, Object>>() {}.getType()));
            } catch (RuntimeException e) {
                throw new Fail(4000, "bad body");
            }
        }
        for (String name : request.getRequestUrl().queryParameterNames()) {
            params.put(name, request.getRequestUrl().queryParameter(name));
        }
        return params;
    }

    /** An int parameter, whether it came as a JSON number or a query string. */
    public static int intParam(Map<String, Object> params, String key, int def) throws Fail {
        Object value = params.get(key);
        try {
            return value == null ? def : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            throw new Fail(4000, "bad " + key);
        }
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
