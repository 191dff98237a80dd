package com.telmerex.imusic.controller.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.fenberen.common.R;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCloudGetTaken;
import com.telmerex.net.imusic.element.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud drive's first screen: gets the user's access token for the drive (by the bound
 * mobile number), lists the top folders, and opens a folder, the folder manager or the uploads.
 */
public class CloudMainActivity extends Activity implements View.OnClickListener {
    /** The app's key and secret at the cloud drive, which sign the SDK's calls. */
    public static final String APP_KEY = "YOUR_ECLOUD_APP_KEY";
    public static final String APP_SECRET = "YOUR_ECLOUD_APP_SECRET";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Folder> folders = new ArrayList<Folder>();
    private CloudFolderAdapter adapter;
    private TextView stateView;
    private String account;
    private CmdCloudGetTaken.Response token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ECloudConfig.setAppKey(APP_KEY, APP_SECRET);
        setContentView(R.layout.cloud_main_activity);
        stateView = (TextView) findViewById(R.id.cloud_main_state);
        findViewById(R.id.cloud_main_manage).setOnClickListener(this);
        findViewById(R.id.cloud_main_uploads).setOnClickListener(this);
        GridView grid = (GridView) findViewById(R.id.cloud_main_folders);
        adapter = new CloudFolderAdapter(this, folders);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Folder folder = folders.get(position);
                Intent intent = tokenIntent(CloudFolderDetailActivity.class);
                intent.putExtra("title", folder.name);
                intent.putExtra("folderid", folder.id);
                startActivity(intent);
            }
        });
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        account = user == null ? null : user.mobile;
        requestToken();
    }

    private void requestToken() {
        stateView.setText("正在连接云盘...");
        CmdCloudGetTaken cmd = new CmdCloudGetTaken();
        cmd.request.account = account;
        NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
            @Override
            public void networkEnd(Object result) {
                if (result instanceof CmdCloudGetTaken) {
                    token = ((CmdCloudGetTaken) result).response;
                    loadFolders();
                }
            }

            @Override
            protected void networkError(Object result, String resCode, String resInfo) {
                stateView.setText(resInfo != null && resInfo.length() > 0 ? resInfo : "连接云盘失败");
            }
        });
    }

    private void loadFolders() {
        final AccessTokenBean bean = new AccessTokenBean();
        bean.accessToken = token.AccessTaken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Folder> found = new ArrayList<Folder>();
                String error = null;
                try {
                    PlatformService service = ECloudServiceFactory.get().createPlatformService(Session.get(account, bean));
                    ListFiles list = service.listFiles(null, 0, 0, 0, 1, "filename", false, 1, 500);
                    if (list != null && list.fileList != null && list.fileList.folderList != null) {
                        found.addAll(list.fileList.folderList);
                    }
                } catch (Exception e) {
                    error = "获取文件夹失败";
                }
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        folders.clear();
                        folders.addAll(found);
                        adapter.notifyDataSetChanged();
                        stateView.setText(message != null ? message : found.isEmpty() ? "还没有文件夹" : "");
                    }
                });
            }
        }).start();
    }

    private Intent tokenIntent(Class<?> target) {
        Intent intent = new Intent(this, target);
        intent.putExtra("account", account);
        if (token != null) {
            intent.putExtra("accessToken", token.AccessTaken);
            intent.putExtra("refreshToken", token.RefreshTaken);
        }
        return intent;
    }

    @Override
    public void onClick(View v) {
        if (token == null) {
            requestToken();
            return;
        }
        if (v.getId() == R.id.cloud_main_manage) {
            startActivity(tokenIntent(CloudFolderManageActivity.class));
        } else if (v.getId() == R.id.cloud_main_uploads) {
            startActivity(tokenIntent(CloudUploadManageActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (token != null) {
            loadFolders();
        }
    }
}
