/*
 * Uploads a head portrait image as a multipart POST and returns the profile the server sends back.
 * send encodes the Bitmap as JPEG in memory and attaches it as the "portrait" part of the request
 * entity. It then sends the request and parses the reply with UserInfoExtAnalysis, the same reply
 * handling UpdateUserInfoExtRequest uses. The entity must be set before super.send, since that is
 * the call that issues the request.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import android.graphics.Bitmap;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UserInfoExtAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UserInfoExt;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

public class UploadUserHeadPortraitRequest extends RestfulRequest<UserInfoExt> {

	private static final String ACTION_NAME = "uploadUserHeadPortrait.action";

	private static final String REQUEST_URI = "http://api.cloud.189.cn/uploadUserHeadPortrait.action";
	/**
	 * Held from construction until send; it is not compressed until send runs, and a null here
	 * fails at compress.
	 */
	private Bitmap mBitmap = null;

	public UploadUserHeadPortraitRequest(Bitmap headPortrait) {
		super("POST");
		mBitmap = headPortrait;
	}
	
	// The multipart entity supplies its own content type.
	@Override
	protected void setContentType() {
		return;
	}

	@Override
	public UserInfoExt send(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		addSessionHeaders(session, ACTION_NAME);
		// BROWSER_COMPATIBLE multipart mode; the entity then carries the multipart content type,
		// which is why setContentType is a no-op.
		MultipartEntity multiPart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80 out of 100, written into an in-memory buffer, so the whole encoded
		// image is held as one byte array.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		byte[] data = out.toByteArray();
		// "portrait.jpg" is the file name sent with the part, and "portrait" is the form field
		// name.
		ByteArrayBody portrait = new ByteArrayBody(data, "portrait.jpg");
		// The cast of mHttpRequest to HttpPost that follows relies on the constructor passing
		// "POST" to the base class.
		multiPart.addPart("portrait", portrait);
		((HttpPost)mHttpRequest).setEntity(multiPart);

		InputStream input = super.send(REQUEST_URI);

		if (mbCancelled) {
			throw new CancellationException();
		}

		if (input == null) {
			throw new ECloudResponseException("No response content!");
		}

		UserInfoExtAnalysis uiea = new UserInfoExtAnalysis();
		Analysis.parser(uiea, input);
		input.close();
		// A reply that parsed but reports failure is raised with the server's code and message.
		if (uiea.succeeded() == false) {
			throw new ECloudResponseException(uiea._error._code,
					uiea._error._message);
		}
		
		return uiea._userinfoext;
	}
}
