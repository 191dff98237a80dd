/*
 * Lets the user pick up to five music preference tags and save them to their member profile. On
 * the first onStart after a view is created, loadUserTags fetches the tag list, showTags groups it
 * by tag_type, and addTagSection builds a titled four-column grid for each non-empty group, each
 * backed by its own Mydapter. Taps in any grid go through onCheckBoxClick, which keeps the static
 * selectedViews and selectedTags lists in step, and tags named in currentItems are selected as
 * their cells are bound. The save icon joins the selected ids with "※" and sends them, and on
 * success it notifies the OnSaveListener and goes back.
 */
package com.telmerex.imusic.controller.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.MyGridView;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetUserMarkTags;
import com.telmerex.net.imusic.CmdGetUserMemberTags;
import com.telmerex.net.imusic.element.Tags;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:多选最多选5个
 */
public class UserMusicTagSelect extends BaseFragment {
    /**
     * Passed to the PatchProxy.proxy guard at the head of most methods here; when that guard
     * reports a supported result, the method returns it and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Optional; it is called only after the server answers a save with code 0, and a null listener
     * is skipped.
     */
    private OnSaveListener saveListener;
    /**
     * Tags already chosen before this screen opened; getView matches them to grid cells by
     * tag_name, not tag_id. When it is null, nothing is preselected.
     */
    private List<Tags> currentItems;
    /**
     * Limits the tag request to one per view, because onStart can run again after onStop;
     * onDestroyView resets it so a recreated view loads again.
     */
    boolean tagsLoaded;
    private View rootView;
    private Context activityContext;
    /**
     * Static, so it is shared by every instance of this fragment and by every section grid. It
     * holds the highlighted cells in the same order as selectedTags, and its size is what enforces
     * the five-tag limit.
     */
    private static List<TextView> selectedViews = new ArrayList<TextView>();
    /**
     * Holds the tag_id of each selected tag, not its name; getSelectedTagText joins these values
     * for saving.
     */
    private static List<String> selectedTags = new ArrayList<String>();
    /**
     * Vertical container that addTagSection fills with one title and one grid per non-empty group.
     */
    private LinearLayout tagContainer;

    public void setCurrentItems(List<Tags> currentItems) {
        this.currentItems = currentItems;
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // When the guard handles the call, no title or save icon is set up.
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 10520, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }

