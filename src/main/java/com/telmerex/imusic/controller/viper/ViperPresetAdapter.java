/*
 * Backs a RecyclerView that lists sound-effect entries in a fixed order: a blank top row, the flat
 * entry, a "自定义" header with the fast-save and user-defined entries, then a "系统预设" header with the
 * preset entries. The constructor loads every list and the selected entry from ViperConfigUtils.
 * getItemCount, getItemViewType and onBindViewHolder must share the same position arithmetic over
 * userDefineViperInfoList and presetViperInfoList. Tapping a row goes through onItemClickListener,
 * which saves the choice and applies it through applyViperInfo. The more button opens a menu whose
 * rename and delete actions change storage and the lists in place, then call notifyDataSetChanged
 * so every row rebinds against currentViperInfo.
 */
package com.telmerex.imusic.controller.viper;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Viper预设音效的Adapter
 */
public class ViperPresetAdapter  extends RecyclerView.Adapter {
    /**
     * Passed to every PatchProxy.proxy call in this class and its inner classes. When the returned
     * result reports isSupported, the method returns at once, handing back the proxy's result
     * where a value is expected, and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * View types produced by getItemViewType and matched in onCreateViewHolder to choose a layout.
     */
    private final int TYPE_TOP = 1;//顶部空白
    private final int TYPE_SECTION_HEADER = 2;//分割头
    private final int TYPE_ITEM = 3;//音效项目
    private final int TYPE_NONE = 0;

    private final int MODE_ONE = 1;//显示模式
    private final int MODE_TWO = 2;//显示模式

    private Context context = null;//上下文

    /**
     * After construction this holds the fast-save entry at index 0, when one exists, followed by
     * the stored user-defined entries. The constructor replaces this initial empty list with the
     * one from ViperConfigUtils. The delete path relies on the fast-save entry staying at index 0.
     */
    private List<ViperInfo> userDefineViperInfoList = new ArrayList<ViperInfo>();//自定义音效列表
    private List<ViperInfo> presetViperInfoList = new ArrayList<ViperInfo>();//预设音效列表
    /**
     * Kept apart from presetViperInfoList and bound alone at position 1.
     */
    private ViperInfo flatPresetViperInfo = null;//一般音效(平滑音效),用户不可修改
    /**
     * Each bound entry is compared with this by equals, and only a match shows the check mark.
     * Starts as the stored default entry.
     */
    private ViperInfo currentViperInfo = null;//当前选中的音效信息
    /**
     * Starts from the stored setting; once true, further taps no longer post
     * ViperNormalSoundEffectOpenEvent.
     */
    private boolean viperNormalSoundEffectEnabled = false;//普通音效启用标记
    /**
     * Receives the ViperInfo stored as the tag of the tapped row container.
     */
    private OnItemClick onItemClickListener = new OnItemClick() {
        @Override
        public void onItemClick(ViperInfo viperInfo) {
            if (PatchProxy.proxy(new Object[]{viperInfo}, this, changeQuickRedirect, false, 13666,
                    new Class[]{ViperInfo.class}, Void.TYPE).isSupported) {
                return;
            }
            if (viperInfo != null) {
                // Tapping the already selected entry skips saving, refreshing and reapplying.
                // Otherwise the new choice is saved as the default before the list rebinds, so the
                // check mark moves, and only then is the effect applied.
                if (!viperInfo.equals(currentViperInfo)) {
                    currentViperInfo = viperInfo;
                    ViperConfigUtils.getInstance().saveDefaultViperInfo(viperInfo);
                    ViperPresetAdapter.this.notifyDataSetChanged();
                    applyViperInfo(viperInfo);
                }
                //尝试启用一般(普通)音效模式
                if (!viperNormalSoundEffectEnabled) {
                    // Runs on any tap while the flag is false, even on the entry that is already
                    // selected. Setting the flag afterwards limits the event to one post per
                    // adapter.
                    ViperNormalSoundEffectOpenEvent viperNormalSoundEffectOpenEvent = new ViperNormalSoundEffectOpenEvent();
                    EventBus.getDefault().post(viperNormalSoundEffectOpenEvent);
                    viperNormalSoundEffectEnabled = true;
                }
            }
        }
    };

