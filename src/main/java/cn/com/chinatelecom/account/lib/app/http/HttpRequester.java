/*
 * Sends GET and POST requests over HttpURLConnection and returns each outcome as an HttpResponse2
 * instead of throwing. When a Network is given on Lollipop or later, the request goes through it.
 * Every connection gets a guid header. POST calls also send the stored GRAYNUMBER cookies while
 * they still match the url's domain and are unexpired. On a 200 response, extractCookies pulls the
 * gw_auth value and the "p" protocol header into the result, and stores GRAYNUMBER cookies and the
 * proxy type in LocalFlagStore, where getValidCookies and getProxyType read them back.
 */
package cn.com.chinatelecom.account.lib.app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.codec.TextCodec;
import cn.com.chinatelecom.account.lib.app.storage.LocalFlagStore;
import cn.com.chinatelecom.account.lib.app.utils.DeviceFingerprintUtil;
import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.app.utils.FileUtils2;
import cn.com.chinatelecom.account.lib.app.utils.LogUtil;
import cn.com.chinatelecom.account.lib.app.utils.SdkFlags;
import cn.com.chinatelecom.account.lib.base.model.StringPair;
import cn.com.chinatelecom.account.lib.base.manager.NetworkRouteHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Http请求
 *
 */
public class HttpRequester {

    private static String TAG = HttpRequester.class.getSimpleName();
    /**
     * Connect and read timeout in milliseconds (5 s), applied to every connection, redirect hops
     * included.
     */
    private static int timeout = 5*1000;

