/*
 * Holds the token result handed back to the client: access and refresh tokens with their expiry
 * values, the open platform user id, risk ratings, login mode, and a result code with its message.
 * Every field is public and the class is Serializable, so callers fill and read it directly.
 * Unlike BaseResModel it sets no failure default, so result starts at 0.
 */
package cn.com.chinatelecom.account.lib.base.entities;

import java.io.Serializable;

public class AuthResultModel implements Serializable {

    /*****返回给客户端的Model*****/

    /**
     * 令牌
     **/
    public String accessToken;

    /**
     * 令牌状态
     **/
    public String status;

    /**
     * 令牌失效时间
     **/
    public Long atExpiresIn;

    /**
     * 刷新令牌
     **/
    public String refreshToken;

    /**
     * 刷新令牌失效时间
     **/
    public Long rfExpiresIn;

    /**
     * 申请时间
     **/
    public long timeStamp;

    /**
     * 开放平台的用户标识
     **/
    public String openId;

    /**
     * IP风险等级
     **/
    public String ipRiskRating;

    /**
     * 用户风险等级
     **/
    public String userRiskRating;

    /**
     * 登录方式
     **/
    public String loginMode;

    //返回信息0 为正常
    public int result;
    //返回详细信息
    public String msg;

    @Override
    public String toString() {
        // String and Long fields that are null print as the text null, and result is quoted even
        // though it is an int; for example, result 0 with no message begins as {result='0',
        // msg=null,...
        return "{" +
                "result='" + result + "'" +
                ", msg=" + msg +
                "," +
                "accessToken='" + accessToken + "'" +
                ", atExpiresIn=" + atExpiresIn +
                "', " +
                "refreshToken='" + refreshToken + "'" +
                ", rfExpiresIn=" + rfExpiresIn +
                "', " +
                "timeStamp=" + timeStamp +
                "', " +
                "openId='" + openId + "'" +
                ", status='" + status + "'" +
                ", userRiskRating='" + userRiskRating + "'" +
                ", ipRiskRating='" + ipRiskRating + "'" +
                ", loginMode='" + loginMode + "'" +
                '}';
    }
}
