/*
 * On creation, runs a check through PortProbe on a background thread and picks a mode from its
 * callback. When the message contains ".UxService", the service polls again on a daemon timer,
 * first after 60 s, then every 120 s. Otherwise, or on error, it stops polling, starts a loopback
 * listener on port 8080 and restarts TrafficMonitor's update timer; the listener answers each
 * connection with this package's ".UxService" marker. onDestroy stops the timer and closes the
 * listener socket, which ends its accept loop.
 */
package com.cn21.ued.apm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cn21.ued.apm.callback.ErrorCallback;
import com.cn21.ued.apm.report.TrafficMonitor;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.PortProbe;
import com.cn21.ued.apm.util.log.Logger;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class UxService extends Service {
    private Timer timer = null;
    private TimerTask timerTask = null;
    private static long initialDelay = 60000L;
    private static long period = 120000L;
    /**
     * Set on the first marker reply only, so later marker replies from the timer do not reschedule
     * it; it stays true after stopTimer.
     */
    private boolean ipcStarted = false;
    /**
     * Volatile so that onDestroy, running on another thread, sees the socket the listener thread
     * opened and can close it.
     */
    private volatile ServerSocket ipcServerSocket = null;
    /**
     * A single Thread object, so it can be started once; startIpcThread logs the
     * IllegalThreadStateException from any later start, and a listener that has ended cannot be
     * restarted.
     */
    private Thread ipcThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Socket socket = null;
            ServerSocket serverSocket = null;
            PrintStream ps = null;
            try {
                // Binds only to the loopback address with a backlog of 50; if the port is taken,
                // the constructor throws, the error is logged and the thread ends.
                serverSocket = new ServerSocket(8080, 50, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
                ipcServerSocket = serverSocket;
                // Each connection gets one line with the marker and is closed at once; the loop
                // ends only when accept or a write throws, such as when onDestroy closes the
                // server socket.
                for(;;) {
                    socket = serverSocket.accept();
                    socket.setTcpNoDelay(true);
                    ps = new PrintStream(socket.getOutputStream());
                    String marker = getPackageName() + ".UxService";
                    ps.println(marker);
                    ps.close();
                    socket.close();
                }
            } catch (Throwable e) {
                Logger.error("uxSDK", "Throwable:" + CommonUtils.stackTraceToString(e));
            } finally {
                if (serverSocket != null) {
                    try {
                        serverSocket.close();
                    } catch (Throwable th) {
                        Logger.error("uxSDK", CommonUtils.stackTraceToString(th));
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Throwable th) {
                        Logger.error("uxSDK", CommonUtils.stackTraceToString(th));
                    }
                }
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (Throwable th) {
                        Logger.error("uxSDK", CommonUtils.stackTraceToString(th));
                    }
                }
            }
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();

        // The probe runs on its own thread so that onCreate returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestServiceData();
            }
        }).start();
    }

    public void requestServiceData() {
        try {
            PortProbe.checkOtherAppEnabled(new ErrorCallback() {
                @Override
                public void onMessage(String uxServiceName) {
                    try {
                        // A message containing the marker keeps polling mode; any other message,
                        // including null, switches to running this service's own listener.
                        if (uxServiceName != null && uxServiceName.contains(".UxService")) {
                            if (!ipcStarted) {
                                ipcStarted = true;
                                startTimer();
                            }
                        } else {
                            stopTimer();
                            startIpcThread();
                            TrafficMonitor.getInstance().restartUpdateTimer();
                        }
                    } catch (Exception e) {
                        Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
                    } catch (Throwable t) {
                        Logger.error("uxSDK", CommonUtils.stackTraceToString(t));
                    }
                }

                @Override
                public void onError(Exception e) {
                    try {
                        stopTimer();
                        startIpcThread();
                        TrafficMonitor.getInstance().restartUpdateTimer();
                    } catch (Exception e1) {
                        Logger.error("uxSDK", CommonUtils.stackTraceToString(e1));
                    } catch (Throwable t) {
                        Logger.error("uxSDK", CommonUtils.stackTraceToString(t));
                    }
                }
            });
        } catch (Throwable t) {
            Logger.error("uxSDK", "getServiceData :" + CommonUtils.stackTraceToString(t));
        }
    }

    public void startTimer() {
        try {
            // Any existing timer and task are cancelled first, so repeated calls leave a single
            // schedule. Timer(true) runs on a daemon thread that does not keep the process alive.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer(true);

            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    requestServiceData();
                }
            };
            if (timer != null && timerTask != null)
                timer.schedule(timerTask, initialDelay, period);
        } catch (Throwable t) {
            Logger.error("uxSDK", "------> " + CommonUtils.stackTraceToString(t));
        }
    }

    public void stopTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        } catch (Throwable t) {
            Logger.error("uxSDK", "userTraffic stop Timer error" + CommonUtils.stackTraceToString(t));
        }
    }

    @Override
    public void onDestroy() {
        stopTimer();
        ServerSocket ss = ipcServerSocket;
        if (ss != null) {
            try {
                ss.close();
            } catch (Throwable th) {
                Logger.error("uxSDK", CommonUtils.stackTraceToString(th));
            }
        }
        super.onDestroy();
    }

    /**
     * Returns null, so the service cannot be bound and runs only as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startIpcThread() {
        try {
            if (ipcThread != null) {
                Logger.debug("uxSDK", "ipcThread.start()");
                ipcThread.start();
            }
        } catch (Exception e) {
            Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
        } catch (Throwable e) {
            Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
        }
    }
}
