/*
 * Holds the custom permission names as compile-time constants, so code can refer to them by field
 * instead of repeating the literal strings.
 */
package com.fenberen.iting;

public final class Manifest {
    public static final class permission {
        public static final String DOWNLOADED_FINISHED = "com.fenberen.iting.permission.DOWNLOADED_FINISHED";
        public static final String FINISH_ALL_ACTIVITY_RECEIVE = "com.fenberen.iting.permission.FINISH_ALL_ACTIVITY_RECEIVE";
        public static final String NEXT_PLAY = "com.fenberen.iting.permission.NEXT_PLAY";
        public static final String O2TINGFRAME_TAG = "com.fenberen.iting.permission.O2TINGFRAME_TAG";
        /**
         * Named after its owner service, not following the com.fenberen.iting.permission prefix used
         * by the others.
         */
        public static final String iting = "getui.permission.GetuiService.com.imusic.iting";
    }
}
