/*
 * Keeps a per-user history of locally made DIY ringtones in one private SharedPreferences file,
 * where each member ID is a key whose value is a JSON array of objects holding diyName, diyUrl and
 * date. addDiyProduct and deleteDiyProduct both read the whole list through getLocalProductList,
 * change it in memory and write it back through saveDiyProductList, so the stored array stays in
 * newest-first order. The converters map one DiyProduct to and from one JSON object, and the
 * config helpers fall back to the application context when none is given. mergeDiyProductList
 * combines this local list with a server list by comparing date strings, which works because
 * getCurrentTime writes fixed-width zero-padded timestamps whose text order matches time order.
 */
package com.telmerex.imusic.controller.diy.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telmerex.net.imusic.element.DiyProduct;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.UserInfoManager;
import com.welnodor.KKMusicFmApplication;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DIY铃声制作历史列表处理类
 * 
 */
public class DiyRingEditHistoryUtil {
	
	public static ChangeQuickRedirect changeQuickRedirect;
	/** SharedPreferences名字 */
	private static final String SPF_NAME = "diy_ring_edit_history";
	
	/**
	 * 获取字符串配置项
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	private static String getStringConfig(Context context, String key, 
			String defValue) {
    	// When a redirect object is registered in changeQuickRedirect, the call is handed to it
    	// and the body below is skipped; every method here opens with the same guard.
    	if (PatchProxy.isSupport(new Object[]{context,key,defValue}, 
    			null, changeQuickRedirect, true, 8779, new Class[]{
    			Context.class, String.class, String.class}, 
    			String.class)) {
    		return (String) PatchProxy.accessDispatch(new Object[]
    				{context,key,defValue}, null, changeQuickRedirect, true, 
    				8779, new Class[]{Context.class, String.class, String.class}, 
    				String.class);
    	}
    	// A null context is replaced by the application instance, and only if that is also missing
    	// is the default returned.
    	if (context == null) {
    		context = KKMusicFmApplication.getInstance();
    	}
    	if (context == null) {
    		return defValue;
    	}
    	SharedPreferences sp = context.getSharedPreferences(SPF_NAME, 
    			Context.MODE_PRIVATE);
    	return sp.getString(key, defValue);
    }
    
    /**
     * 设置配置项。可以设置基本类型值到sharedPreferences中。
     * @param context
     * @param key
     * @param value 可以是Integer，String，Boolean、Float、Long类型
     */
    @SuppressLint("CommitPrefEdits")
	private static void setConfig(Context context, String key, Object value) {
    	if (PatchProxy.isSupport(new Object[]{context,key,value}, 
    			null, changeQuickRedirect, true, 8780, new Class[]{
    			Context.class, String.class, Object.class}, 
    			void.class)) {
    		PatchProxy.accessDispatchVoid(new Object[]{context,key,value}, 
    				null, changeQuickRedirect, true, 8780, new Class[]{
    			Context.class, String.class, Object.class}, 
    			void.class);
    		return;
    	}
    	if (context == null) {
    		context = KKMusicFmApplication.getInstance();
    	}
    	// An empty key would mean no user to file the value under, so nothing is written.
    	if (context == null || TextUtils.isEmpty(key)) {
    		return;
    	}
        SharedPreferences sp = context.getSharedPreferences(SPF_NAME, 
        		Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only these five boxed types are stored; any other type leaves the editor empty, and the
        // commit below then writes nothing new.
        if (value instanceof Integer) {
        	editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
        	editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
        	editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
        	editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
        	editor.putLong(key, (Long) value);
        }
        
        try {
        	// commit writes synchronously and its result is ignored; any exception is only logged,
        	// so the caller never learns of a failed write.
        	editor.commit();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * JSON字符串转换为{@link DiyProduct}
     * @param json
     * @return
     */
    private static DiyProduct convertToDiyProduct(String json) {
    	if (PatchProxy.isSupport(new Object[]{json}, null, changeQuickRedirect, 
    			true, 8781, new Class[]{String.class}, DiyProduct.class)) {
    		return (DiyProduct) PatchProxy.accessDispatch(new Object[]{json}, 
    				null, changeQuickRedirect, true, 8781, new Class[]{
    				String.class}, DiyProduct.class);
    	}
    	// Empty input and unparseable JSON both give null, which callers treat as an entry to
    	// skip.
    	if (TextUtils.isEmpty(json)) {
    		return null;
    	}
    	try {
			JSONObject jobj = new JSONObject(json);
			DiyProduct product = new DiyProduct();
			// Every product rebuilt from storage is marked local, and missing fields become empty
			// strings rather than null.
			product.isLocalProduct = true;
			product.diyName = jobj.optString("diyName", "");
			product.diyUrl = jobj.optString("diyUrl", "");
			product.date = jobj.optString("date", "");
			return product;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * {@link DiyProduct}转换为JSON对象
     * @param product
     * @return
     */
    private static JSONObject convertToJSONObject(DiyProduct product) {
    	if (PatchProxy.isSupport(new Object[]{product}, null, changeQuickRedirect, 
    			true, 8782, new Class[]{DiyProduct.class}, JSONObject.class)) {
    		return (JSONObject) PatchProxy.accessDispatch(new Object[]{product}, 
    				null, changeQuickRedirect, true, 8782, 
    				new Class[]{DiyProduct.class}, JSONObject.class);
    	}
    	// A null product gives null, so saveDiyProductList drops null list entries instead of
    	// storing them.
    	if (product == null) {
    		return null;
    	}
    	JSONObject jobj = new JSONObject();
    	try {
    		// JSONObject.put with a null value removes the key, so a null field is simply absent
    		// and reads back as an empty string.
    		jobj.put("diyName", product.diyName);
    		jobj.put("diyUrl", product.diyUrl);
    		jobj.put("date", product.date);
    		return jobj;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }
    
    /**
     * 保存{@link DiyProduct}列表到SharedPreferences中
     * @param context
     * @param products
     */
    public static void saveDiyProductList(Context context, List<DiyProduct> products) {
    	if (PatchProxy.isSupport(new Object[]{context,products}, null, 
    			changeQuickRedirect, true, 8783, new Class[]{
    			Context.class, List.class}, void.class)) {
    		PatchProxy.accessDispatchVoid(new Object[]{context,products}, null, 
    				changeQuickRedirect, true, 8783, new Class[]{
    				Context.class, List.class}, void.class);
    		return;
    	}
    	// A null list saves nothing, whereas an empty list overwrites the stored history with
    	// "[]".
    	if (products == null) {
    		return;
    	}
    	JSONArray jarr = new JSONArray();
    	int size = products.size();
    	for (int i = 0; i < size; i++) {
    		JSONObject jobj = convertToJSONObject(products.get(i));
    		if (jobj != null) {
    			jarr.put(jobj);
    		}
    	}
    	UserInfo uInfo = UserInfoManager.getInstance().getUserInfo(context);
    	// The list is stored under the current member ID; with no logged-in user or an empty ID
    	// nothing is saved.
    	if (uInfo != null && !TextUtils.isEmpty(uInfo.memberId)) {
    		setConfig(context, uInfo.memberId, jarr.toString());
    	}
    }
    
    /**
     * 读取存储在SharedPreferences的{@link DiyProduct}列表
     * @return
     */
    public static List<DiyProduct> getLocalProductList(Context context) {
    	if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 
    			true, 8784, new Class[]{Context.class}, List.class)) {
    		return (List<DiyProduct>) PatchProxy.accessDispatch(new Object[]
    				{context}, null, changeQuickRedirect, true, 8784, 
    				new Class[]{Context.class}, List.class);
    	}
    	// The result is never null: every early exit and any parse failure returns the list built
    	// so far, which may be empty.
    	List<DiyProduct> products = new ArrayList<DiyProduct>();
    	if (context == null) {
    		return products;
    	}
    	UserInfo uInfo = UserInfoManager.getInstance().getUserInfo(context);
    	if (uInfo == null || TextUtils.isEmpty(uInfo.memberId)) {
    		return products;
    	}
    	String cfgValue = getStringConfig(context, uInfo.memberId, "");
    	
    	if (TextUtils.isEmpty(cfgValue)) {
    		return products;
    	}
    	try {
			JSONArray jsonArray = new JSONArray(cfgValue);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jobj = jsonArray.getJSONObject(i);
				// Each element is turned back into text and parsed again by convertToDiyProduct,
				// so both paths share one set of field rules.
				DiyProduct product = convertToDiyProduct(jobj.toString());
				if (product != null) {
					// User fields are not stored in the JSON; they are copied from the current
					// user info on every read, along with the fixed diyType and state values.
					product.memberId = uInfo.memberId;
					product.userName = uInfo.nickName;
					product.userImg = uInfo.headImage;
					product.diyType = 4;
					product.state = 1;
					products.add(product);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return products;
    }
    
    /**
     * 添加DIY产品记录，并修改到SharedPreferences中
     * @param context
     * @param diyName
     * @param diyUrl
     */
    public static void addDiyProduct(Context context, String diyName, String diyUrl) {
    	if (PatchProxy.isSupport(new Object[]{context,diyName,diyUrl}, null, 
    			changeQuickRedirect, true, 8785, new Class[]{
    			Context.class, String.class, String.class}, void.class)) {
    		PatchProxy.accessDispatchVoid(new Object[]{context,diyName,diyUrl}, 
    				null, changeQuickRedirect, true, 8785, new Class[]{
    				Context.class, String.class, String.class}, void.class);
    		return;
    	}
    	// A record is added only for a named, existing regular file; otherwise the stored list is
    	// left as it is.
    	if (TextUtils.isEmpty(diyName) || TextUtils.isEmpty(diyUrl)) {
    		return;
    	}
    	File file = new File(diyUrl);
    	if (!file.exists() || !file.isFile()) {
    		return;
    	}
    	List<DiyProduct> products = getLocalProductList(context);
    	int size = products.size();
    	
    	// Only the first entry with the same path is removed, which keeps one record per file as
    	// long as every save goes through this method.
    	for (int i = 0; i < size; i++) { //如果该文件已经存在，删除原来的
    		DiyProduct product = products.get(i);
    		if (TextUtils.equals(diyUrl, product.diyUrl)) {
    			products.remove(i);
    			break;
    		}
    	}
    	DiyProduct product = new DiyProduct();
    	product.diyName = diyName;
    	product.diyUrl = diyUrl;
    	product.date = getCurrentTime();
    	// The new record goes to index 0, keeping the list newest first, which mergeDiyProductList
    	// relies on when it reads the first and last dates.
    	products.add(0, product);
    	saveDiyProductList(context, products);
    	
    }
    
    /**
     * 删除本地存在的DIY记录
     * @param diyUrl
     */
    public static void deleteDiyProduct(Context context, String diyUrl) {
    	if (PatchProxy.isSupport(new Object[]{context,diyUrl}, null, 
    			changeQuickRedirect, true, 8786, new Class[]{
    			Context.class, String.class}, void.class)) {
    		PatchProxy.accessDispatchVoid(new Object[]{context,diyUrl}, null, 
    				changeQuickRedirect, true, 8786, new Class[]{
    				Context.class, String.class}, void.class);
    		return;
    	}
    	// Only the first entry whose path matches is removed, and the list is saved back even when
    	// nothing matched.
    	List<DiyProduct> products = getLocalProductList(context);
    	int size = products.size();
    	for (int i = 0; i < size; i++) { //删除该文件对应的记录
    		DiyProduct product = products.get(i);
    		if (TextUtils.equals(diyUrl, product.diyUrl)) {
    			products.remove(i);
    			break;
    		}
    	}
    	saveDiyProductList(context, products);
    }
    
    /**
     * 获取默认格式的当前时间字符串。yyyy-MM-dd HH:mm:ss
     * @return
     */
    private static String getCurrentTime() {
    	if (PatchProxy.isSupport(new Object[]{}, null, changeQuickRedirect, 
    			true, 8787, new Class[]{}, String.class)) {
    		return (String) PatchProxy.accessDispatch(new Object[]{}, 
    				null, changeQuickRedirect, true, 8787, 
    				new Class[]{}, String.class);
    	}
    	String result = "";
    	try {
    		// This fixed-width, zero-padded pattern makes String.compareTo order timestamps in
    		// time order, which the merge and its sort depend on.
    		SimpleDateFormat sdf = new SimpleDateFormat(
    				"yyyy-MM-dd HH:mm:ss");
    		result = sdf.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
     * 合并两份DIY记录。
     * @param cutoffDate 指定截止时间，且会对【sProducts】列表做日期筛选
     * @param cProducts DIY记录集合列表，客户端生成的历史记录
     * @param sProducts DIY记录集合列表，服务端返回的历史记录
     * @param isShow 为true时，不在cProducts最早日期处截断sProducts
     * @return
     */
    public static List<DiyProduct> mergeDiyProductList(String cutoffDate, 
    		List<DiyProduct> cProducts, List<DiyProduct> sProducts, boolean isShow){
    	if (PatchProxy.isSupport(new Object[]{cutoffDate,cProducts,sProducts,isShow}, 
    			null, changeQuickRedirect, true, 8788, new Class[]{
    			String.class, List.class, List.class, boolean.class}, List.class)) {
    		return (List<DiyProduct>) PatchProxy.accessDispatch(new Object[]
    				{cutoffDate,cProducts,sProducts,isShow}, null, changeQuickRedirect, 
    				true, 8788, new Class[]{String.class, List.class, List.class, 
    				boolean.class}, List.class);
    	}
    	// The returned list is always a new list; the input lists are copied from and never
    	// changed.
    	List<DiyProduct> mProducts = new ArrayList<DiyProduct>();
    	//cProducts是否为有效列表
    	boolean isCPro = cProducts != null && cProducts.size() > 0;
    	//sProducts是否为有效列表
    	boolean isSPro = sProducts != null && sProducts.size() > 0;
    	// With no server records, the result is a copy of the client records, or empty if there
    	// are none either.
    	if (!isCPro && !isSPro) {
    		return mProducts;
    	}else if (!isSPro) {
    		if (isCPro) {
    			mProducts.addAll(cProducts);
    		}
    		return mProducts;
    	}
    	//是否存在截至时间
    	boolean isCutoff = !TextUtils.isEmpty(cutoffDate);
    	if (isCPro) {//相互合并
    		// Client records are newest first, so the last one carries the oldest client date,
    		// below which server records would overlap the local history.
    		String minDate = cProducts.get(cProducts.size() - 1).date;
    		// With no cutoff given, the cutoff becomes the later of the newest client date and the
    		// newest server date, so no server record is dropped for being too new.
    		if (!isCutoff) {
    			String maxDate = cProducts.get(0).date;
    			String lastDate = sProducts.get(0).date;
    			if (!TextUtils.isEmpty(lastDate) && maxDate.compareTo(lastDate) < 0) {
    				maxDate = lastDate;
				}
    			cutoffDate = maxDate;
    		}
    		mProducts.addAll(cProducts);
    		int size = sProducts.size();
    		// The loop assumes the server list is newest first: for client [t5, t3] and server
    		// [t6, t4, t2] with no cutoff and isShow false, the cutoff is t6, t6 and t4 are added,
    		// and t2 is not after t3, so the loop stops there.
    		for (int i = 0; i < size; i++) {
    			DiyProduct product = sProducts.get(i);
    			if (TextUtils.isEmpty(product.date)
    					|| product.date.compareTo(cutoffDate) > 0) {
    				continue;
    			}
    			// Unless isShow is true, the first server record not newer than the oldest client
    			// record ends the scan, so older server records are left out.
    			if (!isShow && product.date.compareTo(minDate) <= 0) {
    				break;
    			}
    			mProducts.add(product);
    		}
    		// The combined list is re-sorted newest first; in the example above the result is t6,
    		// t5, t4, t3.
    		Collections.sort(mProducts, new Comparator<DiyProduct>() {
				public int compare(DiyProduct lhs, DiyProduct rhs) {
					if (PatchProxy.isSupport(new Object[]{lhs,rhs}, this, 
							changeQuickRedirect, false, 8789, new Class[]{
							DiyProduct.class, DiyProduct.class}, int.class)) {
						return (Integer) PatchProxy.accessDispatch(new Object[]
								{lhs,rhs}, this, changeQuickRedirect, false, 
								8789, new Class[]{DiyProduct.class, DiyProduct.class}, 
								int.class);
					}
					// Null entries and empty dates compare as equal to anything, so they are not
					// moved on purpose.
					if (lhs == null || rhs == null || 
							TextUtils.isEmpty(lhs.date) || TextUtils.isEmpty(rhs.date)) {
						return 0;
					}
					// Negating the text comparison sorts in descending, newest-first order.
					return lhs.date.compareTo(rhs.date) * -1;
				}
			});
    		return mProducts;
    	}
    	// With no client records, a given cutoff keeps only server records not later than it, and
    	// records with empty dates are dropped; with no cutoff every server record is kept.
    	if (isCutoff) {//对sProducts做日期筛选
    		int size = sProducts.size();
    		for (int i = 0; i < size; i++) {
    			DiyProduct product = sProducts.get(i);
    			if (TextUtils.isEmpty(product.date)) {
    				continue;
    			}
    			if (product.date.compareTo(cutoffDate) <= 0) {
    				mProducts.add(product);
    			}
    		}
    	}else{
    		mProducts.addAll(sProducts);
    	}
    	return mProducts;
    }
    
}
