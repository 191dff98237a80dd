/*
 * Holds one in-memory UserInfo profile in a lazily created singleton and answers identity, login
 * and membership questions from it together with NetConfig values such as "sid" and "memberFlag".
 * The profile is loaded on the first getUserInfo call, either by reflection from another package's
 * UserInfoUtil or from JSON kept in NetInfoSharePrefer. setUserInfo copies fields into the stored
 * profile and then notifies listeners held weakly in a static list. All of the queries give their
 * logged-out answer while the profile is null, so getUserInfo or setUserInfo must run before them.
 * Each method of the class first passes its arguments to PatchProxy.proxy and returns the proxied
 * result when isSupported is set.
 */
package com.telmerex.net.util;

import android.content.Context;
import android.util.Log;

import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.Badge;
import com.telmerex.net.imusic.element.UserInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager {
    /**
     * Values returned by getVipType: VIP_NOT when there is no profile or the
     * "subscribeInSideSwitch" config is not 1, otherwise VIP_LIGHT or VIP_DARK.
     */
    public static final int VIP_NOT = -1;
    public static final int VIP_LIGHT = 1;
    public static final int VIP_DARK = 2;
    /**
     * Member levels as read from the "memberFlag" config by getMemberType; getVipType treats any
     * value of MEMBER_DIAMOND or above as senior.
     */
    public static final int MEMBER_GENERAL = 0;
    public static final int MEMBER_SENIOR = 1;
    public static final int MEMBER_DIAMOND = 2;

    /**
     * Passed to every PatchProxy.proxy call below; when a proxied call reports isSupported, its
     * result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * Created on the first getInstance call and then reused by every later call.
     */
    private static UserInfoManager instance;
    /**
     * Cached profile shared by all queries; null until getUserInfo loads it or setUserInfo creates
     * it, and nothing in this class sets it back to null.
     */
    private UserInfo userInfo;
    /**
     * 用于表示用户信息是否发生变化了
     */
    public static boolean userChanged = false;

    public static UserInfoManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22058, new Class[0], UserInfoManager.class);
        if (proxyResult.isSupported) {
            return (UserInfoManager) proxyResult.result;
        }
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }
    
    /**
     * Builds new Badge objects field by field, so the stored profile shares no Badge instances
     * with the caller's list; a null list yields an empty list rather than null.
     */
    private List<Badge> copyBadges(List<Badge> badges) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{badges}, this, changeQuickRedirect, false, 22059, new Class[]{List.class}, List.class);
        if (proxyResult.isSupported) {
            return (List<Badge>) proxyResult.result;
        }
        List<Badge> newBadges = new ArrayList<Badge>();
        if (badges != null) {
            Badge newbadge;
            for (Badge badge : badges) {
                newbadge = new Badge();
                newbadge.id = badge.id;
                newbadge.name = badge.name;
                newbadge.pic = badge.pic;
                newbadge.isLight = badge.isLight;
                newbadge.desc = badge.desc;
                newBadges.add(newbadge);
            }
        }
        return newBadges;
    }
    
    /**
     * 通过反射直接从 com.fenberen.ishang 里面获取用户信息。
     */
    private UserInfo getIshangUserInfo() throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22060, new Class[0], UserInfo.class);
        if (proxyResult.isSupported) {
            return (UserInfo) proxyResult.result;
        }
        // Looks up the class by name, makes an instance with its no-argument constructor and calls
        // its public no-argument getUserInfo; any reflection failure, or a result of another type,
        // is thrown to getUserInfo, which prints it.
        Class clazz = Class.forName("com.fenberen.ishang.util.UserInfoUtil");
        Object object = clazz.newInstance();
        Method method = clazz.getMethod("getUserInfo");
        UserInfo userInfo = (UserInfo) method.invoke(object);
        return userInfo;
    }

    public UserInfo getUserInfo(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 22061, new Class[]{Context.class}, UserInfo.class);
        if (proxyResult.isSupported) {
            return (UserInfo) proxyResult.result;
        }
        // In the com.fenberen.ishang package the profile comes from that app's own UserInfoUtil, not
        // from shared preferences. A failed lookup is only printed and null is returned, so the
        // next call tries again.
        if ("com.fenberen.ishang".equals(context.getPackageName())) {
            if (userInfo == null) {
                try {
                    userInfo = getIshangUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return userInfo;
        }

        // Elsewhere the profile is read from shared preferences once; while getOldUserInfo keeps
        // returning null because nothing is stored, each call reads again.
        if (userInfo == null) {
            userInfo = getOldUserInfo(context);
        }

        return userInfo;
    }

    /**
     * 注意此方法有可能返回null
     */
    public UserInfo getOldUserInfo(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 22062, new Class[]{Context.class}, UserInfo.class);
        if (proxyResult.isSupported) {
            return (UserInfo) proxyResult.result;
        }

        // The stored value is the JSON text of the profile under the key "userinfo", read through
        // the application context.
        String info = NetInfoSharePrefer.getString(context.getApplicationContext(), "userinfo", null);

        // A JSON parse failure is only printed: the UserInfo created here is still returned,
        // holding whatever fromJSON set before the error, so the caller gets a non-null object.
        if (info != null) {
            UserInfo userInfo = new UserInfo();
            try {
                JSONObject json = new JSONObject(info);
                userInfo.fromJSON(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return userInfo;
        } else {
            // With no stored profile the "sid" config is written as 0 before null is returned.
            NetConfig.setConfig("sid", 0, true);
            return null;
        }
    }

    /**
     *
     * @param accountId
     * @param userId
     * @return true 是指 当前的UserInfo与此accountId匹配。 false 未登录，或者不匹配
     */
    public boolean isEqualToCurrentUser(long accountId, long userId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(accountId), new Long(userId)}, this, changeQuickRedirect, false, 22063, new Class[]{long.class, long.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (userInfo == null) {
            return false;
        }
        // Identity is matched by the most specific id the profile holds: loginAccountId when
        // non-zero, else userId, else the "sid" config compared with userId. Example:
        // loginAccountId null, userId 0 and sid 42 match only userId 42, whatever accountId is
        // passed.
        if (userInfo.loginAccountId == null || userInfo.loginAccountId == 0) {
            if (userInfo.userId != 0) {
                return userInfo.userId == userId;
            }else {
                int sid = NetConfig.getIntConfig("sid", 0);
                if (sid != 0) {
                    return sid == userId;
                }
            }
        } else {
            return userInfo.loginAccountId == accountId;
        }
        // Reached only when loginAccountId, userId and sid are all zero, so no account counts as
        // current.
        return false;
    }
    /**
     * -1 not iting
     * 1 iting light
     * 2 iting dark
     */
    public int getVipType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22064, new Class[0], int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        if (userInfo == null) {
            return VIP_NOT;
        }

        // Diamond level or above counts as senior; an "iting4G" config of 1 gives the light type
        // to lower levels as well.
        int memberType = getMemberType();
        boolean isSrMember = memberType >= MEMBER_DIAMOND;
        int isOpenIting = NetConfig.getIntConfig("iting4G", 0);

        int itingSwitch = NetConfig.getIntConfig("subscribeInSideSwitch", 0);
        // Example: switch 1 with memberFlag 2 gives VIP_LIGHT; switch 1 with memberFlag 1 and
        // "iting4G" 0 gives VIP_DARK; switch 0 gives VIP_NOT for any member level.
        if (itingSwitch == 1) {
            if (isSrMember || isOpenIting == 1) {
                return VIP_LIGHT;
            } else {
                return VIP_DARK;
            }
        } else {
            return VIP_NOT;
        }
    }

    /**
     * 获取会员等级, 取值见 MEMBER_GENERAL / MEMBER_SENIOR / MEMBER_DIAMOND
     */
    public int getMemberType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22065, new Class[0], int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // The level comes from the "memberFlag" config, not from the profile's member field; the
        // profile only decides whether the config is read at all, and the value is returned
        // without a range check.
        int memberType = MEMBER_GENERAL;
        int level = MEMBER_GENERAL;
        if (userInfo != null) {
            memberType = NetConfig.getIntConfig("memberFlag", level);
        }
        return memberType;
    }

    /**
     * accountId 与 userId 均有效且都不等于 sid 时视为已登录
     */
    public boolean isLogin() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22066, new Class[0], boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (userInfo != null) {
            int sid = NetConfig.getIntConfig("sid", 0);
            // Example: with sid 5, a profile whose loginAccountId is 5 counts as logged out even
            // with a valid userId, while loginAccountId 7 and userId 9 count as logged in.
            if (userInfo.loginAccountId == null || userInfo.loginAccountId == 0 || userInfo.loginAccountId == sid) {
                return false;
            }
            if (userInfo.userId == 0 || userInfo.userId == sid) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * Static, so all registrations live in one list rather than per instance; weak references let
     * a registered listener be garbage-collected without removal, after which its entry is
     * skipped.
     */
    private static List<WeakReference<OnUserInfoChangeListener>> userInfoChangeListener = new ArrayList<WeakReference<OnUserInfoChangeListener>>();

    public void setOnUserInfoChangeListener(OnUserInfoChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 22067, new Class[]{OnUserInfoChangeListener.class}, void.class).isSupported) {
            return;
        }
        synchronized (userInfoChangeListener) {
            boolean isContain = false;
            // Duplicates are detected by identity among live entries, so registering the same
            // listener twice keeps one entry.
            for (WeakReference<OnUserInfoChangeListener> l : userInfoChangeListener) {
                if (l.get() != null) {
                    if (l.get() == listener) {
                        isContain = true;
                        break;
                    }
                }
            }
            if (!isContain) {
                userInfoChangeListener.add(new WeakReference<OnUserInfoChangeListener>(listener));
            }
        }
    }

    public void notifyUserInfoChangeListener(UserInfo userInfo) {
        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 22068, new Class[]{UserInfo.class}, void.class).isSupported) {
            return;
        }
        synchronized (userInfoChangeListener) {
            // Listeners run synchronously on the caller's thread, in registration order, while the
            // list lock is held.
            for (WeakReference<OnUserInfoChangeListener> l : userInfoChangeListener) {
                OnUserInfoChangeListener listener = l.get();
                if (listener != null) {
                    listener.change(userInfo);
                }
            }
        }
    }

    public void removeUserInfoChangeListener(OnUserInfoChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 22069, new Class[]{OnUserInfoChangeListener.class}, void.class).isSupported) {
            return;
        }
        synchronized (userInfoChangeListener) {
            for (WeakReference<OnUserInfoChangeListener> l : userInfoChangeListener) {
                if (l.get() != null) {
                    if (l.get() == listener) {
                        // Breaking right after the removal stops the for-each loop before its
                        // iterator would step over the changed list.
                        userInfoChangeListener.remove(l);
                        break;
                    }
                }
            }
        }
    }

    public static abstract interface OnUserInfoChangeListener {
        public abstract void change(UserInfo userInfo);
    }

    public void setUserInfo(UserInfo usInfo) {
        if (PatchProxy.proxy(new Object[]{usInfo}, this, changeQuickRedirect, false, 22070, new Class[]{UserInfo.class}, void.class).isSupported) {
            return;
        }

        // A null profile is only logged: the stored profile is kept and no listener is notified.
        if (usInfo == null) {
            Log.e("UserInfoManager", ">>>>setUserInfo usInfo is NULL");
        } else {
            // The stored object is created once and then updated in place, so a UserInfo returned
            // earlier by getUserInfo sees these values too.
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
            // Badges are copied into new objects; every other field is assigned directly from the
            // argument.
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
            userInfo.memberId = usInfo.memberId;
            userInfo.backgroundUrl = usInfo.backgroundUrl;
            // Listeners receive the stored profile, not the argument passed in.
            notifyUserInfoChangeListener(userInfo);
        }

    }
}
