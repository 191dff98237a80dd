/*
 * Shows a paged list of notifications and, when a row is tapped, opens a ring player dialog, the
 * music player, a web page, a ring box, a playlist, an album or an MV, chosen by the
 * notification's kind code. The paginator fills the adapter, and onDataAdd then copies each loaded
 * page into the local notifications list and into the SystemMsgManager singleton, and takes the
 * unread count from the server. Tapping a row marks it read with a CmdReadNotify request, and
 * clearAllNotification sends one request that carries every unread id. unreadCount is shared by
 * these paths and is pushed to MsgCateActivity when that activity is the host.
 */
package com.telmerex.imusic.controller.more.msgcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.PlayerActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultBaseAdapter;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SystemMsgManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.NetUnits;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.LoadMoreListView;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetNotifies;
import com.telmerex.net.imusic.CmdGetRingbox;
import com.telmerex.net.imusic.CmdReadNotify;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.Notification;
import com.telmerex.net.imusic.element.RingBox;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgCenterFragment extends BaseSkinFragment implements LoadMoreListView.OnDataAddListener {
    /**
     * Time of the last accepted tap, used by checkClickAble to drop rapid repeat taps.
     */
    private long lastClickTime = 0;
    private View rootView = null;
    private LoadMoreListView listView;
    private MySmgAdapter adapter;
    private MsgCenterPaginator paginator;
    /**
     * Every page loaded so far, in order; a first-page load (type 0) clears it, and
     * clearAllNotification scans it for unread ids.
     */
    private List<Notification> notifications = new ArrayList<Notification>();
    private Context activity = null;
    private CmdGetNotifies notifiesCmd;
    private List<Object> dataList;
    /**
     * Unread count last reported by the server, minus reads confirmed here since then.
     */
    private int unreadCount;
    /**
     * Number of ids sent in the last bulk read request; it is subtracted from unreadCount only
     * when that request succeeds.
     */
    private int pendingReadCount;
    /**
     * Index in notifications of the last unread item found by clearAllNotification, or -1 when
     * there is none.
     */
    private int lastUnreadIndex;
    private LinearLayout progressLayout;
    private boolean isNightMode;


    /**
     * Rejected taps do not move the timestamp. Taps at 0, 300 and 600 ms give true, false, true,
     * because 600 - 0 is at least 500.
     */
    public boolean checkClickAble() {
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    public MsgCenterPaginator getPaginator() {
        return paginator;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.iting_more_msg_center, container, false);
        // Kept as a Context; later code checks it for null or with instanceof before using
        // Activity or MsgCateActivity methods.
        activity = getActivity();
        // Read once per view creation; a skin change made later does not update rows already bound
        // by this fragment.
        isNightMode = SkinManager.getInstance().isNightNodeSkin();
        initView();
        return rootView;
    }

    private void initView() {
        dataList = new ArrayList<>();
        // The same dataList instance is handed to the paginator.
        paginator = new MsgCenterPaginator(getContext(), dataList);
        adapter = new MySmgAdapter(getContext());

        listView = (LoadMoreListView) rootView.findViewById(R.id.more_msg_center_listview);
        listView.setSelector(android.R.color.transparent);
        listView.setLoadingTxt("让消息飞一会儿");
        listView.setReleaseTxt("松开加载更多消息");
        listView.setEmptyText("暂无消息，点击刷新");
        listView.setErrorTxt("哎呀，出错了");
        listView.setDividerHeight(0);
        listView.setPaginator(paginator);
        // The adapter is registered twice: once through LoadMoreListView's own setter and once as
        // the normal ListView adapter.
        listView.setBaseAdapter(adapter);
        listView.setAdapter(adapter);
        listView.setOnDataAddListener(this);
        // Starts the first-page load after the data-add listener is registered, so onDataAdd can
        // receive the result with type 0.
        paginator.request(0);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.base_progress);
    }

    /**
     * Kinds 1/4 and 2/5 open the same ring dialog with mode argument 0 or 1. Kinds 3, 6 and 8 play
     * music, 7 opens a web page, 9, 10 and 12 read the JSON param, and 13 shows an MV. Any kind
     * not listed does nothing.
     */
    public void onNotifyClick(Notification notify) {
        switch (notify.kind) {
            case 1:
            case 4:
                DialogManager.showRingPlayerDialog(getContext(), 0, notify.resName, "", notify.url);
                break;
            case 2:
            case 5:
                DialogManager.showRingPlayerDialog(getContext(), 1, notify.resName, "", notify.url);
                break;
            case 11:
                // 会员通知
                LocalSystemMessageShowing.show(getActivity());
                break;
            case 3:
            case 6:
                // 通知消息推送音乐
                playNotifyMusic(notify);
                break;
            case 8:
                playNotifyMusic(notify);
                break;
            case 7:
                // 通知消息H5
                openNotifyWeb(notify);
                break;
            case 9:
                handleNotifyParam(notify);
                break;
            case 10:
                handleNotifyParam(notify);
                break;
            case 12:
                handleNotifyParam(notify);
                break;
            case 13:
                showNotifyMv(notify);
                break;
            default:
                break;
        }
    }

    // 对服务器的下发的参数进行处理 - 包含彩铃盒、歌单、专辑
    private void handleNotifyParam(Notification notify) {
        // A null or empty param shows an error toast and does nothing else.
        if (notify.param != null && notify.param.length() > 0) {
            try {
                JSONObject json = new JSONObject(notify.param);
                // getInt throws when resType is missing; the catch below only prints it. A resType
                // other than the three handled values is ignored.
                int resType = json.getInt("resType");
                if (resType == 33) { // 彩铃盒
                    loadRingBox(notify.resId);
                } else if (resType == 34) {
                    CommonData.runToPlayList(activity, notify.resId, null, null, null, null);
                } else if (resType == 44) { // 专辑
                    Album album = new Album();
                    album.resId = notify.resId;
                    CommonData.RunToPlayListForAlbum(activity, album);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.showToast(getContext(), "参数错误！");
        }
    }

    /**
     * The queue is replaced only when nothing is loaded or the loaded resID differs. When the same
     * resource is already loaded, playback is left as it is and only the player screen opens.
     */
    private void playNotifyMusic(Notification notify) {
        if (activity == null || notify == null) return;
        if (MusicPlayManager.getInstance(activity).getPlayModel() == null || MusicPlayManager.getInstance(activity).getPlayModel().resID != notify.resId) {
            PlayModel playModel = new PlayModel();
            playModel.resID = notify.resId;
            try {
                // Title and singer come from the param JSON. If parsing fails, the model still
                // carries resID and the raw param as jsonRes.
                if (!TextUtils.isEmpty(notify.param)) {
                    JSONObject json = new JSONObject(notify.param);
                    playModel.musicName = json.getString("resName");
                    playModel.songerName = json.getString("singer");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            playModel.musicType = 0;
            playModel.isPlaying = true;
            playModel.jsonRes = notify.param;
            List<PlayModel> playModels = new ArrayList<>();
            playModels.add(playModel);
            // Replaces the queue with a single-item list made from this notification.
            MusicPlayManager.getInstance(activity).play(playModels);
        }
        openPlayer();
    }

    private void openPlayer() {
        AppUtils.setLastPage(activity, 1);
        Intent intent = new Intent(activity, PlayerActivity.class);
        // With CLEAR_TOP, a PlayerActivity already in the task is brought forward and the
        // activities above it are finished, instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // overridePendingTransition exists only on Activity, and the field is typed as Context.
        if (activity instanceof Activity) {
            ((Activity) activity).overridePendingTransition(R.anim.bottom_to_top_anim, R.anim.alpha_one_to_half_anim);
        }
    }

    /**
     * Nothing happens when the network check fails or the param cannot be parsed as JSON.
     */
    private void showNotifyMv(final Notification notify) {
        if (!NetUnits.checkNetworkState(getContext(), 0)) {
            return;
        }
        JSONObject mvJsonObject = null;
        try {
            mvJsonObject = new JSONObject(notify.param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mvJsonObject != null) {
            // The model is built from the same JSON that is passed to openMv; the callback writes
            // the resolved URL onto this local model.
            final PlayModel playModel = new PlayModel().formJson(mvJsonObject);
            if (playModel.hasMv()) {
                AppUtils.openMv(getContext(), mvJsonObject, "player", new AppUtils.MvNetworkEndInterface() {
                    @Override
                    public void onEnd(String mvUrl) {
                        playModel.mvUrl = mvUrl;
                    }
                });
            } else {
                AppUtils.showToast(getContext(), "此歌曲暂无MV资源");
            }
        }
    }

    // 打开H5页面
    private void openNotifyWeb(Notification notify) {
        ActivityFunctionManager.showWebViewUI(activity, notify.resName, notify.url, false, true);
    }

    /**
     * The progress overlay is shown before the async request, and both callbacks hide it again. On
     * success, a non-null ring box is turned into a JSON string for showRingBox; a null result
     * only hides the overlay.
     */
    private void loadRingBox(long resId) {
        progressLayout.setVisibility(View.VISIBLE);
        CmdGetRingbox cmd = new CmdGetRingbox();
        cmd.request.resId = resId;
        NetworkManager.getInstance().connector(getContext(), cmd, new QuietHandler(getContext()) {
            @Override
            public void networkError(Object cmd, String errType, String errDesc) {
                AppUtils.showToastWarn(context, errDesc);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void networkEnd(Object cmd) {
                if (cmd instanceof CmdGetRingbox) {
                    RingBox box = ((CmdGetRingbox) cmd).response.result;
                    if (box != null) {
                        ActivityFunctionManager.showRingBox(MsgCenterFragment.this.getContext(), box.toJSON(null).toString(), "");
                    }
                }
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Marks one notification read on the server. Only on success does it set isRead locally and
     * signal MainBaseActivity.notifyHandler. unreadCount is decremented only when the host is
     * MsgCateActivity.
     */
    public void readNotify(final View view, final Notification notify) {
        CmdReadNotify cmd = new CmdReadNotify();
        cmd.request.id = String.valueOf(notify.id);
        NetworkManager.getInstance().connector(getContext(), cmd, new QuietHandler(getContext()) {
            @Override
            public void networkError(Object cmd, String errType, String errDesc) {
                AppUtils.showToast(MsgCenterFragment.this.getContext(), errDesc);
            }

            @Override
            public void networkEnd(Object cmd) {
                if (cmd instanceof CmdReadNotify) {
                    notify.isRead = 1;
                    if (activity instanceof MsgCateActivity) {
                        unreadCount -= 1;
                        ((MsgCateActivity) activity).setUnreadNotifyCount(unreadCount);
                    }
                    if (MainBaseActivity.notifyHandler != null) {
                        MainBaseActivity.notifyHandler.sendEmptyMessage(0);
                    }
                    if (view != null) {

                    }
                }
            }
        });
    }

    /**
     * Does nothing without a network connection (a toast is shown) or when the list is empty or
     * has no unread items.
     */
    public void clearAllNotification() {
        if (!NetworkUtil.isNetworkConnectivity(getContext())) {
            AppUtils.showToast(getContext(), "无可用网络连接");
        } else {
            lastUnreadIndex = -1;
            if (notifications != null && notifications.size() > 0) {
                StringBuilder sb = new StringBuilder();
                pendingReadCount = 0;
                // Joins unread ids with "|". For ids 5 (unread), 7 (read) and 9 (unread), it sends
                // "5|9", with pendingReadCount 2 and lastUnreadIndex 2.
                for (int i = 0; i < notifications.size(); i++) {
                    if (notifications.get(i).isRead == 0) {
                        if (sb.length() > 0) {
                            sb.append("|");
                        }
                        // The id is sent through intValue, so only its int value appears in the
                        // request.
                        sb.append(String.valueOf(notifications.get(i).id.intValue()));
                        pendingReadCount += 1;
                        lastUnreadIndex = i;
                    }
                }
                if (!TextUtils.isEmpty(sb.toString())) {
                    CmdReadNotify cmd = new CmdReadNotify();
                    cmd.request.id = sb.toString();
                    NetworkManager.getInstance().connector(getContext(), cmd, new QuietHandler(getContext()) {
                        @Override
                        public void networkError(Object cmd, String errType, String errDesc) {
                            AppUtils.showToast(MsgCenterFragment.this.getContext(), errDesc);
                        }

                        @Override
                        public void networkEnd(Object cmd) {
                            // On success, every loaded notification and every adapter item is set
                            // to read, not only the ids that were sent. The adapter loop casts
                            // each item, so the adapter must hold only Notification objects.
                            if (cmd instanceof CmdReadNotify) {
                                for (int i = 0; i < notifications.size(); i++) {
                                    notifications.get(i).isRead = 1;
                                }
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    ((Notification) adapter.getItem(i)).isRead = 1;
                                }
                                adapter.notifyDataSetChanged();
                                // Subtracts the count sent in this request, then passes the new
                                // total to the host activity and to SystemMsgManager.
                                unreadCount = unreadCount - pendingReadCount;
                                if (activity instanceof MsgCateActivity) {
                                    ((MsgCateActivity) activity).setUnreadNotifyCount(unreadCount);
                                }
                                SystemMsgManager.getInstance().setUnReadNotifyCount(unreadCount);
                                // The bounds check keeps this lookup valid if notifications has
                                // changed size since the request was built.
                                if (lastUnreadIndex >= 0 && lastUnreadIndex <= notifications.size() - 1) {
                                    SystemMsgManager.getInstance().setCurrentNotify(notifications.get(lastUnreadIndex));
                                }
                                if (MainBaseActivity.notifyHandler != null) {
                                    MainBaseActivity.notifyHandler.sendEmptyMessage(0);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Decodes a resource bitmap and draws it as an anti-aliased circle through a clamped
     * BitmapShader. The diameter is the shorter side: for a 120x80 bitmap it is 80, so the circle
     * is centred at (40,40) with radius 40 and covers the top-left 80x80 area. The division is
     * integer division, so a diameter of 81 gives centre 40 and radius 40.
     */
    public class CircleImageDrawable extends Drawable {

        private Paint paint;
        private Bitmap bitmap;
        private int diameter;

        public CircleImageDrawable(int drawableId) {
            bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();
            diameter = Math.min(bWidth, bHeight);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return diameter;
        }

        @Override
        public int getIntrinsicHeight() {
            return diameter;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Binds Notification items to chat-style rows and handles row taps. The tap reads the position
     * tag that getView stores on each row.
     */
    class MySmgAdapter extends SearchResultBaseAdapter {

        public MySmgAdapter(Context context) {
            super(context);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Object object = getItem(position);
            if (!(object instanceof Notification))
                return null;
            final Notification notification = (Notification) object;
            // A recycled view without a ViewHolder tag is inflated again rather than reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.more_chat_main_item, null);
                holder = createViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
                if (holder == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.more_chat_main_item, null);
                    holder = createViewHolder(convertView);
                }
            }
            holder.contentText.setText(notification.message);
            // The title falls back from resName to a fixed label for kind 18, then to blank. Kind
            // 21 replaces the title below.
            if (!TextUtils.isEmpty(notification.resName)) {
                holder.nameText.setText(notification.resName);
            } else if (notification.kind == 18) {
                holder.nameText.setText("视频铃声");
            } else {
                holder.nameText.setText("");
            }
            holder.timeText.setText(DateUtils.getOnTime(notification.createdDate));
            // Kind 21 draws the logo through CircleImageDrawable; every other kind loads a
            // drawable resource with ImageLoaderUtils. Kinds not listed get the same icon as 1, 2,
            // 4, 5 and 10.
            switch (notification.kind) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 10:
                    ImageLoaderUtils.load(context,holder.avatar, R.drawable.notify_crbt_musixbox);
                    break;
                case 3:
                case 6:
                case 12:
                case 13:
                    ImageLoaderUtils.load(context,holder.avatar, R.drawable.pushed_playlist);
                    break;
                case 7:
                case 8:
                    ImageLoaderUtils.load(context,holder.avatar, R.drawable.pushed_activity);

                    break;
                case 9:// 购买成功
                    ImageLoaderUtils.load(context,holder.avatar, R.drawable.purchased_musicbox);
                    break;
                case 11:// 会员通知
                    ImageLoaderUtils.load(context,holder.avatar, R.drawable.iting_vip);
                    break;
                case 16:
                    ImageLoaderUtils.load(context,holder.avatar, R.drawable.logo);
                    break;
                case 21:// 系统消息
                    holder.avatar.setImageDrawable(new CircleImageDrawable(R.drawable.logo));
                    holder.nameText.setText("系统消息");
                    break;
                default:
                    ImageLoaderUtils.load(context,holder.avatar, R.drawable.notify_crbt_musixbox);
                    break;
            }
            // The badge is shown only for the unread value 0; it is hidden otherwise, so a
            // recycled row does not keep the previous state.
            if (notification.isRead == 0) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }
            holder.layout.setClickable(true);
            // The first row gets 18dp of top padding and the others get 14dp.
            if (position == 0)
                holder.layout.setPadding(ViewUtil.dip2px(activity, 15), ViewUtil.dip2px(activity, 18), 0, 0);
            else
                holder.layout.setPadding(ViewUtil.dip2px(activity, 15), ViewUtil.dip2px(activity, 14), 0, 0);
            // An avatar tap opens the sender's home page and is separate from the row tap handled
            // in onClick.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonData.RunToUserHome(context, notification.memberId);
                }
            });
            holder.layout.setTag(position);
            holder.layout.setOnClickListener(this);
            // Dividers are recolored only in night mode; in day mode they keep their layout color.
            if (isNightMode) {
                holder.divider.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_d0));
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        }

        private ViewHolder createViewHolder(View view) {
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            return holder;
        }

        /**
         * Debounced, and requires a network connection. The notification is looked up by position
         * in SystemMsgManager's list, which onDataAdd keeps filled with the same pages. An unread
         * item is marked read locally, and the manager's count is lowered, before the server
         * replies. readNotify then updates this fragment's count when the request succeeds.
         */
        @Override
        public void onClick(View v) {
            if (MsgCenterFragment.this.checkClickAble()) {
                if (!NetworkUtil.isNetworkConnectivity(getContext())) {
                    AppUtils.showToast(getContext(), "无可用网络连接");
                    return;
                }
                int position = (int) v.getTag();
                Notification notify = SystemMsgManager.getInstance().getNotifies().get(position);
                if (notify.isRead == null || notify.isRead == 0) {
                    readNotify(v, notify);
                    SystemMsgManager.getInstance().minusUnReadNotifyCount();
                    ((Notification) getItem(position)).isRead = 1;
                }
                // The notification is recorded as current before dispatch, whether or not it was
                // already read.
                SystemMsgManager.getInstance().setCurrentNotify(notify);
                onNotifyClick(notify);
                notifyDataSetChanged();
            }
        }

        class ViewHolder {
            LinearLayout layout;
            IMSimpleDraweeView avatar;
            TextView nameText;
            TextView contentText;
            TextView timeText;
            CircleBadgeView badge;
            View divider;

            public ViewHolder(View view) {
                this.layout = (LinearLayout) view.findViewById(R.id.layout_chat_item);
                this.nameText = (TextView) view.findViewById(R.id.textview_username);
                this.avatar = (IMSimpleDraweeView) view.findViewById(R.id.imageview_user);
                this.contentText = (TextView) view.findViewById(R.id.textview_chat);
                this.timeText = (TextView) view.findViewById(R.id.textview_time);
                // The badge is created in code and attached to the avatar instead of being found
                // in the row layout.
                this.badge = new CircleBadgeView(context);
                this.badge.setTargetView(avatar);
                divider = view.findViewById(R.id.split);
            }
        }
    }

    /**
     * Only RESULT_OK with request code 100 reloads. It first appends the cached messages to the
     * adapter, then requests page 0 again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {// 执行loadSystemMsgs函数，重新获取系统消息
                loadSystemMsgs();
                if (paginator != null) paginator.request(0);
            }
        }
    }

    /**
     * Adds each notification held by SystemMsgManager to the adapter. When that list is empty, it
     * shows the empty text in the load-more footer and hides its spinner.
     */
    private void loadSystemMsgs() {
        List<Notification> sysList = SystemMsgManager.getInstance().getNotifies();
        for (Notification noticfication : sysList) {
            adapter.add(noticfication);
        }
        if (sysList == null || sysList.size() == 0) {
            listView.setLoadMoreViewText("暂无消息");
            listView.hideLoadMoreProgressBar();
        }
    }

    /**
     * Type 0 is the first page: it replaces both the local list and the manager's list, while any
     * other type appends to them. The cast requires cmd to be a CmdGetNotifies. The unread count
     * is overwritten with the server's value on every page.
     */
    @Override
    public void onDataAdd(Object cmd, List<?> list, int type) {
        notifiesCmd = (CmdGetNotifies) cmd;
        if (type == 0) {
            notifications.clear();
        }
        notifications.addAll(notifiesCmd.response.notifies);
        if (type == 0) {
            SystemMsgManager.getInstance().setSystemMsg(notifiesCmd.response.notifies);
        } else {
            SystemMsgManager.getInstance().addSystemMsg(notifiesCmd.response.notifies);
        }
        SystemMsgManager.getInstance().setUnReadNotifyCount(notifiesCmd.response.newUnreadCount);
        unreadCount = notifiesCmd.response.newUnreadCount;
        if (activity instanceof MsgCateActivity) {
            ((MsgCateActivity) activity).setUnreadNotifyCount(notifiesCmd.response.newUnreadCount);
        }
    }
}
