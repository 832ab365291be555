// Stand-in for the game's server: sign-in, device activation and sign-out.
package gameserver;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

public class AccountRoutes implements Routes {
    @Override
    public Object handle(String path, Map<String, Object> params, State state, RecordedRequest request) throws GameServer.Fail {
        switch (path) {
            case "account/login": {
                String phone = (String) params.get("phone");
                int type = GameServer.intParam(params, "type", 1);
                if (type == 1 && (phone == null || !phone.matches("1\\d{10}"))) {
                    throw new GameServer.Fail(4101, "手机号格式不正确");
                }
                State user = GameServer.state(GameServer.issueToken());
                user.profile.put("phone", phone);
                return GameServer.map("token", user.token, "userId", user.userId,
                        "secret", Integer.toHexString(user.token.hashCode()), "ticket", "t" + user.userId);
            }
            case "account/activate":
                return GameServer.map("token", GameServer.issueToken());
            case "account/logout":
                if (state == null) {
                    throw new GameServer.Fail(4001, "token invalid");
                }
                GameServer.dropToken(state.token);
                return GameServer.map("userId", state.userId);
            default:
                return null;
        }
    }
}
