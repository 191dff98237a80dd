/*
 * Pairs the "upload_user_info" command with a request of profile, account and third-party login
 * fields, all nullable object types, and a response carrying UserInfo, isNewUser and lotteryDraw.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.UserInfo;

public class CmdUploadUserInfo {
    public static final String cmdId = "upload_user_info";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String accessToken;
        public Integer age;
        public String birthday;
        public String cityId;
        public String email;
        public String gender;
        public String headImage;
        public String level;
        public Long loginAccountId;
        public String mobile;
        public String nickName;
        public String provinceId;
        public String thridPartType;
        public String ticket;
        public String unionid;
        public String userAccount;
        public String userId;
        public Integer userType;
    }

    public static class Response extends ResponseHeader {
        /**
         * isNewUser is a primitive int and reads 0 when never set, while lotteryDraw and userInfo
         * stay null.
         */
        public int isNewUser;
        public Integer lotteryDraw;
        public UserInfo userInfo;
    }
}
