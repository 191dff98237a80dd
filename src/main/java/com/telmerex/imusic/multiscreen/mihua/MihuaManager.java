/*
 * Wraps static CtrlPointSDK calls for a set-top-box link behind a lazily created singleton. Each
 * operation runs on a new background thread and reports a MihuaResponse to an optional
 * MihuaHandler, which delivers it on the main thread. Every worker thread holds the shared lock
 * for its whole SDK call, so SDK calls never overlap, but they run in the order threads win the
 * lock, not strictly in call order. Playback commands are built as JSON strings carrying the
 * configured sid, then Base64-encoded by sendPlayUrl and passed to CtrlPointSDK.mihuaPlay. Each
 * method first asks PatchProxy.proxy and returns early when the result is marked supported.
 */
package com.telmerex.imusic.multiscreen.mihua;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ctc.mihua.itv.CtrlPointSDK;
import com.ctc.mihua.itv.UmengUtils;
import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.net.NetConfig;
import com.telmerex.net.util.BASE64Encoder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咪哗流媒体
 */
public class MihuaManager {
	
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static MihuaManager instance=null;
	/**
	 * Set when mihuaInit's SDK call returns 0 or -2, cleared when mihuaFinish returns 0;
	 * mihuaGetStbStatus makes no SDK call and sends no message while it is false.
	 */
	private boolean initialized=false;
	/**
	 * Monitor held by every worker thread around its SDK work, so SDK calls made through this
	 * class run one at a time.
	 */
	private Object lock=new Object();
	private MihuaManager() {
	}

