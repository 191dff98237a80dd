/*
 * Builds a tabbed screen whose tabs come from a network request. onViewCreated looks up the views,
 * creates a Handler, and, when a connection exists, shows the progress view and starts the request
 * for tag entries. The response callback keeps only tags with IDs 1 to 4, appends them to the
 * shared tagUsers list and posts message 0. The handler then builds an adapter with one frame
 * fragment per kept tag and binds it to the ViewPager and the tab strip. A failed request posts
 * message -1, which hides the progress view and shows a toast.
 */
package com.telmerex.imusic.o2ting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.o2ting.cmd.CmdO2tingGetClassPageInfo4D;
import com.telmerex.imusic.o2ting.element.O2tingTagUser;
import com.telmerex.imusic.o2ting.search.YQSearchResultFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class O2tingMainFragmentNew extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener{
	
	private View rootView;
	private ViewPager viewpager_o2ting;
	private PagerSlidingTabStrip pager_tabStrip ;
	private ChosiceO2TingFragmentAdapter mAdapter = null;
	private RelativeLayout reLayoutRefreshNet , reLayoutloadingProgress;
	private Handler handler;
	private Context mContext;
	/**
	 * Static, so the value set by one instance's initData is seen by every reader and is
	 * overwritten by each later instance; it is set after initEvent has already started the
	 * request.
	 */
	public static String COOPERATE_PRODOUCT_ID = "";
	
	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("氧气听书");
		titleBar.addIcon("历史", R.drawable.ic_top_history, new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(MenuItem menu) {
				CommonData.toO2ListenHistoryFragment(getActivity());
			}
		});
		titleBar.addIcon("搜索", R.drawable.title_search, new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(MenuItem menu) {
				toO2tingSearchFragment();
			}
		});
		
	}
	
	/**
	 * Shared by the network callback, which appends to it, and the handler, which passes this same
	 * list object to the adapter as its data.
	 */
	List<O2tingTagUser> tagUsers = new ArrayList<>();
	public static interface CallBackFresh{
		public void freshView();
	}
	public CallBackFresh mFreshView;

	/**
	 * 搜索
	 */
	private void toO2tingSearchFragment() {
		try{
			// The search screen is pushed through the host's addFragment, so a host that is not a
			// MainBaseActivity throws ClassCastException, which the catch only logs.
			YQSearchResultFragment fragment = new YQSearchResultFragment();
	    	((MainBaseActivity)getActivity()).addFragment(fragment);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because the handler, the toast and the network request all use it after
		// the view is created.
		mContext = getActivity();
		rootView =  inflater.inflate(R.layout.o2ting_main_fragment_new, container, false);
		return rootView;
	}


	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initView must run first because the handler and initEvent use the views
		// it looks up, and initHandler must run before initEvent starts the request whose
		// callbacks post to handler; tagUsers is reset because the destroy callbacks set it to
		// null.
		try {
			tagUsers = new ArrayList<>();
			initView();
			initHandler();
			initEvent();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		try {
			// Without arguments the ID becomes an empty string; with arguments that lack
			// "productId", Bundle.getString yields null.
			COOPERATE_PRODOUCT_ID = getArguments() == null?"":getArguments().getString("productId");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		reLayoutRefreshNet = (RelativeLayout) rootView.findViewById(R.id.o2ting_linRefresh);
		reLayoutloadingProgress = (RelativeLayout) rootView.findViewById(R.id.lin_base_progress);
		reLayoutRefreshNet.setOnClickListener(this);
		pager_tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pager_tabStrip);//tab标签栏
		
		
		
		viewpager_o2ting = (ViewPager) rootView.findViewById(R.id.viewpager_o2ting);
		// Both the pager and the tab strip report page changes to this fragment, whose listener
		// methods do nothing.
		viewpager_o2ting.setOnPageChangeListener(this);
		pager_tabStrip.setOnPageChangeListener(this);
	}
	
	/**
	 * 初始化handler
	 */
	private void initHandler() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			    // Message -1 carries the error text in obj; when obj is null a fixed default
			    // message is shown instead.
			    if (msg.what == -1) {
					try {
				    	reLayoutloadingProgress.setVisibility(View.GONE);
				    	AppUtils.showToast(mContext, msg.obj != null ? msg.obj.toString() : "未获取到数据");
					} catch (Exception e) {
						e.printStackTrace();
					}
			    }else if (msg.what == 0 && getActivity() != null) {
					mAdapter = new ChosiceO2TingFragmentAdapter(getChildFragmentManager(), mContext, tagUsers);
					// The limit equals the tag count, so with 4 tags up to 4 pages on each side of
					// the current one stay alive.
					viewpager_o2ting.setOffscreenPageLimit(tagUsers.size());
					viewpager_o2ting.setAdapter(mAdapter);
					viewpager_o2ting.setCurrentItem(0);
					// The strip is attached only after setAdapter, so it can take its tab titles
					// from getPageTitle.
					pager_tabStrip.setViewPager(viewpager_o2ting);
					setTabsValue(pager_tabStrip);
			    }
				
				super.handleMessage(msg);
			}
		};
	}
	
	
	/**
	 * 根据网络状态显示加载或刷新视图
	 */
	private void initEvent() {
		// Without a connection only the refresh view is shown and no request is made.
		if (NetworkUtil.isNetworkConnectivity(mContext)) {
			reLayoutRefreshNet.setVisibility(View.GONE);
			reLayoutloadingProgress.setVisibility(View.VISIBLE);
			getClassPageInfo();
		}else{
			reLayoutloadingProgress.setVisibility(View.GONE);
			reLayoutRefreshNet.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		viewpager_o2ting = null;
		pager_tabStrip = null;
		mAdapter = null;
		tagUsers = null;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs before onDestroy, which clears the same fields again; only this method empties the
		// adapter's fragment map first.
		viewpager_o2ting = null;
		pager_tabStrip = null;
		if(mAdapter != null){
			mAdapter.destoryAll();
		}
		mAdapter = null;
		tagUsers = null;
	}
	
	/**
	 * Sizes are converted to pixels with the current display metrics and truncated by the cast,
	 * e.g. 2 dp at density 1.5 gives an indicator 3 px high. The text color is set only for the
	 * two checked app variants; otherwise the strip keeps its own default.
	 */
	private void setTabsValue(PagerSlidingTabStrip tabs) {       
        // 设置Tab是自动填充满屏幕的      
		DisplayMetrics dm = getResources().getDisplayMetrics();   
        tabs.setShouldExpand(true);
        //设置Tab的分割线是透明的      
        tabs.setDividerColor(Color.TRANSPARENT);
        //设置Tab底部线的高度  
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        //设置Tab Indicator的高度   
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm)); 
        //设置Tab标题文字的大小   
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        //设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        //取消点击Tab时的背景色   
        tabs.setTabBackground(0);
        // 设置Tab标题文字的颜色  
        if(AppUtil.isIMusicApp(mContext)){
            tabs.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
            
        }else if(AppUtil.isITingApp(mContext)){
            tabs.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
        }
    }
	
	/**
	 * 适配器
	 */
	class ChosiceO2TingFragmentAdapter extends FragmentPagerAdapter {
		private Context context;
		private List<O2tingTagUser> datas;
		
		/**
		 * Fragments are created eagerly in the constructor, one per tag keyed by position, so
		 * getItem hands the pager these same instances instead of creating new ones.
		 */
		private Map<Integer, Fragment> mViewMaps = new HashMap<Integer, Fragment>();
		
		public ChosiceO2TingFragmentAdapter(FragmentManager fm, Context context,
				List<O2tingTagUser> datas) {
			super(fm);
			this.context = context;
			this.datas = datas;
			initMap(datas);
			
		}
		
		/**
		 * Position i maps to a frame for datas.get(i), so keys run from 0 to size-1, matching
		 * getCount; a null list leaves the map empty.
		 */
		void initMap(List<O2tingTagUser> datas) {
			if(datas == null)return;
			for (int i = 0; i < datas.size(); i++) {
				O2tingFrameFragment fragment = new O2tingFrameFragment(this.datas.get(i));
				mViewMaps.put(i, fragment);
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// An exception from the base call is logged and swallowed, so the page change itself
			// goes ahead.
			try {
				super.setPrimaryItem(container, position, object);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public Fragment getItem(int position) {
			// Yields null for a position missing from the map, for example after destoryAll has
			// cleared it.
			return mViewMaps.get(position);
		}


		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return datas.get(position).tagUserName;
		}
		/**
		 * Drops every cached fragment and notifies the pager; getItem returns null afterwards
		 * while getCount still reports the list size.
		 */
		public void destoryAll(){
			try {				
				if(mViewMaps != null){
					mViewMaps.clear();
					notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 获取当前显示的页面
	 */
	private O2tingFrameFragment getCurrentFrame() {
		// Needs both mAdapter and viewpager_o2ting set, that is after message 0 has been handled
		// and before either destroy callback runs.
		return (O2tingFrameFragment) mAdapter.getItem(viewpager_o2ting.getCurrentItem());
	}


	private void getClassPageInfo() {
		// The request is started from a new thread; both callbacks report back by posting messages
		// to handler, except for the progress view, which networkEnd hides directly.
		new Thread(new Runnable() {
            @Override
            public void run() {
            	CmdO2tingGetClassPageInfo4D cmd = new CmdO2tingGetClassPageInfo4D();
            	NetworkManager.getInstance().connectorO2ting(mContext, 0, cmd, 
            			new QuietHandler(mContext) {
            		
                            @Override
                            public void networkEnd(final Object cmd) {
                                try {
                                	reLayoutloadingProgress.setVisibility(View.GONE);
                                	if(cmd != null && cmd instanceof CmdO2tingGetClassPageInfo4D)
                                	{
                                		// A null anywhere in this chain throws
                                		// NullPointerException, which the catch logs, so no
                                		// message is sent; the progress view is already hidden by
                                		// then.
                                		List<O2tingTagUser> tagUsersTemp = ((CmdO2tingGetClassPageInfo4D)cmd).response.classPageInfo.tagUserList.tagUsers;
                                		if (tagUsersTemp != null && tagUsersTemp.size() > 0) {
                                			for (O2tingTagUser tagUser : tagUsersTemp) {
												// 只显示ID为1到4的标签
												if (tagUser.tagUserID == 1
														|| tagUser.tagUserID == 2
														|| tagUser.tagUserID == 3
														|| tagUser.tagUserID == 4) {
													// Each accepted tag is appended to the shared list;
													// the pager is built once, over all of them.
													tagUsers.add(tagUser);
												}
											}
											// Example: a response with IDs 1, 3 and 7 leaves tags
											// 1 and 3 in tagUsers, so the pager gets two tabs; the
											// message is sent whenever the response list is
											// non-empty.
											handler.obtainMessage(0, tagUsers).sendToTarget();
										}
                                	}

                                	
                            	} catch (Exception e) {
                            		e.printStackTrace();
                            	}
                            }

                            @Override
                            public void networkError(final Object cmd, String errorCode, final String errorString) {
                                // Only errorString is forwarded as the message object; errorCode
                                // is not passed on.
                                handler.obtainMessage(-1, errorString).sendToTarget();
                            }
            	});
            }
        }).start(); 
	}
	
		
}
