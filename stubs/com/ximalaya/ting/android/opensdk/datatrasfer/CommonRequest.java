package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.BaseResponse;
import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.DiscoveryRecommendAlbumsList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Ximalaya SDK's request entry. Every call is a signed GET to Config.baseUrl
 * (the local stub server in runs and tests); its JSON answer goes to the caller's IDataCallBack.
 */
public class CommonRequest {
    private static final CommonRequest INSTANCE = new CommonRequest();
    private Context context;
    private String appsecret = "";
    private int defaultPagesize = 20;
    private Config httpConfig;

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void init(Context context, String appsecret) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appsecret = appsecret;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public void setDefaultPagesize(int size) {
        defaultPagesize = size;
    }

    public int getDefaultPagesize() {
        return defaultPagesize;
    }

    public Config getHttpConfig() {
        return httpConfig;
    }

    public void setHttpConfig(Config config) {
        httpConfig = config;
        BaseCall.setConfig(config);
    }

    /** The parameters every call carries: app key (the package), device and token. */
    public Map<String, String> assembleCommonParams() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("app_key", context == null ? "" : context.getPackageName());
        p.put("client_os_type", "2");
        p.put("device_id", android.os.Build.SERIAL == null ? "unknown" : android.os.Build.SERIAL);
        String token = AccessTokenManager.getInstanse().getAccessToken();
        if (token != null) {
            p.put("access_token", token);
        }
        return p;
    }

    /** The call's own parameters with the common ones added. */
    public static Map<String, String> CommonParams(Map<String, String> specificParams) {
        Map<String, String> p = INSTANCE.assembleCommonParams();
        if (specificParams != null) {
            p.putAll(specificParams);
        }
        return p;
    }

    /** Reads {"error_no":..,"error_desc":..} from a failed answer; null when it holds none. */
    public DataErrorCategory parseResponseHandler(BaseResponse response) {
        try {
            JSONObject o = new JSONObject(response.getResponseBodyToString());
            DataErrorCategory e = new DataErrorCategory();
            e.setErrorNo(o.optInt("error_no", response.getStatusCode()));
            e.setErrorDesc(o.optString("error_desc", null));
            return e;
        } catch (Exception ex) {
            return null;
        }
    }

    static Request.Builder buildGet(String path, Map<String, String> params) throws Exception {
        Map<String, String> p = CommonParams(params);
        if (!p.containsKey("count")) {
            p.put("count", String.valueOf(INSTANCE.defaultPagesize));
        }
        return com.ximalaya.ting.android.opensdk.httputil.BaseBuilder.urlGet(path, p, INSTANCE.appsecret);
    }

    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callback) {
        get("/categories/list", params, CategoryList.class, callback);
    }

    public static void getTags(Map<String, String> params, IDataCallBack<TagList> callback) {
        get("/v2/tags/list", params, TagList.class, callback);
    }

    public static void getAlbums(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        get("/v2/albums/list", params, AlbumList.class, callback);
    }

    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        get("/albums/get_batch", params, AlbumList.class, callback);
    }

    public static void getDiscoveryRecommendAlbums(Map<String, String> params, IDataCallBack<DiscoveryRecommendAlbumsList> callback) {
        get("/discovery/recommend_albums", params, DiscoveryRecommendAlbumsList.class, callback);
    }

    public static void getSearchedAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callback) {
        get("/search/albums", params, SearchAlbumList.class, callback);
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        get("/albums/browse", params, TrackList.class, callback);
    }

    public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callback) {
        get("/search/tracks", params, SearchTrackList.class, callback);
    }

    public static void getProvinces(Map<String, String> params, IDataCallBack<ProvinceList> callback) {
        get("/live/provinces", params, ProvinceList.class, callback);
    }

    public static void getRadios(Map<String, String> params, IDataCallBack<RadioList> callback) {
        get("/live/radios", params, RadioList.class, callback);
    }

    public static void getSearchedRadios(Map<String, String> params, IDataCallBack<RadioList> callback) {
        get("/search/radios", params, RadioList.class, callback);
    }

    public static void getSchedules(Map<String, String> params, IDataCallBack<ScheduleList> callback) {
        get("/live/schedules", params, ScheduleList.class, callback);
    }

    /** Sends the call through OtpBaseCall (token renewal on error 300) and parses the answer into type. */
    private static <T> void get(final String path, final Map<String, String> params, final Class<T> type, final IDataCallBack<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            request = buildGet(path, params).build();
        } catch (Exception e) {
            callback.onError(601, "exception occurs when caculate signature");
            return;
        }
        OtpBaseCall.doAsync(request, new IHttpCallBack() {
            @Override
            public void onResponse(Response response) {
                try {
                    final T data = new Gson().fromJson(response.body().string(), type);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                } catch (Exception e) {
                    onFailure(603, "parse data error");
                }
            }

            @Override
            public void onFailure(final int errCode, final String msg) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(errCode, msg);
                    }
                });
            }
        }, CommonParams(params), INSTANCE.appsecret, Config.baseUrl + path);
    }
}
