/*
 * Models the cr_list call: the request names a parent path, which starts empty, and the response
 * holds a play mode, an open flag, the path, and lists of ring boxes and color rings.
 * Response.fromJSON fills these fields from a server object after the header, and toJSON writes
 * them back, handing each list element to its own fromJSON or toJSON. Both methods first let
 * PatchProxy with changeQuickRedirect take over the call.
 */
package com.telmerex.net.imusic.crbt;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.RingBox;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdCrList {
    public static final String cmdId = "cr_list";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String parentPath = "";
    }

    public static class Response extends ResponseHeader {
        public static ChangeQuickRedirect changeQuickRedirect;
        public List<ColorRing> colorRingList;
        public Integer isOpen;
        public String parentPath;
        public Integer playmode;
        public List<RingBox> ringBoxList;

        public void fromJSON(JSONObject object) {
            // Nothing changes when the redirect handles the call or the object is null, so the
            // existing fields keep their values.
            if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 21540, new Class[]{JSONObject.class}, Void.TYPE).isSupported && object != null) {
                headerFromJSON(object);
                // optInt yields 0 when a key is missing or not numeric, so after parsing playmode
                // and isOpen are never null.
                this.playmode = Integer.valueOf(object.optInt("playmode"));
                this.isOpen = Integer.valueOf(object.optInt("isOpen"));
                this.parentPath = JSONUtil.getString(object, "parentPath", "");
                try {
                    // A missing ringBoxList leaves this.ringBoxList unchanged, and the new list is
                    // assigned only after every element parses, so a JSONException midway keeps
                    // the previous list.
                    JSONArray ringBoxArray = object.optJSONArray("ringBoxList");
                    if (ringBoxArray != null) {
                        int length = ringBoxArray.length();
                        ArrayList<RingBox> boxes = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            RingBox ringBox = new RingBox();
                            ringBox.fromJSON((JSONObject) ringBoxArray.get(i));
                            boxes.add(ringBox);
                        }
                        this.ringBoxList = boxes;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This list is parsed in its own try block, so a failure in ringBoxList does not
                // stop colorRingList from being read.
                try {
                    JSONArray colorRingArray = object.optJSONArray("colorRingList");
                    if (colorRingArray != null) {
                        int length = colorRingArray.length();
                        ArrayList<ColorRing> rings = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            ColorRing colorRing = new ColorRing();
                            colorRing.fromJSON((JSONObject) colorRingArray.get(i));
                            rings.add(colorRing);
                        }
                        this.colorRingList = rings;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public JSONObject toJSON(JSONObject object) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 21539, new Class[]{JSONObject.class}, JSONObject.class);
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
            // Writes into the caller's object when one is given, otherwise into a fresh one, and
            // returns whichever was used.
            JSONObject target = object == null ? new JSONObject() : object;
            headerToJSON(target);
            try {
                target.put("parentPath", this.parentPath);
                // org.json's put removes the key when the value is null, so an unset playmode,
                // isOpen or parentPath is left out.
                target.put("playmode", this.playmode);
                target.put("isOpen", this.isOpen);
                // A null list is skipped entirely, while an empty list is written as an empty
                // array.
                if (this.ringBoxList != null) {
                    JSONArray ringBoxArray = new JSONArray();
                    for (RingBox ringBox : this.ringBoxList) {
                        ringBoxArray.put(ringBox.toJSON(null));
                    }
                    target.put("ringBoxList", ringBoxArray);
                }
                if (this.colorRingList != null) {
                    JSONArray colorRingArray = new JSONArray();
                    for (ColorRing colorRing : this.colorRingList) {
                        colorRingArray.put(colorRing.toJSON(null));
                    }
                    target.put("colorRingList", colorRingArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return target;
        }
    }
}
