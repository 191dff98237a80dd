/*
 * Runs the Ximalaya album block of the music library page on top of MrlRadioBaseController. A
 * subtitle tap and an album tap pass through the same chain of callbacks:
 * checkAllowNetworkConnect, then checkAllowUnicomFlowUserConnect, then initXimalayaSDKIfNoInit.
 * Each step starts the next only from its success callback. The subtitle tap ends by opening
 * XimalayaMainFragment; an album tap ends by opening XimalayaPlayListFragment with that album's
 * details. Both paths cast mContext to IMusicMainActivity to add the fragment, so the controller
 * must be created with that activity.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.ximalaya.ITingXimalayaConfig;
import com.telmerex.imusic.ximalaya.XimalayaMainFragment;
import com.telmerex.imusic.ximalaya.XimalayaPlayListFragment;
import com.telmerex.iting.musiclib.model.XimalayaAlbum;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MrlXimalayaController extends MrlRadioBaseController<XimalayaAlbum> {

    /**
     * Robust patch hook: when PatchProxy.isSupport reports a patch for a method's number, that
     * method and the nested callbacks forward to accessDispatch and skip their own bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public MrlXimalayaController(Context context) {
        super(context);
    }

    @Override
    public int getMaxItemCount() {
        return 6;
    }

    @Override
    public int getItemType() {
        return 5;
    }

    @Override
    public void onSubTitleClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14521, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14521, new Class[0], Void.TYPE);
            return;
        }
        // Name shown by the network checks; when getTitle is empty, the fixed module label is used
        // instead.
        final String moduleName = TextUtils.isEmpty(getTitle()) ? "该模块" : getTitle();
        // The checks come from the fully qualified globalLibrary NetworkUtil, while the callback
        // type is the imported net.util NetworkUtil. The next step runs only from onAllowAccess.
        com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(mContext, moduleName, new NetworkUtil.OnAllowAccessCallback() {
            @Override
            public void onAllowAccess() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14517, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14517, new Class[0], Void.TYPE);
                } else {
                    // Second gate, reached only after the first allows access, with the same
                    // module name.
                    com.telmerex.globalLibrary.util.NetworkUtil.checkAllowUnicomFlowUserConnect(mContext, moduleName, new NetworkUtil.OnAllowAccessCallback() {
                        @Override
                        public void onAllowAccess() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14516, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14516, new Class[0], Void.TYPE);
                                return;
                            }
                            // The fragment is added only from onXimalayaInitSuccess;
                            // onXimalayaInitFail has an empty body.
                            ITingXimalayaConfig.initXimalayaSDKIfNoInit(mContext, new ITingXimalayaConfig.OnXimalayaInitStateCallBack() {
                                @Override
                                public void onXimalayaInitSuccess() {
                                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14515, new Class[0], Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14515, new Class[0], Void.TYPE);
                                    } else {
                                        // The cast throws ClassCastException if mContext is not an
                                        // IMusicMainActivity.
                                        XimalayaMainFragment fragment = new XimalayaMainFragment();
                                        ((IMusicMainActivity) mContext).addFragment(fragment);
                                        CountlyAgent.onEvent(mContext, "page_sound_more");
                                    }
                                }

                                @Override
                                public void onXimalayaInitFail() {

                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPlayIconClick(int posInList, Object item) {

    }

    @Override
    public void onItemClick(final int posInList, Object item) {
        if (PatchProxy.isSupport(new Object[]{new Integer(posInList), item}, this, changeQuickRedirect, false, 14522, new Class[]{Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(posInList), item}, this, changeQuickRedirect, false, 14522, new Class[]{Integer.TYPE, Object.class}, Void.TYPE);
            return;
        }
        // The base class hands the item over as Object; anything other than a XimalayaAlbum is
        // ignored.
        if (!(item instanceof XimalayaAlbum)) {
            return;
        }
        // Final so the nested callbacks, which run later, can still read the tapped album.
        final XimalayaAlbum xiMaLaYaItemInfo = (XimalayaAlbum) item;
        final String moduleName = TextUtils.isEmpty(getTitle()) ? "该模块" : getTitle();
        com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(mContext, moduleName, new NetworkUtil.OnAllowAccessCallback() {
            @Override
            public void onAllowAccess() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14520, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14520, new Class[0], Void.TYPE);
                } else {
                    com.telmerex.globalLibrary.util.NetworkUtil.checkAllowUnicomFlowUserConnect(mContext, moduleName, new NetworkUtil.OnAllowAccessCallback() {
                        @Override
                        public void onAllowAccess() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14519, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14519, new Class[0], Void.TYPE);
                                return;
                            }
                            ITingXimalayaConfig.initXimalayaSDKIfNoInit(mContext, new ITingXimalayaConfig.OnXimalayaInitStateCallBack() {
                                @Override
                                public void onXimalayaInitSuccess() {
                                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14518, new Class[0], Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14518, new Class[0], Void.TYPE);
                                        return;
                                    }
                                    try {
                                        // A static flag on MusicPlayManager, set to true and never
                                        // reset here; the log line is written only on the switch
                                        // from false.
                                        if (!MusicPlayManager.XIMALAYA_INIT_XMPLAYER) {
                                            MusicPlayManager.XIMALAYA_INIT_XMPLAYER = true;
                                            Log.e("XmPlayerControl", "XimalayaMainFragment XmPlayerManager init is ok");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Connectivity is checked again after the gates. When offline,
                                    // a toast is shown and no fragment is opened.
                                    if (!NetworkUtil.isNetworkConnectivity(mContext)) {
                                        AppUtils.showToast(mContext, "请检查网络连接");
                                    } else {
                                        BaseFragment fragment = new XimalayaPlayListFragment();
                                        Bundle args = new Bundle();
                                        args.putLong("albumId", xiMaLaYaItemInfo.albumId);
                                        args.putString("albumTitle", xiMaLaYaItemInfo.albumTitle);
                                        args.putString("albumTags", xiMaLaYaItemInfo.albumTags);
                                        args.putString("albumCoverUrl", xiMaLaYaItemInfo.albumCoverUrl);
                                        // isVip is an int; only 1 maps to true, and any other
                                        // value maps to false.
                                        args.putBoolean("isVip", xiMaLaYaItemInfo.isVip == 1 ? true : false);
                                        // Tells the playlist fragment it was opened from the
                                        // recommendation page.
                                        args.putBoolean("isFromMusicRecommend", true);
                                        fragment.setArguments(args);
                                        ((IMusicMainActivity) mContext).addFragment(fragment);
                                        // The label uses a one-based position, unlike the
                                        // zero-based one in the song block; posInList 0 with title
                                        // X sends 1_X.
                                        CountlyAgent.onEvent(mContext, "page_sound_re", ((posInList + 1) + "_" + xiMaLaYaItemInfo.albumTitle));
                                    }
                                }

                                @Override
                                public void onXimalayaInitFail() {

                                }
                            });
                        }
                    });
                }
            }
        });

    }

    @Override
    public void configPadding(LinearLayout llCommonRootLayout) {
        if (PatchProxy.isSupport(new Object[]{llCommonRootLayout}, this, changeQuickRedirect, false, 14523, new Class[]{LinearLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{llCommonRootLayout}, this, changeQuickRedirect, false, 14523, new Class[]{LinearLayout.class}, Void.TYPE);
            return;
        }
        // Left and right padding come from the shared mrl_left_right_padding dimension; top is 0
        // and bottom is 4dp converted to pixels.
        llCommonRootLayout.setPadding(
                ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding),
                0,
                ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding),
                ViewUtil.dip2px(mContext, 4)
        );
    }
}
