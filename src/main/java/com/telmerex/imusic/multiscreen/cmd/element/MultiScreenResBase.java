package com.telmerex.imusic.multiscreen.cmd.element;

import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** A resource the TV box can play (an MV or a karaoke song), as the screen projection list gives it. */
public class MultiScreenResBase extends ResBase {
    public String screenProjectionId;
    public String singer;
    public String province;
    public String newSongId;
    public int listenCount;
    public String mvContentId;
    public String resourceId;
    public String image;

    @Override
    public void fromJSON(JSONObject json) {
        super.fromJSON(json);
        if (json == null) {
            return;
        }
        screenProjectionId = JSONUtil.getString(json, "screenProjectionId", null);
        singer = JSONUtil.getString(json, "singer", null);
        province = JSONUtil.getString(json, "province", null);
        newSongId = JSONUtil.getString(json, "newSongId", null);
        listenCount = JSONUtil.getInt(json, "listenCount", 0);
        mvContentId = JSONUtil.getString(json, "mvContentId", null);
        resourceId = JSONUtil.getString(json, "resourceId", null);
        image = JSONUtil.getString(json, "image", null);
    }

    @Override
    public JSONObject toJSON(JSONObject json) {
        JSONObject out = super.toJSON(json);
        try {
            out.put("screenProjectionId", screenProjectionId).put("singer", singer).put("province", province)
                    .put("newSongId", newSongId).put("listenCount", listenCount).put("mvContentId", mvContentId)
                    .put("resourceId", resourceId).put("image", image);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
