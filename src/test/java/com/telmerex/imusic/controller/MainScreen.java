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

    /** The operator sign-in stand-in that the start runs. */
    public static cn.com.chinatelecom.account.server.SignInServer signIn() {
        return AppStart.signIn;
    }

    /** A finger's tap at the view's centre (see AppStart.tap). */
    public static void tap(android.view.View view) {
        AppStart.tap(view);
    }

    /** A finger's tap on the shown text (see AppStart.tap). */
    public static void tap(android.view.View root, String text) {
        AppStart.tap(root, text);
    }

    public static IMusicMainActivity open() throws Exception {
        return (IMusicMainActivity) new AppStart().runUntil(IMusicMainActivity.class);
    }
}
