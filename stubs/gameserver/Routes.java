// Stand-in for the game's server: one area's endpoints; register an implementation in GameServer.ROUTES.
package gameserver;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

public interface Routes {
    /**
     * The result for the path (without the leading '/'), or null when the path is not one of these
     * routes. params holds the query and the JSON body; state is the token's state, null on
     * account/ paths. Throw GameServer.Fail for an answer that is not 2000.
     */
    Object handle(String path, Map<String, Object> params, State state, RecordedRequest request) throws GameServer.Fail;
}
