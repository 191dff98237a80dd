/*
 * Activity screen that shows the user's color rings and ring boxes, previews rings through the
 * shared CRPlayer, switches the play mode, and deletes or opens items through per-row menus.
 * onCreate binds views and calls checkVolteAndOpen, which picks one of three panels from UserInfo.
 * On the main path it asks DIYSetManager; on a reply of 3 or 4 it sends CmdCrVoltePage, creates
 * both adapters and calls loadRingList. The CmdCrList response then fills MyCRingManager, the main
 * list (listAdapter) and a one-entry default list (defaultAdapter). Row clicks, menus and delete
 * dialogs share selectedResId, lastPlayMode/currentPlayMode, defaultListPlaying and
 * emptyAfterDelete, and delete results return through resultHandler, which reloads the list.
 */
package com.telmerex.imusic.cr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.diy.crdiy_0.util.DIYSetManager;
import com.telmerex.imusic.controller.homeview.ColorRingEvent;
import com.telmerex.imusic.controller.login.Verification;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.MyCRingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrVoltePage;
import com.telmerex.net.imusic.crbt.CmdCrList;
import com.telmerex.net.imusic.crbt.CmdCrOpen;
import com.telmerex.net.imusic.crbt.CmdCrSetPlaymode;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.imusic.element.RingBox;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyColorRing extends ProgressBaseActivity {
    /**
     * Shared by every click guard in the screen (row taps, menu icons, play-mode rows), so an
     * accepted tap anywhere blocks taps everywhere for 500 ms.
     */
    private long lastClickTime;

    /** Taps within 500 ms of the last accepted one are ignored. */
    private boolean checkClickAble() {
        long now = System.currentTimeMillis();
        // A rejected tap leaves lastClickTime unchanged. Example: accepted at 10 000 ms, a tap at
        // 10 300 gives 300 < 500 and is dropped, and a tap at 10 600 gives 600 and is accepted.
        if (now - lastClickTime < 500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * The activity itself, kept so the inner adapters and network callbacks can reach a Context.
     */
    private Context context;
    private ListView cringList;
    private ListView defaultRingList;
    private MyListAdapter listAdapter;
    private MyDefaultAdapter defaultAdapter;
    private RelativeLayout gudingLayout;
    private RelativeLayout suijiLayout;
    /**
     * Check marks for the two play-mode rows; their visibility is the only play-mode state that
     * playModeClickListener reads.
     */
    ImageView gudingCheck;
    ImageView suijiCheck;
    private LinearLayout modeLayout;
    /**
     * Section holding defaultRingList; only updatePlayModeIcons and loadRingList change its
     * visibility.
     */
    private LinearLayout defaultLayout;
    private LinearLayout buyRingLayout;
    Animation loadingAnimation;
    /**
     * Set from the CmdCrVoltePage response and read by both adapters at bind time to show or hide
     * each row's label.
     */
    private boolean volteEnabled;
    private RelativeLayout curMobileLayout;
    /**
     * Only ever set to true here, and read only by initListViews.
     */
    private boolean nightMode;
    // true while the ring being played comes from the default list
    private boolean defaultListPlaying = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters below: nightMode must be set before initListViews reads it, and bindViews
        // must assign curMobileLayout before initListViews styles it.
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.cr_mycring);
        if (SkinManager.getInstance().isNightNodeSkin()) {
            nightMode = true;
        }
        modeLayout = (LinearLayout) findViewById(R.id.mode_layout);
        defaultLayout = (LinearLayout) findViewById(R.id.lindefault);
        buyRingLayout = (LinearLayout) findViewById(R.id.buy_ring_layout);
        // The back icon and the back key both go through exit(), so the player is released on
        // either path.
        getTitleBar().setOnBackIconClickListener(
                new TitleBar.OnBackIconClickListener() {
                    @Override
                    public void onBackIconClick() {
                        exit();
                    }
                });
        bindViews();
        initListViews();
        // Starts the network checks; loadingAnimation is assigned afterwards, which works because
        // only row-click handlers use it, and those run later.
        checkVolteAndOpen();
        loadingAnimation = AnimationUtils.loadAnimation(this,
                R.anim.loading_rotate);
        // A LinearInterpolator keeps the loading rotation at constant speed instead of easing at
        // each cycle.
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        CountlyAgent.onEvent(this, "page_my_rbt");
    }

    private void checkVolteAndOpen() {
        // Picks one of three panels. With no user or an empty mobile number, the open panel leads
        // to Verification. With mobileSource 0, the DIY check runs. With any other mobileSource,
        // the list container is hidden and a message is shown through showPregress.
        final UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.mobile)) {
            findViewById(R.id.lincontainl).setVisibility(View.GONE);
            findViewById(R.id.lincontainl).setBackgroundColor(Color.WHITE);
            findViewById(R.id.open_view).setVisibility(View.VISIBLE);
            findViewById(R.id.open_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, Verification.class));
                }
            });
        } else if (userInfo.mobileSource == 0) {
            showPregress("正在加载中，请稍等...", true);
            // The reply arrives as msg.what: 3 and 4 both go on to the VoLTE check and list load,
            // 5 shows the open panel with a themed button, and any other value only closes the
            // progress.
            DIYSetManager.CrDIYIsOpen(context, null, false, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 3:
                        case 4:
                            CmdCrVoltePage cmdCrVoltePage = new CmdCrVoltePage();
                            // On error only the progress is closed, and the list panel stays in
                            // its initial state.
                            NetworkManager.getInstance().connector(context, cmdCrVoltePage, new QuietHandler(context) {
                                @Override
                                public void networkError(Object cmd, String resultCode, String resultMessage) {
                                    closePregress();
                                }

                                @Override
                                public void networkEnd(Object cmd) {
                                    // Replies for any other command type are ignored, so the panel
                                    // stays hidden.
                                    if (!(cmd instanceof CmdCrVoltePage)) {
                                        return;
                                    }
                                    // With isVolte true the mobile label shows and modeLayout is
                                    // hidden, so the play-mode rows cannot be tapped; with false
                                    // it is the other way round.
                                    if (((CmdCrVoltePage) cmd).response.isVolte) {
                                        volteEnabled = true;
                                        ((ImageView) findViewById(R.id.img_mobile_label)).setVisibility(View.VISIBLE);
                                        modeLayout.setVisibility(View.GONE);
                                    } else {
                                        volteEnabled = false;
                                        ((ImageView) findViewById(R.id.img_mobile_label)).setVisibility(View.GONE);
                                        modeLayout.setVisibility(View.VISIBLE);
                                    }
                                    curMobileLayout.setVisibility(View.VISIBLE);
                                    ((TextView) findViewById(R.id.tv_mobile)).setText(AppUtils.getFormatPhoneWithSpace(userInfo.mobile));
                                    findViewById(R.id.lincontainl).setVisibility(View.VISIBLE);
                                    // showBlankData is false, so no new progress is shown; the one
                                    // opened before the DIY check stays up until loadRingList's
                                    // own callback closes it.
                                    loadRingList(false, false, "正在加载中，请稍等...");
                                    // The adapters start empty and are attached only here;
                                    // refreshLists and applyRingList use listAdapter without a
                                    // null check, so they depend on these assignments having run
                                    // when the list response arrives.
                                    listAdapter = new MyListAdapter(null, null);
                                    defaultAdapter = new MyDefaultAdapter(null, null);
                                    cringList.setAdapter(listAdapter);
                                    cringList.setOverScrollMode(View.OVER_SCROLL_NEVER);
                                    defaultRingList.setAdapter(defaultAdapter);
                                }
                            });
                            break;
                        case 5:
                            closePregress();
                            findViewById(R.id.lincontainl).setVisibility(View.GONE);
                            findViewById(R.id.lincontainl).setBackgroundColor(Color.WHITE);
                            findViewById(R.id.open_view).setVisibility(View.VISIBLE);
                            // The button background is a selector of two GradientDrawables built
                            // from the theme's primary color and its dark variant, so the button
                            // follows the active skin.
                            GradientDrawable gd = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5);
                            GradientDrawable gd1 = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
                            StateListDrawable sld = SkinManager.getInstance().getSelector(gd, gd1);
                            findViewById(R.id.open_btn).setBackgroundDrawable(sld);
                            findViewById(R.id.open_btn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CmdCrOpen cmdCrOpen = new CmdCrOpen();
                                    // Progress is shown before sending and closed in both
                                    // callbacks.
                                    showPregress("正在加载...", true);
                                    NetworkManager.getInstance().connector(context, cmdCrOpen, new QuietHandler(context) {
                                        @Override
                                        public void networkError(Object cmd, String resultCode, String resultMessage) {
                                            closePregress();
                                            // A null server message falls back to a fixed
                                            // network-error text.
                                            AppUtils.showToast(context, (resultMessage == null ? "网络请求异常，请稍后再试" : resultMessage));
                                        }

                                        @Override
                                        public void networkEnd(Object cmd) {
                                            closePregress();
                                            if (cmd instanceof CmdCrOpen) {
                                                // Only resCode "0" leads on; any other code closes
                                                // the progress and shows nothing more.
                                                if (((CmdCrOpen.Response) ((CmdCrOpen) cmd).response).resCode.equals("0")) {
                                                    DialogElement ele2 = new DialogElement();
                                                    ele2.title = "开通彩铃";
                                                    ele2.message = ((CmdCrOpen.Response) ((CmdCrOpen) cmd).response).resInfo;
                                                    List<DialogElement.Button> btns2 = new ArrayList<>();
                                                    DialogElement.Button btnTemp1 = new DialogElement.Button();
                                                    btnTemp1.text = "开    通";
                                                    btnTemp1.useable = true;
                                                    btnTemp1.url = "";
                                                    btns2.add(btnTemp1);
                                                    ele2.buttons = btns2;
                                                    // A single-button dialog carrying the server's
                                                    // resInfo; finishing it closes this activity, so the
                                                    // user lands back on the previous screen.
                                                    DialogManager.showLocalDialog2(context, null, ele2, true, false, new DialogManager.LocalCallInterface() {
                                                        @Override
                                                        public void onFinished(String parmStr) {
                                                            try {
                                                                finish();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailed() {
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                            break;
                        default:
                            closePregress();
                            break;
                    }
                }
            });
        } else {
            // Branch for a non-zero mobileSource: the list is never loaded, and the message passed
            // to showPregress is the only content shown.
            findViewById(R.id.lincontainl).setVisibility(View.GONE);
            findViewById(R.id.lincontainl).setBackgroundColor(Color.WHITE);
            showPregress("亲，暂只支持管理电信号码的彩铃", false);
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("我的彩铃");
        // The title-bar icon opens MyColoringHistory with no extras.
        titleBar.addIcon("订购历史", new MenuItem.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                Intent cr = new Intent(context, MyColoringHistory.class);
                startActivity(cr);
            }
        });
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Releases the CRPlayer singleton before finishing; every exit path in this class goes through
     * here.
     */
    private void exit() {
        CRPlayer.getInstance().release();
        finish();
    }

    /**
     * Called before a row menu opens or a ring box is shown, so a preview does not keep running
     * behind them.
     */
    private void releasePlayer() {
        CRPlayer.getInstance().release();
    }

    private void bindViews() {
        gudingLayout = (RelativeLayout) findViewById(R.id.mycr_guding_layout);
        suijiLayout = (RelativeLayout) findViewById(R.id.mycr_suiji_layout);
        curMobileLayout = (RelativeLayout) findViewById(R.id.cur_mobile_layout);

        gudingCheck = (ImageView) findViewById(R.id.mycr_guding_gou);
        // Both check marks are tinted with the theme's primary color, so they match the current
        // skin.
        gudingCheck.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        suijiCheck = (ImageView) findViewById(R.id.mycr_suiji_gou);
        suijiCheck.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

        // The initial icons come from MyCRingManager's cached mode before any network reply;
        // defaultAdapter is still null here, so mode 1 cannot show the default section yet.
        updatePlayModeIcons(MyCRingManager.getInstance().getPlayModel());

        gudingLayout.setOnClickListener(playModeClickListener);
        suijiLayout.setOnClickListener(playModeClickListener);
    }

    private void initListViews() {
        cringList = (ListView) findViewById(R.id.cringlist);
        // Transparent selectors remove the ListView's pressed highlight on rows.
        cringList.setSelector(new ColorDrawable(Color.TRANSPARENT));

        defaultRingList = (ListView) findViewById(R.id.defaultringlist);
        defaultRingList.setSelector(new ColorDrawable(Color.TRANSPARENT));

        ITingStyleUtil.setSuperposedSearchLayoutStyle(context,
                curMobileLayout);

        // In night mode the three split views get the transparent color, so no divider color shows
        // against the dark skin.
        if (nightMode) {
            findViewById(R.id.mrl_split_view_mode).setBackgroundColor(getResources().getColor(R.color.transparent));
            findViewById(R.id.mrl_split_view_lindefault).setBackgroundColor(getResources().getColor(R.color.transparent));
            findViewById(R.id.mrl_split_view_cringlist).setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Redraws the main list from MyCRingManager's cache. loadRingList calls it right after storing
     * the response, then calls applyRingList with the response itself, so applyRingList's data is
     * what remains.
     */
    private void refreshLists() {
        updatePlayModeIcons(MyCRingManager.getInstance().getPlayModel());
        List<ColorRing> colorRingList = MyCRingManager.getInstance().getMyCRingList();
        List<RingBox> boxList = MyCRingManager.getInstance().getMyRingBoxList();
        // The buy-ring layout is shown on every successful load, even when both lists are empty.
        buyRingLayout.setVisibility(View.VISIBLE);
        listAdapter.setData(colorRingList, boxList);
        listAdapter.notifyDataSetChanged();
    }

    private void applyRingList(CmdCrList cmdCrList) {
        updatePlayModeIcons(cmdCrList.response.playmode);
        buyRingLayout.setVisibility(View.VISIBLE);
        // setData puts rings first and boxes after, which decides the row order.
        listAdapter.setData(cmdCrList.response.colorRingList, cmdCrList.response.ringBoxList);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Mode 1 checks the fixed-mode row and 2 the random-mode row; any other value shows fixed.
     * Only mode 2 hides the default section; mode 1 shows it again when the default list holds a
     * ColorRing.
     */
    private void updatePlayModeIcons(int mode) {
        switch (mode) {
            case 1:
                // The null guards let this run before the views or adapters exist; the default
                // case leaves defaultLayout unchanged.
                if (gudingCheck != null && suijiCheck != null && defaultLayout != null) {
                    gudingCheck.setVisibility(View.VISIBLE);
                    suijiCheck.setVisibility(View.GONE);
                    // Example: if the default list holds one ColorRing, mode 1 shows the section;
                    // if it holds a RingBox or is empty, the visibility stays as it was.
                    if (defaultAdapter != null && defaultAdapter.getCount() > 0
                            && defaultAdapter.getItem(0) instanceof ColorRing) {
                        defaultLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                if (gudingCheck != null && suijiCheck != null && defaultLayout != null) {
                    gudingCheck.setVisibility(View.GONE);
                    suijiCheck.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);
                }
                break;
            default:
                if (gudingCheck != null && suijiCheck != null) {
                    gudingCheck.setVisibility(View.VISIBLE);
                    suijiCheck.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Adapter for the main list. It flattens rings and boxes into one list: with 3 rings and 2
     * boxes, positions 0–2 are ColorRing and 3–4 are RingBox, and getView branches on the runtime
     * type.
     */
    class MyListAdapter extends BaseAdapter {
        private List<Object> items;

        public MyListAdapter(List<ColorRing> colorRings, List<RingBox> boxes) {
            setData(colorRings, boxes);
        }

        /**
         * Reuses the same ArrayList, clearing it first, and copies the given elements into it. A
         * null list adds nothing, so setData(null, null) empties the adapter.
         */
        public void setData(List<ColorRing> colorRings, List<RingBox> boxes) {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            if (colorRings != null) {
                items.addAll(colorRings);
            }
            if (boxes != null) {
                items.addAll(boxes);
            }
        }

        @Override
        public int getCount() {
            // The constructor always calls setData, so items is non-null after construction; the
            // guard only covers calls made before that.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches one row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {

            ImageView volteLabel;
            View divider;
            TextView mainText;
            TextView secondText;
            TextView thirdText;
            ImageView rightIcon;
            CircleProgress progress;
        }

        /**
         * Tinting the label here means each inflated row is tinted once, not on every bind; the
         * tag lets later recycles find this holder.
         */
        private ViewHolder createHolder(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.volteLabel = (ImageView) convertView.findViewById(R.id.img_volte_label);
            holder.volteLabel.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            holder.divider = convertView.findViewById(R.id.mrl_split_view_mycringlist);
            holder.mainText = (TextView) convertView.findViewById(R.id.item_main_text);
            holder.secondText = (TextView) convertView.findViewById(R.id.item_second_text);
            holder.thirdText = (TextView) convertView.findViewById(R.id.item_third_text);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.item_right_icon);
            holder.progress = (CircleProgress) convertView.findViewById(R.id.roundBar4);
            convertView.setTag(holder);
            return holder;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cr_mycr_item, null);
                holder = createHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled view with no holder tag is replaced by a fresh inflate, so the holder
                // fields are never null below.
                if (holder == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.cr_mycr_item, null);
                    holder = createHolder(convertView);
                }
            }

            final Object item = getItem(position);
            // This list never shows the per-row divider.
            holder.divider.setVisibility(View.GONE);
            if (item instanceof ColorRing) {
                final ColorRing cr = (ColorRing) item;
                holder.mainText.setText(cr.resName);
                // INVISIBLE, unlike GONE, keeps the validity line's space, so rows with and
                // without validity have the same height.
                if (TextUtils.isEmpty(cr.validity)) {
                    holder.thirdText.setVisibility(View.INVISIBLE);
                } else {
                    holder.thirdText.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(cr.validity)) {
                        holder.thirdText.setVisibility(View.INVISIBLE);
                    } else {
                        holder.thirdText.setVisibility(View.VISIBLE);
                        holder.thirdText.setText("有效期: " + cr.validity);
                    }
                }
                holder.secondText.setText(cr.singer);
                holder.secondText.setVisibility(View.VISIBLE);
                // Play icon and theme tint are set first, then overwritten only for the row that
                // matches the player.
                holder.progress.setImageResource(playIcon);
                holder.progress.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.progress.setProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                // A row shows player state only if its resId is CRPlayer's and the preview came
                // from this list. Example: resId 42 is in both lists and was started from the
                // default list, so defaultListPlaying is true, this row shows idle, and the
                // default list shows the progress.
                if (cr.resId == CRPlayer.getInstance().getResId() && !defaultListPlaying) {
                    holder.progress.setMainProgress(CRPlayer.getInstance().getProcess());
                    // Playing shows the stop icon. Not playing with CRPlayer.isStop false shows
                    // the loading drawable. Otherwise the row shows the play icon.
                    if (CRPlayer.getInstance().GetPlayStatus()) {
                        holder.progress.setImageResource(stopIcon);
                        holder.progress.clearAnimation();
                    } else {
                        if (!CRPlayer.isStop) {
                            holder.progress.setImageDrawable(context.getResources().getDrawable(loadingIcon));
                        } else {
                            holder.progress.setImageResource(playIcon);
                        }
                    }
                } else {
                    // Resetting progress and clearing the animation matters because a recycled
                    // view may still carry a spinning loading icon from another row.
                    holder.progress.setMainProgress(0);
                    holder.progress.setImageResource(playIcon);
                    holder.progress.clearAnimation();
                }
            } else if (item instanceof RingBox) {
                RingBox box = (RingBox) item;
                holder.mainText.setText(box.resName);
                if (TextUtils.isEmpty(box.validity)) {
                    holder.thirdText.setVisibility(View.INVISIBLE);
                } else {
                    holder.thirdText.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(box.validity)) {
                        holder.thirdText.setVisibility(View.INVISIBLE);
                    } else {
                        holder.thirdText.setVisibility(View.VISIBLE);
                        holder.thirdText.setText("有效期: " + box.validity);
                    }
                }
                // Ring-box rows hide the singer line and drop the tint, so the box drawable keeps
                // its own colors; they never show progress.
                holder.secondText.setVisibility(View.GONE);
                holder.progress.clearColorFilter();
                holder.progress.clearAnimation();
                holder.progress.setMainProgress(0);
                holder.progress.setImageResource(R.drawable.ic_yinyuehe);
            }

            // Applied at bind time, so a change to volteEnabled shows only after the list is
            // rebound.
            if (volteEnabled) {
                holder.volteLabel.setVisibility(View.VISIBLE);
            } else {
                holder.volteLabel.setVisibility(View.GONE);
            }

            // Each bind attaches a new listener that captures this row's item; the player is
            // released before the menu opens.
            holder.rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkClickAble()) {
                        return;
                    }
                    releasePlayer();
                    new MenuItemView(context) {
                        @Override
                        public MenuAttribute initAttribute() {
                            MenuAttribute menu = new MenuAttribute();
                            try {
                                if (item instanceof ColorRing) {
                                    ColorRing cr = (ColorRing) item;
                                    // Writing selectedResId while the menu is built is what later
                                    // tells confirmDelete and deleteRing which item to remove.
                                    MyColorRing.this.selectedResId = cr.resId;
                                    menu.resId = cr.resId;
                                    menu.parentId = cr.parentId;
                                    menu.resType = cr.resType;
                                    menu.musicName = cr.resName;
                                    menu.songerName = cr.singer;
                                    // This list uses menu type 3 for rings and 4 for boxes; the
                                    // default list uses 7 and 17.
                                    menu.type = 3;
                                    menu.parentPath = MyColorRing.this.parentPath;
                                    menu.cr = cr;
                                    // Delete is offered only when the item is marked isDefault.
                                    if (cr.isDefault) {
                                        menu.isShowDel = true;
                                    } else {
                                        menu.isShowDel = false;
                                    }
                                    menu.playmode = MyCRingManager.getInstance().getPlayModel();
                                    // Menu results go to resultHandler, which reloads the lists on
                                    // what == 1.
                                    menu.handler = MyColorRing.this.resultHandler;
                                } else if (item instanceof RingBox) {
                                    RingBox box = (RingBox) item;
                                    MyColorRing.this.selectedResId = box.resId;
                                    menu.resId = box.resId;
                                    menu.parentId = box.parentId;
                                    menu.resType = box.resType;
                                    menu.desc = box.resDesc;
                                    menu.type = 4;
                                    menu.parentPath = MyColorRing.this.parentPath;
                                    if (box.isDefault) {
                                        menu.isShowDel = true;
                                    } else {
                                        menu.isShowDel = false;
                                    }
                                    menu.musicName = box.resName;
                                    menu.handler = MyColorRing.this.resultHandler;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return menu;
                        }

                        @Override
                        public void closeMenu() {
                            super.closeMenu();
                        }

                        @Override
                        public void onDelItem() {
                            confirmDelete(item, MyColorRing.this.context);
                        }
                    }.showMenu(false, null);
                }
            });

            // A final copy of the holder so the click listener can reach this row's progress view.
            final ViewHolder clickHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkClickAble()) {
                        return;
                    }
                    if (!NetworkUtil.isNetworkConnectivity(context)) {
                        AppUtils.showToastWarn(context, "网络不可用");
                        return;
                    }
                    // The item is read again at click time by position, so the click acts on the
                    // adapter's current data.
                    Object item = getItem(position);
                    if (item instanceof ColorRing) {
                        // Marks this preview as coming from the main list: mode 2 for playRing's
                        // reset check, and defaultListPlaying false so only this adapter shows
                        // progress.
                        currentPlayMode = 2;
                        defaultListPlaying = false;
                        ColorRing cr = (ColorRing) item;
                        if (cr != null && cr.canPlay) {
                            ImageView progress = clickHolder.progress;
                            progress.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                            // The row shows a spinning loading icon at once. playRing passes
                            // listAdapter to CRPlayer, and the next getView redraws the icon from
                            // CRPlayer's state.
                            progress.setImageDrawable(context.getResources().getDrawable(loadingIcon));
                            if (progress != null) {
                                progress.startAnimation(loadingAnimation);
                            }
                            playRing(listAdapter, cr);
                        } else {
                            AppUtils.showToastWarn(context, "此资源不支持播放");
                        }

                    } else {
                        // Any item that is not a ColorRing is treated as a RingBox.
                        releasePlayer();
                        openRingBox((RingBox) item);
                    }
                }
            });
            return convertView;
        }

        /**
         * A RingBox gets its own dialog text. When the list has one row left, emptyAfterDelete is
         * set as the dialog opens, not on confirm, and no shown code sets it back to false.
         */
        private void confirmDelete(Object item, final Context context) {
            View viewDialog = View.inflate(context, R.layout.del_dialog, null);
            if (item instanceof RingBox) {
                ((TextView) viewDialog.findViewById(R.id.remove_musicinfo_dialog_content)).setText("该音乐盒退订后立即失效，不能再继续使用。确定退订当前音乐盒吗？");
            }
            if (getCount() == 1) {
                emptyAfterDelete = true;
            }
            DialogManager.showDialog(context,
                    "提示",
                    viewDialog,
                    "确定",
                    new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View view) {
                            // Deletes by selectedResId from the last built menu, not by the item
                            // parameter, and reports the result to resultHandler.
                            ServiceManager.getInstance().deleteRing(context, selectedResId, resultHandler);
                            CountlyAgent.onEvent(MyColorRing.this.context, "activity_rbt_delete");
                            return true;
                        }
                    },
                    "取消", null, null);
        }

        /**
         * Only boxes with canUse open; a null or unusable box shows a toast, and exceptions from
         * the open call are logged.
         */
        private void openRingBox(RingBox box) {
            try {
                if (box != null && box.canUse) {
                    ActivityFunctionManager.showRingBoxForMy(context, box);
                } else {
                    AppUtils.showToast(context, "此音乐盒不可用");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapter for the default section; loadRingList fills it with at most one item, the first
     * default ColorRing or the first default RingBox. Binding mirrors MyListAdapter.
     */
    class MyDefaultAdapter extends BaseAdapter {
        private List<Object> items;

        public MyDefaultAdapter(List<ColorRing> colorRings, List<RingBox> boxes) {
            setData(colorRings, boxes);
        }

        public void setData(List<ColorRing> colorRings, List<RingBox> boxes) {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            if (colorRings != null) {
                items.addAll(colorRings);
            }
            if (boxes != null) {
                items.addAll(boxes);
            }
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder {
            ImageView volteLabel;
            TextView mainText;
            TextView secondText;
            TextView thirdText;
            ImageView rightIcon;
            CircleProgress progress;
        }

        private ViewHolder createHolder(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.volteLabel = (ImageView) convertView.findViewById(R.id.img_volte_label);
            holder.volteLabel.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            holder.mainText = (TextView) convertView.findViewById(R.id.item_main_text);
            holder.secondText = (TextView) convertView.findViewById(R.id.item_second_text);
            holder.thirdText = (TextView) convertView.findViewById(R.id.item_third_text);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.item_right_icon);
            holder.progress = (CircleProgress) convertView.findViewById(R.id.roundBar4);
            convertView.setTag(holder);
            return holder;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cr_mycr_item, null);
                holder = createHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
                if (holder == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.cr_mycr_item, null);
                    holder = createHolder(convertView);
                }
            }

            final Object item = getItem(position);
            if (item instanceof ColorRing) {
                final ColorRing cr = (ColorRing) item;
                holder.mainText.setText(cr.resName);
                if (TextUtils.isEmpty(cr.validity)) {
                    holder.thirdText.setVisibility(View.INVISIBLE);
                } else {
                    holder.thirdText.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(cr.validity)) {
                        holder.thirdText.setVisibility(View.INVISIBLE);
                    } else {
                        holder.thirdText.setVisibility(View.VISIBLE);
                        holder.thirdText.setText("有效期: " + cr.validity);
                    }
                }
                holder.secondText.setText(cr.singer);
                holder.secondText.setVisibility(View.VISIBLE);
                holder.progress.setImageResource(playIcon);
                holder.progress.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.progress.setProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                // The mirror of the main list's condition: progress shows here only when
                // defaultListPlaying is true.
                if (cr.resId == CRPlayer.getInstance().getResId() && defaultListPlaying) {
                    holder.progress.setMainProgress(CRPlayer.getInstance().getProcess());
                    if (CRPlayer.getInstance().GetPlayStatus()) {
                        holder.progress.setImageResource(stopIcon);
                        holder.progress.clearAnimation();
                    } else {
                        if (!CRPlayer.isStop) {
                            holder.progress.setImageDrawable(context.getResources().getDrawable(loadingIcon));
                        } else {
                            holder.progress.setImageResource(playIcon);
                        }
                    }
                } else {
                    holder.progress.setMainProgress(0);
                    holder.progress.setImageResource(playIcon);
                    holder.progress.clearAnimation();
                }
            } else if (item instanceof RingBox) {
                RingBox box = (RingBox) item;
                holder.mainText.setText(box.resName);
                if (TextUtils.isEmpty(box.validity)) {
                    holder.thirdText.setVisibility(View.INVISIBLE);
                } else {
                    holder.thirdText.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(box.validity)) {
                        holder.thirdText.setVisibility(View.INVISIBLE);
                    } else {
                        holder.thirdText.setVisibility(View.VISIBLE);
                        holder.thirdText.setText("有效期: " + box.validity);
                    }
                }
                holder.secondText.setVisibility(View.GONE);
                holder.progress.clearColorFilter();
                holder.progress.clearAnimation();
                holder.progress.setMainProgress(0);
                holder.progress.setImageResource(R.drawable.ic_yinyuehe);
            }
            if (volteEnabled) {
                holder.volteLabel.setVisibility(View.VISIBLE);
            } else {
                holder.volteLabel.setVisibility(View.GONE);
            }
            // Unlike the main list, this menu sets no handler or playmode. Rings get type 7 and
            // boxes get type 17, and only boxes set isShowDel.
            holder.rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkClickAble()) {
                        return;
                    }
                    releasePlayer();
                    new MenuItemView(context) {
                        @Override
                        public MenuAttribute initAttribute() {
                            MenuAttribute menu = new MenuAttribute();
                            try {
                                if (item instanceof ColorRing) {
                                    ColorRing cr = (ColorRing) item;
                                    MyColorRing.this.selectedResId = cr.resId;
                                    menu.resId = cr.resId;
                                    menu.parentId = cr.parentId;
                                    menu.resType = cr.resType;
                                    menu.musicName = cr.resName;
                                    menu.songerName = cr.singer;
                                    menu.type = 7;
                                    menu.parentPath = MyColorRing.this.parentPath;
                                    menu.cr = cr;
                                } else if (item instanceof RingBox) {
                                    RingBox box = (RingBox) item;
                                    MyColorRing.this.selectedResId = box.resId;
                                    menu.resId = box.resId;
                                    menu.parentId = box.parentId;
                                    menu.resType = box.resType;
                                    menu.desc = box.resDesc;
                                    menu.type = 17;
                                    menu.parentPath = MyColorRing.this.parentPath;
                                    menu.musicName = box.resName;
                                    menu.isShowDel = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return menu;
                        }

                        @Override
                        public void closeMenu() {
                            super.closeMenu();
                        }

                        @Override
                        public void onDelItem() {
                            // No item is passed; deletion relies on selectedResId written when the
                            // menu was built.
                            confirmDelete(MyColorRing.this.context);
                        }
                    }.showMenu(false, null);
                }
            });

            final ViewHolder clickHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkClickAble()) {
                        return;
                    }
                    if (!NetworkUtil.isNetworkConnectivity(context)) {
                        AppUtils.showToastWarn(context, "网络不可用");
                        return;
                    }
                    Object item = getItem(position);
                    if (item instanceof ColorRing) {
                        // Marks this preview as coming from the default list: mode 1 for playRing,
                        // and defaultListPlaying true.
                        currentPlayMode = 1;
                        defaultListPlaying = true;
                        ColorRing cr = (ColorRing) item;
                        if (cr != null && cr.canPlay) {
                            ImageView progress = clickHolder.progress;
                            progress.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                            progress.setImageDrawable(context.getResources().getDrawable(loadingIcon));
                            if (progress != null) {
                                progress.startAnimation(loadingAnimation);
                            }
                            // The default adapter is handed to the player, so this list is the one
                            // it updates.
                            playRing(defaultAdapter, cr);
                        } else {
                            AppUtils.showToastWarn(context, "此资源不支持播放");
                        }
                    } else {
                        releasePlayer();
                        openRingBox((RingBox) item);
                    }
                }
            });
            return convertView;
        }

        private void confirmDelete(final Context context) {
            // The empty check counts rows in the main ListView (cringList), not in this adapter:
            // deleting the default while one main row remains clears both lists locally instead of
            // reloading.
            if (cringList != null
                    && cringList.getCount() == 1) {
                emptyAfterDelete = true;
            }
            View viewDialog = View.inflate(context, R.layout.del_dialog, null);
            DialogManager.showDialog(context,
                    "提示",
                    viewDialog,
                    "确定",
                    new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View view) {
                            ServiceManager.getInstance().deleteRing(context, selectedResId, resultHandler);
                            return true;
                        }
                    },
                    "取消", null, null);
        }

        private void openRingBox(RingBox box) {
            try {
                if (box != null && box.canUse) {
                    ActivityFunctionManager.showRingBoxForMy(context, box);
                } else {
                    AppUtils.showToast(context, "此音乐盒不可用");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Written by the row menus and read by both delete dialogs.
     */
    long selectedResId = 0;
    /**
     * 0 until the first preview, then the mode (1 default list, 2 main list) of the most recent
     * preview.
     */
    int lastPlayMode = 0;
    /**
     * Set to 1 or 2 by each row click just before playRing.
     */
    int currentPlayMode = 0;
    int spareCode = 0;

    /**
     * Every branch makes the same play call and then stores currentPlayMode; progress is reset
     * only when the list changes after a first preview. Example: first tap in the main list gives
     * (0, 2), no reset, and last becomes 2; a tap in the default list then gives (2, 1) and resets
     * progress to 0. Each caller sets currentPlayMode to 1 or 2 first, so one branch always runs.
     */
    private void playRing(BaseAdapter mAdapter, ColorRing cr) {
        try {
            // Progress is reset when switching between the default list (1) and the purchased list (2)
            CRPlayer player = CRPlayer.getInstance();
            if (lastPlayMode == 0) {
                player.playColorRingForMyCRBT(context, mAdapter, cr, lastPlayMode, currentPlayMode);
                lastPlayMode = currentPlayMode;
            } else if (lastPlayMode == 1 && currentPlayMode == 1) {
                player.playColorRingForMyCRBT(context, mAdapter, cr, lastPlayMode, currentPlayMode);
                lastPlayMode = currentPlayMode;
            } else if (lastPlayMode == 1 && currentPlayMode == 2) {
                player.setProgress(0);
                player.playColorRingForMyCRBT(context, mAdapter, cr, lastPlayMode, currentPlayMode);
                lastPlayMode = currentPlayMode;
            } else if (lastPlayMode == 2 && currentPlayMode == 1) {
                player.setProgress(0);
                player.playColorRingForMyCRBT(context, mAdapter, cr, lastPlayMode, currentPlayMode);
                lastPlayMode = currentPlayMode;
            } else if (lastPlayMode == 2 && currentPlayMode == 2) {
                player.playColorRingForMyCRBT(context, mAdapter, cr, lastPlayMode, currentPlayMode);
                lastPlayMode = currentPlayMode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drawables for the three row states, shared by both adapters.
     */
    int loadingIcon = R.drawable.ic_miniplayer_loading;
    int stopIcon = R.drawable.ic_miniplayer_stop_nor;
    int playIcon = R.drawable.ic_miniplayer_play_nor;

    private void loadRingList(final boolean showBlankData, boolean isPlay, final String pregressMessage) {
        final CmdCrList cmdCrList = new CmdCrList();
        // The request carries the parentPath from the previous response, or the initial field
        // value on the first load.
        cmdCrList.request.parentPath = parentPath;
        // Progress is shown only when showBlankData is true; both callbacks close it either way.
        if (showBlankData) {
            showPregress(pregressMessage, true);
        }
        NetworkManager.getInstance().connector(this, cmdCrList, new QuietHandler(this) {
            @Override
            public void networkError(Object cmd, String resultCode, String resultMessage) {
                closePregress();
                AppUtils.showToast(context, resultMessage);
                // An error with an empty main list clears the whole container and leaves a no-data
                // message; an error with rows already shown keeps them.
                if (listAdapter == null || listAdapter.getCount() <= 0) {
                    ((LinearLayout) findViewById(R.id.lincontainl)).removeAllViews();
                    showPregress("未获取到彩铃数据", false);
                }

            }

            @Override
            public void networkEnd(Object cmd) {
                closePregress();
                if (cmd instanceof CmdCrList) {
                    CmdCrList mCmdCrList = (CmdCrList) cmd;
                    // Stored first, so later menus and reloads send the server's latest
                    // parentPath.
                    parentPath = mCmdCrList.response.parentPath;
                    MyCRingManager.getInstance().setMyCRing(mCmdCrList);
                    // MyCRingManager must hold the response before refreshLists reads its cache.
                    refreshLists();
                    applyRingList((CmdCrList) cmd);
                    boolean hasDefault = false;
                    // The first default ColorRing fills the default adapter; the RingBox loop runs
                    // afterwards, and setData clears the list first. Example: a default ring A and
                    // a default box B leave only B in the adapter, while the section was already
                    // made visible for A.
                    for (ColorRing cr : mCmdCrList.response.colorRingList) {
                        if (cr.isDefault) {
                            List<ColorRing> myCR = new ArrayList<>();
                            myCR.add(cr);
                            // The default section is made visible only for a ColorRing outside
                            // random mode; a default RingBox fills the adapter without changing
                            // visibility.
                            if (mCmdCrList.response.playmode != 2) {
                                defaultLayout.setVisibility(View.VISIBLE);
                            }
                            defaultAdapter.setData(myCR, null);
                            defaultAdapter.notifyDataSetChanged();
                            hasDefault = true;
                            break;
                        }
                    }
                    for (RingBox box : mCmdCrList.response.ringBoxList) {
                        if (box.isDefault) {
                            List<RingBox> myBox = new ArrayList<>();
                            myBox.add(box);
                            defaultAdapter.setData(null, myBox);
                            defaultAdapter.notifyDataSetChanged();
                            hasDefault = true;
                            break;
                        }
                    }
                    // With no default item the default adapter is emptied, but the section's
                    // visibility is left as it was.
                    if (!hasDefault) {
                        defaultAdapter.setData(null, null);
                        defaultAdapter.notifyDataSetChanged();
                    }
                    // A non-empty main list ends here; otherwise the empty view replaces the
                    // container's contents.
                    if (listAdapter != null && listAdapter.getCount() > 0) {
                        return;
                    }
                    setDataForEmptyView();
                }
            }
        });
    }

    /**
     * Removes every child of lincontainl, so the lists cannot come back on this screen without
     * recreating the activity.
     */
    private void setDataForEmptyView() {
        ((LinearLayout) findViewById(R.id.lincontainl)).removeAllViews();
        ((LinearLayout) findViewById(R.id.lincontainl)).setBackgroundColor(Color.WHITE);
        showPregress("未获取到彩铃数据", false);
    }

    /**
     * Tapping the mode that is already checked does nothing. Otherwise the tapped row's mode is
     * sent: the fixed-mode row sends 1 and the random-mode row sends 2.
     */
    private View.OnClickListener playModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!checkClickAble()) {
                return;
            }
            if (v.getId() == R.id.mycr_guding_layout) {
                // The check mark's visibility stands in for the current mode, which is why
                // updatePlayModeIcons must keep it in step with the server.
                if (gudingCheck.getVisibility() != View.VISIBLE) {
                    setPlayModel(1);
                }
            } else if (v.getId() == R.id.mycr_suiji_layout) {
                if (suijiCheck.getVisibility() != View.VISIBLE) {
                    setPlayModel(2);
                }
            }
        }
    };

    /**
     * When set, resultHandler clears both adapters locally instead of reloading from the server.
     */
    boolean emptyAfterDelete = false;
    /**
     * Sent as-is in the first list request and replaced by each response's parentPath.
     */
    String parentPath = "100";

    /**
     * Receives results from row menus and deleteRing; only what == 1 is handled, and any other
     * message is ignored.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if(msg.what == 1){
                    // The cleared local lists are not followed by a reload or an event post.
                    if (emptyAfterDelete) {
                        defaultAdapter.setData(null, null);
                        defaultAdapter.notifyDataSetChanged();
                        listAdapter.setData(null, null);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        // Reloads with visible progress, then posts ColorRingEvent(1, 0) on the
                        // default EventBus for other subscribers.
                        loadRingList(true, false, "正在刷新数据...");
                        EventBus.getDefault().post(new ColorRingEvent(1, 0));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the new mode and updates the cached mode and icons only after the server replies; on
     * error the icons stay unchanged, so the user can tap again.
     */
    public void setPlayModel(final int mode) {
        showPregress("正在加载中，请稍等...", true);
        CmdCrSetPlaymode cmdCrSetPlaymode = new CmdCrSetPlaymode();
        cmdCrSetPlaymode.request.playmode = mode;
        NetworkManager.getInstance().connector(this, cmdCrSetPlaymode, new QuietHandler(this) {
            @Override
            public void networkError(Object cmd, String resultCode, String resultMessage) {
                closePregress();
                AppUtils.showToast(context, resultMessage);
            }

            @Override
            public void networkEnd(Object cmd) {
                closePregress();
                // networkEnd treats any completed reply as success and does not read the response.
                MyCRingManager.getInstance().setPlayModel(mode);
                updatePlayModeIcons(mode);
                if (listAdapter != null) {
                    // Rebinds the main list rows; the default list is not notified here.
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
