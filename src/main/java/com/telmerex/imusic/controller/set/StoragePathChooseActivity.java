/*
 * Lets the user pick which storage root downloaded and cached songs are saved under. On create it
 * loads the candidate roots from FileUtils and reads the saved choice from shared preferences,
 * using the first root when nothing is saved. It shows that choice with the app's folder name
 * appended. With more than one root it lists them through StorageAdapter, marks the saved one
 * through selectedIndex, and saves a new choice on click; on Android 4.4 and later, roots other
 * than the first need confirmation in a warning dialog first. With one root it shows a single icon
 * and a hint that the location cannot change. selectedIndex is shared by the click handler,
 * refreshLocationText and the adapter, which reads it to mark the chosen row.
 */
package com.telmerex.imusic.controller.set;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class StoragePathChooseActivity extends BaseActivity{
    /**
     * PatchProxy consults this to run a registered replacement in place of a method's body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView locationTextView;
    private TextView hintTextView;
    private ListView storageListView;
    private ImageView singleSdcardIcon;
    private LinearLayout multiSdcardLayout;

    private List<String> storagePaths;
    /**
     * Stays -1 when the saved path matches no entry, so no row is marked and a click on any row
     * counts as a change.
     */
    private int selectedIndex = -1;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.isSupport(new Object[]{titleBar}, this, changeQuickRedirect, false, 12701, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{titleBar}, this, changeQuickRedirect, false, 12701, new Class[]{TitleBar.class}, Void.TYPE);
        } else {
            titleBar.setTitle("歌曲存储位置");
        }
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 12702, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 12702, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Views must be looked up before initStorageList writes to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_sdcard);
        initViews();
        initStorageList();
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12703, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12703, new Class[0], Void.TYPE);
            return;
        }
        locationTextView = (TextView) findViewById(R.id.current_sdcard_location_textview);
        storageListView = (ListView) findViewById(R.id.sdcard_path_listview);
        hintTextView = (TextView) findViewById(R.id.sdcard_hint_textview);
        singleSdcardIcon = (ImageView) findViewById(R.id.img_single_sdcard);
        multiSdcardLayout = (LinearLayout) findViewById(R.id.multi_sdcard_path_ll);
    }

    private void initStorageList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12704, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12704, new Class[0], Void.TYPE);
            return;
        }
        // The get(0) default below needs this list to hold at least one path; the first entry is
        // used when nothing is saved.
        storagePaths = FileUtils.getStoragePathList(this);
        String storagePath = SharedPreferencesUtil.getStringConfig(getApplicationContext(),
                "imusic", "storagePath",
                storagePaths.get(0));
        // The folder suffix depends on AppUtil.isITingApp; refreshLocationText and the hint make
        // the same choice, so they must change together.
        locationTextView.setText("当前位置:"+storagePath+(AppUtil.isITingApp(this)?"/iting":"/iMusicBox"));

         /*判断是显示列表还是只显示一个位置*/
        if(storagePaths.size()>1){
            // The adapter is given this same list, so click positions and row indexes match
            // storagePaths indexes.
            storageListView.setAdapter(new StorageAdapter(this, storagePaths));
            // Exact string comparison with the saved path; the first match wins.
            for(int i=0;i<storagePaths.size();i++){
                String item = storagePaths.get(i);
                if(storagePath.equals(item)){
                    selectedIndex = i;
                    System.out.println("===>>>seleredIndex："+i);
                    break;
                }
            }

            Log.i("AAA", selectedIndex + "====onItemClick==11==" + Build.VERSION.SDK_INT);

            storageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    if (PatchProxy.isSupport(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 12706, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 12706, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
                        return;
                    }

                    Log.i("AAA", selectedIndex + "====onItemClick==22==" + Build.VERSION.SDK_INT);

                    // Clicking the row that is already chosen does nothing.
                    if (selectedIndex != position) {
                        Log.i("AAA", selectedIndex + "====onItemClick====" + Build.VERSION.SDK_INT);
                        // Row 0, or any row below KITKAT (API 19), is applied at once; other rows
                        // wait for the warning dialog.
                        if (position == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            // The index is set first because notifyDataSetChanged and
                            // refreshLocationText both read selectedIndex.
                            selectedIndex = position;
                            ((BaseAdapter) storageListView.getAdapter()).notifyDataSetChanged();
                            refreshLocationText();

                            // Only the bare root is saved; the folder suffix is added just for
                            // display.
                            SharedPreferencesUtil.setConfig(getApplicationContext(),
                                    "imusic", "storagePath", storagePaths.get(selectedIndex));
                        } else {
                            // selectedIndex is updated only when the user confirms. If the user
                            // cancels, the index, the saved path and the location text stay as
                            // they were.
                            DialogManager.showAlertDialog(StoragePathChooseActivity.this, "通知", "检测到您的Android系统为4.4或以上版本，因系统原因，如果选择此扩展SD卡保存下载歌曲，当您在[设置]->[应用管理]->[" + getResources().getString(R.string.app_name) + "]中点击&lt;清除数据&gt;或&lt;卸载&gt;时，已下载的歌曲将会被系统清空，请注意。", false, "我知道了", "#cccccc", "#257e00", new DialogManager.IClickListener() {
                                @Override
                                public boolean click(Dialog dialog, View layout) {
                                    if (PatchProxy.isSupport(new Object[]{dialog, layout}, this, changeQuickRedirect, false, 12707, new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
                                        return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog, layout}, this, changeQuickRedirect, false, 12707, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                    }
                                    selectedIndex = position;
                                    ((BaseAdapter) storageListView.getAdapter()).notifyDataSetChanged();
                                    refreshLocationText();

                                    SharedPreferencesUtil.setConfig(getApplicationContext(),
                                            "imusic", "storagePath",storagePaths.get(selectedIndex));

                                    // The confirm listener dismisses the dialog itself after
                                    // saving.
                                    dialog.dismiss();

                                    return false;
                                }
                            }, "取消", "#00ffffff", "#00ffffff", null);
                        }

                    }
                }
            });
            // The list layout replaces the single-card icon only when there is more than one root
            // to choose from.
            singleSdcardIcon.setVisibility(View.GONE);
            multiSdcardLayout.setVisibility(View.VISIBLE);
        }else{
            singleSdcardIcon.setVisibility(View.VISIBLE);
            multiSdcardLayout.setVisibility(View.GONE);
        }

        // The hint uses the same more-than-one test as the layout above.
        if(storagePaths.size()>1){
            hintTextView.setText("提示:修改存储位置后，下载和缓存的歌曲将保存在对应SD卡的" + (AppUtil.isITingApp(this)?"/iting":"/iMusicBox") + "文件夹中。");
        }else{
            hintTextView.setText("提示:只检测到一张可以存储的SD卡，不能修改存储位置。");
        }
    }

    /**
     * Needs selectedIndex to be a valid position; it is called only right after a click has set
     * it.
     */
    void refreshLocationText(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12705, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12705, new Class[0], Void.TYPE);
            return;
        }
        String loc = storagePaths.get(selectedIndex)+(AppUtil.isITingApp(this)?"/iting":"/iMusicBox");
        locationTextView.setText("当前位置:"+loc);
    }

    /**
     * Builds one row per storage root, with an icon, a label, info text and a usage bar, and marks
     * the row equal to the activity's selectedIndex.
     */
    class StorageAdapter extends BaseAdapter{

        public static ChangeQuickRedirect changeQuickRedirect;

        private List<String> storagePaths;
        private Context context;

        public StorageAdapter(Context context,List<String> storagePaths) {
            this.storagePaths = storagePaths;
            this.context = context;
        }

        @Override
        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12708, new Class[0], Integer.TYPE)) {
                return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12708, new Class[0], Integer.TYPE);
            }
            // A null list gives zero rows instead of failing.
            return storagePaths!=null?storagePaths.size():0;
        }

        @Override
        public Object getItem(int i) {
            if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 12709, new Class[]{Integer.TYPE}, Object.class)) {
                return PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 12709, new Class[]{Integer.TYPE}, Object.class);
            }
            return storagePaths!=null?storagePaths.get(i):null;
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply the positions.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (PatchProxy.isSupport(new Object[]{new Integer(i), view, viewGroup}, this, changeQuickRedirect, false, 12710, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{new Integer(i), view, viewGroup}, this, changeQuickRedirect, false, 12710, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            }
            Holder holder ;
            // Rows are reused: a new view and Holder are made only when the list passes none, and
            // the Holder is kept in the view's tag.
            if(view == null){
                view = LayoutInflater.from(context).inflate(R.layout.setting_sdcard_item,null);
                holder = new Holder();

                holder.iconView = (ImageView) view.findViewById(R.id.img_sdcard_icon);
                holder.selectedIconView = (ImageView) view.findViewById(R.id.img_sdcard_selected);
                holder.selectedTextView = (TextView) view.findViewById(R.id.sdcard_selected_textview);
                holder.infoTextView = (TextView) view.findViewById(R.id.sdcard_info_textview);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.sdcard_progressbar);

                view.setTag(holder);
            }else{
                holder = (Holder) view.getTag();
            }

            String loc = storagePaths.get(i);

            // Row 0 gets the phone icon and the standard-card label, and every other row gets the
            // extension-card label. The check-mark visibility set here is overwritten below by the
            // selectedIndex test.
            if(i==0){
                holder.iconView.setImageResource(R.drawable.icon_phone);
                holder.selectedTextView.setText("存储到标准SD卡");
                holder.selectedIconView.setVisibility(View.VISIBLE);
            }else{
                holder.iconView.setImageResource(R.drawable.icon_sdcard);
                holder.selectedTextView.setText("存储到扩展SD卡");
                holder.selectedIconView.setVisibility(View.INVISIBLE);
            }

            holder.infoTextView.setText(FileUtils.getStorageInfo(loc));

            // StatFs gets the path from FileUtils.getStatFsPath, not the root string itself.
            StatFs fs = new StatFs(FileUtils.getStatFsPath(loc));
            long caps = fs.getBlockCount();
            long freeAvailableSpace = fs.getAvailableBlocks();

            long usedCaps = caps-freeAvailableSpace;

            holder.progressBar.setMax(100);
            // Multiplying before dividing keeps the percentage. Example: 1000 total blocks with
            // 250 available gives 750 used, and 750*100/1000 = 75, whereas 750/1000*100 would be
            // 0.
            int progress = (int)(usedCaps*100 / caps);

            holder.progressBar.setProgress(progress);


            // Because views are reused, both branches set visibility so a recycled row never keeps
            // an old check mark.
            if(i==selectedIndex){
                holder.selectedIconView.setVisibility(View.VISIBLE);
            }else{
                holder.selectedIconView.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }

    /**
     * Holds a row's child views so getView skips findViewById when a row is reused.
     */
    class Holder{
        ImageView iconView;
        ImageView selectedIconView;
        TextView selectedTextView;
        TextView infoTextView;
        ProgressBar progressBar;
    }
}
