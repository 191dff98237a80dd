/*
 * Decides whether to fetch and show the marketing campaign popup on the home screen, and keeps
 * per-campaign show counters in shared preferences. checkZarketingCampaign is the entry point. It
 * fetches banners only while AppUtils.hasPopedZarketingCampaign is false, the top activity is a
 * MainBaseActivity, and the zero-flow dialog is not showing. isShowLimitReached loads
 * showTotalTimes and showDailyTimes into fields, and showCampaignDialog then increments and stores
 * them, so the two must run in that order on one instance. The OK button either fires an
 * ACTION_VIEW intent or opens a web page fragment.
 */
package com.telmerex.imusic.controller.marketingcampaign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.zeroflowpackage.ZeroFlowPackageUtil;
import com.telmerex.imusic.utils.ActivityQueueManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetBannerDialogDox;
import com.telmerex.net.imusic.element.BannerDialogBox;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 营销活动工具类
 */
public class ZarketingCampaignUtil {
    //当日showTime
    private int showDailyTimes;
    //总计showTime
    private int showTotalTimes;

    /**
     * Used for the network call and for the OK button's navigation. openCampaignPage only
     * navigates when this is an Activity; the dialog itself is built on the main activity instead.
     */
    private Context context = null;

    /**
     * Set from the network response and read later by the OK button's click listener.
     */
    private BannerDialogBox banner;

    /**
     * Static, so every instance sees the same popup and a second one is not stacked while one is
     * showing. The weak reference does not keep a dismissed dialog alive.
     */
    private static WeakReference<Dialog> currentDialog = null;

    public ZarketingCampaignUtil(Context context){
        this.context = context;
    }


