/*
 * Chooses which local HTML login page a URL should point to, and keeps the offline page bundles
 * behind those URLs up to date. checkAndUpdate drives one update pass through execute. It verifies
 * the bundled ctares assets and points the static directory fields at verified unpacked bundles.
 * When the network is up and the visit has expired, it asks ApiClient for a resource list, then
 * downloads, digest-checks, unzips and manifest-checks each package before recording it in
 * preferences. The static directory fields are the state shared between this pass and the URL
 * builders. Resource types are the strings "0", "1" and "2" throughout.
 */
package cn.com.chinatelecom.account.lib.resource;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.utils.DeviceFingerprintUtil;
import cn.com.chinatelecom.account.lib.app.utils.DisplayUtil;
import cn.com.chinatelecom.account.lib.app.utils.FileUtils2;
import cn.com.chinatelecom.account.lib.app.utils.LogUtil;
import cn.com.chinatelecom.account.lib.app.utils.OfflineResources;
import cn.com.chinatelecom.account.lib.base.model.ResourceInfo;
import cn.com.chinatelecom.account.lib.base.model.ResourceListResult;
import cn.com.chinatelecom.account.lib.base.manager.BaseManager;
import cn.com.chinatelecom.account.lib.base.parser.ApiClient;
import cn.com.chinatelecom.account.lib.base.ui.AuthActivity;
import cn.com.chinatelecom.account.lib.storage.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页资源文件管理
 */
public class HtmlResourceManager extends BaseManager {

    private static final String TAG = HtmlResourceManager.class.getSimpleName();
    /**
     * 网页请求路径: 精简包
     */
    private static String baseResourceDir = null;
    /**
     * 完整包文件路径
     */
    private static String zipResourceDir = null;
    /**
     * 完整包（定制版）文件路径
     */
    private static String fullResourceDir = null;
    /**
     * 标记是否已经清理过旧资源，只执行一次
     */
    private static boolean updateChecked = false;

    /**
     * 创建登录地址
     *
     * @param context           : 上下文
     */
    public static String buildAuthUrl(Context context, String loginTypeConfig,
                                      String currentLoginType, String appKey,
                                      String phoneNum, int mAuthViewConfig) {

        // The page is picked in layers, each later step overriding the earlier ones: the view
        // config, then the network state, then the CTA_AUTH_BASIC_APP meta-data, then the caller's
        // current login type. Login-type values other than the four listed leave the page
        // unchanged. loginTypeConfig must be non-null whenever mAuthViewConfig is 1 or the network
        // check fails, since equals is called on it.
        String pageName = "auto_login.html";
        if (mAuthViewConfig == 0) {
            pageName = "auto_login.html";
        } else if (mAuthViewConfig == -1) {
            pageName = "auto_login.html";
        } else if (mAuthViewConfig == 1) {
            // Only config 1 consults loginTypeConfig; 0, -1 and any other value keep
            // auto_login.html at this step.
            if (loginTypeConfig.equals("zm") || loginTypeConfig.equals("zm|dm")) {
                pageName = "login.html";
            } else if (loginTypeConfig.equals("dm") || loginTypeConfig.equals("dm|zm")) {
                pageName = "sms_login.html";
            }
        }
        // The device counts as unable to use mobile login when there is no mobile connection and
        // not both a network and mobile data. In that case the page for the configured login type
        // is forced, even when mAuthViewConfig is 0 or -1.
        if (!(DeviceFingerprintUtil.isMobileConnected(context) || (DeviceFingerprintUtil.isNetworkAvailable(context) && DeviceFingerprintUtil.isMobileDataEnabled(context)))) {
            if (loginTypeConfig.equals("zm") || loginTypeConfig.equals("zm|dm")) {
                pageName = "login.html";
            } else if (loginTypeConfig.equals("dm") || loginTypeConfig.equals("dm|zm")) {
                pageName = "sms_login.html";
            }
        }

        String isSlientLogin;
        try {
            // A missing or non-Boolean meta-data value makes the cast or unboxing throw, and the
            // catch turns that into "false". When the value is true, auto_login.html replaces
            // whatever the earlier steps chose.
            isSlientLogin = ((Boolean) DisplayUtil.getMetaData(context, AuthActivity.class.getName(), "CTA_AUTH_BASIC_APP")) ? "true" : "false";
        } catch (Exception e) {
            e.printStackTrace();
            isSlientLogin = "false";
        }
        if ("true".equals(isSlientLogin)) {
            pageName = "auto_login.html";
        }

        if (!TextUtils.isEmpty(currentLoginType) && !TextUtils.isEmpty(phoneNum)) {
            if (currentLoginType.equals("zm") || currentLoginType.equals("dv")) {
                pageName = "login.html";
            } else if (currentLoginType.equals("dm")) {
                pageName = "sms_login.html";
            }
        }

        // baseResourceDir is set only after the unpacked type 0 bundle passes manifest
        // verification, in preloadResource or saveResourceInfo. The page name is appended with no
        // separator, so the stored path must end with one.
        if (TextUtils.isEmpty(baseResourceDir)) {
            return "file:///android_asset/ctares/" + pageName;
        } else {
            return baseResourceDir + pageName;
        }
    }

