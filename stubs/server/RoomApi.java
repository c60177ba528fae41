// Stand-in for the app's facade server, which can't be had (see FacadeServer.java).
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in server, handlers "double_room" and "multi_room": the video-room service that the app's
 * RTCRoom talks to. Rooms live in memory with the users pushing in them; the room closes when its
 * creator leaves, and a closed or unknown room answers 0404.
 */
class RoomApi implements Call.Api {

    private final Map<String, ObjectNode> rooms = new HashMap<>();

    @Override
    public JsonNode call(Call c) throws Call.Fault {
        switch (c.query) {
            case "login": {
                if (!ImSign.verify(c.need("userID"), c.str("userSig"))) {
                    throw new Call.Fault("0403", "用户签名无效");
                }
                ObjectNode self = c.object();
                self.put("userID", c.str("userID"));
                return self;
            }
            case "createRoom": {
                ObjectNode room = c.object();
                room.put("roomID", c.db.newId("R"));
                room.put("roomName", c.str("roomName"));
                room.put("inquisitionId", c.str("inquisitionId"));
                room.put("patientId", c.str("patientId"));
                room.put("creator", c.need("userID"));
                room.putArray("pushers");
                rooms.put(room.path("roomID").asText(), room);
                join(room, c);
                return room;
            }
            case "enterRoom":
                join(room(c), c);
                return null;
            case "exitRoom": {
                ObjectNode room = room(c);
                leave(room, c.need("userID"));
                if (room.path("creator").asText().equals(c.str("userID"))) {
                    rooms.remove(room.path("roomID").asText());
                }
                return null;
            }
            case "getPushers":
                return room(c).get("pushers");
            case "logout":
                for (ObjectNode room : rooms.values()) {
                    leave(room, c.need("userID"));
                }
                return null;
            default:
                throw new Call.Fault("未知的请求 " + c.query);
        }
    }

    private ObjectNode room(Call c) throws Call.Fault {
        ObjectNode room = rooms.get(c.need("roomID"));
        if (room == null) {
            throw new Call.Fault("0404", "房间已关闭");
        }
        return room;
    }

    private static void join(ObjectNode room, Call c) throws Call.Fault {
        ArrayNode pushers = (ArrayNode) room.get("pushers");
        if (Db.find(pushers, "userID", c.need("userID")) == null) {
            ObjectNode pusher = pushers.addObject();
            pusher.put("userID", c.str("userID"));
            pusher.put("userName", c.str("userName"));
            pusher.put("userAvatar", c.str("userAvatar"));
        }
    }

    private static void leave(ObjectNode room, String userID) {
        for (Iterator<JsonNode> it = room.get("pushers").iterator(); it.hasNext(); ) {
            if (it.next().path("userID").asText().equals(userID)) {
                it.remove();
            }
        }
    }
}
