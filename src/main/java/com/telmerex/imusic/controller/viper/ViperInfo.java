/*
 * Holds one sound effect setting and converts it to and from a JSON string: ten equalizer bands, a
 * preset flag and type, a name and three levels. In JSON the bands are one "#"-separated string.
 * converEqualzerConfigToString writes that string and parseEqualzerConfig reads it back, so the
 * two must keep the same format. Equality compares presets by type and other settings by name.
 */
package com.telmerex.imusic.controller.viper;

import android.text.TextUtils;

import com.telmerex.net.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ViperInfo {
    public boolean isFastSave;
    public float[] bands;
    public String name;
    public boolean isPreset;
    public int type;
    public int bassLevel;
    public int surroundLevel;
    public int channelBalanceLevel;

    public String toJSONString() {
        // A JSONException is printed and the object built so far is returned, so fields after the
        // failing put are left out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isFastSave", isFastSave);
            jsonObject.put("name", name);
            jsonObject.put("equalizerConfig", converEqualzerConfigToString(bands));
            jsonObject.put("isPreset", isPreset);
            jsonObject.put("type", type);
            jsonObject.put("bassLevel", bassLevel);
            jsonObject.put("surroundLevel", surroundLevel);
            jsonObject.put("channelBalanceLevel", channelBalanceLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void fromJSONString(String json) throws JSONException {
        // A null or empty string leaves every field unchanged, while malformed JSON throws.
        if(!TextUtils.isEmpty(json)) {
            JSONObject object = new JSONObject(json);
            isFastSave = JSONUtil.getBoolean(object,"isFastSave",false);
            bands = parseEqualzerConfig(JSONUtil.getString(object,"equalizerConfig",""));
            isPreset = JSONUtil.getBoolean(object,"isPreset", false);
            type = JSONUtil.getInt(object,"type", 0);
            // For a preset whose type is a valid ordinal of ViperPresetSoundEffectType, the name
            // comes from ViperConfigUtils instead of the stored value. For example, type 2 with
            // isPreset true uses the name for the third enum constant, while an out-of-range type
            // falls back to the stored name.
            if(isPreset && type >= 0 && type < ViperPresetSoundEffectType.values().length) {
                name = ViperConfigUtils.getInstance().getNameByPresetSoundEffectType(ViperPresetSoundEffectType.values()[type]);
            } else {
                name = JSONUtil.getString(object, "name", "");
            }
            bassLevel = JSONUtil.getInt(object, "bassLevel", 0);
            surroundLevel = JSONUtil.getInt(object, "surroundLevel", 0);
            channelBalanceLevel = JSONUtil.getInt(object, "channelBalanceLevel", 0);
        }
    }

    public float[] parseEqualzerConfig(String equalzerConfig) {
        // The result always has ten entries, and each stays 0 unless its segment parses.
        float[] bands = new float[10];
        for (int i = 0; i < 10; i++) {
            bands[i] = 0.0F;
        }
        // A string without "#" is ignored entirely, so a single value such as "3.5" yields ten
        // zeros.
        if (!TextUtils.isEmpty(equalzerConfig) && equalzerConfig.contains("#")) {
            String[] array = equalzerConfig.split("#");
            if (array != null) {
                int i = 0;
                for (String band : array) {
                    // Segments beyond the tenth are dropped.
                    if (i >= 10) {
                        break;
                    }
                    // An empty or unparsable segment keeps 0 but still advances the index, so
                    // "1.5##x#2" gives 1.5, 0, 0, 2.0 and then six zeros.
                    if (!TextUtils.isEmpty(band)) {
                        try {
                            bands[i] = Float.parseFloat(band);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    i++;
                }
            }
        }
        return bands;
    }

    public String converEqualzerConfigToString(float[] bands) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        // Null bands write nothing here and the padding then produces ten "0" entries, while more
        // than ten bands are all written with no padding.
        if (bands != null) {
            for (float band : bands) {
                builder.append(band);
                if (i < bands.length - 1) {
                    builder.append("#");
                }
                i++;
            }
        }
        // Padding adds one "0" entry for each missing band, up to ten bands.
        for (; i < 10; i++) {
            // A separator is needed whenever an entry precedes the padding value; for the two
            // bands 1.0 and 2.5 the result is "1.0#2.5#0#0#0#0#0#0#0#0".
            if (i > 0) {
                builder.append("#");
            }
            builder.append("0");
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object object) {
        // Two presets match by type alone and two custom settings by name alone; bands and levels
        // are not compared.
        if (object instanceof ViperInfo) {
            ViperInfo info = (ViperInfo) object;
            if (isPreset == info.isPreset) {
                if (isPreset) {
                    return type == info.type;
                } else {
                    return TextUtils.equals(name, info.name);
                }
            }
        }
        // Mismatched preset flags or a non-ViperInfo argument fall back to Object identity.
        return super.equals(object);
    }
}
