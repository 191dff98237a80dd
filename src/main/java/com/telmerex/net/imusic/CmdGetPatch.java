/*
 * Describes the get_patch command. The Request names a patch file, a major version and a parent
 * id, and the Response returns a list of PatchInfo entries.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.PatchInfo;

import java.util.List;

/**
 * get_patch 运营后台增量包数据
 */
public class CmdGetPatch {
	public final static String cmdId = "get_patch";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public String patchFileName;
        public String majorVersion;
        /**
         * As a primitive long, parentId is 0 when it is not set.
         */
        public long parentId;
	}

	public static class Response extends ResponseHeader {
		public List<PatchInfo> patchList;
	}
}
