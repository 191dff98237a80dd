package com.telmerex.net.imusic.element;

import com.telmerex.net.JSONAble;

import org.json.JSONObject;

/**
 * A plug-in entry of the user_authorize answer; the client reads none of its fields.
 */
public class Plugin implements JSONAble {

    @Override
    public JSONObject toJSON(JSONObject json) {
        return json == null ? new JSONObject() : json;
    }

    @Override
    public void fromJSON(JSONObject json) {
    }
}
