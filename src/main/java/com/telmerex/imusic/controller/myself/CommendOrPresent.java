/*
 * Lets the user gift (type 1) or recommend (type 2) one resource, named by intent extras, to a
 * phone number, with a nickname and a wish message. onCreate reads the extras and runs initViews
 * only once READ_CONTACTS is held, either at once or later from onRequestPermissionsResult.
 * initViews loads wish phrases into the spinner and wires the contact picker and the wish editor.
 * The title bar's "确定" item calls sendOut, which checks the number and picks one of four request
 * methods by type and resType; each sends a command through NetworkManager and reports the outcome
 * in a dialog or toast. The text watcher and the spinner listener share prefix, suffix,
 * insertStart and prefixLength, so picking a phrase replaces only the phrase part of the wish
 * text.
 */
package com.telmerex.imusic.controller.myself;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrPresentLocal;
import com.telmerex.net.imusic.CmdGetPresentCommendList;
import com.telmerex.net.imusic.CmdResCommend;
import com.telmerex.net.imusic.CmdResPresentLocal;
import com.telmerex.net.imusic.crbt.CmdCrCommend;
import com.telmerex.net.util.JSONUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送/推荐页面
 */
public class CommendOrPresent extends ProgressBaseActivity {
    /**
     * Passed to every PatchProxy.proxy call below. When the proxy reports a call as supported, the
     * method returns at once, or returns the proxied result, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read from the "type" extra with default 1. initViews treats any value other than 2 as
     * gifting, while sendOut treats only 1 as gifting and any other value as recommending.
     */
    private int type;//1 表示赠送 2表示推荐
    private EditText towhoEdit;//接收赠送或推荐人手机号
    private EditText nicknameEdit;//赠送人昵称
    private EditText wishEdit;//祝福词
    /**
     * resId, parentId and parentPath are copied unchanged into every outgoing request. Missing
     * extras leave 0, 0 and null.
     */
    private long resId;
    private long parentId;
    private String parentPath;
    /**
     * Read and written only by sendPresent, as its guard against repeated taps.
     */
    private long lastSendTime; //上次发送时间
    /**
     * Read from "restype" with default 5. It picks the request method in sendOut and the title
     * suffix in buildTitleText.
     */
    private int resType;
    private Spinner wishSpinner;
    private ImageView towhoButton;
    /**
     * Replaced wholesale by the server's list in loadWishList. The spinner adapter is built on
     * that list object.
     */
    private List<String> wishList = new ArrayList<String>();
    private String suffix = ""; //编辑框内选择指定项目时该项目之外的后置文字，如某某要了铃声“后置文字”
    private String prefix = ""; //选择指定项目时该项目之前的前置文字，如某某要了铃声”前置文字“
    /**
     * Index in the wish text just past the chosen phrase. Text before it belongs to the prefix or
     * the phrase, and text from it onward is the suffix.
     */
    private int insertStart = 0; //按照记录点插入起（prefix的末尾即将要插入text的位置），若不选择则无效
    private int prefixLength = 0; //保存前置文字的长度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 11437, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commend_present);
        readIntentExtras();
        // initViews runs only when the contacts permission is held. Until then every view field
        // stays null and the watcher and spinner are not wired.
        if (PermissionUtil.hasSelfPermission(this, Manifest.permission.READ_CONTACTS)) {
            initViews();
        } else {
            try {
                // Request code 123 is matched in onRequestPermissionsResult. If the request
                // throws, the exception is dropped and initViews never runs for this screen.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 123);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 读取启动参数
     */
    private void readIntentExtras() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11438, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent intent = getIntent();
        // Defaults: gift, resource id 0, parent id 0, and restype 5 (song). parentPath stays null
        // when it is absent.
        type = intent.getIntExtra("type", 1);
        resId = intent.getLongExtra("resid", 0);
        parentId = intent.getLongExtra("parentid", 0);
        parentPath = intent.getStringExtra("parentPath");
        resType = intent.getIntExtra("restype", 5);//默认为歌曲
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11439, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only 2 selects the recommend label and the recommend phrase list. Every other type gets
        // the gift label and list 1.
        if (type == 2) {
            ((TextView) findViewById(R.id.towho_text)).setText("推荐给谁:");
            loadWishList(2);
        } else {
            ((TextView) findViewById(R.id.towho_text)).setText("赠送给谁:");
            loadWishList(1);
        }
        nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
        towhoEdit = (EditText) findViewById(R.id.towho_edit);//手机号
        wishSpinner = (Spinner) findViewById(R.id.wish_spinner);
        towhoButton = (ImageView) findViewById(R.id.towho_btn);
        //手机通讯录功能
        towhoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11454, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                launchContactPicker();
            }
        });
        wishEdit = (EditText) findViewById(R.id.write_wish);
        wishEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 11455, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Edits before the insert point shift the markers. When the spinner calls setText,
                // the whole text is inserted at start 0 and count is at least insertStart, so this
                // branch skips it. Example: after picking "Happy" with an empty prefix,
                // insertStart is 5. Typing "a" at 0 (start 0, before 0, count 1) moves insertStart
                // to 6 and grows the prefix to "a". Typing "b" at 1 gives 7 and the prefix "ab".
                if (start < insertStart && count < insertStart) {//控制前置文字和后置文字不会随手动输入而被修改
                    // Net shift is inserted minus removed characters. Deleting 2 characters before
                    // the marker moves insertStart from 7 to 5.
                    insertStart = insertStart - before + count;//当前插入起点随手动增删的字符个数而前后移动
                    // Insertions at or before the prefix end grow the prefix. Insertions inside
                    // the phrase, past prefixLength, leave it alone.
                    if (start <= prefixLength && count > 0) {
                        prefixLength += count;
                        if (prefixLength > 0) {
                            prefix = s.subSequence(0, prefixLength).toString();//前置文字随手动增删而更新
                        } else {
                            prefix = "";
                            prefixLength = 0;
                        }
                    }
                    // Deletions that begin inside the prefix shrink it. The prefix is clamped to
                    // empty if prefixLength drops to 0 or below.
                    if (start < prefixLength && before > 0) {
                        prefixLength -= before;
                        if (prefixLength > 0) {
                            prefix = s.subSequence(0, prefixLength).toString();//前置文字随手动增删而更新
                        } else {
                            prefix = "";
                            prefixLength = 0;
                        }
                    }
                }
                // Any edit at or after the marker re-reads the suffix as everything from
                // insertStart to the end. Example: in "abHi" with insertStart 4, typing "!" gives
                // the suffix "!".
                if (start >= insertStart) {//当光标在后置文字随意增删时更新后置文字
                    if (s.length() > 0) {
                        suffix = s.subSequence(insertStart, s.length()).toString();
                    }
                }
                // Clearing the box resets all four markers, so the next phrase choice starts with
                // no prefix or suffix.
                if (TextUtils.isEmpty(s)) {
                    //当编辑框标题被全部删除时清空前置、后置文字
                    suffix = "";
                    prefix = "";
                    prefixLength = 0;
                    insertStart = 0;
                }
            }
        });
    }

    /**
     * 请求祝福语列表
     * @param type 1=赠送，2=推荐
     */
    private void loadWishList(Integer type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 11440, new Class[]{Integer.class}, Void.TYPE).isSupported) {
            return;
        }
        CmdGetPresentCommendList cmd = new CmdGetPresentCommendList();
        // The type sent to the server is the argument passed in, which decides whether gift or
        // recommend phrases come back.
        cmd.request.type = type;
        NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
            @Override
            public void networkEnd(Object o) {
                if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 11456, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                CmdGetPresentCommendList cmdGetPresentCommendList = (CmdGetPresentCommendList)o;
                // The previous list is dropped, and the spinner is rebuilt on the new list
                // together with its selection listener.
                wishList = cmdGetPresentCommendList.response.result;
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(CommendOrPresent.this, R.layout.i_spinner_item, wishList);
                arrayAdapter.setDropDownViewResource(R.layout.i_spinner_item_list);
                wishSpinner.setAdapter(arrayAdapter);
                wishSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        if (PatchProxy.proxy(new Object[]{parent, view, new Integer(pos), new Long(id)}, this, changeQuickRedirect, false, 11458, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The insert point is the prefix length plus the length of the selected
                        // item.
                        insertStart = prefixLength + parent.getItemAtPosition(pos).toString().length();//当前插入起点为选择条以内
                        // Rebuilds the wish as prefix + phrase + suffix, so the user's own text
                        // around the phrase survives switching phrases.
                        wishEdit.setText(prefix + parent.getItemAtPosition(pos).toString() + suffix);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            @Override
            public void networkError(Object error, String code, String msg) {
                if (PatchProxy.proxy(new Object[]{error, code, msg}, this, changeQuickRedirect, false, 11457, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Shows the server message, or "联网失败" when it is empty. The spinner keeps whatever
                // it had before.
                AppUtils.showToast(context, TextUtils.isEmpty(msg)?"联网失败":msg);
            }
        });
    }

    //点击确认按钮时
    public void sendOut() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11441, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Stops before any check or request when there is no connectivity.
        if (!NetConfig.isNetworkConnectivity(this)) {
            AppUtils.showToast(this, "网络不可用！");
            return;
        }
        //TODO 验证手机号正确性
        String towho = towhoEdit.getText().toString().trim();
        // Only the trimmed length is checked, inclusive from 8 to 16 characters. An 11-character
        // number passes and a 7-character one fails. Nickname and wish may be empty.
        if (towho.length() < 8 || towho.length() > 16) {
            AppUtils.showToast(this, "号码不正确！");
            return;
        }
        String nickname = nicknameEdit.getText().toString().trim();
        String wish = wishEdit.getText().toString().trim();
        // Gifting supports three resource types. Types 2 and 5 go to sendResourcePresent, which
        // also sends resType. Type 4 goes to sendPresent. Any other type only shows a toast.
        if (type == 1) {//跳到赠送接口
            switch (resType ){//赠送三种内容
                case 2://来电铃声
                case 5://歌曲
                    sendResourcePresent(towho, wish, nickname);
                    break;
                case 4://彩铃
                    sendPresent(towho, wish, nickname);
                    break;
                default:
                    AppUtils.showToast(this, "此类型资源不能赠送！");
                    break;
            }
            return;
        }
        // Recommending sends types 33 and 4 to recommendRingtone. Every other resType, including 2
        // and 5, goes to recommendSong.
        switch (resType) {//推荐两种内容
            case 33://音乐盒
            case 4://彩铃
                recommendRingtone(towho, wish, nickname);
                break;
            default:
                recommendSong(towho, wish, nickname);//目前默认推荐歌曲
                break;
        }
    }

    /**
     * 赠送彩铃接口
     * @param towho
     * @param wish
     * @param nickname
     */
    private void sendPresent(String towho, String wish, String nickname) {
        if (PatchProxy.proxy(new Object[]{towho, wish, nickname}, this, changeQuickRedirect, false, 11442, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A tap within 1000 ms of the last one is dropped, and it also resets lastSendTime. Taps
        // at 0, 600 and 1200 ms therefore send only once, because 1200 minus 600 is still under
        // 1000. Only this method has the guard.
        if (System.currentTimeMillis() - lastSendTime < 1000) {//防止多次点击
            lastSendTime = System.currentTimeMillis();
            return;
        }
        lastSendTime = System.currentTimeMillis();
        // The final AtomicReference holders let the anonymous handler read the dialog key that is
        // created here.
        final AtomicReference<String> progressKey = new AtomicReference<String>();
        progressKey.set(DialogManager.showProgressDialog(this, "正在赠送,请您稍等...", null));
        final AtomicReference<String> alertKey = new AtomicReference<String>();
        CmdCrPresentLocal crpresent = new CmdCrPresentLocal();
        crpresent.request.resId = resId;
        crpresent.request.parentId = parentId;
        crpresent.request.parentPath = parentPath;
        crpresent.request.nickName = nickname;
        crpresent.request.phone = towho;
        crpresent.request.message = wish;
        NetworkManager.getInstance().connector(this, crpresent, new QuietHandler(this) {
            @Override
            public void networkEnd(Object o) {
                if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 11459, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The response is handled only while this request's progress dialog is still
                // showing. If that dialog has already closed, the result is ignored.
                if (DialogManager.isProgressShowing(progressKey.get())) {
                    CmdCrPresentLocal response = (CmdCrPresentLocal) o;
                    CountlyAgent.onEvent(CommendOrPresent.this, "activity_rbt_delete_ok");
                    DialogManager.LocalCallInterface localCallback = new DialogManager.LocalCallInterface() {
                        @Override
                        public void onFinished(String s) {
                            if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 11461, new Class[]{String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                // The page closes only when the dialog reports JSON whose "type"
                                // is "finish". Empty strings, other types and malformed JSON leave
                                // it open, and parse errors are only printed.
                                if (!TextUtils.isEmpty(s) && "finish".equals(JSONUtil.getString(new JSONObject(s), "type", null))) {
                                    CommendOrPresent.this.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed() {
                        }
                    };
                    // The result dialog opens before the progress dialog closes. The result dialog
                    // is not cancelable and carries the finish callback.
                    alertKey.set(DialogManager.showLocalDialog(context, response.response.result, false, false, localCallback));
                    DialogManager.closeDialog(progressKey.get());
                }
            }

            @Override
            public void networkError(Object error, String code, String msg) {
                if (PatchProxy.proxy(new Object[]{error, code, msg}, this, changeQuickRedirect, false, 11460, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Acts only while the progress dialog is showing. The error object is cast to read
                // the server's result text; if that cast or lookup throws, a toast with msg or
                // "联网失败" is shown instead. The progress dialog closes in both cases.
                if (DialogManager.isProgressShowing(progressKey.get())) {
                    try {
                        CmdCrPresentLocal response = (CmdCrPresentLocal) error;
                        alertKey.set(DialogManager.showLocalDialog(context, response.response.result, false, false, null));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppUtils.showToast(context, TextUtils.isEmpty(msg)?"联网失败":msg);
                    }
                    DialogManager.closeDialog(progressKey.get());
                }
            }
        });
    }

    /**
     * 推荐彩铃/音乐盒接口
     * @param towho
     * @param wish
     * @param nickname
     */
    private void recommendRingtone(String towho, String wish, String nickname) {
        if (PatchProxy.proxy(new Object[]{towho, wish, nickname}, this, changeQuickRedirect, false, 11443, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // No progress dialog and no tap guard here; the page closes on every outcome.
        CmdCrCommend cmdCrCommend = new CmdCrCommend();
        cmdCrCommend.request.resId = resId;
        cmdCrCommend.request.parentId = parentId;
        cmdCrCommend.request.parentPath = parentPath;
        cmdCrCommend.request.nickName = nickname;
        cmdCrCommend.request.phone = towho;
        cmdCrCommend.request.message = wish;
        NetworkManager.getInstance().connector(this, cmdCrCommend, new QuietHandler(this) {
            @Override
            public void networkEnd(Object o) {
                if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 11462, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The label names a ringtone (彩铃) only for type 4. Every other type that reaches
                // here, in practice 33, is labelled music box (音乐盒).
                String resourceName = resType == 4 ? "彩铃" : "音乐盒";
                if (o instanceof CmdCrCommend) {
                    CmdCrCommend response = (CmdCrCommend) o;
                    String msg = response.response.resInfo;
                    if (TextUtils.isEmpty(msg)) {
                        // A server resCode of "0" counts as success. Any other code counts as
                        // failure, and a non-empty resInfo always takes priority over either
                        // message.
                        msg = String.format("0".equals(response.response.resCode)?"%s推荐成功":"%s推荐失败", resourceName);
                    }
                    AppUtils.showToast(context, msg);
                    CommendOrPresent.this.finish();
                    return;
                }
                // A result of an unexpected class is reported as a failed recommendation, and the
                // page still closes.
                AppUtils.showToast(context, String.format("%s推荐失败", resourceName));
                CommendOrPresent.this.finish();
            }

            @Override
            public void networkError(Object error, String code, String msg) {
                if (PatchProxy.proxy(new Object[]{error, code, msg}, this, changeQuickRedirect, false, 11463, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Network errors show msg, or "联网失败" when it is empty, and then close the page.
                AppUtils.showToast(context, TextUtils.isEmpty(msg)?"联网失败":msg);
                CommendOrPresent.this.finish();
            }
        });
    }

    /**
     * 赠送歌曲/来电铃声接口
     * @param towho
     * @param wish
     * @param nickname
     */
    private void sendResourcePresent(String towho, String wish, String nickname) {
        if (PatchProxy.proxy(new Object[]{towho, wish, nickname}, this, changeQuickRedirect, false, 11444, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same dialog handling as sendPresent, but without the one-second tap guard.
        final AtomicReference<String> progressKey = new AtomicReference<String>();
        progressKey.set(DialogManager.showProgressDialog(this, "正在赠送,请您稍等...", null));
        final AtomicReference<String> alertKey = new AtomicReference<String>();

        CmdResPresentLocal cmdCrCommend = new CmdResPresentLocal();
        cmdCrCommend.request.resId = resId;
        cmdCrCommend.request.parentId = parentId;
        cmdCrCommend.request.parentPath = parentPath;
        // Unlike the ringtone gift, this request carries resType, so the server can tell a song
        // (5) from a caller ringtone (2).
        cmdCrCommend.request.resType = resType;
        cmdCrCommend.request.nickName = nickname;
        cmdCrCommend.request.phone = towho;
        cmdCrCommend.request.message = wish;
        NetworkManager.getInstance().connector(this, cmdCrCommend, new QuietHandler(this) {
            @Override
            public void networkEnd(Object o) {
                if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 11464, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (DialogManager.isProgressShowing(progressKey.get())) {
                    CmdResPresentLocal response = (CmdResPresentLocal) o;
                    DialogManager.LocalCallInterface localCallback = new DialogManager.LocalCallInterface() {
                        @Override
                        public void onFinished(String s) {
                            if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 11466, new Class[]{String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                // Closes the page only when the dialog reports "type" equal to
                                // "finish". Any other reply leaves the user on the form.
                                if (!TextUtils.isEmpty(s) && "finish".equals(JSONUtil.getString(new JSONObject(s), "type", null))) {
                                    CommendOrPresent.this.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed() {
                        }
                    };
                    alertKey.set(DialogManager.showLocalDialog(context, response.response.result, false, false, localCallback));
                    DialogManager.closeDialog(progressKey.get());
                }
            }

            @Override
            public void networkError(Object error, String code, String msg) {
                if (PatchProxy.proxy(new Object[]{error, code, msg}, this, changeQuickRedirect, false, 11465, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // If the progress dialog is already gone, the error is ignored completely: no
                // dialog and no toast.
                if (!DialogManager.isProgressShowing(progressKey.get())) {
                    return;
                }
                try {
                    // Tries to show the server's result carried in the error object. If that
                    // fails, it falls back to a toast, and the progress dialog closes either way.
                    CmdResPresentLocal response = (CmdResPresentLocal) error;
                    alertKey.set(DialogManager.showLocalDialog(context, response.response.result, false, false, null));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppUtils.showToast(context, TextUtils.isEmpty(msg)?"联网失败":msg);
                }
                DialogManager.closeDialog(progressKey.get());
            }
        });
    }

    /**
     * 推荐歌曲接口
     * @param towho
     * @param wish
     * @param nickname
     */
    private void recommendSong(String towho, String wish, String nickname) {
        if (PatchProxy.proxy(new Object[]{towho, wish, nickname}, this, changeQuickRedirect, false, 11445, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sends resType with the request. Success and failure are told apart by resCode "0", as in
        // recommendRingtone, and the page closes on every outcome.
        CmdResCommend cmdResCommend = new CmdResCommend();
        cmdResCommend.request.resId = resId;
        cmdResCommend.request.parentId = parentId;
        cmdResCommend.request.parentPath = parentPath;
        cmdResCommend.request.resType = resType;
        cmdResCommend.request.nickName = nickname;
        cmdResCommend.request.phone = towho;
        cmdResCommend.request.message = wish;
        NetworkManager.getInstance().connector(this, cmdResCommend, new QuietHandler(this) {
            @Override
            public void networkEnd(Object o) {
                String msg;
                if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 11467, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (o instanceof CmdResCommend) {
                    CmdResCommend response = (CmdResCommend) o;
                    msg = response.response.resInfo;
                    if (TextUtils.isEmpty(msg)) {
                        // resInfo from the server takes priority. Only an empty resInfo falls back
                        // to the fixed song success or failure text.
                        msg = "0".equals(response.response.resCode)?"歌曲推荐成功":"歌曲推荐失败";
                    }
                    AppUtils.showToast(context, msg);
                    CommendOrPresent.this.finish();
                    return;
                }
                AppUtils.showToast(context, "歌曲推荐失败");
                CommendOrPresent.this.finish();
            }

            @Override
            public void networkError(Object error, String code, String msg) {
                if (PatchProxy.proxy(new Object[]{error, code, msg}, this, changeQuickRedirect, false, 11468, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppUtils.showToast(context, TextUtils.isEmpty(msg)?"联网失败":msg);
                CommendOrPresent.this.finish();
            }
        });
    }

    /**
     * 跳转手机通讯录
     */
    private void launchContactPicker() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11446, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        // Request code 100 is the only code onActivityResult handles.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, false, 11447, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or any other request code leaves the number field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    try {
                        // Any exception during the lookup is printed, and the field keeps its
                        // previous text.
                        towhoEdit.setText(getPhoneNumber(this, intent));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 从通讯录选择结果中获取手机号
     */
    public String getPhoneNumber(Context context, Intent intent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 11448, new Class[]{Context.class, Intent.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Stays "" when the contact has no phone row or when the lookup throws. The picker result
        // then clears the number field.
        String number = "";
        Uri uri = intent.getData();
        ContentResolver contactHelper = context.getContentResolver();
        // The picked URI points at a contact row, and only its _ID column is read from it.
        Cursor cursor = contactHelper.query(uri, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Looks up phone rows whose CONTACT_ID matches, projecting only the number. Only
                // the first row is used, so a contact with several numbers gives whichever row
                // comes first.
                Cursor phones = contactHelper.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                        new String[]{id}, null);
                if(phones != null){
                    if (phones.moveToFirst()) {
                        number = phones.getString(0).trim();
                        // Example: "010-1234 " is trimmed to "010-1234", and removing the dash
                        // gives "0101234".
                        number = stripDashes(number);
                    }
                    phones.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The contact cursor is closed on every path. The phone cursor is closed only when no
            // exception occurs before its close call.
            if (cursor != null) {
                cursor.close();
            }
        }
        return number;
    }

    /**
     * Strip dashes or hyphens from the string
     *
     * @param s - The string to process.
     * @return String with the dashes removed.
     */
    private String stripDashes(String s) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 11449, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuffer retNumber = new StringBuffer();
        // split treats "-" as a regex that matches only that one character. Spaces, brackets and
        // other separators stay in the result. A string with no dash comes back unchanged.
        String[] partialNumbers = s.split("-");
        for (int i = 0; i < partialNumbers.length; i++) {
            retNumber.append(partialNumbers[i]);
        }
        return retNumber.toString();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 11450, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // A non-blank "title" extra wins. Otherwise the title is built from type and restype.
        String title = getIntent().getStringExtra("title");
        if (title != null && title.trim().length() > 0) {
            titleBar.setTitle(title);
        } else {
            titleBar.setTitle(buildTitleText());
        }
        // The confirm icon is the only trigger for sendOut on this screen.
        titleBar.addIcon("确定", new MenuItem.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem item) {
                if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 11469, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                sendOut();
            }

        });
    }

    //构建标题，根据赠送或者推荐以及推荐的类型构建
    private String buildTitleText() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11451, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Re-reads type and restype straight from the intent, so the title does not rely on
        // readIntentExtras having run first.
        type = getIntent().getIntExtra("type", 1);
        resType = getIntent().getIntExtra("restype", 5);
        String title = (type == 1)?"赠送":"推荐";//确定类型
        // Example: type 2 with restype 33 gives "推荐音乐盒". An unknown restype leaves only "赠送" or
        // "推荐".
        switch (resType) {//确定资源类型
            case 2:
                title += "来电铃声";
                break;
            case 33:
                title += "音乐盒";
                break;
            case 4:
                title += "彩铃";
                break;
            case 5:
                title += "歌曲";
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11452, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The keyboard is hidden through the nickname field's window token. If the views were
        // never initialised, the exception is caught and back navigation still goes ahead.
        try {
            //在关闭页面前首先关掉键盘
            ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResult}, this, changeQuickRedirect, false, 11453, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            switch (requestCode) {
                case 123:
                    // An empty or null result array, as when the request is interrupted, counts as
                    // a denial. A denial shows a long "授权失败" toast and closes the page.
                    if (grantResult != null && grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                        initViews();
                    } else {
                        AppUtils.showToast(this, "授权失败", Toast.LENGTH_LONG);
                        finish();
                    }
                    break;
                default:
                    // Other request codes go to the default handling. Any exception in this method
                    // is dropped.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResult);
                    break;
            }
        } catch (Exception ex) {
        }
    }

}
