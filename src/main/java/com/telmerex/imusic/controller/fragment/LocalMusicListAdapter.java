package com.telmerex.imusic.controller.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Ring;
import com.fenberen.iting.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地音乐
 */
public class LocalMusicListAdapter extends MusicListAdapter {
    /**
     * Size of the list from the last non-null setData. It feeds the count in the header and is not
     * changed by setLoading.
     */
    private int dataCount = 0;
    private Context context;
    private List<Object> data = new ArrayList<Object>();
    private boolean loading = false;

    private final int headType = 0;
    private final int itemType = 1;

    private OnMenuListener menuListener;

    public LocalMusicListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Swaps in a one-entry dummy list so getCount is 2. While loading is true, getView returns the
     * progress row for every position.
     */
    @Override
    public void setLoading() {
        data.clear();
        data.add(itemType);
        this.loading = true;
        notifyDataSetChanged();
    }

    @Override
    public void isShowLoading(boolean show) {
        this.loading = show;
    }

    /**
     * The list is kept by reference, not copied. A null list keeps the previous data and loading
     * state, but still triggers a redraw.
     */
    public void setData(List list) {
        if (list != null) {
            this.data = list;
            this.dataCount = list.size();
            this.loading = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Position 0 is always the header, so there is one more row than there are data entries. An
     * empty list still shows the header.
     */
    public int getCount() {
        return data == null ? 1 : data.size() + 1;
    }

    /**
     * Data positions are shifted by one for the header. The header and any position past the end
     * give an empty string, which none of the item branches in getView match.
     */
    public Object getItem(int position) {
        return position == 0 ? "" : (data == null || data.size() <= (position - 1)) ? "" : data.get(position - 1);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headType;
        } else {
            return itemType;
        }
    }

    /**
     * Must match the two row types, header 0 and item 1, returned by getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (loading) {
            convertView = LayoutInflater.from(context).inflate(R.layout.song_comment_item_progress, null);
            // marks the loading row so it is not reused as a normal item
            convertView.setTag(-110);
            return convertView;
        }
        View resultView = null;
        int type = getItemViewType(position);
        boolean isProgress = false;
        // A recycled progress row has no holder in its tag, so it must be inflated again rather
        // than cast.
        if (convertView != null && convertView.getTag() instanceof Integer && (Integer) convertView.getTag() == -110) {
            isProgress = true;
        }
        // Exactly one of these holders is filled, according to the row type.
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        final Object item = getItem(position);

        if (convertView == null || isProgress) {
            switch (type) {
                case headType://头
                    viewHolder1 = new ViewHolder1();
                    convertView = LayoutInflater.from(context).inflate(R.layout.local_music_item_head, null);
                    bindHeadViews(item, convertView, viewHolder1);
                    convertView.setTag(viewHolder1);
                    break;
                case itemType:
                    viewHolder2 = new ViewHolder2();
                    convertView = LayoutInflater.from(context).inflate(R.layout.local_music_item, null);
                    bindItemViews(item, convertView, viewHolder2);
                    convertView.setTag(viewHolder2);
                    break;
            }
            resultView = convertView;

        } else {
            switch (type) {
                case headType:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    resultView = convertView;
                    break;
                case itemType:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    resultView = convertView;
                    break;
            }
        }


        switch (type) {
            case headType:


                // Shows the count saved at setData, e.g. "(12首)" for a 12-entry list.
                viewHolder1.countText.setText("(" + dataCount + "首)");
                viewHolder1.editIcon.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
                viewHolder1.editIcon.setOnClickListener(clickListener);

                Drawable head_icon = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
                head_icon.setBounds(0, 0, head_icon.getMinimumWidth(), head_icon.getMinimumHeight());//必须设置图片大小，否则不显示
                viewHolder1.randomText.setCompoundDrawables(head_icon, null, null, null);
                viewHolder1.randomText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
                viewHolder1.randomText.setOnClickListener(clickListener);
                break;
            case itemType:
                // The current play model decides which row shows the playing marker. Each item
                // kind matches it differently: by path, by equals, or by a positive resID.
                final PlayModel model = MusicPlayManager.getInstance(context).getPlayModel();
                if (item instanceof MusicInfo) {
                    MusicInfo info = (MusicInfo) item;
                    // MusicInfo rows match the playing track by file path against the model's
                    // musicUrl.
                    if (model != null && model.musicUrl != null && model.musicUrl.equals(info.path)) {
                        viewHolder2.playingView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder2.playingView.setVisibility(View.INVISIBLE);
                    }
                    // A resID below 1 marks a track with no online resource id, so it always shows
                    // the local icon. Otherwise the downloaded icon depends on a name-and-artist
                    // lookup.
                    if (info.resID < 1) {
                        viewHolder2.localIcon.setVisibility(View.VISIBLE);
                        viewHolder2.downIcon.setVisibility(View.GONE);
                    } else {
                        if (DownloadManager.getInstance().isDoenload(context, info.musicName, info.artist)) {
                            viewHolder2.localIcon.setVisibility(View.GONE);
                            viewHolder2.downIcon.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder2.localIcon.setVisibility(View.VISIBLE);
                            viewHolder2.downIcon.setVisibility(View.GONE);
                        }
                    }
                    viewHolder2.songName.setText(info.musicName);
                    viewHolder2.singerName.setText(info.artist);
                    // Bit-rate tiers, e.g. 640 → lossless, 320 → SQ, 191 → HQ, 190 → no badge.
                    // Note the last tier uses a strict comparison.
                    if (info.bit >= 640) {
                        viewHolder2.qualityIcon.setVisibility(View.VISIBLE);
                        viewHolder2.qualityIcon.setImageResource(R.drawable.lossless_icon);
                    } else if (info.bit >= 320) {
                        viewHolder2.qualityIcon.setVisibility(View.VISIBLE);
                        viewHolder2.qualityIcon.setImageResource(R.drawable.sq_icon);
                    } else if (info.bit > 190) {
                        viewHolder2.qualityIcon.setVisibility(View.VISIBLE);
                        viewHolder2.qualityIcon.setImageResource(R.drawable.hq_icon);
                    } else {
                        viewHolder2.qualityIcon.setVisibility(View.GONE);
                    }
                } else if (item instanceof PlayModel) {
                    PlayModel music = (PlayModel) item;
                    // Relies on PlayModel.equals, and a null model simply gives no match.
                    if (music.equals(model)) {
                        viewHolder2.playingView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder2.playingView.setVisibility(View.INVISIBLE);
                    }
                    Flag flag = null;
                    // The Flag is created before parsing, so a malformed JSON string still leaves
                    // a non-null Flag. The badges then follow whatever fields it has at that
                    // point.
                    if (!TextUtils.isEmpty(music.flag)) {
                        try {
                            flag = new Flag();
                            JSONObject flagJson = new JSONObject(music.flag);
                            flag.fromJSON(flagJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (flag != null) {
                        // Only one quality badge is shown, in priority order: lossless, then SQ,
                        // then HQ. The MV icon is decided separately.
                        if (flag.surpassFlag == 1) {
                            viewHolder2.qualityIcon.setVisibility(View.VISIBLE);
                            viewHolder2.qualityIcon.setImageResource(R.drawable.lossless_icon);
                        } else if (flag.sqFlag == 1) {
                            viewHolder2.qualityIcon.setVisibility(View.VISIBLE);
                            viewHolder2.qualityIcon.setImageResource(R.drawable.sq_icon);
                        } else if (flag.hqFlag == 1) {
                            viewHolder2.qualityIcon.setVisibility(View.VISIBLE);
                            viewHolder2.qualityIcon.setImageResource(R.drawable.hq_icon);
                        } else {
                            viewHolder2.qualityIcon.setVisibility(View.GONE);
                        }
                        if (flag.mvFlag == 1) {
                            viewHolder2.mvIcon.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder2.mvIcon.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder2.qualityIcon.setVisibility(View.GONE);
                        viewHolder2.mvIcon.setVisibility(View.GONE);
                    }
                    viewHolder2.songName.setText(music.musicName);
                    viewHolder2.singerName.setText(music.songerName);
                    if (music.resID < 1) {
                        viewHolder2.localIcon.setVisibility(View.VISIBLE);
                        viewHolder2.downIcon.setVisibility(View.GONE);
                    } else {
                        if (DownloadManager.getInstance().isDoenload(context, music.musicName, music.songerName)) {
                            viewHolder2.localIcon.setVisibility(View.GONE);
                            viewHolder2.downIcon.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder2.localIcon.setVisibility(View.VISIBLE);
                            viewHolder2.downIcon.setVisibility(View.GONE);
                        }
                    }
                } else if (item instanceof Ring) {
                    Ring ring = (Ring) item;
                    // Ring rows match only when the model has a positive resID equal to the ring's
                    // resId.
                    if (model != null && model.resID > 0 && model.resID == ring.resId) {
                        viewHolder2.playingView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder2.playingView.setVisibility(View.INVISIBLE);
                    }
                    Flag flag = ring.flag;
                    viewHolder2.songName.setText(ring.resName);
                    viewHolder2.singerName.setText(ring.singer);
                    if (DownloadManager.getInstance().isDoenload(context, ring.resName, ring.singer)) {
                        viewHolder2.downIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder2.downIcon.setVisibility(View.GONE);
                    }
                    if (flag != null) {
                        if (flag.surpassFlag == 1) {
                            viewHolder2.qualityIcon.setVisibility(View.VISIBLE);
                            viewHolder2.qualityIcon.setImageResource(R.drawable.lossless_icon);
                        } else if (flag.sqFlag == 1) {
                            viewHolder2.qualityIcon.setVisibility(View.VISIBLE);
                            viewHolder2.qualityIcon.setImageResource(R.drawable.sq_icon);
                        } else if (flag.hqFlag == 1) {
                            viewHolder2.qualityIcon.setVisibility(View.VISIBLE);
                            viewHolder2.qualityIcon.setImageResource(R.drawable.hq_icon);
                        } else {
                            viewHolder2.qualityIcon.setVisibility(View.GONE);
                        }
                        if (flag.mvFlag == 1) {
                            viewHolder2.mvIcon.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder2.mvIcon.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder2.qualityIcon.setVisibility(View.GONE);
                        viewHolder2.mvIcon.setVisibility(View.GONE);
                    }
                }
                // The position is stored on every bind, so a recycled row's menu opens for the
                // item it currently shows.
                viewHolder2.position = position;
                viewHolder2.moreIcon.setTag(viewHolder2);
                viewHolder2.moreIcon.setOnClickListener(clickListener);
                break;

        }
        return resultView;
    }


    /**
     * Flips the arrow up and passes the item and a handler to the listener. The handler turns the
     * arrow back down when it receives CLOSE; any other message is ignored.
     */
    private void showMenu(final ViewHolder2 viewHolder) {
        final Object obj = getItem(viewHolder.position);
        viewHolder.moreIcon.setImageResource(R.drawable.icon_arrow_up_sign);
        if (menuListener != null) {
            // The handler is bound to the thread that runs the click, so CLOSE is handled on that
            // thread.
            menuListener.show(obj, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int what = msg.what;
                    switch (what) {
                        case OnMenuListener.CLOSE:
                            viewHolder.moreIcon.setImageResource(R.drawable.icon_arrow_down_sign);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Only looks up the child views. Values are filled on every getView call, so new and recycled
     * rows are handled the same way.
     */
    void bindItemViews(Object object, final View convertView, final ViewHolder2 viewHolder) {
        viewHolder.favIcon = (ImageView) convertView.findViewById(R.id.local_fav_icon);
        viewHolder.songName = (TextView) convertView.findViewById(R.id.local_song);
        viewHolder.singerName = (TextView) convertView.findViewById(R.id.local_singer);
        viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.local_music_layout);
        viewHolder.playingView = convertView.findViewById(R.id.local_playing_view);

        viewHolder.moreIcon = (ImageView) convertView.findViewById(R.id.local_more_icon);
        viewHolder.mvIcon = (ImageView) convertView.findViewById(R.id.local_song_mv);
        viewHolder.qualityIcon = (ImageView) convertView.findViewById(R.id.local_hq_icon);
        viewHolder.localIcon = (ImageView) convertView.findViewById(R.id.local_local_icon);
        viewHolder.downIcon = (ImageView) convertView.findViewById(R.id.local_down_icon);
    }

    void bindHeadViews(Object object, final View convertView, final ViewHolder1 viewHolder) {
        viewHolder.countText = (TextView) convertView.findViewById(R.id.local_music_count);
        viewHolder.randomText = (TextView) convertView.findViewById(R.id.random_textview);
        viewHolder.editIcon = (ImageView) convertView.findViewById(R.id.edit);
    }

    class ViewHolder1 {
        TextView countText;
        TextView randomText;
        ImageView editIcon;
    }

    class ViewHolder2 {
        ImageView favIcon;
        TextView songName;
        TextView singerName;
        ImageView moreIcon;
        LinearLayout layout;
        View playingView;
        ImageView mvIcon;
        ImageView qualityIcon;
        ImageView localIcon;
        ImageView downIcon;
        int position;
    }

    /**
     * Callbacks for the header buttons and the per-row menu. CLOSE is the message id the menu
     * sends back through the handler it was given.
     */
    public interface OnMenuListener {
        public static final int CLOSE = 101;

        public void show(Object object, Handler handler);

        public void randomTextViewClick();

        public void editClick();
    }

    public void setOnMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * One listener shared by header and item views, with each view identified by its id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.local_more_icon:
                    Object tag = v.getTag();
                    // The more icon's tag is the row holder set in getView. Without it there is no
                    // position to open a menu for.
                    if (tag == null) {
                        Log.e("LocalMusicAdapter", "showMenu OnClickListener v.getTag is ERROR!");
                        return;
                    }
                    showMenu((ViewHolder2) tag);
                    break;
                case R.id.local_fav_icon:
                    Object favTag = v.getTag();
                    if (favTag == null) {
                        Log.e("LocalMusicAdapter", "favorite OnClickListener v.getTag is ERROR!");
                        return;
                    }
                    break;
                case R.id.random_textview:
                    if (menuListener != null) {
                        menuListener.randomTextViewClick();
                    }
                    break;
                case R.id.edit:
                    if (menuListener != null) {
                        menuListener.editClick();
                    }
                    break;
            }
        }
    };

}