	/**
	 * 获取管理器
	 * 
	 * @return 实例
	 */
	public static  MihuaManager getInstance() {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 16655, new Class[]{}, MihuaManager.class);
		if (result.isSupported) {
			return (MihuaManager) result.result;
		}
		// Created on first use; every later call returns the same object.
		if (instance == null) {
			instance = new MihuaManager();
		}
		return instance;
	}
	
	/**
	 * 初始化
	 * @param context 
	 * @param handler
	 */
	public void mihuaInit(final Context context,final MihuaHandler handler){
		if (PatchProxy.proxy(new Object[]{context, handler}, this, changeQuickRedirect, false, 16656, new Class[]{Context.class, MihuaHandler.class}, Void.TYPE).isSupported) {
			return;
		}
		// A null context returns without any callback to the handler.
		if(context==null){
			return;
		}
		// Already initialized: returns with no callback, so a caller waiting on the handler hears
		// nothing.
		if(initialized){
			return;
		}
			
		new Thread(){
			public void run() {
				super.run();
				synchronized (lock) {
					int ret = 0;
					ret = CtrlPointSDK.mihuaInit(context);
					UmengUtils.init(null);
					// Both 0 and -2 count as success, for the flag and for the message; e.g. ret
					// -2 sends MSG_WHAT_ONSUCCESS with responseCode -2, while -1 sends
					// MSG_WHAT_ONFAILURE.
					if(ret == 0||ret==-2) initialized=true;
					// With a null handler the SDK call still runs and the flag is still updated;
					// only the report is skipped.
					if(handler!=null){
						Message message = new Message();
						if(ret == 0||ret==-2){
							message.what = MihuaHandler.MSG_WHAT_ONSUCCESS;
						}
						else{
							message.what = MihuaHandler.MSG_WHAT_ONFAILURE;
						}
						MihuaResponse response=new MihuaResponse();
						response.apiName=MihuaApi.MIHUA_INIT;
						response.responseCode=ret;
						message.obj=response;
						handler.sendMessage(message);
					}
				}			
			
			};
		}.start();
	}
	
	

	/**
	 * 退出咪哗
	 * @param handler
	 */
	public void mihuaFinish(final MihuaHandler handler){
		if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 16657, new Class[]{MihuaHandler.class}, Void.TYPE).isSupported) {
			return;
		}
		new Thread(){
			public void run() {
				super.run();
				synchronized (lock) {
					// Unlike mihuaGetStbStatus there is no initialized check, so the SDK finish
					// runs even if init never succeeded.
					int ret =CtrlPointSDK.mihuaFinish();
					if(ret == 0) initialized=false;
					if(handler!=null){
						Message message = new Message();
						if(ret == 0){
							message.what = MihuaHandler.MSG_WHAT_ONSUCCESS;
							// Only a successful finish clears initialized, with or without a
							// handler.
							
						}
						else{
							message.what = MihuaHandler.MSG_WHAT_ONFAILURE;
						}
						MihuaResponse response=new MihuaResponse();
						response.apiName=MihuaApi.MIHUA_FINISH;
						response.responseCode=ret;
						message.obj=response;
						handler.sendMessage(message);
					}
				}
				
			};
		}.start();
	}
	
	
	/**
	 * 获取机顶盒状态，检测机顶盒是否重启
	 * 
	 * @param handler
	 */
	public void mihuaGetStbStatus(final MihuaHandler handler){
		if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 16658, new Class[]{MihuaHandler.class}, Void.TYPE).isSupported) {
			return;
		}
		new Thread() {
			public void run() {
				super.run();
				synchronized (lock) {
					// When not initialized the thread ends silently: no SDK call and no message,
					// so the handler gets no callback at all.
					if(!initialized){
						return;
					}
					int ret = CtrlPointSDK.mihuaGetStbStatus();
					if (handler != null) {
						Message message = new Message();
						// Only return values 0 through 3 count as success; e.g. 2 gives onSuccess
						// with responseCode 2, while -1 or 4 give onFailure.
						if (ret >= 0 && ret <= 3) {
							message.what = MihuaHandler.MSG_WHAT_ONSUCCESS;
						} else {
							message.what = MihuaHandler.MSG_WHAT_ONFAILURE;
						}
						MihuaResponse response=new MihuaResponse();
						response.apiName=MihuaApi.MIHUA_GET_STB_STATUS;
						response.responseCode=ret;
						message.obj=response;
						handler.sendMessage(message);
					}
				}
			};
		}.start();
	}
	
	
	/**
	 * 机顶盒绑定
	 * @param context
	 * @param handler
	 * @param scanCode 机顶盒二维码内容
	 */
	public void mihuaBind(final Context context,final MihuaHandler handler,final String scanCode){
		if (PatchProxy.proxy(new Object[]{context, handler, scanCode}, this, changeQuickRedirect, false, 16659, new Class[]{Context.class, MihuaHandler.class, String.class}, Void.TYPE).isSupported) {
			return;
		}
		new Thread() {
			public void run() {
				super.run();
				synchronized (lock) {
					// The three values come from fixed positions in the '&'-separated QR text
					// (userid first, stbId second, provice third); a malformed code yields empty
					// strings, never null.
					String stbId = getBindstbIdFromScanCode(scanCode);
					String account=getBindAcountFromScanCode(scanCode);
					String province=getProvinceFromScanCode(scanCode);
					Log.d("Mihua", "Mihua Bind qrcode province = "+province+"  SDK province = "+CtrlPointSDK.mihuaGetProvince(context));
					// The SDK is re-initialized only when the QR province differs from the SDK's
					// current one; province is never null here, so equals cannot throw.
					if(!province.equals(CtrlPointSDK.mihuaGetProvince(context))){
						//设置省份，并且初始化
						int ret = CtrlPointSDK.mihuaSetProvince(context, province);
						// Init runs only if setting the province returned 0; a nonzero result from
						// either step ends the bind with onFailure carrying that code. This path
						// does not update the initialized flag.
						if(ret==0){
							ret = CtrlPointSDK.mihuaInit(context);
							UmengUtils.init(null);
						}
						if(ret!=0){
							if (handler != null) {
								Message message = new Message();
								message.what = MihuaHandler.MSG_WHAT_ONFAILURE;
								MihuaResponse response=new MihuaResponse();
								response.apiName=MihuaApi.MIHUA_BIND;
								response.responseCode=ret;
								message.obj=response;
								handler.sendMessage(message);
							}
							return;
						}
					}					
					
					// When the current status is 0 to 3 the bind call is skipped and that status
					// is reported as the result; otherwise mihuaBind runs with the parsed,
					// possibly empty, stbId and account.
					int ret = CtrlPointSDK.mihuaGetStbStatus();
					if(ret>=0&&ret<=3){
						
					}else{
						ret = CtrlPointSDK.mihuaBind(stbId,account);						
					}
					if (handler != null) {
						Message message = new Message();
						// Success here is any ret >= 0, wider than the 0 to 3 range above; ret -1
						// also gets the account-mismatch description.
						if(ret>=0){
							message.what = MihuaHandler.MSG_WHAT_ONSUCCESS;
						}else{
							message.what = MihuaHandler.MSG_WHAT_ONFAILURE;
						}
						MihuaResponse response=new MihuaResponse();
						response.apiName=MihuaApi.MIHUA_BIND;
						response.responseCode=ret;
						if(ret==-1){
							response.desc="机顶盒ID与账号不匹配";
						}
						
						message.obj=response;
						handler.sendMessage(message);
					}
				}
			};
		}.start();
	}
	
	
	
	/**
	 * 解绑定
	 * 
	 * @param handler
	 */
	public void mihuaUnbind(final MihuaHandler handler){
		if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 16660, new Class[]{MihuaHandler.class}, Void.TYPE).isSupported) {
			return;
		}
		new Thread() {
			public void run() {
				super.run();
				synchronized (lock) {
					// No initialized check; only a return of 0 is reported as success.
					int ret = CtrlPointSDK.mihuaUnbind();
					if (handler != null) {
						Message message = new Message();
						if(ret == 0){
							message.what = MihuaHandler.MSG_WHAT_ONSUCCESS;
						}else{
							message.what = MihuaHandler.MSG_WHAT_ONFAILURE;
						}
						MihuaResponse response=new MihuaResponse();
						response.apiName=MihuaApi.MIHUA_UNBIND;
						response.responseCode=ret;
						message.obj=response;
						handler.sendMessage(message);
					}
				}
				
			};
		}.start();
	}
	
	
	/**
	 * 内部调用，发送请求
	 * @param handler
	 * @param url
	 */
	 private void sendPlayUrl(final MihuaHandler handler,final String url) {
			if (PatchProxy.proxy(new Object[]{handler, url}, this, changeQuickRedirect, false, 16661, new Class[]{MihuaHandler.class, String.class}, Void.TYPE).isSupported) {
				return;
			}
		 	Log.d("mihua", "mihuaPlay url >>>> "+url);
		 	// The command is encoded on the caller's thread before the worker starts, using the
		 	// platform default charset for getBytes.
		 	final String encodedUrl = new BASE64Encoder().encode(url.getBytes());
			new Thread() {
				@Override
				public void run() {
					super.run();
					synchronized (lock) {						
						// 编码后的命令放在第一个参数
						String[] params = new String[4];
						// Only params[0] is set; the other three entries stay null. Every command,
						// not just play, goes to mihuaPlay with the same first argument 7.
						params[0] = encodedUrl;
						int ret = CtrlPointSDK.mihuaPlay(7, params);
						if (handler != null) {
							Message message = new Message();
							if (ret == 0) {
								message.what = MihuaHandler.MSG_WHAT_ONSUCCESS;
							} else {
								message.what = MihuaHandler.MSG_WHAT_ONFAILURE;
							}
							MihuaResponse response = new MihuaResponse();
							// Every command sent here, including pause, volume and mode requests,
							// is reported under MIHUA_PLAY, so callbacks cannot tell commands
							// apart by apiName alone.
							response.apiName = MihuaApi.MIHUA_PLAY;
							response.responseCode = ret;
							message.obj = response;
							handler.sendMessage(message);
						}
					}	
					
				}
			}.start();
	 	 	
	 }
	
	
	
	/**
	 * A null list returns with no callback; an empty list still sends a play command with an empty
	 * contentid. index is passed through unchecked as the JSON index field.
	 */
	public void mihuaPlay(final MihuaHandler handler,List<MultiScreenResBase> podcastDetailsList,int index){
		if (PatchProxy.proxy(new Object[]{handler, podcastDetailsList, new Integer(index)}, this, changeQuickRedirect, false, 16662, new Class[]{MihuaHandler.class, List.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if(podcastDetailsList==null){
			return;
		}

		
		sendPlayUrl(handler,buildPlayCommand(podcastDetailsList, index));
	}

	/**
	 * Joins each item's content id with commas and takes type from the first item, defaulting to 5
	 * for an empty list; e.g. items yielding "12_34" and "56", first resType 5, give contentid
	 * "12_34,56" and type 5.
	 */
	private String buildPlayCommand(List<MultiScreenResBase> podcastDetailsList, int index) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{podcastDetailsList, new Integer(index)}, this, changeQuickRedirect, false, 16663, new Class[]{List.class, Integer.TYPE}, String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		StringBuilder builder=new StringBuilder();
		int resTyp = 5;
		if(podcastDetailsList!=null){
		   int resCounts = podcastDetailsList.size();
		   for(int i=0;i<resCounts;i++){
			   if(i>0)builder.append(",");
			   builder.append(parseToKalaOKContentId(podcastDetailsList.get(i)));
		   }
		   if(podcastDetailsList.size()>0)  resTyp = podcastDetailsList.get(0).resType;
		}
		
		JSONObject json=new JSONObject();
		try {
			json.put("cmd", MihuaApi.MIHUA_CMD_PLAY);
			json.put("contentid", builder.toString());
			json.put("type", resTyp);
			// sid comes from NetConfig with 0 as its default.
			json.put("sid", NetConfig.getIntConfig("sid", 0));
			json.put("index", index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Builds screenProjectionId, adding "_" and newSongId only when resType is 5; e.g. id 12, song
	 * 34 gives "12_34" for type 5 and "12" for any other type. A null item gives "", leaving an
	 * empty slot in the comma list.
	 */
	public static String parseToKalaOKContentId(MultiScreenResBase base){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{base}, null, changeQuickRedirect, true, 16664, new Class[]{MultiScreenResBase.class}, String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		if(base!=null){
			StringBuilder builder=new StringBuilder();
			builder.append(base.screenProjectionId);
			if (base.resType == 5) {// 单曲云盒歌曲的播放
				//对单曲的内容格式进行封装
				builder.append("_");
			    builder.append(base.newSongId);
			}
			return builder.toString();
		}
		return "";
	}
	
	
	/**
	 * 暂停或重新播放
	 * @param handler
	 * @param isPause true：暂停
	 */
	public void mihuaPause(final MihuaHandler handler,boolean isPause){
		if (PatchProxy.proxy(new Object[]{handler, new Byte(isPause ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16665, new Class[]{MihuaHandler.class, Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// Defaults to resume; isPause true switches the command to pause.
		String cmd=MihuaApi.MIHUA_CMD_RESUME;
		if(isPause){
			cmd=MihuaApi.MIHUA_CMD_PAUSE;
		}
		
		JSONObject json=new JSONObject();
		try {
			json.put("cmd", cmd);
			json.put("sid", NetConfig.getIntConfig("sid",0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPlayUrl(handler, json.toString());
	}
	
	/**
	 * 设置音量
	 * @param handler
	 * @param value 音量
	 */
	public void mihuaSetVolume(final MihuaHandler handler,int value){
		if (PatchProxy.proxy(new Object[]{handler, new Integer(value)}, this, changeQuickRedirect, false, 16666, new Class[]{MihuaHandler.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
	   
		JSONObject json=new JSONObject();
		try {
			json.put("cmd", MihuaApi.MIHUA_CMD_SET_VOLUMN);
			// The volume is sent as given, with no range check here.
			json.put("value", value);
			json.put("sid", NetConfig.getIntConfig("sid",0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPlayUrl(handler, json.toString());
	}
	
	/**
	 * 获取音量
	 * @param handler
	 */
	public void mihuaGetVolume(final MihuaHandler handler){
		if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 16667, new Class[]{MihuaHandler.class}, Void.TYPE).isSupported) {
			return;
		}
		JSONObject json=new JSONObject();
		try {
			json.put("cmd", MihuaApi.MIHUA_CMD_GET_VOLUMN);
			json.put("sid", NetConfig.getIntConfig("sid",0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPlayUrl(handler, json.toString());
	}
	
	/**
	 * 获取当前播放的内容信息
	 * @param handler
	 */
	public void mihuaGetSongState(final MihuaHandler handler){
		if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 16668, new Class[]{MihuaHandler.class}, Void.TYPE).isSupported) {
			return;
		}
		JSONObject json=new JSONObject();
		try {
			json.put("cmd", MihuaApi.MIHUA_CMD_GET_SONG_STATE);
			json.put("sid", NetConfig.getIntConfig("sid",0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPlayUrl(handler, json.toString());
		
	}
	
	
	
	
	/**
	 * 快进播放
	 * @param handler
	 */
	public void mihuaPlayForward(final MihuaHandler handler){
		if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 16669, new Class[]{MihuaHandler.class}, Void.TYPE).isSupported) {
			return;
		}
		JSONObject json=new JSONObject();
		try {
			json.put("cmd", MihuaApi.MIHUA_CMD_MOVE_FORWARD);
			json.put("sid", NetConfig.getIntConfig("sid",0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPlayUrl(handler, json.toString());
	}
	
	
	/**
	 * 快退播放
	 * @param handler
	 */
	public void mihuaPlayRewind(final MihuaHandler handler){
		if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 16670, new Class[]{MihuaHandler.class}, Void.TYPE).isSupported) {
			return;
		}
		JSONObject json=new JSONObject();
		try {
			json.put("cmd", MihuaApi.MIHUA_CMD_MOVE_BACK);
			json.put("sid", NetConfig.getIntConfig("sid",0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPlayUrl(handler, json.toString());
	}
	
	/**
	 * 结束播放
	 * @param handler
	 */
	public void mihuaFinishPlay(final MihuaHandler handler){
		if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 16671, new Class[]{MihuaHandler.class}, Void.TYPE).isSupported) {
			return;
		}
		JSONObject json=new JSONObject();
		try {
			json.put("cmd", MihuaApi.MIHUA_CMD_FINISH_PLAY);
			json.put("sid", NetConfig.getIntConfig("sid",0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPlayUrl(handler, json.toString());
	}
	
	/**
	 * 发送用户信息
	 * @param handler
	 * @param userName
	 */
	public void mihuaPostUserInfo(final MihuaHandler handler,String userName ){
		if (PatchProxy.proxy(new Object[]{handler, userName}, this, changeQuickRedirect, false, 16672, new Class[]{MihuaHandler.class, String.class}, Void.TYPE).isSupported) {
			return;
		}
		JSONObject json=new JSONObject();
		try {
			json.put("cmd", MihuaApi.MIHUA_CMD_POST_USER_INFO);
			// With a null userName, JSONObject.put removes the key, so the command goes out
			// without userName.
			json.put("userName", userName);
			json.put("sid", NetConfig.getIntConfig("sid",0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPlayUrl(handler, json.toString());
	}
	
	/**
	 * 设置云端播放器播放模式
	 * @param handler
	 * @param playMode
	 */
	public void mihuaSetPlayMode(final MihuaHandler handler, int playMode){
		if (PatchProxy.proxy(new Object[]{handler, new Integer(playMode)}, this, changeQuickRedirect, false, 16673, new Class[]{MihuaHandler.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", MihuaApi.MIHUA_CMD_SET_PLAY_MODE);
			json.put("playMode", playMode);
			json.put("sid", NetConfig.getIntConfig("sid", 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendPlayUrl(handler, json.toString());
	}
	
	/**
	 * 获取云端播放器播放模式
	 * @param handler
	 */
	public void mihuaGetPlayMode(final MihuaHandler handler){
		if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 16674, new Class[]{MihuaHandler.class}, Void.TYPE).isSupported) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", MihuaApi.MIHUA_CMD_GET_PLAY_MODE);
			json.put("sid", NetConfig.getIntConfig("sid", 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendPlayUrl(handler, json.toString());
	}
	
	/**
	 * 从机顶盒二维码获取account
	 * @param scanCode
	 * @return
	 */
	public String getBindAcountFromScanCode(String scanCode){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{scanCode}, this, changeQuickRedirect, false, 16675, new Class[]{String.class}, String.class);
		if (result.isSupported) {
			return (String) result.result;
		}

		// Expects "userid=" in the first '&'-separated field; e.g. "userid=u1&stbId=s9&provice=p1"
		// gives "u1". Fewer than two fields gives "".
		if(TextUtils.isEmpty(scanCode)) return "";
		if(!scanCode.contains("userid")) return "";
		String[] params=scanCode.split("&");
		if(params==null) return "";
		if(params.length<=1) return "";
		String account=params[0];
		if(TextUtils.isEmpty(account)) return "";
		if(!account.contains("userid")) return "";
		// replace strips every occurrence of "userid=", not only the leading one.
		account=account.replace("userid=", "");
		
		return account;
	}  
	
	/**
	 * 从机顶盒二维码获取stbcode
	 * @param scanCode
	 * @return
	 */
	public String getBindstbIdFromScanCode(String scanCode){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{scanCode}, this, changeQuickRedirect, false, 16676, new Class[]{String.class}, String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		if(TextUtils.isEmpty(scanCode)) return "";
		if(!scanCode.contains("stbId")) return "";
		// The whole-string check can pass on a different field, but then the second-field check
		// fails and "" is returned.
		String[] params=scanCode.split("&");
		if(params==null) return "";
		if(params.length<=1) return "";
		String stbcode=params[1];
		if(TextUtils.isEmpty(stbcode)) return "";
		if(!stbcode.contains("stbId")) return "";
		// With the sample above this yields "s9".
		stbcode=stbcode.replace("stbId=", "");
		return stbcode;
	}
	
	/**
	 * 从机顶盒二维码获取provice
	 * @param scanCode
	 * @return
	 */
	public String getProvinceFromScanCode(String scanCode){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{scanCode}, this, changeQuickRedirect, false, 16677, new Class[]{String.class}, String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		if(TextUtils.isEmpty(scanCode)) return "";
		if(!scanCode.contains("provice")) return "";
		String[] params=scanCode.split("&");
		if(params==null) return "";
		// Needs at least three fields; the sample above yields "p1", and a two-field code gives
		// "".
		if(params.length<=2) return "";
		String provice=params[2];
		if(TextUtils.isEmpty(provice)) return "";
		if(!provice.contains("provice")) return "";
		provice=provice.replace("provice=", "");
		return provice;
	}

	/**
	 * Static patch redirect checked by every PatchProxy.proxy call in this class.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
}
