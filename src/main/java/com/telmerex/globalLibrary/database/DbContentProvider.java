package com.telmerex.globalLibrary.database;

import android.content.Context;
import android.net.Uri;

/**
 * The content addresses of the app's tables ("content://<database>/<table>[/<key>...]"), under
 * which DefaultDAO announces changes to its rows so that observers of a table hear of them.
 */
public class DbContentProvider {
    public static Uri getContentPresolverUri(Context context, Class<?> classType, String uri) {
        return Uri.parse(uri);
    }
}
