/*
 * Shows one ring box (a set of color rings) as a header with picture, price and description, plus
 * a list of its rings that can be played, opened in a menu, or bought together with the order
 * button. The box comes either straight from a JSON string in the intent or from a network request
 * by resid. In the network case the callback stores the box and posts UPDATE_UI to uiHandler,
 * which reruns initList and bindRingBoxInfo, since both return at once while ringBox is null. Each
 * row's play icon and progress come from the shared CRPlayer singleton, which is released before
 * the screen finishes and before a row menu opens.
 */
package com.telmerex.imusic.cr;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetRingbox;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.RingBox;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RingBoxActivity extends ProgressBaseActivity {
	// UI
	ListView listView;
	/**
	 * Starts enabled in the theme color; it becomes gray, disabled and labeled "已订购" when the
	 * screen is opened with ismy or after a purchase succeeds.
	 */
	TextView orderButton;
	// loading
	Animation loadingAnimation;

	// 界面参数
	int screenWidth = 0;
	// 数据
	private RingBox ringBox;
	// 参数
	private Handler uiHandler;
	/**
	 * The only message code uiHandler acts on.
	 */
	protected static final int UPDATE_UI = 1;
	/**
	 * Rebuilt by initList on every UPDATE_UI, and handed to CRPlayer with the ring on every row
	 * click.
	 */
	private ListAdapter adapter;

	// 图标
	int loadingIcon = R.drawable.refresh_ring;
	/**
	 * The pause, play and loading icons are used only on the row whose resId matches the ring
	 * currently held by CRPlayer.
	 */
	int pauseIcon = R.drawable.ic_cr_pause;
	int playIcon = R.drawable.ic_cr_play;
	// 父级路径
	String parentPath = "";

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("音乐盒");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cr_ringbox);
		// May be null when the extra is absent; it is only forwarded into the row menu attributes.
		parentPath = this.getIntent().getStringExtra("parentPath");
		// This fails only on unparseable JSON, so the activity finishes before any view is looked
		// up.
		if (!parseIntentData()) {
			finish();
			return;
		}
		listView = (ListView) this.findViewById(R.id.linring);
		orderButton = (TextView) this.findViewById(R.id.txtorder);
		orderButton.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		boolean isMy = this.getIntent().getBooleanExtra("ismy", false);
		if (null != ringBox) {
			// Appends this box's id to the static source tag, which later becomes part of the
			// drop-down event label, so each nested opening extends the tag further.
			Umeng.source = Umeng.source + "_" + ringBox.resId; // -----------用于友盟统计-----------------
		}
		if (isMy) {
			orderButton.setBackgroundColor(Color.GRAY);
			orderButton.setText("已订购");
			orderButton.setEnabled(false);
		}
		orderButton.setOnClickListener(orderClickListener);

		this.screenWidth = ScreenUtils.getScreenWidth(this);
		// 初始化handler
		initHandler();
		// For the network path ringBox is still null here, so both calls do nothing until
		// UPDATE_UI arrives.
		initList();
		bindRingBoxInfo();

		// 下载状态动画
		loadingAnimation = AnimationUtils.loadAnimation(RingBoxActivity.this, R.anim.loading_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		loadingAnimation.setInterpolator(lin);
	}

	private void initList() {
		if (null == ringBox) {
			return;
		}
		// Replaces the fixed title with the box name and makes the back icon release the player
		// like the back key.
		getTitleBar().setTitle(ringBox.resName);
		getTitleBar().setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {
			@Override
			public void onBackIconClick() {
				releaseAndFinish();
			}
		});
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.v6_list_divider)));
		listView.setDividerHeight(1);
		listView.setFooterDividersEnabled(true);
		// OVER_SCROLL_NEVER is a static constant reached through the instance.
		listView.setOverScrollMode(listView.OVER_SCROLL_NEVER);
		// The adapter keeps the box's own list reference rather than a copy.
		adapter = new ListAdapter(ringBox.colorRingList);
		listView.setAdapter(adapter);
	}


	private void bindRingBoxInfo() {
		if (null == ringBox) {
			return;
		}
		// Keeps the banner at 720:320; for example a width of 1080 gives 1080 * 320 / 720 = 480,
		// with the multiply done first so integer division loses less.
		int height = width * 320 / 720; //宽高比例720 X 320
		IMSimpleDraweeView imageV = (IMSimpleDraweeView) findViewById(R.id.item_top_icon);
	    imageV.getLayoutParams().height = height;
		ImageLoaderUtils.load(this, imageV, ringBox.getDefaultBigPic());

		TextView ringBoxPirce = (TextView) findViewById(R.id.item_price);
		ringBoxPirce.setText("价格:" + ringBox.price);
		TextView ringBoxDescription =(TextView) this.findViewById(R.id.item_descrip);
		// A null or whitespace-only description hides the view instead of showing an empty line.
		if(null == ringBox.resDesc || ringBox.resDesc.trim().length() == 0){
			ringBoxDescription.setVisibility(View.GONE);
		}else{
			ringBoxDescription.setText(ringBox.resDesc);
		}
	}

	/**
	 * 初始化用于刷新界面的handler
	 */
	private void initHandler() {
		// Built on the main thread in onCreate, so messages sent from the network callback run the
		// UI rebuild on the main thread.
		uiHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case UPDATE_UI:
					initList();
					bindRingBoxInfo();
					break;
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("RingBoxActivity", "onResume");
	}

	@Override
	public void onBackPressed() {
		releaseAndFinish();
	}

	/**
	 * Stops playback before leaving; used by both the back key and the title bar back icon.
	 */
	void releaseAndFinish() {
		CRPlayer.getInstance().release();
		finish();
	};

	/**
	 * 名称：解析IntentData 描述： 1，传入json数据则直接解析 2，传入resid则请求这个id的数据
	 */
	private boolean parseIntentData() {
		try {
			String json = this.getIntent().getStringExtra("json");
			// Defaults to -1; JSON wins when both are present, and only a positive id triggers a
			// request.
			long resId = this.getIntent().getLongExtra("resid", -1l);
			if (json != null && json.length() > 0) {
				ringBox = new RingBox();
				JSONObject jsonObj;
				jsonObj = new JSONObject(json);
				ringBox.fromJSON(jsonObj);
			} else if (resId > 0) {
				// Asynchronous, so this method returns true while ringBox is still null; with
				// neither extra, the screen stays empty.
				requestRingBox(resId);
			}
		} catch (JSONException e) {
			// Only JSON errors are caught; they show a toast and make onCreate finish.
			e.printStackTrace();
			AppUtils.showToast(RingBoxActivity.this, "数据解析错误！");
			return false;
		}
		return true;
	}

	/**
	 * 名称：请求RingBox数据 描述： 请求回来的数据是一个音乐盒，包含若干彩铃
	 */
	private void requestRingBox(long resId) {
		CmdGetRingbox cmd = new CmdGetRingbox();
		cmd.request.resId = resId;
		NetworkManager.getInstance().connector(getContext(), cmd, new QuietHandler(getContext()) {
			@Override
			public void networkEnd(Object cmd) {
				// Results of any other type are dropped without a toast.
				if (null == cmd || !(cmd instanceof CmdGetRingbox)) {
					return;
				}
				CmdGetRingbox net_cmd = (CmdGetRingbox) cmd;
				ringBox = net_cmd.response.result;
				// The refresh is posted only if initHandler has already run.
				if (null != uiHandler) {
					uiHandler.sendEmptyMessage(UPDATE_UI);
				}
			}

			@Override
			public void networkError(Object result, String status, String desc) {
				// On failure the server's description is shown and the progress indicator is
				// closed; ringBox stays null.
				AppUtils.showToastWarn(context, desc);
				RingBoxActivity.this.closePregress();
			}
		});
	}

	/**
	 * 内部类 ListAdapter
	 */
	class ListAdapter extends BaseAdapter {

		private List<ColorRing> colorRings;
		private long pendingId = 0l;

		public ListAdapter(List<ColorRing> colorRings) {
			this.colorRings = colorRings;
		}

		/**
		 * Swaps the list and asks the ListView to redraw.
		 */
		public void setData(List<ColorRing> mmData) {
			this.colorRings = mmData;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (colorRings == null) {
				return 0;
			}
			return colorRings == null ? 1 : colorRings.size();
		}

		@Override
		public Object getItem(int position) {
			try {
				// A negative position returns the whole list; an index out of range is caught and
				// yields null.
				return colorRings == null ? null : position < 0 ? colorRings : colorRings.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		private ViewHolder createViewHolder(View convertView) {
			ViewHolder mainViewHolder = new ViewHolder();
			mainViewHolder.mainText = (TextView) convertView.findViewById(R.id.item_main_text);
			mainViewHolder.secondText = (TextView) convertView.findViewById(R.id.item_second_text);
			mainViewHolder.listenCount = (TextView) convertView.findViewById(R.id.item_listencount);
			mainViewHolder.rightIcon = (ImageView) convertView.findViewById(R.id.item_right_icon);
			mainViewHolder.progressBar = (CircleProgress) convertView.findViewById(R.id.roundBar4);
			// The holder is stored as the view's tag so recycled views skip the lookups.
			convertView.setTag(mainViewHolder);
			return mainViewHolder;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(RingBoxActivity.this).inflate(R.layout.cr_index_item, null);
				viewHolder = createViewHolder(convertView);
			} else {
				Object tag = convertView.getTag();
				// Recycled views with no tag or a RingBoxTitle tag lack this row layout, so a
				// fresh one is inflated.
				if (tag == null || tag instanceof RingBoxTitle) {
					convertView = LayoutInflater.from(RingBoxActivity.this).inflate(R.layout.cr_index_item, null);
					viewHolder = createViewHolder(convertView);
				} else {
					viewHolder = (ViewHolder) tag;
				}
			}
			// Reset on every bind because recycled views keep the last row's settings.
			viewHolder.rightIcon.setVisibility(View.VISIBLE);
			viewHolder.listenCount.setVisibility(View.GONE);
			// 数据
			final String name;
			final String singer;
			final long resId ;
			final long parentId ;
			name = colorRings.get(position).resName;
			singer = colorRings.get(position).singer;
			resId = colorRings.get(position).resId;
			parentId = colorRings.get(position).parentId;
			viewHolder.mainText.setText(name);
			viewHolder.secondText.setText(singer);
			viewHolder.progressBar.setImageResource(R.drawable.ic_cr_play);
			viewHolder.progressBar.setProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
			// 当前条目是否为播放器中的彩铃
			if (resId==CRPlayer.getInstance().getResId()) {
				viewHolder.progressBar.setMainProgress(CRPlayer.getInstance().getProcess());
				// 播放按钮
				if (CRPlayer.getInstance().GetPlayStatus()) {
					viewHolder.progressBar.clearColorFilter();
					viewHolder.progressBar.setImageResource(pauseIcon);
					viewHolder.progressBar.clearAnimation();
				} else {
					// 这里是停止状态
					if (CRPlayer.isStop) {
						viewHolder.progressBar.clearColorFilter();
						viewHolder.progressBar.setMainProgress(0);
						viewHolder.progressBar.setImageResource(playIcon);
						viewHolder.progressBar.clearAnimation();
					} else {
						// 加载播放状态
						viewHolder.progressBar.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
						viewHolder.progressBar.setImageResource(loadingIcon);
					}
				}
			} else {
				// Any other row is reset so a recycled view does not show another ring's progress.
				viewHolder.progressBar.setMainProgress(0);
				viewHolder.progressBar.setImageResource(R.drawable.ic_cr_play);
				viewHolder.progressBar.clearAnimation();
			}
			
			viewHolder.rightIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CRPlayer.getInstance().release();
					MenuItemView itemView = new MenuItemView(RingBoxActivity.this) {
						@Override
						public MenuAttribute initAttribute() {
							MenuAttribute attribute = new MenuAttribute();
							attribute.resId = resId;
							attribute.musicName = name;
							attribute.songerName = singer;
							attribute.parentId = parentId;
							// resType and musicType are fixed; type is 8 for the user's own orders
							// and 1 otherwise.
							attribute.resType = 4;
							attribute.musicType = 0;
							Log.i("", "<><><><>" + RingBoxActivity.this.parentPath);
							attribute.parentPath = RingBoxActivity.this.parentPath;
							// 判断是否是我的订购
							boolean isMy = RingBoxActivity.this.getIntent().getBooleanExtra("ismy", false);
							if (isMy) {
								attribute.type = 8;
							} else {
								attribute.type = 1;
							}
							return attribute;
						}

						@Override
						public void closeMenu() {
							super.closeMenu();
							// Closing the menu sets the row's arrow to the down-sign icon.
							viewHolder.rightIcon.setImageResource(R.drawable.icon_arrow_down_sign);

						}
					};
					Umeng.position = position;
					// The label is resId_source_position, for example resId 55, source "home_9",
					// position 3 gives "55_home_9_3".
					com.telmerex.imusic.utils.Umeng.addDownPull(getContext(),"" + resId + "_" +Umeng.source + "_" + position);
					itemView.showMenu(false, null);
				}
			});
			// 列表播放
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Shows the tinted loading icon and starts the rotation at once; later redraws
					// of the row set the final icon from CRPlayer.
					CircleProgress pro = viewHolder.progressBar;
					pro.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
					pro.setImageResource(loadingIcon);
					if (null != pro) {
						pro.startAnimation(loadingAnimation);
					}
					Umeng.position = position;
					// 播放
					if (CRPlayer.getInstance().GetPlayStatus() && CRPlayer.getInstance().getResId() == resId) {
						Umeng.agentOnEvent(getContext(), "activity_crbt_play_stop", resId + "");
					} else {
						Umeng.agentOnEvent(getContext(), "activity_crbt_play", resId + "");
					}
					// The adapter goes to the player along with this row's ring.
					CRPlayer.getInstance().playColorRingFromNet(RingBoxActivity.this, adapter, (ColorRing) getItem(position));
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView mainText;
			TextView secondText;
			TextView listenCount;
			ImageView rightIcon;
			CircleProgress progressBar;
		}
	}
	/**
	 * 订购按钮的点击事件
	 */
	View.OnClickListener orderClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The event is logged before the null check, so taps before the box loads are still
			// counted.
			CountlyAgent.onEvent(RingBoxActivity.this, "activity_box_order");
			if (null == ringBox) {
				return;
			}
			// Buys the whole box by its resId, parentId and parentPath; false and 0 are passed as
			// they stand.
			ServiceManager.getInstance().purchaseCRBTLocal(RingBoxActivity.this,
					ringBox.resId, ringBox.parentId,
					ringBox.parentPath, false,0,
					new DialogManager.LocalCallInterface() {
						@Override
						public void onFinished(String result) {
							// Success puts the button in the same disabled state used for owned
							// boxes.
							orderButton.setBackgroundColor(Color.GRAY);
							orderButton.setText("已订购");
							orderButton.setEnabled(false);
							CountlyAgent.onEvent(RingBoxActivity.this, "activity_box_order_ok");
						}

						@Override
						public void onFailed() {
						}
					});
		}
	};
}