    /**
     * 创建登录地址
     */
    public static String buildMiniAuthUrl(String loginTypeConfig, String currentLoginType,
                                          String appKey, String phoneNum, int mAuthViewConfig) {

        // Same layering as buildAuthUrl with the mini_ pages, but with no network or meta-data
        // step, so only mAuthViewConfig and the current login type decide.
        String pageName = "mini_auto_login.html";
        if (mAuthViewConfig == 0) {
            pageName = "mini_auto_login.html";
        } else if (mAuthViewConfig == -1) {
            pageName = "mini_auto_login.html";
        } else if (mAuthViewConfig == 1) {
            if (loginTypeConfig.equals("zm") || loginTypeConfig.equals("zm|dm")) {
                pageName = "mini_login.html";
            } else if (loginTypeConfig.equals("dm") || loginTypeConfig.equals("dm|zm")) {
                pageName = "mini_sms_login.html";
            }
        }
        if (!TextUtils.isEmpty(currentLoginType) && !TextUtils.isEmpty(phoneNum)) {
            if (currentLoginType.equals("zm") || currentLoginType.equals("dv")) {
                pageName = "mini_login.html";
            } else if (currentLoginType.equals("dm")) {
                pageName = "mini_sms_login.html";
            }
        }
        if (TextUtils.isEmpty(baseResourceDir)) {
            return "file:///android_asset/ctares/" + pageName;
        } else {
            return baseResourceDir + pageName;
        }
    }

    /**
     * 预加载资源，进行校验，并记录可用资源
     *
     * @param context
     * @param f     : 完整包
     * @param fa    : 完整包（定制版）
     */
    public static void preloadResources(Context context, boolean f, boolean fa) {
        // Type 0 is always checked; the full and custom packages are checked only when their
        // readiness flags are set.
        preloadResource(context, "0");
        if (f) {
            preloadResource(context, "1");
        }
        if (fa) {
            preloadResource(context, "2");
        }
    }

