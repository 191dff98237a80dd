/*
 * Feeds a list view with rows for a mixed list whose entries may be MusicInfo, PlayModel or Ring
 * objects, or a single placeholder while loading. setLoading swaps in a one-element list and sets
 * showLoading, so getView returns the progress row; setData replaces the list and clears the flag.
 * getView reuses convertView through a ViewHolder filled by initHolderViews. It then sets the
 * playing marker, quality and MV badges, text colours and local or download icons from the item,
 * the model reported by MusicPlayManager, DownloadManager and the skin. Taps on a row's more icon
 * go to the OnMenuListener set with setOnMenuListener.
 */
package com.telmerex.imusic.controller.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Ring;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicListAdapter extends BaseAdapter {
    /**
     * Static redirect checked by PatchProxy at the top of each guarded method; when PatchProxy
     * reports isSupported, its result replaces the method body, otherwise the body below runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * Rows of mixed types, told apart with instanceof in getView. setData stores the caller's list
     * itself, so it may become null, which getCount reports as zero rows.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * While true, getView ignores the contents of items and returns a progress row for every
     * position.
     */
    private boolean showLoading = false;

    private OnMenuListener menuListener;

    /**
     * Receives the item behind the row whose more icon was tapped; the adapter only forwards the
     * tap and does nothing else with it.
     */
    public interface OnMenuListener {
        void show(Object obj);
    }

    public MusicListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows one loading row. The list holds a single Integer placeholder so getCount returns 1,
     * and the flag makes getView draw the progress layout instead of reading that entry.
     */
    public void setLoading() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9624, new Class[0], Void.TYPE).isSupported) {
            items = new ArrayList<>();
            items.add(1);
            this.showLoading = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Only sets the flag and does not call notifyDataSetChanged, so the change appears on the next
     * redraw or data change.
     */
    public void isShowLoading(boolean isShow) {
        this.showLoading = isShow;
    }

    /**
     * Stores the given list without copying it and leaves loading mode, so edits the caller makes
     * later show after the next notifyDataSetChanged.
     */
    public void setData(List data) {
        if (!PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 9625, new Class[]{List.class}, Void.TYPE).isSupported) {
            try {
                items = data;
                this.showLoading = false;
                notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9626, new Class[0], Integer.TYPE);
        // A patched count takes precedence; otherwise a null list counts as zero rows.
        if (result.isSupported) {
            return (Integer) result.result;
        } else if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9627, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a given id can point to a different item after the data
        // changes.
        return position;
    }

    @TargetApi(16)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 9628, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        } else if (showLoading) {
            View view = LayoutInflater.from(context).inflate(R.layout.song_comment_item_progress, null);
            view.setTag(-110);
            return view;
        } else {
            ViewHolder holder;
            boolean isLoading = false;
            // A recycled progress row carries an Integer tag rather than a ViewHolder. It has to
            // be inflated anew, because the cast further down would fail on it.
            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag instanceof Integer && ((Integer) tag).intValue() == -110) {
                    isLoading = true;
                }
            }
            final Object obj = items.get(position);
            // The player's current model is read once per row and compared against each kind of
            // item to decide whether the playing marker shows.
            PlayModel currentModel = MusicPlayManager.getInstance(context).getPlayModel();
            if (convertView == null || isLoading) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.local_music_item, null);
                initHolderViews(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A MusicInfo row is matched by comparing its path with the model's musicUrl. The
            // marker shows only when they are equal and the last-player value is neither 111 nor
            // 122; any null along the way hides it.
            if (obj instanceof MusicInfo) {
                MusicInfo item = (MusicInfo) obj;
                if (currentModel == null || currentModel.musicUrl == null || !currentModel.musicUrl.equals(item.path)) {
                    holder.playingView.setVisibility(View.INVISIBLE);
                } else if (AppUtils.getLastPlayer(context) == 111 || AppUtils.getLastPlayer(context) == 122) {
                    holder.playingView.setVisibility(View.INVISIBLE);
                } else {
                    holder.playingView.setVisibility(View.VISIBLE);
                }
                // A resID below 1 counts as a local entry, so the local icon shows. Otherwise the
                // download icon replaces it only when DownloadManager reports this title and
                // artist as downloaded.
                if (item.resID < 1) {
                    holder.localIcon.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                } else if (DownloadManager.getInstance().isDoenload(context, item.musicName, item.artist)) {
                    holder.localIcon.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.localIcon.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                }
                holder.songName.setText(item.musicName);
                holder.singerName.setText(item.artist);
                // The thresholds pick one badge, checked from the top down. For example, bit 640
                // gives the lossless icon, 320 gives the SQ icon and 256 gives the HQ icon. At
                // exactly 190 the strict comparison fails and the badge is hidden.
                if (item.bit >= 640) {
                    holder.qualityIcon.setVisibility(View.VISIBLE);
                    holder.qualityIcon.setImageResource(R.drawable.lossless_icon);
                } else if (item.bit >= 320) {
                    holder.qualityIcon.setVisibility(View.VISIBLE);
                    holder.qualityIcon.setImageResource(R.drawable.sq_icon);
                } else if (item.bit > 190) {
                    holder.qualityIcon.setVisibility(View.VISIBLE);
                    holder.qualityIcon.setImageResource(R.drawable.hq_icon);
                } else {
                    holder.qualityIcon.setVisibility(View.GONE);
                }
            } else if (obj instanceof PlayModel) {
                PlayModel item = (PlayModel) obj;
                boolean isOver = false;
                // A PlayModel row counts as playing when PlayModel.equals matches the current
                // model, with the same 111 and 122 exception as above.
                if (item.equals(currentModel)) {
                    if (AppUtils.getLastPlayer(context) == 111 || AppUtils.getLastPlayer(context) == 122) {
                        holder.playingView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.playingView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.playingView.setVisibility(View.INVISIBLE);
                }
                // The flag field holds JSON text, and an empty string leaves flag null so both
                // badges are hidden. If parsing throws, the Flag created just before is still used
                // with whatever fromJSON had set.
                Flag flag = null;
                if (!TextUtils.isEmpty(item.flag)) {
                    try {
                        flag = new Flag();
                        flag.fromJSON(new JSONObject(item.flag));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (flag != null) {
                    // overdueFlag equal to 1 marks the item as overdue. Its badges switch to the
                    // _over drawables and dim to 0.2 alpha, but only under the night skin.
                    isOver = flag.overdueFlag == 1;
                    if (isOver) {
                        if (SkinManager.getInstance().isNightNodeSkin()) {
                            holder.qualityIcon.setAlpha(0.2f);
                            holder.mvIcon.setAlpha(0.2f);
                        } else {
                            holder.qualityIcon.setAlpha(1f);
                            holder.mvIcon.setAlpha(1f);
                        }
                    } else {
                        // The alpha is reset to 1 because a recycled row can still carry the 0.2
                        // set while it showed an overdue item.
                        holder.qualityIcon.setAlpha(1f);
                        holder.mvIcon.setAlpha(1f);
                    }
                    // Only one quality badge shows, chosen in the order surpass, SQ, HQ. For
                    // example, a flag with both sqFlag and hqFlag at 1 shows the SQ badge.
                    if (flag.surpassFlag == 1) {
                        holder.qualityIcon.setVisibility(View.VISIBLE);
                        if (isOver) {
                            holder.qualityIcon.setImageResource(R.drawable.lossless_over_icon);
                        } else {
                            holder.qualityIcon.setImageResource(R.drawable.lossless_icon);
                        }
                    } else if (flag.sqFlag == 1) {
                        holder.qualityIcon.setVisibility(View.VISIBLE);
                        if (isOver) {
                            holder.qualityIcon.setImageResource(R.drawable.sq_over_icon);
                        } else {
                            holder.qualityIcon.setImageResource(R.drawable.sq_icon);
                        }
                    } else if (flag.hqFlag == 1) {
                        holder.qualityIcon.setVisibility(View.VISIBLE);
                        if (isOver) {
                            holder.qualityIcon.setImageResource(R.drawable.hq_over_icon);
                        } else {
                            holder.qualityIcon.setImageResource(R.drawable.hq_icon);
                        }
                    } else {
                        holder.qualityIcon.setVisibility(View.GONE);
                    }
                    if (flag.mvFlag == 1) {
                        holder.mvIcon.setVisibility(View.VISIBLE);
                        if (isOver) {
                            holder.mvIcon.setImageResource(R.drawable.mv_over_icon);
                        } else {
                            holder.mvIcon.setImageResource(R.drawable.mv_icon);
                        }
                    } else {
                        holder.mvIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.qualityIcon.setVisibility(View.GONE);
                    holder.mvIcon.setVisibility(View.GONE);
                }
                holder.songName.setText(item.musicName);
                holder.singerName.setText(item.songerName);
                // Overdue text takes a fixed gray from resources, which differs between night and
                // day skins. Other rows take their colours from SkinManager, so the text follows
                // the active skin.
                if (isOver) {
                    if (SkinManager.getInstance().isNightNodeSkin()) {
                        holder.singerName.setTextColor(context.getResources().getColor(R.color.gray_5d));
                        holder.songName.setTextColor(context.getResources().getColor(R.color.gray_5d));
                    } else {
                        holder.singerName.setTextColor(context.getResources().getColor(R.color.over_gray_color));
                        holder.songName.setTextColor(context.getResources().getColor(R.color.over_gray_color));
                    }
                } else {
                    holder.songName.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                    holder.singerName.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                }
                // For a PlayModel with a positive resID the local icon is always hidden. The
                // download icon shows only when the item is downloaded and not overdue.
                if (item.resID < 1) {
                    holder.localIcon.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    holder.localIcon.setVisibility(View.GONE);
                    if (DownloadManager.getInstance().isDoenload(context, item.musicName, item.songerName)) {
                        if (isOver) {
                            holder.downloadIcon.setVisibility(View.GONE);
                        } else {
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.downloadIcon.setVisibility(View.GONE);
                    }
                }
            } else if (obj instanceof Ring) {
                Ring itemRing = (Ring) obj;
                // A Ring counts as playing only when the current model has a positive resID equal
                // to the ring's resId, so two rings with resId 0 never match.
                if (currentModel != null && currentModel.resID > 0 && currentModel.resID == itemRing.resId) {
                    if (AppUtils.getLastPlayer(context) == 111 || AppUtils.getLastPlayer(context) == 122) {
                        holder.playingView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.playingView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.playingView.setVisibility(View.INVISIBLE);
                }
                // Unlike the PlayModel branch, the ring carries an already built Flag, so no JSON
                // parsing happens here.
                Flag flag = itemRing.flag;
                holder.songName.setText(itemRing.resName);
                holder.singerName.setText(itemRing.singer);
                // Ring rows with no flag use the normal text colours and show the download icon
                // only when the ring is downloaded.
                if (flag != null) {

                    if (flag.overdueFlag == 1) {
                        if (SkinManager.getInstance().isNightNodeSkin()) {
                            holder.singerName.setTextColor(context.getResources().getColor(R.color.gray_5d));
                            holder.songName.setTextColor(context.getResources().getColor(R.color.gray_5d));
                        } else {
                            holder.singerName.setTextColor(context.getResources().getColor(R.color.over_gray_color));
                            holder.songName.setTextColor(context.getResources().getColor(R.color.over_gray_color));
                        }
                    } else {
                        holder.songName.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                        holder.singerName.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                    }
                    // An overdue ring hides its download icon even when DownloadManager reports it
                    // as downloaded.
                    if (DownloadManager.getInstance().isDoenload(context, itemRing.resName, itemRing.singer)) {
                        if (flag.overdueFlag == 1) {
                            holder.downloadIcon.setVisibility(View.GONE);
                        } else {
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                        }

                    } else {
                        holder.downloadIcon.setVisibility(View.GONE);
                    }

                    // The dimming, the surpass, SQ, HQ badge order and the MV badge below follow
                    // the PlayModel branch, driven here by flag.overdueFlag directly.
                    if (flag.overdueFlag == 1) {
                        if (SkinManager.getInstance().isNightNodeSkin()) {
                            holder.qualityIcon.setAlpha(0.2f);
                            holder.mvIcon.setAlpha(0.2f);
                        } else {
                            holder.qualityIcon.setAlpha(1f);
                            holder.mvIcon.setAlpha(1f);
                        }
                    } else {
                        holder.qualityIcon.setAlpha(1f);
                        holder.mvIcon.setAlpha(1f);
                    }

                    if (flag.surpassFlag == 1) {
                        holder.qualityIcon.setVisibility(View.VISIBLE);
                        if (flag.overdueFlag == 1) {
                            holder.qualityIcon.setImageResource(R.drawable.lossless_over_icon);
                        } else {
                            holder.qualityIcon.setImageResource(R.drawable.lossless_icon);
                        }
                    } else if (flag.sqFlag == 1) {
                        holder.qualityIcon.setVisibility(View.VISIBLE);
                        if (flag.overdueFlag == 1) {
                            holder.qualityIcon.setImageResource(R.drawable.sq_over_icon);
                        } else {
                            holder.qualityIcon.setImageResource(R.drawable.sq_icon);
                        }
                    } else if (flag.hqFlag == 1) {
                        holder.qualityIcon.setVisibility(View.VISIBLE);
                        if (flag.overdueFlag == 1) {
                            holder.qualityIcon.setImageResource(R.drawable.hq_over_icon);
                        } else {
                            holder.qualityIcon.setImageResource(R.drawable.hq_icon);
                        }
                    } else {
                        holder.qualityIcon.setVisibility(View.GONE);
                    }

                    if (flag.mvFlag == 1) {
                        holder.mvIcon.setVisibility(View.VISIBLE);
                        if (flag.overdueFlag == 1) {
                            holder.mvIcon.setImageResource(R.drawable.mv_over_icon);
                        } else {
                            holder.mvIcon.setImageResource(R.drawable.mv_icon);
                        }
                    } else {
                        holder.mvIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.qualityIcon.setVisibility(View.GONE);
                    holder.mvIcon.setVisibility(View.GONE);
                    holder.songName.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                    holder.singerName.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                    if (DownloadManager.getInstance().isDoenload(context, itemRing.resName, itemRing.singer)) {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.downloadIcon.setVisibility(View.GONE);
                    }
                }
            }
            // A new listener is set on every bind so that a tap passes this row's item, not the
            // item the recycled view showed first. With no listener or a null item the tap does
            // nothing, and any exception the listener throws is printed and swallowed.
            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9630, new Class[]{View.class}, Void.TYPE).isSupported) {
                        try {
                            if (obj != null && menuListener != null) {
                                menuListener.show(obj);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the row's child views, found once by initHolderViews and stored as the row's tag, so a
     * recycled row skips the lookups.
     */
    class ViewHolder {
        ImageView favIcon;
        LinearLayout musicLayout;
        ImageView moreIcon;
        TextView singerName;
        TextView songName;
        View playingView;
        ImageView mvIcon;
        ImageView qualityIcon;
        ImageView localIcon;
        ImageView downloadIcon;
    }

    /**
     * Must run on a freshly inflated local_music_item before the holder is used. It also tints the
     * playing marker with the theme's primary colour, once per inflated row rather than on every
     * bind.
     */
    void initHolderViews(View view, ViewHolder holder) {
        if (!PatchProxy.proxy(new Object[]{view, holder}, this, changeQuickRedirect, false, 9629, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
            holder.favIcon = (ImageView) view.findViewById(R.id.local_fav_icon);
            holder.songName = (TextView) view.findViewById(R.id.local_song);
            holder.singerName = (TextView) view.findViewById(R.id.local_singer);
            holder.musicLayout = (LinearLayout) view.findViewById(R.id.local_music_layout);
            holder.playingView = view.findViewById(R.id.local_playing_view);
            holder.playingView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            holder.moreIcon = (ImageView) view.findViewById(R.id.local_more_icon);
            holder.mvIcon = (ImageView) view.findViewById(R.id.local_song_mv);
            holder.qualityIcon = (ImageView) view.findViewById(R.id.local_hq_icon);
            holder.localIcon = (ImageView) view.findViewById(R.id.local_local_icon);
            holder.downloadIcon = (ImageView) view.findViewById(R.id.local_down_icon);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes taps on the more icon do nothing.
     */
    public void setOnMenuListener(OnMenuListener listener) {
        this.menuListener = listener;
    }
}
