/*
 * Resolves one host name to its IP addresses and packs them, with timing or an error, into a
 * DnsResult. execute creates the result and calls resolveHost, which starts a Resolver thread that
 * does a blocking InetAddress lookup and waits for it at most one second. The two threads share
 * the startTime field and pass addresses and error text through the resolver's synchronized
 * accessors; whatever the thread has stored when the wait ends is what goes into the result.
 */
package com.cn21.ued.apm.net;

import android.text.TextUtils;

import com.cn21.ued.apm.result.DnsResult;
import com.cn21.ued.apm.util.LogSanitizer;
import com.cn21.ued.apm.util.log.LogUtil2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Performs a DNS lookup via java.net apis
 *
 */
public class DnsTask extends CancellableTask {
    private DnsResult result;
    /**
     * Set by the resolver thread just before the lookup, so the reported cost leaves out thread
     * creation and start-up.
     */
    private long startTime = 0;

    private DnsTask(){}

    private String host;

    public DnsTask(String host){
        this.host = host;
    }

    /**
     * 内部成员变量，通过线程方式进行异步方式获取IP地址接口请求
     *
     */
    private class Resolver extends Thread {

        private String hostname;
        private InetAddress[] addresses;
        /**
         * Sanitized stack trace of a failed lookup; stays null on success or while the lookup is
         * still running.
         */
        private String error;

        /**
         * 初始化方法
         *
         * @param hostname
         *            domain host name
         */
        public Resolver(String hostname) {
            this.hostname = hostname;
        }

        /**
         * 异步方式运行IP获取请求
         */
        @Override
        public void run() {
            try {
                startTime = System.currentTimeMillis();
                setAddresses(InetAddress.getAllByName(hostname));
            } catch (UnknownHostException e) {
                LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
                // Kept on the resolver; resolveHost copies it into the result only if it is set
                // before the join returns.
                setError(LogSanitizer.sanitizeLog(LogUtil2.Logger.getStackTraceString(e)));
            }
        }

        /**
         * The accessors are synchronized on the resolver so the waiting thread sees values the
         * lookup thread wrote, even when the join times out.
         */
        private synchronized void setError(String error) {
            this.error = error;
        }

        private synchronized String getError() {
            return error;
        }

        /**
         * @param addresses IP array
         */
        private synchronized void setAddresses(InetAddress[] addresses) {
            this.addresses = addresses;
        }

        /**
         * 提供IP获取成员函数
         */
        public synchronized InetAddress[] getAddresses() {
            if (addresses != null) {
                return addresses;
            }
            return null;
        }
    }

    /**
     * 内部函数采用异步方式请求域名解析
     */
    private void resolveHost() {
        try {
            long beginTime = System.currentTimeMillis();
            Resolver resolver = new Resolver(host);
            resolver.start();
            // 最多等待1秒
            resolver.join(1000);
            // If the join timed out, the lookup may still be running and these reads return null;
            // the thread is not stopped, and the result then has no ips.
            InetAddress[] addresses = resolver.getAddresses();
            String resolverError = resolver.getError();
            if (resolverError != null) {
                result.error = resolverError;
            }
            if (addresses != null) {
                long endTime = System.currentTimeMillis();
                // Example: beginTime 1000, startTime 1005 and endTime 1080 give a cost of 75,
                // while the second debug line logs 80; the gap is thread start-up.
                result.cost = endTime - this.startTime;
                LogUtil2.Logger.debug("uxSDK", "start --> " + result.cost);
                LogUtil2.Logger.debug("uxSDK", "start1 --> " + (endTime - beginTime));
            }
            ArrayList<String> addressStrings = new ArrayList<>();
            if (addresses != null) {
                for (InetAddress address : addresses) {
                    if (address != null) {
                        addressStrings.add(address.getHostAddress());
                    }
                }
                result.ips = addressStrings;
            }
        } catch (Exception e) {
            // Any failure here, including an interrupted join, overwrites an error already copied
            // from the resolver.
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
            result.error = LogSanitizer.sanitizeLog(LogUtil2.Logger.getStackTraceString(e));
        } catch (Throwable e) {
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
            result.error = LogSanitizer.sanitizeLog(LogUtil2.Logger.getStackTraceString(e));
        }
    }

    /**
     * 外部接口 —— 开始域名解析任务
     */
    public DnsResult execute() {
        try {
            // Returns null, not an empty result, when cancelled or when there is no host;
            // otherwise each call allocates a fresh DnsResult.
            if (isCancelled() || TextUtils.isEmpty(host)) {
                return null;
            }
            result = new DnsResult(host);
            // A cancel that arrives after the first check still returns the result, only without a
            // lookup.
            if (!isCancelled()) {
                resolveHost();
            }
            LogUtil2.Logger.debug("uxSDK", result.toString());
            return result;
        } catch (Exception e) {
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
        } catch (Throwable e) {
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
        }
        // Reached only when building or logging the result throws, since resolveHost catches its
        // own failures.
        return null;
    }

}
