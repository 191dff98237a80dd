/*
 * Server answer for a login, holding tokens and their lifetimes, login mode, open id, risk ratings
 * and extra login data, with a static copy into AuthResultModel.
 */
package cn.com.chinatelecom.account.lib.base.model;

import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.base.entities.BaseResModel;

public class AuthData extends BaseResModel {
    public String loginMode;
    public String accessToken;
    public Long atExpiresIn;
    public String refreshToken;
    public Long rfExpiresIn;
    public long timeStamp;
    public String status;
    public String openId;
    public String extraData;
    public String extraInfo;
    public String userRiskRating;
    public String ipRiskRating;
    public String reportUrl;
    public String confirmCode;
    public String desenPhone;

    /**
     * Copies result, msg, both tokens and their expiries, status, openId, loginMode, timeStamp and
     * both risk ratings. extraData, extraInfo, reportUrl, confirmCode and desenPhone are not
     * carried over. A null authData returns a new, unfilled model rather than null.
     */
    public static AuthResultModel toAuthResultModel(AuthData authData) {
        AuthResultModel authResultModel = new AuthResultModel();

        if (authData != null && authResultModel != null) {
            authResultModel.result = authData.result;
            authResultModel.msg = authData.msg;
            authResultModel.accessToken = authData.accessToken;
            authResultModel.atExpiresIn = authData.atExpiresIn;
            authResultModel.refreshToken = authData.refreshToken;
            authResultModel.rfExpiresIn = authData.rfExpiresIn;
            authResultModel.status = authData.status;
            authResultModel.openId = authData.openId;
            authResultModel.loginMode = authData.loginMode;
            authResultModel.timeStamp = authData.timeStamp;
            authResultModel.userRiskRating = authData.userRiskRating;
            authResultModel.ipRiskRating = authData.ipRiskRating;
        }

        return authResultModel;
    }
}
