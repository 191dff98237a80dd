// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the comment data cannot be read.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
