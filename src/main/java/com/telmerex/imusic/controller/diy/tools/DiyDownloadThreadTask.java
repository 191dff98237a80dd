/*
 * A background thread that downloads one URL with several worker threads and reports progress
 * through a Handler. It reads the content length, splits it into threadNum blocks and starts one
 * DiyFileDownloadThread per block, all writing to filePath. It then polls the workers every 100 ms
 * and posts a message whose "size" is the total downloaded, until every worker reports completion.
 * The progress dialog's maximum is set to the file size before the workers start.
 */
package com.telmerex.imusic.controller.diy.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telmerex.imusic.controller.diy.crdiy_0.FullScreenTransProgressDlg;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * DIY下载线程任务
 *
 */
public class DiyDownloadThreadTask extends Thread{
	private static final String TAG = DiyDownloadThreadTask.class.getSimpleName();
	
	private Context mContext;
	private Handler mHandler;
	private String downloadUrl;
    private int threadNum;
    private int blockSize;
    private String filePath;

	FullScreenTransProgressDlg progressDlg;
	/**
	 * Stays 0 until run reads a positive content length; FileSize returns it.
	 */
	public int outputSize;
    
    public DiyDownloadThreadTask(Context context,String downloadUrl, int threadNum, String filePath,FullScreenTransProgressDlg progressDlg,Handler mHandler){
		this.mContext = context;
        this.downloadUrl = downloadUrl;
        this.threadNum = threadNum;
        this.filePath = filePath;
        this.progressDlg = progressDlg;
        this.mHandler = mHandler;
    }
	
	public void run(){
		DiyFileDownloadThread[] threads = new DiyFileDownloadThread[threadNum];
        try {
            URL url = new URL(downloadUrl);
            URLConnection urlConnection = url.openConnection();
            // A length of -1 (unknown) or 0 takes the failure branch below. No workers start and
            // no message is posted.
            int fileSize = urlConnection.getContentLength();
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
            if (fileSize <= 0) {
                System.out.println("读取文件失败");
            } else {
            	outputSize = fileSize;
            	progressDlg.setMax(outputSize);
                // Ceiling division so that the blocks cover the whole file: 1000 bytes over 3
                // threads gives 334, and 1000 over 4 gives 250. threadNum must be greater than 0.
                blockSize = (fileSize % threadNum) == 0 ? (fileSize / threadNum) : (fileSize / threadNum + 1);
                Log.d(TAG, "fileSize:" + fileSize + "  blockSize:" + blockSize);
                File saveFile = new File(filePath);
                for (int i = 0; i < threads.length; i++) {
                	// Worker numbers passed in are 1-based, (i + 1), while thread names use the
                	// 0-based i.
                	DiyFileDownloadThread thread = new DiyFileDownloadThread(url,
                            saveFile, blockSize, (i + 1));
                    thread.setName("Thread:" + i);
                    threads[i] = thread;
                    thread.start();
                }

                boolean isfinished = false;
                int downloadedSize = 0;
                // Each pass re-sums all workers from zero. The message is sent before the loop
                // condition is checked, so the last message carries the total after every worker
                // has completed.
                while (!isfinished) {
                    isfinished = true;
                    downloadedSize = 0;
                    for (int i = 0; i < threads.length; i++) {
                        downloadedSize += threads[i].getDownloadLength();
                        if (!threads[i].isCompleted()) {
                            isfinished = false;//如果某个线程没有完成   就循环
                        }
                    }
                	
                    Message   msg   =   new   Message();
                    msg.getData().putInt("size",downloadedSize);
                    mHandler.sendMessage(msg);
                    Thread.sleep(100);
                }

            }
        } catch (MalformedURLException e) {
        	// On any exception the stack trace is printed and no further progress messages are
        	// sent.
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 得到文件大小
	 */
	public int FileSize(){
		return outputSize;
	}
}
