package com.telmerex.net.imusic.element;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture of a resource in two sizes; isTitle marks the one shown for it.
 */
public class Picture implements JSONAble {
    public String bigImage;
    public String smallImage;
    public boolean isTitle;

    /** One local image for both sizes, as the title picture. */
    public Picture setImagePath(String path) {
        return setImagePath(path, path);
    }

    public Picture setImagePath(String bigPath, String smallPath) {
        bigImage = bigPath;
        smallImage = smallPath;
        isTitle = true;
        return this;
    }

    @Override
    public JSONObject toJSON(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("bigImage", bigImage);
            json.put("smallImage", smallImage);
            json.put("isTitle", isTitle);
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
        bigImage = JSONUtil.getString(json, "bigImage", null);
        smallImage = JSONUtil.getString(json, "smallImage", null);
        isTitle = JSONUtil.getBoolean(json, "isTitle", false);
    }
}