    /**
     * 拉取营销弹窗
     */
    public void checkZarketingCampaign(){
        Activity activity = ActivityQueueManager.getInstance().getActivity();
        boolean isShowing = false;
        // isShowing is true only when the zero-flow dialog reference is live and showing.
        if(ZeroFlowPackageUtil.sWeakRefDialog == null
                || (ZeroFlowPackageUtil.sWeakRefDialog != null && (ZeroFlowPackageUtil.sWeakRefDialog.get() == null || !ZeroFlowPackageUtil.sWeakRefDialog.get().isShowing()))){
            isShowing = false;
        }else {
            isShowing = true;
        }

        if(!AppUtils.hasPopedZarketingCampaign && activity instanceof MainBaseActivity && !isShowing){
            //没弹过营销弹窗，当前activity即为首页，零流量弹窗未弹出或已消失，才去拉banner
            final MainBaseActivity mainActivity = (MainBaseActivity) activity;

            // Returns without setting the popped flag, so a later call can still fetch.
            if(mainActivity.isFinishing() || mainActivity.isRestricted()){
                return;
            }

            CmdGetBannerDialogDox cmd = new CmdGetBannerDialogDox();
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                @Override
                public void networkEnd(Object result) {
                    if (result == null) {
                        return;
                    }
                    try {
                        // The flag is set as soon as a non-null result arrives, before parsing. An
                        // empty list or an exception therefore still blocks further fetches.
                        AppUtils.hasPopedZarketingCampaign = true;
                        CmdGetBannerDialogDox banners = (CmdGetBannerDialogDox)result;
                        if(null != banners.response.data && banners.response.data.size() > 0) {
                            // Only the first banner in the response is considered.
                            ZarketingCampaignUtil.this.banner = banners.response.data.get(0);
                            //不是同一个活动，重置总次数
                            if(SharedPreferencesUtil.getIntConfig(ImusicApplication.getInstence(),"zarketing_campaign_config","zarketing_campaign_resid_",0) !=
                                    ZarketingCampaignUtil.this.banner.resid){
                                SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(),"zarketing_campaign_config","zarketing_campaign_dialog_show_total_times_",0);
                            }
                            // The resid is stored only after the comparison above. The next
                            // response with the same resid therefore keeps the total count, while
                            // a different resid resets it to 0.
                            SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(),"zarketing_campaign_config","zarketing_campaign_resid_",ZarketingCampaignUtil.this.banner.resid);
                            // Because of the ||, isShowLimitReached runs only for an unexpired
                            // banner. It must run before showCampaignDialog because it loads the
                            // counters that showCampaignDialog increments.
                            if(isExpired(ZarketingCampaignUtil.this.banner.invalidationdate) || isShowLimitReached(ZarketingCampaignUtil.this.banner.count,ZarketingCampaignUtil.this.banner.dayCount)){
                                return;
                            }
                            ZarketingCampaignUtil.this.showCampaignDialog(mainActivity,ZarketingCampaignUtil.this.banner);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void networkError(Object result, String resultCmd, String message) {
                    super.networkError(result, resultCmd, message);
                }
            });
        }
    }

    /**
     * 判断活动是否过期
     * @param date
     * @return true    过期
     *         false   未过期
     */

    private boolean isExpired(String date){
        // A yyyy-MM-dd HH:mm:ss string becomes a 14-digit yyyyMMddHHmmss number, compared with the
        // current time in the same layout. A null or non-numeric date throws, and the catch in
        // networkEnd absorbs it, so no dialog is shown.
        String expiredDate = date.replace("-","").replace(":","").replace(" ","");
        String currentDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The comparison is strict, so a banner still counts as valid at the exact expiry second.
        return (Long.parseLong(currentDate) > Long.parseLong(expiredDate)) ? true : false;
    }

    /**
     * 判断是否超出弹窗展示次数
     * @param showTimes  总次数
     * @param showDailyTimes 当日次数
     * @return true    超出显示次数
     *         false   没超出显示次数
     */
    private boolean isShowLimitReached(int showTimes,int showDailyTimes){
        // The total count is read regardless of date. The daily count is used only when the stored
        // record date is today, and is otherwise treated as 0. For example, with count 3 and
        // dayCount 1, a stored total of 2 plus one show today means the limit is reached.
        this.showTotalTimes = SharedPreferencesUtil.getIntConfig(ImusicApplication.getInstence(),"zarketing_campaign_config","zarketing_campaign_dialog_show_total_times_",0);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String recordDate = SharedPreferencesUtil.getStringConfig(ImusicApplication.getInstence(),"zarketing_campaign_config","zarketing_campaign_dialog_record_date_","");
        if(TextUtils.equals(today,recordDate)){
            this.showDailyTimes = SharedPreferencesUtil.getIntConfig(ImusicApplication.getInstence(),"zarketing_campaign_config", "zarketing_campaign_dialog_show_daily_times_",0);
        }else {
            this.showDailyTimes = 0;
        }
        // Because of >=, a limit of 0 always blocks the popup.
        return (this.showTotalTimes >= showTimes || this.showDailyTimes >= showDailyTimes) ? true :false;
    }

    private void showCampaignDialog(Context context , BannerDialogBox data){
        try {
            // Shows nothing while the shared static reference still holds a showing dialog.
            if(currentDialog == null || currentDialog.get() == null || !currentDialog.get().isShowing()) {
                ZarketingCampaignDialog dialog = new ZarketingCampaignDialog(context);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                currentDialog = new WeakReference<Dialog>(dialog);
                dialog.setImg(data.pic_url);
                data.buttonText = data.buttonText.replaceAll("[^\u4e00-\u9fa5]","");
                dialog.setButtonText(data.buttonText);
                dialog.setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isWeb equal to "1" opens banner.url through an ACTION_VIEW intent; any
                        // other value opens it in an in-app web page. The field banner is the same
                        // object passed here as data.
                        if(TextUtils.equals(banner.isWeb,"1")){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ZarketingCampaignUtil.this.banner.url));
                            ZarketingCampaignUtil.this.context.startActivity(intent);
                        }else {
                            openCampaignPage();
                        }

                    }
                });
                dialog.show();
                // The cast requires an Activity; the caller passes the main activity.
                AppUtils.hideInputKeyboard((Activity) context);
                //总次数+1
                SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(),"zarketing_campaign_config","zarketing_campaign_dialog_show_total_times_", ++showTotalTimes);
                //当日次数+1
                String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                // On the same day, the daily count loaded by isShowLimitReached is incremented (1
                // becomes 2). On a new day it restarts at 1, and the record date is then set to
                // today.
                String recordDate = SharedPreferencesUtil.getStringConfig(ImusicApplication.getInstence(), "zarketing_campaign_config","zarketing_campaign_dialog_record_date_","");
                if(TextUtils.equals(today,recordDate)){
                    SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(),"zarketing_campaign_config","zarketing_campaign_dialog_show_daily_times_", ++showDailyTimes);
                }else {
                    SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(),"zarketing_campaign_config","zarketing_campaign_dialog_show_daily_times_", 1);
                }
                SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(),"zarketing_campaign_config","zarketing_campaign_dialog_record_date_",today);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void openCampaignPage() {
        BaseFragment content = null;
        // An empty URL leaves content null, so nothing is opened.
        if (!TextUtils.isEmpty(banner.url)) {
            content = new Activity_WebViewPage();
            Bundle bundle = new Bundle();
            bundle.putString("url", banner.url);
            content.setArguments(bundle);
        }
        if (content != null) {
            // Branches on the constructor's context. MainBaseActivity and FullActivity add the
            // fragment in place, and any other Activity launches a FullActivity hosting it. A
            // finishing or restricted activity, or a non-activity context, opens nothing.
            if (context instanceof MainBaseActivity) {
                MainBaseActivity activity = (MainBaseActivity) context;
                if (activity.isFinishing()) return;
                if (activity.isRestricted()) return;
                activity.addFragment(content);
            } else if (context instanceof FullActivity) {
                FullActivity activity = (FullActivity) context;
                if (activity.isFinishing()) return;
                if (activity.isRestricted()) return;
                activity.addFragment(content);
            } else if (context instanceof Activity){
                Activity activity = (Activity) context;
                if (activity.isFinishing()) return;
                if (activity.isRestricted()) return;
                FullActivity.startFullActivity(activity, content, false);
            }
        }
    }
}
