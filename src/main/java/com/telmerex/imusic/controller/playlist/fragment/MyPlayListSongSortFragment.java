/*
 * Lets the user drag the songs of one of their own playlists into a new order and sends the
 * playlist back with that order when they leave the page. The playlist fields come from the
 * fragment arguments and the songs from setData. createView builds a drag-sort list whose drop
 * listener reorders the adapter and sets orderChanged. Both back paths check that flag and pass
 * the adapter's current list to savePlayList, which rebuilds a PlayList, hands it to
 * PlayListManager and shows the returned message as a toast.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.diy.view.dragsortlistview.DragSortListView;
import com.telmerex.imusic.controller.songForm.SubmitSongFormEvent;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.element.Picture;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的(我创建的)歌单的歌曲排序页面
 */
public class MyPlayListSongSortFragment extends BaseFragment {
    /**
     * Most methods below check this redirect first; when PatchProxy reports the call as supported,
     * the method returns at once (or returns the proxy's result) and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * loadArguments reads the arguments under these keys; the resId value must be a long because
     * it is read with getLong.
     */
    public static final String EXTRA_KEY_RESID = "resId";// 歌单资源id
    public static final String EXTRA_KEY_RES_NAME = "resName";// 歌单资源名称
    public static final String EXTRA_KEY_RES_DESC = "resDesc";// 歌单资源描述
    public static final String EXTRA_KEY_TAGS = "tags";// 歌单资源tags
    public static final String EXTRA_KEY_BIG_IMAGE = "bigImage";  // 歌单资源bigImage

    private DragSortListView listView;
    /**
     * The songs reach the adapter only in initListView, so setData has to be called before the
     * view is created.
     */
    private List<Ring> songs;
    private SongSortAdapter adapter;
    private Context context;
    /**
     * Only the drop listener sets this, and only when an item lands on a different position;
     * nothing here clears it, so once it is true each back action saves while the adapter exists.
     */
    private boolean orderChanged;  // 顺序有没有改变

