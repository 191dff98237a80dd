/*
 * Shows a list of sound quality options, grouped by network type, and saves the user's choice
 * through SettingManager. Subclasses choose online play or download through qualityType().
 * onCreate builds the adapter and calls getSettings, which loads the stored choices into q2g3g and
 * q4gwifi. It then fills the list from the server bit-rate config, or from the JSON string cached
 * by QualitySettingsModel.Manager when the device is offline or the request fails. Server results
 * are written back into that cache, so the offline path can rebuild the same rows. The adapter
 * checks the row whose bitRate equals the stored choice, and a click updates the field and the
 * stored setting, then redraws the list.
 */
package com.telmerex.imusic.controller.more.systemsettings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconView;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.vip.IMusicMemberCenterActivity;
import com.telmerex.imusic.controller.vip.VipMainActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetUserListenDownloadBitConfig;
import com.telmerex.net.imusic.element.BitConfig;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.JSONUtil;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音质设置的基类，子类通过 qualityType() 指定在线播放或离线下载的音质
 */
public abstract class SysSettingsQualityActivity extends BaseActivity {
    /**
     * Robust patch hook. When a patch assigns this field, the PatchProxy.proxy call at the top of
     * each method can run patched code instead, and the method returns early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds title rows and option rows in display order. Rows are added by the network handler or
     * by getSettingsFromLocal.
     */
    private QualityAdapter adapter;
    /**
     * Spinner shown while loading. It is hidden on the offline path, on success and on network
     * error.
     */
    private View loadingProgress;
    protected SettingManager sm;

    /**
     * Stored bitRate for the 2G/3G section (netType 0). It is loaded in getSettings, replaced on
     * click and compared in getView to place the check mark.
     */
    private int q2g3g = 0;
    /**
     * Stored bitRate for the 4G/Wi-Fi section (netType 1). It is used the same way as q2g3g.
     */
    private int q4gwifi = 0;

    /**
     * Source and sink of the cached JSON string. That string holds one array per section key and
     * lets the list be rebuilt without a network.
     */
    private QualitySettingsModel.Manager qsmManager;

    /**
     * 标准
     */
    public static final int Q_STANDARD = 0;
    /**
     * 高品
     */
    public static final int Q_HIGH = 1;

    /**
     * These levels are plain ints matched against BitConfig.bitRate. Of them, only Q_LOSSLESS is
     * tested in this class, in the online-play click path.
     */
    public static final int Q_SUPER = 2;

    /**
     * 流畅
     */
    public static final int Q_FLUENT = 3;

    /**
     * 无损
     */
    public static final int Q_LOSSLESS = 5;

    /**
     * 离线下载的音质类别
     */
    protected static final int QUALITY_TYPE_DOWNLOAD = 2;

    /**
     * 在线播放的音质类别
     */
    protected static final int QUALITY_TYPE_ONLINE_PLAY = 1;


