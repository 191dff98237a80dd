/*
 * A pager page with a left column of RadioLeftItemView categories and a ListView of the stations
 * in the chosen one. Nothing loads in the constructor. The first onDisplay builds tagsHandler and
 * asks SongManager for tags under parentPath. The what==0 reply stores the returned parentPath,
 * builds the adapter from the first category, fills the column and hides the progress overlay.
 * Tapping a category swaps the adapter data after a short delay and moves the highlight tracked by
 * selectedLine and selectedText.
 */
package com.telmerex.imusic.controller.songForm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.imusic.CmdGetRadioTags;
import com.telmerex.net.imusic.element.RadioTags;
import com.fenberen.iting.R;

import java.util.List;

public class RadioMusicLib extends RelativeLayout implements IMusicMainActivity.IPagerDisplay{

	private Context context;

	private ListView listView;
	private LinearLayout categoryLayout ;
	
	private RadioListAdapter adapter;
	
	private Handler tagsHandler;
	
	private RelativeLayout progressLayout ;

	private boolean loaded = false ;
	/**
	 * Stays true until a what==0 reply arrives, so every onDisplay before then sends another tag
	 * request.
	 */
	private boolean firstLoad = true;
	
	/**
	 * Sent with the first tag request and then replaced by the parentPath in the reply, which the
	 * adapter also receives.
	 */
	private String parentPath = "200";
	/**
	 * True until the first category entry is highlighted, so a later initView does not highlight
	 * again.
	 */
	private boolean firstItem = true;
	/**左侧菜单选中项*/
	private TextView selectedText;
	private ImageView selectedLine;
	public RadioMusicLib(Context context) {
		super(context);
		init(context);
	}

	public RadioMusicLib(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void init(Context context) {
		try {
			this.context = context;
			View view = LayoutInflater.from(RadioMusicLib.this.context).inflate(R.layout.radio_fragment, this);
			
			categoryLayout = (LinearLayout) view.findViewById(R.id.station_categorys_layout);
			listView = (ListView)view.findViewById(R.id.lv_song_kind);
			progressLayout = (RelativeLayout) view.findViewById(R.id.lin_base_progress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void initTagsHandler(){
		try{
			// Created only once; the no-argument Handler binds to the looper of the thread that
			// calls onDisplay.
			if(null == tagsHandler)tagsHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					try{
						if(msg.what == 0){
							CmdGetRadioTags cmdGetRadioTags = (CmdGetRadioTags)msg.obj;
							RadioMusicLib.this.parentPath = cmdGetRadioTags.response.parentPath;
							initView(cmdGetRadioTags.response.data);
							// The overlay is hidden only on the first successful reply; an empty
							// tag list still clears firstLoad, because initView simply returns.
							if(firstLoad)progressLayout.setVisibility(View.GONE);
							firstLoad = false;
						}
						super.handleMessage(msg);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadTags() {
		SongManager.getInstance().getRadioTagsList(context, parentPath , tagsHandler);
	}

	public void initView(final List<RadioTags> radioTags){
		try{
			// A null or empty list leaves the page untouched.
			if(null == radioTags || radioTags.size() < 1)return;
			RadioTags dataTemp = radioTags.get(0);
			// The adapter starts on the first category; each call creates a new adapter, and
			// addView below appends entries after any already in the column.
			adapter = new RadioListAdapter(context, dataTemp.tag, dataTemp.tag_type_name, parentPath);
			listView.setAdapter(adapter);
			for(final RadioTags radio : radioTags){//左侧分类列表
				RadioLeftItemView item = new RadioLeftItemView(context);
				item.setData(radio);
				// The view tag carries the RadioTags that leftItemClickListener reads back.
				item.setTag(radio);
				item.setOnClickListener(leftItemClickListener);
				categoryLayout.addView(item);
				if (firstItem) {
					item.ivLongLine.setImageResource(R.color.iting_v2_title_color);
					item.tvLongLine.setTextColor(context.getResources().getColor(R.color.iting_v2_title_color));
					selectedLine = item.ivLongLine;
					selectedText = item.tvLongLine;
					firstItem = false;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setLeftCategorySrc(RadioLeftItemView view){
		try {
			view.ivLongLine.setImageResource(R.color.iting_v2_title_color);
			view.tvLongLine.setTextColor(context.getResources().getColor(R.color.iting_v2_title_color));
			// The old selection is reset and the references move only when the tapped item
			// differs; tapping the highlighted item just reapplies the highlight colour.
			if (selectedLine != null && selectedText != null && (selectedLine != view.ivLongLine && selectedText != view.tvLongLine)) {
				selectedLine.setImageResource(R.color.scaleplate_short_default_line);
				selectedText.setTextColor(context.getResources().getColor(R.color.scaleplate_default_text));
				selectedLine = view.ivLongLine;
				selectedText = view.tvLongLine;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**左侧分类列表项点击事件*/
	private OnClickListener leftItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final RadioLeftItemView itemView = (RadioLeftItemView)v;
			final RadioTags tags = (RadioTags) v.getTag();
			// An empty category hides the list and shows a toast without moving the highlight.
			if(tags == null || tags.tag == null || tags.tag.size() == 0){
				listView.setVisibility(View.INVISIBLE);
				AppUtils.showToast(context, "暂时没有资源");
			}else{
				// Each tap creates a main-looper Handler and posts to it with a 200 ms delay, so
				// the data swap and highlight change run on the main thread.
				new Handler(Looper.getMainLooper()){
					@Override
					public void handleMessage(Message msg) {
						try{
							listView.setVisibility(View.VISIBLE);
							adapter.setData(tags.tag);
							setLeftCategorySrc(itemView);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.sendEmptyMessageDelayed(0, 200);
			}
		}
	};

	@Override
	public void onDisplay() {
		if(firstLoad){
			initTagsHandler();
			loadTags();
		}
	}
	
}