    // 歌单相关属性数据 暂用于保存
    private long playListId;
    /**
     * savePlayList copies these into the PlayList it builds, so the saved list carries the name,
     * description, tags and cover that were passed in.
     */
    private String playListName;
    private String playListDesc;
    private String playListTags;
    private String playListBigImage;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar bar) {
        if (PatchProxy.proxy(new Object[]{bar}, this, changeQuickRedirect, false, 11932, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        bar.setTitle("调整歌曲排序");
    }

    @Override
    public void backClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11933, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A back action with an unchanged order sends nothing to the manager; the save is started
        // before leaving the page.
        if (orderChanged && orderChanged && adapter != null) {
            // 保存歌单
            savePlayList(adapter.getData());
        }
        super.backClick();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11934, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Applies the same save-on-exit rule as backClick, so leaving with the system back key
        // also keeps the new order.
        if (orderChanged && orderChanged && adapter != null) {
            // 保存歌单
            savePlayList(adapter.getData());
        }
        super.onBackPressed();
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{layoutInflater, container, savedInstanceState}, this, changeQuickRedirect, false, 11935, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (patchProxyResult.isSupported) {
            return (View) patchProxyResult.result;
        }
        // The view is inflated without a parent, so the container's layout params are not applied
        // to the root.
        View v = layoutInflater.inflate(R.layout.my_playlist_song_sort_fragment, null);
        context = getActivity();
        // 读取歌单的属性信息
        loadArguments();
        initListView(v);
        return v;
    }

    public void setData(List<Ring> songs) {
        this.songs = songs;
    }

    /**
     * 读取歌单的属性信息
     */
    private void loadArguments() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11936, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 0 for the id and the empty string for the text fields; a null
            // bundle leaves the id at 0 and the strings at null.
            playListId = bundle.getLong(EXTRA_KEY_RESID);
            playListName = bundle.getString(EXTRA_KEY_RES_NAME, "");
            playListDesc = bundle.getString(EXTRA_KEY_RES_DESC, "");
            playListTags = bundle.getString(EXTRA_KEY_TAGS, "");
            playListBigImage = bundle.getString(EXTRA_KEY_BIG_IMAGE, "");
        }
    }

    private void initListView(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11937, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        listView = (DragSortListView) v.findViewById(R.id.listview);
        // The adapter is filled from songs; its getData result is the list the back handlers pass
        // to savePlayList.
        adapter = new SongSortAdapter(context);
        adapter.setData(songs);
        listView.setAdapter(adapter);
        listView.setFloatBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
        listView.setDragEnabled(true);
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                if (PatchProxy.proxy(new Object[]{from, to}, this, changeQuickRedirect, false, 11939, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported || adapter == null) {
                    return;
                }
                // A drop back onto the starting position leaves orderChanged false, so a drag that
                // ends where it began triggers no save.
                if (from != to) {
                    // 顺序改变了
                    orderChanged = true;
                    adapter.drag(from, to);
                }
            }
        });
        listView.setDragScrollProfile(new DragSortListView.DragScrollProfile() {
            @Override
            public float getSpeed(float w, long t) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(w), new Long(t)}, this, changeQuickRedirect, false, 11940, new Class[]{Float.TYPE, Long.TYPE}, Float.TYPE);
                // Near the edge (w above 0.8) the speed is the item count divided by 0.001, so 20
                // songs give 20000; otherwise the speed grows linearly, so w = 0.5 gives 5.
                if (proxyResult.isSupported) {
                    return ((Float) proxyResult.result).floatValue();
                } else if (w > 0.8f && adapter != null) {
                    // Traverse all views in a millisecond
                    return ((float) adapter.getCount()) / 0.001f;
                } else {
                    return 10.0f * w;
                }
            }
        });
    }

    /**
     * 按当前顺序保存歌单
     */
    private void savePlayList(List<Ring> ringData) {
        // A null list is ignored and nothing is sent; an empty list is still built into a PlayList
        // with no children.
        if (PatchProxy.proxy(new Object[]{ringData}, this, changeQuickRedirect, false, 11938, new Class[]{List.class}, Void.TYPE).isSupported || ringData == null) {
            return;
        }
        // A new PlayList is built rather than a loaded one being reused, so it carries only the
        // fields set here: id, name, description, tags, an optional cover and the songs.
        PlayList playList = new PlayList();
        playList.resId = playListId;
        playList.resName = playListName;
        playList.resDesc = playListDesc;
        playList.tags = playListTags;
        // The cover is added as a single title picture only when a big image was passed in; for an
        // empty value, picture stays unset.
        if (!TextUtils.isEmpty(playListBigImage)) {
            playList.picture = new ArrayList<Picture>();
            Picture pic = new Picture();
            pic.isTitle = true;
            pic.bigImage = playListBigImage;
            playList.picture.add(pic);
        }
        // The songs are copied into a new ResBase list in their current order, and that is the
        // order that gets saved.
        playList.childrens = new ArrayList<ResBase>();
        playList.childrens.addAll(ringData);
        // The handler is bound to the main looper; each callback below shows the manager's message
        // as a toast.
        PlayListManager instance = PlayListManager.getInstacne(context);
        // 保存歌单
        instance.issueMyPlayList(playList, false, false, new PlayListManager.PlayListHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccessed(Object result, String msg) {
                if (PatchProxy.proxy(new Object[]{result, msg}, this, changeQuickRedirect, false, 11941, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppUtils.showToast(context, msg);
                // Only a success posts SubmitSongFormEvent on the default EventBus, so subscribers
                // learn of the update; errors and cancels only show the toast.
                EventBus.getDefault().post(new SubmitSongFormEvent());
            }

            @Override
            public void onError(Object result, String msg) {
                if (PatchProxy.proxy(new Object[]{result, msg}, this, changeQuickRedirect, false, 11942, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppUtils.showToast(context, msg);
            }

            @Override
            public void onCanceled(Object result, String msg) {
                if (PatchProxy.proxy(new Object[]{result, msg}, this, changeQuickRedirect, false, 11943, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppUtils.showToast(context, msg);
            }
        });
    }
}