    /**
     * 应用音效并以EventBus通知音效变化
     */
    private void applyViperInfo(ViperInfo viperInfo) {
        if (PatchProxy.proxy(new Object[]{viperInfo}, this, changeQuickRedirect, false, 13657,
                new Class[]{ViperInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (viperInfo != null) {
            //设置音效
            ViPERFXConfig.settingViperInfo(viperInfo);
            //以EventBus通知音效变化
            ViperInfoChangeEvent viperInfoChangeEvent = new ViperInfoChangeEvent();
            // Subscribers receive a new ViperInfo carrying the name, bands, the three flags or
            // type fields, and the bass, surround and channel-balance levels. They do not get the
            // instance this adapter holds, which rename later edits in place.
            ViperInfo copyInfo = new ViperInfo();
            copyInfo.isFastSave = viperInfo.isFastSave;
            copyInfo.name = viperInfo.name;
            copyInfo.bands = viperInfo.bands;
            copyInfo.isPreset = viperInfo.isPreset;
            copyInfo.type = viperInfo.type;
            copyInfo.bassLevel = viperInfo.bassLevel;
            copyInfo.surroundLevel = viperInfo.surroundLevel;
            copyInfo.channelBalanceLevel = viperInfo.channelBalanceLevel;
            viperInfoChangeEvent.viperInfo = copyInfo;
            EventBus.getDefault().post(viperInfoChangeEvent);
        }
    }

    /**
     * The user-defined list is loaded first and the fast-save entry is then inserted at index 0;
     * onDelItem removes it from that index.
     */
    public ViperPresetAdapter(Context context) {
        this.context = context;
        currentViperInfo = ViperConfigUtils.getInstance().getDefaultViperInfo();
        flatPresetViperInfo = ViperConfigUtils.getInstance().getFlatPresetViperInfo();

        // This list leaves out the flat entry, which has its own row at position 1.
        presetViperInfoList.addAll(ViperConfigUtils.getInstance().getPresetViperInfoListBesideFlat());
        userDefineViperInfoList = ViperConfigUtils.getInstance().getUserDefineViperInfoList();

        ViperInfo fastSaveInfo = ViperConfigUtils.getInstance().getFastSaveViperInfo();
        if (fastSaveInfo != null) {
            userDefineViperInfoList.add(0, fastSaveInfo);
        }

        //音效是否已启用(一般启用)
        viperNormalSoundEffectEnabled = ViperConfigUtils.getInstance().isViperNormalSoundEffectEnable();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates one of three layouts by view type. The flat entry at position 1 gets TYPE_ITEM,
        // so it shares the item layout and ItemViewHolder with the other entries.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 13658,
                new Class[]{ViewGroup.class, int.class}, RecyclerView.ViewHolder.class);
        if (proxyResult.isSupported) {
            return (RecyclerView.ViewHolder) proxyResult.result;
        }

        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == TYPE_TOP) {
            try {
                View itemView = LayoutInflater.from(context).inflate(R.layout.viper_preset_adapter_top, parent, false);
                viewHolder = new TopViewHolder(itemView);
                return viewHolder;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else if (viewType == TYPE_SECTION_HEADER) {
            try {
                View itemView = LayoutInflater.from(context).inflate(R.layout.viper_preset_adapter_section_header, parent, false);
                viewHolder = new SectionHeaderViewHolder(itemView);
                return viewHolder;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else if (viewType == TYPE_ITEM) {
            try {
                View itemView = LayoutInflater.from(context).inflate(R.layout.viper_preset_adapter_item, parent, false);
                viewHolder = new ItemViewHolder(itemView);
                return viewHolder;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, 13659,
                new Class[]{RecyclerView.ViewHolder.class, int.class}, Void.TYPE).isSupported) {
            return;
        }

        // Position 0 is the blank top row and has nothing to bind.
        if (position == 0) {
            return;
        }
        try {
            // With U user-defined and P preset entries, position 1 is the flat entry and 2 is the
            // custom header. Positions 3 to U+2 hold custom items, U+3 the preset header, and U+4
            // to U+P+3 the preset items. For U=2 and P=3, positions 3 and 4 map to custom indexes
            // 0 and 1, position 5 is the preset header, and positions 6 to 8 map to preset indexes
            // 0 to 2.
            if (position == 1) {
                //(无音效)
                onBindNothingItemView(viewHolder);
            }
            else if (position == 2) {
                //自定义音效(头)
                onBindSectionHeaderViewHolder(viewHolder, true);
            }
            else if (position >= 3 && position < 3 + userDefineViperInfoList.size()) {
                //自定义音效项
                onBindItemViewHolder(viewHolder, true, position - 3);
            }
            else if (position == 3 + userDefineViperInfoList.size()) {
                //预设音效(头)
                onBindSectionHeaderViewHolder(viewHolder, false);
            }
            else if ((position >= 3 + userDefineViperInfoList.size() + 1)
                    && position < 3 + userDefineViperInfoList.size() + 1 + presetViperInfoList.size()) {
                //预设音效项
                onBindItemViewHolder(viewHolder, false, position - (3 + userDefineViperInfoList.size() + 1));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13660,
                new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }

        // The four fixed rows are the top row, the flat entry and the two headers. The custom
        // header is counted even when U is 0; onBindSectionHeaderViewHolder collapses it instead.
        // For U=2 and P=3 the count is 9.
        return 4/*顶部+无音效项+分割头2项*/ + userDefineViperInfoList.size() + presetViperInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 13661,
                new Class[]{Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }

        // Must mirror the position ranges in onBindViewHolder. Headers sit at 2 and U+3, and
        // everything else except position 0 is TYPE_ITEM. With U=0 the two headers are at 2 and 3,
        // back to back.
        if (position == 0) {
            //空白条目
            return TYPE_TOP;
        }
        else if (position == 2 || position == 3+ userDefineViperInfoList.size()) {
            //分割头条目
            return TYPE_SECTION_HEADER;
        }
        //其它条目
        return TYPE_ITEM;
    }


    /**
     * 条目点击回调
     */
    interface OnItemClick {
        void onItemClick(ViperInfo viperInfo);
    }

    /**
     * 空白Top ViewHolder
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        public TopViewHolder(View itemView) {
            super(itemView);


        }
    }

    /**
     * SectionHeader ViewHolder
     */
    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView sectionTitleTextView = null;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);

            sectionTitleTextView = (TextView) itemView.findViewById(R.id.tv_section_title);
        }
    }

    /**
     * SectionHeaderViewHolder绑定数据函数(isUserDefine为true表示“自定义音效”，反之表示“系统预设”)
     */
    public void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder viewHolder, boolean isUserDefine) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Byte(isUserDefine ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13662,
                new Class[]{RecyclerView.ViewHolder.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        // Both branches set visibility explicitly because holders are recycled. A header collapsed
        // while the custom list was empty can later be rebound as the preset header and must
        // reappear.
        if (viewHolder instanceof SectionHeaderViewHolder) {
            SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) viewHolder;
            if (isUserDefine) {
                sectionHeaderViewHolder.sectionTitleTextView.setText("自定义");

                //自定义音效列表(条目数量为0隐藏"自定义"分割头)
                if (userDefineViperInfoList != null && userDefineViperInfoList.size() == 0) {
                    setItemViewVisible(sectionHeaderViewHolder.itemView, false);
                }
                else {
                    setItemViewVisible(sectionHeaderViewHolder.itemView, true);
                }
            }
            else {
                sectionHeaderViewHolder.sectionTitleTextView.setText("系统预设");
                setItemViewVisible(sectionHeaderViewHolder.itemView, true);
            }
        }
    }

    /**
     * 设置条目可见性
     */
    private void setItemViewVisible(View itemView, boolean isVisible) {
        if (PatchProxy.proxy(new Object[]{itemView, new Byte(isVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13663,
                new Class[]{View.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            // Only views holding RecyclerView.LayoutParams are changed; a null view or other
            // params leave the row untouched.
            if (itemView != null && itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // Hiding shrinks the params to 0x0 as well as setting GONE, so the row takes no
                // space. Showing restores MATCH_PARENT width and WRAP_CONTENT height for a row
                // that was collapsed earlier.
                if (isVisible) {
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    itemView.setVisibility(View.VISIBLE);
                }
                else {
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    itemView.setVisibility(View.GONE);
                }

                // Reassigning the params makes the changed width and height take effect in the
                // next layout pass.
                itemView.setLayoutParams(layoutParams);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Row used for the flat, user-defined and preset entries. The bind methods store the entry as
     * the container's tag, and the container's click listener reads it back from there.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout containerRelLayout = null;
        public TextView soundEffectNameTextView = null;
        public ImageView checkImageView = null;
        public ImageView moreImageView = null;
        public View splitLineView = null;

        public ItemViewHolder(View itemView) {
            super(itemView);

            containerRelLayout = (RelativeLayout) itemView.findViewById(R.id.rel_item_container);
            soundEffectNameTextView = (TextView) itemView.findViewById(R.id.tv_sound_effect_name);
            checkImageView = (ImageView) itemView.findViewById(R.id.iv_check);
            // The check mark is tinted once, when the holder is created, with the primary colour
            // of the current theme delegate.
            checkImageView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            moreImageView = (ImageView) itemView.findViewById(R.id.iv_more);
            splitLineView = (View) itemView.findViewById(R.id.view_split_line);

            containerRelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 13673,
                            new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // A tap acts only when the container carries a ViperInfo tag, which
                    // onBindNothingItemView and onBindItemViewHolder set.
                    if (view.getTag() instanceof ViperInfo) {
                        //item条目的点击
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick((ViperInfo) view.getTag());
                        }
                    }
                }
            });

            moreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 13674,
                            new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (view.getTag() instanceof ViperInfo) {
                        //More条目的点击
                        onItemClickListener.onItemClick((ViperInfo) view.getTag());
                    }
                }
            });
        }
    }

    /**
     * 绑定一般(普通)音效
     */
    public void onBindNothingItemView(RecyclerView.ViewHolder viewHolder) {
        if (PatchProxy.proxy(new Object[]{viewHolder}, this, changeQuickRedirect, false, 13665,
                new Class[]{RecyclerView.ViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }

        // Nothing is bound while flatPresetViperInfo is null.
        if (viewHolder instanceof ItemViewHolder && flatPresetViperInfo != null) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

            // The more button is hidden, so the flat row offers no rename or delete menu, and it
            // never shows a divider.
            itemViewHolder.moreImageView.setVisibility(View.INVISIBLE);
            itemViewHolder.soundEffectNameTextView.setText(flatPresetViperInfo.name);
            itemViewHolder.containerRelLayout.setTag(flatPresetViperInfo);

            if (flatPresetViperInfo.equals(currentViperInfo)) {
                itemViewHolder.checkImageView.setVisibility(View.VISIBLE);
            }
            else {
                itemViewHolder.checkImageView.setVisibility(View.INVISIBLE);
            }

            itemViewHolder.splitLineView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 绑定Item数据
     */
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, boolean isUserDefine, int position) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Byte(isUserDefine ? (byte) 1 : (byte) 0), new Integer(position)}, this, changeQuickRedirect, false, 13664,
                new Class[]{RecyclerView.ViewHolder.class, boolean.class, int.class}, Void.TYPE).isSupported) {
            return;
        }

        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            ViperInfo infoTmp = null;
            if (isUserDefine) {
                // The index is range-checked; an index out of range leaves infoTmp null, and the
                // name, tag, check mark and menu below are not bound.
                if (position >= 0 && position < userDefineViperInfoList.size()) {
                    infoTmp = userDefineViperInfoList.get(position);
                }
                // Only user-defined rows, the fast-save one included, show the more button that
                // opens rename and delete.
                itemViewHolder.moreImageView.setVisibility(View.VISIBLE);

                //最后一项隐藏分割线
                if (position == userDefineViperInfoList.size() - 1) {
                    itemViewHolder.splitLineView.setVisibility(View.INVISIBLE);
                }
                else {
                    itemViewHolder.splitLineView.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (position >= 0 && position < presetViperInfoList.size()) {
                    infoTmp = presetViperInfoList.get(position);
                }
                itemViewHolder.moreImageView.setVisibility(View.INVISIBLE);

                //最后一项隐藏分割线
                if (position == presetViperInfoList.size() - 1) {
                    itemViewHolder.splitLineView.setVisibility(View.INVISIBLE);
                }
                else {
                    itemViewHolder.splitLineView.setVisibility(View.VISIBLE);
                }
            }

            if (infoTmp != null) {
                itemViewHolder.containerRelLayout.setTag(infoTmp);
                if (TextUtils.isEmpty(infoTmp.name) ){
                    itemViewHolder.soundEffectNameTextView.setText("");
                }else {
                    itemViewHolder.soundEffectNameTextView.setText(infoTmp.name);
                }


                if (infoTmp.equals(currentViperInfo)) {
                    itemViewHolder.checkImageView.setVisibility(View.VISIBLE);
                }
                else {
                    itemViewHolder.checkImageView.setVisibility(View.INVISIBLE);
                }

                //"更多"选项
                final ViperInfo itemInfo = infoTmp;
                itemViewHolder.moreImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 13667,
                                new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // The menu is built by overriding MenuItemView: onOtherItem opens the
                        // rename dialog and onDelItem deletes the entry. Which menu rows trigger
                        // them is decided inside MenuItemView.
                        MenuItemView menuItemView = new MenuItemView(context) {
                            @Override
                            public MenuAttribute initAttribute() {
                                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13668,
                                        new Class[0], MenuAttribute.class);
                                if (proxyResult.isSupported) {
                                    return (MenuAttribute) proxyResult.result;
                                }

                                MenuAttribute menuAttribute = new MenuAttribute();
                                menuAttribute.type = 12;
                                int[] otherTags = new int[1];
                                otherTags[0] = 0;
                                menuAttribute.otherTag = otherTags;
                                return menuAttribute;
                            }

                            @Override
                            public void onOtherItem(int tag) {
                                if (PatchProxy.proxy(new Object[]{new Integer(tag)}, this, changeQuickRedirect, false, 13669,
                                        new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                                    return;
                                }

                                if (itemInfo == null) {
                                    return;
                                }

                                // The rename dialog needs an Activity, so with any other Context
                                // this menu action does nothing.
                                if (context instanceof Activity) {
                                    ViperConfigUtils.getInstance().showViperInfoRenameDialog((Activity) context, itemInfo,
                                            new ViperConfigUtils.OnOkBtnClickListener() {
                                                @Override
                                                public boolean onOkBtnClickListener(String resultEditText) {
                                                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resultEditText}, this, changeQuickRedirect, false, 13672,
                                                            new Class[]{String.class}, Boolean.TYPE);
                                                    if (proxyResult.isSupported) {
                                                        return ((Boolean) proxyResult.result).booleanValue();
                                                    }

                                                    // Returned to the dialog; it is true only when the
                                                    // name is unchanged or a new name was saved. Checks
                                                    // run in order: blank name, unchanged name, '#', a
                                                    // clash with the stored fast-save name, then a clash
                                                    // with a user-defined name. Entering the entry's
                                                    // current name returns true at once and writes
                                                    // nothing.
                                                    boolean isPass = false;

                                                    // The blank test trims, but the later checks and the
                                                    // saved name use the text untrimmed. So " Rock"
                                                    // passes even when "Rock" exists, because
                                                    // List.contains compares with String.equals.
                                                    if (resultEditText == null || resultEditText.trim().length() == 0) {
                                                        AppUtils.showToast(context, "请输入音效名称");
                                                    }
                                                    else if (TextUtils.equals(itemInfo.name, resultEditText)) {
                                                        isPass = true;
                                                    }
                                                    else if (resultEditText.contains("#")) {
                                                    	AppUtils.showToast(context, "音效名称不能含有#");
                                                    }
                                                    else {
                                                        //检查名字是否与快速保存的音效重名
                                                        if (!itemInfo.isFastSave) {
                                                            ViperInfo fastSaveInfo = ViperConfigUtils.getInstance().getFastSaveViperInfo();
                                                            if (fastSaveInfo != null && TextUtils.equals(resultEditText, fastSaveInfo.name)) {
                                                            	AppUtils.showToast(context, "音效名称已存在");
                                                                return isPass;
                                                            }
                                                        }

                                                        //检查名字是否存在(“自定义”列表的值不能相同)
                                                        List<String> userDefineViperInfoNameList = ViperConfigUtils.getInstance().getUserDefineViperInfoNameList();
                                                        if (userDefineViperInfoNameList != null && userDefineViperInfoNameList.contains(resultEditText)) {
                                                            //音效名称已存在
                                                            AppUtils.showToast(context, "音效名称已存在");
                                                        }
                                                        else {
                                                            isPass = true;
                                                            //保存名称
                                                            boolean isCurrentInfoSelected = itemInfo.equals(currentViperInfo);
                                                            // A fast-save entry is saved as a new user-defined
                                                            // entry under the new name. Any other entry is saved
                                                            // with its previous name passed alongside.
                                                            if (itemInfo.isFastSave) {
                                                                //保存为自定义
                                                                itemInfo.name = resultEditText;
                                                                ViperConfigUtils.getInstance().saveAsNewUserDefineViperInfo(itemInfo);
                                                            }
                                                            else {
                                                                //更名
                                                                String originName = itemInfo.name;
                                                                itemInfo.name = resultEditText;
                                                                ViperConfigUtils.getInstance().saveUserDefineViperInfo(itemInfo, originName);
                                                            }
                                                            //重新应用
                                                            if (isCurrentInfoSelected) {
                                                                // When the renamed entry is the selected one, its
                                                                // name and flags are copied onto currentViperInfo.
                                                                // That entry is then saved as default and reapplied,
                                                                // so the change event carries the new name.
                                                                currentViperInfo.name = itemInfo.name;
                                                                currentViperInfo.isFastSave = itemInfo.isFastSave;
                                                                currentViperInfo.isPreset = itemInfo.isPreset;
                                                                currentViperInfo.type = itemInfo.type;
                                                                ViperConfigUtils.getInstance().saveDefaultViperInfo(currentViperInfo);
                                                                applyViperInfo(currentViperInfo);
                                                            }
                                                            //刷新UI
                                                            ViperPresetAdapter.this.notifyDataSetChanged();
                                                        }
                                                    }

                                                    return isPass;
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onDelItem() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13670,
                                        new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }

                                if (itemInfo == null) {
                                    return;
                                }

                                //(删除)

                                //被删除的音效为当前选中音效
                                if (itemInfo.equals(currentViperInfo)) {
                                    //恢复为平滑音效
                                    ViperConfigUtils.getInstance().saveDefaultViperInfo(null);
                                    // Deleting the selected entry clears the stored default, falls
                                    // back to the flat preset and applies it before the entry
                                    // leaves the list.
                                    currentViperInfo = ViperConfigUtils.getInstance().getFlatPresetViperInfo();
                                    applyViperInfo(currentViperInfo);
                                }

                                //清除音效
                                if (itemInfo.isFastSave) {
                                    // Clears the stored fast-save slot. The adapter's copy is then
                                    // dropped from index 0, where the constructor placed it; the
                                    // isFastSave check stops a different entry from being removed.
                                    ViperConfigUtils.getInstance().saveFastSaveViperInfo(null);

                                    //从视图移除
                                    if (userDefineViperInfoList.size() > 0 && userDefineViperInfoList.get(0).isFastSave) {
                                        userDefineViperInfoList.remove(0);
                                    }
                                }
                                else {
                                    // Other entries are removed from storage by name and from the
                                    // adapter list by equals.
                                    ViperConfigUtils.getInstance().removeUserDefineViperInfoByName(itemInfo.name);

                                    //从视图移除
                                    userDefineViperInfoList.remove(itemInfo);
                                }

                                //刷新UI
                                ViperPresetAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void closeMenu() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13671,
                                        new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                super.closeMenu();
                            }
                        };
                        menuItemView.showMenu(false, null);
                    }
                });
            }
        }
    }
}
