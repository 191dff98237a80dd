/*
 * Keeps the current user's profile in a singleton and persists it as JSON in the "userinfo"
 * preference, restoring it on first read. Each update copies the fields into the held object,
 * saves them, and may set the sid. It then broadcasts "UPDATE_USERINFO", notifies weakly held
 * listeners and mirrors the object into the net-layer UserInfoManager. Membership level and name
 * live in NetConfig ("memberFlag", "member"), not in the profile. getVipType combines the level
 * with the package name and "subscribeInSideSwitch". isLogin, isEqualToCurrentUser and getVipType
 * read the field directly, so they see no user until getUserInfo or setUserInfo has filled it.
 */
package com.telmerex.imusic.service;

import android.content.Intent;
import android.util.Log;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.Badge;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.NetInfoSharePrefer;
import com.telmerex.olcmd.util.AppTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager {

    /**
     * These are member levels; getVipType counts any level of MEMBER_DIAMOND or higher as VIP.
     */
    public static final int MEMBER_GENERAL = 0;//普通会员
    public static final int MEMBER_SENIOR = 1;//高级会员
    public static final int MEMBER_DIAMOND = 2;//钻石会员
    private UserInfo userInfo;

    private static UserInfoManager instance;

    /**
     * These are the possible results of getVipType.
     */
    public static final int VIP_NOT = -1;
    public static final int VIP_LIGHT = 1;
    public static final int VIP_DARK = 2;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public void setUserInfo(UserInfo usInfo) {
        setUserInfo(usInfo, false, 0);
    }

    public void setUserInfoAndCorrectSid(UserInfo usInfo, int sid) {
        setUserInfo(usInfo, true, sid);
    }

    /**
     * Fields are copied into the existing object rather than replacing it, so references already
     * returned by getUserInfo see the update. Badges are copied deeply. The saved JSON is built
     * from the incoming object. Sid example: correctSid true, sid 123, stored sid 0 sets sid to
     * 123. A stored sid of 55, or an incoming sid of 0, leaves it unchanged.
     */
    public void setUserInfo(UserInfo usInfo, boolean correctSid, int sid) {
        if (usInfo == null) {
            Log.e("UserInfoManager", ">>>>setUserInfo usInfo is NULL");
            return;
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        userInfo.type = usInfo.type;
        userInfo.nickName = usInfo.nickName;
        userInfo.mobile = usInfo.mobile;
        userInfo.userId = usInfo.userId;
        userInfo.userAccount = usInfo.userAccount;
        userInfo.gender = usInfo.gender;
        userInfo.age = usInfo.age;
        userInfo.level = usInfo.level;
        userInfo.core = usInfo.core;
        userInfo.member = usInfo.member;
        userInfo.loginAccountId = usInfo.loginAccountId;
        userInfo.birthday = usInfo.birthday;
        userInfo.badges = copyBadges(usInfo.badges);
        userInfo.email = usInfo.email;
        userInfo.emailVerify = usInfo.emailVerify;
        userInfo.mobileVerify = usInfo.mobileVerify;
        userInfo.headImage = usInfo.headImage;
        userInfo.bigHeadImage = usInfo.bigHeadImage;
        userInfo.registerTime = usInfo.registerTime;
        userInfo.completePercent = usInfo.completePercent;
        userInfo.coinCount = usInfo.coinCount;
        userInfo.signinDays = usInfo.signinDays;
        userInfo.isSignin = usInfo.isSignin;
        userInfo.mobileSource = usInfo.mobileSource;
        userInfo.province = usInfo.province;
        userInfo.city = usInfo.city;
        userInfo.memberId=usInfo.memberId;
        userInfo.backgroundUrl = usInfo.backgroundUrl;
        userInfo.accessToken = usInfo.accessToken;

        String prefFile = "userinfo";
        NetInfoSharePrefer.put(ImusicApplication.getInstence().getApplicationContext(), prefFile,
                usInfo.toJSON(null).toString());
        if (correctSid && sid > 0 && NetConfig.getIntConfig("sid", 0) == 0) {
            // 校正sid
            Log.d("UserInfoManager", "UserInfoManager >>> Correct Sid");
            NetConfig.setConfig("sid", Integer.valueOf(sid), true);
        }
        // Order of notification: system broadcast first, then registered listeners, then the
        // net-layer copy, which receives the same held object.
        ImusicApplication.getInstence().getApplicationContext().sendBroadcast(new Intent("UPDATE_USERINFO"));
        notifyUserInfoChangeListener(userInfo);
        com.telmerex.net.util.UserInfoManager.getInstance().setUserInfo(userInfo);
    }

    /**
     * Does nothing when no profile is held in memory; it does not load one from the preference
     * first. The full held profile is saved again with the new background.
     */
    public void setUserInfoBg(String bgUrl) {
        if (bgUrl == null) {
            Log.e("UserInfoManager", ">>>>setUserInfo bgUrl is NULL");
            return;
        }
        if (userInfo == null) return;
        userInfo.backgroundUrl = bgUrl;
        String prefFile = "userinfo";
        NetInfoSharePrefer.put(ImusicApplication.getInstence().getApplicationContext(), prefFile,
                userInfo.toJSON(null).toString());
        ImusicApplication.getInstence().getApplicationContext().sendBroadcast(new Intent("UPDATE_USERINFO"));
        notifyUserInfoChangeListener(userInfo);
        com.telmerex.net.util.UserInfoManager.getInstance().setUserInfo(userInfo);
    }

    /**
     * A null list gives an empty list. Each badge is copied field by field, so later edits to the
     * source list do not reach the held profile.
     */
    private List<Badge> copyBadges(List<Badge> badgs) {
        List<Badge> co = new ArrayList<Badge>();
        if (badgs != null) {
            Iterator<Badge> iter = badgs.iterator();
            while (iter.hasNext()) {
                Badge badge = iter.next();
                Badge nbadge = new Badge();
                nbadge.id = badge.id;
                nbadge.name = badge.name;
                nbadge.pic = badge.pic;
                nbadge.isLight = badge.isLight;
                nbadge.desc = badge.desc;
                co.add(nbadge);
            }
        }
        return co;
    }

    /**
     * Loads from the preference only while the field is null. The result can still be null, and
     * then the next call tries again.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = loadUserInfo();
        }
        return userInfo;
    }

    /**
     * A stored string is parsed; on a JSON error, a partly filled object is returned instead of
     * null. With nothing stored, sid is reset to 0 and null is returned.
     */
    private UserInfo loadUserInfo() {
        String prefFile = "userinfo";
        String userInfoStr = NetInfoSharePrefer.getString(ImusicApplication.getInstence().getApplicationContext(),
                prefFile, null);
        if (userInfoStr != null) {
            UserInfo usinfo = new UserInfo();
            try {
                usinfo.fromJSON(new JSONObject(userInfoStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return usinfo;
        } else {
            NetConfig.setConfig("sid", Integer.valueOf(0), true);
        }
        return null;
    }

    /**
     * Comparison order: loginAccountId when it is non-null and non-zero, else userId when it is
     * non-zero, else the stored sid. Example: loginAccountId 0, userId 0 and sid 77 give true only
     * for userId 77.
     */
    public boolean isEqualToCurrentUser(long loginAccountId, long userId) {
        boolean res = false;
        if (userInfo != null) {
            if (userInfo.loginAccountId != null && userInfo.loginAccountId != 0) {
                if (userInfo.loginAccountId == loginAccountId) {
                    res = true;
                }
            } else {
                if (userInfo.userId != 0) {
                    if (userInfo.userId == userId) {
                        res = true;
                    }
                } else {
                    // 登录/注册还没获取userinfo,取sid判断
                    int sid = NetConfig.getIntConfig("sid", 0);
                    if (sid != 0 && sid == userId) {
                        res = true;
                    }
                }
            }
        }
        return res;
    }

    /**
     * 返回VIP类型（VIP_NOT、VIP_LIGHT 或 VIP_DARK），
     * 取决于会员等级、包名以及配置参数subscribeInSideSwitch
     */
    public int getVipType() {
        if (userInfo == null) {
            return VIP_NOT;
        }
        int VIP_TYPE = VIP_LIGHT;
        boolean isVip = getMemberType() >= MEMBER_DIAMOND;
        String packageName = AppTools.getPackageName(ImusicApplication.getInstence().getApplicationContext());
        // Main package: a VIP gets LIGHT; a non-VIP gets DARK when the switch is 1, otherwise NOT.
        // Other packages: switch 0 gives NOT for everyone; switch 1 gives LIGHT to a VIP and DARK
        // to others.
        if (packageName.equals("com.telmerex.imusic.controller")) {
            boolean isSubscribeInAppStore = NetConfig.getIntConfig("subscribeInSideSwitch", 0) == 1;
            if (!isVip) {
                VIP_TYPE = isSubscribeInAppStore ? VIP_DARK : VIP_NOT;
            }
        } else {
            boolean isSubscribeInAppStore = NetConfig.getIntConfig("subscribeInSideSwitch", 0) == 1;
            if (isSubscribeInAppStore) {
                if (!isVip) {
                    VIP_TYPE = VIP_DARK;
                }
            } else {
                VIP_TYPE = VIP_NOT;
            }
        }
        return VIP_TYPE;
    }

    /**
     * True only when loginAccountId and userId are both non-zero and neither equals the stored
     * sid. Example: sid 500 with loginAccountId 500 counts as not logged in.
     */
    public boolean isLogin() {
        boolean res = false;
        if (userInfo != null) {
            int sid = NetConfig.getIntConfig("sid", 0);
            if ((userInfo.loginAccountId != null && userInfo.loginAccountId != 0 && userInfo.loginAccountId != sid)
                    && (userInfo.userId != 0 && userInfo.userId != sid)) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Entries are weak, so registering does not keep a listener alive. Cleared entries stay in the
     * list and are skipped when notifying.
     */
    private static List<WeakReference<OnUserInfoChangeListener>> listeners = new ArrayList<WeakReference<OnUserInfoChangeListener>>();

    public void setOnUserInfoChangeListener(OnUserInfoChangeListener listener) {
        synchronized (listeners) {
            boolean exist = false;
            for (WeakReference<OnUserInfoChangeListener> wc : listeners) {
                // Matching is by identity, so registering the same instance twice adds it only
                // once.
                if (wc.get() != null && wc.get() == listener) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                listeners.add(new WeakReference<OnUserInfoChangeListener>(listener));
            }
        }
    }

    public void notifyUserInfoChangeListener(UserInfo userInfo) {
        synchronized (listeners) {
            // The loop runs over a copy, so a listener that registers or unregisters during its
            // callback (same thread, reentrant lock) does not disturb the iteration.
            for (WeakReference<OnUserInfoChangeListener> wc : new ArrayList<WeakReference<OnUserInfoChangeListener>>(listeners)) {
                OnUserInfoChangeListener listener = wc.get();
                if (listener != null) {
                    listener.change(userInfo);
                }
            }
        }
    }

    public void removeUserInfoChangeListener(OnUserInfoChangeListener listener) {
        synchronized (listeners) {
            for (WeakReference<OnUserInfoChangeListener> wc : listeners) {
                if (wc.get() != null && wc.get() == listener) {
                    // Leaving the loop right after removing is required, because continuing a
                    // for-each over the changed list would throw.
                    listeners.remove(wc);
                    break;
                }
            }
        }
    }

    public static boolean userChanged = false;

    public interface OnUserInfoChangeListener {
        public void change(UserInfo userInfo);
    }

    /**
     * The flag is not stored when no profile is held. Only the diamond level writes a name, so
     * other levels leave the stored name as it is.
     */
    public void setMemberType(int type) {
        if (userInfo == null) {
            return;
        }
        NetConfig.setConfig("memberFlag", Integer.valueOf(type), false);
        setMemberName(type);
    }

    public int getMemberType() {
        // With no profile held, this returns MEMBER_GENERAL whatever the stored flag is.
        if (userInfo == null) {
            return 0;
        }
        return NetConfig.getIntConfig("memberFlag", 0);
    }

    public String getMemberName() {
        if (userInfo == null) {
            return "普通会员";
        }
        return NetConfig.getStringConfig("member", "普通会员");
    }

    public void setMemberName(int type) {
        if (userInfo == null) {
            return;
        }
        if (MEMBER_DIAMOND == type) {
            NetConfig.setConfig("member", "钻石会员", false);
        }
    }

}
