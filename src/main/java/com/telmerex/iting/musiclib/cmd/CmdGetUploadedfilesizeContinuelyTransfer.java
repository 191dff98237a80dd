/*
 * Declares the "get_uploadedfilesize_continuely_transfer" command. The Request identifies a file
 * by fileMD, its original name and media type, and the resource type and product it belongs to.
 * The Response carries uploadedFileSize as a long. Both are non-static inner classes, so the
 * constructor builds them from this instance.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdGetUploadedfilesizeContinuelyTransfer {
	public final static String cmdId = "get_uploadedfilesize_continuely_transfer";

	public Request request = null;
	public Response response = null;

	public CmdGetUploadedfilesizeContinuelyTransfer() {
		request = new Request();
		response = new Response();
	}

	public class Request extends RequestHeader {
		public String fileMD;
		public String originalFileName;
		public String medieType;// 文件类型
		public int resType;// 作品类型
		public long productId;// 作品Id
	}

	public class Response extends ResponseHeader {
		public long uploadedFileSize;
	}
}
