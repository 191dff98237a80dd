/*
 * Runs the two-tile hot MV section of the music library page. initView gets item holders from
 * MrlViewFactory and places them in horizontal rows inside the inherited mContainerLayout.
 * onItemUpdate then fills the holder at each index from an MVInfo, and the holders report clicks
 * back here as their OnClickListener. A clicked MV plays from a downloaded file when a matching
 * download record and its file exist; otherwise it plays from a URL picked from the MV's URL
 * lists. In both cases VideoIjkPlayerActivity is started and music playback is paused. Both the
 * subtitle click and this flow rely on mContext being an IMusicMainActivity.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.mv.MVListFragment;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.mv.VideoIjkPlayerActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.iting.musiclib.MrlViewFactory;
import com.telmerex.iting.musiclib.viewholder.MrlHotMVItemViewHolder;
import com.telmerex.net.imusic.element.MVInfo;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.IMProxyUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门 MV -- 控制器
 */
public class MrlHotMVController extends MrlBaseController<MVInfo> implements MrlHotMVItemViewHolder.OnClickListener {

    public static final String TAG = "MrlHotMVController";

    /**
     * The layout code below divides by the literal 2 rather than reading this constant, so
     * changing it alone does not change the grid.
     */
    public static final int COLUMN_COUNT = 2;
    /**
     * Hook read by the Robust hot-patch library; each PatchProxy.isSupport check below uses it to
     * decide whether a loaded patch replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // item 视图容器的所有行容器视图(水平容器)
    private List<LinearLayout> rowLayouts = new ArrayList<LinearLayout>();
    // item 视图容器(垂直容器)
    private List<MrlHotMVItemViewHolder> itemHolders = new ArrayList<MrlHotMVItemViewHolder>();

    public MrlHotMVController(Context mContext) {
        super(mContext);
    }

    @Override
    public void onItemUpdateStart() {

    }

    @Override
    public void onItemUpdate(int itemIndex, MVInfo item) {
        if (PatchProxy.isSupport(new Object[]{new Integer(itemIndex), item}, this, changeQuickRedirect, false, 14463, new Class[]{Integer.TYPE, MVInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(itemIndex), item}, this, changeQuickRedirect, false, 14463, new Class[]{Integer.TYPE, MVInfo.class}, Void.TYPE);
        } else {
            // itemIndex must be a valid index into the itemHolders list built by initView, or get
            // throws IndexOutOfBoundsException.
            itemHolders.get(itemIndex).updateByItem(itemIndex, item);
        }
    }

    @Override
    public void onItemUpdataFinish(int dataCount) {
    }

    @Override
    public int getMaxItemCount() {
        // Caps the section at two MVs, which initView turns into ceil(2 / 2.0) = 1 row.
        return 2;
    }

    @Override
    public void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14464, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14464, new Class[0], Void.TYPE);
            return;
        }
        // Float division lets ceil round a partial row up, e.g. 3 items over 2 columns would give
        // 2 rows; with the current cap it asks for 1 row of 2 columns.
        itemHolders = MrlViewFactory.createHotMVItemHolderList(mContext,
                (int) Math.ceil(getMaxItemCount() / (float) 2), 2, this);
        // This single row layout is the instance every loop pass adds; with getMaxItemCount() at 2
        // the loop runs exactly once.
        LinearLayout rowLayout = MrlViewFactory.createHorizontalContainerLayout(mContext, 2);
        for (int i = 0, k = (int) Math.ceil(getMaxItemCount() / (float) 2); i < k; i++) {
            rowLayouts.add(rowLayout);
            mContainerLayout.addView(rowLayout);
        }
        for (int i = 0, size = itemHolders.size(); i < size; i++) {
            View item = itemHolders.get(i).itemView;
            // Holder i goes to row i / 2, so holders 0 and 1 both land in row 0; a holder whose
            // row index falls past the last row is skipped.
            int rowIndex = i / 2;
            if (rowIndex < 0 || rowIndex >= (int) Math.ceil(getMaxItemCount() / (float) 2)) {
                continue;
            }
            rowLayouts.get(rowIndex).addView(item);
        }
    }

    // 点击箭头
    @Override
    public void onSubTitleClick() {
        // 跳转MV列表
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14465, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14465, new Class[0], Void.TYPE);
            return;
        }
        // The cast on the next line throws ClassCastException unless mContext is an
        // IMusicMainActivity.
        MVListFragment mvListFragment = new MVListFragment();
        ((IMusicMainActivity) mContext).addFragment(mvListFragment);
    }

    // 点击item
    @Override
    public void onItemClick(int position, Object item) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position), item}, this, changeQuickRedirect, false, 14466, new Class[]{Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position), item}, this, changeQuickRedirect, false, 14466, new Class[]{Integer.TYPE, Object.class}, Void.TYPE);
            return;
        }
        // Click items that are not MVInfo are ignored.
        if (item instanceof MVInfo) {
            MVInfo mvInfo = (MVInfo) item;
            // 判断是否已下载
			DefaultDAO downloadDao = new DefaultDAO(mContext);
			// Matches a download record by resID and resType "6". Only the first result is used,
			// and only when its savePath file still exists.
			List<DownloadInfo> downloadInfoList = downloadDao.queryToModel(DownloadInfo.class, true,
					"resID = ? and resType = ?", new String[]{mvInfo.resId + "", "6"}, "");
			// A record whose file has been deleted falls through to online playback.
			if (downloadInfoList != null && downloadInfoList.size() > 0 && FileUtil.fileExists(downloadInfoList.get(0).savePath)) {
				Log.d(TAG, "downloadInfoList" + downloadInfoList.size() + downloadInfoList.get(0).savePath);
				DownloadInfo downloadInfo = downloadInfoList.get(0);
				Intent intent = new Intent(mContext, VideoIjkPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mvName", downloadInfo.musicName);
				bundle.putString("mvSinger", downloadInfo.artist);
                bundle.putLong("resId", downloadInfo.resID);
                bundle.putLong("parentId", downloadInfo.parentId);
				bundle.putString("mvPath", downloadInfo.savePath);
				// Marks this launch as local playback, with the saved file as mvPath and names
				// taken from the download record rather than the MVInfo.
				bundle.putBoolean("localMv", true);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				// Pausing after starting the player keeps the music service and the video from
				// playing at the same time.
				MusicPlayManager.getInstance(mContext).pause();
			} else {
				// 判断网络
				if (!NetworkUtil.isNetworkConnectivity(mContext)) {
					AppUtils.showToast(mContext,"当前无网络,请检查网络连接。");
					return;
				}

				Intent intent = new Intent(mContext, VideoIjkPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mvName", mvInfo.title);
				bundle.putString("mvSinger", mvInfo.singer_name);
                bundle.putLong("resId", mvInfo.resId);
                bundle.putLong("parentId", mvInfo.parentId);
				String playUrl = null;
				String proxyUrl = null;
				// Each URL list gives its second entry when it has two or more, else its first;
				// e.g. a three-entry list yields index 1.
				if(mvInfo.mv_section_url_list!=null&&mvInfo.mv_section_url_list.size()>0){//有分段播放地址取中间段
					if(mvInfo.mv_section_url_list.size()>1){
						proxyUrl = mvInfo.mv_section_url_list.get(1).mv_url;
					}else{
						proxyUrl = mvInfo.mv_section_url_list.get(0).mv_url;
					}
				}
				if(mvInfo.mv_url_list!=null&&mvInfo.mv_url_list.size()>0){
					if(mvInfo.mv_url_list.size()>1){
						playUrl = mvInfo.mv_url_list.get(1).mv_url;
					}else{
						playUrl = mvInfo.mv_url_list.get(0).mv_url;
					}
				}
				// Both URLs empty means the lists were null, empty or held empty URLs, so only a
				// toast is shown.
				if (TextUtils.isEmpty(playUrl) && TextUtils.isEmpty(proxyUrl)) {
					AppUtils.showToast(mContext, "当前MV暂不支持播放");
				} else {
					// The section URL wins only when IMProxyUtil reports no proxy in use.
					// Otherwise the play URL is used. With a proxy on and an empty playUrl, mvPath
					// is left unset.
					if (!IMProxyUtil.getInstance().isUsingProxy() && !TextUtils.isEmpty(proxyUrl)) {
						bundle.putString("mvPath", proxyUrl);
					}else if (!TextUtils.isEmpty(playUrl)){
						bundle.putString("mvPath", playUrl);
					}
                    // type comes from the same mv_url_list entry that playUrl was taken from, and
                    // defaults to 1 when that list is null or empty.
                    if (mvInfo.mv_url_list!=null&&mvInfo.mv_url_list.size()>0) {
                        if(mvInfo.mv_url_list.size()>1){
                            bundle.putInt("type", mvInfo.mv_url_list.get(1).type);
                        }else{
                            bundle.putInt("type", mvInfo.mv_url_list.get(0).type);
                        }
                    }else{
                        bundle.putInt("type", 1);
                    }
                    bundle.putString("picUrl", mvInfo.pic_url);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					MusicPlayManager.getInstance(mContext).pause();
				}
			}
        }
    }

    @Override
    public void onPlayIconClick(int position, Object item) {
    }

    @Override
    public void configPadding(LinearLayout containerLayout) {
        if (PatchProxy.isSupport(new Object[]{containerLayout}, this, changeQuickRedirect, false, 14467, new Class[]{LinearLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{containerLayout}, this, changeQuickRedirect, false, 14467, new Class[]{LinearLayout.class}, Void.TYPE);
        } else {
            // Both sides use mrl_left_right_padding, with no top padding and 4dp at the bottom.
            containerLayout.setPadding(ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding), 0,
                    ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding), ViewUtil.dip2px(mContext, 4));
        }
    }
}