    /**
     * Performs a GET and follows at most one 302 by hand, opening a second connection to the
     * Location url on the same network. Exceptions are caught and recorded in errorMessage, with
     * authToken and protocol reset to empty. Callers therefore check statusCode and errorMessage
     * rather than catching.
     */
    public static HttpResponse2 doGet(final Context context, String url, Network network) {
        HttpResponse2 responseData = new HttpResponse2();
        BufferedReader in = null;
        InputStreamReader reader = null;
        InputStream inputstream = null;
        HttpURLConnection httpCon = null;
        try {
            URL u = new URL(url);
            // Network.openConnection exists only from API 21; older devices, or a null network,
            // use the default route.
            if (null != network && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                httpCon = (HttpURLConnection) network.openConnection(u);
            } else {
                httpCon = (HttpURLConnection) u.openConnection();
            }
            httpCon.setRequestProperty("accept", "*/*");
            httpCon.setRequestProperty("bgv", "v3.5.0");
            httpCon.setRequestProperty("connection", "Keep-Alive");
            httpCon.setRequestMethod("GET");
            httpCon.setDoOutput(false);
            httpCon.setDoInput(true);
            httpCon.setConnectTimeout(timeout);
            httpCon.setReadTimeout(timeout);
            httpCon.setUseCaches(false);
            httpCon.addRequestProperty("Accept-Charset", "UTF-8");
            addGuidHeader(httpCon, context);
            httpCon.connect();
            // Read here only to decide on the redirect; the final connection's code overwrites it
            // below.
            responseData.statusCode = httpCon.getResponseCode();

            // HttpURLConnection follows same-protocol redirects on its own by default, so a 302
            // reaching here is typically one it did not follow, such as a switch between http and
            // https.
            if (responseData.statusCode == 302) {
                String location = httpCon.getHeaderField("Location");
                // A missing Location header makes new URL throw, which lands in the catch with
                // statusCode left at 302.
                URL redirectUrl = new URL(location);
                httpCon.disconnect();
				if (null != network && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					httpCon = (HttpURLConnection) network.openConnection(redirectUrl);
				} else {
					 httpCon = (HttpURLConnection) redirectUrl.openConnection();
				}
				// The redirect connection starts with no properties of its own, so headers and
				// timeouts are set again.
				httpCon.setRequestProperty("accept", "*/*");
	            httpCon.setRequestProperty("connection", "Keep-Alive");
	            httpCon.setRequestMethod("GET");
	            httpCon.setDoOutput(false);
	            httpCon.setDoInput(true);
	            httpCon.setConnectTimeout(timeout);
	            httpCon.setReadTimeout(timeout);
	            httpCon.setUseCaches(false);
	            httpCon.addRequestProperty( "Accept-Charset", "UTF-8");
	            addGuidHeader(httpCon, context);
	            httpCon.connect();
            }

            responseData.statusCode = httpCon.getResponseCode();

            if (responseData.statusCode == HttpURLConnection.HTTP_OK) {
                inputstream = httpCon.getInputStream();
                reader = new InputStreamReader(inputstream);
                in = new BufferedReader(reader);
                // The body starts as an empty string only on 200. Lines are joined without their
                // line breaks, so a body "a\nb" becomes "ab".
                responseData.body = "";
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    responseData.body += inputLine;
                }

                // Passing true means the "p" protocol header and the gw_auth value are read as
                // well as the GRAYNUMBER cookies.
                StringPair stringPair = extractCookies(context, httpCon, true);
                if(stringPair != null){
                	responseData.authToken = stringPair.key;
                	responseData.protocol = stringPair.value;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            responseData.errorMessage = LogUtil.getErrorMessage(ex);
            responseData.authToken = "";
            responseData.protocol = "";
            LogUtil.log(TAG, "doGet Exception : "+responseData.errorMessage);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (inputstream != null) {
                    inputstream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return responseData;
    }

    /**
     * Starts the redirect count at 0 and hasCookie at false. As a result, stored cookies are sent,
     * and only GRAYNUMBER cookies are stored back, without reading gw_auth or "p".
     */
    public static HttpResponse2 doPost(final Context context, String url, Map<String, String> headers, String postData, Network network) {
    	return doPostInternal(context, url, headers, postData, network, false, 0);
    }

    /**
     * Sends one request and recurses on 302 while redirectCount is below 10, so at most 11
     * requests in all. Each hop after the first gets null headers and a null body, so it calls
     * connect() directly. hasCookie and network carry through unchanged.
     */
    public static HttpResponse2 doPostInternal(final Context context, String url, Map<String, String> headers, String postData, Network network, boolean hasCookie, int redirectCount) {
        HttpResponse2 responseData = new HttpResponse2();
        BufferedReader in = null;
        DataOutputStream out = null;
        HttpURLConnection httpCon = null;
        try {
            // Read once per hop; together with the API level it decides both route binding and
            // redirect handling.
            boolean hasWifi = DeviceFingerprintUtil.isWifiConnected(context);

            // This runs only on redirect hops, before Lollipop, and off Wi-Fi. The Network
            // parameter cannot be used there, so a route to the redirect host over the
            // high-priority mobile network is requested instead.
            if (redirectCount > 0 && !hasWifi && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bindHostRoute(context, url);
            }
            URL u = new URL(url);
            if(null != network && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                httpCon = (HttpURLConnection) network.openConnection(u);
            } else {
                httpCon = (HttpURLConnection) u.openConnection();
            }
            httpCon.setRequestProperty("accept", "*/*");
            addHeaders(httpCon, headers);
            httpCon.setRequestMethod("POST");
            httpCon.setDoOutput(true);
            httpCon.setDoInput(true);
            httpCon.setConnectTimeout(timeout);
            httpCon.setReadTimeout(timeout);
            httpCon.setUseCaches(false);
            httpCon.addRequestProperty("Accept-Charset", "UTF-8");

            // Uses the same condition as route binding. Automatic redirects are turned off so each
            // 302 comes back here, and the next hop binds its own route before connecting.
            if(!hasWifi && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                httpCon.setInstanceFollowRedirects(false);
            }
            addGuidHeader(httpCon, context);

            // When hasCookie is false, any stored cookie string still valid for this url is sent
            // as the Cookie header; an empty result sends none.
            if(!hasCookie){
            	String cookie = getValidCookies(context, url);
	            if(!TextUtils.isEmpty(cookie) && cookie.length()>0){
	                httpCon.setRequestProperty("Cookie", cookie);
	            }
            }

            // Writing to getOutputStream opens the connection implicitly, so connect() is only
            // needed when there is no body.
            if (!TextUtils.isEmpty(postData)) {
                out = new DataOutputStream(new BufferedOutputStream(httpCon.getOutputStream()));
                out.write(postData.getBytes("UTF-8"));
                out.flush();
                out.close();
                // Cleared so the finally block does not close the stream a second time.
                out = null;
            }else{
                httpCon.connect();
            }

            responseData.statusCode = httpCon.getResponseCode();
            if (responseData.statusCode == HttpURLConnection.HTTP_OK) {
                // Cookies are read from the headers before the body stream is consumed.
                StringPair stringPair = extractCookies(context, httpCon, hasCookie);
                responseData.body = FileUtils2.readString(httpCon.getInputStream());
                if(stringPair != null){
                	responseData.authToken = stringPair.key;
                	responseData.protocol = stringPair.value;
                }
            } else if(responseData.statusCode == HttpURLConnection.HTTP_MOVED_TEMP && redirectCount<10){
                String redirectUrl = httpCon.getHeaderField("Location");
                httpCon.disconnect();
                // The nested call's response replaces this one, so the caller sees the final hop's
                // result.
                responseData = doPostInternal(context, redirectUrl, null, null, network, hasCookie, redirectCount+1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseData.errorMessage = LogUtil.getErrorMessage(e);
            responseData.authToken = "";
            responseData.protocol = "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return responseData;
    }

    /**
     * Reads the protocol header "p" (when requested) and the gw_auth / GRAYNUMBER cookies from the response.
     */
    private static StringPair extractCookies(Context context, HttpURLConnection httpCon, boolean hasCookie){
    	StringPair stringPair = new StringPair();
    	Map<String,List<String>> headers = httpCon.getHeaderFields();
        if(hasCookie){
			try {
				List<String> protocols = headers.get("p");
				if (protocols!=null&&!protocols.isEmpty()){
					String protrocol = protocols.get(0);
					// Only "http" or "https" is accepted. https stores 1 and http stores 0 for
					// getProxyType.
					if("http".equals(protrocol) || "https".equals(protrocol)){
						stringPair.value = protrocol;
						saveProxyType(context, protrocol.equalsIgnoreCase("https") ? 1: 0);
					}
				}
			}catch (Exception e){
				if (SdkFlags.debug) {
					e.printStackTrace();
				}
			}
        }

        try {
            List<String> cookies = headers.get("Set-Cookie");
            if (cookies != null && !cookies.isEmpty()) {
                Iterator<String> iterator = cookies.iterator();

                // Matching GRAYNUMBER cookies are joined as they are, with no separator, and
                // stored under "cookies", replacing any earlier value. If none match, the stored
                // value is left untouched.
                StringBuffer stringBuffer = new StringBuffer();
                while (iterator.hasNext()) {
                    String cookie = iterator.next();
                    if (hasCookie && !TextUtils.isEmpty(cookie) && cookie.contains("gw_auth")) {
                    	// When several gw_auth cookies arrive, the last one wins.
                    	stringPair.key = extractCookieValue(cookie, "gw_auth");
                    }
                    if (!TextUtils.isEmpty(cookie) && cookie.contains("GRAYNUMBER")) {
                    	stringBuffer.append(cookie);
                    }
                }
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                	LocalFlagStore.putString(context, "cookies", stringBuffer.toString());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Always a new object, even after caught exceptions; fields not set keep StringPair's
        // defaults.
        return stringPair;
    }

	private static void saveProxyType(Context context, int type) {
		try{
			LocalFlagStore.putInt(context, "key_g_p_a", type);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Maps the stored flag back to a scheme: 1 gives "https", anything else, including the default
	 * 0, gives "http". The result is "" only if reading the store throws.
	 */
	public static String getProxyType(Context context) {
		String proxyType = "";
		try{
			int def = 0;
			int temp = LocalFlagStore.getInt(context, "key_g_p_a", def);
			proxyType = temp==1? "https" : "http";

		}catch (Exception e){
			e.printStackTrace();
		}
		return proxyType;
	}

    /**
     * Skipped when either argument is null. A failure reading the GUID is printed, and the request
     * goes on without the header.
     */
    private static void addGuidHeader(HttpURLConnection httpURLConnection, Context context) {
        if(null != httpURLConnection && context != null){
            try {
                String guid = DeviceInfoUtil.getUserGUID(context);
                httpURLConnection.setRequestProperty("guid", guid);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * setRequestProperty replaces existing values, so a caller's "accept" entry overrides the
     * default set just before this call.
     */
    private static void addHeaders(HttpURLConnection httpCon, Map<String, String> headers) {
        if(null != headers && !headers.isEmpty()){
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpCon.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Splits the cookie on ";" and returns the text after the first "=" of the first part that
     * contains key. For example, "gw_auth=abc; path=/" with key "gw_auth" gives "abc". A value
     * that itself contains "=" is cut at it, and a matching part with no "=" throws, giving "".
     */
    private static String extractCookieValue(String cookieName, String key){
        String value = "";
        try{
            String cookie[] = cookieName.split(";");
            for(int i = 0; i< cookie.length; i++){
                if (cookie[i].contains(key)) {
                    return cookie[i].split("=")[1];
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return value;
    }


    /**
     * Returns the stored cookies only while they match the url's domain and are not expired; otherwise "".
     */
    private static String getValidCookies(Context context, String url) {
        String cookies = "";
        try{
        	cookies = LocalFlagStore.getString(context, "cookies", "");
        	
	        if(!TextUtils.isEmpty(cookies) && !TextUtils.isEmpty(url)){
	        	// Walks the stored attributes in order. A non-matching domain clears the result
	        	// and stops. The first expires with a future date returns the whole stored string.
	        	// A past date deletes it from the store but keeps scanning. With no early return
	        	// the result is "", so a cookie with no future expires is never sent.
	        	String subStr[] = cookies.split(";");
		        for(int i=0; i<subStr.length; i++){
		        	String temp = subStr[i];
		        	if(temp.length() > 0){
		            	String subTemp[] = temp.split("=");
		            	// contains rather than equals lets names keep the leading space left by
		            	// splitting on ";". A domain part with no "=" throws on subTemp[1], and
		            	// the catch returns "".
		            	if(subTemp[0].contains("domain") && !matchesCookieDomain(url, subTemp[1])){
		            		cookies = "";
		            		break;
		            	}
		            	if(subTemp[0].contains("expires")){
		                	// A date that parseDate cannot read (null) neither returns nor
		                	// removes; the scan simply continues.
		                	Date cookieDate = TextCodec.parseDate(subTemp[1]);
		                	if(cookieDate!=null && cookieDate.after(new Date())){
		                		return cookies;
		                	}else if(cookieDate!=null && cookieDate.before(new Date())){
		                		LocalFlagStore.remove(context, "cookies");
		                	}
		            	}
		        	}
		        }
	        }
        }catch (Exception e){
        	e.printStackTrace();
        }
        return "";
    }

    /**
     * Checks whether the url's host is the cookie domain or one of its subdomains.
     */
    private static boolean matchesCookieDomain(String url, String domain) {
        try {
            String host = new URL(url).getHost();
            String d = domain.trim();
            // The leading dot is dropped, so ".example.com" matches "example.com" and
            // "a.example.com" but not "badexample.com". A subdomain must end with "." plus the
            // domain.
            if (d.startsWith(".")) {
                d = d.substring(1);
            }
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(d)) {
                return false;
            }
            host = host.toLowerCase(Locale.US);
            d = d.toLowerCase(Locale.US);
            return host.equals(d) || host.endsWith("." + d);
        } catch (Exception e) {
            // A malformed url gives false, which getValidCookies treats as a domain mismatch.
            return false;
        }
    }

    /**
     * Requests a route to the url's host over the high-priority mobile network.
     */
    public static void bindHostRoute(Context context, String url){
        if (!TextUtils.isEmpty(url)) {
            try {
                ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
                // Proceeds only when the high-priority mobile connection is already connected. A
                // null NetworkInfo throws and is swallowed by the Throwable catch.
                if (networkInfo.getState().compareTo(NetworkInfo.State.CONNECTED)==0) {
                    String hostName = NetworkRouteHelper.getHost(url);
                    int addr = NetworkRouteHelper.hostToAddress(hostName);
                    // requestRouteToHost(int, int) takes an IPv4 address packed into an int and is
                    // reached by reflection. Any failure is caught and only printed.
                    Method requestRouteToHost = Class.forName("android.net.ConnectivityManager").getMethod("requestRouteToHost", int.class, int.class);
                    boolean success = (boolean)requestRouteToHost.invoke(connectivity, ConnectivityManager.TYPE_MOBILE_HIPRI, addr);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
