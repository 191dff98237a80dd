/*
 * Builds the K-song home screen: a banner carousel, a row of accompaniments people are singing and
 * a grid of recommended works. All three are filled from one gate-module command, which is read
 * both from a file cache and from the network. onCreateView wires the views and a Handler, then
 * schedules a network load and a later cache read. Both results go through checkCacheChange, which
 * either renders at once or compares JSON sections on a worker thread and posts renderData back to
 * the Handler. The fields cachedJson, networkResponded and loading carry state between these
 * callbacks, while lifecycle and skin callbacks keep banner scrolling and theme colours in step.
 */
package com.telmerex.imusic.ksong;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.listeners.IScrollCallBack;
import com.telmerex.imusic.controller.listeners.OnAppBarChangeListener;
import com.telmerex.imusic.controller.listeners.OnSuperScrollListener;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.search.singer.SearchSingerFragment;
import com.telmerex.imusic.model.KSongRecord;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.listener.ISkinUpdate;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CmdFileCacheUtil;
import com.telmerex.imusic.utils.Constants;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.FreeDataUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.IMScrollView;
import com.telmerex.iting.musiclib.Ctrl_KSong;
import com.telmerex.iting.musiclib.Ctrl_MyGridView;
import com.telmerex.iting.musiclib.Ctrl_Myad;
import com.telmerex.iting.musiclib.cmd.CmdGetGateModuleKsong;
import com.telmerex.iting.musiclib.model.Banner;
import com.telmerex.iting.musiclib.model.FileManager;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.JSONUtil;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * K歌模块主界面
 */
public class KSongMainFragment extends BaseSkinFragment implements View.OnClickListener, OnAppBarChangeListener, ISkinUpdate {
    /**
     * Used as the log tag and as the message prefix in logDebug.
     */
    private final String tag = KSongMainFragment.class.getSimpleName();
    /**
     * 是否常驻后台
     */
    private final boolean keepAlive = true;
    /**
     * Host activity captured in onCreateView. Every inflation, toast, network call and navigation
     * below uses it, so nothing here works before the view is created.
     */
    private Context context;
    private View     rootView;

    private TextView     singerTab;
    private TextView     productListTab;
    private TextView     trackTab;
    private TextView     myKSongTab;
    private View         searchLayout;
    private TextView     searchGuideText;
    private LinearLayout infoLayout;

    private IMScrollView           scrollView;
    private LinearLayout           bannerLayout;
    private Ctrl_Myad              bannerAd;
    private LinearLayout           singingLayout;
    private TextView               singingTitle;
    private ImageView              recommendMoreImage;
    private TextView               recommendTitle;
    private Ctrl_MyGridView        productGrid;
    /**
     * Created in initHandler on the thread running onCreateView, so its messages and posted
     * runnables run there. It carries the delayed loads, the record cleanup and the renders posted
     * back from the comparison thread, and onDestroyView clears its queue.
     */
    private Handler                handler         = null;
    /**
     * Message codes for handler: msgLoadData starts a network load and msgCheckRecord runs the
     * cleanup of mixed recordings.
     */
    private final int      msgLoadData     = 1;
    private final int      msgCheckRecord  = 2;
    /**
     * Visible until the first render. networkError only swaps it for refreshLayout while it is
     * still showing, so a failed reload after content is on screen leaves that content in place.
     */
    private View                   progressView    = null;
    private View                   refreshLayout   = null;
    /**
     * Raw JSON of the last cache read that was rendered, kept so the next network response can be
     * diffed against it section by section. The network handler resets it to null after use, so
     * any later response renders in full.
     */
    private JSONObject             cachedJson      = null;
    /**
     * Set when a network request is sent and cleared by its success or error callback. The refresh
     * button ignores taps while it is set so two requests don't run at once.
     */
    private boolean                loading         = false;
    /**
     * setUserVisibleHint can be called before onActivityCreated, so the free-data toast waits for
     * this flag.
     */
    private boolean                activityCreated = false;
	private boolean  freeDataToastShown = false;
    /**
     * 网络请求已返回数据后，缓存读取的结果不再展示
     */
    private boolean  networkResponded = false;

