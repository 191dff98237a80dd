/*
 * Parses the reply to get_loading_data_pic, which supplies the launch image data. The request
 * carries only plain fields (resid and the wanted height and width). Response.fromJSON first
 * defers to a Robust patch when one is installed. Otherwise it keeps the raw object, reads the
 * header and scalar fields with defaults, and turns at most the first two entries of beanList into
 * Banner objects. toJSON returns null, so this response is only ever read from JSON.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.Banner;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取启动随机图片
 */
public class CmdGetLoadingDataPic {
	static public final String cmdId = "get_loading_data_pic";

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {

		public String resid;
        public int height;
        public int width;

	}

	public static class Response extends ResponseHeader implements JSONAble {
		public boolean hasNew;
		public Long resid;
		public String picUrl;
		public String content;
		public String startDate;
		public String endDate;
		public String picNum;

		public String loadPicUrl;
		public String loadClickUrl;
		public JSONObject jsobject ;
		/**
		 * Created once per Response and only appended to, so parsing twice into the same instance
		 * adds the new banners after the old ones.
		 */
		public List<Banner> beanList=new ArrayList<Banner>();


		public JSONObject toJSON(JSONObject obj) {

			// Returns null whatever obj is; nothing is written.
			return null;
		}

		public void fromJSON(JSONObject obj) {
			// When a patch handles the call, none of the fields below are touched.
			if (PatchProxy.proxy(new Object[] { obj }, this, changeQuickRedirect,
					false, 21464, new Class[] { JSONObject.class }, Void.TYPE).isSupported) {
				return;
			}

			if (obj == null) {
				return;
			} else {
				// Keeps a reference to the whole raw object so that keys not mapped to fields can
				// still be read later.
				jsobject = obj ;
				headerFromJSON(obj);
				hasNew = JSONUtil.getBoolean(obj, "hasNew", false);
				// resid is read as a long with 0 as the default, although the request sends resid
				// as a String.
				resid = JSONUtil.getLong(obj, "resid", 0L);
				picUrl = JSONUtil.getString(obj, "picUrl", null);
				content = JSONUtil.getString(obj, "content", null);
				startDate = JSONUtil.getString(obj, "startDate", null);
				endDate = JSONUtil.getString(obj, "endDate", null);
				picNum= JSONUtil.getString(obj, "picNum", null);
				loadPicUrl= JSONUtil.getString(obj, "loadPicUrl", null);
				loadClickUrl= JSONUtil.getString(obj, "loadClickUrl", null);
				// A missing or non-array beanList leaves beanList as it was.
				JSONArray beanArray=JSONUtil.getJSONArray(obj, "beanList");
				if(beanArray!=null){
					int j = beanArray.length() ;
					// Only indexes 0 and 1 are looked at: at i == 2 the method returns. For
					// example, with five entries where the first has no pic_url, entry 0 is
					// dropped, entry 1 is added and the loop stops, leaving one banner.
					for (int i = 0; i < j ; i++) {
						// 最多取前两个
						if( i >= 2 ){
							return ;
						}
						// optJSONObject gives null for an entry that is not an object, and such an
						// entry is skipped but still counts toward the limit of two.
						JSONObject beanObject= beanArray.optJSONObject(i);
						if(beanObject!=null){
							Banner bean =new Banner();
							bean.resId=JSONUtil.getLong(beanObject,"resid",0L);
							bean.pic_url=JSONUtil.getString(beanObject,"pic_url","");
							bean.large_pic_url=JSONUtil.getString(beanObject,"large_pic_url","");
							bean.type=JSONUtil.getString(beanObject,"type","");
							bean.url=JSONUtil.getString(beanObject,"url","");
							bean.name=JSONUtil.getString(beanObject,"name","");
							bean.isWeb=JSONUtil.getString(beanObject,"isWeb","");
							bean.content_id=JSONUtil.getLong(beanObject,"content_id",0L);
							bean.bannerType=JSONUtil.getInt(beanObject,"bannerType",0);
							bean.validationdate=JSONUtil.getString(beanObject,"validationdate","");
							bean.invalidationdate=JSONUtil.getString(beanObject,"invalidationdate","");
							bean.mediaType=JSONUtil.getInt(beanObject, "mediaType", 0);
							// String fields default to "", so a banner without a pic_url, or with
							// an empty one, is dropped.
							if(bean.pic_url!=null && !bean.pic_url.isEmpty() )
								beanList.add(bean);
						}

					}
				}
				return;
			}
		}

		public static ChangeQuickRedirect changeQuickRedirect;

		/**
		 * Explicit no-argument constructor; fromJSON fills the fields after construction.
		 */
		public Response() {
		}
	}

}
