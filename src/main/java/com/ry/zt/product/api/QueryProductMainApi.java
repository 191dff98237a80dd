/*
 * Fetches flow-product lists, single products, product classes and order checks from the server,
 * and hands every result to subscribers by posting a bean on the default EventBus rather than
 * returning it. Most methods first ask the inherited timed cache (IsCacheDataAvailable,
 * GetCacheData, SetCacheData) whether stored JSON for their key pair is still valid, may post that
 * cached bean, and then either stop or send a signed GET. Responses are parsed by the shared
 * parseHelper, stored back only on the success code "0000", and on failure replaced by the last
 * cached JSON or by an error-flagged bean. insteadPayOrder may first fetch and cache an RSA public
 * key, then encrypts the mobile number before requestInsteadOrder sends it.
 */
package com.ry.zt.product.api;

import android.util.Log;

import com.google.gson.Gson;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.GetPublicKeyResponse;
import com.mivatec.common.base.bean.ShareBean;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.RSAUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.flowAlert.FlowAlertController;
import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestCompletedListener;
import com.garvinex.framework.network.HttpRequestHelper;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.product.bean.DebrisProductModel;
import com.ry.zt.product.bean.PhoneProductModel;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.ProductSimspleCheckOrderBean;
import com.ry.zt.product.bean.RecommendProductModel;
import com.ry.zt.product.bean.RegisterProductModel;
import com.ry.zt.product.bean.ZTProductClassesListJson;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Uses members inherited from BaseApi rather than declared here: KKServerUrl, getDeviceId, the two
 * signing helpers, the timed cache, uploadErrorLog, requestPublickey and mContext. Subscribers
 * tell results apart by posted bean type, so each method must keep posting the same type on its
 * success and failure paths.
 */
public class QueryProductMainApi extends BaseApi {
    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot build
     * two instances that each hold their own parseHelper.
     */
    public static synchronized QueryProductMainApi getInstance() {
        if (instance == null) {
            instance = new QueryProductMainApi();
        }
        return instance;
    }

    /**
     * Shared by every request and callback, including those on background threads; the code treats
     * a null return from any parse method as a failed or missing parse.
     */
    private QueryProductParaseHelper parseHelper = new QueryProductParaseHelper();