        titleBar.setTitle("音乐喜好");
        titleBar.addIcon("保存", new MenuItem.OnMenuItemClickListener() {
            public void onMenuItemClick(MenuItem view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10530, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                // An empty string means nothing is selected, so no request is sent and a prompt is
                // shown instead.
                String tagStr = getSelectedTagText();
                if (!TextUtils.isEmpty(tagStr)) {
                    saveTags(tagStr);
                } else {
                    AppUtils.showToast(activityContext, "请选择标签");
                }
            }
        });
    }

    @Override
    public View createView(LayoutInflater innerState, ViewGroup viewGroup,
                           Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{innerState, viewGroup, savedInstanceState}, this, changeQuickRedirect, false, 10521, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }

        // Kept for the toasts, dialogs, network calls and views created later in loadUserTags,
        // addTagSection, saveTags and getView.
        activityContext = getActivity();
        // Inflated with a null root, so the XML root's layout params are not resolved against
        // viewGroup.
        rootView = innerState.inflate(R.layout.login_user_music_tag, null);
        tagContainer = (LinearLayout) rootView.findViewById(R.id.user_label_layout);

        return rootView;
    }

    /**
     * 保存事件
     *
     * @param saveListener
     */
    public void setOnSaveListener(OnSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10522, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The flag is set before the request starts, so a quick second onStart cannot send a
        // duplicate request while the first is still in flight.
        if (!tagsLoaded) {
            tagsLoaded = true;
            loadUserTags();
        }
        super.onStart();
    }

    private void loadUserTags() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10523, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        CmdGetUserMemberTags cmd = new CmdGetUserMemberTags();
        NetworkManager.getInstance().connector(activityContext, cmd, new QuietHandler(
                activityContext) {
            public void networkEnd(Object transInfo) {
                if (PatchProxy.proxy(new Object[]{transInfo}, this, changeQuickRedirect, false, 10531, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }

                try {
                    // Only a CmdGetUserMemberTags result is rendered. Any exception thrown while
                    // rendering is printed, and the screen stays as it was.
                    if (transInfo instanceof CmdGetUserMemberTags) {
                        CmdGetUserMemberTags result = (CmdGetUserMemberTags) transInfo;
                        showTags(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void networkError(Object transInfo, String errCode,
                                     String errDesc) {
                if (PatchProxy.proxy(new Object[]{transInfo, errCode, errDesc}, this, changeQuickRedirect, false, 10532, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Falls back to a generic message when the server gives no description, then lets
                // QuietHandler's own error handling run.
                AppUtils.showToastWarn(context, errDesc != null ? errDesc : "获取数据失败");
                super.networkError(transInfo, errCode, errDesc);
            }
        });
    }

    /**
     * 显示音乐标签
     *
     * @param result
     */
    private void showTags(CmdGetUserMemberTags result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 10524, new Class[]{CmdGetUserMemberTags.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            // A missing response or tags field throws here and is caught below, which leaves the
            // container untouched. An empty list also returns before anything is cleared.
            List<Tags> tags = result.response.tags;

            if (tags == null || tags.size() == 0) {

                return;
            }

            List<Tags> styles = new ArrayList<Tags>();
            List<Tags> themes = new ArrayList<Tags>();
            List<Tags> languageTags = new ArrayList<Tags>();
            List<Tags> others = new ArrayList<Tags>();

            for (Tags tag : tags) {

                // 1 风格, 2 主题, 3 语种, 其余归为其他
                int tagType = Integer.parseInt(tag.tag_type);

                // A non-numeric tag_type makes parseInt throw, which aborts the whole grouping so
                // no sections are shown. Any number other than 1, 2 or 3, such as 4, lands in the
                // other group.
                switch (tagType) {
                    case 1:
                        styles.add(tag);
                        break;
                    case 2:
                        themes.add(tag);
                        break;
                    case 3:
                        languageTags.add(tag);
                        break;
                    default:
                        others.add(tag);
                        break;
                }
            }

            // Cleared before rebuilding so a second response does not stack duplicate sections.
            // Sections always appear in the order style, theme, language, other, whatever order
            // the server sends.
            tagContainer.removeAllViews();
            if (styles.size() > 0) {
                addTagSection(styles, "风格");
            }

            if (themes.size() > 0) {
                addTagSection(themes, "主题");
            }

            if (languageTags.size() > 0) {
                addTagSection(languageTags, "语种");
            }

            if (others.size() > 0) {
                addTagSection(others, "其他");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a title and a grid for one group; despite its name, the styles parameter carries
     * whichever group is passed. Each view is added to tagContainer before its layout params are
     * cast and edited, because a new view has no params until addView gives it LinearLayout
     * params.
     */
    private void addTagSection(List<Tags> styles, String tagName) {
        if (PatchProxy.proxy(new Object[]{styles, tagName}, this, changeQuickRedirect, false, 10525, new Class[]{List.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        TextView tagNameView = new TextView(activityContext);
        tagContainer.addView(tagNameView);
        tagNameView.setText(tagName);
        tagNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        ((LayoutParams) tagNameView.getLayoutParams()).topMargin = (ViewUtil.dip2px(
                activityContext, 8));
        ((LayoutParams) tagNameView.getLayoutParams()).leftMargin = (ViewUtil.dip2px(
                activityContext, 15));
        tagNameView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));

        MyGridView mGridView = new MyGridView(activityContext);
        tagContainer.addView(mGridView);
        mGridView.getLayoutParams().width = (LayoutParams.MATCH_PARENT);
        ((LayoutParams) mGridView.getLayoutParams()).topMargin = (ViewUtil
                .dip2px(activityContext, 8));
        ((LayoutParams) mGridView.getLayoutParams()).leftMargin = (ViewUtil
                .dip2px(activityContext, 15));
        ((LayoutParams) mGridView.getLayoutParams()).rightMargin = (ViewUtil
                .dip2px(activityContext, 15));
        // Four cells per row; a group of 10 tags fills three rows, with 2 cells in the last.
        mGridView.setNumColumns(4);
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setHorizontalSpacing(ViewUtil.dip2px(activityContext, 1));
        mGridView.setVerticalSpacing(ViewUtil.dip2px(activityContext, 1));

        // Each section gets its own adapter, but every adapter writes into the same static
        // selection lists, so the five-tag limit counts across all sections.
        Mydapter adapter = new Mydapter();
        mGridView.setAdapter(adapter);
        adapter.setData(styles);
        adapter.notifyDataSetChanged();
    }

    /**
     * 保存标签
     *
     * @param text
     */
    private void saveTags(final String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 10526, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        UserInfo userInfo = UserInfoManager.getInstance()
                .getUserInfo();
        // Saving needs a logged-in account. If there is no user, or loginAccountId is null or not
        // positive, the tap does nothing and shows no message.
        if (userInfo == null || !(userInfo.loginAccountId != null && userInfo.loginAccountId > 0))
            return;
        CmdGetUserMarkTags cmdGetUserMarkTags = new CmdGetUserMarkTags();
        cmdGetUserMarkTags.request.memberId = userInfo.memberId;
        // Carries the ※-joined tag ids from getSelectedTagText.
        cmdGetUserMarkTags.request.tags = text;
        // The returned key identifies this dialog; both callbacks close the dialog with it before
        // doing anything else.
        final String progressDialog = DialogManager.showProgressDialog(
                activityContext, "请稍后...", null);
        NetworkManager.getInstance().connector(activityContext,
                cmdGetUserMarkTags, new QuietHandler(activityContext) {
                    @Override
                    public void networkEnd(Object transInfo) {
                        if (PatchProxy.proxy(new Object[]{transInfo}, this, changeQuickRedirect, false, 10533, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        DialogManager.closeDialog(progressDialog);
                        if (transInfo instanceof CmdGetUserMarkTags) {
                            CmdGetUserMarkTags result = (CmdGetUserMarkTags) transInfo;
                            // Only code 0 counts as success; any other code just closes the dialog
                            // and leaves the user on this screen.
                            if (result.response.code == 0) {
                                if (null != saveListener) {
                                    saveListener.save(text);
                                }
                                // Runs after the listener has received the saved text.
                                backClick();
                            }
                        }
                    }

                    @Override
                    public void networkError(Object transInfo, String code,
                                             String message) {
                        if (PatchProxy.proxy(new Object[]{transInfo, code, message}, this, changeQuickRedirect, false, 10534, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        DialogManager.closeDialog(progressDialog);
                        AppUtils.showToast(context, message != null ? message
                                : "保存失败");
                    }
                });
    }

    /**
     * 获取选中的标签
     *
     * @return
     */
    private String getSelectedTagText() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10527, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // This local buffer shadows the static list of the same name, so the loop reads the static
        // list through this.
        StringBuffer selectedTags = new StringBuffer();
        if (this.selectedTags != null && this.selectedTags.size() > 0) {
            for (String tagName : this.selectedTags) {
                // Null entries are skipped rather than appended as text.
                if (tagName != null)
                    selectedTags.append(tagName + "※");
            }
        }

        String tagText = selectedTags.toString();
        // Drops the trailing separator: ids "3" and "7" give "3※7※", trimmed to "3※7". With no
        // selection the text is empty and is returned unchanged.
        if (tagText.length() > 1)
            tagText = tagText.substring(0, tagText.length() - 1);
        return tagText;
    }

    /**
     * Receives the ※-joined tag id string once the server accepts it.
     */
    public interface OnSaveListener {
        void save(String tags);
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10528, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10529, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // These lists are static, so they must be cleared here. Otherwise the next instance would
        // start holding cells from destroyed views, and its five-tag allowance would already be
        // partly used.
        selectedViews.clear();
        selectedTags.clear();
        tagsLoaded = false;
        super.onDestroyView();
    }

    /**
     * Grid adapter for one section; its cells toggle selection in the fragment's shared lists.
     */
    public class Mydapter extends BaseAdapter {
        List<Tags> tags = new ArrayList<Tags>();
        /**
         * Replaces the list reference without copying it; the caller then calls
         * notifyDataSetChanged.
         */
        public void setData (List<Tags> tags){
            this.tags = tags;
        }

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10535, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }

            return tags.size();
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 10536, new Class[]{Integer.TYPE}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }

            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 10537, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }

            TextView clickedView = null;
            if (convertView == null) {
                clickedView = new TextView(activityContext);
                clickedView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                clickedView.setGravity(Gravity.CENTER);
                clickedView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_df));
                clickedView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewUtil.dip2px(activityContext, 40))
                );
                clickedView.setLayoutParams(param);
                // The view stores itself as its tag, so a recycled convertView returns the same
                // TextView.
                clickedView.setTag(clickedView);
                convertView = clickedView;
            } else {
                clickedView = (TextView) convertView.getTag();
            }

            // Preselects a cell whose tag_name matches an entry in currentItems, unless its id is
            // already selected. Because onCheckBoxClick toggles, that contains check stops a
            // rebind from unselecting the cell. If the limit is already reached, the call shows
            // the warning and the cell stays unselected.
            if (currentItems != null) {
                for (Tags mTags : currentItems) {
                    if (mTags.tag_name.equals(tags.get(position).tag_name)) {
                        if (!selectedTags.contains(tags.get(position).tag_id)) {
                            onCheckBoxClick(tags.get(position).tag_id, clickedView);
                        }
                        break;
                    }
                }
            }

            clickedView.setText(tags.get(position).tag_name);
            final TextView clickTag = clickedView;
            // A new listener is set on every bind, so a recycled view acts on the tag now at this
            // position, not the one it showed before.
            clickedView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10539, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    onCheckBoxClick(tags.get(position).tag_id, clickTag);
                }
            });

            return convertView;
        }

        /**
         * Toggles one cell. Whether it counts as selected depends on the view, not the id, so both
         * lists gain or lose one entry together to stay aligned.
         */
        public void onCheckBoxClick(String id, TextView tag) {
            if (PatchProxy.proxy(new Object[]{id, tag}, this, changeQuickRedirect, false, 10538, new Class[]{String.class, TextView.class}, Void.TYPE).isSupported) {
                return;
            }

            if (selectedViews.contains(tag)) {
                tag.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_df));
                tag.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                selectedViews.remove(tag);
                selectedTags.remove(id);
            } else {
                // With five cells selected, the size of 5 is over 4, so a sixth is refused.
                // Deselecting still works at any count, because that branch is checked first.
                if (selectedViews.size() > 4) {
                    AppUtils.showToastWarn(activityContext, "最多只能选择5个");
                    return;
                }
                // A selected cell takes the current theme's primary colour with white text; the
                // else branch above restores the default grey.
                tag.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                tag.setTextColor(Color.WHITE);
                selectedViews.add(tag);
                selectedTags.add(id);
            }
        }
    }
}
