package com.telmerex.net.imusic.element;

import com.telmerex.net.util.JSONUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A song list (resType 34) with its songs in childrens. isPublic and ontop are 0/1 flags;
 * ontopTime orders the lists put on top; submitBefore is set once the list was published.
 */
public class PlayList extends ResBase implements Cloneable {
    public String creator;
    public long creatorAccount;
    public String creatorImage;
    public String tags;
    public int isPublic;
    public int ontop;
    public long ontopTime;
    public long listenCount;
    public long faviorCount;
    public boolean submitBefore;
    public List<ResBase> childrens;

    /** A shallow copy: the copy shares childrens and picture until they are replaced. */
    @Override
    public PlayList clone() {
        try {
            return (PlayList) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public JSONObject toJSON(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        super.toJSON(json);
        try {
            json.put("creator", creator);
            json.put("creatorAccount", creatorAccount);
            json.put("creatorImage", creatorImage);
            json.put("tags", tags);
            json.put("isPublic", isPublic);
            json.put("ontop", ontop);
            json.put("ontopTime", ontopTime);
            json.put("listenCount", listenCount);
            json.put("faviorCount", faviorCount);
            json.put("submitBefore", submitBefore);
            if (childrens != null) {
                JSONArray array = new JSONArray();
                for (ResBase res : childrens) {
                    array.put(res.toJSON(null));
                }
                json.put("childrens", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJSON(JSONObject json) {
        if (json == null) {
            return;
        }
        super.fromJSON(json);
        creator = JSONUtil.getString(json, "creator", null);
        creatorAccount = JSONUtil.getLong(json, "creatorAccount", 0);
        creatorImage = JSONUtil.getString(json, "creatorImage", null);
        tags = JSONUtil.getString(json, "tags", null);
        isPublic = JSONUtil.getInt(json, "isPublic", 0);
        ontop = JSONUtil.getInt(json, "ontop", 0);
        ontopTime = JSONUtil.getLong(json, "ontopTime", 0);
        listenCount = JSONUtil.getLong(json, "listenCount", 0);
        faviorCount = JSONUtil.getLong(json, "faviorCount", 0);
        submitBefore = JSONUtil.getBoolean(json, "submitBefore", false);
        JSONArray array = JSONUtil.getJSONArray(json, "childrens");
        if (array != null) {
            childrens = ResBase.getResListFormJSONArray(array);
        }
    }
}
