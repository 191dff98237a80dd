/*
 * Shows the user's listening history as a song list with a header that offers shuffle play and
 * batch editing. onCreateView builds the views and asks ListenHistoryService for the history,
 * which arrives through loadHandler; the handler fills historyList and switches between the list
 * and the empty view. Registered listeners keep the list current: a play-model change records a
 * history entry, and a history change reloads the list while the page is visible. Tapping a row
 * plays from that song, the row menu deletes one entry, and delHistoryAll clears everything after
 * a confirmation dialog. Every method first asks PatchProxy whether a replacement implementation
 * handles the call.
 */
package com.telmerex.imusic.controller.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.UpdateCountEvent;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.util.FileUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: ListenHistoryFragment
 * @Description: 听歌历史列表
 */
public class ListenHistoryFragment extends BaseSkinFragment implements View.OnClickListener {
    /**
     * Read by every PatchProxy.proxy call in this class; while it is null the call reports
     * isSupported as false, and the normal method body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private ImageView editButton;
    private ListView listView;
    private TextView randomText;
    private TextView countText;
    private TextView historyText;
    private View emptyView;
    private View listLayout;
    private MusicListAdapter adapter;
    /**
     * Mirrors the last setUserVisibleHint value. historyChangeListener reloads only while this is
     * true, and playModelListener also checks it.
     */
    private boolean visibleToUser;
    /**
     * The single working list behind the adapter. It is filled by loadHandler and mutated by row
     * clicks and deletions, and each change is followed by notifyDataSetChanged so the ListView
     * stays in step.
     */
    private List<PlayModel> historyList = new ArrayList<PlayModel>();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // If PatchProxy reports the call as supported, its result is returned as the view and none
        // of the setup below runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, bundle}, this, changeQuickRedirect, false, 9428, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        } else {
            context = getActivity();
            // Registered before inflation so UpdateCountEvent can reach onEventMainThread;
            // onDestroyView unregisters it.
            EventBus.getDefault().register(this);
            try {
                rootView = inflater.inflate(R.layout.local_music_song, null);
                // initViews must run before loadHistory, because loadHandler writes to emptyView,
                // listLayout, adapter and countText when the result message arrives.
                initViews();
                loadHistory();
                // Both listeners added here are removed again in onDestroyView, so the services
                // stop calling into a fragment whose view is gone.
                ListenHistoryService.getInstance(context).setOnListenHistoryChangeListener(historyChangeListener);
                MusicPlayManager.getInstance(context).addPlayModelChangeListener(playModelListener);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure during inflation or setup is logged, and null is returned as the
                // fragment's view.
                return null;
            }
            return rootView;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!PatchProxy.proxy(new Object[] {new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9429, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            super.setUserVisibleHint(isVisibleToUser);
            // Recorded before the adapter check because this can be called before onCreateView,
            // while adapter is still null.
            this.visibleToUser = isVisibleToUser;
            if (isVisibleToUser) {
                try {
                    if (adapter != null) {
                        // Re-binds the rows each time the page becomes visible, so changes made
                        // while it was hidden show up.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9430, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
            // The count can change while the fragment is paused, so it is re-read from historyList
            // on every resume.
            updateCount();
        }
    }

    public void updateCount() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9431, new Class[0], Void.TYPE).isSupported) {
            // countText is only assigned in createHeaderView, so calls made before the view exists
            // do nothing. Example: 12 entries display as "(12首)".
            if (countText != null) {
                countText.setText("(" + historyList.size() + "首)");
            }
        }
    }

