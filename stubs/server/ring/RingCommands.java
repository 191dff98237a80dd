package server.ring;

import org.json.JSONArray;
import org.json.JSONObject;

import server.AppServer;
import server.Call;
import server.CommandSet;

/**
 * The ring part's commands: a ring column's rings (get_my_ring, ids "column_4_page_rows"), from
 * the catalogue's rings, each with its listening address.
 */
public class RingCommands implements CommandSet {

    @Override
    public void register(AppServer server) {
        server.command("get_my_ring", RingCommands::columnRings);
    }

    static JSONObject columnRings(Call call) throws Exception {
        String[] ids = call.need("ids").split("_");
        if (ids.length < 4) {
            throw new Call.Failure("-4", "ids无效");
        }
        int page = Math.max(1, Integer.parseInt(ids[2]));
        int rows = Math.max(1, Integer.parseInt(ids[3]));
        JSONArray rings = call.state().section("rings");
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < rings.length() && i < page * rows; i++) {
            JSONObject ring = rings.getJSONObject(i);
            list.put(new JSONObject()
                    .put("resid", ring.getLong("resId"))
                    .put("cr_name", ring.getString("resName"))
                    .put("cr_singer_name", ring.optString("singer"))
                    .put("song_id", ring.optLong("songId"))
                    .put("zlListenURL", new JSONObject().put("format", "wav")
                            .put("url", call.server.fileUrl(ring.getString("audio")))));
        }
        return new JSONObject().put("parentPath", call.str("parentPath", "0"))
                .put("catalogResList", new JSONArray().put(list));
    }
}
