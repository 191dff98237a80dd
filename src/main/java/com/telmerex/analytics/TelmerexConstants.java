package com.telmerex.analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class TelmerexConstants {
    /** Today's date, yyyy-MM-dd, the key of the once-a-day send mark. */
    static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
