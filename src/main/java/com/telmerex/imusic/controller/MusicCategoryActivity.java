/*
 * Shows the playlist tags from the server, grouped by type into a header row plus rows of up to
 * four tappable items, and reports the tag the user picks to the rest of the app. onCreate reads
 * the current tag name from the intent, creates the handler and views, then calls getCategory. Its
 * network callbacks, for both cached and fresh responses, store the list in categories, work out
 * the distinct types in order into categoryTypes, mark the selected entry and post MSG_UPDATE_UI.
 * The handler then runs updateCategoryViews, which rebuilds the container from those two lists.
 * Tapping an item whose name differs from tagName posts a TagEvent on the default EventBus and
 * closes the screen with a slide-down exit animation.
 */
package com.telmerex.imusic.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.songForm.TagEvent;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DeviceUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetShareTags;
import com.telmerex.net.imusic.CmdSendAdvise;
import com.telmerex.net.imusic.element.PlaylistCategory;
import com.fenberen.common.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MusicCategoryActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The only message code the handler acts on; any other what value is ignored.
     */
    protected static final int MSG_UPDATE_UI = 0x1;
    private Context context;
    /**
     * Replaced as a whole by each network callback; its isSelect flags are set both there and by
     * item clicks.
     */
    private List<PlaylistCategory> categories;
    /**
     * Vertical layout from the XML that updateCategoryViews empties and fills again on every
     * rebuild.
     */
    private LinearLayout container;
    /**
     * Used only while scanning a response to spot the first time a type appears: its size grows by
     * one exactly when a new type is put.
     */
    private HashMap<String, String> typeSet;
    /**
     * Distinct types in order of first appearance; this sets the order of the sections on screen.
     */
    private List<String> categoryTypes;
    private Handler handler;
    /**
     * Name of the selected tag, taken from the intent extra "tagName" and possibly null or empty;
     * it changes when the user taps a different tag.
     */
    protected String tagName;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("分类");
    }

    @Override
    public boolean isShowTitleBar() {
        // Returns false; the title bar that is shown comes from this screen's own layout
        // (title_bar_ll), which initViews styles.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musiclist_category);
        // Read before getCategory so the response callbacks can mark the entry with this name as
        // selected.
        tagName = getIntent().getStringExtra("tagName");
        // The application context is used for the network callbacks, toasts and every view built
        // in updateCategoryViews.
        context = getApplicationContext();
        // The handler and the container must both exist before getCategory, because its callbacks
        // post to handler and the rebuild fills container.
        initHandler();
        initViews();
        getCategory();
        // Analytics errors are caught and printed so they cannot stop the screen from opening.
        try {
            CountlyAgent.onEvent(this, "page_list_classification");
        } catch (Exception e) {
            e.printStackTrace();
        }

        PhoneUtil phoneUtil = PhoneUtil.getInstance(context);
        boolean isInsideTest = phoneUtil.isInsideTest();//是否测试版
        // Only in inside-test builds: sends one message of the form
        // "user:<IMEI>,<IMSI>,date=yyyy-MM-dd HH:mm:ss" through CmdSendAdvise.
        if (isInsideTest) {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sDateFormat.format(new java.util.Date());
            String userString = "user:" + DeviceUtil.getIMEI(this) + "," + PhoneUtil.getInstance(this).getIMSI();
            String message = "" + userString + ",date=" + date;
            CmdSendAdvise cmdSendAdvise = new CmdSendAdvise();
            cmdSendAdvise.request.content = message;
            // Both callbacks are empty, so the result of this send is ignored.
            NetworkManager.getInstance().connector(context, cmdSendAdvise, new QuietHandler(context) {
                @Override
                public void networkError(Object cmd, String requstCode, String responseCode) {
                }

                @Override
                public void networkEnd(Object cmd) {
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // Any error while finding or styling these views is caught and printed.
        try {
            View viewTitleBar = findViewById(R.id.title_bar_ll);
            container = (LinearLayout) findViewById(R.id.ll_container);
            ITingStyleUtil.setTitleBarStyle(this, viewTitleBar);
            TextView titleTextView = (TextView) findViewById(R.id.title_textView);
            // The title text acts as a close button; see onClick.
            titleTextView.setOnClickListener(this);
            titleTextView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        // Created on the main thread in onCreate, so updateCategoryViews runs on the main thread
        // even though it is triggered from network callbacks.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_UPDATE_UI:
                        updateCategoryViews();
                        break;
                }
            }
        };
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateCategoryViews() {
        // Clearing first means a second response, such as a cached one followed by a fresh one,
        // replaces the sections instead of adding to them.
        container.removeAllViews();
        // For each type in first-seen order, collects the categories of that type and keeps their
        // order from the response.
        for (String type : categoryTypes) {
            List<PlaylistCategory> categoryList = new ArrayList<PlaylistCategory>();
            for (PlaylistCategory category : categories) {
                if (category.type.equals(type)) {
                    categoryList.add(category);
                }
            }
            // The type equal to the same literal as the screen title gets no header; every other
            // type gets a text header above its items.
            if (!"分类".equals(type)) {
                LinearLayout container = new LinearLayout(context);
                container.setOrientation(LinearLayout.HORIZONTAL);
                // The row is added before its layout params are read, because addView gives a
                // child its default params; the height is then set to height / 20, so a height of
                // 1920 gives a 96-pixel header.
                this.container.addView(container);
                container.getLayoutParams().height = height / 20;
                TextView textView = new TextView(context);
                container.addView(textView);
                container.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText(type);
                textView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // Likewise the text view's params exist only after it was added to the header row.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.leftMargin = 2;
                textView.setLayoutParams(layoutParams);
            }

            // Runs size / 4 + 1 times, but only passes where i * 4 < size inflate a row. For 9
            // items row is 2, giving rows starting at 0, 4 and 8; for 8 items the third pass is
            // skipped because 8 < 8 is false.
            final int size = categoryList.size();
            int row = size / 4;
            for (int i = 0; i < row + 1; i++) {
                if (i * 4 < size) {
                    //添加分类item
                    View view = LayoutInflater.from(this).inflate(R.layout.playlist_category_item, null);
                    this.container.addView(view);
                    View item1 = view.findViewById(R.id.category_item1);
                    // Only the first row of each section gets these skin backgrounds.
                    if (i == 0) {
                        item1.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tag_bg));
                    }
                    item1.setVisibility(View.VISIBLE);
                    TextView text1 = (TextView) view.findViewById(R.id.text1);
                    ImageView textIv = (ImageView) view.findViewById(R.id.image1);
                    // The check mark is shown on the first slot only when its category is
                    // selected, tinted with the theme's primary colour.
                    if (categoryList.get(i * 4).isSelect) {
                        textIv.setVisibility(View.VISIBLE);
                        textIv.setImageResource(R.drawable.dlg_item_gou);
                        textIv.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    }
                    text1.setText(categoryList.get(i * 4).name);
                    item1.setTag(categoryList.get(i * 4));
                    // Clears isSelect on every category and marks the tapped one. Only when its
                    // name differs from tagName does it update tagName, post the event and close.
                    // Tapping the tag that is already chosen changes the flags but leaves the
                    // screen open and does not redraw it.
                    item1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PlaylistCategory category = (PlaylistCategory) v.getTag();
                            for (PlaylistCategory playlistCategory : MusicCategoryActivity.this.categories) {
                                playlistCategory.isSelect = false;
                            }
                            category.isSelect = true;
                            if (!category.name.equals(tagName)) {
                                tagName = category.name;
                                EventBus.getDefault().post(new TagEvent(category.name));
                                closeActivity();
                            }
                        }
                    });
                    if (i * 4 + 1 < size) {//给二号元素赋值
                        View item2 = view.findViewById(R.id.category_item2);
                        item2.setVisibility(View.VISIBLE);
                        if (i == 0) {
                            item2.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tag_bg_first));
                        }
                        TextView text2 = (TextView) view.findViewById(R.id.text2);
                        ImageView textIv2 = (ImageView) view.findViewById(R.id.image2);
                        if (categoryList.get(i * 4 + 1).isSelect) {
                            textIv2.setVisibility(View.VISIBLE);
                        }
                        textIv2.setImageResource(R.drawable.dlg_item_gou);
                        textIv2.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        text2.setText(categoryList.get(i * 4 + 1).name);
                        item2.setTag(categoryList.get(i * 4 + 1));
                        // Same selection and close logic as the first slot.
                        item2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PlaylistCategory category = (PlaylistCategory) v.getTag();
                                for (PlaylistCategory playlistCategory : MusicCategoryActivity.this.categories) {
                                    playlistCategory.isSelect = false;
                                }
                                category.isSelect = true;
                                if (!category.name.equals(tagName)) {
                                    tagName = category.name;
                                    EventBus.getDefault().post(new TagEvent(category.name));
                                    closeActivity();
                                }
                            }
                        });
                        if (i * 4 + 2 < size) {//给三号元素赋值
                            View item3 = view.findViewById(R.id.category_item3);
                            item3.setVisibility(View.VISIBLE);
                            if (i == 0) {
                                item3.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tag_bg_first));
                            }
                            TextView text3 = (TextView) view.findViewById(R.id.text3);
                            ImageView textIv3 = (ImageView) view.findViewById(R.id.image3);
                            if (categoryList.get(i * 4 + 2).isSelect) {
                                textIv3.setVisibility(View.VISIBLE);
                            }
                            textIv3.setImageResource(R.drawable.dlg_item_gou);
                            textIv3.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                            text3.setText(categoryList.get(i * 4 + 2).name);
                            item3.setTag(categoryList.get(i * 4 + 2));
                            // Same selection and close logic as the first slot.
                            item3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PlaylistCategory category = (PlaylistCategory) v.getTag();
                                    for (PlaylistCategory playlistCategory : MusicCategoryActivity.this.categories) {
                                        playlistCategory.isSelect = false;
                                    }
                                    category.isSelect = true;
                                    if (!category.name.equals(tagName)) {
                                        tagName = category.name;
                                        EventBus.getDefault().post(new TagEvent(category.name));
                                        closeActivity();
                                    }
                                }
                            });
                            if (i * 4 + 3 < size) {//给四号元素赋值
                                View item4 = view.findViewById(R.id.category_item4);
                                item4.setVisibility(View.VISIBLE);
                                if (i == 0) {
                                    item4.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tag_bg_first));
                                }
                                TextView text4 = (TextView) view.findViewById(R.id.text4);
                                ImageView textIv4 = (ImageView) view.findViewById(R.id.image4);
                                if (categoryList.get(i * 4 + 3).isSelect) {
                                    textIv4.setVisibility(View.VISIBLE);
                                }
                                textIv4.setImageResource(R.drawable.dlg_item_gou);
                                textIv4.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                                text4.setText(categoryList.get(i * 4 + 3).name);
                                item4.setTag(categoryList.get(i * 4 + 3));
                                // Same selection and close logic as the first slot.
                                item4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PlaylistCategory category = (PlaylistCategory) v.getTag();
                                        for (PlaylistCategory playlistCategory : MusicCategoryActivity.this.categories) {
                                            playlistCategory.isSelect = false;
                                        }
                                        category.isSelect = true;
                                        if (!category.name.equals(tagName)) {
                                            tagName = category.name;
                                            EventBus.getDefault().post(new TagEvent(category.name));
                                            closeActivity();
                                        }
                                    }
                                });
                            } else {
                                // In the headerless section, empty slots in the last row are set
                                // to GONE. Other sections leave those slots with the visibility
                                // the layout gives them.
                                if ("分类".equals(type)) {
                                    view.findViewById(R.id.category_item4).setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if ("分类".equals(type)) {
                                view.findViewById(R.id.category_item3).setVisibility(View.GONE);
                                view.findViewById(R.id.category_item4).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if ("分类".equals(type)) {
                            view.findViewById(R.id.category_item2).setVisibility(View.GONE);
                            view.findViewById(R.id.category_item3).setVisibility(View.GONE);
                            view.findViewById(R.id.category_item4).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        // Adds a 40-pixel empty strip at the end of the list.
        LinearLayout lastDivide = new LinearLayout(context);
        lastDivide.setOrientation(LinearLayout.VERTICAL);
        lastDivide.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        this.container.addView(lastDivide);
    }

    /**
     * Sends one tag request. Both the cache and the response callbacks rebuild the data and the
     * view, and the error callback only shows a toast.
     */
    public void getCategory() {
        CmdGetShareTags cmdGetShareTags = new CmdGetShareTags();
        NetworkManager.getInstance().connector(context, cmdGetShareTags, new QuietHandler(context) {
            @Override
            public void networkError(Object cmd, String requstCode, String responseCode) {
                // Shows responseCode as the toast text, or a fixed load-failure message when it is
                // null.
                AppUtils.showToast(context, responseCode == null ? "加载失败" : responseCode);
            }

            @Override
            public void networkEnd(Object cmd) {
                // Other command types are ignored, and a null or empty list returns early so the
                // views already built stay as they are.
                if (!(cmd instanceof CmdGetShareTags)) return;
                CmdGetShareTags cmdGetShareTags = (CmdGetShareTags) cmd;
                categories = cmdGetShareTags.response.data;
                if (categories == null || categories.size() <= 0) return;
                {
                    typeSet = new HashMap<String, String>();
                    categoryTypes = new ArrayList<String>();
                    int lastSize = 0;
                    for (int i = 0; i < categories.size(); i++) {
                        // Worked example: types A, A, B, A, C give typeSet sizes 1, 1, 2, 2, 3, so
                        // categoryTypes becomes [A, B, C].
                        typeSet.put(categories.get(i).type, categories.get(i).type);
                        if (typeSet.size() != lastSize) {
                            categoryTypes.add(categories.get(i).type);
                            lastSize++;
                        }
                        //初始化选择
                        //1.用户主动选择了
                        //2.取当前列表的第一个
                        if (TextUtils.isEmpty(tagName)) {
                            if (i == 0) {
                                categories.get(i).isSelect = true;
                                continue;
                            }
                        } else {
                            if (tagName.equals(categories.get(i).name)) {
                                categories.get(i).isSelect = true;
                                continue;
                            }
                        }
                        categories.get(i).isSelect = false;
                    }

                    // The rebuild is handed to the main-thread handler instead of being run in
                    // this callback.
                    handler.sendEmptyMessage(MSG_UPDATE_UI);
                }
            }

            @Override
            public void networkCache(Object cmd) {
                // Handles a cached response exactly as networkEnd handles a fresh one. Whichever
                // arrives later overwrites categories and triggers another rebuild.
                if (cmd == null || !(cmd instanceof CmdGetShareTags)) return;
                CmdGetShareTags cmdGetShareTags = (CmdGetShareTags) cmd;
                categories = cmdGetShareTags.response.data;
                if (categories == null || categories.size() <= 0) return;
                {
                    typeSet = new HashMap<String, String>();
                    categoryTypes = new ArrayList<String>();
                    int lastSize = 0;
                    for (int i = 0; i < categories.size(); i++) {
                        typeSet.put(categories.get(i).type, categories.get(i).type);
                        if (typeSet.size() != lastSize) {
                            categoryTypes.add(categories.get(i).type);
                            lastSize++;
                        }
                        //初始化选择
                        //1.用户主动选择了
                        //2.取当前列表的第一个
                        if (TextUtils.isEmpty(tagName)) {
                            if (i == 0) {
                                categories.get(i).isSelect = true;
                                continue;
                            }
                        } else {
                            if (tagName.equals(categories.get(i).name)) {
                                categories.get(i).isSelect = true;
                                continue;
                            }
                        }
                        categories.get(i).isSelect = false;
                    }

                    handler.sendEmptyMessage(MSG_UPDATE_UI);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key closes the screen with the custom animation, and the event is
        // still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only the title text is registered with this listener, in initViews.
        if (v.getId() == R.id.title_textView) {
            closeActivity();
        }
    }

    private void closeActivity() {
        // overridePendingTransition is called right after finish: 0 gives the revealed screen no
        // enter animation, and this screen leaves with top_to_bottom_anim.
        finish();
        overridePendingTransition(0, R.anim.top_to_bottom_anim);
    }
}
