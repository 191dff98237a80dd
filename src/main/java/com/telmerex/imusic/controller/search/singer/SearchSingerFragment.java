/*
 * Builds a singer browsing screen with two sections filled from the network: a grid of hot
 * singers, four per row, and a list of singer categories. createView inflates the layout and
 * starts both requests. It slides a loading view in, then uses a Handler to check every 30 ms
 * until both completion flags are set; at that point it hides whichever section stayed empty and
 * slides the loader out. Each request's handler rebuilds its own section when data arrives. If the
 * connection is lost, the handler swaps the content for a tap-to-retry view that reruns both
 * requests. When fromFid is 1, the requests ask for accompaniment data, and taps open full-screen
 * fragments instead of stacking fragments in the current activity.
 */
package com.telmerex.imusic.controller.search.singer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.ksong.KSongAccompanyListFragment;
import com.telmerex.imusic.net.handler.CachePriorHandler;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.imusic.CmdGetHotSinger;
import com.telmerex.net.imusic.CmdGetSingerCataLogList;
import com.telmerex.net.imusic.element.CatalogBean;
import com.telmerex.net.imusic.element.Singer;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Singer category
 * 
 */
public class SearchSingerFragment extends BaseFragment {

	/**
	 * Set when a patch is loaded; PatchProxy consults it to decide whether a method's body is
	 * replaced.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	private View rootView;

	/**
	 * Wrapper holding the category heading and list; it is made invisible when the category list
	 * ends up with no children.
	 */
	private LinearLayout categoryHotLayout;  //singer category section
	/**
	 * Wrapper holding the hot-singer heading and grid; it is made invisible when the grid ends up
	 * with no rows.
	 */
	private LinearLayout hotSingerLayout; //hot singer section
	private ScrollView scrollView;
	
	private View splitView;

	/**
	 * singer category layout
	 */
	private LinearLayout categoryListLayout;
	/**singer layout*/
	private LinearLayout hotListLayout;
	
	
	/**
	 * Set by the hot-singer handler on data or on an error with connectivity present, never on a
	 * lost connection; the loading Handler waits on it together with catalogsLoaded.
	 */
	private boolean hotSingersLoaded;
	
	//singer category list loaded
	private boolean catalogsLoaded;
	/**
	 * Slid in when the view is created and slid out, then set to GONE, once both sections report
	 * loaded.
	 */
	private View loadingProgress;

    /**
     * 1 selects the accompaniment variant: requests send accompany = 1, and clicks open
     * KSongAccompanyListFragment or a full-screen SingerListFragment.
     */
    private int fromFid;

    /**
     * Retry view shown in place of the scroll view when a request fails without network
     * connectivity; tapping it reissues both requests.
     */
    private View refreshLayout = null;

    @Override
	public boolean isShowTitleBar() {
		return true;
	}
    
