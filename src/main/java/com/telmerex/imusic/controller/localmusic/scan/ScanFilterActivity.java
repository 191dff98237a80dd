/*
 * Lets the user set the local music scan filters: a size box, a duration box and a list of
 * top-level folders to keep selected. onCreate builds the views and attaches the adapter's
 * selection listener. It then restores both boxes from saved values and starts a background media
 * store query. That thread counts audio files per first-level folder under each storage root and
 * posts the map to a main-looper handler, which builds folder rows and hands that same list to the
 * adapter. Adapter callbacks keep selectedFolders in step, and the OK button writes both box
 * values and the selected paths before closing.
 */
package com.telmerex.imusic.controller.localmusic.scan;

import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.util.MediaUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.SharedPreferencesListUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanFilterActivity extends BaseActivity implements View.OnClickListener{

    public static ChangeQuickRedirect changeQuickRedirect;
    private LinearLayout sizeLayout;
    private LinearLayout timeLayout;
    private LinearLayout folderLayout;

    private IconCheckBox sizeSelect;
    private IconCheckBox timeSelect;

    private ImageView folderIcon;
    private TextView okButton;

    private ListView listView;
    private ScanFilterAdapter adapter;
    /**
     * Rows built from the scan result. This same list object is handed to the adapter, so a
     * position the adapter reports indexes this list directly.
     */
    private List<ScanFolderModel> folders = new ArrayList<ScanFolderModel>();
    /**
     * Folders currently checked. It is rebuilt from adapter callbacks and turned into the saved
     * path list by saveFilter.
     */
    private List<ScanFolderModel> selectedFolders = new ArrayList<ScanFolderModel>();
    /**
     * Preference key for the saved folder path list, read from a string resource.
     * ScanFilterAdapter.loadConfig reads the list back under the same resource string.
     */
    private String folderFilter;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 10176, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("扫描过滤");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10177, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_filter);

        // initViews must come first because restoreFilterState uses sizeSelect and timeSelect.
        // setupListView runs before scanFolders, so the adapter and its listener exist when the
        // handler delivers the scan result.
        initViews();
        setupListView();
        restoreFilterState();

        scanFolders(handler);
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10178, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        sizeLayout = (LinearLayout) findViewById(R.id.scan_filter_size_layout);
        timeLayout = (LinearLayout) findViewById(R.id.scan_filter_time_layout);
        folderIcon = (ImageView) findViewById(R.id.scan_filter_folder_icon);
        folderLayout = (LinearLayout) findViewById(R.id.scan_filter_folder_layout);
        // The tag records whether the folder list is shown. It starts false to match the INVISIBLE
        // list set in setupListView, and toggleOption flips it.
        folderLayout.setTag(false);

        okButton = (TextView) findViewById(R.id.scan_filter_ok_btn);
        // The OK button background is a selector made from two rounded drawables, one in the
        // theme's primary color and one in its dark primary color.
        GradientDrawable selectedDrawable = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5.0F);
        GradientDrawable preDrawable = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0F);
        StateListDrawable drawable = SkinManager.getInstance().getSelector(selectedDrawable, preDrawable);
        okButton.setBackgroundDrawable(drawable);

        sizeSelect = (IconCheckBox) findViewById(R.id.scan_filter_size_select);
        timeSelect = (IconCheckBox) findViewById(R.id.scan_filter_time_select);

        // Each row and its checkbox share this activity as listener, and onClick maps both to the
        // same toggle.
        sizeLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        folderLayout.setOnClickListener(this);

        sizeSelect.setOnClickListener(this);
        timeSelect.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    private void setupListView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10179, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        adapter = new ScanFilterAdapter(ScanFilterActivity.this);
        listView = (ListView) findViewById(R.id.scan_filter_listview);
        listView.setAdapter(adapter);
        listView.setVisibility(ListView.INVISIBLE);
        // The listener must be set before the scan result calls setData. setData reports folders
        // that were saved as selected through this listener, and that is how selectedFolders gets
        // rebuilt.
        adapter.setOnClickListener(itemSelectListener);
    }

    private void restoreFilterState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10180, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        folderFilter = getResources().getString(R.string.scan_music_folder_filter);

        //set file size filter status
        long size = MediaUtil.getScanFilter(ScanFilterActivity.this, "scan_song_file_size", -1L);
        // A stored -1, which is also the default when nothing was saved, checks the box, and so
        // does any positive value. A 0 or any other negative value unchecks it. For example, an
        // empty store gives -1 and a checked box, a saved 512000 stays checked, and a saved 0
        // unchecks.
        if (size != -1 && size <= 0) {
            sizeSelect.setChecked(false);
        } else {
            sizeSelect.setChecked(true);
        }

        //set time size filter status
        long time = MediaUtil.getScanFilter(ScanFilterActivity.this, "scan_song_time_size", -1L);
        // Same rule as the size box: only a stored 0, or a negative value other than -1, clears
        // the duration box.
        if (time != -1 && time <= 0) {
            timeSelect.setChecked(false);
        } else {
            timeSelect.setChecked(true);
        }

    }

    @Override

    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10181, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The row and its checkbox both map to the same toggleOption code: 1 for size, 2 for
        // duration, 3 for the folder list. The OK button saves and closes.
        if (v.getId() == R.id.scan_filter_size_layout || v.getId() == R.id.scan_filter_size_select) {
            toggleOption(1);
        } else if (v.getId() == R.id.scan_filter_time_layout || v.getId() == R.id.scan_filter_time_select) {
            toggleOption(2);
        } else if (v.getId() == R.id.scan_filter_folder_layout) {
            toggleOption(3);
        } else if (v.getId() == R.id.scan_filter_ok_btn){
            saveFilter();
        }
    }

    private void saveFilter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10182, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //set size filter
        MediaUtil.setScanFilter(ScanFilterActivity.this, "scan_song_file_size", sizeSelect.isChecked() ? 512000L : 0L);
        //set time filter
        MediaUtil.setScanFilter(ScanFilterActivity.this, "scan_song_time_size", timeSelect.isChecked() ? 60000L : 0L);

        //set selected folders
        List<String> folders = new ArrayList<String>();
        // Only paths are saved. With nothing selected an empty list is written, so no folder is
        // preselected the next time the screen opens.
        if (selectedFolders.size() > 0) {
            for (ScanFolderModel folderModel : selectedFolders) {
                folders.add(folderModel.path);
            }
        }
        // Same preference name and key that ScanFilterAdapter.loadConfig reads when the screen
        // opens again.
        SharedPreferencesListUtil.setConfig("share_scan_music", folderFilter, folders);

        finish();
    }

    private void toggleOption(int type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 10183, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Each box is flipped from its current checked state.
        if (type == 1) {
            if (sizeSelect.isChecked()) {
                sizeSelect.setChecking(false);
            } else {
                sizeSelect.setChecking(true);
            }
        } else if (type == 2) {
            if (timeSelect.isChecked()) {
                timeSelect.setChecking(false);
            } else {
                timeSelect.setChecking(true);
            }
        } else if (type == 3) {
            // The tag must be a Boolean; any other value leaves the list and the arrow icon
            // unchanged.
            Object showFlag = folderLayout.getTag();
            if (showFlag != null && (showFlag instanceof Boolean)) {
                if ((Boolean) showFlag) {
                    folderIcon.setImageResource(R.drawable.icon_arrow_home_activity);
                    listView.setVisibility(ListView.INVISIBLE);
                    folderLayout.setTag(false);
                } else {
                    folderIcon.setImageResource(R.drawable.icon_down);
                    listView.setVisibility(ListView.VISIBLE);
                    folderLayout.setTag(true);
                }
            }
        }
    }

    /**
     * Bound to the main looper, so showFolders and the adapter update run on the UI thread even
     * though the scan posts from a worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10187, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            switch (msg.what) {
                // Code 111 is the one scanFolders sends, and its obj is the folder-path-to-count
                // map. Other codes fall through to the superclass only.
                case 111:
                    Map<String, Integer> folders = (Map<String, Integer>) msg.obj;
                    showFolders(folders);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void showFolders(Map<String, Integer> folderMap) {
        if (PatchProxy.proxy(new Object[]{folderMap}, this, changeQuickRedirect, false, 10184, new Class[]{Map.class}, Void.TYPE).isSupported) {
            return;
        }
        //这里是带着数量的
        for(Map.Entry<String,Integer> entry:folderMap.entrySet()){
            String key = entry.getKey();
            Integer value = entry.getValue();
            ScanFolderModel folderModel = new ScanFolderModel();
            // The title is the text after the last slash, so /storage/emulated/0/Music gives
            // Music. The subtitle joins the count, the character 首 and the full path, for example
            // 12首/storage/emulated/0/Music.
            folderModel.title = key.contains("/") ? key.substring(key.lastIndexOf("/")+1, key.length()) : key;
            folderModel.subtitle = value + "首" + key;
            folderModel.path = key;

            // Rows are appended to the existing list rather than replacing it.
            folders.add(folderModel);
        }

        // Passing the activity's own list keeps adapter positions and listener positions on the
        // same list. setData also preselects saved paths and calls back into itemSelectListener,
        // which fills selectedFolders.
        adapter.setData(folders);
    }

    private void scanFolders(final Handler handler) {
        if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 10185, new Class[]{Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        // The query and the counting run off the main thread, and the result reaches the UI only
        // through the handler message.
        new Thread(){
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10188, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Maps a first-level folder path to the number of audio files found anywhere
                // beneath it.
                Map<String, Integer> folderMap = new HashMap<String, Integer>();

                List<String> storages = new ArrayList<String>();
                for (String path : FileUtils.getStoragePathList(ScanFilterActivity.this)) {
                    storages.add(path);
                }

                Cursor songCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                // A null cursor or an empty table skips the loop, and an empty map is posted.
                if (songCursor != null && songCursor.moveToFirst()) {
                    do {
                        String filePath = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        // In a do-while, continue jumps to the moveToNext condition, so a row
                        // without a path is skipped, not retried.
                        if (filePath == null) {
                            continue;
                        }

                        for (String storage : storages) {
                            // The length check skips a file path that is no longer than the root,
                            // which keeps the substring below in range.
                            if (!filePath.startsWith(storage) || storage.length() + 1 > filePath.length()) {
                                continue;
                            }

                            // Example: root /storage/emulated/0 and file
                            // /storage/emulated/0/Music/a/b.mp3 leave Music/a/b.mp3, so the count
                            // goes to /storage/emulated/0/Music. A file directly in the root, such
                            // as /storage/emulated/0/b.mp3, has no slash left and is not counted.
                            String afterStoragePath = filePath.substring(storage.length() + 1, filePath.length());
                            if (afterStoragePath.contains("/")) {
                                String dir = storage + "/" + afterStoragePath.substring(0, afterStoragePath.indexOf("/"));
                                Integer count = folderMap.get(dir);
                                if (count != null) {
                                    folderMap.put(dir, count + 1);
                                } else {
                                    folderMap.put(dir, 1);
                                }
                            }
                        }
                    } while (songCursor.moveToNext());
                }
                // The cursor is closed once reading is done, before the map is posted.
                if (songCursor != null) {
                    songCursor.close();
                }

                // obtainMessage tags the map with code 111, which handleMessage expects.
                handler.obtainMessage(111, folderMap).sendToTarget();
            }
        }.start();
    }

    /**
     * Keeps selectedFolders in step with the adapter, whether a user tap or setData's preselection
     * drives the call.
     */
    private ScanFilterAdapter.OnClickListener itemSelectListener = new ScanFilterAdapter.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void onItemSelect(int position, boolean isSelect) {
            if (PatchProxy.proxy(new Object[]{new Integer(position), new Byte(isSelect ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10186, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // A position outside the list is logged and otherwise ignored.
            if (folders.size() > position) {
                ScanFolderModel folderModel = folders.get(position);

                if (isSelect) {
                    // On deselect the model's flag is not touched here, because the adapter's
                    // onClick has already cleared it before calling.
                    folderModel.isSelect = isSelect;
                    // a folder already in the list is not added twice
                    if (!selectedFolders.contains(folderModel)) {
                        selectedFolders.add(folderModel);
                    }
                } else {
                    if (selectedFolders.contains(folderModel)) {
                        selectedFolders.remove(folderModel);
                    }
                }
            } else {
                Log.e("ScanFilterActivity", "get List location data ERROR. position:" + position + ", data.size():" + folders.size());
            }
        }
    };

}