    /**
     * Flow: a valid cache whose bean has code "0000" and a non-empty data list is posted with the
     * cache flag set. A non-zero timeout then ends the call. Otherwise the public endpoint is
     * requested, and its result or a cached fallback is posted as a RegisterProductModel, never
     * null.
     */
    public void getRegisterFlowProduct(float timeout) {
        RegisterProductModel bean = null;
        // The timeout is the validity window handed to the cache check, and the TIME and JSON keys
        // are always passed as a pair.
        if (IsCacheDataAvailable(timeout, "FLOW_PRODUCT_BY_REGISTER_DEFAULT_TIME", "FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON")) {
            String json = GetCacheData("FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON");
            bean = parseHelper.parseRegisterProductBean(json);
            if (bean != null && "0000".equals(bean.getCode()) && bean.getData() != null && bean.getData().size() > 0) {
                bean.setCache(true);
                EventBus.getDefault().post(bean);
            }
        }
        // With timeout 0 a cached post may already have happened, yet the request still goes out,
        // so subscribers can receive two RegisterProductModel events: first the cached one, then
        // the network one.
        if (timeout != 0 && bean != null && "0000".equals(bean.getCode()) && bean.getData() != null && bean.getData().size() != 0) {//缓存有效，不需要请求
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // The only URL here built on the "v6/public/" path, so it is signed with
        // addMd5TkkParma4Public and sends no casId or accessToken.
        String url = KKServerUrl + "v6/public/" + getDeviceId() + "/product/getRegisterFlowProduct";
        HttpRequestParameters parames = new HttpRequestParameters();
        addMd5TkkParma4Public(parames);
        final HttpGetRequest request = new HttpGetRequest(parames, url);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
        HttpRequestHelper httprequest = new HttpRequestHelper(request);
        httprequest.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

            @Override
            public void httprequestException(HttpResponseResultModel exception) {
                // Network failure falls back to the cached JSON, marking it as cache. If that also
                // fails to parse, orErrorDefault turns null into an error bean so an event is
                // always posted.
                if (exception != null) {
                    LogUtil.i("ZZZ", "RegisterFlowProduct,网络请求失败:" + exception.getException());
                }
                String json = GetCacheData("FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON");
                RegisterProductModel bean = parseHelper.parseRegisterProductBean(json);
                if (bean != null) {
                    bean.setCache(true);
                }
                EventBus.getDefault().post(orErrorDefault(bean));
            }

            @Override
            public void httprequestCompleted(HttpResponseResultModel result, boolean requestSuccess) {
                RegisterProductModel bean = null;
                if (result != null) {
                    LogUtil.i("ZZZ", "RegisterFlowProduct,响应内容:" + result.getResult());
                    String json = result.getResult();
                    bean = parseHelper.parseRegisterProductBean(json);
                    // Only a "0000" response is written to the cache; a parsed bean with any other
                    // code is still posted as is, but it leaves the stored JSON untouched.
                    if (bean != null && "0000".equals(bean.getCode())) {
                        SetCacheData("FLOW_PRODUCT_BY_REGISTER_DEFAULT_TIME", "FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON", json);
                    }
                }
                // The cache is read only when the response was absent or unparseable, not when it
                // parsed with a non-success code.
                if (bean == null) {
                    String json = GetCacheData("FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON");
                    bean = parseHelper.parseRegisterProductBean(json);
                    if (bean != null) {
                        bean.setCache(true);
                    }
                }
                EventBus.getDefault().post(orErrorDefault(bean));
            }
        });
        httprequest.startHttpRequest(false);
    }

    /**
     * Reads the JSON that getAllFlowProduct stores on success and returns its product list;
     * returns null when nothing cached parses.
     */
    public List<ProductModel> getAllFlowProductCache() {
        String json = GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
        AllProductModel response = parseHelper.parseAllProductModel(json);
        if (response != null) {
            return response.getList();
        }
        return null;
    }

    /**
     * Checks the cache and requests in the background, but posts no event; on a "0000" reply it
     * stores the JSON, which getAllFlowProductCache then reads. Callers wanting the list call that
     * method afterwards.
     */
    public void getAllFlowProduct(String casId, String accessToken, String productList, Long dataVersion, float timeout) {
        AllProductModel bean = null;
        if (IsCacheDataAvailable(timeout, "FLOW_PRODUCT_BY_ALL_TIME", "FLOW_PRODUCT_BY_ALL_JSON")) {
            String json = GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
            bean = parseHelper.parseAllProductModel(json);
        }
        // The cache check is repeated here, so the request is skipped only when timeout is
        // non-zero, the cached bean parsed with "0000", and the cache is still valid.
        if (timeout != 0 && bean != null && "0000".equals(bean.getCode()) && IsCacheDataAvailable(timeout, "FLOW_PRODUCT_BY_ALL_TIME", "FLOW_PRODUCT_BY_ALL_JSON")) {//缓存有效，不需要请求
            return;
        }

        final long currentTimeMillis = System.currentTimeMillis();
        String url = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getAllFlowProduct";
        HttpRequestParameters parames = new HttpRequestParameters();
        parames.addParameters("casId", casId);
        parames.addParameters("accessToken", accessToken);
        // The productList argument is sent under the "mobile" parameter, and null values become
        // the text "null" through string concatenation, as does a null dataVersion on the next
        // line.
        parames.addParameters("mobile", productList + "");//手机号
        parames.addParameters("dataVersion", dataVersion + "");//data版本

        addMd5TkkParma(parames);
        final HttpGetRequest request = new HttpGetRequest(parames, url);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // Runs the blocking fetch off the calling thread through
                // NetworkUtilities.runBackground, with a limit of 20 * 1000 passed to
                // getDatabyHttpWithTimeOut.
                String result = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 20 * 1000);
                AllProductModel bean = null;
                // A reply that FunctionUtil.isJson rejects is neither parsed nor logged, leaving
                // bean null so the cached fallback below is tried.
                if (FunctionUtil.isJson(result)) {
                    bean = parseHelper.parseAllProductModel(result);
                    long time = System.currentTimeMillis() - currentTimeMillis;
                    // For the timing log, both "0000" and "4003" count as success (type 1), while
                    // anything else, including a null bean, logs -1; only "0000" is cached.
                    int type = (bean != null && ("0000".equals(bean.getCode()) || "4003".equals(bean.getCode()))) ? 1 : -1;
                    uploadErrorLog("FLOW_APP_listFlowPackage", String.valueOf(type), time);
                    if (bean != null && "0000".equals(bean.getCode())) {
                        SetCacheData("FLOW_PRODUCT_BY_ALL_TIME", "FLOW_PRODUCT_BY_ALL_JSON", result);
                    }
                }
                // The fallback bean is parsed and flagged as cache but stays local to this
                // runnable.
                if (bean == null) {
                    String json = GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
                    bean = parseHelper.parseAllProductModel(json);
                    if (bean != null) {
                        bean.setCache(true);
                    }
                }

            }
        });
    }


    /**
     * 获取主动推荐产品列表
     *
     * @param timeout
     */
    public void getInitiativeRecommendProduct(String casId, String accessToken, final String productList, float timeout) {
        // Unlike the other cached methods, a valid cache with code "0000" and non-empty data is
        // posted and returns at once, whatever the timeout value, including 0.
        if (IsCacheDataAvailable(timeout, "FLOW_PRODUCT_BY_RECOMMEND_TIME", "FLOW_PRODUCT_BY_RECOMMEND_JSON")) {
            String json = GetCacheData("FLOW_PRODUCT_BY_RECOMMEND_JSON");
            RecommendProductModel bean = parseHelper.parseRecommendProductModel(json);
            if (bean != null && "0000".equals(bean.getCode()) && bean.getData() != null && bean.getData().size() > 0) {
                bean.setCache(true);
                EventBus.getDefault().post(bean);
                return;
            }
        }

        String url = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getInitiativeRecommendProduct";
        HttpRequestParameters parames = new HttpRequestParameters();
        parames.addParameters("casId", casId);
        parames.addParameters("accessToken", accessToken);
        // When FlowAlertController reports roaming, the extra triggerType=roam parameter is added;
        // otherwise the parameter is absent.
        if ((FlowAlertController.isPhoneRoamingNow())) {
            parames.addParameters("triggerType", "roam");
        }
        addMd5TkkParma(parames);
        final HttpGetRequest request = new HttpGetRequest(parames, url);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                long currentMillis = System.currentTimeMillis();
                String result = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 20 * 1000);
                RecommendProductModel bean = null;
                // An empty reply skips parsing and the timing log entirely. Any non-empty text is
                // parsed, and the "FLOW_APP_listFlowPackage" log tag is the same one
                // getAllFlowProduct uses.
                if (!FunctionUtil.isEmpty(result)) {
                    bean = parseHelper.parseRecommendProductModel(result);
                    long time = System.currentTimeMillis() - currentMillis;
                    int type = (bean != null && "0000".equals(bean.getCode())) ? 1 : -1;
                    uploadErrorLog("FLOW_APP_listFlowPackage", String.valueOf(type), time);
                    if (bean != null && "0000".equals(bean.getCode())) {
                        SetCacheData("FLOW_PRODUCT_BY_RECOMMEND_TIME", "FLOW_PRODUCT_BY_RECOMMEND_JSON", result);
                    }
                }
                // The fallback chain is: fresh reply, then cached JSON flagged as cache, then a
                // new error bean. So the posted RecommendProductModel is never null even before
                // orErrorDefault.
                if (bean == null) {
                    String json = GetCacheData("FLOW_PRODUCT_BY_RECOMMEND_JSON");
                    bean = parseHelper.parseRecommendProductModel(json);
                    if (bean != null) {
                        bean.setCache(true);
                    } else {
                        bean = new RecommendProductModel();
                        bean.setError(true);
                    }
                }
                EventBus.getDefault().post(orErrorDefault(bean));
            }
        });
    }

    /**
     * Always requests, with no cache read or write. The posted PhoneProductModel is the parsed
     * reply, or an error bean when parsing gives null.
     */
    public void getFlowProductByMobile(String casId, String accessToken, String fragmentMobile, float timeout) {
        String url = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getFlowProductByMobile";
        HttpRequestParameters parames = new HttpRequestParameters();
        // casId and accessToken are sent only as a pair and only when casId is non-empty, so an
        // anonymous caller can still query by fragmentMobile.
        if (!FunctionUtil.isEmpty(casId)) {
            parames.addParameters("casId", casId);
            parames.addParameters("accessToken", accessToken);
        }
        parames.addParameters("fragmentMobile", fragmentMobile);

        addMd5TkkParma(parames);
        final HttpGetRequest request = new HttpGetRequest(parames, url);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // This lookup uses a shorter limit, 10 * 1000, than the 20 * 1000 used by the
                // other background fetches.
                String result = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 10 * 1000);
                final PhoneProductModel bean = parseHelper.parsePhoneProductModel(result);
                EventBus.getDefault().post(orErrorDefault(bean));
            }
        });
    }


    /**
     * Same cache-then-request pattern as getRegisterFlowProduct, but cached per mobile and
     * product. A cached bean only needs code "0000" to be posted; it needs no data list.
     */
    public void getFlowProductSimpleCheckOrder(String dataVersion, final String mobile, String productId, float timeout) {
        ProductSimspleCheckOrderBean bean = null;
        // The cache keys are suffixed with mobile + "_" + productId. For mobile "A" and productId
        // "P1" the JSON key becomes "FLOW_PRODUCT_SIMPLE_CHECK_ORDER_JSONA_P1", so each pair
        // expires separately.
        final String orderKey = mobile + "_" + productId;
        if (IsCacheDataAvailable(timeout, "FLOW_PRODUCT_SIMPLE_CHECK_ORDER_TIME" + orderKey, "FLOW_PRODUCT_SIMPLE_CHECK_ORDER_JSON" + orderKey)) {
            String json = GetCacheData("FLOW_PRODUCT_SIMPLE_CHECK_ORDER_JSON" + orderKey);
            bean = parseHelper.parseSimpleChechOrderl(json);
            if (bean != null && "0000".equals(bean.getCode())) {
                bean.setCache(true);
                EventBus.getDefault().post(bean);
            }
        }
        // A non-zero timeout with a valid "0000" cache ends here; with timeout 0 the request
        // follows even after a cached post.
        if (timeout != 0 && bean != null && "0000".equals(bean.getCode()) && IsCacheDataAvailable(timeout, "FLOW_PRODUCT_SIMPLE_CHECK_ORDER_TIME" + orderKey, "FLOW_PRODUCT_SIMPLE_CHECK_ORDER_JSON" + orderKey)) {//缓存有效，不需要请求
            return;
        }

        String url = KKServerUrl + "v6/private/" + getDeviceId() + "/order/simpleCheckOrder";
        HttpRequestParameters parames = new HttpRequestParameters();
        parames.addParameters("dataVersion", dataVersion);
        parames.addParameters("mobile", mobile);
        parames.addParameters("productId", productId);

        addMd5TkkParma(parames);
        final HttpGetRequest request = new HttpGetRequest(parames, url);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
        HttpRequestHelper httprequest = new HttpRequestHelper(request);
        httprequest.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

            @Override
            public void httprequestCompleted(HttpResponseResultModel result, boolean requestSuccess) {
                ProductSimspleCheckOrderBean bean = null;
                if (result != null) {
                    LogUtil.i("ZZZ", "FlowProductByMobile,响应内容:" + result.getResult());
                    String json = result.getResult();
                    bean = parseHelper.parseSimpleChechOrderl(json);
                    if (bean != null && "0000".equals(bean.getCode())) {
                        SetCacheData("FLOW_PRODUCT_SIMPLE_CHECK_ORDER_TIME" + orderKey, "FLOW_PRODUCT_SIMPLE_CHECK_ORDER_JSON" + orderKey, json);
                    }
                }
                // On both failure paths the cached fallback is posted without setCache(true),
                // unlike the register and recommend fallbacks, so subscribers see the cache flag
                // unset here.
                if (bean == null) {
                    String json = GetCacheData("FLOW_PRODUCT_SIMPLE_CHECK_ORDER_JSON" + orderKey);
                    bean = parseHelper.parseSimpleChechOrderl(json);
                }
                EventBus.getDefault().post(orErrorDefault(bean));
            }

            @Override
            public void httprequestException(HttpResponseResultModel exception) {
                if (exception != null) {
                    LogUtil.i("ZZZ", "FlowProductByMobile,网络请求失败:" + exception.getException());
                }
                String json = GetCacheData("FLOW_PRODUCT_SIMPLE_CHECK_ORDER_JSON" + orderKey);
                ProductSimspleCheckOrderBean bean = parseHelper.parseSimpleChechOrderl(json);
                EventBus.getDefault().post(orErrorDefault(bean));
            }
        });
        httprequest.startHttpRequest(false);
    }


    /**
     * Posts ZTProductClassesListJson beans parsed directly with Gson rather than through
     * parseHelper, and reads the login from AccountCenterMgr instead of taking casId and
     * accessToken as arguments.
     */
    public void getProductClasses(float timeout) {
        // A one-element array holds the cached bean so the later early-return check can read
        // whatever the cache step stored.
        final ZTProductClassesListJson[] bean = {null};
        Gson gson = new Gson();
        // Posting the cached classes uses the fixed window 168, not the caller's timeout. A cache
        // inside 168 but outside the timeout is therefore posted and then refreshed by the request
        // below, which gives two events.
        if (IsCacheDataAvailable(168, "FLOW_PRODUCT_CLASSES_TIME", "FLOW_PRODUCT_CLASSES_JSON")) {
            String json = GetCacheData("FLOW_PRODUCT_CLASSES_JSON");
            try {
                // Gson.fromJson throws on malformed JSON; catching it leaves bean[0] null, so a
                // corrupt cache entry is skipped rather than ending the call.
                bean[0] = gson.fromJson(json, ZTProductClassesListJson.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bean[0] != null && "0000".equals(bean[0].getCode())) {
                bean[0].setCache(true);
                EventBus.getDefault().post(bean[0]);
            }
        }
        // The request is skipped only when timeout is non-zero and the cache is valid under that
        // timeout; timeout 0 always requests.
        if (timeout != 0 && bean[0] != null && "0000".equals(bean[0].getCode()) && IsCacheDataAvailable(timeout, "FLOW_PRODUCT_CLASSES_TIME", "FLOW_PRODUCT_CLASSES_JSON")) {//缓存有效，不需要请求
            return;
        }


        String url = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getFlowProductTagClass";
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        HttpRequestParameters parames = new HttpRequestParameters();
        parames.addParameters("casId", accountInfo.getCasId());
        parames.addParameters("accessToken", accountInfo.getAccessToken());
        addMd5TkkParma(parames);
        final HttpGetRequest request = new HttpGetRequest(parames, url);
        Log.i("aaa", request.getRequestUrl());
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
        final long startTime = System.currentTimeMillis();
        HttpRequestHelper httprequest = new HttpRequestHelper(request);
        httprequest.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

            @Override
            public void httprequestCompleted(HttpResponseResultModel result, boolean requestSuccess) {
                ZTProductClassesListJson localBean = null;
                if (result != null) {
                    LogUtil.i("ZZZ", "FlowProductByMobile,响应内容:" + result.getResult());
                    String json = result.getResult();
                    try {
                        localBean = gson.fromJson(json, ZTProductClassesListJson.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The elapsed time covers the whole round trip since startTime, and it is
                    // logged whenever a result object arrives, even when the JSON failed to parse.
                    long time = System.currentTimeMillis() - startTime;
                    int type = (localBean != null && "0000".equals(localBean.getCode())) ? 1 : -1;
                    uploadErrorLog("FLOW_APP_getFlowProductTagClass", String.valueOf(type), time);
                    if (localBean != null && "0000".equals(localBean.getCode())) {
                        SetCacheData("FLOW_PRODUCT_CLASSES_TIME", "FLOW_PRODUCT_CLASSES_JSON", json);
                    }
                }
                // The parsed bean is posted only when it is not null. No error default is substituted
                // on this path, so a failed parse posts nothing.
                if (localBean != null) {
                    EventBus.getDefault().post(localBean);
                }
            }

            @Override
            public void httprequestException(HttpResponseResultModel exception) {
                if (exception != null) {
                    LogUtil.i("ZZZ", "FlowProductByMobile,网络请求失败:" + exception.getException());
                }
                String json = GetCacheData("FLOW_PRODUCT_CLASSES_JSON");
                // The cached classes JSON is parsed here as the classes bean, so the
                // posted event type is ZTProductClassesListJson.
                ZTProductClassesListJson bean = null;
                try {
                    bean = gson.fromJson(json, ZTProductClassesListJson.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean != null) {
                    bean.setCache(true);
                    EventBus.getDefault().post(bean);
                }
                // The exception path always logs type -1, after posting any cached fallback.
                uploadErrorLog("FLOW_APP_getFlowProductTagClass", String.valueOf(-1), System.currentTimeMillis() - startTime);
            }
        });
        httprequest.startHttpRequest(false);
    }


    /**
     * 获取用户可用的所有流量包列表
     *
     * @param casId
     * @param accessToken
     * @param timeout
     * @param useDibris
     */
    public void getFlowProductListWithDebris(String casId, String accessToken, float timeout, int
            useDibris) {
        // The cache is consulted only for a positive timeout, and any cached bean that parses is
        // posted and ends the call, whatever its code.
        if (timeout > 0 && IsCacheDataAvailable(timeout, "FLOW_PRODUCT_BY_DEBRIS_TIME", "FLOW_PRODUCT_BY_DEBRIS_JSON")) {
            String json = GetCacheData("FLOW_PRODUCT_BY_DEBRIS_JSON");
            DebrisProductModel bean = parseHelper.parseDebrisProductModel(json);
            if (bean != null) {
                bean.setCache(true);
                EventBus.getDefault().post(bean);
                return;
            }
        }
        String url = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getFlowProductListWithDebris";
        HttpRequestParameters parames = new HttpRequestParameters();
        parames.addParameters("casId", casId);
        parames.addParameters("accessToken", accessToken);
        // The int flag is sent as text under the "getUseDibris" parameter.
        parames.addParameters("getUseDibris", useDibris + "");
        addMd5TkkParma(parames);
        final HttpGetRequest request = new HttpGetRequest(parames, url);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
        final long startTime = System.currentTimeMillis();//开始时间
        HttpRequestHelper httprequest = new HttpRequestHelper(request);
        httprequest.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

            @Override
            public void httprequestCompleted(HttpResponseResultModel result, boolean requestSuccess) {
                DebrisProductModel bean = null;
                if (result != null) {
                    LogUtil.i("ZZZ", "requestFlowProductList,响应内容:" + result.getResult());
                    String json = result.getResult();
                    bean = parseHelper.parseDebrisProductModel(json);
                    if (bean != null && "0000".equals(bean.getCode())) {
                        SetCacheData("FLOW_PRODUCT_BY_DEBRIS_TIME", "FLOW_PRODUCT_BY_DEBRIS_JSON", json);
                    }
                }
                if (bean == null) {
                    String json = GetCacheData("FLOW_PRODUCT_BY_DEBRIS_JSON");
                    bean = parseHelper.parseDebrisProductModel(json);
                }
                // The event is posted before the timing log. The log's success type is judged on
                // the posted bean, so a cached fallback with code "0000" also logs 1.
                EventBus.getDefault().post(orErrorDefault(bean));
                long time = System.currentTimeMillis() - startTime;
                int type = (bean != null && "0000".equals(bean.getCode())) ? 1 : -1;
                uploadErrorLog("FLOW_APP_getFlowProductListWithDebris", String.valueOf(type), time);
            }

            @Override
            public void httprequestException(HttpResponseResultModel exception) {
                // On exception the cached JSON, or an error bean when it is absent, is posted
                // first, and the failure is then logged with type -1.
                String json = GetCacheData("FLOW_PRODUCT_BY_DEBRIS_JSON");
                DebrisProductModel bean = parseHelper.parseDebrisProductModel(json);
                EventBus.getDefault().post(orErrorDefault(bean));
                LogUtil.i("ZZZ", "FlowProductList,网络请求失败:" + exception.getException());
                long time = System.currentTimeMillis() - startTime;
                uploadErrorLog("FLOW_APP_getFlowProductListWithDebris", String.valueOf(-1), time);
            }
        });
        httprequest.startHttpRequest(false);
    }


    /**
     * Cached per productId with a fixed window of 1; a cached hit posts the ProductModel and skips
     * the request. Misses always end in exactly one ProductModel event, which is error-flagged on
     * failure.
     */
    public void getFlowProductByProductId(final String casId, final String accessToken, final String productId) {
        if (IsCacheDataAvailable(1, "FLOW_PRODUCT_BY_PRODUCTID_TIME" + productId, "FLOW_PRODUCT_BY_PRODUCTID_JSON" + productId)) {
            String json = GetCacheData("FLOW_PRODUCT_BY_PRODUCTID_JSON" + productId);
            ProductModel bean = parseHelper.parseProductSingleModleBean(json);
            if (bean != null) {
                EventBus.getDefault().post(bean);
                return;
            }
        }
        String url = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getFlowProductByProductId";
        HttpRequestParameters parames = new HttpRequestParameters();
        parames.addParameters("accessToken", accessToken);
        parames.addParameters("casId", casId);
        parames.addParameters("productId", productId + "");

        addMd5TkkParma(parames);
        final HttpGetRequest request = new HttpGetRequest(parames, url);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
        HttpRequestHelper httprequest = new HttpRequestHelper(request);
        httprequest.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

            @Override
            public void httprequestException(HttpResponseResultModel exception) {
                // No cache fallback on exception: an empty ProductModel with the error flag set is
                // posted.
                ProductModel bean = new ProductModel();
                bean.setError(true);
                EventBus.getDefault().post(bean);
                LogUtil.i("ZZZ", "getFlowProductByProductId,网络请求失败:" + exception.getException());
            }

            @Override
            public void httprequestCompleted(HttpResponseResultModel result, boolean requestSuccess) {
                LogUtil.i("ZZZ", "getFlowProductByProductId,响应内容:" + result.getResult());
                String json = "";
                ProductModel bean = null;
                if (result != null) {
                    json = result.getResult();
                    bean = parseHelper.parseProductSingleModleBean(json);
                }
                // Null from parsing, or a missing result, yields an error ProductModel. Any bean
                // that parses is cached and posted without checking its code.
                if (bean == null) {
                    bean = new ProductModel();
                    bean.setError(true);
                    EventBus.getDefault().post(bean);
                } else {
                    SetCacheData("FLOW_PRODUCT_BY_PRODUCTID_TIME" + productId, "FLOW_PRODUCT_BY_PRODUCTID_JSON" + productId, json);
                    EventBus.getDefault().post(bean);
                }
            }
        });
        httprequest.startHttpRequest(false);
    }


    /**
     * Places a pay-for-someone-else order. For orderType 0 the product mobile is sent as given;
     * for any other type it must first be RSA-encrypted with the server public key, taken from the
     * cache or fetched through requestPublickey.
     */
    public void insteadPayOrder(final AccountInfo accountInfo, final String productId, final int sourceType, final int buyCount, final int orderType, String productMobile, String orderMobile) {
        if (orderType == 0) {
            requestInsteadOrder(accountInfo, productId, sourceType, buyCount, orderType, productMobile, orderMobile);
        } else if (IsCacheDataAvailable(72, "public_key_save_time", "public_key_json")) {//订单加密公钥
            String json = GetCacheData("public_key_json");
            GetPublicKeyResponse response = BaseDataParaser.parseGetPublicKeyResponse(json);
            String localPublicKey = response.getPublicKey();
            try {
                String encryptMobile = RSAUtil.encryptByCertificate(productMobile, localPublicKey);
                // When encryption returns empty or throws, no order request is sent and no event
                // is posted; only the stack trace is printed.
                if (!FunctionUtil.isEmpty(encryptMobile)) {
                    requestInsteadOrder(accountInfo, productId, sourceType, buyCount, orderType, encryptMobile, orderMobile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Fetches the key asynchronously; the order request runs only inside the completion
            // callback once a non-empty key is available.
            requestPublickey(new HttpRequestCompletedListener() {

                @Override
                public void httprequestException(HttpResponseResultModel exception) {
                    LogUtil.i("ZZZ", "makePayOrder,网络请求失败:" + exception.getException());
                }

                @Override
                public void httprequestCompleted(HttpResponseResultModel result, boolean requestSuccess) {
                    String localPublicKey = "";
                    GetPublicKeyResponse response = null;
                    String json = "";
                    if (result != null && !FunctionUtil.isEmpty(result.getResult())) {
                        json = result.getResult();
                        if (!FunctionUtil.isEmpty(json)) {
                            response = BaseDataParaser.parseGetPublicKeyResponse(result.getResult());
                            // A key reply is cached only with code "0000", yet its public key is
                            // still used below whenever the response parsed.
                            if (response != null && "0000".equals(response.getCode())) {
                                SetCacheData("public_key_save_time", "public_key_json", json);
                            }
                        } else {
                            json = GetCacheData("public_key_json");
                            response = BaseDataParaser.parseGetPublicKeyResponse(result.getResult());
                        }
                        if (response != null) {
                            localPublicKey = response.getPublicKey();
                        }
                        // A missing key is reported as an error ShareBean, the same type
                        // requestInsteadOrder posts, so subscribers handle both failures alike.
                        if (FunctionUtil.isEmpty(localPublicKey)) {
                            ShareBean bean = new ShareBean();
                            bean.setError(true);
                            EventBus.getDefault().post(bean);
                        } else {
                            try {
                                String encryptMobile = RSAUtil.encryptByCertificate(productMobile, localPublicKey);
                                requestInsteadOrder(accountInfo, productId, sourceType, buyCount, orderType, encryptMobile, orderMobile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A missing or empty key reply only shows a toast through the inherited
                        // mContext; no event is posted.
                        UIUtil.showShortToast(mContext, "网络请求失败");
                    }
                }
            });
        }
    }

    /**
     * Sends the order, or replays a stored reply. Results are ShareBean events cached per
     * productId, and the timing log and toast are only reached when no bean is posted.
     */
    private void requestInsteadOrder(AccountInfo accountInfo, final String productId, final int sourceType, final int buyCount, final int orderType, String productMobile, String orderMobile) {

        // Without an account, both credentials are sent as the text "0".
        String casId = "0";
        String accessToken = "0";
        if (accountInfo != null) {
            accessToken = accountInfo.getAccessToken();
            casId = accountInfo.getCasId();
        }
        // A reply cached for the same productId within the window 24 is posted instead of placing
        // a new order, and if it fails to parse nothing is posted or sent.
        if (IsCacheDataAvailable(24, "FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_TIME" + productId, "FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_JSON" + productId)) {
            String json = GetCacheData("FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_JSON" + productId);
            ShareBean bean = parseHelper.parseShareBean(json);
            if (bean != null) {
                EventBus.getDefault().post(bean);
            }
        } else {
            String url = KKServerUrl + "v6/private/" + getDeviceId() + "/order/insteadOrder";
            HttpRequestParameters parames = new HttpRequestParameters();
            parames.addParameters("accessToken", accessToken);
            parames.addParameters("casId", casId);
            parames.addParameters("productId", productId);
            parames.addParameters("buyCount", buyCount + "");
            parames.addParameters("sourceType", sourceType + "");
            // The same sourceType value goes out under both "sourceType" and "newSourceType".
            parames.addParameters("newSourceType", sourceType + "");
            parames.addParameters("orderType", orderType + "");

            // The mobile, plain or encrypted depending on orderType, is added only when non-empty.
            if (!FunctionUtil.isEmpty(productMobile)) {
                parames.addParameters("mobile", productMobile);
            }
            addMd5TkkParma(parames);
            final HttpGetRequest request = new HttpGetRequest(parames, url);
            LogUtil.i("ZZZ", "makePayOrder request=" + request.getRequestUrl() + request.getRequestBody());
            HttpRequestHelper httprequest = new HttpRequestHelper(request);
            final long startTime = System.currentTimeMillis();
            httprequest.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

                @Override
                public void httprequestException(HttpResponseResultModel exception) {
                    LogUtil.i("ZZZ", "makePayOrder,网络请求失败:" + exception.getException());
                    ShareBean bean = new ShareBean();
                    bean.setError(true);
                    EventBus.getDefault().post(bean);
                    long time = System.currentTimeMillis() - startTime;
                    uploadErrorLog("FLOW_APP_insteadPayOrder", String.valueOf(-1), time);
                }

                @Override
                public void httprequestCompleted(HttpResponseResultModel result, boolean requestSuccess) {
                    LogUtil.i("ZZZ", "makePayOrder,响应内容:" + result.getResult());
                    ShareBean bean = null;
                    if (result != null) {
                        String json = result.getResult();
                        bean = parseHelper.parseShareBean(json);
                        // Any bean that parses is cached, posted and ends the callback, whatever
                        // its code.
                        if (bean != null) {
                            SetCacheData("FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_TIME" + productId, "FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_JSON" + productId, json);
                            EventBus.getDefault().post(bean);
                            return;
                        }
                    }

                    // Code reaches here only when bean is null, so type always evaluates to -1 and
                    // the failure is logged before the toast.
                    long time = System.currentTimeMillis() - startTime;
                    int type = (bean != null && "0000".equals(bean.getCode())) ? 1 : -1;
                    uploadErrorLog("FLOW_APP_insteadPayOrder", String.valueOf(type), time);
                    UIUtil.showShortToast(mContext, "找人支付加载失败.");
                }
            });
            httprequest.startHttpRequest(false);
        }
    }

    /**
     * Holds the one instance created by getInstance.
     */
    private static QueryProductMainApi instance;

    /**
     * Each orErrorDefault overload returns its argument, or a new error-flagged bean of the same
     * type when given null. Callers can then post unconditionally, and subscribers to that type
     * always receive an event.
     */
    private DebrisProductModel orErrorDefault(DebrisProductModel local) {
        if (local == null) {
            local = new DebrisProductModel();
            local.setError(true);
        }
        return local;
    }

    private RegisterProductModel orErrorDefault(RegisterProductModel local) {
        if (local == null) {
            local = new RegisterProductModel();
            local.setError(true);
        }
        return local;
    }

    private RecommendProductModel orErrorDefault(RecommendProductModel local) {
        if (local == null) {
            local = new RecommendProductModel();
            local.setError(true);
        }
        return local;
    }

    private PhoneProductModel orErrorDefault(PhoneProductModel local) {
        if (local == null) {
            local = new PhoneProductModel();
            local.setError(true);
        }
        return local;
    }

    private ProductSimspleCheckOrderBean orErrorDefault(ProductSimspleCheckOrderBean local) {
        if (local == null) {
            local = new ProductSimspleCheckOrderBean();
            local.setError(true);
        }
        return local;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private QueryProductMainApi() {
    }
}
