// Stand-in for DanmakuFlameMaster (master.flame.danmaku): AcFun's JSON comments, each {"c": "seconds,color,mode,size,...", "m": "text"}.
package master.flame.danmaku.danmaku.parser.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class AcFunDanmakuParser extends BaseDanmakuParser {
    @Override
    public Danmakus parse() {
        Danmakus result = new Danmakus();
        if (mDataSource == null || mDataSource.trim().length() == 0) {
            return result;
        }
        DanmakuContext context = mContext != null ? mContext : DanmakuContext.create();
        try {
            JSONArray array = new JSONArray(mDataSource);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String[] c = item.optString("c").split(",");
                if (c.length < 4) {
                    continue;
                }
                BaseDanmaku d = context.mDanmakuFactory.createDanmaku(Integer.parseInt(c[2]));
                if (d == null) {
                    continue;
                }
                d.time = (long) (Float.parseFloat(c[0]) * 1000);
                d.textColor = (int) (0xff000000L | Long.parseLong(c[1]));
                d.textSize = Float.parseFloat(c[3]) * (getDisplayer().getDensity() - 0.6f);
                d.text = item.optString("m");
                result.addItem(d);
            }
        } catch (JSONException | NumberFormatException e) {
            return result;
        }
        return result;
    }
}
