/*
 * Shows the user's points and tasks screen. Every time the screen resumes, it fetches the task
 * rules for the logged-in member, writes the total score, keeps the exchange URL and rebuilds four
 * sections of task rows from the four lists in the response. addMissionItems fills the daily,
 * newcomer and invite sections, and addSingleMissionItems fills the purchase section. Each row's
 * button routes by substring matches on taskTypeId to registration, profile, binding, sharing or
 * ring/VIP screens. The daily sign-in row calls signIn, which on success updates the row and score
 * and then rebuilds everything through loadMissions.
 */
package com.telmerex.imusic.controller.more.jifen;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.controller.login.LoginUserInfoFragment;
import com.telmerex.imusic.controller.login.LoginUtils;
import com.telmerex.imusic.controller.login.RegisterUser;
import com.telmerex.imusic.controller.login.Verification;
import com.telmerex.imusic.controller.vip.IMusicMemberCenterActivity;
import com.telmerex.imusic.controller.vip.VipMainActivity;
import com.telmerex.imusic.controller.webview.WebViewActivity;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.cr.MyColorRing;
import com.telmerex.imusic.cr.RingBoxListActivity;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetScoreShareAppClientUrl;
import com.telmerex.net.imusic.CmdUserScoreSignIn;
import com.telmerex.net.imusic.CmdUserScoreTaskRules;
import com.telmerex.net.imusic.element.Mission;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.common.R;

import java.util.List;

/**
 * showPregress and closePregress are not declared here and come from the inherited activity. They
 * bracket the task-rule load and the invite-link fetch, but not the sign-in request.
 */
public class JiFenMissionActivity extends ProgressBaseActivity {
    /**
     * 总积分
     */
    private TextView scoreText;
    /**
     * 兑换按钮
     */
    private Button exchangeButton;
    /**
     * 每日任务、新手任务、邀请任务，单次任务
     */
    private LinearLayout everydayMissionLayout, newMissionLayout, invitationMissionLayout, singleMissionLayout;

