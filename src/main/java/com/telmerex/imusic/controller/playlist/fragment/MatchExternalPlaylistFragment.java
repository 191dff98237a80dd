/*
 * Lets the user import a playlist from another service, either by typing a link or by reading one
 * from a QR-code image picked in the gallery. createView builds one Handler, wires the views and
 * requests the step description, whose reply fills the horizontal guide strip and the step text. A
 * match request shows a loading dialog and posts its outcome to that same Handler: message 3 on
 * success, -3 on failure. The outcome is dropped if the cancelled flag was set by back navigation,
 * by the dialog's back key or by view destruction. Matched songs become Ring objects and open
 * CreateExternalPlaylistFragment full screen, while empty or failed matches open
 * MatchExternalPlaylistEmptyResultFragment.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ry.zt.widget.HorizontalListView;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.dialog.ListDialog;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.QRCodeUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.iting.musiclib.cmd.CmdGetMatchExternalPlaylistStepDesc;
import com.telmerex.iting.musiclib.cmd.CmdMatchExternalPlaylist;
import com.telmerex.iting.musiclib.model.MatchExternalPlaylist;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.fenberen.view.component.IMDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.zxing.qrcode.decoding.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Most methods here, and most in the anonymous listeners, begin with a PatchProxy check against a
 * numeric method id. When that check reports support, the call is dispatched through PatchProxy
 * and the body below it is skipped. Otherwise the body runs as written, so behaviour changes
 * belong in the body after the check.
 */
