/*
 * Console tracing helpers: trace always prints a message with a timestamp and free heap, while
 * debug prints a message only when the shared TRACE flag is on.
 */
package com.telmerex.debug;

import java.util.Calendar;

public class Tracer {
    public static boolean TRACE = true;

    public static final void trace(String in) {
        Calendar cd = Calendar.getInstance();
        System.out.println(in);
        // HOUR is the 12-hour field (0 to 11), so 13:05 prints as 1:5:…, with no zero padding.
        System.out.println(Integer.toString(cd.get(Calendar.HOUR)) + ":" +
                Integer.toString(cd.get(Calendar.MINUTE)) + ":" +
                Integer.toString(cd.get(Calendar.SECOND)) + ":" +
                Integer.toString(cd.get(Calendar.MILLISECOND)));
        // Shifting by 10 turns bytes into kilobytes, for example 2048000 >> 10 = 2000k.
        System.out.println("Free MEM:" +
                           (Runtime.getRuntime().freeMemory() >> 10) + "k");
        System.out.flush();
    }

    public static final void debug(String in) {
        if (TRACE) {
            System.out.println(in);
            System.out.flush();
        }
    }

}
