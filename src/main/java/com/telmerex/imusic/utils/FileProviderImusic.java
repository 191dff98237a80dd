package com.telmerex.imusic.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.telmerex.globalLibrary.util.PhoneUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

public class FileProviderImusic {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 是否开启系统拍照功能
     * Android 7.0使用Camera必须使用提供的Content URI（以content://形式）否则将会失败，当将照片保存在外部存储卡中时，媒体扫描器会自动将照片添加到 MediaStore。
     * 因而可使用MediaStore，相册和文件管理器也可访问该Content URI，进而全局可用，但方式过于被动，对输出文件没法操作，因而可采用FileProvider进行输出文件的设置
     * @param context
     * @return 是否开启本地拍照功能
     */
    public static boolean isNougatCameraSetting(Context context) {
        // When PatchProxy handles the call, its boxed result is returned in place of the check
        // below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 18048, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        boolean result = false;
        // Both levels must hold; e.g. a device on N running an app that targets 25 gets false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && PhoneUtil.getInstance(context).getTargetSdkVersion() >= Build.VERSION_CODES.O) {
            result = true;
        }

        return result;
    }

    /**
     * 兼容7.0及以上版本不再将文件暴露出去的方式，将File替换成Uri
     * @param context 通过context.getPackageName() + ".fileprovider"形式来匹配com.xxx.xxx.fileprovider
     * @param file 文件
     * @return Uri
     */
    public static Uri fromFile(Context context, File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, file}, null, changeQuickRedirect, true, 18049, new Class[]{Context.class, File.class}, Uri.class);
        if (proxy.isSupported) {
            return (Uri) proxy.result;
        }

        if (file == null) {
            return null;
        }

        // 系统版本不低于7.0且targetSdkVersion不低于26时使用FileProvider
        boolean result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && PhoneUtil.getInstance(context).getTargetSdkVersion() >= Build.VERSION_CODES.O;
        Uri imageUri;
        if (result) {
            // The authority must match a provider the app declares as "<package>.fileprovider";
            // FileProvider throws IllegalArgumentException when the file lies outside that
            // provider's configured paths.
            imageUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }

        return imageUri;
    }

    /**
     * 该方法会遇到图库无法打开图片的情况，因而需要关注
     * @param context context
     * @return Uri
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, imageFile}, null, changeQuickRedirect, true, 18050, new Class[]{Context.class, File.class}, Uri.class);
        if (proxy.isSupported) {
            return (Uri) proxy.result;
        }

        if (imageFile == null) {
            return null;
        }

        // 系统版本不低于7.0且targetSdkVersion不低于26时从MediaStore获取Content URI
        boolean result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && PhoneUtil.getInstance(context).getTargetSdkVersion() >= Build.VERSION_CODES.O;
        if (result) {
            String filePath = imageFile.getAbsolutePath();
            // Looks up the image row whose DATA column equals the file's absolute path, asking
            // only for its _ID.
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[] { filePath }, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The cursor is closed once the _ID has been read.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                cursor.close();
                // The content URI is built by appending the found _ID to the external images base.
                Uri baseUri = Uri.parse("content://media/external/images/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                // A file that exists but is not yet indexed is inserted with just its path, and
                // the URI of the new row is returned; a missing file gives null.
                if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        } else {
            // Below the version test the plain file URI is still accepted, so no MediaStore lookup
            // is made.
            return Uri.fromFile(imageFile);
        }

    }

}
