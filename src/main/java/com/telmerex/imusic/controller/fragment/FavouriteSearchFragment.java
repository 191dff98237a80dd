/*
 * Shows the user's favourite songs in a list that filters as the user types and starts playback
 * from a tapped row. createView builds the message handler, asks FavoriteManager for all
 * favourites, and registers play and favourite change listeners; onDestroyView removes those
 * listeners. The manager answers with a FAV_COUNT message to that handler. Typed text becomes a
 * keyword that is posted as a delayed filter message, and the handler copies the matching songs
 * from allFavorites into displayList and switches between the list and an empty view. Most methods
 * first offer the call to PatchProxy and return early when a patch handles it.
 */
package com.telmerex.imusic.controller.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.search.SearchBuild;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.element.Flag;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteSearchFragment extends SearchBuild {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The view returned by createView, taken from the base class's own createView.
     */
    private LinearLayout rootLayout;
    /**
     * Body container handed in by onCreateBodyLayout; its gravity is switched by the filter step
     * depending on whether the list or the empty view is shown.
     */
    private LinearLayout bodyLayout;
    private ListView listView;
    private View emptyView;
    private View listContainer;
    /**
     * Created in onCreateBodyLayout, so it stays null until the body layout exists; the refresh
     * message checks for that.
     */
    private MusicListAdapter listAdapter;
    /**
     * Rows currently shown, in adapter order, so a click position indexes straight into it; each
     * filter pass replaces it with a new list that shares its PlayModel objects with allFavorites.
     */
    private List<PlayModel> displayList = new ArrayList<>();

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 9405, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("搜索我喜欢的歌曲");
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, 9406, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // context is set before anything else uses it, because inflation, the adapter and both
        // managers are all given this.context.
        this.context = getActivity();
        this.rootLayout = (LinearLayout) super.createView(layoutInflater, viewGroup, bundle);
        // The handler must exist before loadFavorites, since it is passed to getAllFavList as the
        // target for the result message.
        initHandler();
        loadFavorites();
        // Both registrations are paired with removals in onDestroyView; a change in play state or
        // in the favourites then reaches this fragment only while its view exists.
        MusicPlayManager.getInstance(this.context).addPlayModelChangeListener(this.playModelListener);
        FavoriteManager.getInstance(this.context).setOnFavouriteChangeListener(this.favoriteChangeListener);
        return this.rootLayout;
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9407, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroyView();
        MusicPlayManager.getInstance(this.context).removePlayModelChangeListener(this.playModelListener);
        FavoriteManager.getInstance(this.context).removeFavoriteChangeListener(this.favoriteChangeListener);
    }

    private void loadFavorites() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9408, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The result arrives later as a FavoriteManager.FAV_COUNT message on this.handler rather
        // than as a return value.
        FavoriteManager.getInstance(this.context).getAllFavList(this.handler);
    }

    /**
     * Any change to the favourites triggers a full reload, which then re-applies the current
     * keyword through the FAV_COUNT case.
     */
    private FavoriteManager.OnFavoriteChangeListener favoriteChangeListener = new FavoriteManager.OnFavoriteChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void change() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9418, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            loadFavorites();
        }
    };
    private MusicPlayManager.PlayModelChangeListener playModelListener = new MusicPlayManager.PlayModelChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void playModelChange(PlayModel playModel) {
            if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 9419, new Class[]{PlayModel.class}, Void.TYPE).isSupported || FavouriteSearchFragment.this.handler == null) {
                return;
            }
            // Message 2 only redraws the existing rows, without re-filtering, so row state such as
            // which song is playing is brought up to date.
            FavouriteSearchFragment.this.handler.sendEmptyMessage(2);
        }
    };

    private Handler handler = null;

    private void initHandler() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9409, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The no-argument Handler binds to the looper of the thread that runs initHandler, so the
        // filtering, the reloads and the adapter updates all run on that thread.
        this.handler = new Handler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(Message message) {
                List songs;
                if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 9423, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.handleMessage(message);
                switch (message.what) {
                    // filterWhat is a final int set to a constant, so it can serve as a case
                    // label. Anything other than a String in obj is ignored.
                    case filterWhat:
                        if (message.obj instanceof String) {
                            String keyword = (String) message.obj;
                            List matches = new ArrayList();
                            if (TextUtils.isEmpty(keyword)) {
                                // An empty keyword shows every favourite, so clearing the search
                                // box restores the full list.
                                matches.addAll(FavouriteSearchFragment.this.allFavorites);
                            } else {
                                int size = FavouriteSearchFragment.this.allFavorites.size();
                                for (int i = 0; i < size; i++) {
                                    if (FavouriteSearchFragment.this.matchesKeyword(FavouriteSearchFragment.this.allFavorites.get(i), keyword)) {
                                        matches.add(FavouriteSearchFragment.this.allFavorites.get(i));
                                    }
                                }
                            }
                            // Visibility is only switched when it differs from the target state,
                            // so repeated filters with the same outcome do not re-layout. The
                            // empty view is centred; the list is centred horizontally only.
                            if (matches.size() == 0) {
                                if (FavouriteSearchFragment.this.emptyView.getVisibility() != View.VISIBLE) {
                                    FavouriteSearchFragment.this.bodyLayout.setGravity(Gravity.CENTER);
                                    FavouriteSearchFragment.this.listContainer.setVisibility(View.GONE);
                                    FavouriteSearchFragment.this.emptyView.setVisibility(View.VISIBLE);
                                }
                            } else if (FavouriteSearchFragment.this.listContainer.getVisibility() != View.VISIBLE) {
                                FavouriteSearchFragment.this.bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                                FavouriteSearchFragment.this.emptyView.setVisibility(View.GONE);
                                FavouriteSearchFragment.this.listContainer.setVisibility(View.VISIBLE);
                            }
                            // The adapter receives the same list object that the click handler
                            // indexes, which keeps a click position and its row in step.
                            FavouriteSearchFragment.this.displayList = matches;
                            FavouriteSearchFragment.this.listAdapter.setData(FavouriteSearchFragment.this.displayList);
                            return;
                        }
                        return;
                    case 2:
                        if (FavouriteSearchFragment.this.listAdapter != null) {
                            FavouriteSearchFragment.this.listAdapter.notifyDataSetChanged();
                            return;
                        }
                        return;
                    // FAV_COUNT carries the result of getAllFavList. The full list is rebuilt from
                    // scratch, and an empty or null result leaves it empty, then the current
                    // keyword is applied again so the visible list stays filtered.
                    case FavoriteManager.FAV_COUNT:
                        FavouriteSearchFragment.this.allFavorites.clear();
                        if (!(message.obj == null || (songs = (List) message.obj) == null || songs.size() <= 0)) {
                            FavouriteSearchFragment.this.allFavorites.addAll(songs);
                        }
                        FavouriteSearchFragment.this.filterByKeyword(FavouriteSearchFragment.this.keyword);
                        return;
                    default:
                        return;
                }
            }
        };
    }

    /**
     * Full favourites list from the last load; it is cleared and refilled on each FAV_COUNT
     * message, and a successful delete removes the song from it.
     */
    private List<PlayModel> allFavorites = new ArrayList<>();
    private final int filterWhat = 1;
    private final int refreshWhat = 2;
    /**
     * Latest search text, starting empty; it is kept so that a reload can filter again with what
     * the user typed.
     */
    private String keyword = "";

    /**
     * Returns true when either the song name or the singer name contains the keyword, as written
     * or lowercased. For example, the keyword "love" matches musicName "Love Story" through "love
     * story". A null model or keyword never matches.
     */
    private boolean matchesKeyword(PlayModel playModel, String keyword) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{playModel, keyword}, this, changeQuickRedirect, false, 9410, new Class[]{PlayModel.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (playModel == null || keyword == null) {
            return false;
        }
        return (playModel.musicName != null && (playModel.musicName.contains(keyword) || playModel.musicName.toLowerCase().contains(keyword))) || (playModel.songerName != null && (playModel.songerName.contains(keyword) || playModel.songerName.toLowerCase().contains(keyword)));
    }

    @Override
    public void onCreateBottomLayout(LinearLayout linearLayout) {
        if (PatchProxy.proxy(new Object[]{linearLayout}, this, changeQuickRedirect, false, 9411, new Class[]{LinearLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        // The bottom bar is hidden because this screen has no extra controls there.
        linearLayout.setVisibility(View.GONE);
        super.onCreateBottomLayout(linearLayout);
    }

    @Override
    public void onCreateSearchBtn(TextView textView) {
        if (PatchProxy.proxy(new Object[]{textView}, this, changeQuickRedirect, false, 9412, new Class[]{TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The search button is hidden because filtering runs on every text change instead of on a
        // button press.
        textView.setVisibility(View.GONE);
        super.onCreateSearchBtn(textView);
    }

    @Override
    public void onCreateBodyLayout(LinearLayout linearLayout) {
        if (PatchProxy.proxy(new Object[]{linearLayout}, this, changeQuickRedirect, false, 9413, new Class[]{LinearLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        this.bodyLayout = linearLayout;
        // Anything already in the body is dropped, leaving exactly two children: the list
        // container and the empty view.
        linearLayout.removeAllViews();
        this.listContainer = LayoutInflater.from(this.context).inflate(R.layout.list_view_just, null);
        linearLayout.addView(this.listContainer);
        addEmptyView(linearLayout);
        this.listView = (ListView) this.listContainer.findViewById(R.id.list_view_just);
        // A fully transparent selector removes the pressed highlight on list rows.
        this.listView.setSelector(new ColorDrawable(0));
        this.listAdapter = new MusicListAdapter(this.context);
        // Both listeners are fields initialised at construction, so they already exist when this
        // runs.
        this.listAdapter.setOnMenuListener(this.menuListener);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setAdapter(this.listAdapter);
    }

    MusicListAdapter.OnMenuListener menuListener = new MusicListAdapter.OnMenuListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void show(Object obj) {
            // Only PlayModel rows get a menu; other objects are ignored.
            if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 9420, new Class[]{Object.class}, Void.TYPE).isSupported || !(obj instanceof PlayModel)) {
                return;
            }
            final PlayModel playModel = (PlayModel) obj;
            // The menu needs an Activity, so nothing is shown once the fragment is detached.
            if (FavouriteSearchFragment.this.getActivity() != null) {
                new MenuItemView(FavouriteSearchFragment.this.getActivity()) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public MenuAttribute initAttribute() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9421, new Class[0], MenuAttribute.class);
                        if (result.isSupported) {
                            return (MenuAttribute) result.result;
                        }
                        MenuAttribute menuAttribute = MenuConverter.getMenuAttribute(playModel);
                        // The menu built from the song is extended with a delete entry, which
                        // routes to onDelItem below.
                        menuAttribute.isShowDel = true;
                        return menuAttribute;
                    }

                    @Override
                    public void onDelItem() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9422, new Class[0], Void.TYPE).isSupported) {
                            super.onDelItem();
                            // After the base delete handling, the song is removed from the
                            // favourites through delFavBatch.
                            FavouriteSearchFragment.this.delFavBatch((PlayModel) obj);
                        }
                    }
                }.showMenu(false, null);
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Flag flag = null;
            if (!PatchProxy.proxy(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 9424, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                if (FavouriteSearchFragment.this.displayList != null) {
                    // Position indexes displayList, the same list the adapter was given, so it
                    // names the row that was tapped.
                    PlayModel playModel = FavouriteSearchFragment.this.displayList.get(position);
                    if (!TextUtils.isEmpty(playModel.flag)) {
                        try {
                            flag = new Flag();
                            // The flag is a JSON string. If parsing fails, flag stays as a fresh
                            // Flag and is still checked below.
                            flag.fromJSON(new JSONObject(playModel.flag));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A song whose overdueFlag is 1 is not played; a toast tells the user it is
                    // unavailable.
                    if (flag != null && flag.overdueFlag == 1) {
                        AppUtils.showToast(FavouriteSearchFragment.this.context, "因版权方要求，该资源暂时下架");
                        return;
                    }
                }
                List playList = new ArrayList();
                // Every shown song joins the play queue in display order, with only the tapped one
                // marked as playing. For example, with three rows and position 1, the flags are
                // false, true, false.
                for (int i = 0; i < FavouriteSearchFragment.this.displayList.size(); i++) {
                    if (i == position) {
                        FavouriteSearchFragment.this.displayList.get(i).isPlaying = true;
                    } else {
                        FavouriteSearchFragment.this.displayList.get(i).isPlaying = false;
                    }
                    playList.add(FavouriteSearchFragment.this.displayList.get(i));
                }
                MusicPlayManager.getInstance(FavouriteSearchFragment.this.context).setPlayOperateSource(4);
                MusicPlayManager.getInstance(FavouriteSearchFragment.this.context).play(playList);
                AppUtils.setLastPlayer(FavouriteSearchFragment.this.context, 100);
            }
        }
    };

    private void addEmptyView(LinearLayout linearLayout) {
        if (PatchProxy.proxy(new Object[]{linearLayout}, this, changeQuickRedirect, false, 9414, new Class[]{LinearLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        // Starts hidden; the filter step shows it only when no song matches.
        this.emptyView = LayoutInflater.from(this.context).inflate(R.layout.nothing_layout, null);
        this.emptyView.setVisibility(View.GONE);
        linearLayout.addView(this.emptyView);
    }

    public void delFavBatch(final PlayModel playModel) {
        if (!PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 9415, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
            // The result handler is bound to the current thread's looper, and on success it
            // changes the lists and the adapter.
            FavoriteManager.getInstance(this.context).delFavorite(playModel, new ServiceResultHandler(Looper.myLooper()) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccessed(String resultCode, String resultMsg, Object resultObj) {
                    if (!PatchProxy.proxy(new Object[]{resultCode, resultMsg, resultObj}, this, changeQuickRedirect, false, 9425, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        try {
                            // Both lists are updated because displayList is a separate list from
                            // allFavorites. List.remove removes the first element equal to the
                            // model, and does nothing if there is none.
                            FavouriteSearchFragment.this.allFavorites.remove(playModel);
                            FavouriteSearchFragment.this.displayList.remove(playModel);
                            FavouriteSearchFragment.this.listAdapter.notifyDataSetChanged();
                            AppUtils.showToastOK(FavouriteSearchFragment.this.context, resultMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(String resultCode, String resultMsg, Object resultObj) {
                    if (!PatchProxy.proxy(new Object[]{resultCode, resultMsg, resultObj}, this, changeQuickRedirect, false, 9426, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        // On failure the lists are left unchanged and the service message is shown
                        // as a warning.
                        AppUtils.showToastWarn(FavouriteSearchFragment.this.context, resultMsg);
                    }
                }
            });
        }
    }

    @Override
    public void onCreateSearchEditText(EditText editText) {
        if (!PatchProxy.proxy(new Object[]{editText}, this, changeQuickRedirect, false, 9416, new Class[]{EditText.class}, Void.TYPE).isSupported) {
            try {
                // Input is capped at 50 characters. The hint, song name or singer name, names the
                // two fields that matchesKeyword checks.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                editText.addTextChangedListener(this.searchWatcher);
                editText.setHint("歌曲名/歌手名");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void afterTextChanged(Editable editable) {
            if (!PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 9427, new Class[]{Editable.class}, Void.TYPE).isSupported && editable.toString() != null) {
                // The raw text is stored, and filterByKeyword normalises it afresh each time it is
                // called.
                FavouriteSearchFragment.this.keyword = editable.toString();
                FavouriteSearchFragment.this.filterByKeyword(FavouriteSearchFragment.this.keyword);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private void filterByKeyword(String keyword) {
        if (!PatchProxy.proxy(new Object[]{keyword}, this, changeQuickRedirect, false, 9417, new Class[]{String.class}, Void.TYPE).isSupported) {
            // Debounce: only the latest keyword is filtered, after a short delay
            this.handler.removeMessages(filterWhat);
            Message message = new Message();
            message.what = filterWhat;
            // The keyword is lowercased and all of its whitespace is removed. For example, " My
            // Song " becomes "mysong", which matchesKeyword then compares against the names as
            // written and lowercased.
            message.obj = keyword.toLowerCase().replaceAll("\\s*", "");
            if (this.handler != null) {
                // The filter runs 200 ms later; a newer keyword arriving within that time removes
                // this message before it runs.
                this.handler.sendMessageDelayed(message, 200);
            }
        }
    }
}
