/*
 * Builds a bottom-sheet action menu for one DIY product and carries out the action the user picks.
 * The constructors fix the context, product, menu type, unfavourite mode and an analytics source
 * label. showDialog picks items by mType, loads them into a BottomSheet menu and sends each click
 * to onItemClick. onItemClick logs analytics, checks login where needed, and then acts directly
 * (DIYManager, a comment screen found by reflection, the share popup) or calls an empty hook
 * method meant for a subclass. showDialog, onItemClick, onShareDialogItem and most listeners first
 * ask PatchProxy.proxy whether the call is handled elsewhere, and return at once when it reports
 * isSupported.
 */
package com.telmerex.imusic.controller.diy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.controller.diy.menu.BottomSheet;
import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.share.QQLogin;
import com.telmerex.imusic.share.weibo.ShareDialog;
import com.telmerex.imusic.controller.diy.share.SinaWeiboV2;
import com.telmerex.imusic.controller.diy.share.WXShareUtil;
import com.telmerex.imusic.controller.diy.tools.DiySharePopup2;
import com.telmerex.imusic.controller.diy.yxapi.YXShareUtil;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.DiyProduct;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.net.util.UserInfoManager;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单对话框：按类型构建菜单项并处理点击
 */

public class BottomSheetDialogManager {
    /**
     * Static handle passed to every PatchProxy.proxy call in this class; while proxy reports
     * isSupported for a call, that method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context mContext;
    private DiyProduct mProduct;
    /**
     * Chooses the item set in showDialog: values 0 to 4 each build a different menu, and any other
     * value leaves the menu empty.
     */
    private int mType;
    private int mCallFrom = 0;//为0时取消收藏交给onDeleteFavItem处理
    /**
     * Held in a field so the popup's own click listener can dismiss it; each onShareDialogItem
     * call replaces it with a new popup.
     */
    private DiySharePopup2 shareWindow;

    /**
     * Segment label for the CountlyAgent events in onItemClick; it stays null when a constructor
     * without it is used.
     */
    private String comefrom;

    public BottomSheetDialogManager() {
    }

    //callFrom 默认为0
    public BottomSheetDialogManager(Context context, DiyProduct product, int type) {
        // Passing 0 sends unfavourite through the onDeleteFavItem hook, and comefrom stays null.
        this(context, product, type, 0);
    }

    public BottomSheetDialogManager(Context context, DiyProduct product, int type, String comefrom) {
        // The this(...) delegation must come first, so the label is set only after the
        // four-argument constructor has run.
        this(context, product, type, 0);
        this.comefrom = comefrom;
    }

    public BottomSheetDialogManager(Context context, DiyProduct product, int type, int callFrom) {
        this.mContext = context;
        this.mProduct = product;
        this.mType = type;
        this.mCallFrom = callFrom;
    }

    public BottomSheetDialogManager(Context context, DiyProduct product, int type, int callFrom, String comefrom) {
        this.mContext = context;
        this.mProduct = product;
        this.mType = type;
        this.mCallFrom = callFrom;
        this.comefrom = comefrom;
    }

