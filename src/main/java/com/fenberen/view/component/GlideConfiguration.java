/*
 * Glide module that sets app-wide defaults. Bitmaps decode as ARGB_8888, and network loads of
 * GlideUrl go through an OkHttp client whose connect, read and write timeouts all share one
 * configured value.
 */
package com.fenberen.view.component;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.telmerex.net.NetConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Glide的全局配置
 */
public class GlideConfiguration implements GlideModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        if (PatchProxy.proxy(new Object[]{context, builder}, this, changeQuickRedirect, false, 22435, new Class[]{Context.class, GlideBuilder.class}, Void.TYPE).isSupported) {
            return;
        }
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);//设置图片默认解码器
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        if (PatchProxy.proxy(new Object[]{context, glide}, this, changeQuickRedirect, false, 22436, new Class[]{Context.class, Glide.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            //更换为okhttp图片下载
            int timeoutMs = NetConfig.getIntConfig("socketTimeout", 20000);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .build();
            // Registering this factory replaces the loader Glide uses for GlideUrl to InputStream,
            // so every URL image is fetched with this client.
            glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
        } catch (Exception e) {
            // A failure while building or registering the client is only printed, and Glide keeps
            // the network loader it already had.
            e.printStackTrace();
        }
    }
}
