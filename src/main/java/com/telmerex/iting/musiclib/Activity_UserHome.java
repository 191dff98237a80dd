/*
 * Shows a user's profile (nickname, points, avatar) and a list of that user's playlists. onCreate
 * binds the views, reads the "resid" and "accountid" extras, sets up the adapter, registers a
 * favourite-change listener with FavoriteManager, and calls loadUserHome. loadUserHome sends
 * CmdGetUserHome and fills the header views and the adapter from cmd.response. Each favourite
 * change reloads the whole page until onDestroy unregisters the listener. Tapping a playlist row
 * opens Activity_PlayList full screen for that playlist's resId.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetUserHome;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.iting.R;

import java.util.ArrayList;
import java.util.List;

public class Activity_UserHome extends ProgressBaseActivity {
    /**
     * The activity itself, used for network calls, FavoriteManager and row inflation.
     */
    private Context context;
    private SimpleDraweeView avatar;
    private TextView nameView, countView, coinView;
    private ImageView stateIcon;
    private ListView listView;
    private PlayListAdapter adapter;
    /**
     * resId is sent as the user whose page is shown and accountId as the login account; both stay
     * 0 when the extras are missing.
     */
    private long resId = 0, accountId = 0;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("个人主页");
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.musiclibrary_activity_userhome);

        context = this;
        // Any exception during setup is only printed, which can leave the page partly set up and
        // not loaded.
        try {
            avatar = (SimpleDraweeView) findViewById(R.id.home_login_photo);
            nameView = (TextView) findViewById(R.id.home_login_state_name);
            stateIcon = (ImageView) findViewById(R.id.home_login_state_icon);
            // The state icon is hidden on this page.
            stateIcon.setVisibility(View.GONE);
            coinView = (TextView) findViewById(R.id.home_login_state_desc);
            listView = (ListView) findViewById(R.id.listplaylist);
            countView = (TextView) findViewById(R.id.txtcount);

            if (getIntent() != null) {
                resId = getIntent().getLongExtra("resid", 0);
                accountId = getIntent().getLongExtra("accountid", 0);
            }
            adapter = new PlayListAdapter(context);
            listView.setAdapter(adapter);

            // Registering before the first load means a favourite change during that load triggers
            // another full load. The registration must be undone in onDestroy.
            FavoriteManager.getInstance(context).setOnFavouriteChangeListener(favoriteListener);

            loadUserHome();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUserHome() {
        final CmdGetUserHome cmd = new CmdGetUserHome();
        cmd.request.loginAccountId = accountId;
        cmd.request.userId = resId;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            protected void networkEnd(Object result) {
                try {
                    // The result argument is ignored; the response is read from the captured cmd.
                    // A null response throws here and is caught below, leaving the views
                    // unchanged.
                    UserInfo userinfo = cmd.response.userInfo;
                    if (userinfo != null) {
                        List<ResBase> list = cmd.response.playlist;
                        nameView.setText(userinfo.nickName);
                        // For example, coinCount 120 shows "120 积分".
                        coinView.setText(userinfo.coinCount+" 积分");
                        // With no head image, the avatar keeps whatever it showed before,
                        // including on a reload.
                        if (!TextUtils.isEmpty(userinfo.headImage)) {
                            avatar.setImageURI(Uri.parse(userinfo.headImage));
                        }
                        // A null playlist leaves the count and rows from the previous load. An
                        // empty one shows "歌单 (0)" and clears the rows.
                        if (list != null) {
                            countView.setText("歌单 (" + String.valueOf(list.size()) + ")");
                            adapter.setData(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored, with no toast, so the page keeps whatever it showed.
            @Override
            public void networkError(Object result, String type, String message) {
            }
        });
    }

    /**
     * Each change triggers a fresh CmdGetUserHome request and a full refresh of the header and
     * list.
     */
    private FavoriteManager.OnFavoriteChangeListener favoriteListener = new FavoriteManager.OnFavoriteChangeListener() {
        @Override
        public void change() {
            try {
                loadUserHome();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops change() from calling loadUserHome after the activity is destroyed.
        if (favoriteListener != null) {
            FavoriteManager.getInstance(context).removeFavoriteChangeListener(favoriteListener);
        }
    }

    /**
     * Keeps its own list and copies the given elements into it, so it does not hold on to the
     * response's list object.
     */
    class PlayListAdapter extends BaseAdapter {
        private Context context;
        private List<ResBase> items = new ArrayList<ResBase>();

        public PlayListAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<ResBase> list) {
            try {
                // The list must be non-null. Otherwise addAll throws after clear, the exception is
                // printed, and the adapter stays empty without being notified.
                items.clear();
                items.addAll(list);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; a row has no stable id across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when there is no view to recycle. Its views are found once
            // and kept in the tag, so a recycled row skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.musiclibrary_ctrl_userhomeitem, null);
                holder = new ViewHolder();
                bindViews(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                final ResBase item = items.get(position);
                // The first picture's small image is used. Otherwise a default background is set,
                // and any URI set earlier on a recycled view is cleared.
                if (item.picture != null && item.picture.size() > 0 && item.picture.get(0).smallImage != null) {
                    Uri uri = Uri.parse(item.picture.get(0).smallImage);
                    holder.image.setImageURI(uri);
                } else {
                    holder.image.setImageURI((Uri) null);
                    holder.image.setBackgroundResource(R.drawable.default_image);
                }
                holder.title.setText(item.resName);
                // A new listener is set on every bind and captures this position's item, so a
                // recycled row opens the playlist it now shows.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            BaseFragment fragment = new Activity_PlayList();
                            Bundle bundle = new Bundle();
                            // Activity_PlayList receives type 4, the playlist's resId and an empty
                            // parentPath as arguments.
                            bundle.putInt("type", 4);
                            bundle.putLong("resid", item.resId);
                            bundle.putString("parentPath", "");
                            fragment.setArguments(bundle);
                            FullActivity.startFullActivity(context, fragment, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Only PlayList items set the subtitle; other ResBase kinds leave whatever text a
                // recycled row had.
                if (item instanceof PlayList) {
                    PlayList list = (PlayList) item;
                    // For example, childrenCount 12 shows "12首".
                    holder.subtitle.setText(list.childrenCount + "首");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private void bindViews(View rootView, ViewHolder holder) {
            holder.image = (SimpleDraweeView) rootView.findViewById(R.id.playlist_item_img);
            holder.title = (TextView) rootView.findViewById(R.id.playlist_item_title);
            holder.subtitle = (TextView) rootView.findViewById(R.id.playlist_item_subtitle);
            holder.itemLayout = (LinearLayout) rootView.findViewById(R.id.itemLayout);
        }

        class ViewHolder {
            SimpleDraweeView image;
            TextView title, subtitle;
            LinearLayout itemLayout;
        }
    }
}
