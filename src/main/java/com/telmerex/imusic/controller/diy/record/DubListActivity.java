/*
 * Shows a list of dubbing resources fetched through DIYManager. When one is tapped, it opens
 * RecordMainActivity with that resource's id and closes itself. onCreate wires the views, builds
 * the handler, then asks DIYManager for the list, passing the handler so the result comes back as
 * a message. The handler hides the loading view. On a what of 0 it fills the list through
 * DiyDubAdapter, creating the adapter once and only swapping its data on later results.
 */
package com.telmerex.imusic.controller.diy.record;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.imusicdiy.R;

import java.util.List;

public class DubListActivity extends ProgressActivity{

	private Context mContext;
	private ListView listview_dubbing;
	private Handler handler;
	private DiyDubAdapter adapter;
	private LinearLayout layout_loading;
	private ImageView imageview_diy_back;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);				
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_dub_list);
		mContext = this;
		listview_dubbing = (ListView) findViewById(R.id.listview_dubbing);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		imageview_diy_back = (ImageView) findViewById(R.id.imageview_diy_back);
		imageview_diy_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DubListActivity.this.finish();
			}
		});
		// The handler must exist before initData runs, because the request is given the handler
		// field and would otherwise receive null.
		initHandler();
		initData();
	}

	/**
	 * Parses the fixed id string to a long and starts the list request; the reply arrives later as
	 * a message on handler, not as a return value.
	 */
	void initData(){
		String longstr = "63459855";
		DIYManager.getInstance().getDubbingList(mContext, Long.parseLong(longstr), handler);
		
	}
	
	void initHandler(){
		// A Handler built with no looper binds to the thread running onCreate, so handleMessage
		// runs on the UI thread and may touch views.
		handler = new Handler(){

			

			@Override
			public void handleMessage(Message msg) {
				// The loading view is hidden for every reply, whatever its code; only what 0
				// carries a list, which is cast unchecked to List<ResBase>.
				layout_loading.setVisibility(View.GONE);
				if(msg.what == 0){
					List<ResBase> list = (List<ResBase>)msg.obj;
					initDIYListAdapter(list,listview_dubbing);
				}
				super.handleMessage(msg);
			}
			
			/**
			 * 初始化列表
			 * @param list
			 * @param listView
			 */
			private void initDIYListAdapter(final List<ResBase> list,ListView listView) {
				// The first result builds the adapter and the click listener; the listener keeps
				// the list it was built with, so later results only replace the adapter's data.
				if(adapter == null)
				{
					adapter = new DiyDubAdapter(mContext,list);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Reads the tapped item's resId, passes it as a string extra named
							// resId, then finishes so pressing back does not return to this list.
							if(position >= 0){
								String resId = String.valueOf(list.get(position).resId);
								Intent intent = new Intent(mContext, RecordMainActivity.class);
								intent.putExtra("resId", resId);
								startActivity(intent);
								finish();
							}
							
						}
					});
				}else
				{
					adapter.setData(list);
				}
							
			}
		};
	}
	
	class DiyDubAdapter extends BaseAdapter{

		private Context context;
		private List<ResBase> data;
		
		public DiyDubAdapter(Context context,List<ResBase> data) {
			this.context = context;
			this.data = data;
		}
		
		public void setData(List<ResBase> data) {
			this.data = data;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty, so the view shows no rows instead of failing on size.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ResBase rb = data.get(position);
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its TextView cached in a ViewHolder tag
			// only once, and reused rows just read the tag back.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.diy_dub_list_item, null);
				holder = new ViewHolder();
				getViewHolder(convertView,holder);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textview_dub_name.setText(rb.resName);
			// Keeping the row unfocusable leaves the click to the ListView's item listener.
			convertView.setFocusable(false);
			return convertView;
		}
		
		void getViewHolder(View convertView,ViewHolder holder){
			holder.textview_dub_name =(TextView)convertView.findViewById(R.id.textview_dub_name);
		}
		
		class ViewHolder{
			TextView textview_dub_name;
		}
		/**
		 * 判断是否只能在wifi下建设状态下使用
		 * @return
		 */
		private boolean isOnlyWifi(){
			// Returns true when the setting asks for Wi-Fi only and no Wi-Fi connection exists,
			// posting the toast through the main looper so it can run from any thread; the toast
			// wording depends on the device manufacturer string.
			boolean isOnlyWifiUse = SettingManager.getInstance().getNetworkCheck(context);
			if(isOnlyWifiUse && !NetworkUtil.isWifiConnectivity(context)){
				new Handler(context.getMainLooper()) {
					@Override
					public void handleMessage(android.os.Message msg) {
						if (Build.MANUFACTURER.contains("samsung")) {
							AppUtils.showToast(context, "仅WLAN可用.");
						}else{
							AppUtils.showToast(context, "仅WIFI可用.");
						}
					};
				}.sendEmptyMessage(0);
				return true;
			}
			return false;
		}
	}

}
