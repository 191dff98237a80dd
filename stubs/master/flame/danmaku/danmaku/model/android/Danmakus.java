// Stand-in for DanmakuFlameMaster (master.flame.danmaku): danmakus kept in order of their time.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

    public synchronized void addItem(BaseDanmaku item) {
        items.add(item);
        Collections.sort(items, new Comparator<BaseDanmaku>() {
            @Override
            public int compare(BaseDanmaku a, BaseDanmaku b) {
                return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
            }
        });
    }

    public synchronized List<BaseDanmaku> items() {
        return new ArrayList<BaseDanmaku>(items);
    }

    @Override
    public synchronized int size() {
        return items.size();
    }
}
