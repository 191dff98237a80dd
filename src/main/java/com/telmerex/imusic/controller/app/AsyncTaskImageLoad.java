package com.telmerex.imusic.controller.app;

public class AsyncTaskImageLoad extends android.os.AsyncTask {
}