    /**
     * All setup steps share one try block. An exception in any of them skips the remaining
     * scheduling, but the inflated view is still returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.ksong_main_frgament, container, false);
        try {
            initViews();
            initHandler();
            bindClickListeners();
            deleteOldCache();
            if (null!=handler) {
                // 按系统版本延时读取缓存和请求网络数据
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadData(true);
						}
					},4000);
                    handler.sendEmptyMessageDelayed(msgLoadData, 1000);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadData(true);
						}
					},5000);
                    handler.sendEmptyMessageDelayed(msgLoadData, 2000);
                } else {
                    handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadData(true);
						}
					},9000);
                    handler.sendEmptyMessageDelayed(msgLoadData, 5000);
                }
            }

            // Registers for onThemeUpdate. onDestroyView detaches it, so attach and detach pair
            // with the view's lifetime.
            SkinManager.getInstance().attach(this);

            SharedPreferencesUtil.setConfig(getActivity(),"ksong","refreshKsongLocal",true);

			if (null!=handler) {
				// The record cleanup is queued at 500 ms, ahead of both loads.
				handler.sendEmptyMessageDelayed(msgCheckRecord, 500);
			}

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activityCreated = true;
	}

	/**
	 * When the page becomes visible, the free-data toast is shown once per fragment instance, but
	 * only if the activity has already been created. Every visible call also marks the last page
	 * as not being the mine page.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (activityCreated && !freeDataToastShown) {
				FreeDataUtils.getInstance().showKsongFreeDataToast(getContext());
				freeDataToastShown = true;
			}

			AppUtils.setLastPageTheMine(getActivity(), false);
		}
	}

	/**
     * 版本更新后删除旧的K歌缓存文件
     */
    private void deleteOldCache() {
        try {
            // The flag is cleared before the delete, so the old cache file is only targeted once
            // while the flag stays false, even if delFile throws.
            if (Constants.isVersionCodeUpdateKsong) {
                Constants.isVersionCodeUpdateKsong = false;
                FileManager.delFile("itingcahche_v4_get_gate_module_ksong");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four tabs and the search bar are routed through onClick. The recommend title and its
     * arrow share one listener, so tapping either opens the recommended accompaniment list and
     * logs the same page_k_more event.
     */
    private void bindClickListeners() {
        try {
            singerTab.setOnClickListener(this);
            productListTab.setOnClickListener(this);
            trackTab.setOnClickListener(this);
            myKSongTab.setOnClickListener(this);
            searchLayout.setOnClickListener(this);
            final View.OnClickListener recommendMoreClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openRecommendAccompany();
                        CountlyAgent.onEvent(getActivity(), "page_k_more");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            recommendMoreImage.setOnClickListener(recommendMoreClick);
            recommendTitle.setOnClickListener(recommendMoreClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The singing and recommend sections reuse the same section-title layout. Both are forced
     * visible; the singing header's more arrow is hidden, while the recommend header's arrow is
     * kept as recommendMoreImage. The scroll listener is attached only when the parent fragment
     * implements IScrollCallBack, so without such a parent scrolling does not drive the search
     * bar.
     */
    private void initViews() {
        try {
            rootView.findViewById(R.id.ksong_singing_section_title_layout).setVisibility(View.VISIBLE);
            singingTitle = (TextView) rootView.findViewById(R.id.ksong_singing_section_title_layout).findViewById(R.id.mrl_section_title);
            rootView.findViewById(R.id.ksong_singing_section_title_layout).findViewById(R.id.mrl_section_more_imageview).setVisibility(View.GONE);

			rootView.findViewById(R.id.ksong_recommend_section_title_layout).setVisibility(View.VISIBLE);
			recommendTitle = (TextView) rootView.findViewById(R.id.ksong_recommend_section_title_layout).findViewById(R.id.mrl_section_title);

			singerTab = (TextView) rootView.findViewById(R.id.ksong_singer_tv);
			productListTab = (TextView) rootView.findViewById(R.id.ksong_productlist_tv);
			trackTab = (TextView) rootView.findViewById(R.id.ksong_track_tv);
			myKSongTab = (TextView) rootView.findViewById(R.id.ksong_myksong_tv);
			searchLayout = rootView.findViewById(R.id.ksong_search_ll);
			scrollView = (IMScrollView) rootView.findViewById(R.id.scrollview);
			if (getParentFragment() instanceof IScrollCallBack) {
				IScrollCallBack parentFragment = (IScrollCallBack) getParentFragment();
				scrollView.setOnIMScrollChangedListener(new OnSuperScrollListener(parentFragment, searchLayout));
			}
			bannerLayout = (LinearLayout) rootView.findViewById(R.id.ksong_banner_layout);
			singingLayout = (LinearLayout) rootView.findViewById(R.id.ksong_singing_layout);
			recommendMoreImage = (ImageView) rootView.findViewById(R.id.ksong_recommend_section_title_layout).findViewById(R.id.mrl_section_more_imageview);
			productGrid = (Ctrl_MyGridView) rootView.findViewById(R.id.gr_ksongproduct);
			// The grid is made non-focusable so it doesn't take focus inside the scroll view and
			// pull the scroll position to itself.
			productGrid.setFocusable(false);
			productGrid.setFocusableInTouchMode(false);
			bindRefreshLayout(rootView);

			ITingStyleUtil.setSuperposedSearchLayoutStyle(context, searchLayout);
			ITingStyleUtil.setThemeColorTextViewStyle(context, singingTitle);
			ITingStyleUtil.setThemeColorTextViewStyle(context, recommendTitle);

			searchGuideText = (TextView) rootView.findViewById(R.id.search_guide_text);
			searchGuideText.setText("搜索今天想唱的歌");

			infoLayout = (LinearLayout) rootView.findViewById(R.id.ksong_info_layout);
			// Side padding depends on the screen width in dp. A 360 dp wide screen gets 20 dp left
			// and right plus 15 dp on top. A screen of exactly 320 dp gets only the 15 dp top
			// padding.
			int dpWidth = ViewUtil.px2dip(getContext(), ScreenUtils.getScreenWidth(getContext()));
			if (dpWidth > 320) {
				infoLayout.setPadding(ViewUtil.dip2px(getContext(), 20), ViewUtil.dip2px(getContext(), 15), ViewUtil.dip2px(getContext(), 20), 0);
			} else {
				infoLayout.setPadding(0, ViewUtil.dip2px(getContext(), 15), 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A tap on the refresh view shows a toast when offline. Otherwise it starts a network load
	 * only if none is in flight. The file cache is not re-read here.
	 */
	private void bindRefreshLayout(View view) {
		progressView = view.findViewById(R.id.lin_base_progress);
		refreshLayout = view.findViewById(R.id.mrl_refresh_layout);
		refreshLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NetworkUtil.isNetworkConnectivity(context)) {
					AppUtils.showToast(context, "网络不可用");
				} else if (!loading) {
					try {
						loadData(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Both message types are handled inside one try, so a failure in a load or in the cleanup is
	 * only logged and the handler keeps running.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
						case msgLoadData:
							loadData(false);
							break;
						case msgCheckRecord:
							// Only a non-null, empty record list counts as having no records. A
							// null result leaves the files alone.
							List<KSongRecord> recordList = KSongUtil.getKsongRecord(context);
							if (recordList!=null && recordList.size()==0){
								// 没有K歌记录时，清空合成文件夹中的文件
								Log.d("KSONG", "数据库无记录，清空文件夹");
								String ksongMixDirPath = FileUtils.getKSongMixDirPath(KSongMainFragment.this.context);
								if (!TextUtils.isEmpty(ksongMixDirPath)) {
									File bgFile = new File(ksongMixDirPath);
									// The folder is emptied only when it exists, is a directory
									// and has a non-zero size, so an already empty folder skips
									// the delete call.
									if (bgFile != null && bgFile.exists() && bgFile.isDirectory()){
										long size = FileUtils.getFolderSize(bgFile);
										if (size!=0) {
											FileUtils.deleteFolderFile(ksongMixDirPath, false);
										}
									}
								}
							}
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Only the sections whose flag is set are rebuilt, so unchanged sections keep their current
	 * views and a running banner is not recreated. Whatever the flags, a run that reaches the end
	 * hides the progress and refresh views and shows the scroll view.
	 */
	private void renderData(CmdGetGateModuleKsong model, boolean isBannerChanged, boolean isAccompanimentChange,
                            boolean isProductChange) {
        try {
            if (isBannerChanged) {
                showBanner(model.response.bannerList);
            }

            if (isAccompanimentChange) {
                // A blank server title falls back to 大家都在唱; otherwise the server's title is used.
                if (TextUtils.isEmpty(model.response.accompaniment.title)){
                    singingTitle.setText("大家都在唱");
                } else {
                    Log.d(tag, singingTitle + "====");
                    singingTitle.setText(model.response.accompaniment.title);
                }
                showAccompaniments(model.response.accompaniment.data);
            }

            if (isProductChange) {
                // The products section and its title are hidden together when the list is null or
                // empty. Otherwise the title falls back to 推荐作品 when the server title is blank.
                if (model.response.recommendKSongProduct.data != null && model.response.recommendKSongProduct.data.size() > 0) {
                    if (TextUtils.isEmpty(model.response.recommendKSongProduct.title)) {
                        recommendTitle.setText("推荐作品");
                    } else {
                        recommendTitle.setText(model.response.recommendKSongProduct.title);
                    }
                    productGrid.setVisibility(View.VISIBLE);
                    recommendTitle.setVisibility(View.VISIBLE);
					showProducts(model.response.recommendKSongProduct.data);
				} else {
					productGrid.setVisibility(View.GONE);
					recommendTitle.setVisibility(View.GONE);
				}
			}

			progressView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns without rendering when the model or its raw JSON is null. With no cached JSON, every
	 * section is rendered at once on the caller's thread. With a cache, a worker thread compares
	 * the banner, accompaniment and recommendKSongProduct objects as strings and posts renderData
	 * with one flag per section to the handler, so views are only touched on the handler's thread.
	 * For example, if only the banner string differs, only showBanner runs and the other two
	 * sections keep their views.
	 */
	private void checkCacheChange(final CmdGetGateModuleKsong model, final JSONObject cacheJson) {
		if (model == null) {
			return;
		}
		final JSONObject resultJson = model.response.jsobject;
		if (resultJson == null) {
			return;
		}

		if (cacheJson != null) {
			new Thread() {
				@Override
				public void run() {
					// The flags start true, so if any comparison throws, every section is
					// re-rendered rather than left with possibly stale cache content.
					boolean isBannerChanged = true;
					boolean isAccompanimentChange = true;
					boolean isProductChange = true;
					try {
						logDebug("compare start");
						isBannerChanged = !TextUtils.equals(JSONUtil.getJSONObject(cacheJson, "banner").toString(), JSONUtil.getJSONObject(resultJson, "banner").toString());
						isAccompanimentChange = !TextUtils.equals(JSONUtil.getJSONObject(cacheJson, "accompaniment").toString(), JSONUtil.getJSONObject(resultJson, "accompaniment").toString());
						isProductChange = !TextUtils.equals(JSONUtil.getJSONObject(cacheJson, "recommendKSongProduct").toString(), JSONUtil.getJSONObject(resultJson, "recommendKSongProduct").toString());
						logDebug("isBannerChange=" + isBannerChanged);
						logDebug("isAccompanimentChange=" + isAccompanimentChange);
						logDebug("isProductChange=" + isProductChange);
						logDebug("compare end");
					} catch (Exception e) {
						e.printStackTrace();
						logDebug("compare error");
					}
					if (handler != null) {
						// Final copies are needed because the three flags are reassigned above,
						// and the anonymous Runnable can only capture final or effectively final
						// locals.
						final boolean tmpIsBannerChanged = isBannerChanged;
						final boolean tmpIsAccompanimentChange = isAccompanimentChange;
						final boolean tmpIsProductChange = isProductChange;
						handler.post(new Runnable() {
							@Override
							public void run() {
								renderData(model, tmpIsBannerChanged, tmpIsAccompanimentChange, tmpIsProductChange);
							}
						});
					}

				}

			}.start();

		} else {
			renderData(model, true, true, true);
		}

	}

	/**
	 * Each call installs a new grid adapter, while an empty list keeps the previous one. The click
	 * listener captures this same list, so a click position indexes the songs the adapter was
	 * built from. Opening the detail and logging the click are in separate try blocks, so a
	 * failure in one still lets the other run.
	 */
	private void showProducts(final List<KSong> songs) {
		if (songs == null) {
			return;
		}
		try {
			if (songs.size() > 0) {
				productGrid.setAdapter(new KSongProductAdapter(context, songs));
				productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						try {
							openSongDetail(songs.get(position));
						} catch (Exception e) {
							Log.d("tag", e.getMessage());
						}
						try {
							//推荐作品打点
							CountlyAgent.onEvent(getActivity(), "page", position + "_" + songs.get(position).kSongName);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Clears the row and adds one Ctrl_KSong per entry, passing its index. A null or empty list
     * keeps whatever rows are already shown.
     */
    private void showAccompaniments(List<Accompaniment> accompaniments) {
        if (accompaniments == null) {
            return;
        }
        try {
            if (accompaniments.size() > 0) {
                singingLayout.removeAllViews();
                for (int i = 0; i < accompaniments.size(); i++) {
                    Ctrl_KSong song = new Ctrl_KSong(context);
                    song.SetData(accompaniments.get(i),i);
                    singingLayout.addView(song);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With readCacheFile true, the cached command is read from file; otherwise the network request
     * is sent. The cache path never touches loading, so a refresh can start while a cache read is
     * still pending.
     */
    private void loadData(boolean readCacheFile) {
        try {
            if (readCacheFile) {
                CmdFileCacheUtil.loadCmdCache(context, CmdGetGateModuleKsong.class, new CmdFileCacheUtil.CmdFileCacheCallBack<CmdGetGateModuleKsong>() {

                    @Override
                    public void onError() {
                        // The refresh view replaces the spinner only when the cache read fails,
                        // the network hasn't answered and the device is offline. When online, the
                        // pending network request is left to update the screen.
                        if (!networkResponded && !NetworkUtil.isNetworkConnectivity(context)) {
							progressView.setVisibility(View.GONE);
							refreshLayout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onSuccess(CmdGetGateModuleKsong model, JSONObject cacheJson) {
						//缓存读取到的内容在网络请求的结果之后回调，就不做展示
						if (networkResponded) {
							return;
						}

						// Passing null renders every section immediately. The raw cache JSON is
						// stored afterwards so the network response can be diffed against it.
						checkCacheChange(model, null);
						cachedJson = cacheJson;
					}
				}, new CmdFileCacheUtil.CmdCreator<CmdGetGateModuleKsong>() {

					@Override
					public CmdGetGateModuleKsong createCmd(JSONObject json) {
						CmdGetGateModuleKsong model = new CmdGetGateModuleKsong();
						model.response.fromJSON(json);
						return model;
					}
				});
			} else {
				loading = true;
				final CmdGetGateModuleKsong cmd = new CmdGetGateModuleKsong();
				// These ids ask for the same three sections whose JSON keys checkCacheChange
				// compares.
				cmd.request.ids = "banner_3,recommendKSongProduct_6,accompaniment_5";

				Log.d("getData", "==");
				NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
					@Override
					public void networkEnd(Object response) {
						Log.d("getData", "==2");
						if (response instanceof CmdGetGateModuleKsong) {
							try {
								// Set before anything else, so a cache read that finishes after
								// this point is ignored.
								networkResponded = true;

								CmdGetGateModuleKsong requestModel = (CmdGetGateModuleKsong) response;
								Log.d("getData", "==" + (requestModel.response.accompaniment.data == null ? 0 : requestModel.response.accompaniment.data.size()) + "==" +
											(requestModel.response.recommendKSongProduct.data == null ? 0 : requestModel.response.recommendKSongProduct.data.size()) + "==" +
											(requestModel.response.bannerList == null ? 0 : requestModel.response.bannerList.size()));

								// Diffs against the cache that was rendered, if any. cachedJson is
								// then cleared so a later refresh renders in full, and the new
								// JSON is written as the content of the next cache read.
								checkCacheChange(requestModel, cachedJson);
								cachedJson = null;
								CmdFileCacheUtil.cacheCmd(CmdGetGateModuleKsong.class, requestModel.response.jsobject);
								loading = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void networkError(Object args, String command, String errorHint) {
						super.networkError(args, command, errorHint);
						Log.d("getData", "networkError");
						loading = false;
						// The refresh view is shown only while the spinner is still up, which
						// means before anything has been rendered. After a render, the old content
						// stays on screen.
						if (progressView.getVisibility() == View.VISIBLE) {
							progressView.setVisibility(View.GONE);
							refreshLayout.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the old carousel first. For a non-empty list, it then builds a fresh Ctrl_Myad and
	 * starts auto-scroll only if the fragment is resumed, which matches what onResume and onPause
	 * do afterwards. A null or empty list hides the banner layout instead.
	 */
	private void showBanner(final List<Banner> banners) {
		try {
            if (bannerAd != null) {
                bannerAd.setAutoScroll(false);
            }
            if (banners != null && banners.size() > 0) {
                bannerLayout.setVisibility(View.VISIBLE);
                bannerLayout.removeAllViews();
                bannerAd = new Ctrl_Myad(context, banners, "200_banner", true);
                bannerLayout.addView(bannerAd);
				if (isResumed()) {
					bannerAd.setAutoScroll(true);
				} else {
					bannerAd.setAutoScroll(false);
				}
			} else {
				bannerLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	private void logDebug(String msg) {
		Log.d(tag, tag + " >>> " + msg);
	}

	/**
	 * Dispatches by view id. Each tab opens its screen first and then logs its tab event in a
	 * separate try, so a logging failure can't block navigation. The search bar's event is logged
	 * inside openSearch, once access is allowed.
	 */
	@Override
	public void onClick(View view) {
		int i = view.getId();
		if (i == R.id.ksong_singer_tv) {
			openSingerSearch();
			try {
				//K歌模块Tab页的打点（歌手）
				CountlyAgent.onEvent(getActivity(), "activity_k_tab", "1_歌手");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (i == R.id.ksong_productlist_tv) {
			openProductRanking();
			try {
				//K歌模块Tab页的打点（K歌榜）
				CountlyAgent.onEvent(getActivity(), "activity_k_tab", "2_K歌榜");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (i == R.id.ksong_track_tv) {
			openAccompanyList();
			try {
				//K歌模块Tab页的打点（已点伴奏）
				CountlyAgent.onEvent(getActivity(), "activity_k_tab", "3_已点伴奏");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (i == R.id.ksong_myksong_tv) {
			openMyKSong();
			try {
				//K歌模块Tab页的打点（我的）
				CountlyAgent.onEvent(getActivity(), "activity_k_tab", "4_我的");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (i == R.id.ksong_search_ll) {
			openSearch();
		}
	}

	/**
	 * The detail screen opens only from the allow-access callback of checkAllowNetworkConnect. If
	 * that callback never fires, nothing opens.
	 */
	private void openSongDetail(final KSong song) {
		NetworkUtil.checkAllowNetworkConnect(context, null, new com.telmerex.net.util.NetworkUtil.OnAllowAccessCallback() {
			@Override
			public void onAllowAccess() {
				ActivityFunctionManager.showKSongDetailsActivity(context, song, false);
			}
		});

	}

	/**
	 * Product ranking and singer search show a toast and stop when offline, before the access
	 * check. The other openers go straight to the access check.
	 */
	private void openProductRanking() {
		if (!NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "请检查网络连接");
			return;
		}
		NetworkUtil.checkAllowNetworkConnect(context, null, new com.telmerex.net.util.NetworkUtil.OnAllowAccessCallback() {
			@Override
			public void onAllowAccess() {
				KSongProductRankingFragment fragment = new KSongProductRankingFragment();
				FullActivity.startFullActivity(context, fragment);
			}
		});

	}

	private void openAccompanyList() {
		NetworkUtil.checkAllowNetworkConnect(context, null, new com.telmerex.net.util.NetworkUtil.OnAllowAccessCallback() {
			@Override
			public void onAllowAccess() {
				KSongAccompanyFragment fragment = new KSongAccompanyFragment();
				FullActivity.startFullActivity(context, fragment);
			}
		});
	}

	/**
	 * A user counts as logged in only with a non-null, positive loginAccountId. Otherwise the
	 * login screen opens instead of the personal K-song page.
	 */
	private void openMyKSong() {
		NetworkUtil.checkAllowNetworkConnect(context, null, new com.telmerex.net.util.NetworkUtil.OnAllowAccessCallback() {
			@Override
			public void onAllowAccess() {
				UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
				if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
					KSongMineFragment fragment = new KSongMineFragment();
					FullActivity.startFullActivity(context, fragment);
				} else {
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});
	}

	private void openSingerSearch() {
		if (!NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "请检查网络连接");
			return;
		}
		NetworkUtil.checkAllowNetworkConnect(context, null, new com.telmerex.net.util.NetworkUtil.OnAllowAccessCallback() {
			@Override
			public void onAllowAccess() {
				SearchSingerFragment fragment = new SearchSingerFragment();
				fragment.setFromFid(1);
				FullActivity.startFullActivity(context, fragment);
			}
		});
	}

	private void openRecommendAccompany() {
		NetworkUtil.checkAllowNetworkConnect(context, null, new com.telmerex.net.util.NetworkUtil.OnAllowAccessCallback() {
			@Override
			public void onAllowAccess() {
				KSongRecommendAccompanyFragment fragment = new KSongRecommendAccompanyFragment();
				FullActivity.startFullActivity(context, fragment);
			}
		});
	}

	private void openSearch() {
        NetworkUtil.checkAllowNetworkConnect(context, null, new com.telmerex.net.util.NetworkUtil.OnAllowAccessCallback() {
            @Override
            public void onAllowAccess() {
                CountlyAgent.onEvent(context, "activity_search_top", "K歌");
                KSongSearchResultFragment fragment = new KSongSearchResultFragment();
                FullActivity.startFullActivity(context, fragment);
            }
        });
    }

    /**
     * Set by onThemeUpdate and cleared by refreshThemeStyle. A theme change that arrives while
     * paused is applied on the next onResume, and only once.
     */
    private boolean themeChanged;

    /**
     * Restyles at once when resumed; otherwise the flag defers the work to onResume.
     */
    @Override
    public void onThemeUpdate() {
        themeChanged = true;
        if (isResumed()) {
            refreshThemeStyle();
        }
        com.telmerex.net.Log.debug("HomeMainRvFragment onThemeUpdate");
    }

    /**
     * Restarts banner auto-scroll to pair with onPause. showBanner relies on the same pairing for
     * banners built while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (bannerAd != null) {
            bannerAd.setAutoScroll(true);
        }

        // 刷新皮肤
        refreshThemeStyle();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (bannerAd != null) {
            bannerAd.setAutoScroll(false);
        }
    }

    /**
     * 刷新皮肤
     */
    private void refreshThemeStyle() {
        try {
            if (themeChanged) {
                themeChanged = false;
				ITingStyleUtil.setSuperposedSearchLayoutStyle(context, searchLayout);
				ITingStyleUtil.setThemeColorTextViewStyle(context, singingTitle);
				ITingStyleUtil.setThemeColorTextViewStyle(context, recommendTitle);

            }
        } catch (Exception e) {
            IMLog.printStackTrace(e);
        }
    }

    /**
     * Removing all callbacks and messages cancels whatever is still queued: the delayed loads, the
     * record cleanup and any renders already posted by the comparison thread.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.getInstance().detach(this);
        if (null != handler){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shows the search bar again when the parent's app bar reappears, but only if the bar is not
     * already visible.
     */
    @Override
    public void onAppBarShow() {
        if (searchLayout != null && searchLayout.getVisibility() != View.VISIBLE)
            searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Binds KSong items to the recommended-works grid and recycles rows through ViewHolder tags.
     * itemWidth is a third of the screen width (for example, 1080 gives 360) and is passed as both
     * width and height when loading each cover.
     */
    class KSongProductAdapter extends BaseAdapter {

        List<KSong> songs = new ArrayList<>();
        int itemWidth = 0;

        public KSongProductAdapter(Context mContext, List<KSong> songs) {
            this.songs = songs;
            itemWidth = ViewUtil.getScreenWidth(mContext) / 3;
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int i) {
            return songs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A row is inflated only when none is recycled. Its holder is stored as the tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ksong_recommend_accompany_item, null);
                viewHolder = new ViewHolder();
                bindViews(convertView, viewHolder);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            KSong song = songs.get(i);
            ImageLoaderUtils.load(KSongMainFragment.this, viewHolder.picView, song.pic, itemWidth, itemWidth);
            viewHolder.titleView.setText(song.kSongName);
            viewHolder.userNameView.setText(song.nickName);
            ImageLoaderUtils.load(KSongMainFragment.this, viewHolder.userImgView, song.headImg);

            // listenCount is cast to int before formatting. A count of zero or less hides the
            // label.
            int playTimes = (int) song.listenCount;
            if (playTimes > 0) {
                // Counts above 10000 are shown in units of 万, rounded down.
                // For example, 25000 gives "2万", and 10001 gives "1万". Exactly 10000 is
                // shown as the plain number.
                if (playTimes > 10000) {
                    int times = (playTimes / 10000);
                    viewHolder.playTimesView.setText(times + "万");
                } else {
                    viewHolder.playTimesView.setText(playTimes + "");
                }
                viewHolder.playTimesView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playTimesView.setVisibility(View.GONE);
            }

            return convertView;
        }

        void bindViews(View rootView, ViewHolder viewHolder) {
            viewHolder.picView = (IMSimpleDraweeView) rootView.findViewById(R.id.recommend_item_pic);
            viewHolder.titleView = (TextView) rootView.findViewById(R.id.recommend_item_title);
            viewHolder.userImgView = (IMSimpleDraweeView) rootView.findViewById(R.id.recommend_item_userImg);
            viewHolder.userNameView = (TextView) rootView.findViewById(R.id.recommend_item_userName);
            viewHolder.playTimesView = (TextView) rootView.findViewById(R.id.recommend_item_play_times);
        }

        class ViewHolder {
            IMSimpleDraweeView picView;
            TextView titleView;
            IMSimpleDraweeView userImgView;
            TextView userNameView;
            TextView playTimesView;
        }
    }
}