    /**
     * 预加载资源，进行校验，并记录可用资源（同步）
     *
     * @param context
     * @param resourceType : 类型：0：精简包 1：完整包  2：完整包（定制版）
     */
    private static void preloadResource(Context context, String resourceType) {
        try {
            // A directory is accepted only when it exists and its manifest matches the MD5
            // returned for that type. A failed check logs and leaves the static field as it was,
            // so an earlier verified path stays in use. Exceptions are swallowed, so for type 0 a
            // failure only means the URL builders keep using the asset folder.
            String unzipPath = OfflineResources.getUnzipPath(context, resourceType);
            // 检测本地资源是否可用
            if (!TextUtils.isEmpty(unzipPath)) {
                File file = new File(unzipPath);
                if (!file.exists()) {
                    LogUtil.log(TAG, "preLoadResouces -- > 解压目录不存在");
                } else {
                    if (OfflineResources.verifyManifest(OfflineResources.getTxtMd5(context, resourceType), unzipPath)) {
                        if ("0".equals(resourceType)) {
                            baseResourceDir = "file://" + unzipPath;
                        } else if ("1".equals(resourceType)) {
                            zipResourceDir = "file://" + unzipPath;
                        } else if ("2".equals(resourceType)) {
                            fullResourceDir = "file://" + unzipPath;
                        }
                    } else {
                        LogUtil.log(TAG, "preLoadResouces -- >  校验解压目录下的文件失败");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 各类型资源是否需要进一步下载的标志
     */
    private HashMap<String, Boolean> downloadFlags = new HashMap<String, Boolean>();

    /**
     * 在后台检查web资源是否需要更新，并下载更新
     *
     * @param context
     */
    public void checkAndUpdate(final Context context, final String appId, final String appKey) {
        // Runs the whole pass as one Runnable handed to execute from BaseManager. Order matters:
        // assets are checked and bundles preloaded before any request, so the URL builders get a
        // verified directory even offline. The flags are reset before any download, so
        // hasPendingDownload and needsDownload find all three keys. Cleanup runs last, so the
        // newest saved version is the one kept.
        execute(new Runnable() {
            @Override
            public void run() {
                // Both readiness checks return false as written. The pass therefore handles only
                // type 0, and the request lists carry just "0" and a single version.
                boolean fFlag = isFullResourceReady();
                boolean faFlag = isFullAResourceReady();
                // 校验assets中的资源文件
                cleanupIfNeeded(context);
                // 预加载资源，记录可用资源//类型：0：精简包1：完整包 2：完整包（定制版）
                HtmlResourceManager.preloadResources(context, fFlag, faFlag);
                // 准备请求参数
                String versionCodeListStr = buildVersionList(context, fFlag, faFlag);
                String resourceTypeListStr = buildResourceTypes(fFlag, faFlag);
                // 同步间隔
                String syncInterval = getUpdateInterval(context);
                resetDownloadFlags();
                // 检查并更新相关文件
                if (DeviceFingerprintUtil.isNetworkAvailable(context)) {
                    // 有网络，判断是否过期
                    if (OfflineResources.isVisitExpired(context)) {
                        requestResources(context, appId, appKey, versionCodeListStr, resourceTypeListStr, syncInterval);
                    }
                }

                // updateChecked is static, so stale bundles are cleaned at most once per loaded
                // class. This happens on the first pass that reaches here, even when that pass
                // made no request.
                if (!updateChecked) {
                    updateChecked = true;
                    cleanOldResources(context, fFlag, faFlag);
                }
            }
        });
    }

    private String getUpdateInterval(Context context) {
        // The stored value is the interval in milliseconds written by saveInterval, e.g. 14400000
        // for the four-hour default. It is sent as a decimal string, and is "0" when nothing was
        // saved or reading fails.
        String syncInterval = "0";
        try {
            // 上次同步时间间隔
            syncInterval = Long.toString(PrefsUtil.getLong(context, "key_u_interval_350", 0l));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return syncInterval;
    }

    private void cleanupIfNeeded(Context context) {
        // Asset verification is skipped only when the mode is exactly "0"; any other value runs
        // verifyAssets, whose failures are only printed.
        if (!OfflineResources.getAssetsVerifyMode(context).equals("0")) {
            try {
                verifyAssets(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String buildResourceTypes(boolean fFlag, boolean faFlag) {
        // 0: 精简包1：完整包 2：完整包（定制版） 分号分隔
        String resourceType = "0";
        if (fFlag) {
            resourceType += ";1";
        }
        if (faFlag) {
            resourceType += ";2";
        }
        return resourceType;
    }

    private String buildVersionList(Context context, boolean fFlag, boolean faFlag) {
        // Each type with no stored version contributes "v0", so the list always has one entry per
        // listed type. For example, a stored type 0 version with fFlag set and no type 1 version
        // gives that version followed by ";v0".
        String versionCode = OfflineResources.getVersionCode(context, "0");
        if (TextUtils.isEmpty(versionCode)) {
            versionCode = "v0";
        }

        if (fFlag) {
            String newVersionCode = OfflineResources.getVersionCode(context, "1");
            if (!TextUtils.isEmpty(newVersionCode)) {
                versionCode += ";" + newVersionCode;
            } else {
                versionCode += ";" + "v0";
            }
        }
        if (faFlag) {
            String newVersionCode = OfflineResources.getVersionCode(context, "2");
            if (!TextUtils.isEmpty(newVersionCode)) {
                versionCode += ";" + newVersionCode;
            } else {
                versionCode += ";" + "v0";
            }
        }
        return versionCode;
    }


    private static boolean isFullResourceReady() {
        return false;
    }

    private static boolean isFullAResourceReady() {
        return false;
    }

    /**
     * 清理旧资源
     */
    private synchronized void cleanOldResources(Context context, boolean fFlag, boolean faFlag) {
        // 清理老版本资源文件
        String unzipPath = OfflineResources.getUnzipPath(context, "0");
        // Each type uses its own zip and h5 subdirectories under the app files directory. The
        // current unzip path and version read here decide what deleteStaleDirs keeps.
        String versionCode = OfflineResources.getVersionCode(context, "0");
        deleteStaleDirs(context, versionCode, unzipPath, "/eAccount/zip/", "/eAccount/h5/");
        if (fFlag) {
            unzipPath = OfflineResources.getUnzipPath(context, "1");
            versionCode = OfflineResources.getVersionCode(context, "1");
            deleteStaleDirs(context, versionCode, unzipPath, "/eAccount/zip_f/", "/eAccount/h5_f/");
        }
        if (faFlag) {
            unzipPath = OfflineResources.getUnzipPath(context, "2");
            versionCode = OfflineResources.getVersionCode(context, "2");
            deleteStaleDirs(context, versionCode, unzipPath, "/eAccount/zip_fa/", "/eAccount/h5_fa/");
        }
    }

    /**
     * 清除旧文件夹
     */
    private static void deleteStaleDirs(Context context, String versionCode, String unzipPath, String zipPath, String h5Path) {
        try {
            // Without a saved unzip path or a real version (empty or the "v0" placeholder) nothing
            // is known to keep, so nothing is deleted.
            if (TextUtils.isEmpty(unzipPath) || TextUtils.isEmpty(versionCode) || versionCode.equals("v0")) {
                return;
            }

            // 删除不包含最新版本号的旧文件
            String filePath = context.getFilesDir().getPath() + zipPath;
            File dir = new File(filePath);
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                String fileName = files[i].getAbsolutePath();
                // A zip archive survives if its name with ".zip" removed equals or contains the
                // current version. Example with version "v12": an archive named v11.zip yields
                // "v11" and is deleted. v12.zip and v120.zip are kept, the latter because "v120"
                // contains "v12".
                String tempCode = FileUtils2.getFileName(fileName).replace(".zip", "");
                if (!TextUtils.isEmpty(tempCode) && !tempCode.equals(versionCode) && !tempCode.contains(versionCode)) {
                    File file = new File(fileName);
                    if (file != null && file.exists()) {
                        FileUtils2.deleteFile(file);
                    }
                }
            }

            // 删除h5目录中的旧版本，保留最后两个
            String h5FileDir = context.getFilesDir().getPath() + h5Path;
            File h5Dir = new File(h5FileDir);
            File[] h5Files = h5Dir.listFiles();
            // The loop stops two entries short of the array end, so the entries at the last two
            // indices are never examined, and with two or fewer entries nothing is deleted. A
            // directory is removed only if it is not the current unzip path, is not contained in
            // that path, and its path does not contain the current version.
            for (int i = 0; h5Files != null && i < h5Files.length - 2; i++) {
                String h5FileName = h5Files[i].getAbsolutePath();
                File h5File = new File(h5FileName);
                if (!TextUtils.isEmpty(h5FileName) && h5File != null && h5File.isDirectory()
                        && !TextUtils.isEmpty(h5File.getAbsolutePath()) && h5File.exists()) {
                    if (!TextUtils.isEmpty(versionCode)
                            && !versionCode.equals("v0") && !TextUtils.isEmpty(unzipPath)
                            && !h5File.getAbsolutePath().equals(unzipPath) && !unzipPath.contains(h5File.getAbsolutePath())
                            && !h5File.getAbsolutePath().contains(versionCode)) {
                        FileUtils2.deleteFile(h5File);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求更新资源
     */
    private void requestResources(final Context context, String appId, String appKey,
                                  final String versionCodeListStr, final String resourceTypeListStr, String updateInterval) {

        // Without both credentials no request is made and no visit time is saved.
        if (appId == null || appKey == null) {
            return;
        }

        try {
            // Both outcomes below call saveInterval, so the visit time and interval are refreshed
            // even when the server reports a non-zero result.
            ResourceListResult result = ApiClient.fetchResourceList(context, appId, appKey, versionCodeListStr, resourceTypeListStr, updateInterval);
            ArrayList<ResourceInfo> resourceInfos = result.items;
            if (result != null && result.result == 0) {
                // 保存同步时间
                saveInterval(context, result);
                // 下载资源包
                downloadResources(context, resourceInfos);
                // Failed types get exactly one retry in the same pass. The flags are then reset
                // whatever the retry's outcome.
                if (hasPendingDownload()) {
                    //类型：0：精简包1：完整包 2：完整包（定制版）
                    downloadPending(context, resourceInfos);
                    resetDownloadFlags();
                }
            } else {
                saveInterval(context, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasPendingDownload() {
        if (downloadFlags != null) {
            try {
                // The lookups unbox the stored Boolean, so a missing key would throw and the catch
                // would turn that into false. resetDownloadFlags keeps all three keys present
                // before this runs.
                if (downloadFlags.get("0")) {
                    // 进一步下载精简包
                    return true;
                }
                if (downloadFlags.get("1")) {
                    // 进一步下载完整包
                    return true;
                }
                if (downloadFlags.get("2")) {
                    // 进一步下载完整包(定制版)
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 保存同步时间，默认间隔4小时
     */
    private void saveInterval(Context context, ResourceListResult result) {
        // The server's total is taken as seconds and stored in milliseconds: total 7200 becomes
        // 7200000. A null result or a total of zero or less falls back to 14400000, four hours.
        long total = 4 * 60 * 60 * 1000;
        if (result != null) {
            total = result.total * 1000l;
        }
        if (total <= 0) {
            total = 4 * 60 * 60 * 1000;
        }

        // Interval and visit time are written together in one putAll so they stay paired.
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("key_u_interval_350", total);
        values.put("key_u_visit_time_350", System.currentTimeMillis());
        PrefsUtil.putAll(context, values);
    }

    /**
     * 下载资源包
     */
    private void downloadResources(Context context, ArrayList<ResourceInfo> resourceInfos) {
        if (resourceInfos == null) {
            return;
        }

        int size = resourceInfos.size();
        for (int i = 0; i < size; i++) {
            ResourceInfo resourceInfo = resourceInfos.get(i);
            // Each item's value is used as the version, its description as the resource type, its
            // name as the download source and its id as the digest checked in verifyAndUnzip.
            File zipFile = OfflineResources.createZipFile(context, resourceInfo.value, resourceInfo.description);
            if (zipFile == null) {
                // A failed file creation or download flags the type for the retry in
                // downloadPending. A successful download can still set the flag if verification
                // fails.
                setDownloadFlag(true, resourceInfo.description);

                LogUtil.log(TAG, "创建资源文件失败");
                continue;
            }
            if (FileUtils2.download(resourceInfo.name, zipFile)) {
                LogUtil.log(TAG, "下载资源文件成功");
                verifyAndUnzip(context, resourceInfo, zipFile);
            } else {
                LogUtil.log(TAG, "下载资源文件失败");
                setDownloadFlag(true, resourceInfo.description);
            }
        }
    }

    /**
     * 重新下载此前标记为失败的资源
     */
    private void downloadPending(Context context, ArrayList<ResourceInfo> resourceInfos) {
        if (resourceInfos == null) {
            return;
        }

        int size = resourceInfos.size();
        for (int i = 0; i < size; i++) {
            ResourceInfo resourceInfo = resourceInfos.get(i);
            // Only types still flagged are fetched again. Failures here are logged, and
            // verifyAndUnzip may flag the type again, but requestResources resets all flags right
            // after.
            if (needsDownload(resourceInfo)) {
                File zipFile = null;
                zipFile = OfflineResources.createZipFile(context, resourceInfo.value, resourceInfo.description);
                if (zipFile == null) {
                    LogUtil.log(TAG, "创建资源文件失败");
                    continue;
                }
                if (FileUtils2.download(resourceInfo.name, zipFile)) {
                    LogUtil.log(TAG, "下载资源文件成功");
                    verifyAndUnzip(context, resourceInfo, zipFile);
                } else {
                    LogUtil.log(TAG, "下载资源文件失败");
                }
            }
        }
    }

    private boolean needsDownload(ResourceInfo resourceInfo) {
        if (resourceInfo != null) {
            if ("0".equals(resourceInfo.description)) {
                // Each branch unboxes the flag directly, so it depends on resetDownloadFlags
                // having stored all three keys. Descriptions other than "0", "1" and "2" are never
                // retried.
                if (downloadFlags != null && downloadFlags.get(resourceInfo.description)) {
                    return true;
                }
            } else if ("1".equals(resourceInfo.description)) {
                if (downloadFlags != null && downloadFlags.get(resourceInfo.description)) {
                    return true;
                }
            } else if ("2".equals(resourceInfo.description)) {
                if (downloadFlags != null && downloadFlags.get(resourceInfo.description)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 校验并解压资源文件
     */
    private void verifyAndUnzip(Context context, ResourceInfo resourceInfo, File zipFile) {
        // Three checks run in order: the archive digest against the item's id, then unpacking into
        // the H5 directory, then the unpacked files' directory MD5 against their manifest. A
        // failure deletes what that stage produced (the archive, plus the directory once it has
        // been unpacked) and flags the type for retry.
        if (!OfflineResources.verifyFileDigest(resourceInfo.id, zipFile)) {
            LogUtil.log(TAG, "校验资源包失败");
            FileUtils2.deleteFile(zipFile);
            setDownloadFlag(true, resourceInfo.description);
            return;
        }
        String unzipPath = OfflineResources.getH5Dir(context, resourceInfo.value, resourceInfo.description);
        // 检测解压结果
        if (!OfflineResources.verifyZipFile(zipFile, unzipPath)) {
            LogUtil.log(TAG, "解压资源包失败");
            FileUtils2.deleteFile(zipFile);
            FileUtils2.deleteFile(new File(unzipPath));
            setDownloadFlag(true, resourceInfo.description);
        } else {
            File unZipFile = new File(unzipPath);
            String tempMd5 = FileUtils2.getDirMd5(unZipFile);
            // The same MD5 that passed this check is what saveResourceInfo stores for the type.
            if (OfflineResources.verifyManifest(tempMd5, unzipPath)) {
                saveResourceInfo(context, resourceInfo.value, tempMd5, unzipPath, resourceInfo.description);
            } else {
                LogUtil.log(TAG, "校验资源包中每个文件失败");
                FileUtils2.deleteFile(zipFile);
                FileUtils2.deleteFile(new File(unzipPath));
                setDownloadFlag(true, resourceInfo.description);
            }
        }
    }

    /**
     * 保存资源相关信息
     *
     * @param context
     * @param versionCode  : 资源版本号
     * @param txtMd5       : 解压后安全文件的md5
     * @param unzipPath    : 资源解压目录
     * @param resourceType : 类型：0：精简包1：完整包 2：完整包（定制版）
     */
    private void saveResourceInfo(Context context, String versionCode, String txtMd5, String unzipPath, String resourceType) {

        // The JSON holds the version, directory MD5, unzip path and type. The per-type preference
        // key keeps each type's record separate, while the success time key is shared by all
        // types.
        JSONObject resourceObject = new JSONObject();
        try {
            resourceObject.put("versionCode_new_350", versionCode);
            resourceObject.put("allTxtMD5Str_350", txtMd5);
            resourceObject.put("unZipPath_350", unzipPath);
            resourceObject.put("resourceType_350", resourceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //精简包
        if ("0".equals(resourceType)) {
            String ctresInfo = resourceObject.toString();
            if (!TextUtils.isEmpty(ctresInfo)) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("key_u_ctres_info_350", ctresInfo);
                values.put("key_update_success_time_350", System.currentTimeMillis());
                PrefsUtil.putAll(context, values);

                // Switching the static path here makes later buildAuthUrl and buildMiniAuthUrl
                // calls use the new bundle without waiting for the next preload. The cleared flag
                // stops a retry of this type.
                baseResourceDir = "file://" + unzipPath;
                setDownloadFlag(false, "0");
                LogUtil.log(TAG, "更新资源包成功");
            }
        } else if ("1".equals(resourceType)) {
            String ctresInfo = resourceObject.toString();
            if (!TextUtils.isEmpty(ctresInfo)) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("key_u_ctres_f_info_350", ctresInfo);
                values.put("key_update_success_time_350", System.currentTimeMillis());
                PrefsUtil.putAll(context, values);

                zipResourceDir = "file://" + unzipPath;
                setDownloadFlag(false, "1");
                LogUtil.log(TAG, "更新资源包成功");
            }
        } else if ("2".equals(resourceType)) {
            String ctresInfo = resourceObject.toString();
            if (!TextUtils.isEmpty(ctresInfo)) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("key_u_ctres_fa_info_350", ctresInfo);
                values.put("key_update_success_time_350", System.currentTimeMillis());
                PrefsUtil.putAll(context, values);

                fullResourceDir = "file://" + unzipPath;
                setDownloadFlag(false, "2");
                LogUtil.log(TAG, "更新资源包成功");
            }
        }
    }

    /**
     * 校验assets中的资源，并记录校验结果
     *
     * @param context
     */
    private static void verifyAssets(Context context) {
        if (context == null) {
            return;
        }
        // Copies the ctares assets into a fresh temporary directory and checks them against their
        // manifest, recording the outcome under key_assets_verify. It writes ":0" when they match
        // and ":1" when they do not. It writes ":2" when the old temporary directory cannot be
        // deleted or the copy fails.
        String tmpPath = context.getFilesDir().getPath() + "/eAccount/tmp/";
        File tmpDir = new File(tmpPath);
        if (tmpDir.exists()) {
            boolean flag = FileUtils2.deleteFile(tmpDir);
            if (!flag) {
                PrefsUtil.putString(context, "key_assets_verify", "v3.5.0:2");
                return;
            }
        }
        try {
            OfflineResources.copyAssetsDir(context, "ctares", tmpPath);
        } catch (Exception e) {
            e.printStackTrace();
            PrefsUtil.putString(context, "key_assets_verify", "v3.5.0:2");
            return;
        }
        String tempMd5 = null;
        File baseDir = new File(tmpPath);
        tempMd5 = FileUtils2.getDirMd5OrError(baseDir);
        // An "md5error" result records nothing and leaves the temporary copy in place; the next
        // run deletes it before copying again.
        if (tempMd5 != null && "md5error".equals(tempMd5)) {
            //校验失败不处理
        } else {
            // 校验assets文件
            if (OfflineResources.verifyManifest(tempMd5, tmpPath)) {
                PrefsUtil.putString(context, "key_assets_verify", "v3.5.0:0");
            } else {
                // 资源校验失败
                PrefsUtil.putString(context, "key_assets_verify", "v3.5.0:1");
            }
            // 删除临时文件
            FileUtils2.deleteFile(new File(tmpPath));
        }
    }

    /**
     * 重置标志为false
     */
    private void resetDownloadFlags() {
        // All three keys are set so the unboxing lookups in hasPendingDownload and needsDownload
        // find a value.
        if (downloadFlags == null) {
            downloadFlags = new HashMap<String, Boolean>();
        }
        downloadFlags.put("0", false);
        downloadFlags.put("1", false);
        downloadFlags.put("2", false);
    }

    /**
     * 设置下载标志
     */
    private void setDownloadFlag(boolean flag, String key) {
        // Empty keys are ignored. Any other key is stored, though only "0", "1" and "2" are ever
        // read.
        if (downloadFlags != null && !TextUtils.isEmpty(key)) {
            downloadFlags.put(key, flag);
        }
    }

}