    /**
     * 积分兑换url
     */
    private String exchangeUrl;
    /**
     * Created in onCreate and used only by addMissionItems; addSingleMissionItems gets its own
     * inflater through LayoutInflater.from(this).
     */
    private LayoutInflater inflater;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("积分");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifen_mession_activity);
        inflater = LayoutInflater.from(this);
        // Must run after setContentView, because every findViewById in initViews reads from the
        // layout set just above.
        initViews();
    }

    private void initViews() {
        scoreText = (TextView) findViewById(R.id.total_score_text);
        exchangeButton = (Button) findViewById(R.id.jifen_exchange);
        // The button fill follows the current theme's primary color, the same value later used for
        // row buttons, scores and check icons.
        exchangeButton.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        everydayMissionLayout = (LinearLayout) findViewById(R.id.everyday_mission_layout);
        newMissionLayout = (LinearLayout) findViewById(R.id.new_mission_layout);
        invitationMissionLayout = (LinearLayout) findViewById(R.id.invitation_mission_layout);
        singleMissionLayout = (LinearLayout) findViewById(R.id.single_mission_layout);
        // The header background depends on which app variant is running; if neither check matches,
        // the layout's own background stays.
        if (AppUtil.isIMusicApp(this)) {
            ((RelativeLayout) findViewById(R.id.title_jifen_rl)).setBackgroundColor(SkinManager.getInstance().getColor(R.color.v6_white_color));
        } else if (AppUtil.isITingApp(this)) {
            ((RelativeLayout) findViewById(R.id.title_jifen_rl)).setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_title_bar_color));
        }

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exchangeUrl stays null until a load succeeds, and may stay empty if the server
                // sends no scoreUrl; in both cases a tap only shows a toast.
                if (TextUtils.isEmpty(exchangeUrl)) {
                    AppUtils.showToast(JiFenMissionActivity.this, "无法跳转兑换");
                } else {
                    Intent intent = new Intent(JiFenMissionActivity.this, WebViewActivity.class);
                    intent.putExtra("web_view_url_extra", exchangeUrl);
                    intent.putExtra("web_view_title_extra", "积分兑换");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes scores and task states each time the user
        // returns from the register, bind, share or purchase screens opened from the rows.
        loadMissions();
    }

    private void loadMissions() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // With no user in UserInfoManager, nothing is requested, no progress dialog appears and
        // the sections keep whatever they showed before.
        if (userInfo != null) {
            CmdUserScoreTaskRules cmdUserScoreTaskRules = new CmdUserScoreTaskRules();
            cmdUserScoreTaskRules.request.memberId = userInfo.memberId;
            showPregress("正在加载...", true);
            NetworkManager.getInstance().connector(this, cmdUserScoreTaskRules, new QuietHandler(this) {
                @Override
                public void networkEnd(Object object) {
                    closePregress();
                    // The dialog is closed first, so a result of any other type still dismisses it
                    // but changes nothing on screen.
                    if (object instanceof CmdUserScoreTaskRules) {
                        CmdUserScoreTaskRules response = (CmdUserScoreTaskRules) object;
                        int totalScore = response.response.myScore;
                        scoreText.setText("我的积分：" + totalScore);
                        exchangeUrl = response.response.scoreUrl;

                        List<Mission> everydayMissions = response.response.datadaily;
                        List<Mission> invitationMissions = response.response.datainvite;
                        List<Mission> newMissions = response.response.datafreshman;
                        List<Mission> singleMissions = response.response.datapurchase;

                        // An exception while building one section, such as a null taskTypeId
                        // reaching contains, stops the remaining sections. The exchange-button
                        // check after the try still runs.
                        try {
                            // A section whose list comes back null or empty is skipped, so its
                            // previous rows and visibility are left as they were.
                            if (everydayMissions != null && everydayMissions.size() > 0) {
                                addMissionItems(everydayMissions, everydayMissionLayout);
                            }
                            if (newMissions != null && newMissions.size() > 0) {
                                addMissionItems(newMissions, newMissionLayout);
                            }
                            if (invitationMissions != null && invitationMissions.size() > 0) {
                                addMissionItems(invitationMissions, invitationMissionLayout);
                            }

                            if (singleMissions != null && singleMissions.size() > 0) {
                                addSingleMissionItems(singleMissions, singleMissionLayout);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This is the only place the button is made visible; no later load in this
                        // code hides it again.
                        if (!TextUtils.isEmpty(exchangeUrl) && exchangeButton != null) {
                            exchangeButton.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void networkError(Object tag, String errorNo, String errorInfo) {
                    closePregress();
                    AppUtils.showToast(JiFenMissionActivity.this, errorInfo);
                }
            });
        }
    }

    private void addMissionItems(List<Mission> missions, LinearLayout missionLayout) {
        // Clearing before adding makes each reload replace the rows rather than append to them,
        // since loadMissions runs on every resume and after every sign-in.
        missionLayout.setVisibility(View.VISIBLE);
        missionLayout.removeAllViews();
        for (final Mission mission : missions) {
            // Inflating with a null root drops the item root's XML layout params; addView then
            // gives the row the parent LinearLayout's default params.
            View missionItemView = inflater.inflate(R.layout.jifen_mission_item, null);
            if (AppUtil.isIMusicApp(this)) {
                ((LinearLayout) missionItemView.findViewById(R.id.jifen_item_ll)).setBackgroundColor(SkinManager.getInstance().getColor(R.color.v6_white_color));
            } else if (AppUtil.isITingApp(this)) {
                ((LinearLayout) missionItemView.findViewById(R.id.jifen_item_ll)).setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_title_bar_color));
            }
            missionLayout.addView(missionItemView);
            TextView missionNameText = (TextView) missionItemView.findViewById(R.id.mission_name);
            TextView missionDescText = (TextView) missionItemView.findViewById(R.id.mission_desc);
            TextView subScoreText = (TextView) missionItemView.findViewById(R.id.mission_sub_score);
            subScoreText.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            TextView fullScoreText = (TextView) missionItemView.findViewById(R.id.mission_fen);
            final Button missionActionButton = (Button) missionItemView.findViewById(R.id.mission_action);
            missionActionButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            // Outline-only button: a transparent fill, a 1-pixel stroke in the theme color and a
            // 9-pixel corner radius. GradientDrawable takes raw pixels, so these sizes do not
            // scale with screen density.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(0x00000000);
            drawable.setStroke(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            drawable.setCornerRadius(9);
            missionActionButton.setBackgroundDrawable(drawable);
            final ImageView gouImage = (ImageView) missionItemView.findViewById(R.id.mission_gou);
            gouImage.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            View scoreLayout = missionItemView.findViewById(R.id.mission_right);
            missionNameText.setText(mission.taskName);
            // Earned and full points are split across two views; for example, subScore 3 and score
            // 10 read "3" followed by "/10 积分".
            subScoreText.setText(mission.subScore + "");
            fullScoreText.setText("/" + mission.score + " 积分");
            // daily01 must be tested before the generic "daily" branch, because
            // "daily01".contains("daily") is also true; swapping the order would send sign-in to
            // the branch that has no click handler.
            if (mission.taskTypeId.contains("daily01")) {// 每日签到
                missionDescText.setVisibility(View.GONE);
                // State 0 means not yet signed in today; any other value shows the check mark
                // instead of the button.
                if (mission.taskState == 0) {
                    scoreLayout.setVisibility(View.VISIBLE);
                    // The tag carries the check icon, so the click handler can pass it to signIn,
                    // which swaps the button for the icon on success.
                    missionActionButton.setTag(gouImage);
                    missionActionButton.setText("签到");
                    missionActionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            signIn((Button) v, (ImageView) v.getTag());
                        }
                    });
                } else {
                    missionActionButton.setVisibility(View.INVISIBLE);
                    gouImage.setVisibility(View.VISIBLE);
                }
            } else if (mission.taskTypeId.contains("daily")) {
                scoreLayout.setVisibility(View.INVISIBLE);
                missionDescText.setText(mission.taskRemark);
                if (mission.taskState == 1) {
                    scoreLayout.setVisibility(View.VISIBLE);
                    missionActionButton.setVisibility(View.INVISIBLE);
                    gouImage.setVisibility(View.VISIBLE);
                }
            } else {
                missionDescText.setText(mission.taskRemark);
                // Newcomer and invite rows: state 0 gets a clickable button, and any other state
                // gets the check mark.
                if (mission.taskState == 0) {
                    scoreLayout.setVisibility(View.VISIBLE);
                    // The handler reads the Mission back from the tag rather than using the loop
                    // variable.
                    missionActionButton.setTag(mission);
                    missionActionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Mission mission = (Mission) v.getTag();
                            // An id that matches none of these substrings does nothing on click.
                            // The label chain below uses the same order, so its button also keeps
                            // the layout's text.
                            if (mission.taskTypeId.contains("freshman01")) {// 首次注册
                                startActivity(new Intent(JiFenMissionActivity.this, RegisterUser.class));
                            } else if (mission.taskTypeId.contains("freshman03")) {// 完善资料
                                LoginUserInfoFragment fragment = new LoginUserInfoFragment();
                                FullActivity.startFullActivity(JiFenMissionActivity.this, fragment);
                            } else if (mission.taskTypeId.contains("freshman02")) {// 绑定
                                startActivity(new Intent(JiFenMissionActivity.this, Verification.class));
                            } else if (mission.taskTypeId.contains("invite01")) {// 邀请好友
                                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                                // Only an account with a positive loginAccountId can share;
                                // otherwise the tap does nothing. The null check comes first
                                // because the > 0 comparison unboxes the value.
                                if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                                    CmdGetScoreShareAppClientUrl cmdGetScoreShareAppClientUrl = new CmdGetScoreShareAppClientUrl();
                                    cmdGetScoreShareAppClientUrl.request.memberId = userInfo.memberId;
                                    showPregress("正在加载...", true);
                                    NetworkManager.getInstance().connector(JiFenMissionActivity.this, cmdGetScoreShareAppClientUrl, new QuietHandler(JiFenMissionActivity.this) {
                                        @Override
                                        public void networkEnd(Object object) {
                                            closePregress();
                                            if (object instanceof CmdGetScoreShareAppClientUrl) {
                                                CmdGetScoreShareAppClientUrl response = (CmdGetScoreShareAppClientUrl) object;
                                                String shareUrl = response.response.shareUrl;
                                                String title = response.response.title;
                                                String contnet = response.response.contnet;
                                                // Arguments go content first, then title, then URL,
                                                // followed by a fixed picture key.
                                                ShareManager.showShareWeb(context, contnet, title, shareUrl, "shareClientPic");
                                            }
                                        }

                                        @Override
                                        public void networkError(Object tag, String errorNo, String errorInfo) {
                                            closePregress();
                                            // Falls back to a fixed message when errorInfo is
                                            // null, whereas the task-rule load passes errorInfo to
                                            // the toast as it is.
                                            AppUtils.showToast(JiFenMissionActivity.this, errorInfo == null ? "网络请求异常，请稍后再试" : errorInfo);
                                        }
                                    });
                                }
                            }
                        }
                    });
                    // Labels are set only for unfinished rows and follow the same substring order
                    // as the click handler, so each button's text matches its action.
                    if (mission.taskTypeId.contains("freshman01")) {// 首次注册
                        missionActionButton.setText("去注册");
                    } else if (mission.taskTypeId.contains("freshman03")) {// 完善资料
                        missionActionButton.setText("去完善");
                    } else if (mission.taskTypeId.contains("freshman02")) {// 绑定
                        missionActionButton.setText("去绑定");
                    } else if (mission.taskTypeId.contains("invite01")) {// 邀请好友
                        missionActionButton.setText("立即邀请");
                    }
                } else {
                    missionActionButton.setVisibility(View.INVISIBLE);
                    gouImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Builds purchase-task rows, which have no earned-score view. The remark goes where other rows
     * show the full score; appending "" turns a null remark into the text "null".
     */
    private void addSingleMissionItems(List<Mission> missions, LinearLayout singleMissionLayout) {
        singleMissionLayout.setVisibility(View.VISIBLE);
        singleMissionLayout.removeAllViews();
        for (final Mission mission : missions) {
            View missionItemView = LayoutInflater.from(this).inflate(R.layout.jifen_single_item, null);
            singleMissionLayout.addView(missionItemView);
            TextView missionNameText = (TextView) missionItemView.findViewById(R.id.mission_name);
            TextView fullScoreText = (TextView) missionItemView.findViewById(R.id.mission_fen);
            final Button missionActionButton = (Button) missionItemView.findViewById(R.id.mission_action);
            missionActionButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(0x00000000);
            drawable.setStroke(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            drawable.setCornerRadius(9);
            missionActionButton.setBackgroundDrawable(drawable);
            ImageView gouImage = (ImageView) missionItemView.findViewById(R.id.mission_gou);
            View scoreLayout = missionItemView.findViewById(R.id.mission_right);
            missionNameText.setText(mission.taskName);
            fullScoreText.setText(mission.taskRemark + "");
            // State 0 gets a clickable button; any other state hides it and shows the check mark.
            if (mission.taskState == 0) {
                scoreLayout.setVisibility(View.VISIBLE);
                missionActionButton.setTag(mission);
                missionActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Mission mission = (Mission) v.getTag();
                        // purchase05 and purchase00 both lead to VIP pages, but through two
                        // different activities, each started with a null second argument.
                        if (mission.taskTypeId.contains("purchase05")) {
                            VipMainActivity.startVipActivity(JiFenMissionActivity.this, null);
                        } else if (mission.taskTypeId.contains("purchase00")) {// 会员中心
                            IMusicMemberCenterActivity.startVipActivity(JiFenMissionActivity.this, null);
                        } else if (mission.taskTypeId.contains("purchase03")) {// 定制彩铃
                            CrDIYCutManager.showDIYDescDialog(JiFenMissionActivity.this, "", "", false, "取消");
                        } else if (mission.taskTypeId.contains("purchase04")) {// 我的彩铃
                            startActivity(new Intent(JiFenMissionActivity.this, MyColorRing.class));
                        } else if (mission.taskTypeId.contains("purchase02")) {// 彩铃列表
                            // The ring player is released before the ring list opens.
                            CRPlayer.getInstance().release();
                            ActivityFunctionManager.showRingList(JiFenMissionActivity.this);
                        } else if (mission.taskTypeId.contains("purchase01")) {// 彩铃盒
                            startActivity(new Intent(JiFenMissionActivity.this, RingBoxListActivity.class));
                        }
                    }
                });
            } else {
                missionActionButton.setVisibility(View.INVISIBLE);
                gouImage.setVisibility(View.VISIBLE);
            }
            // Unlike addMissionItems, the label is set whatever the state, so a completed row gets
            // text on a button that is already invisible. Four of the ids share the same "去开通"
            // label.
            if (mission.taskTypeId.contains("purchase00")) {
                missionActionButton.setText("去开通");
            } else if (mission.taskTypeId.contains("purchase05")) {
                missionActionButton.setText("去开通");
            } else if (mission.taskTypeId.contains("purchase03")) {// 彩铃定制
                missionActionButton.setText("去开通");
            } else if (mission.taskTypeId.contains("purchase04")) {
                missionActionButton.setText("去开通");
            } else if (mission.taskTypeId.contains("purchase02")) {// 热门彩铃
                missionActionButton.setText("热门彩铃");
            } else if (mission.taskTypeId.contains("purchase01")) {// 彩铃盒
                missionActionButton.setText("音乐盒");
            }
        }
    }

    // 签到任务
    private void signIn(final Button signButton, final ImageView signedIcon) {
        // Returns silently without a user or a memberId, and shows no progress dialog while the
        // request is in flight.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        String memberId = userInfo.memberId;
        if (TextUtils.isEmpty(memberId)) {
            return;
        }
        CmdUserScoreSignIn cmdUserScoreSignIn = new CmdUserScoreSignIn();
        cmdUserScoreSignIn.request.memberId = memberId;
        NetworkManager.getInstance().connector(this, cmdUserScoreSignIn, new QuietHandler(this) {
            @Override
            public void networkEnd(Object object) {
                try {
                    if (object instanceof CmdUserScoreSignIn) {
                        CmdUserScoreSignIn response = (CmdUserScoreSignIn) object;
                        // Success is judged only by a non-null data object; a null one leaves the
                        // row unchanged and shows nothing.
                        if (response.response.data != null) {
                            signButton.setVisibility(View.INVISIBLE);
                            signedIcon.setVisibility(View.VISIBLE);
                            // The score from the sign-in reply is shown at once, then replaced by
                            // myScore when the reload below finishes.
                            scoreText.setText("我的积分：" + response.response.data.score);
                            AppUtils.showToast(JiFenMissionActivity.this, "签到成功,积分+5", Toast.LENGTH_SHORT);
                            LoginUtils.userAuthorize(null);
                            // The reload rebuilds every section, so the row just switched to the
                            // check icon is replaced by a fresh one built from the server's new
                            // taskState.
                            loadMissions();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object tag, String errorNo, String errorInfo) {
                // Shows its own toast, with "签到失败" when errorInfo is null, then still passes the
                // error on to QuietHandler's own handling.
                AppUtils.showToast(context, errorInfo == null ? "签到失败" : errorInfo, Toast.LENGTH_SHORT);
                super.networkError(tag, errorNo, errorInfo);
            }
        });
    }
}
