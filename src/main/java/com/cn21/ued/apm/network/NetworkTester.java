/*
 * Runs the diagnostics for one request in a fixed order on the injected executor and reports each
 * result to a RequestListener2 through onProgress with a per-result type code. Context, request,
 * config and executor must all be set first, as NetworkTesterBuilder does, before startTests is
 * called. The DNS stage supplies the IP list used by the TCP probe and PingTask stages, and each
 * of those fans out one task per IP on its own bounded pool and waits for all of them. cancel
 * stops the tasks that are in flight and sets a flag that is checked between stages and before
 * each pooled task.
 */
package com.cn21.ued.apm.network;

import android.content.Context;

import com.cn21.ued.apm.callback2.RequestListener2;
import com.cn21.ued.apm.net.DnsTask;
import com.cn21.ued.apm.net.NetworkInfoTask;
import com.cn21.ued.apm.net.PingTask;
import com.cn21.ued.apm.net.TcpProbeTask;
import com.cn21.ued.apm.net.TraceRouteTask;
import com.cn21.ued.apm.result.DnsResult;
import com.cn21.ued.apm.result.NetworkConfigResult;
import com.cn21.ued.apm.result.PingResult;
import com.cn21.ued.apm.result.TcpConnectResult;
import com.cn21.ued.apm.result.TracerouteResult;
import com.cn21.ued.apm.util.log.LogUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkTester
{
	private Context context;
	// 测试请求
	private TestRequest request;
	/**
	 * Used only by NetworkInfoTask; whether each stage runs is decided by the request's own
	 * switches.
	 */
	private ProbeOptions config;

	// 回调接口
	private RequestListener2 listener;
	// 执行器
	private Executor executor;
	/**
	 * Set only by cancel, and only when a listener is present.
	 */
	private boolean cancelled;
	private AtomicInteger taskCounter = new AtomicInteger(0);
	/**
	 * Type code of the last result reported, written by whichever stage reported most recently.
	 */
	private Integer resultType = -1;

	private DnsTask dnsTask;
	/**
	 * Holds the TcpProbeTask instances from the latest TCP stage so that cancel can reach them.
	 */
	private List<TcpProbeTask> pingTasks;
	/**
	 * Holds the PingTask instances created by runTracerouteTasks, again for cancel.
	 */
	private List<PingTask> tracerouteTasks;
	private List<TraceRouteTask> httpTasks;
	/**
	 * Kept across runs, so a later run with DNS disabled still probes the IPs found by an earlier
	 * run.
	 */
	private DnsResult dnsResult;
	private NetworkInfoTask netInfoTask;

	public void setRequest(TestRequest request) {
		this.request = request;
	}

	public void setConfig(ProbeOptions config) {
		this.config = config;
	}

	public TestRequest getRequest() {
		return request;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Set the tasks executor for the network tester.
	 * @param executor the executor to run the tasks.
	 */
	public void setExecutor(Executor executor)
	{
		// A null executor gets a private single-thread pool, so the stages run one after another
		// off the caller's thread.
		if (null == executor)
			this.executor = Executors.newFixedThreadPool(1);
		else
			this.executor = executor;
	}

	/**
	 * Tasks are cancelled even without a listener, but the flag is set and true is returned only
	 * when a listener exists to receive onCancel.
	 */
	public boolean cancel() {
		boolean wasCancelled = false;

		//取消DNS解析
		if (null != dnsTask) {
			dnsTask.cancel();
		}

		//取消netInfoTask
		if (null != netInfoTask) {
			netInfoTask.cancel();
		}

		//取消Ping
		if (null != pingTasks && pingTasks.size() > 0) {
			for (TcpProbeTask task : pingTasks) {
				task.cancel();
			}
		}

		//取消Traceroute
		if (null != tracerouteTasks && tracerouteTasks.size() > 0) {
			for (PingTask task : tracerouteTasks) {
				task.cancel();
			}
		}

		//取消http
		if (null != httpTasks && httpTasks.size() > 0) {
			for (TraceRouteTask task : httpTasks) {
				task.cancel();
			}
		}

		if (null != listener) {
			listener.onCancel();
			wasCancelled = true;
			cancelled = wasCancelled;
		}

		return wasCancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * 启动排队
	 */
	public void startTests(RequestListener2 listener) {
		try {
			this.listener = listener;
			// Reported only when a listener is present; the message carries no detail about which
			// of the two is missing.
			if ((null == request || null == config) && null != this.listener) {
				this.listener.onError(new Exception("No necessary parameters"));
				return;
			}

			// Throws if setExecutor was never called; that exception is only logged and the
			// listener hears nothing.
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						if (!isCancelled()) {
							NetworkTester.this.listener.onStart();
						}

						//1. NetworkInfoTest
						runNetInfoTask();

						//2. dns测试
						runDnsTask();

						//3. tcp ping测试
						runPingTasks();

						//4. traceroute测试
						runTracerouteTasks();

						//5. http测试
						runHttpTask();

						// onComplete fires after the TCP probes and pings finish, because their
						// pools are shut down and awaited.
						if (!isCancelled()) {
							NetworkTester.this.listener.onComplete();
						}
					}
					catch (Exception e) {
						LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
					}
					catch (Throwable t) {
						LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(t));
					}
				}
			});
		}
		catch (Exception e) {
			LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
		}
		catch (Throwable t) {
			LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(t));
		}
	}

	private void runPingTasks() {
		try {
			// Runs only after the DNS stage produced at least one IP; with none, the stage is
			// skipped silently.
			if (!isCancelled() && request.isTcpEnabled()) {
				if (null != dnsResult && (null != dnsResult.ips && dnsResult.ips.size() > 0)) {
					pingTasks = new ArrayList<TcpProbeTask>();
					for (String ip : dnsResult.ips) {
						final TcpProbeTask probe = new TcpProbeTask(context, request.getHost(), ip, request.getPort());
						pingTasks.add(probe);
					}
					// One thread per IP, capped at five: 8 IPs give 5 threads and 2 IPs give 2;
					// the size check above keeps the pool size from being zero.
					int taskNum = pingTasks.size() >= 5 ? 5 : pingTasks.size();
					ExecutorService executor = Executors.newFixedThreadPool(taskNum);
					for (final TcpProbeTask probe : pingTasks) {
						executor.execute(new Runnable() {
							@Override
							public void run() {
								try {
									if (!isCancelled()) {
										TcpConnectResult result = probe.runProbe();
										// resultType is a shared field written by several pool
										// threads, so each probe passes its own type to
										// onProgress.
										Integer probeType = TcpConnectResult.getType();
										if (null != listener) {
											listener.onProgress(result, probeType);
										}
									}
								}
								catch (Exception e) {
									LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
								}
								catch (Throwable t) {
									LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(t));
								}
							}
						});
					}
					executor.shutdown();
					// Blocks the stage thread until every probe has finished, so the next stage
					// never overlaps with them.
					executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
				}
			}
		}
		catch (Exception e) {
			LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
		}
		catch (Throwable t) {
			LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(t));
		}
	}

	private void runNetInfoTask() {
		try {
			if(!isCancelled()) {
				netInfoTask = new NetworkInfoTask(context, config);
				NetworkConfigResult networkConfigResult = netInfoTask.collect();
				resultType = NetworkConfigResult.getType();
				if (null != listener) {
					listener.onProgress(networkConfigResult, resultType);
				}
			}
		}
		catch (Exception e) {
			LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
		}
		catch (Throwable t) {
			LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(t));
		}
	}

	/**
	 * Unlike the stages before it, there is no local catch, so an exception skips every later
	 * stage and onComplete and is only logged by the runnable.
	 */
	private void runDnsTask() {
		if (!isCancelled() && request.isDnsEnabled()) {
			dnsTask = new DnsTask(request.getHost());
			dnsResult = dnsTask.execute();
			resultType = DnsResult.getType();
			if (null != listener) {
				listener.onProgress(dnsResult, resultType);
			}
		}
	}

	/**
	 * Also has no local catch; a failure here prevents onComplete.
	 */
	private void runHttpTask() {
		if (!isCancelled() && request.isHttpEnabled()) {
			TraceRouteTask httpTask = new TraceRouteTask(request.getHost());
			TracerouteResult tracerouteResult = httpTask.traceRoute();
			resultType = TracerouteResult.getType();
			if (null != listener) {
				listener.onProgress(tracerouteResult, resultType);
			}
		}
	}

	private void runTracerouteTasks() {
		if (!isCancelled() && request.isPingEnabled()) {
			if (null != dnsResult && (null != dnsResult.ips && dnsResult.ips.size() > 0)) {
				tracerouteTasks = new ArrayList<PingTask>();
				for (String ip : dnsResult.ips) {
					final PingTask pingTask = new PingTask(request.getHost(), ip);
					tracerouteTasks.add(pingTask);
				}
				// Capped at three threads: 4 IPs give 3 threads, and 1 IP gives 1.
				int taskNum = tracerouteTasks.size() >= 3 ?
						3 : tracerouteTasks.size();
				ExecutorService executor = Executors.newFixedThreadPool(taskNum);
				for (final PingTask pingTask : tracerouteTasks) {
					executor.execute(new Runnable() {
						@Override
						public void run() {
							if (!isCancelled()) {
								PingResult pingResult = pingTask.execute();
								resultType = PingResult.getType();
								if (null != listener) {
									listener.onProgress(pingResult, resultType);
								}
							}
						}
					});
				}
				executor.shutdown();
				try {
					executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
				}
				catch (InterruptedException e) {
					// Restores the interrupt flag so that the executor's thread still sees the
					// interruption.
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