    public void hideIconChecked(View convertView) {
        if (PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 11323, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        setIconCheckedVis(convertView, View.GONE);
    }

    public void showIconChecked(View convertView) {
        if (PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 11324, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        setIconCheckedVis(convertView, View.VISIBLE);
    }

    /**
     * Shared by showIconChecked and hideIconChecked. It expects a view inflated from the
     * option-row layout, which contains R.id.icon_checked.
     */
    public void setIconCheckedVis(View convertView, int v) {
        if (PatchProxy.proxy(new Object[]{convertView, new Integer(v)}, this, changeQuickRedirect, false, 11325, new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The tint is fetched from the theme delegate on every call, so a recycled row picks up
        // the current primary color.
        convertView.findViewById(R.id.icon_checked).setVisibility(v);
        ((IconView) convertView.findViewById(R.id.icon_checked)).setIconColorInt(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
    }

    /**
     * Shows a dialog whose button opens a VIP screen. A null title or content falls back to the
     * defaults set below.
     */
    public void toOpenVip(String title, String content){
        if (PatchProxy.proxy(new Object[]{title, content}, this, changeQuickRedirect, false, 11326, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        TextView textView = new TextView(this);
        textView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
        // The default message differs depending on AppUtil.isITingApp. The same check below picks
        // which VIP activity to start.
        content = content == null ? "您还不是" + (AppUtil.isITingApp(this) ? "爱听VIP用户" : "爱音乐钻石会员") : content;
        title = title == null ? "提示" : title;
        textView.setText(content);
        int padding = ViewUtil.dip2px(this, 12);
        textView.setPadding(0, padding, 0, padding);
        DialogManager.showDialog(this, title, textView,
                "查看详情", new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean click(Dialog dialog, View view) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 11332, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return ((Boolean) result.result).booleanValue();
                        }
                        if (AppUtil.isITingApp(SysSettingsQualityActivity.this)) {
                            VipMainActivity.startVipActivity(SysSettingsQualityActivity.this, "Other");
                        } else {
                            IMusicMemberCenterActivity.startVipActivity(SysSettingsQualityActivity.this, "Other");
                        }
                        return true;
                    }
                }, null, null, null);
    }

    /**
     * Asks the user to log in. Only the confirm button has a listener, and it starts
     * LoginActivity.
     */
    public void toLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11327, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        TextView textView = new TextView(this);
        textView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
        String content = "您还未登录，是否跳转到登录页面？";
        textView.setText(content);
        int padding = ViewUtil.dip2px(this, 12);
        textView.setPadding(padding, padding, padding, padding);
        DialogManager.showDialog(this, "提示", textView,
                "确定", new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean click(Dialog dialog, View view) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 11333, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return ((Boolean) result.result).booleanValue();
                        }
                        Intent intent = new Intent(SysSettingsQualityActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return true;
                    }
                }, null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 11328, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_settings_online_quality_n);
        adapter = new QualityAdapter(this);
        ListView listView = (ListView) findViewById(R.id.list_view_just);
        loadingProgress = findViewById(R.id.list_loading_progress);
        listView.setAdapter(adapter);
        sm = SettingManager.getInstance();

        // Must be assigned before getSettings, because readCachedJson and getSettingsFromLocal
        // both read it.
        this.qsmManager = QualitySettingsModel.Manager.getInstance(this);
        getSettings();
    }

    /**
     * Expected to return QUALITY_TYPE_DOWNLOAD or QUALITY_TYPE_ONLINE_PLAY. Any other value leaves
     * both choices at 0 and adds no rows on either path.
     */
    public abstract int qualityType();

    /**
     * Reads the stored choices first, so getView can mark rows as soon as items arrive. It then
     * picks the cache path or the network path.
     */
    public void getSettings() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11329, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (qualityType() == QUALITY_TYPE_DOWNLOAD) {
            q2g3g = sm.getDownloadMobSoundQuality(this);
            q4gwifi = sm.getDownloadSoundQuality(this);
        } else if (qualityType() == QUALITY_TYPE_ONLINE_PLAY) {
            q2g3g = sm.getMobListenSoundQuality(this);
            q4gwifi = sm.getWifiListenSoundQuality(this);
        }
        // Offline path: it reads the cache right away and sends no request.
        if (!NetworkUtil.isNetworkConnectivity(SysSettingsQualityActivity.this)) {
            loadingProgress.setVisibility(View.GONE);
            getSettingsFromLocal();
            return;
        }

        CmdGetUserListenDownloadBitConfig cmd = new CmdGetUserListenDownloadBitConfig();

        // QuietHandler calls back either networkEnd with the filled command or networkError. Both
        // paths end by hiding the spinner.
        NetworkManager.getInstance().connector(this, cmd, new QuietHandler(SysSettingsQualityActivity.this) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object output) {
                if (PatchProxy.proxy(new Object[]{output}, this, changeQuickRedirect, false, 11334, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                CmdGetUserListenDownloadBitConfig cmdOutput = (CmdGetUserListenDownloadBitConfig) output;
                // Turns off per-add notifications, so all rows added below produce a single redraw
                // at notifyDataSetChanged.
                adapter.setNotifyOnChange(false);
                if (qualityType() == QUALITY_TYPE_DOWNLOAD) {
                    // 将下载音质配置添加到列表中
                    addBitConfigs(cmdOutput.response.downloadConfigWithALL, 1, false, "downloadConfigWithALL");

                } else if (qualityType() == QUALITY_TYPE_ONLINE_PLAY) {
                    // 将在线播放音质配置添加到列表中
                    addBitConfigs(cmdOutput.response.listenConfig, 0, true, "listenConfig");
                    // Online play gets two sections, 2G/3G (netType 0) first and then 4G/Wi-Fi
                    // (netType 1), each headed by a title row. Download gets one untitled section
                    // with netType 1.
                    addBitConfigs(cmdOutput.response.listenConfigWithWifi, 1, true, "listenConfigWithWifi");
                }
                adapter.notifyDataSetChanged();

                // jobj started from the existing cache and only this type's keys were replaced.
                // For example, after the download screen writes downloadConfigWithALL, the
                // listenConfig arrays saved by an earlier online visit are still in the stored
                // string.
                QualitySettingsModel qm = new QualitySettingsModel();
                qm.setJsonStr(jobj.toString());
                qsmManager.updateJsonString(qm);

                loadingProgress.setVisibility(View.GONE);
            }

            // This field is set when the handler is created, so it exists before networkEnd runs,
            // even though it is declared after that method. It starts from the cached keys and
            // collects one array per title key.
            private JSONObject jobj = readCachedJson();

            // Adds rows to the adapter and builds a parallel JSON array in the same order.
            // Replaying the cache therefore reproduces exactly the rows shown now, title row
            // included.
            private void addBitConfigs(List<BitConfig> bcs, int netType, boolean hasTitle, String title) {
                if (PatchProxy.proxy(new Object[]{bcs, new Integer(netType), new Byte(hasTitle ? (byte) 1 : (byte) 0), title}, this, changeQuickRedirect, false, 11335, new Class[]{List.class, Integer.TYPE, Boolean.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                JSONArray arr = new JSONArray();
                if (hasTitle) {
                    // A title row carries only itemType 1 and the section's netType. getTitle
                    // derives its label from netType.
                    BitConfigE ts = new BitConfigE();
                    ts.itemType = 1;
                    ts.netType = netType;
                    arr.put(ts.toJSON(null));
                    adapter.add(ts);
                }
                // A null list still stores an array for the key, holding just the title row if
                // there is one. The offline path can then read the key without failing.
                if (bcs != null) {
                    for (BitConfig bc : bcs) {
                        BitConfigE bcE = new BitConfigE(bc);
                        bcE.netType = netType;
                        bcE.itemType = 0;
                        // display 为1时才显示该项并缓存
                        if (bcE.display == 1) {
                            adapter.add(bcE);
                            arr.put(bcE.toJSON(null));
                        }
                    }
                }
                try {
                    // Replaces any array previously stored under this key.
                    jobj.put(title, arr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object input, String errorCode, String errorMessage) {
                if (PatchProxy.proxy(new Object[]{input, errorCode, errorMessage}, this, changeQuickRedirect, false, 11336, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // On a failed request, the list is filled from the last cached copy instead.
                getSettingsFromLocal();
                loadingProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Any failure to parse the cached string yields an empty object, so the handler then builds
     * the cache from scratch.
     */
    private JSONObject readCachedJson() {
        try {
            return new JSONObject(qsmManager.getJsonString());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Rebuilds the list from the cached JSON only. It does nothing if onCreate has not created the
     * adapter yet.
     */
    private void getSettingsFromLocal() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11330, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (adapter == null)
            return;
        // Clears existing rows first, so a fallback after partial content does not duplicate
        // entries.
        adapter.clear();
        adapter.setNotifyOnChange(false);
        String str = qsmManager.getJsonString();
        try {
            JSONObject jobj = new JSONObject(str);
            if (qualityType() == QUALITY_TYPE_DOWNLOAD) {
                getListFromJson(jobj, "downloadConfigWithALL");
            } else if (qualityType() == QUALITY_TYPE_ONLINE_PLAY) {
                getListFromJson(jobj, "listenConfig");
                getListFromJson(jobj, "listenConfigWithWifi");
            }

            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each cached object back into a BitConfigE, keeping its stored itemType and netType. A
     * missing key makes getJSONArray throw, which ends reading, and getSettingsFromLocal catches
     * the JSONException.
     */
    private void getListFromJson(JSONObject jobj, String key) throws JSONException {
        if (PatchProxy.proxy(new Object[]{jobj, key}, this, changeQuickRedirect, false, 11331, new Class[]{JSONObject.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        JSONArray arr = jobj.getJSONArray(key);
        int len = arr.length();
        for (int i = 0; i < len; i++) {
            JSONObject jobjbc = arr.getJSONObject(i);
            BitConfigE bce = new BitConfigE();
            bce.fromJSON(jobjbc);
            adapter.add(bce);
        }
    }

    /**
     * A BitConfig plus two flags, so one adapter can hold both section headers and options. Both
     * flags are serialized, so they survive the cache round trip.
     */
    class BitConfigE extends BitConfig {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 1是4G/Wi-Fi网络，0是2G/3G网络
         */
        Integer netType;
        /**
         * 1是标题，0是内容
         */
        Integer itemType = 0;

        public BitConfigE() {

        }

        /**
         * Copies the server item's fields. The caller then sets netType and itemType.
         */
        public BitConfigE(BitConfig src) {
            copy(src);
        }

        /**
         * Builds the section header label. netType 0 gives the 2G/3G label, and any other value
         * gives the 4G label. When Build.MANUFACTURER contains "samsung" (case-sensitive), the 4G
         * label says WLAN instead of Wi-Fi.
         */
        String getTitle() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11337, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            if (Build.MANUFACTURER.contains("samsung")) {
                return netType == 0 ? "2G/3G网络下" : "4G/WLAN网络下";
            } else {
                return netType == 0 ? "2G/3G网络下" : "4G/Wi-Fi网络下";
            }
        }

        @Override
        public JSONObject toJSON(JSONObject root) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{root}, this, changeQuickRedirect, false, 11338, new Class[]{JSONObject.class}, JSONObject.class);
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
            // Starts from the base fields and then adds the two flags, so fromJSON below can
            // restore them.
            JSONObject object = super.toJSON(root);
            try {
                object.put("itemType", itemType);
                object.put("netType", netType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public void fromJSON(JSONObject jobj) {
            if (PatchProxy.proxy(new Object[]{jobj}, this, changeQuickRedirect, false, 11339, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
                return;
            }
            super.fromJSON(jobj);
            // Missing flags default to 0. An entry stored without them therefore comes back as an
            // option row in the 2G/3G section.
            itemType = JSONUtil.getInt(jobj, "itemType", 0);
            netType = JSONUtil.getInt(jobj, "netType", 0);
        }
    }

    /**
     * The holder is stored in the row's R.id.view_tag. The row keeps its children alive, so get()
     * returns them while the row exists.
     */
    class ViewHolders {
        WeakReference<TextView> title;
        WeakReference<TextView> desc;
        WeakReference<IconView> checked;

        ViewHolders(View v) {
            title = new WeakReference<TextView>((TextView) v.findViewById(R.id.quality_title));
            desc = new WeakReference<TextView>((TextView) v.findViewById(R.id.quality_desc));
            checked = new WeakReference<IconView>((IconView) v.findViewById(R.id.icon_checked));
        }
    }

    /**
     * Holder for the section header layout. It is stored under the same R.id.view_tag as
     * ViewHolders, and getView tells the two apart by type.
     */
    class ViewHolderTitle {
        WeakReference<TextView> itemTitle;

        ViewHolderTitle(View v) {
            itemTitle = new WeakReference<TextView>((TextView) v.findViewById(R.id.quality_item_title));
        }
    }

    /**
     * Renders both row kinds and handles clicks on option rows.
     */
    class QualityAdapter extends ArrayAdapter<BitConfigE> implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        public QualityAdapter(Context context) {
            // Resource 0 is passed because getView always inflates its own layouts.
            super(context, 0);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 11340, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            BitConfigE bc = getItem(position);
            if (bc.itemType == 1) {
                ViewHolderTitle vht;
                if (convertView == null) {
                    convertView = initVht();
                    vht = (ViewHolderTitle) convertView.getTag(R.id.view_tag);
                } else {
                    Object tag = convertView.getTag(R.id.view_tag);
                    if (tag == null) {
                        convertView = initVht();
                        ViewHolderTitle mViewHolders = (ViewHolderTitle) convertView.getTag(R.id.view_tag);
                    }
                    if (tag instanceof ViewHolderTitle) {
                        vht = (ViewHolderTitle) tag;
                    } else {
                        convertView = initVht();
                        vht = (ViewHolderTitle) convertView.getTag(R.id.view_tag);
                    }
                }
                vht.itemTitle.get().setText(bc.getTitle());
            } else {
                ViewHolders vh;
                if (convertView == null) {
                    convertView = initVh();
                    vh = (ViewHolders) convertView.getTag(R.id.view_tag);
                } else {
                    Object tag = convertView.getTag(R.id.view_tag);
                    if (tag == null) {
                        convertView = initVh();
                        ViewHolders mViewHolders = (ViewHolders) convertView.getTag(R.id.view_tag);
                    }
                    if (tag instanceof ViewHolders) {
                        vh = (ViewHolders) tag;
                    } else {
                        convertView = initVh();
                        vh = (ViewHolders) convertView.getTag(R.id.view_tag);
                    }
                }
                // onClick reads this tag to find the item. Header rows never get it or a click
                // listener.
                convertView.setTag(R.id.position_tag, position);
                vh.title.get().setText(bc.getDisplayBitRateName());
                vh.desc.get().setText(bc.bitRateDesc);

                // The check mark compares against the field for the row's section. For example,
                // with q4gwifi 2, a netType 1 row with bitRate 2 is checked, while a netType 0 row
                // with bitRate 2 is checked only if q2g3g is also 2.
                if (bc.netType == 1) {
                    if (q4gwifi == bc.bitRate) {
                        showIconChecked(convertView);
                    } else {
                        hideIconChecked(convertView);
                    }
                } else if (bc.netType == 0) {
                    if (q2g3g == bc.bitRate) {
                        showIconChecked(convertView);
                    } else {
                        hideIconChecked(convertView);
                    }
                } else {
                    hideIconChecked(convertView);
                }
                // Only option rows are clickable.
                convertView.setOnClickListener(this);
            }

            return convertView;
        }

        @SuppressLint("InflateParams")
        private View initVh() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11341, new Class[0], View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            // Inflated without a parent, so the layout's root layout params are not applied.
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.more_settings_online_quality_item, null);
            ViewHolders vh = new ViewHolders(convertView);
            convertView.setTag(R.id.view_tag, vh);
            return convertView;
        }

        @SuppressLint("InflateParams")
        private View initVht() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11342, new Class[0], View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            // Header layout. Its holder is attached here so the reuse checks in getView can
            // recognise the row.
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.more_settings_online_quality_item_title, null);
            ViewHolderTitle vh = new ViewHolderTitle(convertView);
            convertView.setTag(R.id.view_tag, vh);
            return convertView;
        }

        /**
         * Applies a new choice for the clicked row's section. With no network connection, it only
         * shows a toast and changes nothing.
         */
        @Override
        public void onClick(final View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11343, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                if (!NetworkUtil.isNetworkConnectivity(getContext())) {
                    AppUtils.showToast(getContext(), "无法访问网络，不能操作");
                    return;
                }
                UserInfoManager.getInstance().getUserInfo();
                if (v.getTag(R.id.position_tag) != null) {
                    final BitConfigE bcE = getItem((Integer) v.getTag(R.id.position_tag));
                    if (bcE != null) {
                        // Download mode: netType 0 stores the mobile download quality and any
                        // other netType stores the 4G/Wi-Fi one. The field is updated as well, so
                        // the next redraw moves the check mark.
                        if (qualityType() == QUALITY_TYPE_DOWNLOAD) {
                            if (bcE.netType == 0) {

                                q2g3g = bcE.bitRate;
                                sm.setDownloadModSoundQuality(getContext(), bcE.bitRate);
                            } else {
                                sm.setDownloadSoundQuality(getContext(), bcE.bitRate);
                                q4gwifi = bcE.bitRate;
                            }
                        } else if (qualityType() == QUALITY_TYPE_ONLINE_PLAY) {
                            // Online play for a proxy user choosing Q_LOSSLESS (5) needs
                            // confirmation. Only the confirm button applies the choice, and cancel
                            // leaves the setting unchanged.
                            if (IMProxyUtil.getInstance().isProxyUser() && bcE.bitRate == Q_LOSSLESS) {
                                DialogManager.showAlertDialog(SysSettingsQualityActivity.this,
                                        "温馨提示", "在线试听无损音质暂时无法免流量，是否继续？", true, "确定",
                                        new DialogManager.IClickListener() {
                                            public static ChangeQuickRedirect changeQuickRedirect;

                                            @Override
                                            public boolean click(Dialog dialog, View v) {
                                                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 11344, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                                if (result.isSupported) {
                                                    return ((Boolean) result.result).booleanValue();
                                                }
                                                // The confirm button applies the same update as the
                                                // non-dialog branch and then redraws the list
                                                // itself, because the dialog closes after the outer
                                                // redraw has already run.
                                                if (bcE.netType == 0) {
                                                    q2g3g = bcE.bitRate;
                                                    sm.setMobListenSoundQuality(getContext(), bcE.bitRate);
                                                } else {
                                                    q4gwifi = bcE.bitRate;
                                                    sm.setWifiListenSoundQuality(getContext(), bcE.bitRate);
                                                }
                                                notifyDataSetChanged();
                                                return true;
                                            }
                                        }, "取消", null);
                            } else {
                                if (bcE.netType == 0) {
                                    q2g3g = bcE.bitRate;
                                    sm.setMobListenSoundQuality(getContext(), bcE.bitRate);
                                } else {
                                    q4gwifi = bcE.bitRate;
                                    sm.setWifiListenSoundQuality(getContext(), bcE.bitRate);
                                }
                            }
                        }
                        // Redraws so getView moves the check mark to the new choice. In the
                        // lossless-confirm case nothing has changed yet, so the mark stays until
                        // the user confirms.
                        this.notifyDataSetChanged();
                    }
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
