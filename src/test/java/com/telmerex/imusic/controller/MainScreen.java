package com.telmerex.imusic.controller;

/** For other packages' tests: the app started from its launcher up to its main screen (see AppStart). */
public class MainScreen {
    public static void startServer() throws Exception {
        AppStart.startServer();
    }

    public static void stopServer() {
        AppStart.stopServer();
    }

    public static server.AppServer server() {
        return AppStart.server;
    }

    public static IMusicMainActivity open() throws Exception {
        return (IMusicMainActivity) new AppStart().runUntil(IMusicMainActivity.class);
    }
}
