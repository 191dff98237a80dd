// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the loader for a comment format (AcFun's JSON here).
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;

public final class DanmakuLoaderFactory {
    public static final String TAG_ACFUN = "acfun";

    private DanmakuLoaderFactory() {
    }

    public static ILoader create(String tag) {
        if (!TAG_ACFUN.equalsIgnoreCase(tag)) {
            return null;
        }
        return new ILoader() {
            private String data;

            @Override
            public void load(InputStream stream) throws IllegalDataException {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = stream.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    data = out.toString("UTF-8");
                } catch (IOException e) {
                    throw new IllegalDataException("cannot read danmaku data", e);
                }
            }

            @Override
            public String getDataSource() {
                return data;
            }
        };
    }
}
