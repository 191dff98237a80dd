/*
 * Describes the get_radio_tags command. The Response can both write and read its tag groups,
 * turning a nested "data" array into RadioTags groups that each hold a list of TagClassily items.
 * toJSON and fromJSON use the same key names at every level, so a serialized response can be
 * parsed back into the same structure. Both write progress to standard output. fromJSON tolerates
 * malformed entries at several levels, skipping or defaulting them as described inline.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.RadioTags;
import com.telmerex.net.imusic.element.TagClassily;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * get_radio_tags 电台标签
 */
public class CmdGetRadioTags  {
    public final static String cmdId = "get_radio_tags";
    public Request request = new Request();
    public Response response = new Response();

	public static class Request extends RequestHeader  {
        /**
         * catalogId has a fixed default that every new request carries unless it is overwritten.
         */
        public int catalogId = 63258565;
        public String parentPath;

    }

	public static class Response extends ResponseHeader  implements JSONAble{
        public String parentPath;
        /**
         * data stays null until fromJSON runs or a caller assigns it.
         */
        public List<RadioTags> data = null;

        @Override
        public JSONObject toJSON(JSONObject json) {

            // If json is null, a new object is created, so the result is never null.
            if (json == null)
                json = new JSONObject();

            super.headerToJSON(json);
            try {
                json.put("parentPath", parentPath);

                JSONArray jsonArray = new JSONArray();

                // When data is null, an empty "data" array is still written, so readers always
                // find the key.
                if(data!=null){
                    for (RadioTags radioTags : data) {
                        JSONObject object=new JSONObject();
                        JSONArray taging=new JSONArray();
                        object.put("tag_type_name", radioTags.tag_type_name);
                        // Each group name and each tag name is printed to standard output during
                        // serialization.
                        System.out.println("--fromjson--tag_type_name--"+radioTags.tag_type_name);

                        // radioTags.tag must be non-null here. Groups built by fromJSON always
                        // meet this, because it creates the list before parsing.
                        for (int i = 0; i < radioTags.tag.size(); i++) {
                            System.out.println("--fromjson--res.tag--"+radioTags.tag.get(i).tag_name);
                            JSONObject jsonObject=new JSONObject();
                            // These seven keys are the same ones fromJSON reads, so a tag item
                            // survives a round trip. Null string fields are dropped by put and
                            // read back as null.
                            jsonObject.put("tag_id", radioTags.tag.get(i).tag_id);
                            jsonObject.put("resid", radioTags.tag.get(i).resid);
                            jsonObject.put("tag_name", radioTags.tag.get(i).tag_name);
                            jsonObject.put("quantity", radioTags.tag.get(i).quantity);
                            jsonObject.put("pic_url", radioTags.tag.get(i).pic_url);
                            jsonObject.put("listen_count", radioTags.tag.get(i).listen_count);
                            jsonObject.put("isplaying", radioTags.tag.get(i).isplaying);
                            taging.put(jsonObject);
                        }
                        object.put("tag", taging);
                        jsonArray.put(object);
                    }

                }
                // The whole array is put last. A JSONException on any item skips this line,
                // leaving "data" out of the returned object.
                json.put("data", jsonArray);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public void fromJSON(JSONObject json) {
            // A null json leaves parentPath and data as they were.
            if (null == json)
                return;

            super.headerFromJSON(json);
            // The full incoming JSON is printed before it is parsed.
            System.out.println("==from=="+json);
            // data is replaced on every parse, so the result is an empty list, not null, when
            // nothing usable arrives.
            data = new ArrayList<RadioTags>();
            // optString gives an empty string when parentPath is missing.
            parentPath = json.optString("parentPath");
            // optJSONArray gives null when "data" is missing or is not an array. In that case the
            // group loop is skipped.
            JSONArray groupArray = json.optJSONArray("data");
            if (groupArray != null) {
                for (int j = 0; j < groupArray.length(); j++) {
                    JSONObject groupJson = null;
                    try {
                        // A group entry that is not an object is printed and left out.
                        groupJson = groupArray.getJSONObject(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (groupJson != null) {
                        RadioTags group = new RadioTags();

                        // The tag list is created before parsing, so every stored group has a
                        // non-null list even if its "tag" key is bad.
                        group.tag = new ArrayList<TagClassily>();
                        group.tag_type_name = JSONUtil.getString(groupJson, "tag_type_name", "");
                        JSONArray tagArray = null;
                        try {
                            // If "tag" is missing or is not an array, the group is still kept,
                            // with an empty tag list.
                            tagArray = groupJson.getJSONArray("tag");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (tagArray != null) {
                            for (int i = 0; i < tagArray.length(); i++) {
                                JSONObject tagJson = null;
                                try {
                                    tagJson = tagArray.getJSONObject(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // A tag entry that is not an object is still added, with every
                                // field at its default, null strings and isplaying false, because
                                // tagJson is not checked for null.
                                TagClassily tagItem = new TagClassily();

                                tagItem.tag_id = JSONUtil.getString(tagJson, "tag_id", null);
                                tagItem.resid = JSONUtil.getString(tagJson, "resid", null);
                                tagItem.tag_name = JSONUtil.getString(tagJson, "tag_name", null);
                                tagItem.quantity = JSONUtil.getString(tagJson, "quantity", null);
                                tagItem.pic_url = JSONUtil.getString(tagJson, "pic_url", null);
                                tagItem.listen_count = JSONUtil.getString(tagJson, "listen_count", null);
                                tagItem.isplaying = JSONUtil.getBoolean(tagJson, "isplaying",false);

                                group.tag.add(tagItem);
                            }
                        }


                        // add(j, ...) needs j to be at most data.size(). That holds as long as
                        // every earlier group entry was a JSON object and was therefore added.
                        data.add(j, group);
                    }
                }
            }

        }
    }
}
