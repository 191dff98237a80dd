/*
 * Shows a paged ranking list of DIY users (达人榜) as a LinearLayout that inflates its own list and
 * loading placeholder. The constructor builds the views and requests page 1. Pull-to-refresh
 * resets currentPage to 1 and load-more increments it; both then call getData, which asks
 * NetworkManager for 30 rows of that page. Replies add rows to the shared mDiyTopUserList, which
 * TopUserAdapter also holds, and stop the list's spinners, while errors roll the page counter
 * back. Tapping a row opens DIYUserMainActivity for that user unless it is the signed-in user.
 */
package com.telmerex.imusic.controller.diy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.view.XLListView;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyGetTopUsers;
import com.telmerex.net.imusic.element.DiyTopUser;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.UserInfoManager;
import com.fenberen.imusicdiy.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 达人榜
 */
public class Lib_Talent extends LinearLayout implements View.OnClickListener, XLListView.IXListViewListener {
	/**
	 * Static hook read by each PatchProxy.proxy call below; when a call reports isSupported, the
	 * method's own body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private XLListView xListView;
    private LinearLayout productions_loading_ll;
	private TopUserAdapter mTopUserAdapter;
	/**
	 * 1-based page of the newest request; the callbacks compare it with the page captured at
	 * request time to drop results that are out of date.
	 */
	private int currentPage=1;
	/**
	 * Null until the first reply arrives, then the same list object is handed to the adapter, so
	 * adding to it changes what the adapter shows.
	 */
	private List<DiyTopUser> mDiyTopUserList;
    Activity m_context;

	public Lib_Talent(Activity context) {
		super(context);

        m_context=context;

		initView(context);

		// Runs after initView because the callbacks use xListView, the adapter and the loading
		// view that initView sets up.
		getData();
	}

