/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the library part's province look-up for the radio. */
package server.library;

import org.json.JSONArray;
import org.json.JSONObject;

import server.AppServer;
import server.Call;

/**
 * get_province_by_ip: the radio's home province. This stand-in places no addresses (every caller
 * is on this machine), so it answers the signed-in user's province when the audio-book service
 * (media.json's "ximalaya" provinces) has its stations: its code as provinceId; otherwise "未知"
 * (-1), as a look-up that can't place the caller does.
 */
class ProvinceCommands {

    static void register(AppServer server) {
        server.command("get_province_by_ip", ProvinceCommands::province);
    }

    static JSONObject province(Call call) throws Exception {
        String name = call.session == null || call.session.user == null ? "" : call.session.user.optString("province");
        JSONArray provinces = LibraryCommands.media().getJSONObject("ximalaya").getJSONArray("provinces");
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject p = provinces.getJSONObject(i);
            if (name.length() > 0 && name.equals(p.getString("provinceName"))) {
                return new JSONObject().put("provinceId", p.getLong("provinceCode")).put("provinceName", name);
            }
        }
        return new JSONObject().put("provinceId", -1).put("provinceName", "未知");
    }
}
