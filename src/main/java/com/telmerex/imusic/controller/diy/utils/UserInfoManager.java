/*
 * Keeps one shared copy of the current user's profile and answers login, VIP and member questions
 * by combining that copy with values read from NetConfig. The profile is loaded lazily by
 * getUserInfo, either through reflection when running inside one specific package or from a JSON
 * string in shared preferences. It can also be replaced by setUserInfo, which copies the fields in
 * place and then tells registered listeners. Listeners sit in a static list of weak references,
 * and every access to that list synchronizes on the list itself. Until getUserInfo or setUserInfo
 * has filled the cached profile, the status queries return their logged-out results.
 */
package com.telmerex.imusic.controller.diy.utils;

import android.content.Context;
import android.util.Log;

import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.Badge;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.NetInfoSharePrefer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager {
    private static UserInfoManager instance;
    private UserInfo userInfo;
    /**
     * Weak references let a listener be garbage collected without first being removed. Cleared
     * entries stay in the list and are skipped.
     */
    private static List<WeakReference<OnUserInfoChangeListener>> userInfoChangeListener = new ArrayList<WeakReference<OnUserInfoChangeListener>>(); //登录状态改变监听器集合

    /**
     * 音乐VIP 状态
     * <p/>
     * exp : {{itingVip:1}}  判断当前用户是 听音乐vip
     * exp : {{iting4G:1}}   判断当前用户是 听音乐4g vip
     * exp : {{subscribeInSideSwitch:1}}   判断订购开关是否打开  1：是  0：否
     */
    public static final int VIP_NOT = -1; //非VIP
    public static final int VIP_LIGHT =1; //亮标
    public static final int VIP_DARK = 2; //暗标


    /**
     * 新权益的会员状态
     * <p/>
     * 不用关心开关
     */
    public static final int MEMBER_GENERAL = 0; //普通用户
    public static final int MEMBER_SENIOR=1 ;//高级会员
    public static final int MEMBER_DIAMOND=2;//钻石会员


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public static boolean userChanged = false; //用户发生变化

    /**
     * Builds new Badge objects and copies five fields into each, so later edits to the source
     * badges do not reach the cached profile. A null list gives an empty list, never null.
     */
    private List<Badge> copyBadges(List<Badge> badges){
        List<Badge> copyBages =new ArrayList<Badge>();
         if (badges!=null) {
             for (Badge badge:badges){
                 Badge copyBadge = new Badge();
                 copyBadge.id=badge.id;
                 copyBadge.name=badge.name;
                 copyBadge.pic=badge.pic;
                 copyBadge.isLight=badge.isLight;
                 copyBadge.desc=badge.desc;
                 copyBages.add(copyBadge);
             }
         }
        return copyBages;
    }

    /**
     * Loads the class by name, creates it through its no-argument constructor and invokes its
     * no-argument getUserInfo. A missing class or method, or a return value that is not a
     * UserInfo, comes out as an exception.
     */
    private UserInfo getIshangUserInfo() throws Exception {
        Class<?> clz = Class.forName("com.fenberen.ishang.util.UserInfoUtil");
        Object userInfoUtil = clz.newInstance();
        Method getInfo = clz.getMethod("getUserInfo");
        UserInfo ui = (UserInfo)getInfo.invoke(userInfoUtil);
        return ui;
    }

    /**
     * A loaded profile is cached in the field and reused on later calls. A null result leaves the
     * field null, so the next call tries the load again.
     */
    public UserInfo getUserInfo(Context context) {
        UserInfo userInfo;
        //iShang应用的userInfo提供接口访问，需要反射获取
        if("com.fenberen.ishang".equals(context.getPackageName())){
            if (this.userInfo == null) {
                try {
                    this.userInfo = getIshangUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            userInfo=this.userInfo;
        }else{
            if (this.userInfo == null) {
                this.userInfo = getOldUserInfo(context);
            }
            userInfo =this.userInfo;
        }

        return userInfo;
    }

    /**
     * Reads the stored "userinfo" string. When it is absent, sid is reset to 0 and null is
     * returned.
     */
    public UserInfo getOldUserInfo(Context ctx){
        UserInfo userInfo =null;
        String strUserInfo = NetInfoSharePrefer.getString(ctx.getApplicationContext(), "userinfo", null);
        if (strUserInfo != null) {
            try {
                userInfo= new UserInfo();
                userInfo.fromJSON(new JSONObject(strUserInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            NetConfig.setConfig("sid", 0, true);// 清除sid
        }
        return userInfo;
    }

    //判断传入账号ID是否当前用户
    public boolean isEqualToCurrentUser(long userId, long loginAccountId) {
        if (userInfo == null) return false;

        // Checks run in order, and the first nonzero cached id decides the result. The cached
        // loginAccountId is compared with the userId argument, and the cached userId with the
        // loginAccountId argument. For example, cached loginAccountId 0 and userId 5 with
        // arguments (9, 5) returns true.
        if (userInfo.loginAccountId != 0) return userInfo.loginAccountId == userId;
        if (userInfo.userId != 0) return userInfo.userId == loginAccountId;
        int sid = NetConfig.getIntConfig("sid", 0);
        if (sid != 0) return sid == loginAccountId;
        return false;
    }


    /**
     * When the subscribe switch is not 1, the result is VIP_NOT whatever the VIP flags say. With
     * the switch at 1, itingVip 0 and iting4G 1 give VIP_LIGHT, and both at 0 give VIP_DARK.
     */
    public int getVipType() {
        if (userInfo==null){
            return VIP_NOT;//未登录
        }else {

            int itingvip =   NetConfig.getIntConfig("itingVip",0);
            int iting4g =   NetConfig.getIntConfig("iting4G",0);


            // 根据订购开关，确定是否没有VIP/亮标VIP/暗标VIP
            //   订购vip和4g都没开通，会显示暗标VIP
            //   有一个开通了，会显示亮标VIP
            if (NetConfig.getIntConfig("subscribeInSideSwitch",0)==1){
                if (itingvip==1||iting4g==1){
                    return  VIP_LIGHT;//亮标
                }else {
                    return  VIP_DARK; //暗标
                }
            }else {
                return VIP_NOT;
            }


        }
    }


    /**
     * 返回会员类型。不用关心开关
     */
    public int getMemberType(){

        if (userInfo==null){
            return MEMBER_GENERAL;//未登录
        }else {
            // The stored flag is returned as is, with no range check, so values other than 0 to 2
            // pass straight through.
            return NetConfig.getIntConfig("memberFlag",0) ;//分上面几种2，1，0几种
        }
    }

    /**
     * 是否登录，当前用户信息是否有效
     */
    public boolean isLogin() {
        boolean isLogin = false;
        if (userInfo != null) {
            int sid = NetConfig.getIntConfig("sid", 0);
            // Both ids must be nonzero and each must differ from the stored sid. For example, sid
            // 0 with ids 10 and 20 counts as logged in, but if userId equals sid the user does
            // not.
            if (userInfo.loginAccountId != 0 && userInfo.loginAccountId != sid && userInfo.userId != 0 && userInfo.userId != sid) {
                isLogin = true;
            }
        }
        return isLogin;
    }

    /**
     * Listeners are matched by identity, so registering the same object twice keeps only one
     * entry.
     */
    public void setOnUserInfoChangeListener(OnUserInfoChangeListener listener) {
        synchronized (userInfoChangeListener) {
            boolean isset = false;
            Iterator<WeakReference<OnUserInfoChangeListener>> it = userInfoChangeListener.iterator();
            while (it.hasNext()) {// 判断是否已经被监听
                WeakReference<OnUserInfoChangeListener> weakRef = it.next();
                if (weakRef.get() != null && weakRef.get() == listener) {
                    isset = true;
                    break;
                }
            }
            if (!isset) {
                userInfoChangeListener.add(new WeakReference<OnUserInfoChangeListener>(listener));
            }
        }
    }

    /**
     * Listeners run on the calling thread while the list lock is held. A listener must not add or
     * remove listeners from inside change, because the list is being iterated.
     */
    public void notifyUserInfoChangeListener(UserInfo userInfo) {
        synchronized (userInfoChangeListener) {
            Iterator<WeakReference<OnUserInfoChangeListener>> it = userInfoChangeListener.iterator();
            while (it.hasNext()) {
                WeakReference<OnUserInfoChangeListener> weakRef = it.next();
                OnUserInfoChangeListener listener = weakRef.get();
                if (listener != null) {
                    listener.change(userInfo);
                }
            }
        }
    }

    public void removeUserInfoChangeListener(OnUserInfoChangeListener listener) {
        synchronized (userInfoChangeListener) {
            Iterator<WeakReference<OnUserInfoChangeListener>> it = userInfoChangeListener.iterator();
            while (it.hasNext()) {
                WeakReference<OnUserInfoChangeListener> weakRef = it.next();
                if (weakRef.get() != null && weakRef.get() == listener) {
                    // The loop breaks right after removing, so the iterator is never advanced past
                    // a change to the list.
                    userInfoChangeListener.remove(weakRef);
                    break;
                }
            }
        }
    }

    public interface OnUserInfoChangeListener {
        void change(UserInfo userInfo);
    }

    /**
     * A null argument is only logged. Otherwise the cached object is updated in place, so
     * references handed out earlier by getUserInfo see the new values. Fields not copied here keep
     * their old values.
     */
    public void setUserInfo(UserInfo usInfo){
        if (usInfo==null){
            Log.e("UserInfoManager",">>>>setUserInfo usInfo is NULL");
        }else{
            if (userInfo==null){
                userInfo =new UserInfo();
            }
            userInfo.type=usInfo.type ;
            userInfo.nickName=usInfo.nickName;
            userInfo.mobile=usInfo.mobile; //用户手机号码
            userInfo.userId=usInfo.userId;
            userInfo.userAccount=usInfo.userAccount;
            userInfo.gender=usInfo.gender;
            userInfo.age= usInfo.age;
            userInfo.level=usInfo.level;
            userInfo.core=usInfo.core;
            userInfo.member=usInfo.member;
            userInfo.loginAccountId=usInfo.loginAccountId;
            userInfo.birthday=usInfo.birthday;
            userInfo.badges=copyBadges(usInfo.badges);
            userInfo.email=usInfo.email;
            userInfo.emailVerify=usInfo.emailVerify;
            userInfo.mobileVerify=usInfo.mobileVerify;
            userInfo.headImage=usInfo.headImage; //用户头像
            userInfo.bigHeadImage=usInfo.bigHeadImage; //用户大头像
            userInfo.registerTime=usInfo.registerTime;       //注册时间

            userInfo.completePercent=usInfo.completePercent; //完善信息的百分比
            userInfo.coinCount=usInfo.coinCount;
            userInfo.signinDays=usInfo.signinDays;
            userInfo.isSignin=usInfo.isSignin;
            userInfo.mobileSource =usInfo.mobileSource;

            userInfo.province=usInfo.province;
            userInfo.city=usInfo.city;

            // Listeners receive the cached object, not the argument.
            notifyUserInfoChangeListener(userInfo);
        }

    }
}
