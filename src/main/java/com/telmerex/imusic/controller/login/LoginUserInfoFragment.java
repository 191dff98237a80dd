/*
 * Shows the logged-in user's profile (avatar, phone, nickname, gender, birthday, location and
 * music tags) and lets each item be edited in place. createView binds the rows, reads the cached
 * UserInfo from UserInfoManager, fills the labels and asks the server for the user's tags; onClick
 * then sends each row tap to its own editor dialog or screen. Every editor ends in a network
 * command, and its success handler stores the returned user in UserInfoManager, refreshes the
 * label and broadcasts an update intent. A new avatar runs as a chain: permission check, then a
 * chooser, then a gallery pick or a camera shot into a temp file, then a crop into a second temp
 * file, and finally an upload from onActivityResult. EventBus registration in createView is undone
 * in onDestroyView, and a LogOffEvent closes the page.
 */
package com.telmerex.imusic.controller.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.chinatelecom.account.lib.app.helper.listener.CtListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;

import com.telmerex.cn21.util.SurfingLogoutEvent;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.dialog.ListDialog;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.FileProviderImusic;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.wheel.OnWheelScrollListener;
import com.telmerex.imusic.view.wheel.WheelView;
import com.telmerex.imusic.view.wheel.adapters.ArrayWheelAdapter;
import com.telmerex.imusic.view.wheelpicker.WheelDatePicker;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetProvinceAndCity;
import com.telmerex.net.imusic.CmdQueryUserMemberTags;
import com.telmerex.net.imusic.CmdUploadUserImage;
import com.telmerex.net.imusic.CmdUploadUserInfo;
import com.telmerex.net.imusic.element.CityEntry;
import com.telmerex.net.imusic.element.ProvicnceEntry;
import com.telmerex.net.imusic.element.Tags;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 用户信息
 */

