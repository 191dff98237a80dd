/*
 * Downloads a URI into a local file on a background thread and reports progress and the final
 * state to an optional Handler. DownloadData creates the shared DownloadData record, starts a
 * DownloadThread and returns the record at once. The caller can then watch its out fields or clear
 * keepDownloading to stop. The thread runs download2File, which fills a ".tmp" file beside the
 * target and posts a refresh message per chunk. It then renames the file only if the byte counts
 * match, sets the final state and posts one completed message.
 */
package com.telmerex.imusic.controller.diy.crdiy_0.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telmerex.net.util.IMProxyUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ResourceUtil
{
	/**
	 * REFRESH is posted after every written chunk and when the file already exists complete;
	 * COMPLETED is posted once per thread, whatever the outcome.
	 */
	public static int HANDLE_MSG_REFRESH = 1;
	public static int HANDLE_MSG_COMPLETED = 2;

	/**
	 * method:DownloadData
	 * <pre>
	 * create a thread to download the rs,it will storage the result data to
	 * disk file and return the result to handler
	 * 
	 * 创建一个线程下载资源，并保存结果到文件并返回结果到handler
	 * </pre>
	 * @param inUri 资源的URI
	 * @param inLocalLocation 本地路径（包含文件名）
	 * @param handler 返回判断的回调
	 */
	public static DownloadData DownloadData(Context context,URI inUri,String inLocalLocation,Handler handler)
	{
	    DownloadData dd = new DownloadData();
		dd.inUri = inUri;
		dd.inLocalLocation = inLocalLocation;
		dd.outState = DownloadData.STATE_PREPARE;

		// The record is returned before any network work starts; outState becomes LOADING only
		// once the thread runs.
		DownloadThread dt = new DownloadThread(context,dd,handler);
		dt.start();
		return dd;
	}
	
	/**
	 * method:download2File
	 * <pre>
	 * load file from server and storage it to local disk file.
	 * [blocked thread method]
	 * 
	 * 从服务器中下载资源，并保存到本地
	 * [该函数运行在线程内]
	 * </pre>
	 * @param dd
	 * 	  下载所需数据，运载数据的对象
	 * @param handler 
	 * 	  下载结果回调
	 */
    public static void download2File(Context context, DownloadData dd, Handler handler)
	{
		// Blocks the calling thread. A non-2xx status or any exception ends it quietly, leaving
		// outCurrentSize short, so DownloadThread reports FAILED, or CANCEL if keepDownloading was
		// cleared.
		if(null == dd)
		{
			throw new IllegalArgumentException("downloadData is null");
		}
		
		HttpClient client = new DefaultHttpClient();
		HttpGet get = null;
		HttpEntity httpEntity = null;
		RandomAccessFile raf = null;
		byte[] buffer = new byte[512];
		int count = -1;
		InputStream is = null;
		try
		{
		    get = IMProxyUtil.getInstance().createHttpGet(dd.inUri.toString());
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode < 200 || statusCode >= 300)
			{
				return;
			}
			httpEntity = response.getEntity();


            // Without a Content-Length (a chunked reply) the size stays 0 until the stream ends.
            Header[] headers = response.getHeaders("Content-Length");
            // Integer.valueOf throws on a non-numeric value or one above Integer.MAX_VALUE; the
            // catch below then ends the download.
            if (headers.length > 0) dd.outTotalSize = Integer.valueOf(headers[0].getValue());

			// Takes the parent directory from the last "/", e.g. "/sdcard/ring/a.mp3" gives
			// "/sdcard/ring". A path with no "/" makes substring(0,-1) throw, which the catch
			// absorbs.
			String dirPath = dd.inLocalLocation.substring(0,dd.inLocalLocation.lastIndexOf("/"));
            File dir = new File(dirPath);
            dir.mkdirs();

            File objFile = new File(dd.inLocalLocation);
            if (objFile.exists() && dd.outTotalSize==objFile.length())//if the file is complete then just return
            {
            	// Setting the current size equal to the total lets DownloadThread.run count this
            	// as completed; no .tmp is written on this path.
            	dd.outCurrentSize = dd.outTotalSize;
                Message notifyMsg = new Message();
                notifyMsg.obj = dd;
                notifyMsg.what = HANDLE_MSG_REFRESH;
                if(null != handler) handler.sendMessage(notifyMsg);
                return;
            }

            String path = dd.inLocalLocation + ".tmp";
            File file = new File(path);
    		// setLength sizes the .tmp to the expected total, or truncates it to 0 when the size
    		// is unknown. Because seek follows outCurrentSize, which starts at 0 for a new record,
    		// an old partial .tmp is overwritten rather than resumed.
    		raf = new RandomAccessFile(file,"rw");
    		raf.setLength(dd.outTotalSize);
    		
    		// getContentLength returns -1 when the length is unknown, so only an explicit 0 skips
    		// reading.
    		if(null != httpEntity && httpEntity.getContentLength()!=0)
			{
    			is = httpEntity.getContent();
    			// The flag is checked before each read, so clearing it from another thread stops
    			// the loop after the current chunk.
    			while(dd.keepDownloading)
    			{
    				count = is.read(buffer);
    				if(count == -1) //complete or cancel
    				{
    					// With no Content-Length the total takes the final count; reads of 512,
    					// 512 and 100 bytes give 1124 for both sizes. A cancel leaves this loop by
    					// the while test and skips this step, so the total stays 0 and the
    					// download is not counted as complete.
    					if(dd.outTotalSize == 0) dd.outTotalSize = dd.outCurrentSize;
    					break;
    				}
    				raf.seek(dd.outCurrentSize);
    				raf.write(buffer,0,count);
    				dd.outCurrentSize += count;
					
    				// Every message carries the same record, which keeps changing, so the handler
    				// sees the sizes as they are when it handles the message, not when it was
    				// sent.
    				Message notifyMsg = new Message();
    				notifyMsg.obj = dd;
    				notifyMsg.what = HANDLE_MSG_REFRESH;
    				if(null != handler) handler.sendMessage(notifyMsg);
    			}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
		    // Runs on every exit, including the early returns: the connection manager is shut down
		    // first, then the stream is closed, the request aborted and the file closed.
		    try {
                if(null != client)
                {
                    client.getConnectionManager().shutdown();
                }
                if(null != is)
                {
                    is.close();
                }
                if(null != get)
                {
                    get.abort();
                }
                if(null != raf)
                {
                    raf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

	/**
	 * The "in" fields are set before the thread starts. The worker writes the "out" fields, and
	 * outState holds one of the STATE_ constants.
	 */
	public static class DownloadData
	{
		public static int STATE_PREPARE=1;
		public static int STATE_LOADING=2;
		public static int STATE_COMPLETED=3;
		public static int STATE_FAILED=4;
		public static int STATE_CANCEL=5;
		/**
		 * 为true的时候进行下载，或者下载中，为false表示停止下载
		 */
		public volatile boolean keepDownloading = true;
		
		//输入
		public URI inUri;
	    public String inLocalLocation;
		
		//输出
		public int outState;
		public long outCurrentSize;
		public long outTotalSize;
	}
	
	public static class DownloadThread extends Thread
	{
		private Handler handler;
		private DownloadData downloadData;
		private Context context;

		public DownloadThread(Context context,DownloadData dd,Handler handler)
		{
			this.context = context;
			this.downloadData = dd;
			this.handler = handler;
		}

		@Override
		public void run() 
		{
			downloadData.outState=DownloadData.STATE_LOADING;
			download2File(context,downloadData, handler);

			// Completion needs a positive total equal to the bytes received: total 2048 with
			// current 2048 renames the file and sets COMPLETED, while current 1536 gives CANCEL or
			// FAILED. A zero-byte result is never counted as complete.
			if(downloadData.outTotalSize > 0 && downloadData.outTotalSize==downloadData.outCurrentSize)
			{
				String destPath = downloadData.inLocalLocation;
				String path = destPath+".tmp";
		        File inFile = new File(path);
				// On the already-complete path no .tmp exists, so the existing file is kept as it
				// is.
				if (inFile.exists())
				{
					inFile.renameTo(new File(destPath));
				}
				downloadData.outState=DownloadData.STATE_COMPLETED;
			}
			else
			{
				//if not keep downloading,must be user cancel
				if(!downloadData.keepDownloading){//下载被取消
					downloadData.outState=DownloadData.STATE_CANCEL;
				}else{
					downloadData.outState=DownloadData.STATE_FAILED;
				}
			}
			Log.e("crdiy","state="+downloadData.outState);
			// The completed message is also sent after a failure or cancel, so the handler must
			// read outState to tell these cases apart.
			if(null != handler)
			{
				Message notifyMsg = new Message();
				notifyMsg.obj = downloadData;
				notifyMsg.what = HANDLE_MSG_COMPLETED;
				handler.sendMessage(notifyMsg);
			}
		}
	}
}
