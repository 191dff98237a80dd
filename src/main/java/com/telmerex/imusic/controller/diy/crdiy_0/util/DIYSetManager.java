/*
 * Runs the CmdCrDiy network commands on new background threads and reports each outcome to a
 * caller-supplied Handler as a Message whose what code names the result. There are two chains: a
 * status check that starts the upload-and-configure request, and a status check that starts the
 * configure request. In each chain the follow-up runs only when the check returns resCode "0" with
 * both crOpen and crDiyOpen equal to 1. The what codes differ from method to method: 1 is success
 * in the upload step but a non-zero result in the configure step, and 0 is an unexpected response
 * type in one and success in the other. No state is kept between calls, since every call builds
 * its own command and listener.
 */
package com.telmerex.imusic.controller.diy.crdiy_0.util;

import android.content.Context;
import android.os.Handler;

import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyConfig;
import com.telmerex.net.imusic.CmdCrDiyIsOpen;
import com.telmerex.net.imusic.CmdCrDiyUploadAndConfig;

import java.util.HashMap;

public class DIYSetManager {
    private Context context;

    /**
     * Sends the upload-and-configure command built from the arguments, without checking any status
     * first. A CmdCrDiyUploadAndConfig reply gives what=1 carrying a map of four string entries.
     * Any other reply object gives what=0 with a null obj, and a network error gives what=2 with
     * the error text.
     */
    public static void CrDIYIsOpenforSet(final Context context, final String md5, final String ringName,final int startPos,final int fileSize,final String uploadFile,final String uploadFilePath,final Handler handler){
        new Thread(){
            @Override
            public void run() {
                CmdCrDiyUploadAndConfig cmd = new CmdCrDiyUploadAndConfig();
                cmd.request.md5 = md5;
                cmd.request.ringName = ringName;
                cmd.request.startPos = startPos;
                cmd.request.fileSize = fileSize;
                cmd.request.uploadFile = uploadFile;
                cmd.request.uploadFilePath = uploadFilePath;
                // sendToTarget delivers each message on the Handler's own looper, so the caller's
                // handling code runs there whichever thread invokes these callbacks.
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context){
                    @Override
                    public void networkEnd(Object resObj) {
                        if (resObj instanceof CmdCrDiyUploadAndConfig) {
                            CmdCrDiyUploadAndConfig retObj=(CmdCrDiyUploadAndConfig)resObj;
                            System.out.println("---------------uploadStatus=="+retObj.response.uploadStatus);
                            System.out.println("---------------configStatus=="+retObj.response.configStatus);
                            System.out.println("---------------uploadFilePath=="+retObj.response.uploadFilePath);
                            // String.valueOf turns null fields into the text "null" rather than a
                            // null value; a reply with no uploadFilePath yields the entry
                            // uploadFilePath -> "null".
                            HashMap<String ,String > map=new HashMap<String, String>();
                            map.put("uploadStatus",String.valueOf(retObj.response.uploadStatus));
                            map.put("configStatus", String.valueOf(retObj.response.configStatus));
                            map.put("uploadFilePath",String.valueOf(retObj.response.uploadFilePath));
                            map.put("resInfo",String.valueOf(retObj.response.resInfo));
                            handler.obtainMessage(1,map).sendToTarget();
                        } else {
                            handler.obtainMessage(0,null).sendToTarget();
                        }
                    }
                    @Override
                    public void networkError(Object resObj, String resCode, String resInfo) {
                        if (resObj != null && resObj instanceof CmdCrDiyUploadAndConfig) {
                            CmdCrDiyUploadAndConfig retObj=(CmdCrDiyUploadAndConfig)resObj;
                            System.out.println("--------------resInfo----"+resInfo);
                        }
                        // what=2 is sent whether or not the error came with a
                        // CmdCrDiyUploadAndConfig object.
                        handler.obtainMessage(2,resInfo).sendToTarget();
                    }
                });
            }
        }.start();
    }

    /**
     * Checks the status first and calls CrDIYIsOpenforSet only when the check passes. That call
     * starts a second thread, and its messages (0, 1 or 2) reach the same handler. If either flag
     * is not 1, the handler gets what=3 with the server's resInfo.
     */
    public static void CrDIYIsOpenforUpload(final Context context, final String md5, final String ringName,final int startPos,final int fileSize,final String uploadFile,final String uploadFilePath,final Handler handler){
        new Thread(){
            @Override
            public void run() {
                CmdCrDiyIsOpen cmd = new CmdCrDiyIsOpen();
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                    @Override
                    public void networkEnd(Object resObj) {
                    if(resObj instanceof CmdCrDiyIsOpen){
                        CmdCrDiyIsOpen retObj=(CmdCrDiyIsOpen)resObj;
                        // "0".equals(...) treats a null resCode as a failure (what=2) instead of
                        // throwing.
                        if("0".equals(retObj.response.resCode)){
                            if(retObj.response.crOpen==1){
                                if(retObj.response.crDiyOpen==1){
                                    CrDIYIsOpenforSet(context,md5,ringName,startPos,fileSize,uploadFile,uploadFilePath,handler);
                                }else{
                                    handler.obtainMessage(3,retObj.response.resInfo).sendToTarget();
                                }
                            }else{
                                handler.obtainMessage(3,retObj.response.resInfo).sendToTarget();
                            }
                        }else{
                            handler.obtainMessage(2,retObj.response.resInfo).sendToTarget();
                        }

                    }
                    }

                    @Override
                    public void networkError(Object resObj, String resCode, String resInfo) {
                        handler.obtainMessage(2,resInfo).sendToTarget();
                    }
                });
            }
        }.start();
    }
    /**
     * Same status check, with openNow choosing the outcome. Both flags 1 with openNow runs
     * CrDiyConfig on the caller's command; both flags 1 without openNow gives 4. crOpen 1 but
     * crDiyOpen not 1 gives 3 either way. crOpen not 1 gives 3 if openNow, else 5; for example
     * crOpen=0 and openNow=false yields what=5.
     */
    public static void CrDIYIsOpen(final Context context, final CmdCrDiyConfig cmdCrDiyConfig, final boolean openNow, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                CmdCrDiyIsOpen cmd = new CmdCrDiyIsOpen();
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                    @Override
                    public void networkEnd(Object resObj) {
                        if (resObj instanceof CmdCrDiyIsOpen) {
                            CmdCrDiyIsOpen retObj = (CmdCrDiyIsOpen) resObj;
                            if ("0".equals(retObj.response.resCode)) {
                                if (retObj.response.crOpen == 1) {
                                    if (retObj.response.crDiyOpen == 1) {
                                        if (openNow) {
                                            CrDiyConfig(context, cmdCrDiyConfig, handler);
                                        }else{
                                            handler.obtainMessage(4,retObj.response.resInfo).sendToTarget();
                                        }
                                    }else{
                                        handler.obtainMessage(3, retObj.response.resInfo).sendToTarget();
                                    }
                                }else if(openNow) {
                                    handler.obtainMessage(3, retObj.response.resInfo).sendToTarget();
                                }else{
                                    handler.obtainMessage(5,retObj.response.resInfo).sendToTarget();
                                }
                            } else {
                                handler.obtainMessage(2, retObj.response.resInfo).sendToTarget();
                            }
                        }
                    }

                    @Override
                    public void networkError(Object resObj, String resCode, String resInfo) {
                        handler.obtainMessage(2, resInfo).sendToTarget();
                    }
                });
            }
        }.start();
    }

        /**
         * Sends the caller's own command object, so its request must already be filled in, and
         * reads the result from the object handed back. resCode "0" gives what=0, any other code
         * gives 1, and a network error gives 2, all with resInfo as obj.
         */
        public static void CrDiyConfig(final Context context,final CmdCrDiyConfig cmdCrDiyConfig ,final Handler handler){
        new Thread(){
            @Override
            public void run() {
                NetworkManager.getInstance().connector(context, cmdCrDiyConfig, new QuietHandler(context) {
                    @Override
                    public void networkEnd(Object resObj) {
                        if (resObj instanceof CmdCrDiyConfig) {
                            CmdCrDiyConfig retObj=(CmdCrDiyConfig)resObj;
                            if("0".equals(retObj.response.resCode)){
                                handler.obtainMessage(0,retObj.response.resInfo).sendToTarget();
                            }else{
                                handler.obtainMessage(1,retObj.response.resInfo).sendToTarget();
                            }
                        }
                    }

                    @Override
                    public void networkError(Object resObj, String resCode, String resInfo) {
                        handler.obtainMessage(2,resInfo).sendToTarget();
                    }
                });
            }
        }.start();
    }


}
