/*
 * Lets the user choose a song for the ringtone editor from two tabs, online and local, shown in a
 * ViewPager with a sliding tab strip. onCreate reads whether the picker was opened from the
 * editor; initView then binds the title bar, and initEvents builds the two fragments and wires the
 * pager. backToEdit returns a chosen song to the caller as an OK result aimed at
 * RingdroidEditActivity, while onActivityResult forwards any OK result from a child activity to
 * that editor. The activity registers with DIYManager on create and removes itself on destroy.
 */
package com.telmerex.imusic.controller.diy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.ringedit.ringdroid.RingdroidEditActivity;
import com.telmerex.imusic.controller.diy.view.DIYStyleUtil;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.utils.CountlyAgent;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalOnlineChosiceActivity extends DiyBaseFragmentActivity implements
		View.OnClickListener {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Tab indices; they match the order in which initEvents adds the fragments, online first, then
	 * local.
	 */
	private final static int PAGE_ONLINE = 0;
	private final static int PAGE_LOCAL = 1;
	private ViewPager main_viewpager;
	private PagerSlidingTabStrip titleIndicator;
	private Context mContext;
	private OnlineMusicFragment onlineFragemnt;
	private LocalMusicFragment localFragment;
	public static Date oldDate = null;
	private ImageButton back_icon;
	private TextView tvSearchBox;
	private LinearLayout lintitle;

	/**
	 * Intent extra key for a boolean that is read into isFromEdit and defaults to false.
	 */
	public static final String EXTRA_KEY_IS_FROM_EDIT = "is_from_edit";

	List<Fragment> fragments = new ArrayList<Fragment>();

	private boolean isFromEdit = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7795,new Class[]{Bundle.class}, Void.TYPE).isSupported){
            return;}
        // Called before super.onCreate and setContentView, because a window feature must be
        // requested before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_online_chosice_activity);
	
		mContext = this;

		isFromEdit = getIntent().getBooleanExtra(EXTRA_KEY_IS_FROM_EDIT, false);

		initView();
		initEvents();
		// Registered here and removed in onDestroy.
		DIYManager.getInstance().addActivity(this);
	
	}

	private void initView() {
		if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7796,new Class[0], Void.TYPE).isSupported){
            return;
        }

        tvSearchBox = (TextView) findViewById(R.id.tv_search_box);
        back_icon = (ImageButton) findViewById(R.id.back_icon);
        lintitle = (LinearLayout) findViewById(R.id.title_ll);
        DIYStyleUtil.setTitleBarStyle(mContext,lintitle);
		main_viewpager = (ViewPager) findViewById(R.id.main_viewpager);
		titleIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        back_icon.setOnClickListener(this);
        tvSearchBox.setOnClickListener(this);
	}

	private void initEvents() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7797,new Class[0], Void.TYPE).isSupported) {
			return;
		}

		onlineFragemnt = new OnlineMusicFragment();
		localFragment = new LocalMusicFragment();
		// Adding order fixes the pages: index 0 is online and index 1 is local, matching the
		// titles in getPageTitle.
		fragments.add(onlineFragemnt);
		fragments.add(localFragment);

		main_viewpager.setAdapter(new ChosiceFragmentAdapter(
				getSupportFragmentManager(), fragments));
		titleIndicator.setViewPager(main_viewpager);
        DIYStyleUtil.setPagerSlidingTabStripStyle(mContext,titleIndicator);

		// Sends one analytics event per selected tab: index 0 reports the online event, any other
		// index the local one.
		titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if(PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7802,new Class[]{Integer.TYPE}, Void.TYPE).isSupported){
                    return;
                }

				if (position == 0) {
					CountlyAgent.onEvent(LocalOnlineChosiceActivity.this,
							"activity_diy_ring_online");
				} else {
					CountlyAgent.onEvent(LocalOnlineChosiceActivity.this,
							"activity_diy_ring_local");
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 7798,new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
			return;
		}
		// Any OK result is reused as is: the returned intent is retargeted to
		// RingdroidEditActivity and started with its data and extras; other result codes are
		// ignored.
		if (resultCode == RESULT_OK) {
			data.getStringExtra("downloadUrl");
			data.setClass(mContext, RingdroidEditActivity.class);
			startActivity(data);
		}

	}

	/**
	 * Serves the fixed fragment list to the pager and names the two tabs.
	 */
	class ChosiceFragmentAdapter extends FragmentPagerAdapter {
		public static ChangeQuickRedirect changeQuickRedirect;

		List<Fragment> frags;

		public ChosiceFragmentAdapter(FragmentManager fm,
				List<Fragment> frags) {
			super(fm);
			this.frags = frags;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 7803,new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                return;
            }
			// Exceptions from the base setPrimaryItem are logged and swallowed instead of being
			// thrown.
			try{
				super.setPrimaryItem(container, position, object);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public Fragment getItem(int position) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7804,new Class[]{Integer.TYPE}, Fragment.class);
			if (result.isSupported) {
				return (Fragment) result.result;
			}
			return this.frags.get(position);
		}

		@Override
		public int getCount() {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7805,new Class[]{}, Integer.TYPE);
			if (result.isSupported) {
				return ((Integer) result.result).intValue();
			}
			return frags.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = null;
			// Positions other than the two tab indices get a null title.
			switch (position) {
			case PAGE_ONLINE:
				title = "在线歌曲";
				break;
			case PAGE_LOCAL:
				title = "本地歌曲";
			}
			return title;
		}
	}

	@Override
	public void onClick(View v) {
		if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7799,new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}

		// Only the back button has an action in this handler.
		if (v.getId() == R.id.back_icon) {
            finish();
		}
	}

	/**
	 * True when the starting intent set EXTRA_KEY_IS_FROM_EDIT.
	 */
	public boolean isFromEdit() {
		return isFromEdit;
	}

	public void backToEdit(String musicPath,String musicName,String singer,int resId) {
		if (PatchProxy.proxy(new Object[]{musicPath, musicName, singer, new Integer(resId)}, this, changeQuickRedirect, false, 7800,new Class[]{String.class, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// The action string and the musicPath, parsed as a URI, go into the intent; setClass then
		// makes RingdroidEditActivity its explicit target. It becomes this activity's OK result,
		// so the activity that started the picker receives it after finish.
		Intent data = new Intent("com.telmerex.imusic.crdiy.RING_EDIT", Uri.parse(musicPath));
		data.putExtra("musicName", musicName);
		data.putExtra("singer", singer);
		data.putExtra("resId", resId);
		data.setClass(mContext, RingdroidEditActivity.class);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onDestroy() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7801,new Class[0], Void.TYPE).isSupported) {
			return;
		}

		// Base teardown runs first; the cleanup after it is wrapped so a failure there is only
		// logged.
		super.onDestroy();

		try{
			DIYManager.getInstance().removeActivity(this);
			// The fragment list is cleared and dropped, so the activity no longer holds the two
			// fragments.
			if (fragments != null) {
				fragments.clear();
				fragments = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

}
