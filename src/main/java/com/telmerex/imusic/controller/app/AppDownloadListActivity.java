/*
 * Shows the app download records kept by AppDownloadManager, lets the user pause, resume, install,
 * launch or clear each one, and offers a multi-select delete mode. onCreate builds the views and
 * the adapter over a still-empty list, creates two main-thread Handlers, asks the manager for the
 * list, which comes back as a Message on listHandler, and then registers a listener that reloads
 * the list when the manager reports a change; onDestroy removes that listener. The title-bar icon
 * toggles editMode, which is copied into the adapter and shows or hides the delete bar.
 * selectedInfos is shared by the item click, the checkbox click, getView and the delete button, so
 * a row's tick survives view recycling. Outside edit mode, tapping a row fetches the app through
 * AppManager and opens AppDetailActivity from appDetailHandler.
 */
package com.telmerex.imusic.controller.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.model.AppDownloadInfo;
import com.telmerex.imusic.service.AppDownloadManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.element.App;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AppDownloadListActivity extends ProgressBaseActivity {
    private Context context;
    private int requestCode = 1025;
    private ListView listView;
    private AppListAdapter adapter; // 下载列表适配器
    private App selectedApp; // 当前选择的app
    /**
     * Replaced wholesale by each listHandler message; refreshList passes the new reference to the
     * adapter, so the item click's get(position) indexes the same list the rows are drawn from.
     */
    private List<AppDownloadInfo> downloadInfos = new ArrayList<AppDownloadInfo>(); // 下载列表
    /**
     * Entries ticked for deletion. Membership, not the checkbox drawable, is what getView redraws
     * from and what the delete button acts on.
     */
    private List<AppDownloadInfo> selectedInfos = new ArrayList<AppDownloadInfo>(); // 选择删除的数据
    private AppDownloadManager.DownloadDataChangeListener downloadDataChangeListener;
    /**
     * True while the delete bar is shown. The adapter keeps its own copy, so every change here is
     * followed by setOP.
     */
    private boolean editMode;
    private Handler listHandler;
    private Handler appDetailHandler;
    private LinearLayout deleteLayout;
    private Button deleteButton;
    
    
    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
    	titleBar.setTitle("下载列表");
        titleBar.addIcon("下载列表",R.drawable.app_delete, new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(MenuItem menuItem) {
				
				editMode = !editMode;
				if(editMode){
					deleteLayout.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
				}else{
					deleteLayout.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
				}
				// The adapter reads only its own flag, so it must be updated before
				// notifyDataSetChanged redraws rows with checkboxes instead of download buttons,
				// or the reverse.
				adapter.setOP(editMode);
				adapter.notifyDataSetChanged();
			}
		});
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // initViews ends in refreshList, so the adapter exists before the title-bar icon or
        // listHandler can touch it.
        initViews();
        initHandlers();
        loadDownloadList();
        registerDataChangeListener();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the manager from calling loadDownloadList on this destroyed activity
        // and keeps the activity from being held by the listener.
        if (downloadDataChangeListener != null) {
            AppDownloadManager.getInstace().removeDownloadDataChangeListener(downloadDataChangeListener);
        }
        super.onDestroy();
    }

    // 初始化视图
    void initViews() {
    	requestCode = 1025;
        setContentView(R.layout.app_download_list);
        listView = (ListView) findViewById(R.id.download_app_listview);
        listView.setCacheColorHint(0);
        deleteLayout = (LinearLayout) findViewById(R.id.appDeleteLayout);
        deleteButton = (Button) findViewById(R.id.deleteBtn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// With nothing ticked, no dialog is shown and only the hint toast appears.
				if(selectedInfos.size()>0){
					new AlertDialog.Builder(context)
					.setTitle("确定删除？")
					.setMessage("您确定删除选择的软件吗？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface unusedDialog, int which) {

						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface unusedDialog, int which) {
							// Deleted entries are gathered in a second list and removed from
							// selectedInfos after the loop; removing inside the for-each over
							// selectedInfos would throw ConcurrentModificationException.
							List<AppDownloadInfo> deleteInfos = new ArrayList<AppDownloadInfo>();
							for(AppDownloadInfo info : selectedInfos){
								AppDownloadManager.getInstace().delAppDownloadInfo(context, info);
								deleteInfos.add(info);
							}
							if(deleteInfos.size()>0){
								selectedInfos.removeAll(deleteInfos);
							}
							AppDownloadManager.getInstace().notiDownloadDataChange();
							adapter.notifyDataSetChanged();
							AppUtils.showToast(context, "删除成功");
							editMode = false;
							deleteLayout.setVisibility(View.GONE);
							deleteButton.setVisibility(View.GONE);
							// Leaves edit mode in both the activity and the adapter, so the
							// adapter's flag matches the title-bar state.
							adapter.setOP(editMode);
							adapter.notifyDataSetChanged();
						}

						
					}).create().show();
				}else{
					AppUtils.showToast(context, "请选择要删除的下载软件");
				}
			}
		});
        refreshList();
    }

    // 初始化handlers
    void initHandlers() {
        // A Handler built with no arguments uses the looper of the thread that creates it, here
        // the main thread from onCreate, so handleMessage may touch views. msg.obj must be a List
        // of AppDownloadInfo; the cast is unchecked.
        listHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                downloadInfos = (List<AppDownloadInfo>) msg.obj;
                refreshList();
                super.handleMessage(msg);
            }
        };
        // msg.obj must be the App that AppManager.getAppInfo fetched for the tapped row; it is
        // forwarded whole as "appInfo", with its resId as a string under "appId".
        appDetailHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                selectedApp = (App) msg.obj;
                Intent i = new Intent();
                i.putExtra("appInfo", selectedApp);
                i.putExtra("appId",Long.toString(selectedApp.resId));
                i.setClass(context, AppDetailActivity.class);
                startActivity(i);
                super.handleMessage(msg);
            }
        };
    }

    // 加载下载列表
    private void loadDownloadList() {
        // The result is not returned here; the manager delivers it to listHandler, which stores it
        // and calls refreshList.
        AppDownloadManager.getInstace().getAppDownloadList(context, listHandler);
    }

    // 刷新列表数据
    void refreshList() {
        // Only the first call, from initViews, creates the adapter and the item click listener;
        // later calls just hand over the current list.
        if (adapter == null) {
            adapter = new AppListAdapter(context, downloadInfos);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AppDownloadInfo info = downloadInfos.get(position);
                    // In edit mode a tap toggles the row's tick, reading the current state from
                    // the checkbox background.
                    if(editMode){
                    	ImageView checkImg = (ImageView) view.findViewById(R.id.checkboxImg);
                    	// Drawable instances differ each time they are loaded, so the check
                    	// compares their ConstantState to tell whether the checked image is
                    	// showing.
                    	if(checkImg.getBackground().getConstantState().equals(
                                getResources().getDrawable(R.drawable.app_checkbox_checked).getConstantState())){
                    		checkImg.setBackgroundResource(R.drawable.app_checkbox_uncheck);
                    		if(selectedInfos.contains(info)){
                        		selectedInfos.remove(info);
                        	}
                    	}else{
                    		checkImg.setBackgroundResource(R.drawable.app_checkbox_checked);
                    		// If the row looked unchecked but the entry is already selected, it is
                    		// removed rather than added twice, so selectedInfos never holds
                    		// duplicates from this path.
                    		if(selectedInfos.contains(info)){
                        		selectedInfos.remove(info);
                        	}else{
                        		selectedInfos.add(info);
                        	}
                    	}
                    }else{
                        // AppManager is given the row's resID and answers through
                        // appDetailHandler, which opens the detail screen.
                        AppManager.getInstance().getAppInfo(context, info.resID, appDetailHandler);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // setData calls notifyDataSetChanged itself.
            adapter.setData(downloadInfos);
        }
    }

    // 注册下载数据监听
    void registerDataChangeListener() {
        // Any data change reloads the whole list through the manager rather than patching rows.
        downloadDataChangeListener = new AppDownloadManager.DownloadDataChangeListener() {

            @Override
            public void downloadDataChanged() {
                loadDownloadList();
            }
        };
        AppDownloadManager.getInstace().addDownloadDataChangeListener(downloadDataChangeListener);
    }

    // 绑定viewHolder
    void bindViewHolder(View holderView, ViewHolder holder) {
        // Called once per newly inflated row; the filled holder is then stored as the view's tag
        // so recycled rows skip these lookups.
        holder.titleText = (TextView) holderView.findViewById(R.id.textview_app_title);
        holder.otherText = (TextView) holderView.findViewById(R.id.textview_app_other);
        holder.descText = (TextView) holderView.findViewById(R.id.textview_app_desc);
        holder.downText = (TextView) holderView.findViewById(R.id.textview_app_down);
        holder.icon = (IMSimpleDraweeView) holderView.findViewById(R.id.appDownSmallImg);
        holder.checkbox = (ImageView) holderView.findViewById(R.id.checkboxImg);
        // 下载进度
        holder.progressBar = (ProgressBar) holderView.findViewById(R.id.progressBar_down);
        holder.downLayout = (RelativeLayout) holderView.findViewById(R.id.layout_down);
    }

    /**
     * viewholder
     */
    class ViewHolder {

        TextView titleText;
        TextView otherText;
        TextView descText;
        TextView downText;
        IMSimpleDraweeView icon;
        ImageView checkbox;
        ProgressBar progressBar;
        RelativeLayout downLayout;
    }

    /**
     * 下载列表适配器
     */
    class AppListAdapter extends BaseAdapter {

        private Context context;
        private List<AppDownloadInfo> infos;
        private boolean flagBusy = false;
        /**
         * Separate from the activity's editMode and changed only through setOP.
         */
        private boolean editMode;
        
        public AppListAdapter(Context context, List<AppDownloadInfo> infos) {
            this.context = context;
            this.infos = infos;
        }
        
        public void setOP(boolean editMode) {
            this.editMode = editMode;
        }
        
        public void setFlagBusy(boolean flagBusy) {
            this.flagBusy = flagBusy;
        }

        public void setData(List<AppDownloadInfo> infos) {
            this.infos = infos;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Null-safe, so a null list shows zero rows and getView and getItem are never reached
            // for it.
            return infos != null ? infos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it is not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AppDownloadInfo info = infos.get(position);
            ViewHolder holder = null;
            //读取布局文件
            if (convertView == null) {
            	// Inflated with no parent, so the root layout params in the item layout are not
            	// applied.
            	convertView = LayoutInflater.from(context).inflate(R.layout.app_download_list_item,null);
                holder = new ViewHolder();
                bindViewHolder(convertView, holder);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled views keep the previous row's drawable, so the tick is redrawn from
            // selectedInfos on every bind.
            if(selectedInfos.contains(info)){
            	holder.checkbox.setBackgroundResource(R.drawable.app_checkbox_checked);
            }else{
            	holder.checkbox.setBackgroundResource(R.drawable.app_checkbox_uncheck);
            }
            holder.titleText.setText(info.name);
            // For example downCount 120 gives "120次下载 / " followed by bytes2kb of the file size.
            holder.otherText.setText(info.downCount + "次下载" + " / " + ViewUtils.getInstance().bytes2kb(info.fileSize));
            if (!TextUtils.isEmpty(info.logo)) {
                holder.icon.setImageURI(Uri.parse(info.logo));
            } else {
                // Clearing the image keeps a recycled row from showing the previous row's icon.
                holder.icon.setImageURI((Uri) null);
            }
            if(editMode){
            	holder.downLayout.setVisibility(View.GONE);
            	holder.progressBar.setVisibility(View.GONE);
            	holder.checkbox.setVisibility(View.VISIBLE);
            }else{
            	holder.downLayout.setVisibility(View.VISIBLE);
            	holder.progressBar.setVisibility(View.VISIBLE);
            	holder.checkbox.setVisibility(View.GONE);
            }
            // 根据下载状态初始化按钮
            switch (info.state) {
            case 1:
                holder.downLayout.setBackgroundColor(Color.TRANSPARENT);
                holder.progressBar.setProgress(info.percent);
                holder.downText.setText("下载中");
                break;
            case 2:
                holder.downText.setText("继续");
                break;
            case 3:
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity, which here is taken to mean the APK still needs installing.
                final Intent intent = getPackageManager().getLaunchIntentForPackage(info.appPackage);
                holder.downLayout.setBackgroundColor(getResources().getColor(R.color.app_down_completed));
                if (intent != null) {
                    // When the completed package resolves to this app's own package, the label
                    // reads "已启动" and tapping it does nothing.
                    if (intent.getPackage().equals("com.telmerex.imusic.controller")) {
                        holder.downText.setText("已启动");
                    } else {
                        holder.downText.setText("启动");
                    }
                } else {
                    holder.downText.setText("安装");
                    AppDownloadManager.getInstace().changedApkState(context);
                }
                break;
            case 4:
                holder.downText.setText("失败");
                break;
            }
            // A final copy is needed so the anonymous click listeners can reach this row's views.
            final ViewHolder  boundHolder = holder;
            holder.downLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppDownloadManager instace = AppDownloadManager.getInstace();
                    // The network check runs before every action, including install and launch of
                    // an already downloaded file.
                    if (!NetworkUtil.isNetworkConnectivity(AppDownloadListActivity.this.context)) {
                        AppUtils.showToastWarn(AppDownloadListActivity.this.context, "网络不可用！");
                        return;
                    }
                    switch (info.state) {
                    // The state is flipped before calling the manager so the redraw at the end
                    // shows the new label at once: 1 becomes 2 on pause, 2 becomes 1 on resume.
                    case 1:
                        info.state = 2;
                        instace.pause(context, info);
                        break;
                    case 2:
                        boundHolder.downLayout.setBackgroundColor(Color.TRANSPARENT);
                        info.state = 1;
                        instace.download(context, info);
                        break;
                    // For a completed download the label set in getView decides the action: launch
                    // the app, do nothing for this app itself, or install from savePath.
                    case 3:
                        if (boundHolder.downText.getText() == "启动") {
                            launchApp(info.appPackage);
                        } else if (boundHolder.downText.getText().equals("已启动")) {

                        } else {

                            // 安装app
                            boolean install = AppManager.getInstance().InstallApk(context, info.savePath);
                            // A failed install marks the entry failed, deletes its record and
                            // drops it from downloadInfos, so the row disappears on the redraw
                            // below.
                            if (!install) {
                                info.state = 4;
                                // 删除已损坏的安装包
                                instace.delAppDownloadInfo(context, info);
                                AppUtils.showToast(context, "安装包损坏，请重新下载");
                                downloadInfos.remove(info);
                            }
                            instace.changedApkState(context);
                        }
                        break;
                    case 4:
                        // Tapping a failed entry deletes its record.
                        info.state = 4;
                        instace.delAppDownloadInfo(context, info);
                        break;
                    }
                    // Redraws every row so labels and progress match the state changed above.
                    notifyDataSetChanged();
                }
            });
            
            // The tick can be toggled both from the list item click and from the checkbox itself;
            // both update the drawable and selectedInfos the same way.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if(boundHolder.checkbox.getBackground().getConstantState().equals(
                            getResources().getDrawable(R.drawable.app_checkbox_checked).getConstantState())){
						boundHolder.checkbox.setBackgroundResource(R.drawable.app_checkbox_uncheck);
                		if(selectedInfos.contains(info)){
                    		selectedInfos.remove(info);
                    	}
                	}else{
                		boundHolder.checkbox.setBackgroundResource(R.drawable.app_checkbox_checked);
                		if(selectedInfos.contains(info)){
                    		selectedInfos.remove(info);
                    	}else{
                    		selectedInfos.add(info);
                    	}
                	}
				}
			});
            convertView.setFocusable(false);
            return convertView;
        }
    }

    // 启动app
    private void launchApp(String appPackage) {
        // No launch intent means nothing happens.
        Intent appIntent = getPackageManager().getLaunchIntentForPackage(appPackage);
        if (appIntent != null)
            startActivity(appIntent);
    }
}