	private void getData() {
		if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7743,new Class[0], Void.TYPE).isSupported){
            CmdCrDiyGetTopUsers requestGetTopusers = new CmdCrDiyGetTopUsers();
            requestGetTopusers.request.pageNum = currentPage;
            // Captured per request so a reply can be matched to the current page: a page-2 reply
            // that arrives after a refresh has reset currentPage to 1 is dropped.
            final int requestPage = currentPage;
            requestGetTopusers.request.maxRows = 30;
            NetworkManager.getInstance().connector(m_context, requestGetTopusers,
                    new QuietHandler(m_context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object cmd) {
                    if(!PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 7748,new Class[]{Object.class}, Void.TYPE).isSupported){
                        if (cmd instanceof CmdCrDiyGetTopUsers) {
                            CmdCrDiyGetTopUsers cmdTopUsersResult = (CmdCrDiyGetTopUsers) cmd;
                            // A null response also returns here, before onLoad, so the spinners
                            // are not stopped on that path.
                            if (cmdTopUsersResult.response == null || requestPage != currentPage) {
                                return;
                            }
                            if(mDiyTopUserList==null){
                                mDiyTopUserList = new ArrayList<DiyTopUser>();
                            }
                            // Page 1 replaces the contents, so a refresh shows fresh rows without
                            // duplicates.
                            if (currentPage == 1) {
                                mDiyTopUserList.clear();
                            }
                            // Refresh and load-more spinners are stopped and the adapter notified
                            // on every response, including an empty page.
                            if (cmdTopUsersResult.response.list != null && cmdTopUsersResult.response.list.size() > 0) {
                                mDiyTopUserList.addAll(cmdTopUsersResult.response.list);
                                // A non-empty page turns load-more back on after an earlier
                                // last-page reply turned it off.
                                xListView.setPullLoadEnable(true);
                            }
                            mTopUserAdapter.setData(mDiyTopUserList);
                            mTopUserAdapter.notifyDataSetChanged();
                            onLoad();
                            // Checked after the re-enable above, so the last page wins: with
                            // totalPage 3 and currentPage 3, load-more ends up off.
                            if (cmdTopUsersResult.response.totalPage == currentPage) {
                                xListView.setPullLoadEnable(false);
                            }
                            // Only page-1 replies (first load or refresh) swap the loading
                            // placeholder for the list.
                            if (currentPage == 1) {
                                productions_loading_ll.setVisibility(View.GONE);
                                xListView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void networkError(Object cmd, String error_code, String error_reason) {
                    if(!PatchProxy.proxy(new Object[]{cmd,error_code,error_reason}, this, changeQuickRedirect, false, 7749,new Class[]{Object.class,String.class,String.class}, Void.TYPE).isSupported){
                        // The placeholder is hidden on every error, stale or not, but the list is
                        // not made visible here.
                        productions_loading_ll.setVisibility(View.GONE);
                        // Only an error for the newest request rolls back: a failed page-3
                        // load-more sets currentPage to 2, so the next load-more asks for page 3
                        // again; page 1 stays at 1.
                        if (requestPage == currentPage) {
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            onLoad();
                        }
                        // Error code "-3" shows a Wi-Fi-only message, worded WLAN when the
                        // manufacturer string contains the listed maker; every other code shows a
                        // generic load-failure toast.
                        if (!TextUtils.isEmpty(error_code) && error_code.equals("-3")) {
                            if(android.os.Build.MANUFACTURER.contains("samsung")){
                                AppUtils.showToast(m_context, "仅限WLAN联网");
                            }else{
                                AppUtils.showToast(m_context, "仅限Wi-Fi联网");
                            }
                        }else {
                            AppUtils.showToast(m_context, "数据加载失败");
                        }
                    }
                }
            });
        }
	}

	private void initView(Context context) {
		if(!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 7744,new Class[]{Context.class}, Void.TYPE).isSupported){
            // Inflates straight into this view (attachToRoot true), so the findViewById calls
            // below search this layout.
            LayoutInflater.from(context).inflate(R.layout.discover_hot_lib, this, true);
            xListView = (XLListView) findViewById(R.id.xListView);
            xListView.setDividerHeight(1);
            // The night skin replaces the 1-pixel divider with a transparent one.
            if(SkinManager.getInstance().isNightNodeSkin()) {
                xListView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
            }
            productions_loading_ll = (LinearLayout) findViewById(R.id.productions_loading_ll);
            mTopUserAdapter = new TopUserAdapter(m_context);
            xListView.setAdapter(mTopUserAdapter);
            // Load-more starts enabled; replies then turn it off on the last page.
            xListView.setPullLoadEnable(true);
            xListView.setXListViewListener(this);
            xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    if(!PatchProxy.proxy(new Object[]{parent,view,new Integer(position),new Long(id)}, this, changeQuickRedirect, false, 7750,new Class[]{AdapterView.class,View.class,Integer.TYPE,Long.TYPE}, Void.TYPE).isSupported){
                        try {
                            // When EventHelper.isRubbish returns true for this event key and
                            // interval, the tap ends here.
                            if(EventHelper.isRubbish(m_context, "diy_discover_start_user",1000L)) {
                                return;
                            }
                            // The click position is one past the list index, so position 1 opens
                            // mDiyTopUserList[0]; a bad index or a null list throws, the catch
                            // below logs it, and nothing opens.
                            DiyTopUser mUser = mDiyTopUserList.get(position-1);
                            if(!TextUtils.isEmpty(mUser.memberId)) {
                                UserInfo _userInfo = UserInfoManager.getInstance().getUserInfo(m_context);
                                // A tap on the signed-in user's own row does nothing.
                                if(null != _userInfo && !TextUtils.isEmpty(_userInfo.memberId)
                                        && mUser.memberId.equals(_userInfo.memberId))
                                    return;

                                Intent intent = new Intent(m_context, DIYUserMainActivity.class);
                                intent.putExtra("USERID", mUser.memberId);
                                intent.putExtra("MEMBERID", mUser.memberId);
                                intent.putExtra("IS_OTHER_USER", true);
                                // Static field on the target activity, set before it starts so it
                                // reads this value.
                                DIYUserMainActivity.comeFrom = "达人榜";
                                intent.putExtra("IS_OPEN_CR_DIY",mUser.diyFlag);
                                intent.putExtra("USER_NAME", mUser.nickName);
                                intent.putExtra("USER_IMG", mUser.headImage);
                                m_context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
	}

	@Override
	public void onRefresh() {
		if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7745,new Class[0], Void.TYPE).isSupported){
            // Page 1 makes the reply clear the list and show the list view.
            currentPage = 1;
            getData();
        }
	}

	@Override
	public void onLoadMore() {
		if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7746,new Class[0], Void.TYPE).isSupported){
            // Incremented before the request; networkError decrements it again if this request
            // fails.
            currentPage++;
            getData();
        }
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7747,new Class[0], Void.TYPE).isSupported){
            xListView.stopRefresh();
            xListView.stopLoadMore();
        }
	}

    @Override
    public void onClick(View v) {

    }

    /**
     * Fills rank rows from the list given by setData, reusing recycled rows through a Holder
     * stored as the view tag.
     */
    class TopUserAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

		private List<DiyTopUser> mDiyTopUserList; // 数据合集
		int iPxCommont = 0 ,iPxReHeight = 0;
		Activity mContext;
		LayoutInflater inflate;
				
		public TopUserAdapter(Activity context) {
			mContext = context;
			inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			iPxCommont =  Math.round(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 110,
					getResources().getDisplayMetrics()));
			iPxReHeight = Math.round(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 155,
					getResources().getDisplayMetrics()));
		}

		public void setData(List<DiyTopUser> diyTopUserList) {
			mDiyTopUserList = diyTopUserList;
		}

		@Override
		public int getCount() {
			PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7751, new Class[0], Integer.TYPE);
			if(result.isSupported){
                return ((Integer) result.result).intValue();
            }
			// With no data yet, the list shows zero rows.
			return mDiyTopUserList == null ? 0 : mDiyTopUserList.size();
		}

		@Override
		public Object getItem(int position) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 7752, new Class[]{Integer.TYPE}, Object.class);
			if (result.isSupported) {
				return result.result;
			}
			return mDiyTopUserList == null ? null : mDiyTopUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 7753,new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
			if(result.isSupported){
                return (View) result.result;
            }

			View rowView = null;
			Holder holder = null;
			// Fetched before the null check; only a non-null item fills the row, so a null entry
			// leaves a recycled row showing its earlier user.
			DiyTopUser item = mDiyTopUserList.get(position);
			if (convertView == null) {
				rowView = inflate.inflate(R.layout.lib_talent_item_ll, parent, false);
				holder = new Holder();
				getHolder(rowView,holder);
				rowView.setTag(holder);
			} else {
				rowView = convertView;
				holder = (Holder) rowView.getTag();
			}
			if (item != null) {
				// The rank is the 1-based position: position 0 shows "1".
				holder.rank_position.setText("" +(position+1));
				// The top three ranks take their text color value from the theme delegate's
				// primary color entry and the rest from the skin's gray; both branches set a
				// color, so a recycled row never keeps the other one.
				if (position < 3) {
                    int colorId = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
					holder.rank_position.setTextColor(colorId);
				} else {
					holder.rank_position.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
				}
				holder.play_times.setText("总播放数:"+item.playCount+"");
				holder.products_tv.setText(item.diyCount+"个作品");
                holder.username_tv.setText(TextUtils.isEmpty(item.nickName)?"匿名":item.nickName);
                // Both branches set visibility, so a recycled row's badge matches the current
                // user.
                if(item.diyFlag) {
                    holder.diy_vip.setVisibility(View.VISIBLE);
                }else {
                    holder.diy_vip.setVisibility(View.GONE);
                }
				ImageLoaderUtils.load(mContext, holder.user_circleimageview, item.headImage);
			}
			return rowView;
		}

		/**
		 * Looks up the row's child views once, when a row is first inflated, so recycled rows skip
		 * findViewById.
		 */
		void getHolder(View convertView,Holder holder){
			if(PatchProxy.proxy(new Object[]{convertView, holder}, this, changeQuickRedirect, false, 7754,new Class[]{View.class, Holder.class}, Void.TYPE).isSupported){
                return;
            }
			holder.username_tv = (TextView) convertView.findViewById(R.id.username_tv);
			holder.rank_position = (TextView) convertView.findViewById(R.id.rank_position);
			holder.products_tv = (TextView) convertView.findViewById(R.id.products_tv);
			holder.play_times = (TextView) convertView.findViewById(R.id.play_times);
			holder.user_circleimageview = (IMSimpleDraweeView) convertView.findViewById(R.id.user_circleimageview);
            holder.diy_vip = (ImageView) convertView.findViewById(R.id.diy_vip);
		}
		
		/**
		 * Cached child views of one row, kept as the row's tag.
		 */
		class Holder {
			private TextView username_tv; // 用户名
			private TextView rank_position; // 名次
			private IMSimpleDraweeView user_circleimageview; // 头像
			private TextView products_tv; // 作品个数
			private TextView play_times; // 总播放次数
            private ImageView diy_vip;
		}
	}

}