public class LoginUserInfoFragment extends BaseFragment implements
        View.OnClickListener, Serializable {
    private static final long serialVersionUID = -7401160309404442563L;
    private Context context;
    private View mView;
    /**
     * Working copy of the logged-in user. It is read from UserInfoManager in createView and
     * replaced by the server's returned user after a successful text or location update. Every
     * upload request is built from it, so fields the user did not touch are sent back unchanged.
     * Most methods return early when it is null.
     */
    private UserInfo userInfo;
    private IMSimpleDraweeView photo;
    private TextView gender, birthday, city;
    private LinearLayout photoLayout, mobelLayout, nickLayout,
            genderLayout, birthdayLayout, bindLayout, tianyiSpecialLayout,cityLayout, musicTagLayout,logOffLayout;
    private TextView mobelVery, tagSet, musicTag1, musicTag2, musicTag3, musicTag4, musicTag5;
    private CtAuth auth;
    private EditText yeahEdit, monthEdit, dayEdit;
    private TextView nick, mobel;
    private View bindSplitView, specialSplitView, musicHobby;
    /**
     * Created on each avatar tap in changeImage and stays null until then;
     * onRequestPermissionsResult forwards results with request code 125 to it.
     */
    private ITingPermissionUtil mITingPermissionUtil = null;
    /**
     * Request codes for startActivityForResult: gallery pick (2), camera capture (3), crop result
     * (4) and phone verification (5). UPLOAD_USER_HEAD (8) is not a request code; it is the value
     * stored in uploadType to mark a crop as an avatar crop.
     */
    private final int CROP_FROM_SELECT_HEAD = 2;
    private final int CROP_FROM_CAMERA_HEAD = 3;
    private final int ACTIVITY_IMAGE_CATSUC = 4;
    private final int FROM_VERIFICATION = 5;
    private final int UPLOAD_USER_HEAD = 8;
    /**
     * Set by cropImage and checked when the crop result arrives; it stays -1 until the first crop
     * is started, so a crop result is only uploaded after cropImage has marked it with
     * UPLOAD_USER_HEAD.
     */
    int uploadType = -1;
    int picWidth = ScreenUtils.getScreenWidth(getActivity());
    /**
     * tempImage receives the full camera photo and tempCropImage receives the cropped result. Both
     * live under FileUtils.getTempImagePath and are only assigned in createView, so the avatar
     * flow depends on the view having been created.
     */
    private File tempImage;
    private File tempCropImage;
    /**
     * Last values accepted from setDateUpOrDown for the year, month and day step buttons; they
     * start at 1, and a -1 return leaves them as they were.
     */
    private int yearTemp = 1;
    private int monthTemp = 1;
    private int dayTemp = 1;
    /**
     * Tags from the last CmdQueryUserMemberTags response, which may be null or empty; they are
     * handed to UserMusicTagSelect as its current selection.
     */
    private List<Tags> hobbise;

    /**
     * Names shown on the city wheel. showCityPicker and the province wheel's scroll listener share
     * this field, and it is rebuilt whenever the province wheel stops.
     */
    private String[] cityArray = null;
    /**
     * Hint view beside the phone row; setVerificationPhone hides it once the phone is verified.
     */
    private View phone_vertfy_tv;


    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("我的资料");
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // Caches the host activity. Later code casts it to Activity for ListDialog and
        // ITingPermissionUtil, so this fragment has to be hosted by an Activity.
        context = getActivity();
        ViewUtil.avoidScreenshot(getActivity(), false);
        mView = inflater.inflate(R.layout.login_user_info, null);
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        userInfo = UserInfoManager.getInstance().getUserInfo();
        initData();
        // Both temp files share one directory: the camera writes temp.jpg and the crop writes
        // tempCrop.jpg.
        String tempPath = FileUtils.getTempImagePath(context);
        tempImage = new File(tempPath, "temp.jpg");
        tempCropImage = new File(tempPath, "tempCrop.jpg");
        // getArguments() may be null when the fragment was created without a bundle, so it is
        // checked before reading the flag.
        if (getArguments() != null && getArguments().getBoolean("isHideTittleBar")) {
            hideTitleBar();
        }
        try {
            // Sends the page-view analytics event one second after the view is built, through a
            // Handler on the thread that runs createView, which is the main thread for fragment
            // callbacks.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CountlyAgent.onEvent(getActivity(), "page_my_info");
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Paired with unregister in onDestroyView, so each view lifetime subscribes once and can
        // receive LogOffEvent.
        EventBus.getDefault().register(this);
        return mView;
    }

    /**
     * Looks up every row and label in login_user_info, applies skin colours to the hints and makes
     * this fragment the click listener of each row. The hidden bind row and its divider keep their
     * listener, but onClick does nothing for them.
     */
    private void initView() {
        photoLayout = (LinearLayout) mView.findViewById(R.id.login_info_photo_layout);
        photo = (IMSimpleDraweeView) mView.findViewById(R.id.login_info_photo);

        mobelLayout = (LinearLayout) mView.findViewById(R.id.login_info_mobel_layout);
        mobel = (TextView) mView.findViewById(R.id.login_info_mobel);
        mobel.setHintTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
        mobelVery = (TextView) mView.findViewById(R.id.login_info_mobel_very);
        mobelVery.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

        nickLayout = (LinearLayout) mView.findViewById(R.id.login_info_nick_layout);
        nick = (TextView) mView.findViewById(R.id.login_info_nick);
        nick.setHintTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));

        genderLayout = (LinearLayout) mView.findViewById(R.id.login_info_gender_layout);
        gender = (TextView) mView.findViewById(R.id.login_info_gender);
        gender.setHintTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));

        birthdayLayout = (LinearLayout) mView.findViewById(R.id.login_info_birthday_layout);
        birthday = (TextView) mView.findViewById(R.id.login_info_birthday);
        birthday.setHintTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
        phone_vertfy_tv = mView.findViewById(R.id.phone_vertfy_tv);
        bindLayout = (LinearLayout) mView.findViewById(R.id.login_info_bind_layout);
        bindSplitView = (View) mView.findViewById(R.id.login_info_bind_split);
        bindLayout.setVisibility(View.GONE);
        bindSplitView.setVisibility(View.GONE);

        tianyiSpecialLayout = (LinearLayout) mView.findViewById(R.id.login_tianyi_special_layout);
        specialSplitView = (View) mView.findViewById(R.id.login_tianyi_special_split);
        specialSplitView.setVisibility(View.GONE);

        cityLayout = (LinearLayout) mView.findViewById(R.id.login_info_city_layout);
        city = (TextView) mView.findViewById(R.id.login_info_city);
        city.setHintTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));

        musicTagLayout = (LinearLayout) mView.findViewById(R.id.login_music_tag_favorite_layout);
        tagSet = (TextView) mView.findViewById(R.id.login_music_tag_set);
        tagSet.setHintTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));

        logOffLayout = (LinearLayout) mView.findViewById(R.id.log_off_layout);

        musicHobby = mView.findViewById(R.id.music_hobby);
        musicTag1 = (TextView) mView.findViewById(R.id.login_music_tag_1);
        musicTag2 = (TextView) mView.findViewById(R.id.login_music_tag_2);
        musicTag3 = (TextView) mView.findViewById(R.id.login_music_tag_3);
        musicTag4 = (TextView) mView.findViewById(R.id.login_music_tag_4);
        musicTag5 = (TextView) mView.findViewById(R.id.login_music_tag_5);

        photoLayout.setOnClickListener(this);
        mobelLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        tianyiSpecialLayout.setOnClickListener(this);
        musicTagLayout.setOnClickListener(this);
        logOffLayout.setOnClickListener(this);
        LinearLayout info_my_integral = (LinearLayout) mView.findViewById(R.id.login_info_my_integral);
        info_my_integral.setOnClickListener(this);
    }

    /**
     * Fills the labels from userInfo. With no user it only shows a warning toast, and the tag
     * query is skipped as well.
     */
    private void initData() {
        if (userInfo == null) {
            AppUtils.showToastWarn(context, "获取用户信息错误");
            return;
        }
        setPhoto(userInfo);

        // A non-null mobile shows the verification badge and the formatted number; a null mobile
        // hides the badge and leaves the phone label with its hint.
        if (userInfo.mobile != null) {
            mobelVery.setVisibility(View.VISIBLE);
            mobel.setText(AppUtils.getFormatPhone(userInfo.mobile));
        } else {
            mobelVery.setVisibility(View.GONE);
        }

        // Runs after the badge is made visible, so it sets the badge text to verified or
        // unverified and enables or disables the phone row to match.
        setVerificationPhone(userInfo.mobileVerify);

        if (userInfo.nickName != null) {
            nick.setText(userInfo.nickName);
        }
        setSexInfo(userInfo.gender);

        if (userInfo.birthday != null) {
            birthday.setText(userInfo.birthday);
        }

        // The label joins province and city with null treated as empty: province "P" with a null
        // city shows "P", and province "" with city "C" shows "C". When both are empty the label
        // keeps its hint.
        if (!TextUtils.isEmpty(userInfo.province) || !TextUtils.isEmpty(userInfo.city)) {
            city.setText((userInfo.province == null ? "" : userInfo.province) + (userInfo.city == null ? "" : userInfo.city));
        }

        UserInfoManager.getInstance().getMemberType();
        NetConfig.getIntConfig("subscribeInSideSwitch", 0);
        // Fills the tag chips asynchronously; the query returns early for users without a positive
        // loginAccountId.
        queryUserMemberTag();
        // The special-account row is always hidden here, and initView has already hidden its
        // divider.
        tianyiSpecialLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the avatar from headImage through ImageLoaderUtils, with this fragment passed in; a
     * null user gives an empty URL.
     */
    private void setPhoto(UserInfo userInfo) {
        String url = userInfo != null ? userInfo.headImage : "";
        ImageLoaderUtils.load(this, photo, url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_info_photo_layout) { // 头像
            changeImage();
            try {
                CountlyAgent.onEvent(getActivity(), "activity_info_photo");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.login_info_mobel_layout) { // 手机号码
            // Opens the Verification screen; its result comes back in onActivityResult under
            // FROM_VERIFICATION, which refreshes the verification badge.
            Intent verificationIntent = new Intent(context, Verification.class);
            startActivityForResult(verificationIntent, FROM_VERIFICATION);
            try {
                CountlyAgent.onEvent(getActivity(), "activity_info_phone");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.login_info_nick_layout) { // 昵称
            setNickName();
            try {
                CountlyAgent.onEvent(getActivity(), "activity_info_nickname");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.login_info_gender_layout) { // 性别
            changeSex();
            try {
                CountlyAgent.onEvent(getActivity(), "activity_info_gender");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.login_info_birthday_layout) { // 生日
            setBirthdayWheel();
            try {
                CountlyAgent.onEvent(getActivity(), "activity_info_birthday");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.login_info_bind_layout) { // 绑定帐号：不做处理

        } else if (id == R.id.yeah_up) {
            // setDateUpOrDown increments only while the current value is not above max, so with
            // max 2014 a year of 2014 still steps to 2015 and 2015 is refused.
            int temp = setDateUpOrDown(true, yeahEdit, yearTemp, 2014);
            if (temp != -1) {
                yearTemp = temp;
            }
        } else if (id == R.id.yeah_down) {
            int temp = setDateUpOrDown(false, yeahEdit, yearTemp, 2014);
            if (temp != -1) {
                yearTemp = temp;
            }
        } else if (id == R.id.month_up) {
            int temp = setDateUpOrDown(true, monthEdit, monthTemp, 12);
            if (temp != -1) {
                monthTemp = temp;
            }
        } else if (id == R.id.month_down) {
            int temp = setDateUpOrDown(false, monthEdit, monthTemp, 12);
            if (temp != -1) {
                monthTemp = temp;
            }
        } else if (id == R.id.day_up) {
            // The day cap depends on the year and month already typed, so both are read as text
            // first and checked with DateUtils.isNumeric before parsing.
            String yeartStr = yeahEdit.getText().toString();
            String monthStr = monthEdit.getText().toString();
            try {
                int temp;
                if (DateUtils.isNumeric(yeartStr) && DateUtils.isNumeric(monthStr)) {
                    // max is the month's day count from getYearMonthForDays minus one, so the
                    // highest reachable day is that count itself. If the count is 30, day 29 steps
                    // to 30 and day 30 is refused.
                    temp = setDateUpOrDown(true, dayEdit, dayTemp, DateUtils.getYearMonthForDays(Integer.parseInt(yeartStr), Integer.parseInt(monthStr)) - 1);
                } else {
                    // Without a numeric year or month the month length is unknown, so 31 is used
                    // as the cap.
                    temp = setDateUpOrDown(true, dayEdit, dayTemp, 31);
                }
                if (temp != -1) {
                    dayTemp = temp;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.day_down) {
            // Stepping down only checks the lower bound of 1, so the max passed here has no
            // effect.
            int temp = setDateUpOrDown(false, dayEdit, dayTemp, 31);
            if (temp != -1) {
                dayTemp = temp;
            }
        } else if (id == R.id.login_tianyi_special_layout) {
            openMyPage();
        } else if (id == R.id.login_music_tag_favorite_layout) { // 音乐
            toUserMusicTagSelectFragment();
        } else if (id == R.id.login_info_city_layout) { // 所在地
            // Location editing needs a loaded user whose phone is verified; mobileVerify 0 shows a
            // toast and no province request is sent.
            if (userInfo == null) {
                return;
            }
            if (userInfo.mobileVerify == 0) {
                AppUtils.showToast(context, "请先绑定手机号码");
                return;
            }
            getProvincesAndCities();
        } else if (id == R.id.login_info_my_integral) { // 当前积分

            // Opens the points page and then logs the event; unlike the rows above, this analytics
            // call is not wrapped in try/catch.
            ActivityFunctionManager.showJifenMission(context);
            CountlyAgent.onEvent(context, "activity_sid_points");

        } else if (id == R.id.log_off_layout) {
            // Log-off starts only with network connectivity. LogOffFragment runs in a full-screen
            // activity, and its completion returns here as a LogOffEvent.
            if (!NetworkUtil.isNetworkConnectivity(context)) {
                AppUtils.showToast(context, "请检查网络连接");
                return;
            }
            FullActivity.startFullActivity(getActivity(), new LogOffFragment());
        }
    }

    /**
     * Works on a new background thread. It reads the TY_ACCESSTOKEN value from the "imusic"
     * preferences (empty by default) and calls auth.openMyPageActivity only when auth is set. A
     * response whose result is -7001 means the account session has ended, and the local logout
     * flow is then run.
     */
    private void openMyPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String token = SharedPreferencesUtil.getStringConfig(context, "imusic", "TY_ACCESSTOKEN", "");
                if (auth != null) {
                    auth.openMyPageActivity(context, token, new CtListener() {
                        @Override
                        public synchronized void onCallBack(JSONObject response) {
                            if (response != null) {
                                try {
                                    int result = response.optInt("result");
                                    if (result == -7001) {// 已退出登陆
                                        logout();
                                        System.out.println("user logout tianyizhanghao:" + response.toString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Opens the tag picker preloaded with the current tags. After a save the tags are queried
     * again, and the update broadcast is sent only while the fragment is still attached.
     */
    private void toUserMusicTagSelectFragment() {
        UserMusicTagSelect select = new UserMusicTagSelect();
        select.setCurrentItems(hobbise);
        select.setOnSaveListener(new UserMusicTagSelect.OnSaveListener() {
            @Override
            public void save(String tag) {
                queryUserMemberTag();
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                }
            }
        });
        FullActivity.startFullActivity(context, select);
    }

    /**
     * Looks up the member's tags by memberId. Users with a null or non-positive loginAccountId are
     * skipped. Errors are ignored silently through QuietHandler and an empty networkError.
     */
    private void queryUserMemberTag() {
        if (userInfo == null) {
            return;
        }
        if (userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
            return;
        }
        CmdQueryUserMemberTags cmd = new CmdQueryUserMemberTags();
        cmd.request.memberId = userInfo.memberId;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object msg) {
                try {
                    if (msg instanceof CmdQueryUserMemberTags){
                        List<Tags> tags = ((CmdQueryUserMemberTags) msg).response.tags;
                        // hobbise takes whatever list came back, null and empty included, but the
                        // chips are only redrawn for a non-empty list; an empty result leaves the
                        // chips as they were.
                        LoginUserInfoFragment.this.hobbise = tags;
                        if(tags!=null&&tags.size()>0){
                            setUserMemberTag(tags);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object obj, String code, String msg) {
            }
        });
    }

    /**
     * Shows up to five tag chips. Each chip gets its own coloured background with a 2dp corner
     * radius, and the tag count picks which chips are visible. For example, three tags show chips
     * 1 to 3 and hide chips 4 and 5 along with musicHobby. The musicHobby view is visible only for
     * four or five tags. With more than five tags no branch matches, so only the backgrounds and
     * the hidden tagSet change.
     */
    private void setUserMemberTag(List<Tags> tags) {
        if (tags == null) {
            return;
        }
        if (tags != null && tags.size() > 0) {
            tagSet.setVisibility(View.GONE);

            //圆角的弧度
            int radius = ViewUtil.dip2px(context, 2);
            GradientDrawable drawable1 = new GradientDrawable();//创建drawable
            GradientDrawable drawable2 = new GradientDrawable();
            GradientDrawable drawable3 = new GradientDrawable();
            GradientDrawable drawable4 = new GradientDrawable();
            GradientDrawable drawable5 = new GradientDrawable();

            drawable1.setCornerRadius(radius);
            drawable2.setCornerRadius(radius);
            drawable3.setCornerRadius(radius);
            drawable4.setCornerRadius(radius);
            drawable5.setCornerRadius(radius);

            drawable1.setColor(context.getResources().getColor(R.color.userinfo_music_tag1_color));
            drawable2.setColor(context.getResources().getColor(R.color.userinfo_music_tag2_color));
            drawable3.setColor(context.getResources().getColor(R.color.userinfo_music_tag3_color));
            drawable4.setColor(context.getResources().getColor(R.color.userinfo_music_tag4_color));
            drawable5.setColor(context.getResources().getColor(R.color.userinfo_music_tag5_color));

            musicTag1.setBackgroundDrawable(drawable1);
            musicTag2.setBackgroundDrawable(drawable2);
            musicTag3.setBackgroundDrawable(drawable3);
            musicTag4.setBackgroundDrawable(drawable4);
            musicTag5.setBackgroundDrawable(drawable5);

            if (tags != null && tags.size() == 1) {
                musicTag1.setText(tags.get(0).tag_name);
                musicTag1.setVisibility(View.VISIBLE);

                musicHobby.setVisibility(View.GONE);
                musicTag2.setVisibility(View.GONE);
                musicTag3.setVisibility(View.GONE);
                musicTag4.setVisibility(View.GONE);
                musicTag5.setVisibility(View.GONE);
            }else if (tags != null && tags.size() == 2) {
                musicTag1.setText(tags.get(0).tag_name);
                musicTag2.setText(tags.get(1).tag_name);
                musicTag1.setVisibility(View.VISIBLE);
                musicTag2.setVisibility(View.VISIBLE);

                musicHobby.setVisibility(View.GONE);
                musicTag3.setVisibility(View.GONE);
                musicTag4.setVisibility(View.GONE);
                musicTag5.setVisibility(View.GONE);
            } else if (tags != null && tags.size() == 3) {
                musicTag1.setText(tags.get(0).tag_name);
                musicTag2.setText(tags.get(1).tag_name);
                musicTag3.setText(tags.get(2).tag_name);


                musicHobby.setVisibility(View.GONE);
                musicTag1.setVisibility(View.VISIBLE);
                musicTag2.setVisibility(View.VISIBLE);
                musicTag3.setVisibility(View.VISIBLE);
                musicTag4.setVisibility(View.GONE);
                musicTag5.setVisibility(View.GONE);
            } else if (tags != null && tags.size() == 4) {
                musicTag1.setText(tags.get(0).tag_name);
                musicTag2.setText(tags.get(1).tag_name);
                musicTag3.setText(tags.get(2).tag_name);
                musicTag4.setText(tags.get(3).tag_name);


                musicHobby.setVisibility(View.VISIBLE);
                musicTag1.setVisibility(View.VISIBLE);
                musicTag2.setVisibility(View.VISIBLE);
                musicTag3.setVisibility(View.VISIBLE);
                musicTag4.setVisibility(View.VISIBLE);
                musicTag5.setVisibility(View.GONE);
            } else if (tags != null && tags.size() == 5) {
                musicTag1.setText(tags.get(0).tag_name);
                musicTag2.setText(tags.get(1).tag_name);
                musicTag3.setText(tags.get(2).tag_name);
                musicTag4.setText(tags.get(3).tag_name);
                musicTag5.setText(tags.get(4).tag_name);

                musicHobby.setVisibility(View.VISIBLE);
                musicTag1.setVisibility(View.VISIBLE);
                musicTag2.setVisibility(View.VISIBLE);
                musicTag3.setVisibility(View.VISIBLE);
                musicTag4.setVisibility(View.VISIBLE);
                musicTag5.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts the toast to the main looper, so it can be called from background threads.
     */
    private void showToast(final String message) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(context, message);
            }
        });
    }

    /**
     * catFromFile true takes a camera photo and false picks from the gallery, whatever the name
     * suggests. The camera writes into tempImage through a FileProviderImusic URI. Read and write
     * URI grants are added only when isNougatCameraSetting says they are needed. Without camera
     * permission it asks for it under request code 124, and onRequestPermissionsResult continues
     * from there.
     */
    private void changeHeadImg(boolean catFromFile, int code) {
        try {
            if (catFromFile) {
                boolean isHasCamera = PermissionUtil.hasSelfPermission(getActivity(), new String[]{Manifest.permission.CAMERA});

                if (isHasCamera) {
                    Log.d("CaptureActivity", "hasSelfPermission");
                    Intent cameraPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraPhoto.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderImusic.fromFile(context, tempImage));
                    if (FileProviderImusic.isNougatCameraSetting(context)) {
                        cameraPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        cameraPhoto.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    startActivityForResult(cameraPhoto, code);
                } else {
                    Log.d("CaptureActivity", "!hasSelfPermission");
                    try {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                                124);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The gallery pick returns the chosen image's Uri in the result intent, and the
                // CROP_FROM_SELECT_HEAD branch of onActivityResult reads it.
                Intent selectImage = new Intent(Intent.ACTION_PICK, null);
                selectImage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                selectImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(selectImage, code);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (catFromFile) {
                AppUtils.showToast(getActivity(), "无法开启摄像头");
            } else {
                AppUtils.showToast(getActivity(), "无法打开相册");
            }
        }
    }


    /**
     * Prepares an empty tempCropImage and starts a square (1:1) crop at outputX by outputY. The
     * crop is written to that file as JPEG, and return-data is false so the image comes back as a
     * file and not as intent data. The returnCode argument is not read, and uploadType is stored
     * for the result handler.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int returnCode, int uploadType) {
        // Deleting and recreating the file ensures the result decoded later comes from this crop
        // and not from an earlier one.
        if (tempCropImage.exists()) {
            FileUtils.deleteFile(tempCropImage.getAbsolutePath());
        }
        FileUtils.createFile(tempCropImage.getAbsolutePath());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempCropImage));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        if (FileProviderImusic.isNougatCameraSetting(context)) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        this.uploadType = uploadType;
        // 裁剪结果总是以ACTIVITY_IMAGE_CATSUC返回
        startActivityForResult(intent, ACTIVITY_IMAGE_CATSUC);
    }

    /**
     * 从Uri读取Bitmap，失败时返回null
     *
     * @param uri
     * @param context
     * @return
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CROP_FROM_SELECT_HEAD: // 点击从相册取图片
                    if (data != null) {
                        cropImage(data.getData(), 180, 180, ACTIVITY_IMAGE_CATSUC, UPLOAD_USER_HEAD);
                    }
                    break;
                case CROP_FROM_CAMERA_HEAD: // 点击从相机取图片
                    // Camera permission is checked again before the crop; without it a permission
                    // toast is shown and the chain stops.
                    boolean isHasCamera = PermissionUtil.hasSelfPermission(getActivity(), new String[]{Manifest.permission.CAMERA});
                    if (isHasCamera) {
                        cropImage(FileProviderImusic.fromFile(context, tempImage), 180, 180, ACTIVITY_IMAGE_CATSUC, UPLOAD_USER_HEAD);

                    } else {
                        AppUtils.showToast(context, getActivity().getResources().getString(R.string.permisson_for_upload_avatar));
                    }
                    break;
                case ACTIVITY_IMAGE_CATSUC: // 裁剪完成后继续处理
                    // Some crop apps return the image as a "data" bitmap and not in the output
                    // file, so such a bitmap is written into tempCropImage first. PNG is lossless,
                    // so the quality value of 30 is ignored.
                    if (data != null) {
                        Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                        if (bitmap != null) {
                            try {
                                FileOutputStream fos = new FileOutputStream(tempCropImage);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 30, fos);
                                fos.flush();
                                fos.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Decoding tempCropImage covers both the case where the crop app wrote the
                    // file and the case where the bitmap was just saved there; the result's data
                    // Uri is used only when decoding gives null.
                    Bitmap bitmap = null;
                    String absolutePath = tempCropImage.getAbsolutePath();
                    if (absolutePath != null) {
                        bitmap = BitmapFactory.decodeFile(absolutePath);
                    }
                    if (bitmap == null) {
                        if (data != null && data.getData() instanceof Uri) {
                            bitmap = getBitmapFromUri(data.getData(), context);
                        }
                    }
                    if (bitmap == null) {
                        Log.e("LoginUserInfoFragment", "setUpdateImg bitmap is NULL");
                        AppUtils.showToast(context, "出错了，请稍后再试");
                    } else {
                        // Only crops started with UPLOAD_USER_HEAD are uploaded; otherwise the
                        // decoded bitmap is dropped.
                        if (uploadType == UPLOAD_USER_HEAD) {
                            uploadUserIcon(bitmap);
                        }
                    }
                    break;
                case FROM_VERIFICATION:// 手机验证返回
                    // Refreshes the badge from the in-memory userInfo and does not reload it from
                    // UserInfoManager.
                    if (userInfo != null) {
                        setVerificationPhone(userInfo.mobileVerify);
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            String message = "加载图片失败!";
            if (data != null) {
                if (data.getStringExtra("cancledMessage") != null) {
                    message = data.getStringExtra("cancledMessage");
                }
                AppUtils.showToast(context, message);
            }
        }
    }

    /**
     * 上传用户头像
     *
     * @param bitmap
     */
    private void uploadUserIcon(Bitmap bitmap) {
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }
        if (bitmap == null) {
            Log.e("LoginUserInfoFragment", "uploadUserIcon bitmap is NULL");
            AppUtils.showToast(context, "出错了，稍后再试");
            return;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] data = outputStream.toByteArray();

        CmdUploadUserImage uploadImage = new CmdUploadUserImage();
        // Reloads the user from UserInfoManager if the field is null; with no user at all, nothing
        // is sent and no dialog is shown.
        if (userInfo == null) {
            userInfo = UserInfoManager.getInstance().getUserInfo();
            if (userInfo == null) {
                return;
            }
        }
        uploadImage.request.loginAccountId = userInfo.loginAccountId;
        uploadImage.request.image = data;

        final String progressId = DialogManager.showProgressDialog(context, "正在上传中...", null);
        NetworkManager.getInstance().connector(context, uploadImage, new QuietHandler(
                context) {
            @Override
            public void networkEnd(Object obj) {
                if (progressId != null) {
                    DialogManager.closeDialog(progressId);
                }

                // The handler casts obj to CmdUploadUserImage without checking its type. The
                // returned user is stored in UserInfoManager only; the userInfo field keeps its
                // old value. A null returned user loads an empty avatar URL.
                CmdUploadUserImage user = (CmdUploadUserImage) obj;
                UserInfo loginUser = user.response.userInfo;
                UserInfoManager.getInstance().setUserInfo(loginUser);
                AppUtils.showToastOK(context, "上传头像完成");
                String url = loginUser != null ? loginUser.headImage : "";
                ImageLoaderUtils.load(LoginUserInfoFragment.this, photo, url);
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                }
            }


            @Override
            public void networkError(Object obj, String code, String msg) {
                if (progressId != null) {
                    DialogManager.closeDialog(progressId);
                }
                if (msg == null) {
                    msg = "上传头像失败,请重试!";
                }
                AppUtils.showToastWarn(context, msg);
            }
        });

    }

    /**
     * 修改性别
     */
    private void changeSex() {
        if (userInfo == null) {
            userInfo = UserInfoManager.getInstance().getUserInfo();
            if (userInfo == null) {
                return;
            }
        }

        ListDialog.ListItem list[] = new ListDialog.ListItem[2];
        list[0] = new ListDialog.ListItem(R.drawable.user_info_male, null, "男", "1".equals(userInfo.gender));
        list[1] = new ListDialog.ListItem(R.drawable.user_info_famale, null, "女", "0".equals(userInfo.gender));

        ListDialog dlg = new ListDialog((Activity) context, list, new ListDialog.OnItemClick() {

            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        updateUserInfo(4, "1");
                        break;
                    case 1:
                        updateUserInfo(4, "0");
                        break;
                }
            }
        });
        dlg.setTitle("选择性别").show();

    }

    /**
     * 设置手机认证状态
     */
    private void setVerificationPhone(int status) {
        switch (status) {
            case 1:
                mobelLayout.setEnabled(false);
                mobelVery.setText("已验证");
                if (UserInfoManager.getInstance().getUserInfo() != null) {
                    if (userInfo.mobile != null) {
                        mobel.setText(AppUtils.getFormatPhone(userInfo.mobile));
                    }
                }
                phone_vertfy_tv.setVisibility(View.GONE);
                break;

            default:
                mobelVery.setText("未验证");
                mobelLayout.setEnabled(true);
                break;
        }

    }

    /**
     * 设置性别
     *
     * @param value
     */
    private void setSexInfo(String value) {
        if ("1".equals(value)) {
            gender.setText("男");
        } else if ("0".equals(value)) {
            gender.setText("女");
        } else {
            gender.setText("未知");
        }
    }


    /**
     * 修改用户昵称
     */
    private void setNickName() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText tv = new EditText(context);
        layout.addView(tv);
        ((LinearLayout.LayoutParams) tv.getLayoutParams()).topMargin = ViewUtil.dip2px(
                context, 10);
        ((LinearLayout.LayoutParams) tv.getLayoutParams()).bottomMargin = ViewUtil
                .dip2px(context, 10);
        ((LinearLayout.LayoutParams) tv.getLayoutParams()).weight = -1;
        ((LinearLayout.LayoutParams) tv.getLayoutParams()).height = ViewUtil
                .dip2px(context, 35);
        tv.setSingleLine();
        // The length filter also truncates the prefilled text, so a 12-character nickname appears
        // as 10 characters.
        tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        if (!TextUtils.isEmpty(nick.getText())) {
            tv.setText(nick.getText());
            // The cursor is moved to the end only when the old nickname is at most 10 characters.
            // For a longer one, its length would point past the truncated text.
            if (nick.length() <= 10) {
                tv.setSelection(nick.length());
            }
        }

        DialogManager.showDialog(context, "修改昵称", layout, "确定",
                new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        String nickname = tv.getText().toString();
                        if (nickname == null || nickname.trim().length() == 0) {
                            AppUtils.showToast(context, "还没有输入名字");
                            return false;
                        }
                        AppUtils.hideInputKeyboard(context, tv);
                        updateUserInfo(2, nickname);
                        return true;
                    }
                }, "取消", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        AppUtils.hideInputKeyboard(context, tv);
                        return true;
                    }
                }, null);
    }

    /**
     * 日期
     *
     * @param orientation true:做相加动作，或者false:做相减动作
     * @param editText
     * @param temp        当前值
     * @param max         最大值
     * @return
     */
    private int setDateUpOrDown(boolean orientation, EditText editText, int temp, int max) {
        String days = editText.getText().toString();
        int getTemp;
        if (TextUtils.isEmpty(days) || !DateUtils.isNumeric(days)) {
            if (orientation) {
                getTemp = 1;
                editText.setText(getTemp + "");
            } else {
                return -1;
            }

        } else {
            getTemp = Integer.parseInt(days);
            if (orientation) {
                if (getTemp > max) {
                    return -1;
                }
                editText.setText(++getTemp + "");
            } else {
                if (getTemp <= 1) {
                    return -1;
                }
                editText.setText(--getTemp + "");
            }

        }
        return getTemp;
    }

    /**
     * 设置出生日期wheel
     */

    private void setBirthdayWheel() {

        int FULL_SCREEN = R.style.BottomSheet_CustomDialog;
        if (SkinManager.getInstance().isNightNodeSkin()) {
            FULL_SCREEN = R.style.BottomSheet_CustomDialogDark;
        }
        final View wheelView = View.inflate(context, R.layout.myself_data_wheelpicker, null);
        final WheelDatePicker mWheelMainLeft = (WheelDatePicker) wheelView.findViewById(R.id.main_wheel_left);


        mWheelMainLeft.setVisibleItemCount(5);
        mWheelMainLeft.setAtmospheric(true);
        mWheelMainLeft.setCurved(true);

        mWheelMainLeft.setSelectedItemTextColor(getResources().getColor(R.color.v6_deep_color));
        mWheelMainLeft.setOnDateSelectedListener(new WheelDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(WheelDatePicker picker, java.util.Date date) {

            }
        });

        // Today's date as year, month and day strings; the year caps the picker and is also
        // checked again inside the confirm handler.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        String[] cDate = date.split("-");
        String birthdayText = birthday.getText().toString();
        if (TextUtils.isEmpty(birthdayText)) {
            mWheelMainLeft.setSelectedYear(Integer.valueOf(cDate[0]));
            mWheelMainLeft.setSelectedMonth(Integer.valueOf(cDate[1]));
            mWheelMainLeft.setSelectedDay(Integer.valueOf(cDate[2]));
        } else {
            if (birthdayText.contains("-")) {
                String[] birthdayParts = birthdayText.split("-");//1999-1-1
                if (birthdayParts.length > 2) {
                    mWheelMainLeft.setSelectedYear(Integer.valueOf(birthdayParts[0]));
                    mWheelMainLeft.setSelectedMonth(Integer.valueOf(birthdayParts[1]));
                    mWheelMainLeft.setSelectedDay(Integer.valueOf(birthdayParts[2]));
                } else {
                    //不做处理
                }
            } else {
                //不做处理
            }
        }
        mWheelMainLeft.setYearEnd(Integer.valueOf(cDate[0]));
        DialogManager.showDialog(context, "选择出生日期", wheelView, "确定",
                new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String date = sdf.format(new Date());
                            String[] cDate = date.split("-");

                            int cy = Integer.parseInt(cDate[0]);

                            if (mWheelMainLeft.getCurrentYear() > cy) {
                                AppUtils.showToastWarn(context, "输入" + "出生日期不正确");
                                return false;
                            }
                            // Hides the keyboard before sending the update; the try/catch means
                            // any failure here still returns true from the confirm handler.
                            AppUtils.hideInputKeyboard(getActivity(), wheelView);
                            updateUserInfo(3, mWheelMainLeft.getCurrentYear() + "-" + (mWheelMainLeft.getCurrentMonth() < 10 ? ("0" + mWheelMainLeft.getCurrentMonth()) : (mWheelMainLeft.getCurrentMonth()))
                                    + "-" + (mWheelMainLeft.getCurrentDay() < 10 ? ("0" + mWheelMainLeft.getCurrentDay()) : (mWheelMainLeft.getCurrentDay())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }, "取消", null, null);

    }


    /**
     * 修改出生日期
     */
    private void setBirthday() {
        final View wheelView = View.inflate(context, R.layout.myself_memberdata_pickdate, null);
        wheelView.findViewById(R.id.yeah_up).setOnClickListener(this);
        wheelView.findViewById(R.id.yeah_down).setOnClickListener(this);
        wheelView.findViewById(R.id.month_up).setOnClickListener(this);
        wheelView.findViewById(R.id.month_down).setOnClickListener(this);
        wheelView.findViewById(R.id.day_up).setOnClickListener(this);
        wheelView.findViewById(R.id.day_down).setOnClickListener(this);
        yeahEdit = (EditText) wheelView.findViewById(R.id.yeah_edit);
        monthEdit = (EditText) wheelView.findViewById(R.id.month_edit);
        dayEdit = (EditText) wheelView.findViewById(R.id.day_edit);

        String birthdayText = birthday.getText().toString();
        if (!TextUtils.isEmpty(birthdayText) && birthdayText.contains("-")) {
            String[] birthdayParts = birthdayText.split("-");//1999-1-1
            if (birthdayParts.length > 2) {
                yeahEdit.setText(birthdayParts[0]);
                monthEdit.setText(birthdayParts[1]);
                dayEdit.setText(birthdayParts[2]);
            } else {
                //不做处理
            }
        } else {
            //不做处理
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        // Today's year, month and day; the watchers and the confirm check compare the typed values
        // against them.
        final String[] cDate = date.split("-");

        yeahEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                try {
                    if (s.length() > 0 && DateUtils.isNumeric(s.toString())) {
                        if (Integer.parseInt(s.toString()) > Integer.parseInt(cDate[0])) {
                            yeahEdit.setText(cDate[0]);
                        }
                        yeahEdit.setSelection(s.length());
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        monthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                try {
                    if (s.length() > 0 && DateUtils.isNumeric(s.toString())) {
                        int month = Integer.parseInt(s.toString());
                        if (month > 12) {
                            monthEdit.setText("12");
                        }
                        monthEdit.setSelection(s.length());

                        if (yeahEdit.getText() == null || TextUtils.isEmpty(yeahEdit.getText().toString())) {
                            return;
                        }
                        if (dayEdit.getText() == null || TextUtils.isEmpty(dayEdit.getText().toString())) {
                            return;
                        }
                        int day = Integer.parseInt(dayEdit.getText().toString());
                        int eDay = DateUtils.getYearMonthForDays(Integer.parseInt(yeahEdit.getText().toString()), month);
                        if (day > eDay) {
                            dayEdit.setText("" + eDay);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

        });
        dayEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                try {
                    if (s.length() > 0 && DateUtils.isNumeric(s.toString())) {
                        int day = Integer.parseInt(s.toString());
                        String yeah = yeahEdit.getText().toString();
                        String month = monthEdit.getText().toString();
                        if (DateUtils.isNumeric(yeah) && DateUtils.isNumeric(month)) {
                            int dayCount = DateUtils.getYearMonthForDays(
                                    Integer.parseInt(yeah),
                                    Integer.parseInt(month));
                            if (day > dayCount) {
                                dayEdit.setText(dayCount + "");
                            }
                            dayEdit.setSelection(s.length());
                        } else {
                            if (day > 31) {
                                dayEdit.setText("31");
                            }
                            dayEdit.setSelection(s.length());
                        }

                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
        });

        DialogManager.showDialog(context, "选择出生日期", wheelView, "确定",
                new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        // Checks run in order: year numeric and at least 1900, then month, then
                        // day. Month and day are zero-padded and joined into a yyyyMMdd number,
                        // which is compared with today's to reject future dates. For example, year
                        // 1999, month 1 and day 5 give 19990105.
                        try {
                            String yeahStr = yeahEdit.getText().toString();
                            if (TextUtils.isEmpty(yeahStr) || !DateUtils.isNumeric(yeahStr)) {
                                AppUtils.showToastWarn(context, "请输入出生年");
                                return false;
                            }
                            int yeahInt = Integer.parseInt(yeahStr);
                            if (yeahInt < 1900) {
                                AppUtils.showToastWarn(context, "请输入真实的出生日期");
                                return false;
                            }
                            String monthStr = monthEdit.getText().toString();
                            if (TextUtils.isEmpty(monthStr) || !DateUtils.isNumeric(monthStr)) {
                                AppUtils.showToastWarn(context, "请输入出生月");
                                return false;
                            }
                            int monthInt = Integer.parseInt(monthStr);
                            if (monthInt < 10) {
                                monthStr = "0" + monthInt;
                            }
                            String dayStr = dayEdit.getText().toString();
                            if (TextUtils.isEmpty(dayStr) || !DateUtils.isNumeric(dayStr)) {
                                AppUtils.showToastWarn(context, "请输入出生日");
                                return false;
                            }
                            int dayInt = Integer.parseInt(dayStr);
                            if (dayInt < 10) {
                                dayStr = "0" + dayInt;
                            }
                            String bday = yeahStr + monthStr + dayStr;
                            String cDay = cDate[0] + cDate[1] + cDate[2];
                            if (Integer.parseInt(bday) > Integer.parseInt(cDay)) {
                                AppUtils.showToastWarn(context, "输入" + "出生日期不正确");
                                return false;
                            }
                            AppUtils.hideInputKeyboard(getActivity(), wheelView);
                            updateUserInfo(3, yeahStr + "-" + monthStr + "-" + dayStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }, "取消", null, null);
    }

    /**
     * 更新用户信息
     *
     * @param option 1:更改手机号码,2:昵称,3:出生日期,4:性别
     * @param value
     */
    private void updateUserInfo(final int option, final String value) {
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }
        if (userInfo == null) {
            return;
        }
        CmdUploadUserInfo userReq = new CmdUploadUserInfo();

        userReq.request.age = userInfo.age;
        userReq.request.userType = userInfo.type;
        userReq.request.userId = String.valueOf(userInfo.userId);
        userReq.request.userAccount = userInfo.userAccount;
        userReq.request.birthday = userInfo.birthday;
        userReq.request.gender = userInfo.gender;
        userReq.request.level = userInfo.level;
        userReq.request.loginAccountId = userInfo.loginAccountId;
        userReq.request.mobile = userInfo.mobile;
        userReq.request.nickName = userInfo.nickName;
        userReq.request.ticket = "0";
        userReq.request.headImage = userInfo.headImage;
        userReq.request.accessToken = SharedPreferencesUtil.getStringConfig(context, "imusic", "TY_ACCESSTOKEN", "");
        switch (option) {
            case 1:
                userReq.request.mobile = value;
                break;
            case 2:
                userReq.request.nickName = value;
                break;
            case 3:
                userReq.request.birthday = value;
                break;
            case 4:
                userReq.request.gender = value;
                break;
        }
        final String progressId = DialogManager.showProgressDialog(context, "请稍后...", null);
        NetworkManager.getInstance().connector(context, userReq, new QuietHandler(context) {
            @Override
            public void networkEnd(Object obj) {
                if (progressId != null) {
                    DialogManager.closeDialog(progressId);
                }
                // When the response is a CmdUploadUserInfo, its user replaces both the cached user
                // and the field; a null returned user leaves the field null, and later edits then
                // return early.
                if (obj instanceof CmdUploadUserInfo) {
                    CmdUploadUserInfo user = (CmdUploadUserInfo) obj;
                    UserInfo loginUser = user.response.userInfo;
                    UserInfoManager.getInstance().setUserInfo(loginUser);
                    userInfo = loginUser;
                }
                // The label shows the value that was sent, not a value read back from the server's
                // user.
                switch (option) {
                    case 1:
                        mobel.setText(value);
                        break;
                    case 2:
                        nick.setText(value);
                        break;
                    case 3:
                        birthday.setText(value);
                        break;
                    case 4:
                        setSexInfo(value);
                        break;
                }
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                }
            }


            @Override
            public void networkError(Object obj, String code, String msg) {
                if (progressId != null) {
                    DialogManager.closeDialog(progressId);
                }
                if (msg == null) {
                    msg = "更新失败";
                }
                AppUtils.showToast(context, msg);
            }

        });
    }


    /**
     * 退出登录
     */
    private void logout() {
        // Shows a progress dialog while LoginUtils logs out. Only a successful result clears
        // third-party authorisation, closes this page and posts SurfingLogoutEvent; failures
        // inside that sequence are caught and printed.
        final String progressId = DialogManager.showProgressDialog(context, "正在退出登录...", null);
        LoginUtils.logout(context, userInfo, new LoginUtils.IUpdateListener() {
            @Override
            public void updateOK(boolean result) {
                if (progressId != null) {
                    DialogManager.closeDialog(progressId);
                }
                if (result) {
                    try {
                        logOutQQorSina(userInfo);
                        backClick();
                        EventBus.getDefault().post(new SurfingLogoutEvent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, false);
    }


    /**
     * 第三方登录用户退出时，删除QQ和新浪的授权记录
     *
     * @param userInfo
     */
    private void logOutQQorSina(final UserInfo userInfo) {
        // Only users of type 2 go through QQLogin and SinaLogin logout. The userInfo argument is
        // dereferenced directly, so it must be non-null.
        if (userInfo.type == 2) {
            new QQLogin(getActivity()).logout(getActivity());
            new SinaLogin().logout(getActivity());
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Fetches the province and city tree behind a progress dialog. The picker opens only for a
     * non-empty province list; an empty or missing list just closes the dialog with no message.
     */
    private void getProvincesAndCities() {
        final String progressId = DialogManager.showProgressDialog(context, "请稍后...", null);

        final CmdGetProvinceAndCity cmd = new CmdGetProvinceAndCity();
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object msg) {
                if (progressId != null) {
                    DialogManager.closeDialog(progressId);
                }
                if (msg instanceof CmdGetProvinceAndCity) {
                    if (((CmdGetProvinceAndCity) msg).response != null) {
                        List<ProvicnceEntry> provices = ((CmdGetProvinceAndCity) msg).response.provinces;
                        if (provices != null && provices.size() > 0) {
                            showCityPicker(provices);
                            return;
                        }
                    }
                }
            }

            @Override
            public void networkError(Object obj, String code, String msg) {
                if (progressId != null) {
                    DialogManager.closeDialog(progressId);
                }
                if (msg == null) {
                    msg = "获取失败";
                }
                AppUtils.showToast(context, msg);
            }
        });
    }

    /**
     * Wheel adapter for province and city names that draws items in a sans-serif face with the
     * skin's gray colour; item creation itself is left to ArrayWheelAdapter.
     */
    public class ProviceCityAreaAdapter extends ArrayWheelAdapter<String> {
        // Current value
        private int currentValue;

        /**
         * Constructor
         */
        public ProviceCityAreaAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
        }

        public void setCurrentValue(int currentValue) {
            this.currentValue = currentValue;
        }


        private int currentPosition;

        @Override
        public void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
            view.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the index of the last item requested and then returns the base adapter's
            // view.
            currentPosition = index;
            View item = super.getItem(index, cachedView, parent);
            return item;
        }
    }


    /**
     * Opens two wheels preselected on the user's current province and city. Names are matched by
     * exact string, the last match wins and no match means index 0. Confirming sends the selected
     * province id, plus the city id when that province has cities, otherwise 0. The whole method
     * runs inside try/catch, so any exception while building it means no dialog is shown.
     */
    public void showCityPicker(final List<ProvicnceEntry> provinces) {
        try {
            //省份
            String[] props = new String[provinces.size()];
            int currentProv = 0;
            for (int i = 0; i < provinces.size(); i++) {
                props[i] = provinces.get(i).name;
                if (!TextUtils.isEmpty(userInfo.province) && userInfo.province.equals(provinces.get(i).name)) {
                    currentProv = i;
                }
            }
            int currentCity = 0;
            // A province with no cities leaves cityArray null here, and the fallback below then
            // fills it.
            if (provinces.get(currentProv).cities != null && provinces.get(currentProv).cities.size() > 0) {
                cityArray = new String[provinces.get(currentProv).cities.size()];
                for (int i = 0; i < provinces.get(currentProv).cities.size(); i++) {
                    cityArray[i] = provinces.get(currentProv).cities.get(i).name;
                    if (!TextUtils.isEmpty(userInfo.city) && userInfo.city.equals(provinces.get(currentProv).cities.get(i).name)) {
                        currentCity = i;
                    }
                }
            } else {
                cityArray = null;
            }

            View wheelView = LayoutInflater.from(context).inflate(R.layout.dialog_city_picker, null);
            final WheelView provice = (WheelView) wheelView.findViewById(R.id.provice);
            final WheelView city = (WheelView) wheelView.findViewById(R.id.city);

            OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    try {
                        int current = wheel.getCurrentItem();
                        ProvicnceEntry item = provinces.get(current);
                        if (item.cities != null && item.cities.size() > 0) {
                            cityArray = new String[item.cities.size()];
                            for (int i = 0; i < item.cities.size(); i++) {
                                cityArray[i] = item.cities.get(i).name;
                            }
                        } else {
                            cityArray = new String[]{item.name};
                        }
                        ProviceCityAreaAdapter cityAdapter = new ProviceCityAreaAdapter(context, cityArray, 0);
                        city.setViewAdapter(cityAdapter);
                        city.setCurrentItem(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            ProviceCityAreaAdapter provinceAdapter = new ProviceCityAreaAdapter(context, props, 0);
            provice.setViewAdapter(provinceAdapter);
            provice.setCurrentItem(currentProv);
            provice.addScrollingListener(onWheelScrollListener);

            // Same fallback as the scroll listener: the city wheel shows the province name so it
            // is never empty.
            if (cityArray == null || cityArray.length == 0) {
                cityArray = new String[]{props[currentProv]};
            }
            ProviceCityAreaAdapter cityAdapter = new ProviceCityAreaAdapter(context, cityArray, 0);
            city.setViewAdapter(cityAdapter);
            city.setCurrentItem(currentCity);

            DialogManager.showDialog(context, "修改所在地", wheelView, "确定",
                    new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View view) {
                            try {
                                int provinceId = 0;
                                int cityId = 0;
                                // The city id is taken from the selected province's own city list,
                                // so city.getCurrentItem() must be a valid index into that list.
                                provinceId = provinces.get(provice.getCurrentItem()).id;

                                List<CityEntry> cities = provinces.get(provice.getCurrentItem()).cities;
                                if (cities != null && cities.size() > 0) {
                                    cityId = cities.get(city.getCurrentItem()).id;
                                }

                                updateCityInfo(provinceId, cityId);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }, "取消",
                    new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View view) {
                            return true;
                        }
                    }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the full profile copied from userInfo, like updateUserInfo, with the province and city
     * ids added as decimal strings. A cityId of 0 is sent when the chosen province has no cities.
     */
    private void updateCityInfo(int provinceId, int cityId) {
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }
        if (userInfo == null) {
            return;
        }
        CmdUploadUserInfo userReq = new CmdUploadUserInfo();

        userReq.request.age = userInfo.age;
        userReq.request.userType = userInfo.type;
        userReq.request.userId = String.valueOf(userInfo.userId);
        userReq.request.userAccount = userInfo.userAccount;
        userReq.request.birthday = userInfo.birthday;
        userReq.request.gender = userInfo.gender;
        userReq.request.level = userInfo.level;
        userReq.request.loginAccountId = userInfo.loginAccountId;
        userReq.request.mobile = userInfo.mobile;
        userReq.request.nickName = userInfo.nickName;
        userReq.request.ticket = "0";
        userReq.request.headImage = userInfo.headImage;
        userReq.request.accessToken = SharedPreferencesUtil.getStringConfig(context, "imusic", "TY_ACCESSTOKEN", "");
        userReq.request.provinceId = provinceId + "";
        userReq.request.cityId = cityId + "";


        final String progressId = DialogManager.showProgressDialog(context, "请稍后...", null);
        NetworkManager.getInstance().connector(context, userReq, new QuietHandler(context) {
            @Override
            public void networkEnd(Object obj) {
                if (progressId != null) {
                    DialogManager.closeDialog(progressId);
                }
                if (obj instanceof CmdUploadUserInfo) {
                    CmdUploadUserInfo user = (CmdUploadUserInfo) obj;
                    UserInfo loginUser = user.response.userInfo;
                    UserInfoManager.getInstance().setUserInfo(loginUser);
                    userInfo = loginUser;
                }


                // userInfo has just been replaced by the response user. If that user is null, the
                // label is left as it is.
                if (userInfo != null && (!TextUtils.isEmpty(userInfo.province) || !TextUtils.isEmpty(userInfo.city))) {
                    city.setText((userInfo.province == null ? "" : userInfo.province) + (userInfo.city == null ? "" : userInfo.city));
                }
            }


            @Override
            public void networkError(Object obj, String code, String msg) {
                if (progressId != null) {
                    DialogManager.closeDialog(progressId);
                }
                if (msg == null) {
                    msg = "更新失败";
                }
                AppUtils.showToast(context, msg);
            }

        });
    }

    /**
     * 更新头像
     */
    private void changeImage(){
        mITingPermissionUtil = new ITingPermissionUtil((Activity) context);

        mITingPermissionUtil.checkPhotoPermission(context.getResources().getString(R.string.permisson_hint_for_upload_avatar), new ITingPermissionUtil.OnITingPerimissionCallback() {
            @Override
            public void onGranted() {
                IMLog.e("BaseFragment", "changeImage onGranted");
                new Handler(context.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        ListDialog.ListItem list[] = new ListDialog.ListItem[2];
                        list[0] = new ListDialog.ListItem(0, null, "从相册选择", false);
                        list[1] = new ListDialog.ListItem(0, null, "拍照", false);
                        ListDialog dlg = new ListDialog(((Activity) context), list,
                                new ListDialog.OnItemClick() {

                                    @Override
                                    public void onItemClick(int position) {

                                        switch (position) {
                                            case 0:
                                                changeHeadImg(false, CROP_FROM_SELECT_HEAD);
                                                break;
                                            case 1:
                                                changeHeadImg(true, CROP_FROM_CAMERA_HEAD);
                                                break;
                                        }
                                    }
                                });
                        dlg.setTitle("更换头像").show();
                    }
                });
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            Log.d("CaptureActivity", "onRequestPermissionsResult" + requestCode);
            switch (requestCode) {
                case 124://开启摄像头
                    boolean isHasCamera = PermissionUtil.hasSelfPermission(getActivity(), new String[]{Manifest.permission.CAMERA});
                    if (isHasCamera) {
                        Log.d("CaptureActivity", "hasSelfPermission123");
                        Intent cameraPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (FileProviderImusic.isNougatCameraSetting(context)) {
                            cameraPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            cameraPhoto.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        cameraPhoto.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderImusic.fromFile(context, tempImage));
                        startActivityForResult(cameraPhoto, 3);
                    } else {
                        Log.d("CaptureActivity", "!hasSelfPermission123");
                    }
                    break;
                case 125://权限
                    if (mITingPermissionUtil != null) {
                        mITingPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogOffEvent event) {
        if (event != null) {
            backClick();
        }
    }
}
