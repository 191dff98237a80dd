/*
 * Runs network tests repeatedly through a HeartbeatTask that gets this object as its Runnable, and
 * also as its callback when reporting is enabled. onPause, also reached through run, starts a test
 * round. It builds the session and NetworkTester on first use and gives the tester a new random
 * target from StringPool on later rounds. onResume and stop cancel the tester. Results from each
 * round are collected in samples, forwarded to an optional ProbeListener, and recorded with
 * NetAnalyseRecorder when the round completes. A GlobalState.type of "-1" means the service is
 * stopped, and start, update and cancel check it.
 */
package com.cn21.ued.apm.network;

import android.content.Context;

import com.cn21.ued.apm.callback2.RequestListener2;
import com.cn21.ued.apm.callback2.ResponseCallback;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.monitor.HeartbeatTask;
import com.cn21.ued.apm.report.NetAnalyseRecorder;
import com.cn21.ued.apm.result.BaseResult;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.StringPool;
import com.cn21.ued.apm.util.UrlInfo;
import com.cn21.ued.apm.util.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProbeRunner implements ResponseCallback,Runnable{

	private ProbeListener listener;
	private Context context;
	private NetworkTester prober;
	private NetworkTesterBuilder session;
	private HeartbeatTask scheduler;
	/**
	 * Created on the first progress event. A copy-on-write list lets the recorder iterate a stable
	 * snapshot while onProgress may still append.
	 */
	private List<BaseResult> samples;
	/**
	 * Set on onStart. endTime is overwritten by every progress, cancel, error or finish event, so
	 * it holds the time of the latest one.
	 */
	private long startTime;
	private long endTime;
	private boolean reportEnabled = false;
	
	public ProbeRunner(Context context, NetworkTesterBuilder session) {
		this.context = context;
		this.session = session;
	}

	public void setReportEnabled(boolean reportEnabled) {
		this.reportEnabled = reportEnabled;
	}

	public void start() {
		try{
			// When the service is stopped, no scheduler is created and any running tester is
			// cancelled.
			if(GlobalState.type.equals("-1")){
				Logger.debug("uxSDK","service stop");
				stop();
			}else{
				scheduler = new HeartbeatTask(context,this);
				if (reportEnabled)
					scheduler.setCallback(this);
				scheduler.schedule();
			}
		} catch (Exception e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		}
	}

	public void stop() {
		try{
			if (scheduler != null)
				scheduler.removeCallbacks();
			cancel();
		} catch (Exception e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		}
	}
	
	@Override
	public void onPause() {
		try{
			if(session == null){
				initSession();
			}
			// The first round uses the request set on the builder. Each later round replaces the
			// request through update.
			if (prober == null) {
				prober = session.build();
			} else {
				update();
			}
			prober.startTests(new RequestListener2() {

				@Override
				public void onStart() {
					startTime = CommonUtils.serverTimeNow();
					if (listener != null)
						listener.onStart2(startTime, "");
				}

				@Override
				public void onCancel() {
					endTime = CommonUtils.serverTimeNow();
					if (listener != null)
						listener.onCancel2(endTime);
				}

				@Override
				public void onComplete() {
					endTime = CommonUtils.serverTimeNow();
					if (listener != null)
						listener.onFinish(endTime);
					// At least two samples are needed before a round is recorded. The list is
					// cleared either way, so the next round starts empty.
					if (samples != null && samples.size() > 1)
						NetAnalyseRecorder.recordNetAnalyse(samples, 
								startTime, endTime, prober.getRequest().getUrl());
					if (samples != null)
						samples.clear();

				}

				@Override
				public void onError(Throwable error) {
					endTime = CommonUtils.serverTimeNow();
					Logger.error("uxSDK", Logger.getStackTraceString(error));
					if (listener != null)
						listener.onError(endTime, error);

				}

				@Override
				public void onProgress(BaseResult result, int progress) {
					endTime = CommonUtils.serverTimeNow();
					if (samples == null)
						samples = new CopyOnWriteArrayList<BaseResult>();
					samples.add(result);
					if (listener != null)
						listener.onSample(endTime, result, progress);
				}
			});
		} catch (Exception e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		}
	}

	@Override
	public void onResume() {
		cancel();
	}
	
	/**
	 * Picks a new random target for the existing tester. If the pool gives an empty string, the
	 * tester is cancelled and keeps its old request. If the service was stopped, the new request
	 * has every test turned off before it is installed.
	 */
	private void update() {
		try{
			if(GlobalState.type.equals("-1")){
				Logger.debug("uxSDK","service stop");
				cancel();
			}
			String urlStr = StringPool.randomEntry();
			Logger.debug("uxSDK", "spec --> " + urlStr);
			if (!CommonUtils.isEmptyString(urlStr)) {
				UrlInfo url = new UrlInfo(urlStr);
				TestRequest request = new TestRequest(urlStr, url.getHost(), url.getPort());
				if(GlobalState.type.equals("-1")){
					Logger.debug("uxSDK","service stop");
					request.disableAll();
					cancel();
				}
				prober.setRequest(request);
			} else {
				cancel();
			}
		}catch(Exception e){
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		}catch (Throwable e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		}
	}
	
	/**
	 * Only used when no builder was passed in. If the pool is empty, the builder gets no request.
	 */
	private void initSession(){
		session = new NetworkTesterBuilder(context);
		ProbeOptions config = new ProbeOptions();
		config.enableAll();
		session.setConfig(config);
		String urlStr = StringPool.randomEntry();
		if (!CommonUtils.isEmptyString(urlStr)) {
			UrlInfo url = new UrlInfo(urlStr);
			TestRequest request = new TestRequest(urlStr, url.getHost(), url.getPort());
			session.setRequest(request);
		}
	}

	private void cancel() {
		if (prober != null)
			prober.cancel();
	}

	@Override
	public void run() {
		onPause();
	}

	/**
	 * Every event carries its time from CommonUtils.serverTimeNow().
	 */
	public interface ProbeListener {

		void onSample(long timeMs, BaseResult result, int progress);

		void onStart2(long timeMs, String info);

		void onError(long timeMs, Throwable error);

		void onCancel2(long timeMs);

		void onFinish(long timeMs);

	}
}