    public void showDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8659, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Items are gathered before the dialog exists, and the order of add calls here is the
        // order they are inserted into the menu.
        List<BottomSheetDataItem> items = new ArrayList<>();
        // Type 0 is someone else's work: favourite and report are offered only when the product's
        // owner is not the current user.
        if (mType == 0) {
            UserInfo userInfo  = UserInfoManager.getInstance().getUserInfo(mContext);
            // TextUtils.equals also counts two null memberIds as equal, which hides the favourite
            // item in that case.
            boolean  isContain = TextUtils.equals(mProduct.memberId, userInfo.memberId);
            if (!isContain) {
                items.add(new BottomSheetDataItem(R.drawable.diy_menu_fav, "收藏", 0));
            }

            // The comment item is added only while the isBlackList config reads "0"; "0" is also
            // the fallback passed for a missing key.
            if ("0".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
                try {
                    // The label shows the count only when it is nonzero, e.g. commentCount 5 gives
                    // "评论(5)", while 0 gives plain "评论".
                    if (mProduct.commentCount == 0) {
                        items.add(new BottomSheetDataItem(R.drawable.menu_comment, "评论", 10));
                    } else {
                        items.add(new BottomSheetDataItem(R.drawable.menu_comment, "评论(" + mProduct.commentCount + ")", 10));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            items.add(new BottomSheetDataItem(R.drawable.menu_share, "分享", 1));

            UserInfo user = UserInfoManager.getInstance().getUserInfo(mContext);
            // Unlike the favourite check, this calls String.equals on mProduct.memberId directly.
            if (!mProduct.memberId.equals(user.memberId))
                items.add(new BottomSheetDataItem(R.drawable.diy_menu_report, "举报", 2));
        } else if (mType == 1) {
            // Type 1 is the user's own work: state 2 hides rename and share, but delete is always
            // offered.
            if (mProduct.state != 2) {
                items.add(new BottomSheetDataItem(R.drawable.menu_rename, "作品重命名", 3));
                items.add(new BottomSheetDataItem(R.drawable.menu_share, "分享", 1));
            }
            items.add(new BottomSheetDataItem(R.drawable.menu_delete_selected, "删除", 4));
        } else if (mType == 2) {
            // Type 2 offers only the three ringtone targets, ids 5 to 7.
            items.add(new BottomSheetDataItem(R.drawable.menu_vibration_ring, "来电铃声", 5));
            items.add(new BottomSheetDataItem(R.drawable.diy_menu_alarmclock, "闹钟铃声", 6));
            items.add(new BottomSheetDataItem(R.drawable.diy_menu_msgring, "通知铃声", 7));
        } else if (mType == 3) {
            // Type 3 is a favourites list: unfavourite (id 9) always comes first, and comment
            // follows the same config gate as type 0.
            items.add(new BottomSheetDataItem(R.drawable.diy_menu_fav_sel, "取消收藏", 9));

            if ("0".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
                try {
                    if (mProduct.commentCount == 0) {
                        items.add(new BottomSheetDataItem(R.drawable.menu_comment, "评论", 10));
                    } else {
                        items.add(new BottomSheetDataItem(R.drawable.menu_comment, "评论(" + mProduct.commentCount + ")", 10));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // State 2 removes both share and report here, whatever the owner.
            if (mProduct.state != 2) {
                items.add(new BottomSheetDataItem(R.drawable.menu_share, "分享", 1));
                UserInfo user = UserInfoManager.getInstance().getUserInfo(mContext);
                if (!mProduct.memberId.equals(user.memberId))
                    items.add(new BottomSheetDataItem(R.drawable.diy_menu_report, "举报", 2));
            }
        } else if (mType == 4) {
            // Type 4 offers delete alone.
            items.add(new BottomSheetDataItem(R.drawable.menu_delete_selected, "删除", 4));
        }

        int style=R.style.BottomSheet_CustomDialog;
        // The night skin swaps in the dark dialog style; otherwise the default custom style is
        // used.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            style=R.style.BottomSheet_CustomDialogDark;
        }
        BottomSheet dialog = new BottomSheet.Builder(mContext,style).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                if (PatchProxy.proxy(new Object[]{dialog, new Integer(pos)}, this, changeQuickRedirect, false, 8662, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // pos is handed on unchanged, and onItemClick switches on the same numbers used as
                // menu item ids below, so it is read as the item id.
                onItemClick(pos);
            }
        }).build();


        Menu menu = dialog.getMenu();
        for (int i = 0; i < items.size(); i++) {
            BottomSheetDataItem item = items.get(i);
            // The item id is both the action code and the key used right after to look up the
            // newly added MenuItem for its icon.
            menu.add(Menu.NONE, item.id, Menu.NONE, item.text);
            //icon
            if (item.bmpid == -1) {
                // A bmpid of -1 means the item is shown without an icon.
                menu.findItem(item.id).setIcon(null);
            } else {
                menu.findItem(item.id).setIcon(item.bmpid);
            }
        }

        //显示BottomSheet对话框
        dialog.show();
    }

    /**
     * Runs the action for a menu id; ids with no case (including 8) fall to default and do
     * nothing.
     */
    private void onItemClick(int which) {
        if (PatchProxy.proxy(new Object[]{new Integer(which)}, this, changeQuickRedirect, false, 8660, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        UserInfo userInfo;
        switch (which) {
            case 0://收藏
                CountlyAgent.onEvent(mContext, "activity_diy_other_collect", comefrom);

                userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
                // Logged in means a non-null UserInfo with a non-null loginAccountId above 0;
                // otherwise the user is sent to the login screen and nothing is favourited.
                if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                    DIYManager.addDiyFav(mContext, mProduct.diyId);
                } else {
                    Settings.jumpLogin(mContext);
                }
                break;
            case 9://取消收藏
                userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
                if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                    // With mCallFrom 0 the removal is left to the onDeleteFavItem hook; any other
                    // value removes the favourite through DIYManager right away.
                    if (mCallFrom == 0) {
                        onDeleteFavItem();
                    } else {
                        DIYManager.deleteDiyFav(mContext, mProduct.diyId);
                    }
                } else {
                    Settings.jumpLogin(mContext);
                }
                break;
            case 10://评论
                try {
                    CountlyAgent.onEvent(mContext, "activity_diy_comments", comefrom);
                    // The comment screen is reached by class name and a static show(Context, long,
                    // int, String, String, String) method, so renaming that class or changing that
                    // signature breaks this only at run time.
                    Class clazz = Class.forName("com.telmerex.imusic.controller.more.resComment.ResourcesCommentDiy");
                    Method method = clazz.getDeclaredMethod("show", Context.class, long.class, int.class,
                            String.class, String.class, String.class);
                    // A null receiver works because show is invoked as a static method; any
                    // failure, including a missing class, is printed and swallowed, so the menu
                    // simply closes.
                    method.invoke(null, mContext,mProduct.diyId, 91,mProduct.userImg, mProduct.diyName, mProduct.userName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1://分享
                CountlyAgent.onEvent(mContext, "activity_diy_share", comefrom);
                onShareDialogItem();
                break;
            case 2://举报
                CountlyAgent.onEvent(mContext, "activity_diy_other_report", comefrom);

                // The report dialog is built before the login check but shown only to a logged-in
                // user.
                ReportDialog dialog = new ReportDialog(mContext, mProduct);
                userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
                if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                    dialog.show();
                } else {
                    Settings.jumpLogin(mContext);
                }
                break;
            case 3://重命名
                // Rename, delete, unfavourite (via the hook) and the three ringtone actions only
                // call the hook methods below.
                onRenameItem();
                break;
            case 4://删除
                onDeleteDiyItem();
                break;
            case 5://来电铃声
                CountlyAgent.onEvent(mContext, "activity_diy_set_ringtone", comefrom);
                onCallRingItem();
                break;
            case 6://闹钟铃声
                CountlyAgent.onEvent(mContext, "activity_diy_set_alarmtone", comefrom);
                onAlarmClockItem();
                break;
            case 7://通知铃声
                CountlyAgent.onEvent(mContext, "activity_diy_set_notifitone", comefrom);
                onMsgCallItem();
                break;
            default:
                break;
        }

    }

    /**
     * Empty in this class, like the five hooks after it, so the matching menu choice has no effect
     * unless a subclass overrides it.
     */
    public void onRenameItem() {
    }

    public void onDeleteDiyItem() {
    }

    public void onDeleteFavItem() {
    }

    public void onCallRingItem() {
    }

    public void onAlarmClockItem() {
    }

    public void onMsgCallItem() {
    }

    /**
     * Opens the share popup; its listener turns the tapped layout id into a call to one share
     * target.
     */
    public void onShareDialogItem() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8661, new Class[0], Void.TYPE).isSupported) {
            // mContext is cast to Activity here and again for QQLogin, so sharing needs an
            // Activity context or it fails with ClassCastException.
            shareWindow = new DiySharePopup2((Activity) mContext, false, 1,new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // A click counts only if it is not redirected and EventHelper.isRubbish
                    // returns false for this key with 700L; the popup is then dismissed before
                    // sharing starts.
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8663, new Class[]{View.class}, Void.TYPE).isSupported
                            && !EventHelper.isRubbish(mContext, "DiyMyActivity_share_click", 700L)) {
                        shareWindow.dismiss();
                        if (v.getId() == R.id.layout_wechat) {
                            // Title and description are the same string: every ".mp3" is removed,
                            // then the first "DIY-", so "DIY-Rain.mp3" becomes "Rain". The final
                            // false marks this as the plain WeChat target.
                            WXShareUtil.shareUrl(mContext, mProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""),
                                    mProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), mProduct.picUrl,
                                    mProduct.shareUrl, false);
                        } else if (v.getId() == R.id.layout_friends) {
                            // Same as the WeChat branch except the final flag is true for the
                            // friends target.
                            WXShareUtil.shareUrl(mContext, mProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""),
                                    mProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), mProduct.picUrl,
                                    mProduct.shareUrl, true);
                        } else if (v.getId() == R.id.layout_qq) {
                            // A fresh QQLogin is built for each tap, with null as its second
                            // argument.
                            QQLogin pQQLogin = new QQLogin((Activity) mContext, null);
                            pQQLogin.shareMessage(mContext, mProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""),
                                    mProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), mProduct.picUrl,
                                    mProduct.shareUrl);
                        } else if (v.getId() == R.id.layout_qzone) {
                            QQLogin pQQLogin = new QQLogin((Activity) mContext, null);
                            pQQLogin.shareMessageToQzone(mContext, mProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""),
                                    mProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), mProduct.picUrl,
                                    mProduct.shareUrl);
                        } else if (v.getId() == R.id.layout_weibo) {
                            // Weibo first opens ShareDialog for the user to edit the text, and
                            // posts only from its onShare callback.
                            ShareDialog.show(mContext, mProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""),
                                    mProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), mProduct.picUrl,
                                    new ShareDialog.OnShareListener() {

                                        @Override
                                        public void onShare(String text) {
                                            if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 8664, new Class[]{String.class}, Void.TYPE).isSupported) {
                                                return;

                                            }
                                            // Empty edited text falls back to "分享DIY作品"; the share
                                            // URL is joined on with no separator, e.g. "Hi" gives
                                            // "Hi" followed straight by the URL.
                                            String title = TextUtils.isEmpty(text) ? "分享DIY作品" : text;
                                            SinaWeiboV2.toShare(mContext, title +
                                                    mProduct.shareUrl, mProduct.picUrl);
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                        } else if (v.getId() == R.id.layout_yixin) {
                            // The Yixin branches log the event to both Umeng and Countly, with the
                            // target name as the label instead of comefrom.
                            com.umeng.analytics.MobclickAgent.onEvent(mContext, "activity_diy_share",
                                    "易信");
                            CountlyAgent.onEvent(mContext, "activity_diy_share",
                                    "易信");
                            YXShareUtil.shareUrl(mContext, mProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""),
                                    mProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), mProduct.picUrl,
                                    mProduct.shareUrl, false);
                        } else if (v.getId() == R.id.layout_yixin_friends) {
                            com.umeng.analytics.MobclickAgent.onEvent(mContext, "activity_diy_share",
                                    "易信朋友圈");
                            CountlyAgent.onEvent(mContext, "activity_diy_share",
                                    "易信朋友圈");
                            // Same as the Yixin branch except the final flag is true for the
                            // friends target.
                            YXShareUtil.shareUrl(mContext, mProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""),
                                    mProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), mProduct.picUrl,
                                    mProduct.shareUrl, true);
                        }


                    }
                }
            });

            shareWindow.show();
        }
    }
}