    @Override
	public void initTitleBar(TitleBar tb) {
		// If a loaded patch handles this call, PatchProxy reports isSupported and the original
		// body is skipped; the same guard recurs throughout the class and its listeners.
		if(PatchProxy.proxy(new Object[]{tb},this,changeQuickRedirect, false, 12515, new Class[] {TitleBar.class}, void.class).isSupported) {
			return;
		}
    	tb.setTitle("歌手");
	}
	
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The patched path must supply the root view itself, since the body that inflates it is
    	// skipped.
    	PatchProxyResult pr = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState},this,changeQuickRedirect, false, 12516, new Class[] {LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
    	if(pr.isSupported) {
    		return (View) pr.result;
    	}
    	try {
        	
        	// The layout is inflated with attachToRoot false because the fragment framework
        	// attaches the returned root itself.
        	rootView = inflater.inflate(R.layout.search_singer, container, false); // layout root view
        	categoryListLayout = (LinearLayout) rootView.findViewById(R.id.search_singers_catagory_list);
            scrollView = (ScrollView) rootView.findViewById(R.id.search_singer_scrollview);
        	
        	//列表
        	hotListLayout = (LinearLayout) rootView.findViewById(R.id.search_singers_hot_list);
        	//Loaded
        	loadingProgress = rootView.findViewById(R.id.list_loading_progress);
            // disable overscroll
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        	
          	//hot singers label
        	hotSingerLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_singer_hot);
        	//singer category section
        	categoryHotLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_catagory_hot);
        	// In night mode the split line is made transparent; otherwise it takes its colour from
        	// the current skin.
        	splitView = rootView.findViewById(R.id.mrl_split_view);
        	// Night mode settings
        	if(SkinManager.getInstance().isNightNodeSkin()){
        		splitView.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent)); 
        	} else {
        		splitView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color)); 
        	}

            refreshLayout = rootView.findViewById(R.id.mrl_refresh_layout);
        	refreshLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect, false, 12528, new Class[] {View.class}, void.class).isSupported) {
						return;
					}
					try {
						// Both requests are reissued because a lost connection can have
						// interrupted either section; a section that already loaded simply
						// rebuilds its views.
						loadHotSingers();
						loadCatalogs();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
            
        	//hottest singer
        	loadHotSingers();
        	
        	//singers categories
        	loadCatalogs();
        	
        	//Loaded,hide it
        	Handler hideLoadingHandler = new Handler(Looper.myLooper()) {
        		@Override
        		public void handleMessage(Message msg) {
        			if(PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect, false, 12529, new Class[] {Message.class}, void.class).isSupported) {
        				return;
        			}
        			// Loading complete
        			if(hotSingersLoaded && catalogsLoaded) {
        				try {
        					//singer category and hot singer category no Data structure ,then hide them
							if((hotListLayout == null || hotListLayout.getChildCount() == 0) && hotSingerLayout != null) {
								hotSingerLayout.setVisibility(View.INVISIBLE);
							}
							if((categoryListLayout == null || categoryListLayout.getChildCount() == 0) && categoryHotLayout != null) {
								categoryHotLayout.setVisibility(View.INVISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
        				
        				//  Loading Hidden动画 
        				loadingProgress.startAnimation(createSlideOutAnimation());
        			} else { // wait for network loading
        				// Re-posts to itself, so the check repeats every 30 ms on the looper of
        				// the thread that ran createView.
        				sendEmptyMessageDelayed(0, 30);
        			}
        		}
        	};
        	// Starts the check right away; the first pass usually just reschedules because the
        	// network replies have not arrived yet.
        	hideLoadingHandler.sendEmptyMessage(0);
        	
        	// Loading display动画 
        	loadingProgress.startAnimation(createSlideInAnimation());
        	
		} catch (Exception e) {
			// Any failure while building the view is only logged, so the returned rootView may be
			// null or partly wired.
			e.printStackTrace();
		}
        return rootView;
    }


    // 创建 loading 界面出现的动画 
    private Animation createSlideInAnimation() {
    	PatchProxyResult pr = PatchProxy.proxy(new Object[]{},this,changeQuickRedirect, false, 12517, new Class[] {}, Animation.class);
    	if(pr.isSupported) {
    		return (Animation) pr.result;
    	}
 		// Moves the view vertically from one parent height above (-1) to its resting place (0) in
 		// 300 ms, so the loader drops in from the top.
 		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 
 				0, TranslateAnimation.RELATIVE_TO_PARENT, 
 				0, TranslateAnimation.RELATIVE_TO_PARENT, 
 				-1, TranslateAnimation.RELATIVE_TO_PARENT, 
 				0);
 		ta.setDuration(300);

 		ta.setAnimationListener(new Animation.AnimationListener() {
 			@Override
 			public void onAnimationStart(Animation animation) {
				if(!PatchProxy.proxy(new Object[]{animation},this,changeQuickRedirect, false, 12530, new Class[] {Animation.class}, void.class).isSupported) {
					// Made visible at animation start so the view is shown while it slides,
					// including after an earlier slide-out left it GONE.
					loadingProgress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
 		});
    	return ta;
 	}
    
   // 创建 loading 界面消失的动画
 	private Animation createSlideOutAnimation() {
     	PatchProxyResult pr = PatchProxy.proxy(new Object[]{},this,changeQuickRedirect, false, 12518, new Class[] {}, Animation.class);
     	if(pr.isSupported) {
     		return (Animation) pr.result;
     	}
 		// Mirror of the slide-in: the Y delta runs from 0 to -1 parent height, sliding the loader
 		// up and out.
 		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 
 				0, TranslateAnimation.RELATIVE_TO_PARENT, 
 				0, TranslateAnimation.RELATIVE_TO_PARENT, 
 				0, TranslateAnimation.RELATIVE_TO_PARENT, 
 				-1);
 		ta.setDuration(300);

 		ta.setAnimationListener(new Animation.AnimationListener() {
 			@Override
 			public void onAnimationStart(Animation animation) {
 			}

 			@Override
 			public void onAnimationRepeat(Animation animation) {
 			}

 			@Override
 			public void onAnimationEnd(Animation animation) {
 				if(!PatchProxy.proxy(new Object[]{animation},this,changeQuickRedirect, false, 12531, new Class[] {Animation.class}, void.class).isSupported) {
 					// The view is set to GONE only after the slide finishes; without this it would
 					// snap back into place once the animation ends.
 					loadingProgress.setVisibility(View.GONE);
 				}
 			}
 		});
 		return ta;
 	}
     
    /**
     * hot singers
     */
    private void loadHotSingers() {
    	if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect, false, 12519, new Class[] {}, void.class).isSupported) {
    		return;
    	}
        CmdGetHotSinger cmd = new CmdGetHotSinger();
        // Eight singers fill exactly two rows of four in the grid built below.
        cmd.request.size = 8;
        if(getFromFid() == 1) {
        	// ksong
        	cmd.request.accompany = 1;
        }
        // CachePriorHandler callbacks run with the command itself as tag, which didFetchedData
        // casts back to read the response.
        NetworkManager.getInstance().connector(getActivity(),cmd ,new CachePriorHandler(getActivity()){
			@Override
			public void didNetworkError(Object tag, String msg, String code) {
				if(PatchProxy.proxy(new Object[]{tag, msg, code},this,changeQuickRedirect, false, 12532, new Class[] {Object.class, String.class, String.class}, void.class).isSupported) {
					return;
				}
				// Only a lost connection switches to the retry view. Any other error shows the
				// server code (or a generic message), marks the section loaded and leaves the grid
				// as it was.
				if (!NetworkUtil.isNetworkConnectivity(getActivity())) {
					AppUtils.showToast(context, "无可用网络连接");
					refreshLayout.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
				} else {
					AppUtils.showToast(context, code==null ? "网络错误" : code);
					hotSingersLoaded = true;
				}
			}
			@Override
			public void didFetchedData(Object tag,
					boolean isNeedUpdate
					) {
				if(PatchProxy.proxy(new Object[]{tag, new Byte(isNeedUpdate ? (byte) 1 : (byte) 0)},this,changeQuickRedirect, false, 12533, new Class[] {Object.class, boolean.class}, void.class).isSupported) {
					return;
				}
				// A successful reply from either request restores the scroll view and hides the
				// retry view.
				refreshLayout.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				CmdGetHotSinger singerCata = (CmdGetHotSinger) tag;
				List<Singer> singerList = singerCata.response.resList;
				
				LinearLayout lineLayout = null;
				//Computed lines
				int lineCount = 0;
				// lineCount becomes the number of rows, that is total rounded up to a multiple of
				// four and divided by four: 8 singers give 2 rows, 10 singers give 3.
				for (int i = 0 , total = singerList.size() ; i < total ; i++) {
					if (i % 4 == 0) {
						lineCount ++;
					}
				}
				//Data fill layout
				hotListLayout.removeAllViews();
				int currLineCount = 0;
				int i = 0;
				for(Singer singer : singerList){
					// A new row starts at indexes 0, 4, 8 and so on. For 10 singers the rows hold
					// indexes 0-3, 4-7 and 8-9, and the last row keeps two empty weight slots.
					if(i % 4 == 0){
						lineLayout = createRowLayout();
						// currLineCount is incremented only when a row is created, so the
						// condition is true only for the final row.
						if (lineCount == ++currLineCount) {
							lineLayout.setPadding(
									ViewUtil.dip2px(getActivity(), 6), 
									0, 
									ViewUtil.dip2px(getActivity(), 6), 
									ViewUtil.dip2px(getActivity(), 10));								
						}
						hotListLayout.addView(lineLayout);
					}

					// i is the singer's position in the whole list, not in its row; the click
					// handler reports it to analytics.
					View singerItemView = createSingerItemView(singer,lineLayout,i);
					lineLayout.addView(singerItemView);
					i++;
				}
				hotSingersLoaded = true;
			}
        });
    }
    
    /**
     * Inflates one grid cell that shows the singer's first picture and name; tapping it opens that
     * singer's page in the current mode.
     */
    private View createSingerItemView(Singer singer,  LinearLayout  layout, final int i) {
		PatchProxyResult pr = PatchProxy.proxy(new Object[]{singer,layout,i},this,changeQuickRedirect, false, 12520, new Class[] {Singer.class, LinearLayout.class,int.class}, View.class);
		if(pr.isSupported) {
			return (View) pr.result;
		}
		View view = null;
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		view = inflater.inflate(R.layout.search_singer_hot_item, layout,false);
		// Zero width with weight 1 inside a row whose weightSum is 4 makes each cell exactly a
		// quarter of the row, however many cells the row holds.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);	
		layoutParams.weight = 1;		
		layoutParams.gravity = Gravity.CENTER;
		view.setLayoutParams(layoutParams);

		IMSimpleDraweeView img = (IMSimpleDraweeView) view.findViewById(R.id.singer_picture);
		// Only the first picture's bigImage is used. With no pictures, an empty URL is passed so
		// the loader still handles the placeholder.
		if(singer.picture != null && singer.picture.size() > 0) {
			ImageLoaderUtils.load(this, img, singer.picture.get(0).bigImage);
		} else {
			ImageLoaderUtils.load(this, img, "");
		}
		TextView label = (TextView) view.findViewById(R.id.singer_name);
		label.setText(singer.resName);
		
		// The singer is stored as the tag so the listener reads it from the clicked view rather
		// than capturing it.
		view.setTag(singer);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect, false, 12534, new Class[] {View.class}, void.class).isSupported) {
					return;
				}
				// 跳转到歌手详情页
				if (getActivity() == null) {
					return;
				}

                if(getFromFid() == 1) {
                    Singer singer = (Singer) v.getTag();
                    CountlyAgent.onEvent(getContext(), "activity_k_singerlist_hot", i+"_"+singer.resName);
                    KSongAccompanyListFragment ksongAccompanyListFragment = new KSongAccompanyListFragment();
                    Bundle bundle = new Bundle();
                    // The accompaniment screen receives only the id and name, while the detail
                    // screen below receives the whole singer serialized to JSON.
                    bundle.putLong("singer_id_extra", singer.resId);
                    bundle.putString("singer_name_extra", singer.resName);
                    ksongAccompanyListFragment.setArguments(bundle);
                    FullActivity.startFullActivity(getActivity(), ksongAccompanyListFragment);
                }else {
                    Singer singer = (Singer) v.getTag();
                    CountlyAgent.onEvent(getContext(), "activity_singerlist_hot", i + "_" + singer.resName);
                    SingerDetailFragment singerDetailFragment = new SingerDetailFragment();
                    Bundle b = new Bundle();
                    String jsonStr = singer.toJSON(null).toString();
                    b.putString("singer_obj_extra", jsonStr);
                    singerDetailFragment.setArguments(b);
                    ((MainBaseActivity) getActivity()).addFragment(singerDetailFragment);
                }


			}
		});
		
		return view;
	}

	/**
	 * Builds an empty horizontal row with weightSum 4, padded 6dp on both sides and 10dp below,
	 * into which up to four cells are added.
	 */
	private LinearLayout createRowLayout() {
		PatchProxyResult pr = PatchProxy.proxy(new Object[]{},this,changeQuickRedirect, false, 12521, new Class[] {}, LinearLayout.class);
		if(pr.isSupported) {
			return (LinearLayout) pr.result;
		}
		LinearLayout lineLayout = new LinearLayout(getActivity());
		lineLayout.setOrientation(LinearLayout.HORIZONTAL);
		lineLayout.setGravity(Gravity.LEFT);
		lineLayout.setPadding(
				ViewUtil.dip2px(getActivity(), 6), 
				0, 
				ViewUtil.dip2px(getActivity(), 6), 
				ViewUtil.dip2px(getActivity(), 10));
		lineLayout.setWeightSum(4);
		return lineLayout;
	}
	
	/**
     * load singer catalogs
     */
    private void loadCatalogs() {
    	if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect, false, 12522, new Class[] {}, void.class).isSupported) {
    		return;
    	}
    	CmdGetSingerCataLogList cmd = new CmdGetSingerCataLogList();
    	// The catalog id depends on which app build is running, as reported by AppUtil.isITingApp;
    	// selfType is always 2.
    	cmd.request.catalogId = AppUtil.isITingApp(getActivity()) ? 6344083 : 63440843;
    	cmd.request.selfType = 2;
    	if(getFromFid() == 1) {
    		cmd.request.accompany = 1;
    	}
        NetworkManager.getInstance().connector(getActivity(),cmd ,new CachePriorHandler(getActivity()){
			@Override
			public void didFetchedData(Object tag,
					boolean isNeedUpdate
					) {
				if(PatchProxy.proxy(new Object[]{tag, new Byte(isNeedUpdate ? (byte) 1 : (byte) 0)},this,changeQuickRedirect, false, 12535, new Class[] {Object.class, boolean.class}, void.class).isSupported) {
					return;
				}
				refreshLayout.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				// The tag is type-checked before its response is read. The flag is set even for a
				// tag of another type, so the loading check cannot stall here.
				if(tag instanceof CmdGetSingerCataLogList) {
					List<CatalogBean> list = ( (CmdGetSingerCataLogList)tag ).response.catalogBeanList;
					// An empty list leaves any previously built category views in place and only
					// logs; the section is hidden later only if it still has no children.
					if(list.isEmpty()) {
						Log.d("SearchMain", "get_singer_category response resList is null.");
					} else {
						// Old entries are cleared before regrouping so a refresh does not
						// duplicate them.
						categoryListLayout.removeAllViews();
						groupCatalogsByPrefix(list);
					}
				}
				catalogsLoaded = true;
			}

			@Override
			public void didNetworkError(Object tag, String msg, String msgCode) {
				if(PatchProxy.proxy(new Object[]{tag, msg, msgCode},this,changeQuickRedirect, false, 12536, new Class[] {Object.class, String.class, String.class}, void.class).isSupported) {
					return;
				}
				// Without an activity there is no context to test connectivity or show a toast, so
				// the error is dropped and catalogsLoaded stays false.
				if(getActivity()== null){
					return;
				}
				if (!NetworkUtil.isNetworkConnectivity(getActivity())) {
					AppUtils.showToast(context, "无可用网络连接");
					refreshLayout.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
				} else {
					AppUtils.showToast(context, msgCode==null ? "网络错误" : msgCode);
					catalogsLoaded = true;
				}
			}
        });
    }
    
    /**
     * Groups catalogs by the first two characters of their names. Every name must be at least two
     * characters long, or substring throws. LinkedHashMap keeps groups in order of first
     * appearance: names "Pop A", "Rock B", "Pop C" group as Po:[Pop A, Pop C] and Ro:[Rock B].
     */
    private void groupCatalogsByPrefix(List<CatalogBean> catalogList) {
    	if(PatchProxy.proxy(new Object[]{catalogList},this,changeQuickRedirect, false, 12523, new Class[] {List.class}, void.class).isSupported) {
    		return;
    	}
    	Map<String, List<CatalogBean>> map = new LinkedHashMap<String,List<CatalogBean>>();
    	for(CatalogBean cl : catalogList) {
    		String prefix = cl.name.substring(0, 2);
    		List<CatalogBean> list = map.get(prefix);
    		if(list == null) {
    			list = new ArrayList<CatalogBean>();
    			map.put(prefix, list);
    		}
    		list.add(cl);
    	}
    	addCatalogSections(map);
    }
    
    /**
     * Walks the groups in insertion order and emits each group's items in turn, so the list comes
     * out reordered by prefix with no separate header per group.
     */
    private void addCatalogSections(Map<String, List<CatalogBean>> map) {
    	if(PatchProxy.proxy(new Object[]{map},this,changeQuickRedirect, false, 12524, new Class[] {Map.class}, void.class).isSupported) {
    		return;
    	}
    	Iterator<String> it = map.keySet().iterator();
    	while(it.hasNext()) {
    		String key = it.next();
    		List<CatalogBean> beanList = map.get(key);
    		addCatalogItems(beanList);
    	}
    }
    
    
    /**
     * Adds each catalog row followed by a divider 1px high that stops 8dp short of the right edge;
     * the last row in every group also gets one.
     */
    private void addCatalogItems(List<CatalogBean> beanList) {
    	if(PatchProxy.proxy(new Object[]{beanList},this,changeQuickRedirect, false, 12525, new Class[] {List.class}, void.class).isSupported) {
    		return;
    	}
    	for(int i=0, total=beanList.size(); i<total; i++) {
    		CatalogBean bean = beanList.get(i);
    		// i restarts at 0 for each prefix group, so the analytics index is the position within
    		// the group; in the example above it is 0, 1, then 0.
    		View itemView = createCatalogItemView(bean,i);
    		categoryListLayout.addView(itemView);
    		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
    		dividerParams.rightMargin = ViewUtil.dip2px(getActivity(), 8);
    		View divider = createDividerView();
    		divider.setLayoutParams(dividerParams);
    		categoryListLayout.addView(divider);
    	}
    }
    
    private View createCatalogItemView(CatalogBean bean,final int i) {
		PatchProxyResult pr = PatchProxy.proxy(new Object[]{bean,i},this,changeQuickRedirect, false, 12526, new Class[] {CatalogBean.class, int.class}, View.class);
		if(pr.isSupported) {
			return (View) pr.result;
		}
    	LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Inflating with categoryListLayout as parent but not attached gives the row that list's
		// layout params before addCatalogItems adds it.
		View catalogView = inflater.inflate(R.layout.text_arrowright_item, categoryListLayout, false);
		TextView nameLabel = (TextView) catalogView.findViewById(R.id.text_arrowright_item_txt);
		nameLabel.setText(bean.name);
		
		catalogView.setTag(bean);
		catalogView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect, false, 12537, new Class[] {View.class}, void.class).isSupported) {
					return;
				}
				try {
					Bundle args = new Bundle();
					CatalogBean cbSelected = (CatalogBean) v.getTag();
					// The selected catalog's resource id and name are passed on for the category
					// singer list to load and title itself.
					args.putLong("category_res_id_extra", cbSelected.resid);
					args.putString("category_parent_name_extra", cbSelected.name);
					
					SingerListFragment fg = new SingerListFragment();

					if(getFromFid() == 1) {
                        CountlyAgent.onEvent(getContext(), "activity_k_singerlist_sort", (i + "_" + cbSelected.name));
                        // In accompaniment mode, the list fragment is given fromFid 1 so it keeps
                        // requesting accompaniment data, and it opens full screen.
                        fg.setFromFid(1);
						fg.setArguments(args);
						FullActivity.startFullActivity(getActivity(), fg);
					} else {
                        CountlyAgent.onEvent(getContext(), "activity_singerlist_sort", (i + "_" + cbSelected.name));
						fg.setArguments(args);
						// The list fragment is added on top of this one in the same container,
						// found with getId(), and put on the back stack, so Back returns here with
						// this view still alive.
						getFragmentManager().beginTransaction().addToBackStack(null).add(getId(), fg).commit();
					}

                }catch (Exception e) {e.printStackTrace();}
			}
		});
		
		return catalogView;
	}
    
    /**
     * Inflates the horizontal split line from split_h_df; the caller replaces its layout params
     * with the 1px, right-inset ones.
     */
    private View createDividerView() {
		PatchProxyResult pr = PatchProxy.proxy(new Object[]{},this,changeQuickRedirect, false, 12527, new Class[] {}, View.class);
		if(pr.isSupported) {
			return (View) pr.result;
		}
    	LayoutInflater inflater = LayoutInflater.from(getActivity());
		return inflater.inflate(R.layout.split_h_df, categoryListLayout, false);
    }

    /**
     * Read at request time and inside the click handlers, so it must be set before the view is
     * created to affect the requests.
     */
    public int getFromFid() {
        return fromFid;
    }

    /**
     * Call before the fragment is shown; a change made after createView affects only later clicks
     * and retries.
     */
    public void setFromFid(int fromFid) {
        this.fromFid = fromFid;
    }
}
