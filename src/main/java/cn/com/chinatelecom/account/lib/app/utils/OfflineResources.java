/*
 * Manages locally stored offline web resources in three variants, chosen by a style string "0",
 * "1" or "2". Each variant has its own zip directory, unpacked H5 directory and stored status
 * record. isVisitExpired decides from stored times whether the fetch interval has passed,
 * createZipFile prepares an empty archive target, and verifyZipFile checks the archive.
 * verifyManifest compares RSA-decrypted per-file digests from a manifest with digests computed
 * over the unpacked tree through listDirDigests and sameDigests. copyAssetsDir copies bundled
 * assets into app storage, and getAssetsVerifyMode reads the stored mode for checking those local
 * files.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.crypto.RsaCipher;
import cn.com.chinatelecom.account.lib.base.utils.Helper;
import cn.com.chinatelecom.account.lib.storage.PrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineResources {
    private static final String resourceLogTag = OfflineResources.class.getSimpleName();

    /**
     * Judge whether the resources should be visited.
     */
    public static boolean isVisitExpired(Context context) {
        //上次请求成功的请求时间
        long lastVisit = PrefsUtil.getLong(context, "key_u_visit_time_350", (long) 0L);
        //请求间隔
        long interval = PrefsUtil.getLong(context, "key_u_interval_350", (long) 0L);
        long timeNow = System.currentTimeMillis();

        // A zero in either stored value means nothing was recorded yet, which counts as expired.
        // Otherwise the sum must be strictly earlier than now: lastVisit 1000 with interval 500 is
        // still fresh at 1500 and expired at 1501.
        if (lastVisit == 0 || interval == 0
                || lastVisit + interval < timeNow) {
            // Already timeOut or first visit.
            return true;
        } else {
            // Not timeOut.
            return false;
        }
    }

    /**
     * Create an empty file of specified name.
     */
    public static File createZipFile(Context context, String resZipName, String style) {
        // Stays null when the context or name is missing, when the style gives no directory, or
        // when any file operation throws.
        File zipFile = null;
        try {
            if (context != null && !TextUtils.isEmpty(resZipName)) {
                String fileName = resZipName + ".zip";
                // An unknown style yields an empty path, which skips creation and leaves the
                // result null.
                String zipPath = getZipDir(context, style);

                if (!TextUtils.isEmpty(zipPath)) {
                    File pathZip = new File(zipPath);
                    if (!pathZip.exists()) {
                        pathZip.mkdirs();
                    }

                    File newFile = new File(pathZip, fileName);
                    // Remove existing file first.
                    if (newFile.exists()) {
                        newFile.delete();
                    }
                    newFile.createNewFile();
                    zipFile = newFile;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zipFile;
    }

    public static String getZipDir(Context context, String style) {
        String zipPath = "";
        // Paths end with a slash so the zip name can be appended; an unknown or null style returns
        // an empty string.
        if ("0".equals(style)) {
            zipPath = context.getFilesDir() + "/eAccount/zip/";
        } else if ("1".equals(style)) {
            zipPath = context.getFilesDir() + "/eAccount/zip_f/";
        } else if ("2".equals(style)) {
            zipPath = context.getFilesDir() + "/eAccount/zip_fa/";
        }
        return zipPath;
    }

    /**
     * Returns true only when the manifest and the unpacked tree list the same relative paths with
     * equal digests. Malformed manifest JSON or any exception during the comparison gives false.
     */
    public static boolean verifyManifest(String manifestJson, String unzipPath) {
        boolean isManifestVerify = false;
        try {
            JSONObject manifest = new JSONObject(manifestJson);
            RSAPublicKey publicKey = getPublicKey();
            // Get: name - md5 / digest
            Map<String, String> manifestFileDigests = decryptManifest(manifest, publicKey);
            // Get: name - digest
            Map<String, String> decFileDigests = OfflineResources.listDirDigests(unzipPath);

            // The manifest map goes first, so its entries drive the per-key check, and an empty
            // decrypted digest in it fails the match.
            isManifestVerify = sameDigests(manifestFileDigests, decFileDigests);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isManifestVerify;
    }

    /**
     * Verify single resource file.
     *
     * @param fileDigest    Encrypted digest of file.
     * @param decryptedFile The decrypted file to verify.
     * @return Boolean, true for success.
     */
    public static Boolean verifyFileDigest(String fileDigest, File decryptedFile) {
        try {
            // The plain digest is recovered with the public key and compared with
            // FileUtils2.fileDigest of the file; any exception along the way returns false.
            String digest = RsaCipher.decrypt(fileDigest, getPublicKey());
            if (FileUtils2.fileDigest(decryptedFile).equals(digest)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Verify the zip file
     *
     * @param zipFile Must be a .zip file.
     * @param zipPwd  Decryption pwd of zip file.
     * @return Boolean, true for success.
     */
    public static Boolean verifyZipFile(File zipFile, String zipPwd) {
        // zipFile must be non-null, because its path is read before FileUtils2.checkZip does the
        // actual check with the password.
        if (FileUtils2.checkZip(zipFile.getAbsolutePath(), zipPwd)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike getZipDir, the resource name becomes the last directory segment: style "1" with name
     * "login" gives filesDir + "/eAccount/h5_f/login/". A null context, empty name or unknown
     * style leaves the result empty.
     */
    public static String getH5Dir(Context context, String resName, String style) {
        String path = "";
        try {
            if (context != null && !TextUtils.isEmpty(resName)) {
                if ("0".equals(style)) {
                    path = context.getFilesDir().getPath() + "/eAccount/h5/" + resName + "/";
                } else if ("1".equals(style)) {
                    path = context.getFilesDir().getPath() + "/eAccount/h5_f/" + resName + "/";
                } else if ("2".equals(style)) {
                    path = context.getFilesDir().getPath() + "/eAccount/h5_fa/" + resName + "/";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * Recursive directories.
     *
     * @param dirPath Target directory path.
     * @return Map<String, String> path(name) - digest
     */
    public static Map<String, String> listDirDigests(String dirPath) {
        Map<String, String> fileDigests = new HashMap<>();

        try {
            File target = new File(dirPath);
            List subFiles = FileUtils2.listFiles(target, new ArrayList());

            for (int i = 0; i < subFiles.size(); i++) {
                String filePath = subFiles.get(i).toString();
                // Keys are the listed path with the first dirPath.length() characters removed. For
                // example, dirPath "/x/res/" and file "/x/res/css/a.css" give key "css/a.css", and
                // that form must match the manifest keys.
                String fileName = filePath.substring(dirPath.length(), filePath.length());
                fileDigests.put(fileName, FileUtils2.fileDigest(new File(subFiles.get(i).toString())));
            }
        } catch (Exception e) {
            // An exception stops the walk and returns the entries collected so far.
            e.printStackTrace();
        }
        return fileDigests;
    }

    /**
     * Judge..
     * There are same DIGESTS in two Maps,
     * The 2 parms mean : path(name) - digest.
     * All the same path in two Maps must have same digest.
     *
     * @return Boolean, Whether they are same.
     */
    public static Boolean sameDigests(Map<String, String> digests0, Map<String, String> digests1) {
        Boolean isSame = false;

        if (digests0 == null || digests1 == null) {
            return isSame;
        }

        // Equal sizes, plus every key of digests0 found in digests1 with an equal digest, means
        // both maps hold exactly the same entries. Different sizes fall through to false.
        if (digests0 == null || digests1 == null || digests0.size() == digests1.size()) {
            for (Map.Entry<String, String> entry0 : digests0.entrySet()) {
                String digest0 = entry0.getValue();
                String digest1 = digests1.get(entry0.getKey());

                // A key missing from digests1 yields a null digest1 and fails equals. An empty or
                // null expected digest is also rejected, so two maps that both hold an empty value
                // still count as different.
                if (TextUtils.isEmpty(digest0) || !digest0.equals(digest1)) {
                    return false;
                }
            }
            return true;
        }

        return isSame;
    }

    /**
     * File path, name - md5.
     *
     * @param encryptedManifest Encrypted manifest.
     * @param publicKey         Public key.
     * @return Map<String ,String> name - md5.
     */
    public static Map<String, String> decryptManifest(JSONObject encryptedManifest, RSAPublicKey publicKey) {
        Map<String, String> manifest = new HashMap<>();
        try {
            // Each manifest value is decrypted on its own with the same key. If one decryption
            // throws, the loop stops and the later keys are missing from the returned map.
            Iterator<String> iterator = encryptedManifest.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = encryptedManifest.get(key).toString();
                value = RsaCipher.decrypt(value, publicKey);
                manifest.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manifest;
    }

    /**
     * 本地资源文件安全性校验方式
     *
     * @return "0", "1" or "2"
     */
    public static String getAssetsVerifyMode(Context context) {
        // The stored value has the form "<version>:<mode>". Mode "0" or "1" is used only when the
        // version part equals the literal below, so "v3.5.0:1" gives "1", while a different
        // version, an unknown mode, "v3.5.0:" (split drops the trailing empty part) or an absent
        // value give the default "2".
        String assetsVerifyMode = "2";
        try {
            String key_assets_verify = PrefsUtil.getString(context, "key_assets_verify", "");

            if (!TextUtils.isEmpty(key_assets_verify)) {
                String[] key_assets_verify_array = key_assets_verify.split(":");
                if (key_assets_verify_array.length == 2) {
                    if (!TextUtils.isEmpty(key_assets_verify_array[0])) {

                        //版本变化了
                        if (!key_assets_verify_array[0].equals("v3.5.0")) {
                            assetsVerifyMode = "2";
                        } else {
                            //版本没变化
                            if (!TextUtils.isEmpty(key_assets_verify_array[1])) {
                                if (key_assets_verify_array[1].equals("0")) {
                                    assetsVerifyMode = "0";
                                } else if (key_assets_verify_array[1].equals("1")) {
                                    assetsVerifyMode = "1";
                                } else {
                                    assetsVerifyMode = "2";
                                }
                            } else {
                                assetsVerifyMode = "2";
                            }
                        }
                    } else {
                        assetsVerifyMode = "2";
                    }
                } else {
                    assetsVerifyMode = "2";
                }
            } else {
                assetsVerifyMode = "2";
            }
        } catch (Exception e) {
            assetsVerifyMode = "2";
            e.printStackTrace();
        }
        return assetsVerifyMode;
    }

    /**
     * assets文件从assets 目录下复制到本地files
     *
     * @param assetsAbsoluteFileName assets 目录下的文件绝对路径名
     * @param fileAbsoluteName       本地files 目录下的文件绝对路径名
     * @return true if copying failed
     */
    public static boolean copyAssetToFile(Context context, String assetsAbsoluteFileName, String fileAbsoluteName) {
        // Returns true on failure, the reverse of a success flag. The target's parent directory
        // must already exist; copyAssetsDir ensures this by calling mkdirs before recursing into a
        // directory.
        boolean hasError = false;
        InputStream myInput = null;
        FileOutputStream myOutput = null;
        try {

            //得到assets 目录下的文件输入流
            myInput = context.getAssets().open(assetsAbsoluteFileName);
            //获取files目录下的文件输出流
            myOutput = new FileOutputStream(new File(fileAbsoluteName));

            // Copies in 1 KB chunks until read returns -1 at end of stream; only the bytes
            // actually read are written each time.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } catch (Exception e) {
            hasError = true;
        } finally {
            // The two streams are closed separately, so a failing input close still lets the
            // output close. A close failure also marks the copy as failed.
            if (myInput != null) {
                try {
                    myInput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    hasError = true;
                }
            }
            if (myOutput != null) {
                try {
                    myOutput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    hasError = true;
                }
            }
        }

        return hasError;
    }

    /**
     * assets文件从assets目录下copy到本地files
     *
     * @param assetsAbsolutePath assets 目录下的文件目录绝对路径 如 'e/ff'，'e' 如果在根目录，传''
     * @param filesAbsolutePath  files 目录下的文件目录中存放assets目录文件的绝对路径 如 'e/ff'，'e' 如果在根目录，传''
     * @throws Exception if a file copy fails
     */
    public static void copyAssetsDir(Context context, String assetsAbsolutePath, String filesAbsolutePath) throws Exception {
        // AssetManager.list returns an empty array for a plain file, and that is how this method
        // tells files from directories.
        String[] fileList = context.getAssets().list(assetsAbsolutePath);

        if (fileList.length > 0) {//如果是目录
            File file = new File(filesAbsolutePath);
            file.mkdirs();
            for (String fileName : fileList) {
                //组装文件的绝对路径
                String assetsFileNameAbsolute = assetsAbsolutePath + "/" + fileName;
                String filesFileNameAbsolute = filesAbsolutePath + "/" + fileName;
                // Recursion extends both paths by the same segment, so the files tree mirrors the
                // assets tree.
                copyAssetsDir(context, assetsFileNameAbsolute, filesFileNameAbsolute);
            }

        } else {            //如果是文件
            //复制文件,如果失败，抛出异常
            if (OfflineResources.copyAssetToFile(context, assetsAbsolutePath, filesAbsolutePath)) {
                // The first failed file aborts the whole walk with a message-less Exception; files
                // copied before it remain on disk.
                throw new Exception();
            }
        }
    }

    /**
     * Get unzip path of specific resource.
     */
    public static String getUnzipPath(Context context, String style) {
        // This and the next two getters each read one field of the per-style JSON record. They
        // return an empty string when no record exists or the field is absent.
        String path = "";
        JSONObject resInfo = loadResInfo(context, style);
        if (resInfo != null) {
            path = resInfo.optString("unZipPath_350", "");
        }
        return path;
    }

    /**
     * Get the stored MD5 string of specific resource.
     */
    public static String getTxtMd5(Context context, String style) {
        String path = "";
        JSONObject resInfo = loadResInfo(context, style);
        if (resInfo != null) {
            path = resInfo.optString("allTxtMD5Str_350", "");
        }
        return path;
    }

    /**
     * Get the stored version code of specific resource.
     */
    public static String getVersionCode(Context context, String style) {
        String path = "";
        JSONObject resInfo = loadResInfo(context, style);
        if (resInfo != null) {
            path = resInfo.optString("versionCode_new_350", "");
        }
        return path;
    }

    /**
     * 获取本地资源文件status信息 数据
     */
    private static JSONObject loadResInfo(Context context, String style) {
        String recordString = "";
        JSONObject resInfo = null;
        // Each style has its own preferences key. An unknown style leaves the string empty, so
        // null is returned, as it also is for JSON that fails to parse.
        if ("0".equals(style)) {
            recordString = PrefsUtil.getString(context, "key_u_ctres_info_350", "");
        } else if ("1".equals(style)) {
            recordString = PrefsUtil.getString(context, "key_u_ctres_f_info_350", "");
        } else if ("2".equals(style)) {
            recordString = PrefsUtil.getString(context, "key_u_ctres_fa_info_350", "");
        }
        try {
            if (!TextUtils.isEmpty(recordString)) {
                resInfo = new JSONObject(recordString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resInfo;
    }

    /**
     * Parses the key text from Helper.gtpubKy on every call and returns null if loading fails.
     */
    private static RSAPublicKey getPublicKey() {
        RSAPublicKey rsaPublicKey = null;
        try {
            rsaPublicKey = (RSAPublicKey) RsaCipher.loadPublicKey(Helper.gtpubKy());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsaPublicKey;
    }
}
