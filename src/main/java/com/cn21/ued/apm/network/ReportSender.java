/*
 * Starts one reporting probe run. It builds a NetworkTesterBuilder with all options enabled and a
 * TestRequest with the chosen target and test flags. It then hands both to a ProbeRunner with
 * reporting on and starts it.
 */
package com.cn21.ued.apm.network;

import android.content.Context;

import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.StringPool;
import com.cn21.ued.apm.util.UrlInfo;
import com.cn21.ued.apm.util.log.Logger;

/**
 * 网络探测启动类
 */
public class ReportSender {
	
	public static void runProbe(Context context,String spec,String host,int port,boolean isdnsEnabled,boolean istcpEnabled,boolean ishttpEnabled){
		try{
			final NetworkTesterBuilder session = new NetworkTesterBuilder(context);
			ProbeOptions config = new ProbeOptions();
			config.enableAll();
			session.setConfig(config);
			
			// 未指定目标时随机选取一个地址
			if(CommonUtils.isEmptyString(spec) && CommonUtils.isEmptyString(host) && (port == -111)){
				String urlStr = StringPool.randomEntry();
				if(!CommonUtils.isEmptyString(urlStr)){
					UrlInfo url = new UrlInfo(urlStr);
					spec = urlStr;
					host = url.getHost();
					port = url.getPort();
				}
			}
			TestRequest request = new TestRequest(spec, host, port);
			request.setDnsEnabled(isdnsEnabled);
			request.setTcpEnabled(istcpEnabled);
			request.setHttpEnabled(ishttpEnabled);
			session.setRequest(request);
			ProbeRunner r = new ProbeRunner(context, session);
			// With reporting on, the runner also registers itself as the HeartbeatTask callback.
			r.setReportEnabled(true);
			r.start();
		} catch (Exception e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		}
	}
	
}
