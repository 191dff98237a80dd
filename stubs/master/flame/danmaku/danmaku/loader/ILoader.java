// Stand-in for DanmakuFlameMaster (master.flame.danmaku): reads comment data from a stream.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

public interface ILoader {
    void load(InputStream stream) throws IllegalDataException;

    String getDataSource();
}
