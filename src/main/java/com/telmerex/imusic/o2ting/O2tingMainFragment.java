/*
 * Shows a category page. Once the view exists it checks connectivity, then shows either a retry
 * panel or a loading panel and asks the server for class page info through NetworkManager. Each
 * tag user in the reply with an ID from 1 to 4 becomes a row holding a title and a grid of tag
 * groups; addItemView builds the row and TagGroupAdapter fills the grid. Tapping a grid cell opens
 * O2tingClassDetailFragment for that group, and the title bar's search icon opens
 * YQSearchResultFragment. The loading and retry panels are shared state, toggled by initEvent,
 * onClick and the network callbacks.
 */
package com.telmerex.imusic.o2ting;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.o2ting.cmd.CmdO2tingGetClassPageInfo4D;
import com.telmerex.imusic.o2ting.element.O2tingTagUser;
import com.telmerex.imusic.o2ting.element.O2tingTagUserGroupDetail;
import com.telmerex.imusic.o2ting.search.YQSearchResultFragment;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.SizeUtils;
import com.telmerex.imusic.view.MyGridView;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.fenberen.iting.R;

import java.util.List;

public class O2tingMainFragment extends BaseFragment implements View.OnClickListener {
	private Context mContext;
	private RelativeLayout reLayoutRefreshNet,reLayoutloadingProgress;
	private View rootView;
	private LinearLayout linLayoutContent;
	/**
	 * Static, so one value is shared by every instance and by other classes. initData overwrites
	 * it each time a view is created, and stores an empty string when the fragment has no
	 * arguments.
	 */
	public static String COOPERATE_PRODOUCT_ID = "";

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("氧气听书");
		// The search icon drawable follows the skin: the new-year variant when SkinConfig reports
		// that skin, the plain one otherwise.
		titleBar.addIcon("搜索", SkinConfig.isNewYearSkin(getActivity()) ? R.drawable.new_year_title_search
				: R.drawable.title_search, new MenuItem.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(MenuItem item) {
						toO2tingSearchFragment();
					}
				});
	}

	private void toO2tingSearchFragment() {
		try {
			// The host activity must be an IMusicMainActivity; any failure, such as a failed cast,
			// is printed and the search page is not opened.
			YQSearchResultFragment newFragment = new YQSearchResultFragment();
			((IMusicMainActivity) getActivity()).addFragment(newFragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mContext is the hosting activity; the network handler, the adapters and item clicks all
		// use it, and onItemClick casts it back to IMusicMainActivity.
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.o2ting_main_fragment, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first, because initEvent touches the panels it looks up; an exception
		// in one step skips the steps after it.
		try {
			initView();
			initEvent();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		reLayoutRefreshNet = (RelativeLayout) rootView.findViewById(R.id.o2ting_linRefresh);
		reLayoutloadingProgress = (RelativeLayout) rootView.findViewById(R.id.lin_base_progress);
		linLayoutContent = (LinearLayout) rootView.findViewById(R.id.o2ting_main_content_layout);

		reLayoutRefreshNet.setOnClickListener(this);
	}

	private void initData() {
		try {
			COOPERATE_PRODOUCT_ID = getArguments() == null ? "" : getArguments().getString("productId");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initEvent() {
		// Exactly one of the two panels is left visible: loading while the request runs, retry
		// when offline. The retry panel's click handler calls this method again.
		if(NetworkUtil.isNetworkConnectivity(mContext)){
			reLayoutRefreshNet.setVisibility(View.GONE);
			reLayoutloadingProgress.setVisibility(View.VISIBLE);
			getClassPageInfo();
		}else{
			reLayoutloadingProgress.setVisibility(View.GONE);
			reLayoutRefreshNet.setVisibility(View.VISIBLE);
		}
	}

	private void getClassPageInfo(){
		CmdO2tingGetClassPageInfo4D gpc = new CmdO2tingGetClassPageInfo4D();
		NetworkManager.getInstance().connectorO2ting(mContext,0,gpc,
				new QuietHandler(mContext) {
					@Override
					protected void networkEnd(Object cmd) {
						try {
							// The spinner is hidden on every reply, even one that yields no rows.
							reLayoutloadingProgress.setVisibility(View.GONE);
							if( cmd != null && cmd instanceof CmdO2tingGetClassPageInfo4D){
								// Walks response.classPageInfo.tagUserList.tagUsers; a null
								// anywhere on that path throws, is caught below, and leaves the
								// old content in place.
								List<O2tingTagUser> tagUserList = ((CmdO2tingGetClassPageInfo4D) cmd).response.classPageInfo.tagUserList.tagUsers;
								if( tagUserList != null && tagUserList.size() > 0){
									// Old rows are cleared only when the new list has entries, so
									// an empty reply keeps what was already shown.
									linLayoutContent.removeAllViews();
									for( O2tingTagUser tagUser : tagUserList){
										// Only tag users with IDs 1 through 4 become rows, kept in
										// server order; for example, IDs 2, 7, 4 give two rows,
										// for 2 and then 4.
										if( tagUser.tagUserID == 1|| tagUser.tagUserID == 2||
												tagUser.tagUserID == 3|| tagUser.tagUserID == 4 ){
											// addItemView returns null on failure; such a row
											// is skipped and the loop goes on.
											View itemView = addItemView(tagUser);
											if (itemView != null) {
												linLayoutContent.addView(itemView);
											}
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void networkError(Object cmd, String code, String errormsg) {
						try {
							reLayoutloadingProgress.setVisibility(View.GONE);
							// A null error message falls back to a fixed default text.
							AppUtils.showToast(mContext, errormsg == null ? "未获取到数据" : errormsg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Inflates one row without a parent. When the tag user's group list is null or empty, the row
	 * is still returned, with its title and grid left unset. An exception, such as a null
	 * tagUserGroupList, makes it return null instead.
	 */
	private View addItemView(O2tingTagUser tagUser ) {
		View itemView = null;
		try {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.o2ting_main_fragment_item, null, false);
			List<O2tingTagUserGroupDetail> tagUserGroupDetailList =  tagUser.tagUserGroupList.tagUserGroupDetail;
			if(tagUserGroupDetailList != null && tagUserGroupDetailList.size() > 0){
				TextView title = (TextView) itemView.findViewById(R.id.o2ting_main_item_title);
				MyGridView gridView = (MyGridView) itemView.findViewById(R.id.o2ting_taggroup_gridview);
				title.setText(tagUser.tagUserName);
				TagGroupAdapter adapter = new TagGroupAdapter(mContext);
				// ArrayAdapter.addAll exists only from API 11 onward; older devices add the
				// entries one by one.
				if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
					adapter.addAll(tagUserGroupDetailList);
				}else{
					int l = tagUserGroupDetailList.size();
					for (int i = 0; i < l; i++) {
						adapter.add(tagUserGroupDetailList.get(i));
					}
				}
				gridView.setAdapter(adapter);
				// The adapter doubles as the click listener, so it can map a tapped position back
				// to its item.
				gridView.setOnItemClickListener(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			itemView = null;
		}
		return itemView;
	}

	/**
	 * Holds the tag groups of one row. It builds its own cell views, so no layout resource is
	 * passed to the super constructor.
	 */
	private class TagGroupAdapter extends ArrayAdapter<O2tingTagUserGroupDetail> implements AdapterView.OnItemClickListener{
		public TagGroupAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// New cells are centered 16sp text, full width and 50dp high, with a skin-aware
			// background and text color; recycled cells only get new text.
			if (convertView == null){
				tv = new TextView(getContext());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tv.setGravity(Gravity.CENTER);
				tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,SizeUtils.getInstance(getContext()).getDip2Int(50)));
				tv.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector_white_and_dark));
				tv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
			}
			else{
				tv = (TextView) convertView;
			}
			O2tingTagUserGroupDetail data = getItem(position);
			// A null item keeps whatever text a recycled view already had.
			if (data != null) {
				tv.setText(data.tagGroupName);
			}
			return tv;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			O2tingTagUserGroupDetail data = getItem(position);
			if (data != null) {
				O2tingClassDetailFragment fragment = new O2tingClassDetailFragment();
				Bundle bd = new Bundle();
				// The detail fragment receives the tapped group as a Serializable under the key
				// tagGroupDetail.
				bd.putSerializable("tagGroupDetail", data);
				fragment.setArguments(bd);
				((IMusicMainActivity) mContext).addFragment(fragment);
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Clicks for which EventHelper.isRubbish returns true, checked with this key and 500,
			// are dropped before any handling.
			if(EventHelper.isRubbish(mContext,"O2tingMain_click",500))
				return;

			switch (v.getId()) {
			case R.id.o2ting_linRefresh:
				// Both panels are made visible, then initEvent hides the one that does not match
				// current connectivity and, if online, sends the request again.
				reLayoutloadingProgress.setVisibility(View.VISIBLE);
				reLayoutRefreshNet.setVisibility(View.VISIBLE);
				initEvent();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
