/*
 * Defines the "get_car_radio_list" command. Its Request adds nothing to the shared header, and its
 * Response reads a list of TagClassily from the reply. The list sits inside JSON text stored as
 * the string value "carRadio". fromJSON therefore parses that string into its own object before
 * walking its "data" array.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.TagClassily;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cmd_get_car_radio {
    public static final String cmdId = "get_car_radio_list";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
    }

    public static class Response extends ResponseHeader implements JSONAble {

        public ArrayList<TagClassily> data;
        public String parentPath;

        @Override
        public JSONObject toJSON(JSONObject json) {
            return null;
        }

        @Override
        public void fromJSON(JSONObject json) {
            if (json == null) {
                return;
            }
            super.headerFromJSON(json);
            try {

                // data and parentPath are set before the inner parse. If "carRadio" is missing,
                // its default is an empty string, and the org.json constructor throws on it. The
                // catch below logs that error, and data stays an empty list.
                data = new ArrayList<>();
                parentPath = JSONUtil.getString(json, "parentPath", "");
                String carRadios = JSONUtil.getString(json, "carRadio", "");
                JSONObject radioList = new JSONObject(carRadios);
                JSONArray jsonArray = JSONUtil.getJSONArray(radioList, "data");
                if (jsonArray == null) {
                    return;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TagClassily tagClassily = new TagClassily();
                    // Each tag field is read as a string with a null default, including
                    // listen_count.
                    tagClassily.tag_id = JSONUtil.getString(jsonObject, "tag_id", null);
                    tagClassily.tag_name = JSONUtil.getString(jsonObject, "tag_name", null);
                    tagClassily.pic_url = JSONUtil.getString(jsonObject, "pic_url", null);
                    tagClassily.listen_count = JSONUtil.getString(jsonObject, "listen_count", null);
                    data.add(tagClassily);
                }

            }catch (Exception ex){
                // Any exception ends parsing at that point, and entries already added stay in
                // data.
                ex.printStackTrace();
            }
        }

    }

}
