/*
 * Shows one downloadable app's detail page and drives its download button. The App comes from the
 * launching Intent in one of three ways: as a serialized object, as an id fetched asynchronously
 * through AppManager and delivered to appHandler, or as a JSON string. refreshAppView then fills
 * the texts, the logo and a horizontal screenshot strip backed by imageAdapter. The button's label
 * follows the AppDownloadInfo whose resID equals app.resId, re-read from AppDownloadManager by
 * updateDownloadButton at creation, after an async fetch, and whenever the manager calls the
 * listener that initListeners registers and onDestroy removes. Clicks move that record between the
 * downloading, paused, completed and failed states, and tapping a screenshot opens
 * AppDetailPopupActivity at that picture.
 */
package com.telmerex.imusic.controller.app;

import com.ry.zt.widget.HorizontalListView;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.model.AppDownloadInfo;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.AppDownloadManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.element.App;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppDetailActivity extends ProgressBaseActivity {

    /**
     * Patch hook shared by this class's methods: each first asks PatchProxy.isSupport whether a
     * patch is registered through this field and, if so, forwards the call with accessDispatch and
     * skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Intent extra keys read by loadData: APP_INFO holds a serialized App, APP_ID a numeric id as
     * text, and JSON an App as JSON text. AppDetailPopupActivity reads APP_INFO as well.
     */
    final public static String APP_INFO = "appInfo";
    final public static String JSON = "json";
    final public static String APP_ID = "appId";

    private Context context;
    /**
     * The App being shown. It stays null while it is being fetched by id, and refreshAppView and
     * updateDownloadButton skip their app-dependent work until it is set.
     */
    private App app;

    private ScrollView detailLayout;
    private ImageView logoImage;
    private TextView titleText;
    private TextView otherInfoText;
    private TextView descText;
    private HorizontalListView imageListView;
    private AppDownloadManager.DownloadDataChangeListener downloadListener;

    /**
     * Download record matching app.resId. While it is null the button offers a fresh download. A
     * later lookup that finds no match does not clear it; only the click handler sets it back to
     * null after deleting the record.
     */
    private AppDownloadInfo currentDownloadInfo;
    private ProgressBar downloadProgress;
    private Button downloadButton;
    private ImageView downloadIcon;

    /**
     * Reassigned from AppDownloadManager.getDownloadList by refreshAppView and
     * updateDownloadButton. The click handler removes deleted records from it.
     */
    private List<AppDownloadInfo> downloadInfos = new ArrayList<AppDownloadInfo>();

    /**
     * Adapter for the screenshot strip. It has one item per URL in app.picList and zero items
     * while app or its list is null, which keeps getView from indexing an absent list.
     */
    private BaseAdapter imageAdapter = new BaseAdapter() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6671, new Class[0], Integer.TYPE)) {
                return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6671, new Class[0], Integer.TYPE);
            }
            int count = 0;
            if (app != null && app.picList != null) {
                count = app.picList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (PatchProxy.isSupport(new Object[]{new Integer(i), view, viewGroup}, this, changeQuickRedirect, false, 6672, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{new Integer(i), view, viewGroup}, this, changeQuickRedirect, false, 6672, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            }
            // A new row is inflated on every call and the recycled view is ignored. The image
            // view's id is set to its position.
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_image_list_item, null);
            IMSimpleDraweeView roundedImageView = (IMSimpleDraweeView) inflate.findViewById(R.id.imgShow);
            roundedImageView.setId(i);
            // A null or empty URL leaves the image at its layout default instead of parsing an
            // empty Uri.
            if (app != null && app.picList != null && !TextUtils.isEmpty(app.picList.get(i))) {
                roundedImageView.setImageURI(Uri.parse(app.picList.get(i)));
            }
            return inflate;
        }
    };

    /**
     * Receives the App fetched by id in loadData, so msg.obj must be an App or the cast throws.
     * The handler is created with the no-argument constructor while the activity is built on the
     * main thread, so it runs on that thread and can touch views directly.
     */
    Handler appHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 6673, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 6673, new Class[]{Message.class}, Void.TYPE);
                return;
            }
            app = (App) msg.obj;
            // When app was null at creation, refreshAppView skipped everything, including binding
            // the screenshot adapter. This call does that work, and the button update then picks
            // up the record matching the fetched resId.
            refreshAppView();
            updateDownloadButton();

            super.handleMessage(msg);
        }

    };

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{titleBar}, this, changeQuickRedirect, false, 6660, new Class[]{TitleBar.class}, Void.TYPE)) {
            titleBar.setTitle("详细介绍");
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{titleBar}, this, changeQuickRedirect, false, 6660, new Class[]{TitleBar.class}, Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadData, because loadData calls refreshAppView, which writes
        // into the views found there. initListeners comes last and also needs downloadButton from
        // initViews.
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6661, new Class[]{Bundle.class}, Void.TYPE)) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.app_detail);
            context = this;
            initViews();
            loadData();
            updateDownloadButton();
            initListeners();
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6661, new Class[]{Bundle.class}, Void.TYPE);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6662, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6662, new Class[0], Void.TYPE);
            return;
        }
        // Removes the listener registered in initListeners, which calls back into this activity,
        // so the manager no longer calls it after the activity is destroyed.
        if (downloadListener != null) {
            AppDownloadManager.getInstace().removeDownloadDataChangeListener(downloadListener);
        }
        super.onDestroy();
    }

    void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6663, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6663, new Class[0], Void.TYPE);
            return;
        }
        detailLayout = (ScrollView) findViewById(R.id.detailLayout);
        logoImage = (ImageView) findViewById(R.id.appLogoImg);
        titleText = (TextView) findViewById(R.id.appTitle);
        otherInfoText = (TextView) findViewById(R.id.appOther);
        descText = (TextView) findViewById(R.id.appDesc);
        downloadProgress = (ProgressBar) findViewById(R.id.progressBar_down);
        // imageListView is looked up in refreshAppView instead, and only once an App is available.
        downloadButton = (Button) findViewById(R.id.button_down);
    }

    /**
     * Resolves the App from the Intent in priority order: a serialized App under APP_INFO, else an
     * id under APP_ID fetched asynchronously, else an App parsed from the JSON extra. A JSON parse
     * failure is only printed, and app stays the new App instead of returning to null.
     */
    void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6664, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6664, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        app = (App) intent.getSerializableExtra(APP_INFO);
        if (app == null) {
            String appId = intent.getStringExtra(APP_ID);
            if (!TextUtils.isEmpty(appId)) {
                try {
                    // Long.parseLong throws NumberFormatException on a non-numeric id such as
                    // "abc". The catch only prints it, so no fetch starts and app stays null.
                    AppManager.getInstance().getAppInfo(this, Long.parseLong(appId), appHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                app = new App();
                try {
                    String jsonStr = intent.getStringExtra(JSON);
                    Log.i("", "<<<<<<jsonStr:" + jsonStr);
                    app.fromJSON(new JSONObject(jsonStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With a serialized App, APP_ID overrides its resId when present. If the extra is
            // missing or not numeric, parseLong throws (a null string gives
            // NumberFormatException), the catch prints it, and the serialized resId is kept.
            String appId = intent.getStringExtra(APP_ID);
            try {
                app.resId = Long.parseLong(appId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every path. On the fetch-by-id path app is still null here, so nothing happens
        // until appHandler calls it again.
        refreshAppView();
    }

    /**
     * Fills the header texts and logo, binds the screenshot strip and its click handler, and finds
     * the matching download record. It can run twice, from loadData and from appHandler, and
     * rebinds the adapter and listener each time.
     */
    private void refreshAppView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6665, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6665, new Class[0], Void.TYPE);
            return;
        }
        if (app != null) {
            titleText.setText(app.name);
            // Combines the download count with the size in bytes, which ViewUtils.bytes2kb formats
            // after the int cast.
            otherInfoText.setText(app.downCount + "次下载 / " + ViewUtils.getInstance().bytes2kb((int) app.fileSize));
            descText.setText(app.descriptText);
            AppManager.getInstance().LoadImage(logoImage, app.logo);
            imageListView = (HorizontalListView) findViewById(R.id.imgListView);
            imageListView.setAdapter(imageAdapter);
            imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (PatchProxy.isSupport(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 6669, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatchVoid(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 6669, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
                        return;
                    }
                    Intent intent = new Intent();
                    // The whole App is passed so the popup can page through picList without
                    // another fetch. The tapped position becomes the starting page.
                    intent.putExtra(APP_INFO, app);
                    intent.putExtra("currentId", position);
                    intent.setClass(context, AppDetailPopupActivity.class);
                    startActivity(intent);
                }
            });
            downloadInfos = AppDownloadManager.getInstace().getDownloadList(context);
            if (downloadInfos != null && downloadInfos.size() != 0) {
                // The loop doesn't stop at the first match, so if several records share the resId,
                // the last one in the list becomes current.
                for (AppDownloadInfo info : downloadInfos) {
                    if (info.resID == app.resId) {
                        currentDownloadInfo = info;
                    }
                }
            }
        }
    }

    /**
     * Any change reported by the download manager re-runs updateDownloadButton. The click handler
     * is installed here too, so downloadButton must already be set by initViews.
     */
    void initListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6666, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6666, new Class[0], Void.TYPE);
            return;
        }
        downloadListener = new AppDownloadManager.DownloadDataChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void downloadDataChanged() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6670, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6670, new Class[0], Void.TYPE);
                    return;
                }
                updateDownloadButton();
            }
        };
        AppDownloadManager.getInstace().addDownloadDataChangeListener(downloadListener);
        downloadButton.setOnClickListener(new DownloadOnClickListener());
    }

    /**
     * Recomputes currentDownloadInfo and maps its state onto the button: 1 shows progress with a
     * downloading label, 2 a resume label, 3 a launch, already-launched or install label, and 4 a
     * failed label. Having no record gives the download label. Any other state value leaves the
     * button as it was.
     */
    void updateDownloadButton() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6667, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6667, new Class[0], Void.TYPE);
            return;
        }
        // Re-read on every call so that records created or deleted elsewhere in the manager are
        // noticed.
        downloadInfos = AppDownloadManager.getInstace().getDownloadList(context);
        // app is still null while its info is being fetched by id
        if (downloadInfos != null && app != null) {
            for (AppDownloadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.resID == app.resId) {
                    currentDownloadInfo = downloadInfo;
                }
            }
        }
        if (currentDownloadInfo != null) {
            switch (currentDownloadInfo.state) {
                // 下载中
                case 1:
                    downloadProgress.setProgress(currentDownloadInfo.percent);
                    downloadButton.setBackgroundColor(Color.TRANSPARENT);
                    downloadButton.setText("下载中");
                    break;
                //暂停(继续)
                case 2:
                    // Only the label changes here, so the progress bar and background keep
                    // whatever the previous state set.
                    downloadButton.setText("继续");
                    break;
                //完成(安装,启动)
                case 3:
                    downloadProgress.setProgress(0);
                    // A launch intent exists only when the package is installed and has an
                    // activity to launch, so a null intent means the APK has been downloaded but
                    // not yet installed.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(currentDownloadInfo.appPackage);
                    downloadButton.setBackgroundColor(getResources().getColor(R.color.app_down_completed));
                    if (intent != null) {
                        // A launchable package named com.telmerex.imusic.controller gets the
                        // already-launched label instead of the launch label. For that label the
                        // click handler does nothing.
                        if (intent.getPackage().equals("com.telmerex.imusic.controller")) {
                            downloadButton.setText("已启动");
                        } else {
                            downloadButton.setText("启动");
                        }
                    } else {
                        downloadButton.setText("安装");
                        AppDownloadManager.getInstace().changedApkState(context);
                    }
                    break;
                //失败
                case 4:
                    downloadButton.setText("失败");
                    break;
            }
        } else {
            downloadButton.setText("下载");
        }

    }


    /**
     * Starts the package's launch activity. If the package no longer has a launch intent, for
     * example because it was uninstalled after the label was set, nothing happens.
     */
    private void launchApp(String packagename) {
        if (PatchProxy.isSupport(new Object[]{packagename}, this, changeQuickRedirect, false, 6668, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{packagename}, this, changeQuickRedirect, false, 6668, new Class[]{String.class}, Void.TYPE);
            return;
        }
        Intent intent = getPackageManager().getLaunchIntentForPackage(packagename);
        if (intent != null) {
            startActivity(intent);
        }
    }


    /**
     * Acts on the state of currentDownloadInfo. Without a network connection it only warns. With
     * no record it starts a new download built from app. Otherwise state 1 pauses, 2 resumes, 3
     * launches or installs, and 4 deletes the record so that the next click downloads again.
     */
    class DownloadOnClickListener implements View.OnClickListener {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6674, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 6674, new Class[]{View.class}, Void.TYPE);
                return;
            }
            // The background is cleared on every click. updateDownloadButton restores the
            // completed colour whenever it sees state 3 again.
            downloadButton.setBackgroundColor(Color.TRANSPARENT);
            AppDownloadManager appDownloadManager = AppDownloadManager.getInstace();
            if (NetworkUtil.isNetworkConnectivity(context)) {
                if (currentDownloadInfo == null) {
                    appDownloadManager.download(context, DataConverter.appToAppDownLoadInfo(app));
                } else {
                    switch (currentDownloadInfo.state) {
                        //下载中--->暂停
                        case 1:
                            // The state is changed on the shared record before the manager is
                            // called, so the record reads as paused at once, without waiting for a
                            // change callback.
                            currentDownloadInfo.state = 2;
                            appDownloadManager.pause(context, currentDownloadInfo);
                            break;
                        //暂停--->下载
                        case 2:
                            currentDownloadInfo.state = 1;
                            appDownloadManager.download(context, currentDownloadInfo);
                            break;
                        //完成--->安装,启动
                        case 3:
                            if (downloadButton.getText() == "启动"){
                                launchApp(currentDownloadInfo.appPackage);
                            } else if (!downloadButton.getText().equals("已启动")) {
                                // A failed install is treated as a broken package. The record is
                                // deleted, the user is told to download again, and the button
                                // returns to the download label so that the next click starts a
                                // fresh download.
                                boolean isInstall = AppManager.getInstance().InstallApk(context, currentDownloadInfo.savePath);
                                if(isInstall == false){
                                    currentDownloadInfo.state = 4;
                                    appDownloadManager.delAppDownloadInfo(context, currentDownloadInfo);
                                    AppUtils.showToast(context,"安装包损坏，请重新下载");
                                    downloadInfos.remove(currentDownloadInfo);
                                    currentDownloadInfo = null;
                                    if (downloadIcon != null) {
                                        downloadIcon.setVisibility(View.VISIBLE);
                                        downloadIcon.setImageResource(R.drawable.app_down_btn);
                                    }
                                    downloadButton.setText("下载");
                                }
                                // Called after both successful and failed install attempts.
                                appDownloadManager.changedApkState(context);
                            }
                            break;
                        //失败--->删除下载记录
                        case 4:
                            currentDownloadInfo.state = 4;
                            // Deleting the record and clearing currentDownloadInfo sends the next
                            // click down the no-record path, which starts a new download.
                            appDownloadManager.delAppDownloadInfo(context, currentDownloadInfo);
                            downloadInfos.remove(currentDownloadInfo);
                            currentDownloadInfo = null;
                            downloadButton.setText("下载");
                            break;
                    }
                }
            } else {
                AppUtils.showToastWarn(context, "网络不可用！");
            }
        }
    }


}
