/*
 * Lists a user's DIY works as checkable rows so they can be deleted in a batch or renamed one by
 * one. onCreate reads the user and member ids from the intent, wires the select-all box and the
 * delete and back buttons, applies the theme, then getData fetches the works. InitData turns the
 * response, held for a moment in checkedList, into one Ctrl_BatchDiyList row per work and then
 * clears that list so it can track the user's selection. Row listeners add and remove works in
 * checkedList and keep the select-all box in step, with isCanDoall stopping that box from
 * re-toggling every row. Deleting joins the selected ids with "|" into one request; renaming goes
 * through mCallBack to a dialog that renames the local file, updates its database row and notifies
 * the server.
 */
package com.telmerex.imusic.controller.diy;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.db.DIYCoRingTable;
import com.telmerex.imusic.controller.diy.db.IMusicDataBase;
import com.telmerex.imusic.controller.diy.record.ProgressActivity;
import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyDelNew;
import com.telmerex.net.imusic.CmdCrDiyGetMydiys;
import com.telmerex.net.imusic.element.DiyProduct;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends ProgressActivity, whose showPregress and closePregress wrap the delete and rename
 * requests below.
 */
public class ManagerPersonDiyActivity extends ProgressActivity {
    /**
     * Keys of the intent extras read in onCreate; their values are copied as they are into the
     * getData request, null if the caller left them out.
     */
    public static final String EXTRA_USERID = "USERID";
    public static final String EXTRA_MEMBERID = "MEMBERID";
    /**
     * Read by the PatchProxy guard at the top of each method: when PatchProxy.isSupport accepts
     * the method's number, the call is forwarded through PatchProxy.accessDispatch and the
     * method's own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    String userId;
    String memberId;
    private LinearLayout lincontainer;
    private RelativeLayout titleRl;
    private ImageView back_icon;
    private CheckBox rbcheck;
    private Button btn_delete;
    /**
     * Turned off for a moment whenever a row listener sets rbcheck from code, so the select-all
     * listener returns at once instead of re-checking or unchecking every row.
     */
    boolean isCanDoall = true;
    /**
     * Holds two things in turn: first the full list returned by getData, which InitData turns into
     * rows and then clears, and afterwards only the works the user has checked, which the delete
     * button sends.
     */
    private List<DiyProduct> checkedList = new ArrayList<DiyProduct>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 16253, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 16253, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_persion_diy_act);
        userId = getIntent().getStringExtra(EXTRA_USERID);
        memberId = getIntent().getStringExtra(EXTRA_MEMBERID);
        lincontainer = (LinearLayout) findViewById(R.id.lincontainer);
        back_icon = (ImageView) findViewById(R.id.imageview_diy_titlebar_back);
        titleRl = (RelativeLayout) findViewById(R.id.title_ll);
        rbcheck = (CheckBox) findViewById(R.id.rbcheck);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        // 全选的Checkbox监听
        rbcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PatchProxy.isSupport(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16240, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16240, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE);
                    return;
                }
                // Example: with 3 rows all checked, unchecking row 2 makes its listener set
                // rbcheck to false while this flag is false, so rows 1 and 3 stay checked.
                if (!isCanDoall) {
                    return;
                }
                // The cast assumes every child of lincontainer is a Ctrl_BatchDiyList, as InitData
                // adds them.
                int pagaCount = lincontainer.getChildCount();
                if (pagaCount > 0) {
                    for (int i = 0; i < pagaCount; i++) {
                        Ctrl_BatchDiyList ctrl_batchDiyList = (Ctrl_BatchDiyList) lincontainer.getChildAt(i);
                        if (isChecked) {
                            // Only rows whose state differs are toggled; each toggle fires that
                            // row's own listener, which adds or removes its work in checkedList,
                            // so the selection follows the box.
                            if (!ctrl_batchDiyList.rbtncheck.isChecked()) {
                                ctrl_batchDiyList.rbtncheck.setChecked(true);
                            }
                        } else {
                            if (ctrl_batchDiyList.rbtncheck.isChecked()) {
                                ctrl_batchDiyList.rbtncheck.setChecked(false);
                            }
                        }
                    }
                }
            }
        });
        // Set before getData runs, so the rows built later in InitData get this callback rather
        // than null.
        mCallBack = new CallBack() {
            @Override
            public void updateName(DiyProduct mDiyProduct, TextView tv) {
                if (PatchProxy.isSupport(new Object[]{mDiyProduct, tv}, this, changeQuickRedirect, false, 16243, new Class[]{DiyProduct.class, TextView.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{mDiyProduct, tv}, this, changeQuickRedirect, false, 16243, new Class[]{DiyProduct.class, TextView.class}, Void.TYPE);
                    return;
                }
                updatDiyProductName(mDiyProduct, tv);
            }
        };
        // 删除按钮
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 16244, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 16244, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // An empty selection only shows a toast and sends no request.
                if (checkedList == null || checkedList.size() == 0) {
                    AppUtils.showToast(ManagerPersonDiyActivity.this, "请先选择删除的歌曲");
                    return;
                }
                // Ids are joined with "|" and no separator before the first: selecting works 12
                // and 13 gives "12" and then "12|13".
                String diyIds = new String();
                // 拼接diyId
                if (checkedList != null && checkedList.size() > 0) {
                    Iterator<DiyProduct> it = checkedList.iterator();
                    while (it.hasNext()) {
                        DiyProduct info = it.next();
                        if (!diyIds.equals("")) {
                            diyIds += "|" + info.diyId;
                        } else {
                            diyIds += "" + info.diyId;
                        }
                    }
                }
                deleteDIY(diyIds);
            }
        });
        // 返回按钮
        findViewById(R.id.imageview_diy_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 16245, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 16245, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                finish();
            }
        });
        // 为标题栏设置title
        ((TextView) findViewById(R.id.textview_diy_titlebar_title)).setText("管理作品");
        // initTheme needs the views looked up above, and getData comes last so rows are built only
        // after every listener and mCallBack are ready.
        initTheme();
        getData();
    }

    private void initTheme() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16254, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 16254, new Class[0], Void.TYPE);
            return;
        }
        // 设置主题
        if (DIYMainActivity.mTheme == 0) {
            titleRl.setBackgroundResource(R.color.iting_v2_red_bg);
            back_icon.setBackgroundResource(R.drawable.tilte_menu_drawable);
            btn_delete.setTextColor(getResources().getColor(R.color.diy_main_color));
            rbcheck.setButtonDrawable(R.drawable.checkbox_diybatch_red);
        } else {
            titleRl.setBackgroundResource(R.color.diy_title_green_color);
            back_icon.setBackgroundResource(R.drawable.diy_titlebar_selector);
            btn_delete.setTextColor(getResources().getColor(R.color.diy_title_green_color));
            rbcheck.setButtonDrawable(R.drawable.checkbox_diybatch_green);
        }
    }

    private void getData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16255, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 16255, new Class[0], Void.TYPE);
            return;
        }
        final CmdCrDiyGetMydiys getMydiys = new CmdCrDiyGetMydiys();
        getMydiys.request.userId = userId;
        getMydiys.request.memberId = memberId;
        // Both paging fields are sent as 0 and only one request is made, so the rows show whatever
        // single list the server returns.
        getMydiys.request.pageNum = 0;
        getMydiys.request.maxRows = 0;
        NetworkManager.getInstance().connector(this, getMydiys, new QuietHandler(this) {

            @Override
            public void networkEnd(Object responseObj) {
                if (PatchProxy.isSupport(new Object[]{responseObj}, this, changeQuickRedirect, false, 16246, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{responseObj}, this, changeQuickRedirect, false, 16246, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                if (responseObj instanceof CmdCrDiyGetMydiys) {
                    final CmdCrDiyGetMydiys cm = (CmdCrDiyGetMydiys) responseObj;
                    // The fetched works go into checkedList only so InitData can loop over them;
                    // cm.response.list is used without a null check.
                    checkedList.addAll(cm.response.list);
                    InitData();
                }
            }

            @Override
            public void networkError(Object orgObj, String errorNo, String message) {
                if (PatchProxy.isSupport(new Object[]{orgObj, errorNo, message}, this, changeQuickRedirect, false, 16247, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{orgObj, errorNo, message}, this, changeQuickRedirect, false, 16247, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    return;
                }
                // On failure no rows are built and checkedList stays empty, so the screen shows no
                // works.
                AppUtils.showToast(ManagerPersonDiyActivity.this, "数据加载失败！");
            }
        });
    }

    /**
     * 初始化数据
     */
    private void InitData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16256, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 16256, new Class[0], Void.TYPE);
            return;
        }
        // 初始化作品列表
        if (checkedList == null || checkedList.size() == 0) {
            return;
        }
        // Each item is captured by its own row's listener, so checking a row adds exactly the work
        // that row displays.
        for (final DiyProduct item : checkedList) {
            Ctrl_BatchDiyList batchDiyList = new Ctrl_BatchDiyList(ManagerPersonDiyActivity.this);
            batchDiyList.setData(item);
            batchDiyList.setCallBack(mCallBack);
            batchDiyList.SetCheckCliker(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (PatchProxy.isSupport(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16248, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16248, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE);
                        return;
                    }
                    if (isChecked) {
                        // Removal drops the first entry equal to item, so a row toggled off takes
                        // out only its own work.
                        checkedList.add(item);
                    } else {
                        checkedList.remove(item);
                    }
                    if (!isChecked) {
                        isCanDoall = false;
                        rbcheck.setChecked(false);
                        isCanDoall = true;
                    } else {
                        // Select-all turns on only once every row is checked: with 3 rows,
                        // checking the third brings checkedList to 3, equal to the child count.
                        if (lincontainer.getChildCount() == checkedList.size()) {
                            isCanDoall = false;
                            rbcheck.setChecked(true);
                            isCanDoall = true;
                        }
                    }
                }
            });
            lincontainer.addView(batchDiyList);
        }
        // Clearing after the loop turns checkedList from the loaded data into an empty selection;
        // without it, pressing delete right away would send every work though no row is checked.
        checkedList.clear();
    }

    /**
     * 删除作品
     * @param diyId 删除的diyid，以|拼接，如12|13
     */
    private void deleteDIY(String diyId) {
        if (PatchProxy.isSupport(new Object[]{diyId}, this, changeQuickRedirect, false, 16257, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{diyId}, this, changeQuickRedirect, false, 16257, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Prints the joined id string to standard output before the request.
        System.out.println("删除:" + diyId);
        // The progress dialog is closed in networkEnd and in networkError.
        showPregress("删除中....", true);
        CmdCrDiyDelNew ccddn = new CmdCrDiyDelNew();
        // One request carries the whole "|"-joined string, for example "12|13", rather than one
        // request per work.
        ccddn.request.diyId = diyId;
        NetworkManager.getInstance().connector(this, ccddn, new QuietHandler(this) {

            @Override
            public void networkEnd(Object resObj) {
                if (PatchProxy.isSupport(new Object[]{resObj}, this, changeQuickRedirect, false, 16249, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{resObj}, this, changeQuickRedirect, false, 16249, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                closePregress();
                // A response of this type always closes the activity: resInfo "0" shows a success
                // toast, any other non-empty resInfo is shown as the message, and a null response
                // or empty resInfo shows nothing.
                if (resObj instanceof CmdCrDiyDelNew) {
                    CmdCrDiyDelNew ccddn = (CmdCrDiyDelNew) resObj;
                    if (ccddn.response != null && "0".equals(ccddn.response.resInfo)) {
                        AppUtils.showToast(ManagerPersonDiyActivity.this, "删除成功");
                    } else if (ccddn.response != null && !TextUtils.isEmpty(ccddn.response.resInfo)) {
                        AppUtils.showToast(ManagerPersonDiyActivity.this, ccddn.response.resInfo);
                    }
                    finish();
                }
            }

            @Override
            public void networkError(Object resObj, String errorNo, String message) {
                if (PatchProxy.isSupport(new Object[]{resObj, errorNo, message}, this, changeQuickRedirect, false, 16250, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{resObj, errorNo, message}, this, changeQuickRedirect, false, 16250, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    return;
                }
                // On a network error the activity stays open and the rows and selection are kept,
                // so the user can press delete again.
                closePregress();
                AppUtils.showToast(ManagerPersonDiyActivity.this, "删除失败");
            }
        });
    }

    /**
     * @param mDiyProduct 决定更改哪个作品
     * @param tv          更改的名字显示在哪个控件
     */
    private void updatDiyProductName(final DiyProduct mDiyProduct, final TextView tv) {
        if (PatchProxy.isSupport(new Object[]{mDiyProduct, tv}, this, changeQuickRedirect, false, 16258, new Class[]{DiyProduct.class, TextView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mDiyProduct, tv}, this, changeQuickRedirect, false, 16258, new Class[]{DiyProduct.class, TextView.class}, Void.TYPE);
            return;
        }
        // The dialog body reuses the cut_save_as layout, taking its text field and clear icon.
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.cut_save_as, null);
        final EditText et = (EditText) dialogView.findViewById(R.id.txtFileName);
        final ImageView ivClean = (ImageView) dialogView.findViewById(R.id.iv_clean);
        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 16252, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 16252, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // The clear icon empties the field; afterTextChanged then hides the icon.
                if (et != null) {
                    et.setText("");
                }
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 16241, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, 16241, new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                // The clear icon is visible only while the field holds at least one character and
                // is hidden, not removed, when it is empty.
                if (ivClean != null) {
                    if (s != null && s.toString() != null && s.toString().length() > 0) {
                        ivClean.setVisibility(View.VISIBLE);
                    } else {
                        ivClean.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // Prefills the current name and puts the cursor at the end; this setText also fires
        // afterTextChanged, so the clear icon starts out matching the text.
        et.setText(tv.getText());
        et.setSelection(et.getText().length());
        DialogManager.showDialog(this, "重命名", "", dialogView, "确定",
                new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View v) {
                        if (PatchProxy.isSupport(new Object[]{dialog, v}, this, changeQuickRedirect, false, 16242, new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
                            return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, v}, this, changeQuickRedirect, false, 16242, new Class[]{Dialog.class, View.class}, Boolean.TYPE)).booleanValue();
                        }
                        // The progress shown here is closed at once for an empty name, and
                        // otherwise only when updateHandler receives a message after the server
                        // update.
                        showPregress("改名中...", true);
                        String inputName = et.getText().toString().trim();
                        // A name that is empty after trimming, such as "   ", shows a toast and
                        // returns false before any file, database or server change.
                        if (inputName.equals(null) || inputName.equals("")) {
                            closePregress();
                            AppUtils.showToast(ManagerPersonDiyActivity.this, "名称不能为空，请重新输入");
                            return false;
                        }
                        String newName = et.getText().toString().trim();
                        String newFileName = "";
                        File toFile;
                        // diyType 3 makes the new name a .wav under the TTS path, any other type
                        // an .mp3 under the recording path; the file name comes from
                        // DIYManager.makeRingtoneFilename using the trimmed input.
                        if (mDiyProduct.diyType == 3) {
                            newFileName = DIYManager.getInstance().makeRingtoneFilename(ManagerPersonDiyActivity.this, newName, ".wav");
                            toFile = new File(Settings.getTTSPath(ManagerPersonDiyActivity.this) + newFileName);
                        } else {
                            newFileName = DIYManager.getInstance().makeRingtoneFilename(ManagerPersonDiyActivity.this, newName, ".mp3");
                            toFile = new File(Settings.getRecordingPath(ManagerPersonDiyActivity.this) + newFileName);
                        }
                        // diyUrl is used as the local file path, and its last path segment is the
                        // key matched in the database below.
                        File fromFile = new File(mDiyProduct.diyUrl);
                        // The result of renameTo is not checked, so the label, database row and
                        // server update below go ahead either way.
                        fromFile.renameTo(toFile);
                        // The row shows the bare name, while the database stores newFileName,
                        // which includes the extension.
                        tv.setText(newName);
                        ContentValues cv = new ContentValues();
                        cv.put("name", newFileName);
                        // A database helper is opened for this single update and closed right
                        // after it.
                        IMusicDataBase helper = new IMusicDataBase(ManagerPersonDiyActivity.this);
                        if (mDiyProduct.diyType == 3) {
                            // Matches the row whose name column equals the old file name and
                            // writes the new file name into it.
                            DIYCoRingTable.update(helper.getReadableDatabase(), cv,
                                    "name=?", new String[]{fromFile.getName()});
                        } else {
                            DIYCoRingTable.update(helper.getReadableDatabase(), cv,
                                    "name=?", new String[]{fromFile.getName()});
                        }
                        helper.close();
                        // Sends the new name with the work's diyId to the server; updateHandler
                        // closes the progress when a message arrives.
                        DIYManager.getInstance().updateDiyName(ManagerPersonDiyActivity.this, mDiyProduct.diyId, newName, updateHandler);
                        // The dialog is dismissed only on this path; the empty-name path leaves it
                        // open for another try.
                        dialog.dismiss();
                        return true;
                    }
                }, "取消", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View v) {
                        // 点击了取消
                        return true;
                    }
                }, null);
    }

    /**
     * Any message closes the rename progress; what the message holds is not looked at.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 16251, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 16251, new Class[]{Message.class}, Void.TYPE);
                return;
            }
            closePregress();
        }
    };
    /**
     * Assigned in onCreate and handed to every row by InitData.
     */
    private CallBack mCallBack;

    /**
     * Rows call updateName with their work and the TextView showing its name; the implementation
     * in onCreate passes both to updatDiyProductName, which writes the new name back into that
     * TextView.
     */
    public interface CallBack {
        public void updateName(DiyProduct mDiyProduct, TextView tv);
    }
}
