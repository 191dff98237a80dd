package com.cn21.sdk.android.network.socket;

public class SSLSocketWrapper {
}
