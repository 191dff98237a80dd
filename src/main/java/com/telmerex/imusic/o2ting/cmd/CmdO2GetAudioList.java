/*
 * Describes the audio-list call: a command id and endpoint, a Request with book id, index range
 * and sort, and a Response with a status and a book.
 */
package com.telmerex.imusic.o2ting.cmd;

import com.telmerex.imusic.o2ting.element.Book;
import com.telmerex.imusic.o2ting.element.O2tingStatus;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdO2GetAudioList {

	public static String cmdId = "getaudiolistbyindex4d";
	public static String httpUrl = "http://audiobooks.example/api/v1/audio/getaudiolistbyindex4d.json?";

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public int bookid;
		/**
		 * FromIndex and ToIndex are sent as given, since no range check happens here.
		 */
		public int FromIndex;
		public int ToIndex;
		public int Sort;

	}

	public static class Response extends ResponseHeader {
		public O2tingStatus status;
		public Book book;
	}
}