    private void initViews() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9432, new Class[0], Void.TYPE).isSupported) {
            if (rootView != null) {
                historyText = (TextView) rootView.findViewById(R.id.listener_history_text);
                // Kept hidden until updateHeaderVisibility decides otherwise from the loaded
                // entries.
                historyText.setVisibility(View.GONE);
                emptyView = rootView.findViewById(R.id.home_song_nothing);
                listLayout = rootView.findViewById(R.id.home_song_listview_layout);
                listView = (ListView) rootView.findViewById(R.id.local_song_listview);
                // Color 0 is fully transparent, so a pressed row shows no selector highlight.
                listView.setSelector(new ColorDrawable(0));
                rootView.findViewById(R.id.pinyin_nav).setVisibility(View.GONE);
                adapter = new MusicListAdapter(getActivity());
                // The header is added before setAdapter, as older ListView versions require. It
                // occupies position 0, which is why itemClickListener ignores position 0 and
                // subtracts one from every other position.
                listView.addHeaderView(createHeaderView(), null, true);
                listView.setHeaderDividersEnabled(true);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(itemClickListener);
                adapter.setOnMenuListener(menuListener);
            }
        }
    }

    private View createHeaderView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9433, new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        } else {
            View view = null;

            try {
                // The header views and their click listeners are set up inside this try. If any
                // step throws, the error is logged and whatever view was built so far is returned,
                // or null if inflation failed.
                view = LayoutInflater.from(context).inflate(R.layout.local_music_item_head, null);
                randomText = (TextView) view.findViewById(R.id.random_textview);
                countText = (TextView) view.findViewById(R.id.local_music_count);
                editButton = (ImageView) view.findViewById(R.id.edit);
                Drawable img = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
                // SRC_ATOP recolors the opaque pixels of the play icon with the theme's primary
                // color and keeps its shape.
                img.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
                // setCompoundDrawables draws a drawable at its current bounds, so the bounds must
                // be set to its size first or the icon will not appear.
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                randomText.setCompoundDrawables(img, null, null, null);
                randomText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
                editButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                editButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
                randomText.setOnClickListener(this);
                editButton.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    public void onClick(View v) {
        if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9434, new Class[]{View.class}, Void.TYPE).isSupported) {
            // With an empty list, any tap on the header buttons only shows a warning toast.
            if (historyList.size() < 1) {
                AppUtils.showToastWarn(context, "无数据");
            } else if (v.getId() == R.id.random_textview) {
                AppUtils.setLastPlayer(context, 100);
                // A new ArrayList is handed to the player, so later edits to historyList do not
                // change the list being played.
                List<PlayModel> temp = new ArrayList<PlayModel>();
                if (historyList != null && historyList.size() > 0) {
                    temp.addAll(historyList);
                }
                MusicPlayManager.getInstance(context).playRandom(temp);
                CountlyAgent.onEvent(context, "activity_played_songs_playall");
            } else if (v.getId() == R.id.edit) {
                openEditFragment();
                CountlyAgent.onEvent(context, "activity_played_songs_batch");
            }
        }
    }

    //编辑听歌历史
    private void openEditFragment() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9435, new Class[0], Void.TYPE).isSupported) {
            try {
                MusicEditFragment fragment = new MusicEditFragment();
                // The editor receives the live historyList itself, not a copy.
                fragment.setData(historyList, 1);
                ((BaseActivity) context).addFragment(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadHistory() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9436, new Class[0], Void.TYPE).isSupported) {
            // The call returns without the data; the result is delivered later to loadHandler.
            ListenHistoryService.getInstance(context).getAllListenHistory2PlayModel(loadHandler);
        }
    }

    private void updateHeaderVisibility() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9437, new Class[0], Void.TYPE).isSupported) {
            // An empty list returns early and leaves historyText as it was; initViews hides it at
            // creation.
            if (historyList.size() < 1) {
                return;
            }
            // Entries with a non-zero musicType count as available. For musicType 0 entries, the
            // matching file must exist in the music cache directory.
            boolean isPart = false;
            Iterator<PlayModel> iterator = historyList.iterator();

            while (iterator.hasNext()) {
                PlayModel playModel = iterator.next();
                if (playModel.musicType != 0) {
                    isPart = true;
                } else {
                    String filePath = FileUtils.getMusicCachePath(context);
                    filePath = FileUtils.getMusicCachePath(playModel, filePath);
                    isPart = FileUtil.fileExists(filePath);
                    if (!isPart) {
                        // The loop stops at the first musicType 0 entry with no cached file and
                        // leaves isPart false. If it finishes, isPart holds the last entry's
                        // result, which is true. So historyText is shown only when every musicType
                        // 0 entry has its cached file.
                        break;
                    }
                }
            }

            if (isPart) {
                historyText.setVisibility(View.VISIBLE);
            } else {
                historyText.setVisibility(View.GONE);
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!PatchProxy.proxy(new Object[] {parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 9444, new Class[] {AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                // Position 0 is the header row, so list index is position - 1.
                if (position != 0) {
                    try {
                        if (historyList != null && position - 1 >= 0 && position - 1 < historyList.size()) {
                            PlayModel playModel = historyList.get(position - 1);
                            Umeng.position = position - 1;
                            playModel.isPlaying = true;
                            // Moves the tapped song to the front. Example: position 3 means index
                            // 2; inserting it at 0 shifts the original to index 3, and
                            // remove(position) deletes that index. The list then starts with the
                            // tapped song, and the other entries keep their order.
                            historyList.add(0, playModel);
                            historyList.remove(position);
                            List<PlayModel> temp = new ArrayList<PlayModel>();
                            if(historyList != null && historyList.size() > 0) {
                                temp.addAll(historyList);
                            }
                            // Plays a snapshot of the reordered list, with the tapped song first.
                            MusicPlayManager.getInstance(getActivity()).play(temp);
                            AppUtils.setLastPlayer(context, 100);
                            adapter.notifyDataSetChanged();
                            try {
                                // Analytics failures are caught separately, so they cannot undo
                                // the playback that has already started.
                                CountlyAgent.onEvent(getActivity(), "activity_source_online", playModel.resID + "_我的收藏_" + position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    };

    /**
     * Built with the default Handler constructor, so messages run on the looper of the thread that
     * created the fragment. That is also the thread the views belong to.
     */
    private Handler loadHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;
        public void handleMessage(Message msg) {
            if (!PatchProxy.proxy(new Object[] {msg}, this, changeQuickRedirect, false, 9445, new Class[] {Message.class}, Void.TYPE).isSupported) {
                try {
                    // msg.obj is expected to be a List of PlayModel. A wrong type throws
                    // ClassCastException, which the catch below only logs.
                    List<PlayModel> ps = (List<PlayModel>) msg.obj;
                    // Cleared before the size check, so an empty or null result also empties the
                    // list before the empty view is shown.
                    historyList.clear();
                    if (ps != null && ps.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        historyList.addAll(ps);
                        adapter.setData(historyList);
                        adapter.notifyDataSetChanged();
                        countText.setText("(" + historyList.size() + "首)");
                        // Runs after historyList is filled, because it reads the freshly loaded
                        // entries.
                        updateHeaderVisibility();
                    } else {
                        listLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                super.handleMessage(msg);
            }
        }
    };

    MusicPlayManager.PlayModelChangeListener playModelListener = new MusicPlayManager.PlayModelChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        public void playModelChange(PlayModel playModel) {
            if (!PatchProxy.proxy(new Object[] {playModel}, this, changeQuickRedirect, false, 9442, new Class[] {PlayModel.class}, Void.TYPE).isSupported) {
                // Passes the changed model to the history service with no result handler. Any
                // resulting history change comes back through historyChangeListener.
                if (playModel != null || visibleToUser) {
                    ListenHistoryService.getInstance(context).syncAddListenHistory(playModel, null);
                }

            }
        }
    };

    ListenHistoryService.OnListenHistoryChangeListener historyChangeListener = new ListenHistoryService.OnListenHistoryChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        public void change() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9443, new Class[0], Void.TYPE).isSupported) {
                // Reloads only while the page is visible. Otherwise the list refreshes the next
                // time loading is triggered.
                if (visibleToUser) {
                    loadHistory();
                }

            }
        }
    };

    MusicListAdapter.OnMenuListener menuListener = new MusicListAdapter.OnMenuListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        public void show(Object data) {
            if (!PatchProxy.proxy(new Object[] {data}, this, changeQuickRedirect, false, 9446, new Class[] {Object.class}, Void.TYPE).isSupported) {
                // Menus are shown only for PlayModel rows; other data is ignored.
                if (data instanceof PlayModel) {
                    MenuItemView itemView = new MenuItemView(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        public MenuAttribute initAttribute() {
                            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9447, new Class[0], MenuAttribute.class);
                            MenuAttribute attribute;
                            if (result.isSupported) {
                                attribute = (MenuAttribute) result.result;
                            } else {
                                MenuAttribute menu = MenuConverter.getMenuAttribute((PlayModel) data);
                                // Forces the delete entry to appear in the menu built for this
                                // song.
                                menu.isShowDel = true;
                                attribute = menu;
                            }

                            return attribute;
                        }

                        public void onDelItem() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9448, new Class[0], Void.TYPE).isSupported) {
                                // The base delete handling runs first, then this entry is removed
                                // from the stored history.
                                super.onDelItem();
                                delHistoryBatch((PlayModel) data);
                            }
                        }
                    };
                    // Sets the shared source tag before the menu opens, so actions taken from the
                    // menu see this page as their source.
                    Umeng.source = "播放历史";
                    itemView.showMenu(false, null);
                }

            }
        }
    };

    public void delHistoryBatch(PlayModel playModel) {
        if (!PatchProxy.proxy(new Object[] {playModel}, this, changeQuickRedirect, false, 9438, new Class[] {PlayModel.class}, Void.TYPE).isSupported) {
            // Results are delivered on the calling thread's looper. This method is reached from
            // the row menu, which runs on the UI thread, so the success callback can update the
            // list directly.
            ListenHistoryService.getInstance(context).delete(playModel, new ServiceResultHandler(Looper.myLooper()) {
                public static ChangeQuickRedirect changeQuickRedirect;
                public void onError(String tag, String errorMsg, Object obj) {
                    if (!PatchProxy.proxy(new Object[] {tag, errorMsg, obj}, this, changeQuickRedirect, false, 9450, new Class[] {String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        AppUtils.showToastWarn(context, errorMsg);
                    }
                }

                public void onStart() {
                }

                public void onSuccessed(String tag, String msg, Object obj) {
                    if (!PatchProxy.proxy(new Object[] {tag, msg, obj}, this, changeQuickRedirect, false, 9449, new Class[] {String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        // Removes the entry from the in-memory list only after the service reports
                        // success, and then refreshes the rows and the count.
                        historyList.remove(playModel);
                        adapter.notifyDataSetChanged();
                        countText.setText("(" + historyList.size() + "首)");
                        AppUtils.showToast(context, msg);
                    }
                }
            });
        }
    }

    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9440, new Class[0], Void.TYPE).isSupported) {
            super.onDestroyView();
            // Each call here removes a listener or subscription added in onCreateView.
            ListenHistoryService.getInstance(context).removeListenHistoryChangeListener(historyChangeListener);
            MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelListener);
            EventBus.getDefault().unregister(this);
        }
    }

    public void delHistoryAll() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9439, new Class[0], Void.TYPE).isSupported) {
            // Does nothing but show a toast when there is nothing to delete, so the dialog never
            // opens for an empty list.
            if (historyList != null && historyList.size() != 0) {
                View view = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.remove_musicinfo_dialog_checkbox);
                // Reuses a shared removal dialog layout, with its checkbox and checkbox
                // description hidden so only the question is shown.
                checkBox.setVisibility(View.GONE);
                TextView textView = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_content);
                textView.setText("确定需要清空歌曲？");
                textView = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
                textView.setVisibility(View.GONE);
                DialogManager.showDialog(context, "提示", view, "确定", new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    public boolean click(Dialog dialog, View v) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[] {dialog, v}, this, changeQuickRedirect, false, 9451, new Class[] {Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        } else {
                            boolean handled;
                            // The returned string identifies the progress dialog, so both result
                            // callbacks can close it.
                            final String progressDialog = DialogManager.showProgressDialog(context, "正在删除中...", null);
                            // Results are posted to the main looper, so the callbacks can touch
                            // views no matter which thread the service uses.
                            ListenHistoryService.getInstance(context).deleteBatch(historyList, new ServiceResultHandler(Looper.getMainLooper()) {
                                public static ChangeQuickRedirect changeQuickRedirect;
                                public void onError(String tag, String errorMsg, Object obj) {
                                    if (!PatchProxy.proxy(new Object[] {tag, errorMsg, obj}, this, changeQuickRedirect, false, 9453, new Class[] {String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                                        // The progress dialog is closed on failure as well as on
                                        // success, so it never stays on screen after the request
                                        // ends.
                                        if (progressDialog != null) {
                                            DialogManager.closeDialog(progressDialog);
                                        }

                                        AppUtils.showToastWarn(context, errorMsg);
                                    }
                                }

                                public void onStart() {
                                }

                                public void onSuccessed(String tag, String msg, Object obj) {
                                    if (!PatchProxy.proxy(new Object[] {tag, msg, obj}, this, changeQuickRedirect, false, 9452, new Class[] {String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                                        try {
                                            if (progressDialog != null) {
                                                DialogManager.closeDialog(progressDialog);
                                            }

                                            // The local list is cleared only after the service
                                            // confirms the batch delete, and then the empty view
                                            // replaces the list.
                                            historyList.clear();
                                            adapter.notifyDataSetChanged();
                                            listLayout.setVisibility(View.GONE);
                                            emptyView.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            });
                            // Reports the confirm click as handled to DialogManager.
                            handled = true;
                            return handled;
                        }
                    }
                }, "取消", null, null);
            } else {
                AppUtils.showToast(context, "暂无历史记录可删除");
            }
        }
    }

    /**
     * 收到数量更新事件时，刷新歌曲数量显示
     * @param updateCountEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateCountEvent updateCountEvent) {
        if (!PatchProxy.proxy(new Object[]{updateCountEvent}, this, changeQuickRedirect, false, 9441, new Class[]{UpdateCountEvent.class}, Void.TYPE).isSupported) {
            // A null event is ignored; any other event re-reads the count from historyList.
            if (updateCountEvent != null) {
                updateCount();
            }
        }
    }

}
