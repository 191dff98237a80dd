package com.telmerex.net;

import org.json.JSONObject;

/**
 * A request, response or element that writes itself to and reads itself from JSON.
 */
public interface JSONAble {

    /** Writes the fields into the given object (a new one when null) and returns it. */
    JSONObject toJSON(JSONObject json);

    void fromJSON(JSONObject json);
}
