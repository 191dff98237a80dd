/*
 * Shows a dialog listing the options from the dir_record_optr string array and runs the chosen
 * action for a recorded ring. setDiyTipDialog fills the static item array, builds a ListView with
 * AdListAdapter, attaches an OnAdItemClicklster holding the ring details, and shows the list in a
 * static dialog. Choosing row 0 shows a spinner and hands the upload details to DIYSetManager,
 * whose reply comes back to the listener's handler. Row 1 sets the local file as a ringtone
 * through Ringertone. The handler stores the upload path in the database and reports success or
 * failure in an alert.
 */
package com.telmerex.imusic.controller.diy.record;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.crdiy_0.FullScreenTransProgressDlg;
import com.telmerex.imusic.controller.diy.crdiy_0.util.DIYSetManager;
import com.telmerex.imusic.controller.diy.crdiy_0.util.Ringertone;
import com.telmerex.imusic.controller.diy.db.DIYCoRingTable;
import com.telmerex.imusic.controller.diy.db.IMusicDataBase;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.fenberen.imusicdiy.R;

import java.io.File;
import java.util.HashMap;

public class RecordDialogHelper {
    
    /**
     * Held statically so the click listener, a static nested class, can dismiss whichever dialog
     * was opened last.
     */
    private static DialogManager.MyDialog OpenDialog = null;
    ListView adList;
    static AdListAdapter adAdapter ;
    /**
     * Filled by setDiyTipDialog and read by every AdListAdapter, so it must be set before an
     * adapter is shown; a later call replaces it for all of them.
     */
    static String[] adItems = null;
    
    public void setDiyTipDialog(Context context,String filepath,String searchMusicTval,String baseRingName,int ringtonetype,int resId,String uploadFile,String uploadFilePath,boolean isupload,String mp3Location){
        // The items are loaded before the adapter is built, because the adapter counts and labels
        // rows from this array.
        adItems = context.getResources().getStringArray(R.array.dir_record_optr);
        
        ListView list = new ListView(context);
         list.setDividerHeight(0);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        list.setLayoutParams(param);
        // AdListAdapter casts the context to Activity to get its inflater, so the context passed
        // here must be an Activity.
        list.setAdapter(new AdListAdapter(context));
        list.setOnItemClickListener(new OnAdItemClicklster(context,filepath,searchMusicTval,baseRingName,ringtonetype,resId,uploadFile,uploadFilePath));
        OpenDialog = DialogManager.createDialog(context);
        OpenDialog.setTitle(mp3Location);
        OpenDialog.setContentView(list);
        OpenDialog.setCancelButton("取消",null);
        OpenDialog.show();
    }
    
    /**
     * Carries the ring details captured when the dialog opened and acts on the row the user picks;
     * its progress dialog is created on the first click and reused for later clicks.
     */
    static class OnAdItemClicklster implements AdapterView.OnItemClickListener{
        int ringtonetype;
        int resId;
        String searchMusicTval;
        String baseRingName;
        String uploadFile;
        String uploadFilePath;
        Context context;
        private FullScreenTransProgressDlg mProgressDialog;
        String filepath;
        public OnAdItemClicklster(Context context,String filepath ,String searchMusicTval ,String baseRingName ,int ringtonetype,int resId,String uploadFile,String uploadFilePath){
            this.context = context;
            this.searchMusicTval = searchMusicTval;
            this.baseRingName = baseRingName;
            this.uploadFilePath = uploadFilePath;
            this.ringtonetype = ringtonetype;
            this.resId = resId;
            this.filepath = filepath;
            this.uploadFile= uploadFile;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
             // The option dialog is closed first, so only the spinner or the ringtone result stays
             // on screen.
             OpenDialog.dismiss();
            if(mProgressDialog == null){
                mProgressDialog = new FullScreenTransProgressDlg(context);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setTitle(R.string.cr_open_loading);
                mProgressDialog.setIndeterminate(true);
    			mProgressDialog.setCancelable(false);
            }
            // Row 0 is asynchronous and ends in handler, which dismisses the spinner; row 1 runs
            // directly without showing the spinner; other rows do nothing.
            switch(position){
                case 0:
                    
                    mProgressDialog.show();
                    DIYSetManager.CrDIYIsOpenforSet(context, searchMusicTval, baseRingName, position, position, uploadFile,uploadFilePath, handler);
                    break;
                case 1:
                    System.out.println("------------------zrPath----"+filepath);
                    Ringertone.setLocalMusicRing(context, filepath);
                    
                    break;
           }
        }
        
