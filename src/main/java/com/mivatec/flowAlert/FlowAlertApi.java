/*
 * Talks to the server for smart product recommendations and popup logging. getRecommendProduct
 * builds a GET request from the account credentials, the cached flow totals, optional base-station
 * and location data, and the last-shown time stored in FSetSpref. It then sends the request with a
 * 10 second timeout, parses the reply, and stores both the raw JSON and a re-serialized copy with
 * an expiry time. uploadPopDlg sends a separate logPopup request on a background thread and
 * ignores the reply. The class is used through a lazily created singleton.
 */
package com.mivatec.flowAlert;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.datacollector.model.BaseStationInfo;
import com.mivatec.datacollector.model.LocationInfo;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestParameters;
import com.ry.zt.product.api.QueryProductParaseHelper;

import java.net.URLEncoder;

public class FlowAlertApi extends BaseApi {

    /**
     * Single shared instance, created on first call to getInstance and kept for the life of the
     * process.
     */
    private static FlowAlertApi instance;
    /**
     * 在漫游地
     */
    public static final String ISROAM_Y = "Y";
    /**
     * 不在漫游地
     */
    public static final String ISROAM_N = "N";

    private FlowAlertApi (){
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot each create
     * an instance.
     */
    public static synchronized FlowAlertApi getInstance () {
        if (instance == null) {
            instance = new FlowAlertApi();
        }
        return instance;
    }

    /**
     * Returns null when account is null or the server reply is empty. Otherwise it returns the
     * parsed data, or null if parsing throws before the data is read. Null or empty optional
     * arguments are left out of the query rather than sent blank.
     */
    public SmartRecommendProduct getRecommendProduct (AccountInfo account, String triggerType, String isroam_n, String nativeFlow, String nativeTime, BaseStationInfo baseStationInfo, LocationInfo locationInfo) {
        if (account == null) { return null; }
        HttpRequestParameters paras = new HttpRequestParameters();

        QueryProductParaseHelper helper = new QueryProductParaseHelper();
        paras.addParameters("accessToken", account.getAccessToken());
        paras.addParameters("casId", account.getCasId());

        // Read once and reused at the end, so the stored flow total matches the one sent in this
        // request.
        CurrAcuResponse flowInfo = QueryModuleMgr.getCacheFlowInfo();
        if (flowInfo != null) {
            paras.addParameters("flowTotal", String.valueOf(flowInfo.getTotalAll()));
            paras.addParameters("flowLeft", String.valueOf(flowInfo.getLeftAll()));
        }

        if (!TextUtils.isEmpty(nativeFlow)) {
            paras.addParameters("nativeFlow", nativeFlow);
        }

        if (!TextUtils.isEmpty(nativeTime)) {
            paras.addParameters("nativeTime", nativeTime);
        }

        if (baseStationInfo != null) {
            if (!TextUtils.isEmpty(baseStationInfo.cid)) {
                paras.addParameters("cityId", baseStationInfo.cid);
            }
        }

        if (locationInfo != null) {
            if (!TextUtils.isEmpty(locationInfo.addrStr)) {
                // The address is URL-encoded as UTF-8. If encoding fails, only the address is
                // dropped and the request still goes out.
                try {
                    paras.addParameters("address", URLEncoder.encode(locationInfo.addrStr, "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(locationInfo.longitude)) {
                paras.addParameters("longitude", locationInfo.longitude);
            }
            if (!TextUtils.isEmpty(locationInfo.latitude)) {
                paras.addParameters("latitude", locationInfo.latitude);
            }
        }

        if (!TextUtils.isEmpty(isroam_n)) {
            paras.addParameters("isRoam", isroam_n);
        }

        if (!TextUtils.isEmpty(triggerType)) {
            paras.addParameters("triggerType", triggerType);
        }

        long lastShowTime = FSetSpref.getInstance().getSaveLong(FlowAlertConstant.SP_KEY_RECOMMEND_LAST_SHOW_TIME);
        // Sent only when the stored value is greater than zero.
        if (lastShowTime > 0) {
            paras.addParameters("lastShowTime", String.valueOf(lastShowTime));
        }

        // Called after every other parameter has been added.
        addMd5TkkParma(paras);

        String url = KKServerUrl
                + "v6/private/" + BaseApi.getDeviceId() + "/product/getSmartRecProduct";
        HttpGetRequest request = new HttpGetRequest(paras, url);
        String s= request.getRequestUrl();
        Log.i("aaa",s);
        String str = "";
        try {
            // The request URL and body are joined into one GET URL with a 10,000 ms timeout. Any
            // exception leaves str empty, so the method returns null below.
            str = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl()
                    + request
                    .getRequestBody(), 10 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        SmartRecommendProduct bestProdList = null;
        try {
            SmartRecommendProductResponse recommendResponse = helper.parseSmartRecommendProduct(str);
            bestProdList = recommendResponse.getData();
            // When there is no product, the data is returned without saving anything, so earlier
            // stored JSON and flow totals stay as they were.
            if (bestProdList == null || bestProdList.getProduct() == null) { return bestProdList; }
            if (flowInfo != null) {
                FSetSpref.getInstance().setSaveDouble(
                        FlowAlertConstant.SP_KEY_RECOMMEND_CURRENT_FLOW_TOTALS,
                        flowInfo.getTotalAll());
            }
            FSetSpref.getInstance()
                    .setSaveString(FlowAlertConstant.SP_KEY_RECOMMEND_JSON_DATA, str);
            // An expiry of 0 becomes now plus 3*60*60*1000 = 10,800,000 ms (three hours). For
            // example, now = 1,000,000 gives 10,801,000. A non-zero expiry is kept as it is.
            recommendResponse.getData().setExpirTime(recommendResponse.getData().getExpirTime()==0?System.currentTimeMillis() + 3*60*60*1000:recommendResponse.getData().getExpirTime());
            // Unlike the raw reply saved just above, this copy is re-serialized after the expiry
            // default is applied.
            FSetSpref.getInstance().setSaveString(FlowAlertConstant.SP_KEY_RECOMMEND_JSON_DATA_TMP, new Gson().toJson(recommendResponse));
            return recommendResponse.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bestProdList;
    }

    /**
     * Returns at once. The network call runs on a background thread, and its response is
     * discarded.
     */
    public static void uploadPopDlg(final String casId, final String accessToken,
                               final String productId, final String triggerType, final String recNo) {
        NetworkUtilities.runBackground(new Runnable() {

            @Override
            public void run() {
                // Same URL pattern as the recommendation request but with the logPopup path. The
                // parameters are added unconditionally, even when a value is null.
                String url = KKServerUrl
                        + "v6/private/" + BaseApi.getDeviceId() + "/product/logPopup";
                HttpRequestParameters paras = new HttpRequestParameters();
                paras.addParameters("accessToken", accessToken);
                paras.addParameters("casId", casId);
                paras.addParameters("productId", productId);
                paras.addParameters("triggerType", triggerType);
                paras.addParameters("recNo", recNo);
                addMd5TkkParma(paras);
                HttpGetRequest request = new HttpGetRequest(paras, url);
                String requestUrl = request.getRequestUrl();
                LogUtil.i("ZZZ", "uploadPopDlg request=" + requestUrl);
                // Uses a 15,000 ms timeout, longer than the 10,000 ms used for the recommendation
                // request.
                NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl()
                        + request.getRequestBody(), 15 * 1000);
            }
        });
    }
}