public class MatchExternalPlaylistFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static hook passed to the PatchProxy checks of this class and of its anonymous listeners and
     * Handler, which resolve the name to this field. MyAdapter declares its own field of the same
     * name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private View rootView;
    /**
     * Set from getActivity() in createView, so it is null before the view exists. pickQrCodeImage
     * casts it to Activity.
     */
    private Context activity;

    private HorizontalListView listView;
    private MyAdapter adapter;
    private EditText linkInput;
    private TextView matchPlaylistView;
    private TextView matchTitleView;
    private TextView matchStepView;

    private IMDraweeView qrCodeView;

    private TitleBarImpl titleBar = null;

    private boolean loaded = false;

    // 缓存数据
    private List<MatchExternalPlaylist> matchPlaylists = new ArrayList<MatchExternalPlaylist>();

    /**
     * Created once in initHandler. Every network callback checks it for null before posting, so
     * all UI updates from replies run in handleMessage.
     */
    private Handler handler;
    /**
     * Set true by backClick, onBackPressed, onDestroyView and the loading dialog's back key. Both
     * match callbacks skip posting while it is true and then reset it to false, so only the reply
     * already in flight is discarded.
     */
    private boolean cancelled = false;

    /**
     * Kept in a field so onRequestPermissionsResult can forward code 125 to the same instance
     * whose checkPhotoPermission started the request.
     */
    private ITingPermissionUtil permissionUtil;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 11804, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cast throws ClassCastException if the title bar handed in is some other TitleBar
        // implementation.
        this.titleBar = (TitleBarImpl) titleBar;
        titleBar.setTitle("导入外部歌单");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 11805, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 11805, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        activity = getActivity();
        // Inflated with a null parent, so the layout parameters of the layout's root element are
        // not applied.
        rootView = inflater.inflate(R.layout.frament_match_extenel_playlist, null);

        // Order matters: the Handler must exist before loadStepDesc, because a reply finding it
        // null is lost. initViews must run before any reply is handled, since message 1 touches
        // adapter and matchStepView.
        initHandler();
        initViews();
        loadStepDesc();
        // Clears a flag left true by an earlier onDestroyView, so that a recreated view does not
        // drop its first match result.
        cancelled = false;
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 11806, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any exception from the superclass state save is printed and swallowed, so saving state
        // never crashes the screen.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11807, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The adapter reads the fragment's matchPlaylists field directly, so replacing that list
        // and calling notifyDataSetChanged is enough to redraw the strip.
        adapter = new MyAdapter(activity);
        listView = (HorizontalListView) rootView.findViewById(R.id.imageListView);
        listView.setAdapter(adapter);
        matchPlaylistView = (TextView) rootView.findViewById(R.id.match_playlist);
        matchPlaylistView.setOnClickListener(this);
        linkInput = (EditText) rootView.findViewById(R.id.editText);

        qrCodeView = (IMDraweeView) rootView.findViewById(R.id.qr_code);
        qrCodeView.setOnClickListener(this);

        // 换肤
        matchPlaylistView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

        matchTitleView = (TextView) rootView.findViewById(R.id.match_title);
        matchStepView = (TextView) rootView.findViewById(R.id.match_step);
        matchTitleView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
        matchStepView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
    }

    @Override
    public void onClick(View v) {
        // The guard is inverted here: the body runs only when PatchProxy does not report support,
        // and any exception from a click is printed and swallowed.
        if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11808, new Class[]{View.class}, Void.TYPE).isSupported) {
            try {
                int id = v.getId();
                if (id == R.id.match_playlist) {
                    // Returns without any message when EventHelper.isRubbish reports true for the
                    // key matchExternalPlaylist.
                    if (EventHelper.isRubbish(activity, "matchExternalPlaylist")) {
                        return;
                    }
                    CountlyAgent.onEvent(activity, "activity_my_list_create_match");

                    // TextUtils.isEmpty rejects only a null or zero-length string, so the text is
                    // sent exactly as typed, spaces included.
                    String link = linkInput.getText().toString();
                    if (TextUtils.isEmpty(link)) {
                        AppUtils.showToast(activity, "请输入歌单链接");
                        return;
                    }
                    matchPlaylist(link);
                } else if (id == R.id.qr_code) {
                    // Tapping the QR image does not match anything itself. It only leads, through
                    // the permission check and picker, to filling the link field.
                    pickQrCodeImage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11809, new Class[0], Void.TYPE).isSupported) {
            // The superclass call runs first and the flag is set after it, so a match reply
            // arriving later is not posted to the Handler.
            super.onDestroyView();
            cancelled = true;
        }
    }

    @Override
    public void backClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11810, new Class[0], Void.TYPE).isSupported) {
            super.backClick();
            cancelled = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11811, new Class[0], Void.TYPE).isSupported) {
            super.onBackPressed();
            cancelled = true;
        }
    }

    private void matchPlaylist(String link){
        if (PatchProxy.isSupport(new Object[]{link}, this, changeQuickRedirect, false, 11812, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{link}, this, changeQuickRedirect, false, 11812, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // The typed link is the only request field set before sending.
        CmdMatchExternalPlaylist cmd = new CmdMatchExternalPlaylist();
        cmd.request.url = link;

        // The returned string identifies the dialog, and both network callbacks pass it to
        // DialogManager.closeDialog whether the match succeeds or fails.
        final String loadingDialog = DialogManager.showCircleLoadingDialog(getContext(), 2, true, "匹配中...", new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (PatchProxy.isSupport(new Object[]{dialog, keyCode, event}, this, changeQuickRedirect, false, 11819, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, keyCode, event}, this, changeQuickRedirect, false, 11819, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)).booleanValue();
                }

                // Pressing back while matching marks the pending reply as unwanted. Returning
                // false leaves the key unconsumed, so the dialog still handles it normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancelled = true;
                }
                return false;
            }
        });

        NetworkManager.getInstance().connector(getContext(), cmd, new QuietHandler(getContext()) {
            public void networkEnd(Object result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 11820, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 11820, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                DialogManager.closeDialog(loadingDialog);
                // Work is handed to the Handler rather than done here, keeping view and fragment
                // changes in handleMessage. Nothing is posted once cancelled is set.
                if (handler != null && !cancelled) {
                    handler.obtainMessage(3, result).sendToTarget();
                }
                // Reset after every reply, so a cancel affects only the request that was pending.
                cancelled = false;
            }

            public void networkError(Object cmds, String errorKey, String error) {
                if (PatchProxy.isSupport(new Object[]{cmds, errorKey, error}, this, changeQuickRedirect, false, 11821, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{cmds, errorKey, error}, this, changeQuickRedirect, false, 11821, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    return;
                }
                DialogManager.closeDialog(loadingDialog);
                // An empty error text is replaced by the server's resInfo when a response object
                // exists. For example, error "" with resInfo "x" posts "x", and a null response
                // leaves the empty text for handleMessage's default.
                if (TextUtils.isEmpty(error) && cmds instanceof CmdMatchExternalPlaylist) {
                    CmdMatchExternalPlaylist cmd = (CmdMatchExternalPlaylist) cmds;
                    if (cmd.response != null) {
                        error = cmd.response.resInfo;
                    }
                }
                if (handler != null && !cancelled) {
                    handler.obtainMessage(-3, error).sendToTarget();
                }
                cancelled = false;
            }
        });
    }

    private void pickQrCodeImage(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11813, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11813, new Class[0], Void.TYPE);
            return;
        }
        // The cast requires the hosting context to be an Activity. Creating a new util on each tap
        // replaces the one onRequestPermissionsResult forwards to.
        permissionUtil = new ITingPermissionUtil((Activity) activity);
        permissionUtil.checkPhotoPermission(
                activity.getResources().getString(R.string.permisson_hint_for_upload_avatar),
                new ITingPermissionUtil.OnITingPerimissionCallback() {
                    @Override
                    public void onGranted() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11822, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11822, new Class[0], Void.TYPE);
                            return;
                        }
                        // A single item with flag 0, which is the only value onItemClick acts on.
                        ListDialog.ListItem[] items = new ListDialog.ListItem[]{
                                new ListDialog.ListItem(0, null, "从相册选择", false),
                        };
                        ListDialog dialog = new ListDialog((Activity) activity, items,
                                new ListDialog.OnItemClick() {

                                    @Override
                                    public void onItemClick(int flag) {
                                        if (PatchProxy.isSupport(new Object[]{flag}, this, changeQuickRedirect, false, 11823, new Class[]{Integer.TYPE}, Void.TYPE)) {
                                            PatchProxy.accessDispatchVoid(new Object[]{flag}, this, changeQuickRedirect, false, 11823, new Class[]{Integer.TYPE}, Void.TYPE);
                                            return;
                                        }
                                        switch (flag) {
                                            case 0:
                                                Intent picture = new Intent(Intent.ACTION_PICK, null);
                                                picture.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                picture.setDataAndType(
                                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                        "image/*");
                                                // Request code 1; onActivityResult treats the result
                                                // by resultCode alone.
                                                startActivityForResult(picture, 1);
                                                break;

                                            default:
                                                break;
                                        }

                                    }
                                });
                        dialog.setTitle("选择二维码").show();

                    }

                    // A denied permission leaves the screen as it was, with no message.
                    @Override
                    public void onDenied() {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 11814, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 11814, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Tries three ways to turn the picked content URI into a file path before decoding the QR
        // code.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Asks the content resolver for the MediaStore DATA column of the picked item.
            Cursor returnCursor = getActivity().getContentResolver().query(data.getData(), proj, null, null, null);
            String path = null;
            if (returnCursor != null) {
                if (returnCursor.moveToFirst()) {
                    int columnIndex = returnCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = returnCursor.getString(columnIndex);
                    // When the row exists but its DATA value is null, Utils.getPath is asked for a
                    // path from the same URI.
                    if (path == null) {
                        path = Utils.getPath(getContext(), data.getData());
                    }
                }
                // The cursor is closed whether or not a row was found.
                returnCursor.close();
            } else if (uri != null) {   // 如果uri不为空使用此方法获取真实路径
                path = uri.getPath();
            }
            // With no path from any source, the same prompt is shown as for an image with no
            // readable code.
            if (TextUtils.isEmpty(path)) {
                AppUtils.showToast(activity, "请选择歌单二维码");
                return;
            }
            // Decodes the image at that path, and an empty result means no code could be read.
            String resultString = QRCodeUtils.getStringFromQRCode(path);
            if (TextUtils.isEmpty(resultString)) {
                AppUtils.showToast(activity, "请选择歌单二维码");
            } else {
                // Only fills the link field. The user must still tap the match button to send it.
                linkInput.setText(resultString);
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A message is shown only when the result carries an Intent, using its cancledMessage
            // extra when present and the default text otherwise. A plain cancel with no data shows
            // nothing.
            String error = "加载图片失败!";
            if (data != null) {
                error = data.getStringExtra("cancledMessage") != null ? data.getStringExtra("cancledMessage") : error;
                AppUtils.showToast(activity, error);
            }
        }
    }

    /**
     * Converts the matched MySong list into Ring objects and opens the create screen with the
     * counts and name. A null or empty list returns without opening anything.
     */
    private void showResultPlaylist(List<MySong> songlist, int originalSize, int resultSize, String playlistName) {
        if (PatchProxy.isSupport(new Object[]{songlist, new Integer(originalSize), new Integer(resultSize), playlistName}, this, changeQuickRedirect, false, 11815, new Class[]{List.class, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{songlist, new Integer(originalSize), new Integer(resultSize), playlistName}, this, changeQuickRedirect, false, 11815, new Class[]{List.class, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        if (songlist == null || songlist.size() == 0) {
            return;
        }
        List<Ring> ringlist = new ArrayList<Ring>();
        // Each song is converted inside its own try, so one bad song is left out while the rest go
        // through. ringlist can therefore be shorter than songlist.
        for (MySong song : songlist) {
            try {
                Ring ring = new Ring();
                ring.resId = song.song_id;
                ring.resName = song.song_name;
                ring.resType = 5;
                ring.singer = song.singer_name;
                ring.singerId = (long) song.singer_id;
                // Each converted ring gets parentId 0.
                ring.parentId = 0L;

                // 处理Flag
                {
                    Flag flag = new Flag();
                    flag.mvFlag = song.mv_tag;
                    flag.hqFlag = song.hq_tag;
                    flag.sqFlag = song.sq_tag;
                    flag.surpassFlag = song.surpass_tag;
                    flag.overdueFlag = song.overdueFlag;
                    flag.listen_subscribe_tag = song.listen_subscribe_tag;
                    flag.crFlag = song.crFlag;
                    // A null isRadioSong gives 0, while a non-numeric value throws
                    // NumberFormatException and drops that whole song through the catch below.
                    flag.soundRaidoFlag = song.isRadioSong != null ? Integer.parseInt(song.isRadioSong) : 0;
                    flag.subscribe_tag = song.subscribe_tag;
                    ring.flag = flag;
                }
                // Fills the ring's URL and quality from the song's m_qqlist. An exception here
                // also drops just this song.
                SongManager.updateRingUrlAndQuality(activity, ring, song.m_qqlist);
                ringlist.add(ring);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CreateExternalPlaylistFragment fragment = new CreateExternalPlaylistFragment();
        Bundle bundle = new Bundle();
        // The counts come from the server response unchanged, not from ringlist's size, so they
        // can differ from the number of rings passed on.
        bundle.putInt("orignalListSize", originalSize);
        bundle.putInt("resultListSize", resultSize);
        bundle.putString("playlistName", playlistName);
        fragment.setArguments(bundle);
        // The list built above is handed over as is, and the fragment then starts in a full-screen
        // activity.
        fragment.setDatas(ringlist);
        FullActivity.startFullActivity(activity, fragment);
    }

    /**
     * Adapter for the horizontal guide strip, backed directly by the enclosing fragment's
     * matchPlaylists.
     */
    class MyAdapter extends BaseAdapter {

        public static ChangeQuickRedirect changeQuickRedirect;

        class ViewHolder {
            TextView titleView;
            IMSimpleDraweeView imageView;
        }

        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11827, new Class[0], Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11827, new Class[0], Integer.TYPE)).intValue();
            }
            // A null list reports zero items rather than throwing.
            if (matchPlaylists != null) {
                return matchPlaylists.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 11828, new Class[]{Integer.TYPE}, Object.class)) {
                return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 11828, new Class[]{Integer.TYPE}, Object.class);
            } else if (matchPlaylists != null && matchPlaylists.size() > 0 && position < matchPlaylists.size()) {
                return matchPlaylists.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they are not stable when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 11829, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 11829, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            }
            ViewHolder holder;
            // A new row is inflated and its holder built only when there is no recycled view.
            // Otherwise the holder stored in the view's tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.match_external_playlist_desc_item, null);
                holder = new ViewHolder();
                initHolder(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Indexes the list without a bounds check, relying on the list view asking only for
            // positions below getCount.
            MatchExternalPlaylist item = matchPlaylists.get(position);

            holder.titleView.setText(item.title);
            // Loads the item's pic into the row's image view.
            ImageLoaderUtils.load(context, holder.imageView, item.pic);

            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Looks up the title and image views once per inflated row and applies the skin's deep
         * colour to the title.
         */
        private void initHolder(View view, ViewHolder holder) {
            if (PatchProxy.isSupport(new Object[]{view, holder}, this, changeQuickRedirect, false, 11830, new Class[]{View.class, ViewHolder.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{view, holder}, this, changeQuickRedirect, false, 11830, new Class[]{View.class, ViewHolder.class}, Void.TYPE);
                return;
            }
            holder.titleView = (TextView) view.findViewById(R.id.title);
            // 换肤
            int physicalColorId = R.color.v6_deep_color;
            holder.titleView.setTextColor(SkinManager.getInstance().getColor(physicalColorId));
            holder.imageView = (IMSimpleDraweeView) view.findViewById(R.id.desc_image);
        }

    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11816, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The check keeps a single Handler for the fragment, even if initHandler runs again.
        if (handler == null) {
            handler = new Handler() {
                // Handles message codes 1 and -1 for the step description, and 3 and -3 for a
                // match. Any exception inside, such as a null response, is printed and swallowed.
                public void handleMessage(Message msg) {
                    if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 11824, new Class[]{Message.class}, Void.TYPE)) {
                        PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 11824, new Class[]{Message.class}, Void.TYPE);
                        return;
                    }
                    try {
                        switch (msg.what) {
                            // A failed step-description request changes nothing on screen.
                            case -1:
                                try {
                                    if (msg.obj instanceof String) {
                                        String error = (String) msg.obj;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 3:
                                if (msg.obj instanceof CmdMatchExternalPlaylist) {
                                    CmdMatchExternalPlaylist cmd = (CmdMatchExternalPlaylist) msg.obj;
                                    // Both a positive resultListSize and a non-null songlist are
                                    // needed. For example, resultListSize 0 opens the empty-result
                                    // screen, while resultListSize 5 with an empty songlist opens
                                    // nothing, because showResultPlaylist returns early.
                                    if (cmd.response.resultListSize > 0 && cmd.response.songlist != null) {
                                        showResultPlaylist(cmd.response.songlist, cmd.response.orignalListSize, cmd.response.resultListSize, cmd.response.playlistName);
                                        // Returning here skips the empty-result fragment below.
                                        return;
                                    }
                                    MatchExternalPlaylistEmptyResultFragment fragment = new MatchExternalPlaylistEmptyResultFragment();
                                    FullActivity.startFullActivity(activity, fragment);
                                }
                                break;
                            // Any match failure shows a toast and then the empty-result screen.
                            // The default text is used when the error is not a String, for example
                            // null, or is empty.
                            case -3: {
                                String error = "您输入的地址有误，请重新输入";
                                if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                                    error = (String) msg.obj;
                                }
                                AppUtils.showToast(activity, error);
                                // 请求网络错误
                                MatchExternalPlaylistEmptyResultFragment fragment = new MatchExternalPlaylistEmptyResultFragment();
                                FullActivity.startFullActivity(activity, fragment);
                                break;
                            }
                            case 1:
                                if (msg.obj instanceof CmdGetMatchExternalPlaylistStepDesc) {
                                    CmdGetMatchExternalPlaylistStepDesc cmd = (CmdGetMatchExternalPlaylistStepDesc) msg.obj;
                                    // A null items list keeps the previous entries, but the
                                    // adapter is refreshed either way.
                                    if (cmd.response.items != null) {
                                        matchPlaylists = cmd.response.items;
                                    }
                                    adapter.notifyDataSetChanged();
                                    if (!TextUtils.isEmpty(cmd.response.matchStep)) {
                                        // The step text is passed through StringUtil.ToDBC before
                                        // display, and an empty text leaves the view unchanged.
                                        matchStepView.setText(StringUtil.ToDBC(cmd.response.matchStep));
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            };
        }
    }

    /**
     * 获取匹配步骤说明
     */
    private void loadStepDesc() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11817, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // This request has no cancel handling. Its reply is posted whenever the Handler exists.
        CmdGetMatchExternalPlaylistStepDesc cmd = new CmdGetMatchExternalPlaylistStepDesc();
        NetworkManager.getInstance().connector(getContext(), cmd, new QuietHandler(getContext()) {

            public void networkEnd(Object result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 11825, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 11825, new Class[]{Object.class}, Void.TYPE);
                } else if (handler != null) {
                    // Success goes to message 1, which fills the strip and the step text.
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }

            public void networkError(Object cmds, String errorKey, String error) {
                if (PatchProxy.isSupport(new Object[]{cmds, errorKey, error}, this, changeQuickRedirect, false, 11826, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{cmds, errorKey, error}, this, changeQuickRedirect, false, 11826, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                } else if (handler != null) {
                    // Failure goes to message -1 with the error text.
                    handler.obtainMessage(-1, error).sendToTarget();

                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 11818, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 11818, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE);
            return;
        }
        try {
            // Logs every permission result with its request code before routing it.
            Log.d("MatchExternalPlaylist", "onRequestPermissionsResult" + requestCode);
            switch (requestCode) {
                // Code 125 is forwarded to the util created in pickQrCodeImage, which decides
                // between onGranted and onDenied. If no util exists yet, the result is dropped.
                case 125:
                    if (permissionUtil != null) {
                        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                    break;
                default:
                    // Any other code goes to the superclass, and any exception while routing is
                    // printed and swallowed.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
