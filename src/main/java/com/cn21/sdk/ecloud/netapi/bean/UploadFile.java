package com.cn21.sdk.ecloud.netapi.bean;

public class UploadFile {
}
