/*
 * Writes Android log messages prefixed with the calling file name, method, line and thread,
 * filtered by a static numeric level. Each public logging method first compares its own threshold
 * with level. It then has captureCallerInfo fill four static fields from a fresh stack trace, and
 * buildMessage reads those fields to form the prefix. These fields are shared state, and only the
 * synchronized logging methods write them. Messages longer than 3072 characters are split into
 * 3072-character pieces whose tags carry the piece index. getStackTraceString turns a throwable
 * into text apart from this path.
 */
package com.cn21.ued.apm.util.LogUtil2;

import android.util.Log;

import com.cn21.ued.apm.util.CommonUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

    /**
     * Threshold checked by each logging method, which logs only when level is at or below its own
     * number (verbose 1 up to infoUnchunked 6). The default of 6 therefore lets only infoUnchunked
     * through.
     */
    private static int level = 6;

    private static String buildMessage(String msg) {

        // Stays empty if building the prefix fails, so a failed call logs just the class name.
        String logMsg = "";
        try {
            logMsg = "[" + methodName + "() line:" + lineNumber
                    + " threadName:" + threadName + "] " + msg;
        } catch (Exception e) {
            android.util.Log.e("uxSDK", CommonUtils.stackTraceToString(e));
        } catch (Throwable e) {
            android.util.Log.e("uxSDK", CommonUtils.stackTraceToString(e));
        }
        return logMsg;
    }

    /**
     * Caller details written by captureCallerInfo and read by buildMessage and the logging
     * methods; they keep the previous call's values when capture fails or the trace is too short.
     */
    private static String methodName;
    private static int lineNumber;
    private static String className;
    private static String threadName;

    // Records the caller's file, method, line and thread from the given stack trace.
    private static void captureCallerInfo(StackTraceElement[] ele) {
        // Index 0 is the logging method that created the Throwable, so index 1 is the code that
        // called it. A trace of one element leaves every field unchanged.
        if (ele != null && ele.length > 1) {
            try {
                // Keeps the file name up to its first dot, so "MainActivity.java" becomes
                // "MainActivity". A null file name throws here and is caught below before any
                // field is assigned, so all four keep their old values.
                className = ele[1].getFileName().split("\\.")[0];
                methodName = ele[1].getMethodName();
                lineNumber = ele[1].getLineNumber();
                threadName = Thread.currentThread().getName();
            } catch (Exception e) {
                android.util.Log.e("uxSDK", CommonUtils.stackTraceToString(e));
            } catch (Throwable e) {
                android.util.Log.e("uxSDK", CommonUtils.stackTraceToString(e));
            }
        }
    }

    // Messages longer than CHUNK_SIZE are logged in numbered chunks.
    public static synchronized void verbose(String tagStr, String msg) {
        if (level <= 1) {
            final int CHUNK_SIZE = 3 * 1024;
            // A message of exactly 3072 characters is logged whole. A null msg throws
            // NullPointerException here.
            if (msg.length() > CHUNK_SIZE) {
                int index = 0, nextSize = CHUNK_SIZE;
                // Example with 7000 characters: chunkCount is 2. Pieces 0 and 1 cover 0-3072 and
                // 3072-6144 under tags "tag->0<-" and "tag->1<-". Then nextSize is 9216, so the
                // last piece 6144-7000 is logged as "tag-->2<--" and the loop breaks.
                int chunkCount = msg.length() / CHUNK_SIZE;
                while (index <= chunkCount) {
                    // The final piece is found when nextSize reaches the message end, and it gets
                    // the double-arrow tag. For a length of exactly 6144 this happens at index 1,
                    // before index reaches chunkCount.
                    if (msg.length() <= nextSize) {
                        // Caller info is captured again for each piece, always from inside this
                        // method, so every piece reports the same caller line.
                        captureCallerInfo(new Throwable().getStackTrace());
                        android.util.Log.v(tagStr + "-->" + index + "<--",
                                className + buildMessage(msg.substring(nextSize
                                        - CHUNK_SIZE, msg.length())));
                        break;
                    } else {
                        captureCallerInfo(new Throwable().getStackTrace());
                        android.util.Log.v(tagStr + "->" + index + "<-",
                                className + buildMessage(msg.substring(nextSize
                                        - CHUNK_SIZE, nextSize)));
                        index++;
                        // nextSize always sits one chunk past the start of the next piece, which
                        // is why the substring start is nextSize - CHUNK_SIZE.
                        nextSize = CHUNK_SIZE * (index + 1);
                    }
                }
            } else {
                captureCallerInfo(new Throwable().getStackTrace());
                android.util.Log.v(tagStr, className + buildMessage(msg));
            }
        }
    }

    /**
     * Same splitting as verbose at debug priority, enabled only when level is 2 or lower.
     */
    public static synchronized void debug(String tagStr, String msg) {
        if (level <= 2) {
            final int CHUNK_SIZE = 3 * 1024;
            if (msg.length() > CHUNK_SIZE) {
                int index = 0, nextSize = CHUNK_SIZE;
                int chunkCount = msg.length() / CHUNK_SIZE;
                while (index <= chunkCount) {
                    if (msg.length() <= nextSize) {
                        captureCallerInfo(new Throwable().getStackTrace());
                        android.util.Log.d(tagStr + "-->" + index + "<--",
                                className + buildMessage(msg.substring(nextSize
                                        - CHUNK_SIZE, msg.length())));
                        break;
                    } else {
                        captureCallerInfo(new Throwable().getStackTrace());
                        android.util.Log.d(tagStr + "->" + index + "<-",
                                className + buildMessage(msg.substring(nextSize
                                        - CHUNK_SIZE, nextSize)));
                        index++;
                        nextSize = CHUNK_SIZE * (index + 1);
                    }
                }
            } else {
                captureCallerInfo(new Throwable().getStackTrace());
                android.util.Log.d(tagStr, className + buildMessage(msg));
            }
        }
    }

    /**
     * Same splitting as verbose at info priority, enabled only when level is 3 or lower.
     */
    public static synchronized void info(String tagStr, String msg) {
        if (level <= 3) {
            final int CHUNK_SIZE = 3 * 1024;
            if (msg.length() > CHUNK_SIZE) {
                int index = 0, nextSize = CHUNK_SIZE;
                int chunkCount = msg.length() / CHUNK_SIZE;
                while (index <= chunkCount) {
                    if (msg.length() <= nextSize) {
                        captureCallerInfo(new Throwable().getStackTrace());
                        android.util.Log.i(tagStr + "-->" + index + "<--",
                                className + buildMessage(msg.substring(nextSize
                                        - CHUNK_SIZE, msg.length())));
                        break;
                    } else {
                        captureCallerInfo(new Throwable().getStackTrace());
                        android.util.Log.i(tagStr + "->" + index + "<-",
                                className + buildMessage(msg.substring(nextSize
                                        - CHUNK_SIZE, nextSize)));
                        index++;
                        nextSize = CHUNK_SIZE * (index + 1);
                    }
                }
            } else {

                captureCallerInfo(new Throwable().getStackTrace());
                android.util.Log.i(tagStr, className + buildMessage(msg));
            }
        }
    }

    /**
     * Same splitting as verbose at warn priority, enabled only when level is 4 or lower.
     */
    public static synchronized void warn(String tagStr, String msg) {
        if (level <= 4) {
            final int CHUNK_SIZE = 3 * 1024;
            if (msg.length() > CHUNK_SIZE) {
                int index = 0, nextSize = CHUNK_SIZE;
                int chunkCount = msg.length() / CHUNK_SIZE;
                while (index <= chunkCount) {
                    if (msg.length() <= nextSize) {
                        captureCallerInfo(new Throwable().getStackTrace());
                        android.util.Log.w(tagStr + "-->" + index + "<--",
                                className + buildMessage(msg.substring(nextSize
                                        - CHUNK_SIZE, msg.length())));
                        break;
                    } else {
                        captureCallerInfo(new Throwable().getStackTrace());
                        android.util.Log.w(tagStr + "->" + index + "<-",
                                className + buildMessage(msg.substring(nextSize
                                        - CHUNK_SIZE, nextSize)));
                        index++;
                        nextSize = CHUNK_SIZE * (index + 1);
                    }
                }
            } else {
                captureCallerInfo(new Throwable().getStackTrace());
                android.util.Log.w(tagStr, className + buildMessage(msg));
            }
        }
    }

    /**
     * Same splitting as verbose at error priority, enabled only when level is 5 or lower.
     */
    public static synchronized void error(String tagStr, String msg) {
        if (level <= 5) {
            final int CHUNK_SIZE = 3 * 1024;
            if (msg.length() > CHUNK_SIZE) {
                int index = 0, nextSize = CHUNK_SIZE;
                int chunkCount = msg.length() / CHUNK_SIZE;
                while (index <= chunkCount) {
                    if (msg.length() <= nextSize) {
                        captureCallerInfo(new Throwable().getStackTrace());
                        android.util.Log.e(tagStr + "-->" + index + "<--",
                                className + buildMessage(msg.substring(nextSize
                                        - CHUNK_SIZE, msg.length())));
                        break;
                    } else {
                        captureCallerInfo(new Throwable().getStackTrace());
                        android.util.Log.e(tagStr + "->" + index + "<-",
                                className + buildMessage(msg.substring(nextSize
                                        - CHUNK_SIZE, nextSize)));
                        index++;
                        nextSize = CHUNK_SIZE * (index + 1);
                    }
                }
            } else {
                captureCallerInfo(new Throwable().getStackTrace());
                android.util.Log.e(tagStr, className + buildMessage(msg));
            }
        }
    }

    /**
     * Logs at info priority without splitting, under threshold 6, so it still runs at the default
     * level. A message of any length goes out as one entry.
     */
    public static synchronized void infoUnchunked(String tagStr, String msg) {
        if (level <= 6) {
            captureCallerInfo(new Throwable().getStackTrace());
            android.util.Log.i(tagStr, className + buildMessage(msg));
        }
    }

    public static void disable() {
        // Integer.MAX_VALUE exceeds every threshold, so all logging methods stop writing.
        level = Integer.MAX_VALUE;
    }

    public static String getStackTraceString(Throwable tr) {
        StringWriter sWriter = new StringWriter();
        try {
            // Auto-flushing writer that routes printStackTrace into the StringWriter buffer.
            PrintWriter pWriter = new PrintWriter(sWriter, true);
            tr.printStackTrace(pWriter);
            pWriter.flush();
            pWriter.close();
            sWriter.flush();
            // Closing a StringWriter has no effect on its contents, so toString below still
            // returns the text.
            sWriter.close();
        } catch (Exception e) {
            // A null tr throws inside the try and is logged here, and the method then returns an
            // empty string.
            android.util.Log.e("uxSDK", Log.getStackTraceString(e));
        } catch (Throwable e) {
            android.util.Log.e("uxSDK", Log.getStackTraceString(e));
        }
        return sWriter.toString();
    }

}