        /**
         * Created when the listener is built, so it is bound to that thread's looper, and it
         * dismisses the spinner before checking what. A what of 1 carries a map with
         * uploadFilePath, uploadStatus and configStatus; a what of 2 carries a message that is
         * shown as it is.
         */
        private Handler handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                mProgressDialog.dismiss();
                switch(msg.what){
                    case 1:

                        @SuppressWarnings("unchecked")
        				HashMap<String, String> retmap = (HashMap<String, String>) msg.obj;
        				ContentValues cv=new ContentValues();
        				// Stores the uploaded path as wavLoc on the row whose name is the base
        				// ring name plus .mp3; a missing key in the map makes toString throw here.
        				cv.put("wavLoc", retmap.get("uploadFilePath").toString());
        				
        				IMusicDataBase imdb=new IMusicDataBase(context);
        				
        				DIYCoRingTable.update(imdb.getReadableDatabase(), cv, "name=?", new String[]{baseRingName+".mp3"});
        							
        				String uploadstatus = retmap.get("uploadStatus").toString();
        				String configstatus = retmap.get("configStatus").toString();
        				// Success needs both statuses to equal the string 1; for example, an
        				// uploadStatus of 1 with a configStatus of 0 gives the failure alert.
        				if("1".equals(uploadstatus)){
        					if("1".equals(configstatus))
							{
								DialogManager.showAlertDialog(context, "提示", "设置彩铃成功", "确定", null, null, null);
							}else
							{
								DialogManager.showAlertDialog(context, "提示", "设置彩铃失败", "确定", null, null, null);
							}
						}else
						{
							DialogManager.showAlertDialog(context, "提示", "设置彩铃失败", "确定", null, null, null);
						}
        			
        				
                        break;
                    case 2:
                        DialogManager.showAlertDialog(context, "提示", msg.obj.toString(), "确定", null, null, null);
                        break;
                }
                
                
            }
            
        };
        
        /**
         * Builds the history folder path under external storage, picking the subfolder by the
         * app's package name, creates it if needed, and falls back to the storage root when it is
         * still not a directory.
         */
        private String getDIYRingtoneDir(){
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            //获取本地存放目录会根据用户版本的不同而进行目录的变化
            //iting  /iting/crdiy/history 作为历史目录
            //imusic /iMusicBox/crdiy/history
            String cavalierDir = null;
        	if("com.fenberen.iting".equals(context.getPackageName())){
        		cavalierDir = sdcardPath+"/iting/crdiy/history";
        	}else{
        		cavalierDir = sdcardPath+"/iMusicBox/crdiy/history";
        	}
            File cavalierTheme = new File(cavalierDir);
            cavalierTheme.mkdirs();
            if(cavalierTheme.isDirectory()){
                return cavalierDir;
            }else{
                return sdcardPath;
            }
        }
    }
    

  
    /**
     * Caches the label and divider views of one option row so recycled rows skip findViewById.
     */
    private class Holder{
        public TextView name;
        public View line;
    }
    class AdListAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        public AdListAdapter(Context context){
            inflater = ((Activity)context).getLayoutInflater();
        }
        @Override
        public int getCount() {
            // The row count follows adItems, which must already be set when the list asks for it.
            return adItems.length;
        }

        @Override
        public Object getItem(int position) {
            return adItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String name = adItems[position];
            Holder holder = null;
            if(convertView == null){
                holder = new Holder();
                convertView = inflater.inflate(R.layout.ashowdialog, null);
                holder.line = convertView.findViewById(R.id.line);
                holder.name = (TextView)convertView.findViewById(R.id.col_name);
                convertView.setTag(holder);
            }else{
                holder = (Holder)convertView.getTag();
            }
            holder.name.setText(name);
            // The divider is reset to visible on each bind because rows are recycled, then hidden
            // only for the last row; with three items, position 2 gets no divider.
            holder.line.setVisibility(View.VISIBLE);
            if(position == adItems.length - 1){
                holder.line.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
        
    }
}
