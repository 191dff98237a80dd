/*
 * Builds, shows and tracks the app's dialogs from static helpers: alerts, list and custom-view
 * dialogs, ring and color-ring players, pay and order dialogs, download and progress dialogs,
 * popups and a report sheet. Most helpers create a dialog through createDialog, createCrDialog,
 * createCircleLoadingDialog or LocalProgressDialog. These store the dialog in dialogRefs under its
 * string flag and hand that flag back, so callers can later pass it to closeDialog or
 * isProgressShowing. Dismiss listeners and failed shows call removeFlag, so in those helpers an
 * entry is dropped once its dialog goes away. Before showing, the helpers usually require an
 * Activity that is not finishing, or switch the window to a system type when asked for a system
 * window. The popup, custom and report dialogs are returned or shown without a flag and never
 * enter the registry.
 */
package com.telmerex.imusic.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.DownloadFileUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.MenuDataItem;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdReporResComment;
import com.telmerex.net.imusic.CmdResReport;
import com.telmerex.net.imusic.CmdUserReport;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.imusic.element.RingBox;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.ScreenUtils;
import com.telmerex.pay.Alipay;
import com.telmerex.pay.WXPay;
import com.telmerex.pay.YiPay;
import com.fenberen.common.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogManager {
    /**
     * Report type for a comment; showReportDialog compares its type argument with this value and
     * then casts the reported id to Long.
     */
    public static final int TYPE_COMMENT = 127;
    /**
     * Report type for a user; showReportDialog compares its type argument with this value and then
     * casts the reported id to String.
     */
    public static final int TYPE_USER = 126;
    public static boolean isMsg;
    /**
     * Registry of open dialogs keyed by flag. Weak references let a dialog be garbage-collected
     * even when its flag is never removed, so a lookup can find the key but a null referent, and
     * each reader here checks for that.
     */
    private static final Map<String, WeakReference<Dialog>> dialogRefs = new HashMap<String, WeakReference<Dialog>>();
    /**
     * One global value set to true by each create helper and reset to false by closeDialog; it
     * tracks the last create or close, not any particular dialog.
     */
    public static boolean isShowing = false;
    /**
     * Set when the user backs out of a progress dialog shown by showProgressDialog;
     * LocalProgressDialog.getDialog resets it, so it describes only the most recent progress
     * dialog.
     */
    public static boolean isProgressDialogCloseByUser = false;

    /**
     * Remove the dialog reference from manager
     *
     * @param flag dialog flag
     */
    public static synchronized void removeFlag(String flag) {
        // A string always contains itself, so for any non-null flag this test passes and the
        // removal runs even when the key is absent; a null flag throws here before anything
        // changes.
        if (dialogRefs != null && flag.contains(flag)) {
            WeakReference<Dialog> dlgRef = dialogRefs.get(flag);
            if (dlgRef != null && dlgRef.get() != null) {
                // Clearing the reference does not dismiss the dialog; removeFlag only forgets it,
                // and closeDialog is the call that also takes the window down.
                dlgRef.clear();
            }
            dialogRefs.remove(flag);
        }
    }

    /**
     * Show alert dialog
     */
    public static String showAlertDialog(Context context, String title, String msg, boolean cancelable, String oKText, IClickListener okBtnClickListener,
                                         String cancelText, IClickListener cancelBtnClickListener) {
        // Delegates with no extra dismiss listener; the full overload still unregisters the flag
        // on dismiss.
        return DialogManager.showAlertDialog(context, title, msg, cancelable, oKText, okBtnClickListener, cancelText, cancelBtnClickListener, null);
    }

    /**
     * Variant for update prompts. The dialog is built with isMsg set, the cancel button is added
     * only when there is a cancel listener and the dialog is cancelable, and the back key handler
     * is installed only when cancelable. A non-cancelable update prompt therefore offers only the
     * OK button and the framework does not cancel it on back.
     */
    public static String showUpdateAlertDialog(Context context, String title, String msg, boolean cancelable, String oKText, IClickListener okBtnClickListener,
                                               String cancelText, IClickListener cancelBtnClickListener, DialogInterface.OnDismissListener onDismissListener) {
        String flag;
        MainDialog dialog = createDialog(context, true, cancelable);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setOKButton(oKText, okBtnClickListener);
        if (cancelBtnClickListener != null && cancelable) {
            dialog.setCancelButton(cancelText, cancelBtnClickListener);
        }
        // The wrapper unregisters the flag first and then forwards to the caller's listener, so a
        // caller cannot drop the cleanup by passing its own listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogManager.removeFlag(dialog.dialog_flag);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialogInterface);
                }
            }
        });
        dialog.setCancelable(cancelable);
        if (cancelable) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                // Back only dismisses after this dialog has seen the key go down; an ACTION_UP
                // whose press began before the dialog had focus is swallowed instead.
                boolean keyPressed = false;

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            try {
                                if (keyPressed) {
                                    dialogInterface.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            keyPressed = true;
                        }
                        // Both back actions are consumed, so the framework's own cancel-on-back
                        // never runs and the dismiss above is the only back path.
                        return true;
                    }
                    return false;
                }
            });
        }

        boolean canShow = false;
        try {
            // A dialog needs a live window token, so it is shown only on an Activity that is
            // neither finishing nor restricted; an Application context logs and skips the show.
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                    dialog.show();
                    canShow = true;
                }
            } else {
                Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A dialog that never appeared is unregistered here, since its dismiss listener will not
        // run to do it.
        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        // The flag is returned even when the dialog was not shown; closeDialog with it then finds
        // no entry and does nothing.
        flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * Show alert dialog
     *
     * @param context                可以是Application，Activity
     * @param cancelable             是否可取消的，布尔值
     * @param oKText                 确认按钮显示的文本
     * @param cancelText             取消按钮显示的文本
     * @return dialog标示
     */
    public static String showAlertDialog(Context context, String title, String msg, boolean cancelable, String oKText, IClickListener okBtnClickListener,
                                         String cancelText, IClickListener cancelBtnClickListener, DialogInterface.OnDismissListener onDismissListener) {
        String flag;
        // Plain MainDialog through createDialog(Context), which registers it under its flag before
        // any setup is done.
        MainDialog dialog = createDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setOKButton(oKText, okBtnClickListener);
        // The cancel button is set whether or not a cancel listener is given, unlike the update
        // variant above.
        dialog.setCancelButton(cancelText, cancelBtnClickListener);
        // Wrapping the caller's dismiss listener keeps the registry in step however the dialog
        // closes: a button, the back key or code.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogManager.removeFlag(dialog.dialog_flag);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialogInterface);
                }
            }
        });
        dialog.setCancelable(cancelable);
        // Only cancelable dialogs get the press-then-release back handler; a non-cancelable one
        // leaves back to the framework, which does not cancel it.
        if (cancelable) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                boolean keyPressed = false;

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            try {
                                if (keyPressed) {
                                    dialogInterface.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            keyPressed = true;
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        // Any exception from show is caught and leaves canShow false, so the flag is dropped below
        // instead of pointing at a dialog that never appeared.
        boolean canShow = false;
        try {
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                    dialog.show();
                    canShow = true;
                }
            } else {
                Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * Show alert dialog
     *
     * @param cancelable             是否可以取消
     */
    public static String showAlertDialog(Context context, String title, String msg, boolean cancelable, String oKText, String okText2, String okUrl2,
                                         IClickListener okBtnClickListener, String cancelText, String cancelText2, String cancelUrl2,
                                         IClickListener cancelBtnClickListener) {
        String flag;
        MainDialog dialog = createDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setOKButton(oKText, okBtnClickListener);
        dialog.setCancelButton(cancelText, cancelBtnClickListener);
        dialog.setCancelable(cancelable);
        if (cancelable) {
            // This overload dismisses on any back ACTION_UP without needing the matching
            // ACTION_DOWN, and it sets no dismiss listener, so its flag leaves the registry only
            // through closeDialog or a failed show.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            dialogInterface.dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        if (cancelable) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }

        boolean canShow = false;
        try {
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                    dialog.show();
                    canShow = true;
                }
            } else {
                Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * Create the MainDialog object , and put it in dialog pool
     */
    public static MainDialog createDialog(Context context) {
        // Each create helper marks isShowing and registers the dialog before returning, so the
        // flag can be closed even before show is called.
        MainDialog dialog = null;

        isShowing = true;
        dialog = new MainDialog(context);

        // A dialog registered under a flag that is already present replaces the older entry, which
        // can then no longer be closed by flag.
        dialogRefs.put(dialog.getDialog_flag(), new WeakReference<Dialog>(dialog));
        return dialog;
    }

    /**
     * Same as createDialog(Context) but passes isMsg and cancel to the MainDialog constructor;
     * showUpdateAlertDialog is its caller here.
     */
    public static MainDialog createDialog(Context context, boolean isMsg, boolean cancel) {
        MainDialog dialog = null;
        isShowing = true;
        dialog = new MainDialog(context, isMsg, cancel);

        dialogRefs.put(dialog.getDialog_flag(), new WeakReference<Dialog>(dialog));
        return dialog;
    }

    /**
     * 创建CR Dialog
     */
    public static CrDialog createCrDialog(Context context) {
        // Player and order dialogs use CrDialog; it is registered the same way, and the player
        // helpers release CRPlayer in its dismiss listener.
        CrDialog dialog = null;
        isShowing = true;
        dialog = new CrDialog(context);

        dialogRefs.put(dialog.getDialog_flag(), new WeakReference<Dialog>(dialog));
        return dialog;
    }

    /**
     * Show list dialog
     */
    public static String showListDialog(Context context, String title, List<String> listData,
                                        IListItemClickListener listItemClickListener) {
        // Passes null for every button text, button listener and the back listener; the list then
        // closes through an item click returning true or the back handler of showDialog.
        return DialogManager.showListDialog(context, title, listData, listItemClickListener, null, null, null, null, null);
    }

    /**
     * Show list dialog; each item is "tag;text"
     */
    public static String showListDialog(final Context context, String title, final List<String> listData,
                                        final IListItemClickListener listItemClickListener, String okText,
                                        IClickListener okBtnClickListener, String cancelText, IClickListener cancelBtnClickListener,
                                        IClickListener backListener) {
        // The item click listener is built before showDialog returns the flag, so the flag is
        // published through this holder and read only when a row is clicked.
        AtomicReference<String> dialogFlag = new AtomicReference<String>();
        ListView listView = new ListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // Each getView call builds a fresh row and ignores convertView, so no row is reused while
        // scrolling.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, listData) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout itemLayout = new LinearLayout(context);
                itemLayout.setOrientation(LinearLayout.VERTICAL);
                // Row background and colours come from the current skin, read at the moment the
                // row is built.
                itemLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector));
                TextView itemTxt = new TextView(context);
                itemLayout.addView(itemTxt);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemTxt.getLayoutParams();
                // Text margins are 16dp on the left and 10dp on top, right and bottom; dip2px
                // turns them into pixels for the current density.
                int padding = ViewUtil.dip2px(context, 10);
                int left = ViewUtil.dip2px(context, 16);
                params.setMargins(left, padding, padding, padding);
                itemTxt.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                itemTxt.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                itemTxt.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                itemTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        16);

                // A 1dp divider under each row replaces the ListView divider that was turned off
                // above.
                View line = new View(context);
                itemLayout.addView(line);

                line.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                line.getLayoutParams().height = ViewUtil.dip2px(context, 1);
                line.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_d0));

                // Items must be "tag;text" with exactly one semicolon: "3;Download" gives tag 3
                // and label "Download". Any other shape leaves the row blank and untagged.
                String item = getItem(position);
                String[] arr = null;
                arr = item.split(";");
                if (arr != null && arr.length == 2) {
                    // Labels containing "免流量" get an icon drawn over that word by
                    // buildFreeFlowSpan.
                    if (arr[1].contains("免流量")) {
                        itemTxt.setText(buildFreeFlowSpan(context, arr[1]));
                    } else {
                        itemTxt.setText(arr[1]);
                    }
                    // The tag must parse as an int; a non-numeric tag throws NumberFormatException
                    // while the row is built.
                    itemLayout.setTag(Integer.valueOf(arr[0]));
                }
                return itemLayout;
            }
        };
        listView.setAdapter(adapter);

        if (listItemClickListener != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                    // The row's tag is passed as the last argument, so every item needs the
                    // tag;text form for a click to work; the raw item string is passed as
                    // selectedItem.
                    boolean shouldCloseDialog = listItemClickListener.click(view, which,
                            listData.get(which), Integer.valueOf(view.getTag().toString()));
                    // The listener's boolean decides whether the list closes; false keeps it open
                    // for another choice.
                    if (shouldCloseDialog) {
                        DialogManager.closeDialog(dialogFlag.get());
                    }
                }
            });
        }

        // The custom-view showDialog has no message line; its back key handler closes the dialog
        // by flag.
        dialogFlag.set(DialogManager.showDialog(context, title, listView,
                okText, okBtnClickListener, cancelText, cancelBtnClickListener, backListener));
        return dialogFlag.get();
    }

    /**
     * Whether the progress dialog is closed by user or not
     *
     * @return true/false
     */
    public static boolean isProgressDialogCloseByUser() {
        // Reads the value set by the progress dialog's back handler, so a caller can tell a user
        // back-out from a close made by code.
        return isProgressDialogCloseByUser;
    }

    /**
     * Close the dialog and remove it from dialog pool
     */
    public synchronized static void closeDialog(String flag) {
        // Every exception is swallowed, so a bad flag or a dead window never reaches the caller.
        try {
            // Unknown or already removed flags are ignored, and isShowing is left alone in that
            // case.
            if (dialogRefs != null && dialogRefs.containsKey(flag)) {
                WeakReference<Dialog> dlgRef = dialogRefs.get(flag);
                if (dlgRef != null) {
                    Dialog dialog = dlgRef.get();

                    // Turning shouldShow off stops a delayed progress dialog from appearing later,
                    // covering a close that arrives before showProgressDialog's delay has passed.
                    if (dialog != null && dialog instanceof ProgressDialog) {
                        ((LocalProgressDialog) dialog).shouldShow = false;
                    }

                    // Only a visible dialog is dismissed; a dialog still waiting on its delayed
                    // show is just unregistered.
                    if (dialog != null && dialog.isShowing()) {
                        boolean canDismiss = true;
                        // Dismiss is skipped when the dialog has no context or its Activity is
                        // finishing, where the window is already going away.
                        if (canDismiss && dialog.getContext() != null) {
                            canDismiss = true;
                        } else {
                            canDismiss = false;
                        }
                        if (canDismiss && dialog.getContext() instanceof Activity) {
                            if (!((Activity) dialog.getContext()).isFinishing()) {
                                canDismiss = true;
                            } else {
                                canDismiss = false;
                            }
                        }

                        if (canDismiss) {
                            dialog.dismiss();
                        }
                    }
                    // The reference is cleared and the entry removed even if dismiss was skipped,
                    // so a later close with the same flag does nothing.
                    dlgRef.clear();
                }
                dialogRefs.remove(flag);
                // isShowing is one global value; it becomes false after any close, whatever other
                // dialogs are still open.
                isShowing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show Dialog
     */
    public static String showDialog(Context context, String title, String msg, View customView, String oKText, IClickListener okBtnClickListener,
                                    String cancelText, IClickListener cancelBtnClickListener, IClickListener backKeyListener) {
        // Cancelable by default; everything else is forwarded to the full overload unchanged.
        return DialogManager.showDialog(context, title, msg, customView, oKText, okBtnClickListener, cancelText, cancelBtnClickListener,
                backKeyListener, true);
    }

    /**
     * Show Dialog No Button
     */
    public static String showDialogNoButton(Context context, String title, View customView, String oKText,
                                            IClickListener okBtnClickListener, String cancelText, IClickListener cancelBtnClickListener, IClickListener backKeyListener) {
        // Both buttons are set and then hidden by inVisiButton, so only the custom view and the
        // back key are left to the user.
        String flag;
        MainDialog dialog = createDialog(context);
        dialog.setTitle(title);
        setDlgViewSkin(customView);
        dialog.setContentView(customView);
        dialog.setOKButton(oKText, okBtnClickListener);
        dialog.setCancelButton(cancelText, cancelBtnClickListener);
        dialog.inVisiButton();

        // Back release closes by flag but returns false, so the framework still sees the key after
        // the dialog is already closed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                        && KeyEvent.ACTION_UP == event.getAction()) {
                    DialogManager.closeDialog(dialog.dialog_flag);
                }
                return false;
            }
        });

        boolean canShow = false;
        // Here show is not wrapped in try/catch; an exception from it reaches the caller and the
        // flag stays registered.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                dialog.show();
                canShow = true;
            }
        } else {
            Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
        }
        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * Show Dialog without message
     */
    public static String showDialog(Context context, String title, View customView, String oKText, IClickListener okBtnClickListener, String cancelText,
                                    IClickListener cancelBtnClickListener, IClickListener backKeyListener) {
        String flag;
        MainDialog dialog = createDialog(context);
        dialog.setTitle(title);
        setDlgViewSkin(customView);
        dialog.setContentView(customView);
        dialog.setOKButton(oKText, okBtnClickListener);
        dialog.setCancelButton(cancelText, cancelBtnClickListener);

        // Back release closes the dialog by flag regardless of any cancelable setting.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                        && KeyEvent.ACTION_UP == event.getAction()) {
                    DialogManager.closeDialog(dialog.dialog_flag);
                }
                return false;
            }
        });

        boolean canShow = false;
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                dialog.show();
                canShow = true;
            }
        } else {
            Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
        }

        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * Show Dialog
     */
    public static String showDialog(Context context, String title, String msg, View customView, String oKText, IClickListener okBtnClickListener,
                                    String cancelText, IClickListener cancelBtnClickListener, IClickListener backKeyListener, boolean cancelable) {
        String flag;
        MainDialog dialog = createDialog(context);
        dialog.setTitle(title);
        // cancelable only governs the framework's own cancel paths; the key listener below still
        // closes on back when it is false.
        dialog.setCancelable(cancelable);
        setDlgViewSkin(customView);
        dialog.setContentView(customView);
        dialog.setOKButton(oKText, okBtnClickListener);
        dialog.setCancelButton(cancelText, cancelBtnClickListener);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Closing happens first and the back listener runs after, so it sees the dialog
                // already dismissed and unregistered; it receives the dialog and a null view.
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                        && KeyEvent.ACTION_UP == event.getAction()) {
                    DialogManager.closeDialog(dialog.dialog_flag);
                    if (backKeyListener != null) {
                        backKeyListener.click(dialog, null);
                    }
                }
                return false;
            }
        });

        boolean canShow = false;
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                dialog.show();
                canShow = true;
            }
        } else {
            Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
        }

        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * Customized dialog
     */
    public static String showDialog(Context context, String title, int resTitle, View customView, String oKText, int resOKText,
                                    IClickListener okBtnClickListener, String cancelText, int resCancelText, IClickListener cancelBtnClickListener, IClickListener backKeyListener, boolean cancelable) {
        String flag;
        MainDialog dialog = createDialog(context);
        // These overloads take both a string and a resource id for title and buttons; which one is
        // shown is decided inside MainDialog.
        dialog.setTitle(title, resTitle);
        dialog.setCancelable(cancelable);
        setDlgViewSkin(customView);
        dialog.setContentView(customView);
        dialog.setOKButton(oKText, resOKText, okBtnClickListener);
        dialog.setCancelButton(cancelText, resCancelText, cancelBtnClickListener);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back is consumed only for a non-cancelable dialog; a cancelable one returns
                // false and the framework cancels it. The back listener runs in both cases.
                boolean isConsumed = false;
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                        && KeyEvent.ACTION_UP == event.getAction()) {
                    if (backKeyListener != null) {
                        backKeyListener.click(dialog, null);
                    }
                    // 不可取消时消费返回键
                    if (!cancelable) {
                        isConsumed = true;
                    }
                }
                return isConsumed;
            }
        });

        boolean canShow = false;
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                dialog.show();
                canShow = true;
            }
        } else {
            Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
        }

        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * Same as the resource-id showDialog, but children are styled with setSsoApiDlgViewSkin
     * instead of setDlgViewSkin.
     */
    public static String showDialogSSoApi(Context context, String title, int resTitle, View customView, String oKText, int resOKText,
                                          IClickListener okBtnClickListener, String cancelText, int resCancelText, IClickListener cancelBtnClickListener, IClickListener backKeyListener, boolean cancelable) {
        String flag;
        MainDialog dialog = createDialog(context);
        dialog.setTitle(title, resTitle);
        dialog.setCancelable(cancelable);
        setSsoApiDlgViewSkin(customView);
        dialog.setContentView(customView);
        dialog.setOKButton(oKText, resOKText, okBtnClickListener);
        dialog.setCancelButton(cancelText, resCancelText, cancelBtnClickListener);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                boolean isConsumed = false;
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                        && KeyEvent.ACTION_UP == event.getAction()) {
                    if (backKeyListener != null) {
                        backKeyListener.click(dialog, null);
                    }
                    // 不可取消时消费返回键
                    if (!cancelable) {
                        isConsumed = true;
                    }
                }
                return isConsumed;
            }
        });

        boolean canShow = false;
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                dialog.show();
                canShow = true;
            }
        } else {
            Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
        }

        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        flag = dialog.dialog_flag;

        return flag;
    }


    /**
     * Walks the view tree and restyles inputs and text. EditText is tested before TextView because
     * it is a TextView subclass; with the order swapped inputs would only get the text size.
     */
    public static void setDlgViewSkin(View v) {
        if (v instanceof EditText) {
            EditText ed = (EditText) v;
            ed.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            ed.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.border_gray_df_searchinput_bg));
            // The left padding is 10 raw pixels, not dp, and the other three sides are set to
            // zero.
            ed.setPadding(10, 0, 0, 0);
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // Plain text views get 16dp text; their colours stay as they are.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    16);
        } else if (v instanceof ViewGroup) {
            // Any other ViewGroup is recursed into; leaf views that are neither text nor groups
            // are left untouched.
            ViewGroup ll = (ViewGroup) v;
            for (int i = 0, m = ll.getChildCount(); i < m; i++) {
                View tv = ll.getChildAt(i);
                if (tv != null) {
                    setDlgViewSkin(tv);
                }
            }
        }
    }

    public static void setSsoApiDlgViewSkin(View v) {
        if (v instanceof EditText) {
            EditText ed = (EditText) v;
            // Inputs are styled by the SkinManager in the com.telmerex.imusic.skin package, a
            // different class from the loader SkinManager used in setDlgViewSkin.
            com.telmerex.imusic.skin.SkinManager.getInstance().setStyleSsoApi(ed, "INPUT_TEXT", true);
        } else if (v instanceof TextView) {
            // 文本控件保持原样
        } else if (v instanceof ViewGroup) {
            ViewGroup ll = (ViewGroup) v;
            for (int i = 0, m = ll.getChildCount(); i < m; i++) {
                View tv = ll.getChildAt(i);
                if (tv != null) {
                    setSsoApiDlgViewSkin(tv);
                }
            }
        }
    }

    /**
     * Download dialog
     */
    public static void showDownloadDlg(final Context context, final String title, final String downURL, final String filePath,
                                       boolean cancelable, final Handler handler) {
        // A path containing "sdcard" needs external storage; without it a warning toast is shown
        // and neither the dialog nor the download starts.
        if (filePath.contains("sdcard") && !PhoneUtil.isHaveSDCard()) {
            AppUtils.showToastWarn(context, "请插入存储卡");
            return;
        }

        // Any existing file at the target is deleted so the download starts from nothing, and
        // missing parent folders are created.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        file.getParentFile().mkdirs();

        final MainDialog dialog = createDialog(context);
        dialog.setCancelable(cancelable);
        // The close image and single OK button are hidden, so the dialog has no controls and ends
        // through completion, failure or the back key.
        dialog.setImgCancelVisible(false);
        dialog.setSingleBtnOKVisible(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogManager.removeFlag(dialog.dialog_flag);
                FileUtil.deleteFile(filePath);
            }
        });

        // The progress layout comes from the skin manager so its views follow the current theme.
        final com.telmerex.imusic.skin.SkinManager sm = com.telmerex.imusic.skin.SkinManager.getInstance();
        View progressView = sm.layoutInflate(context, R.layout.progressbar_horizontal);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar bar = (ProgressBar) progressView.findViewById(R.id.progressBar);
        // Max stays 0 until the first progress message supplies the total size.
        bar.setMax(0);
        bar.setProgress(0);
        final TextView progressText = (TextView) progressView.findViewById(R.id.txtInfo);
        progressText.setText("下载准备中，请稍候...");
        sm.setStyle(progressText, "TEXT_1");

        dialog.setContentView(progressView);
        dialog.setTitle(title);

        // One-element array so the handler, created before download returns, can read the task id
        // once it is assigned below.
        final String[] downloadTaskId = {null};
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, normally the UI thread, for the view updates in handleMessage.
        final String taskId = DownloadFileUtil.download(context, downURL, filePath, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 下载进度
                    case 0:
                        // arg1 is bytes received and arg2 the total; with arg1 1572864 and arg2
                        // 5242880 the text reads "1.50M / 5.00M".
                        bar.setMax(msg.arg2);
                        bar.setProgress(msg.arg1);
                        progressText.setText(String.format("%.2fM / %.2fM", 1.0f * msg.arg1 / 1024 / 1024, 1.0f * msg.arg2 / 1024 / 1024));
                        break;
                    // 下载完成
                    case 1:
                        // cancel also fires the dismiss listener, which unregisters the flag and
                        // cancels the task by its id.
                        if (context != null && !context.isRestricted()) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The caller's handler gets an empty message as its done signal; it is
                        // sent only on success.
                        if (handler != null) {
                            handler.obtainMessage().sendToTarget();
                        }
                        // Runs after cancel, using the id stored in downloadTaskId before the
                        // dialog was shown.
                        DownloadFileUtil.cancelDownloadTaskByUrl(downloadTaskId[0]);
                        break;
                    // 下载失败或释放
                    case 2:
                    case 3:
                        if (context != null && !context.isRestricted()) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Both failure and release delete the partial file; only failure tells the
                        // user with a toast.
                        FileUtil.deleteFile(filePath);
                        if (msg.what == 2) {
                            AppUtils.showToast(context, "下载失败，请稍后重试");
                        }
                        break;
                    case 4:
                        // Opens a separate alert and leaves the progress dialog open.
                        showAlertDialog(context, "提示", "当前网络不稳定，歌曲加载失败了！", "确定", null, null, null);
                        break;
                    default:
                        break;
                }
            }
        });

        // Any dismissal, including one from the back key, cancels the running download by its task
        // id.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogManager.removeFlag(dialog.dialog_flag);
                DownloadFileUtil.cancelDownload(taskId);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                boolean isConsumed = false;
                // Back deletes the partial file on both down and up but returns false, so the
                // framework still handles the key and cancels the dialog when it is cancelable.
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    FileUtil.deleteFile(filePath);
                }
                return isConsumed;
            }
        });

        // Completion clears this dialog's own task.
        downloadTaskId[0] = taskId;

        // Without a usable Activity the dialog is only unregistered and never appears.
        boolean canShow = false;
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                dialog.show();
                canShow = true;
            }
        } else {
            Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
        }

        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
    }

    /**
     * 显示退出dialog
     */
    public static void showExitDialog(Context context) {
        // Confirms exit; OK calls AppUtils.exitApp with the clicked view's context, and the cancel
        // button has no listener.
        showAlertDialog(context, "退出", "确定退出爱听4G？", "确定",
                new IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        // 退出程序
                        AppUtils.exitApp(view.getContext());
                        return true;
                    }
                }, "取消", null);
    }

    /**
     * Show alert dialog
     */
    public static String showAlertDialog(Context context, String title, String msg, String oKText, IClickListener okBtnClickListener,
                                         String cancelText, IClickListener cancelBtnClickListener) {
        // Shorthand that makes the alert cancelable.
        return DialogManager.showAlertDialog(context, title, msg, true, oKText, okBtnClickListener, cancelText, cancelBtnClickListener);
    }

    /**
     * 音乐盒播放器dialog
     */
    public static String showRingBoxPlayerDialog(final Context context, final RingBox rb, final int startPosition) {
        // A null box is rejected with a toast. startPosition must be non-negative and below the
        // size of colorRingList; a null list skips the upper bound check.
        if (rb == null) {
            AppUtils.showToastWarn(context, "音乐盒为空值");
            return null;
        } else if (startPosition < 0
                || (rb.colorRingList != null && startPosition >= rb.colorRingList.size())) {
            AppUtils.showToastWarn(context, "数据不正确");
            return null;
        }
        // Not cancelable: the back key does not cancel it, and both buttons release the shared
        // CRPlayer.
        final CrDialog dialog = createCrDialog(context);
        dialog.setTitle("好听吗？快订购为手机彩铃吧");
        dialog.setCancelable(false);

        final CRPlayerView playerView = new CRPlayerView(context);
        dialog.getContentView().addView(playerView);

        // Playback starts from the view's callback rather than at once, when it reports action 11.
        playerView.setOnClickListener(new CRPlayerView.OnClickListener() {

            @Override
            public void onClick(View v, int action) {
                // 播放器已创建
                if (action == 11) {
                    playerView.playRingBox(rb, startPosition);
                }
            }
        });

        // Dismissal releases the single CRPlayer instance as well, so every close path stops
        // playback.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogManager.removeFlag(dialog.getDialog_flag());
                CRPlayer.getInstance().release();
            }
        });

        dialog.setOKButton("订购", new IClickListener() {

            @Override
            public boolean click(Dialog dlg, View view) {
                // Orders the whole box through ServiceManager with its resId, parentId and
                // parentPath.
                ServiceManager.getInstance().purchaseCRBTLocal(context, rb.resId, rb.parentId,
                        rb.parentPath, true, 0, null);
                CRPlayer.getInstance().release();
                return true;
            }
        });

        dialog.setCancelButton("取消", new IClickListener() {

            @Override
            public boolean click(Dialog dlg, View view) {
                CRPlayer.getInstance().release();
                return true;
            }
        });

        dialog.show();
        return dialog.dialog_flag;
    }

    /**
     * 音乐盒播放器dialog
     */
    public static String showRingBoxPlayerDialog(final Context context, final RingBox rb) {
        // Starts from the first ring in the box.
        return DialogManager.showRingBoxPlayerDialog(context, rb, 0);
    }


    /**
     * Decides whether a color-ring order can go ahead for the current user. No user opens login. A
     * login account that is set, non-zero and compares unequal to userId orders only when
     * mobileSource is 0, otherwise it toasts and reports lci.onFailed. Without such an account,
     * mobileSource 0 orders and any other value opens login.
     */
    public static void showSetRing$CrbtDialog(final Context context, final ColorRing cr, final LocalCallInterface lci) {
        UserInfo infor = UserInfoManager.getInstance().getUserInfo();
        if (infor == null) {
            AppUtils.showToast(context, "未知用户, 请先登录");
            context.startActivity(new Intent(context, LoginActivity.class));
        } else if (infor.loginAccountId != null && infor.loginAccountId != 0L && infor.loginAccountId != infor.userId) {
            if (infor.mobileSource == 0) {
                // Same order call as the plain branch below, tagged with the "crlist" source.
                ServiceManager.getInstance().purchaseCRBTLocal(context, cr.resId, cr.parentId,
                        cr.parentPath, false, false, 0, lci, "crlist");
            } else {
                AppUtils.showToast(context, "抱歉, 暂不支持非电信号码订购彩铃");
                if (lci != null) {
                    lci.onFailed();
                }
            }
        } else if (infor.mobileSource == 0) {
            ServiceManager.getInstance().purchaseCRBTLocal(context, cr.resId, cr.parentId,
                    cr.parentPath, false, false, 0, lci, "crlist");
        } else {
            // Unlike the branch above, this refusal opens login and does not call lci.
            AppUtils.showToast(context, "非电信用户, 请先登录");
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }


    /**
     * download and show CR player dialog
     */
    public static String showCrPlayerDialog(final Context context, Song song) {
        // No network: a toast and a null flag, with no dialog created.
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "网络不可用");
            return null;
        }

        // Builds a minimal ColorRing from the song: song_id narrowed to int, name and singer
        // copied, parentId 0.
        final ColorRing cr = new ColorRing();
        cr.resId = song.song_id.intValue();
        cr.singer = song.singer_name;
        cr.resName = song.song_name;
        cr.parentId = 0l;
        // The OK button starts the order flow through showSetRing$CrbtDialog; the okText overload
        // wraps it and releases the player first.
        return showCrPlayerDialog(context, cr, new IClickListener() {

            @Override
            public boolean click(Dialog dialog, View view) {
                DialogManager.showSetRing$CrbtDialog(context, cr, null);
                return false;
            }
        }, "订购");
    }

    /**
     * 彩铃Dialog
     */
    public static String showCrPlayerDialog(final Context context, final ColorRing cr, final IClickListener listener) {
        // A null okText means no OK button, so the listener is never called through this overload.
        return showCrPlayerDialog(context, cr, listener, null);
    }

    /**
     * @param okText 确定按钮显示的文本
     */
    public static String showCrPlayerDialog(final Context context, final ColorRing cr, final IClickListener listener, String okText) {
        if (cr == null) {
            AppUtils.showToastWarn(context, "彩铃为空值");
            return null;
        }
        // Not cancelable, so the back key does not cancel it.
        final CrDialog dialog = createCrDialog(context);
        dialog.setTitle("彩铃试听");
        dialog.setCancelable(false);

        final CRPlayerView playerView = new CRPlayerView(context);
        dialog.getContentView().addView(playerView);

        playerView.setOnClickListener(new CRPlayerView.OnClickListener() {

            @Override
            public void onClick(View v, int action) {
                // 播放器已创建
                if (action == 11) {
                    // Plays the given ring once the view reports it is ready.
                    playerView.playColorRing(cr);
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogManager.removeFlag(dialog.getDialog_flag());
                CRPlayer.getInstance().release();
            }
        });

        // A null or blank okText adds no OK button at all.
        if (okText != null && okText.trim().length() > 0) {
            dialog.setOKButton(okText, new IClickListener() {

                @Override
                public boolean click(Dialog dlg, View view) {
                    // The preview is released before the listener runs, so playback has stopped
                    // when the order flow starts.
                    CRPlayer.getInstance().release();
                    listener.click(dialog, view);
                    return true;
                }
            });
        }

        // A failed show only unregisters the flag; there is no Activity state check before show on
        // this path.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            removeFlag(dialog.dialog_flag);
        }
        return dialog.dialog_flag;
    }

    /**
     * 来电铃声设置对话框
     */
    public static String showRingPlayerDialog(Context context, int type, String ringName, String singerName, String playUrl) {
        String title = null;
        // Type 1 titles the dialog as an incoming-call ring preview; every other type uses the
        // color-ring preview title.
        switch (type) {
            case 1:
                title = "来电铃声试听";
                break;

            default:
                title = "彩铃试听";
                break;
        }
        // resId 0 is passed because this entry point has only a URL.
        return DialogManager.showRingPlayerInfoDialog(context, title, 0l, ringName, singerName, playUrl);
    }

    private static String showRingPlayerInfoDialog(Context context, String title, long resId,
                                                   String ringName, String singerName, String playUrl) {
        String flag = null;
        // A null URL or one shorter than 5 characters is treated as unavailable: a toast and a
        // null flag.
        if (playUrl == null || playUrl.length() < 5) {
            AppUtils.showToastWarn(context, "该资源已下架");
            return flag;
        }

        final CrDialog dialog = createCrDialog(context);
        if (!TextUtils.isEmpty(title)) dialog.setTitle(title);

        CRPlayerView playerView = new CRPlayerView(context);
        // The player replaces the dialog content here, while other helpers add it into
        // getContentView.
        dialog.setContentView(playerView);

        playerView.setInfo(ringName, singerName);
        playerView.setPlayerInfo(playUrl, resId);

        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogManager.removeFlag(dialog.getDialog_flag());
                CRPlayer.getInstance().release();
            }
        });

        // The only button just releases the player.
        dialog.setOKButton("确定", new IClickListener() {

            @Override
            public boolean click(Dialog dlg, View view) {
                CRPlayer.getInstance().release();
                return true;
            }
        });

        dialog.show();
        flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * 手机来电铃声设置
     */
    public static String showRingPlayerDialog(final Context context, final PlayModel pm) {
        String flag = null;

        final CrDialog dialog = createCrDialog(context);
        dialog.setTitle("来电铃声试听");
        dialog.setCancelable(false);

        final CRPlayerView playerView = new CRPlayerView(context);
        // The prompt offers to set the ring for incoming calls; OK does that through
        // ServiceManager.setDefaultRing after releasing the player.
        playerView.setMsgTitle("好听吗？设为来电铃声吧");
        dialog.getContentView().addView(playerView);

        playerView.setInfo(pm.musicName, pm.songerName);
        playerView.setPlayerInfo(pm.downloadUrl, pm.resID);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogManager.removeFlag(dialog.getDialog_flag());
                CRPlayer.getInstance().release();
            }
        });

        dialog.setOKButton("确定", new IClickListener() {

            @Override
            public boolean click(Dialog dlg, View view) {
                CRPlayer.getInstance().release();
                ServiceManager.getInstance().setDefaultRing(context, pm, null);
                return true;
            }
        });

        dialog.setCancelButton("取消", new IClickListener() {

            @Override
            public boolean click(Dialog dlg, View view) {
                CRPlayer.getInstance().release();
                return true;
            }
        });

        // context must be an Activity here; any other Context type makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) context;

        // Starts true and turns false when the Activity is gone or show throws.
        boolean canShow = true;
        if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                canShow = false;
            }
        } else {
            canShow = false;
        }
        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * Builds one tappable row per pay button from element.buttons and shows them in a titled
     * custom-view dialog; returns null without a dialog when there are no buttons.
     */
    public static String showPayDialog(Context context, final DialogElement element, boolean cancelable,
                                       final LocalCallInterface lci) {
        String flag = null;

        if (element == null || element.buttons == null || element.buttons.size() == 0) {
            return flag;
        }

        // Holder for the flag, which exists only after showDialog returns at the end; row clicks
        // read it then.
        final String[] innerDialogFlag = {null};
        LinearLayout payContentView = new LinearLayout(context);
        payContentView.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < element.buttons.size(); i++) {
            final DialogElement.Button btn = element.buttons.get(i);
            String text = btn.text;
            LinearLayout container = new LinearLayout(context);
            payContentView.addView(container);
            container.setOrientation(LinearLayout.HORIZONTAL);
            TextView tv = new TextView(context);
            container.addView(tv);
            // Each row is 146dp wide and 53dp tall with a 10dp left margin.
            tv.getLayoutParams().width = ViewUtil.dip2px(context, 146);
            tv.getLayoutParams().height = ViewUtil.dip2px(context, 53);
            ((LinearLayout.LayoutParams) tv.getLayoutParams()).leftMargin = ViewUtil.dip2px(context, 10);
            // The three known labels get image backgrounds and no text; any other label is shown
            // as plain text.
            if ("微信支付".equals(text)) {
                tv.setBackgroundResource(R.drawable.pay_item_wx);
            } else if ("支付宝".equals(text)) {
                tv.setBackgroundResource(R.drawable.pay_item_alipay);
            } else if ("翼支付".equals(text)) {
                tv.setBackgroundResource(R.drawable.pay_item_yi);
            } else {
                tv.setText(btn.text);
            }
            // The click listener sits on the row container, not the text view, so the whole row is
            // the touch target.
            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String cmdStr = btn.url;
                    if (!TextUtils.isEmpty(cmdStr) && cmdStr.startsWith("sdkpay://")) {
                        try {
                            cmdStr = cmdStr.replace("sdkpay://", "");
                            JSONObject json = new JSONObject(cmdStr);
                            // A missing "type" key throws JSONException, which is caught; no
                            // payment starts but the dialog still closes below. An unknown type
                            // also starts nothing.
                            String type = json.getString("type");
                            if ("wxpay".equals(type)) {
                                WXPay pay = new WXPay(context, cmdStr, null, null);
                                pay.pay();
                            } else if ("alipay".equals(type)) {
                                // The Alipay branch needs the context to be an Activity for this
                                // cast.
                                Alipay pay = new Alipay((Activity) context, cmdStr, null, null);
                                pay.pay();
                            } else if ("yipay".equals(type)) {
                                YiPay pay = new YiPay(context, cmdStr, null, null);
                                pay.pay();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Closes the pay dialog after any row click, whether or not a payment was
                    // started.
                    if (innerDialogFlag[0] != null && innerDialogFlag[0].length() > 0) {
                        DialogManager.closeDialog(innerDialogFlag[0]);
                    }
                }
            });
            View line = new View(context);
            payContentView.addView(line);
            line.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            line.getLayoutParams().height = ViewUtil.dip2px(context, 1);
            // Rows are separated by 1dp light grey lines, one added after every row including the
            // last.
            line.setBackgroundColor(Color.argb(255, 240, 240, 240));
        }
        // Shown with the caller's cancelable flag, no title message and no OK or cancel buttons.
        // Only the pay rows act.
        flag = DialogManager.showDialog(context, element.title, null, payContentView, null, null, null, null, null, cancelable);
        // Stored only now, so row clicks can close the dialog by flag once it is up.
        innerDialogFlag[0] = flag;
        return flag;
    }

    /**
     * Shows a server-described color-ring dialog, with a mini player when element.miniPlayer is
     * set. sma supplies the resource id and a PlayModel stored as the content view's tag. Type 4
     * skips the dialog and runs the first button's action directly.
     */
    public static String showLocalDialog2(Context context, MenuAttribute sma, final DialogElement element, boolean cancelable,
                                          boolean systemWindow, LocalCallInterface lci) {
        if (element == null) return null;

        // 双重确认类型直接交给按钮处理
        if (element.type == 4) {
            // Type 4 requires at least one entry in element.buttons; the click handler is invoked
            // with a null view.
            new CrLocalClickListener(context, null, element.buttons.get(0), lci, systemWindow).onClick(null);
            return null;
        }

        final CrDialog dialog = createCrDialog(context);
        dialog.setTitle(element.title);

        if (element.miniPlayer != null) {
            // CRPlayerView here is given the element, unlike the shorter constructor used in
            // showLocalElementDialog.
            LinearLayout contentView = dialog.getContentView();
            CRPlayerView playerView = new CRPlayerView(context, element);
            contentView.addView(playerView);

            String ringName = element.miniPlayer.song;
            String singerName = element.miniPlayer.singer;
            // The player message falls back to the dialog message when the mini player has none.
            String message = !TextUtils.isEmpty(element.miniPlayer.message) ? element.miniPlayer.message
                    : element.message;
            // Center tags are stripped only when both the opening and closing tag are present:
            // "<center>Song</center>" becomes "Song".
            if (!TextUtils.isEmpty(ringName) && ringName.contains("<center>") && ringName.contains("</center>")) {
                ringName = ringName.replace("<center>", "").replace("</center>", "");
            }
            if (!TextUtils.isEmpty(singerName) && singerName.contains("<center>") && singerName.contains("</center>")) {
                singerName = singerName.replace("<center>", "").replace("</center>", "");
            }

            // With both name and singer the info line is "name-singer"; with either missing only
            // the name is passed.
            if (!TextUtils.isEmpty(ringName) && !TextUtils.isEmpty(singerName)) {
                playerView.setInfo(ringName + "-" + singerName, message);
            } else {
                playerView.setInfo(ringName, message);
            }
            // sma must be non-null on this path, since its resId is read.
            playerView.setPlayerInfo(element.miniPlayer.url, sma.resId);
            // For the combined-order title the checkbox is forced on and hidden, so that choice
            // cannot be unchecked.
            if ("彩振合一".equals(element.title)) {
                dialog.setMessage("好听吗? 一键设为彩铃和来电铃声吧");
                playerView.setCheckBox(true);
                playerView.setCheckBoxVisibly(View.GONE);
            } else {
                playerView.setCheckBoxVisibly(View.VISIBLE);
            }

            contentView.setTag(MenuConverter.getPlayModel(sma));
            // The SMS purchase row and play-layout changes depend on crPurchaseFlag being exactly
            // "1"; a missing or other value leaves the player as built.
            if (!TextUtils.isEmpty((String) NetConfig.getConfig("crPurchaseFlag")) && TextUtils.equals((String) NetConfig.getConfig("crPurchaseFlag"), "1")) {
                if (TextUtils.equals(element.title, "彩铃订购")) {
                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(element.title, "音乐盒订购")) {
                    // For box orders the play controls are hidden and only the SMS row shows.
                    playerView.findViewById(R.id.dialog_cr_play_layout).setVisibility(View.GONE);
                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(element.title, "彩振合一")) {
                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                }

                if (TextUtils.equals(element.title, "开通彩铃")) {
                    playerView.findViewById(R.id.dialog_cr_play_layout).setVisibility(View.GONE);
                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                }
                // element.message must be non-null when the title matches this reminder title,
                // because contains is called on it.
                if (TextUtils.equals(element.title, "提醒") && element.message.contains("您仍未开通彩铃功能服务")) {
                    playerView.findViewById(R.id.dialog_cr_play_layout).setVisibility(View.GONE);
                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                }
            }

        } else {
            // Without a mini player, a player view is still added for certain titles, only to show
            // the SMS purchase row.
            dialog.setMessage(element.message);
            if (!TextUtils.isEmpty((String) NetConfig.getConfig("crPurchaseFlag")) && TextUtils.equals((String) NetConfig.getConfig("crPurchaseFlag"), "1")) {
                if (TextUtils.equals(element.title, "彩铃订购")) {
                    LinearLayout contentView = dialog.getContentView();
                    CRPlayerView playerView = new CRPlayerView(context, element);
                    contentView.addView(playerView);
                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(element.title, "音乐盒订购") || TextUtils.equals(element.title, "彩振合一")) {
                    LinearLayout contentView = dialog.getContentView();
                    CRPlayerView playerView = new CRPlayerView(context, element);
                    contentView.addView(playerView);
                    playerView.findViewById(R.id.dialog_cr_play_layout).setVisibility(View.GONE);
                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(element.title, "开通彩铃")) {
                    LinearLayout contentView = dialog.getContentView();
                    CRPlayerView playerView = new CRPlayerView(context, element);
                    contentView.addView(playerView);
                    playerView.findViewById(R.id.dialog_cr_play_layout).setVisibility(View.GONE);
                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(element.title, "提醒") && element.message.contains("您仍未开通彩铃功能服务")) {
                    LinearLayout contentView = dialog.getContentView();
                    CRPlayerView playerView = new CRPlayerView(context, element);
                    contentView.addView(playerView);
                    playerView.findViewById(R.id.dialog_cr_play_layout).setVisibility(View.GONE);
                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                }
            }
        }
        // Buttons and their lci callbacks come from the element and are wired by CrDialog.
        dialog.setButtons(element, lci, systemWindow);

        dialog.setCancelable(cancelable);
        // Releasing the shared player here covers every way the dialog can close, not just its
        // buttons.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CRPlayer.getInstance().release();
                DialogManager.removeFlag(dialog.getDialog_flag());
                dialog.dismiss();
            }
        });


        boolean canShow = false;
        // A system window is typed first and shown for any non-null context, without the Activity
        // checks of the other branch.
        if (systemWindow) {
            setSystemWindowType(context, dialog.getWindow());

            if (context != null) {
                dialog.show();
                canShow = true;
            }
        } else {
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                    try {
                        dialog.show();
                        canShow = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
            }
        }
        // A dialog that was not shown on either branch is unregistered, but its flag is still
        // returned.
        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        String flag = dialog.dialog_flag;

        return flag;
    }

    public static String showLocalDialog(Context context, final DialogElement element, boolean cancelable,
                                         boolean systemWindow, LocalCallInterface lci) {
        // Routes to showLocalOrderDialog with resId 0 and no cancel text or listener.
        return showLocalOrderDialog(context, 0l, element, cancelable, null, null, systemWindow, lci);
    }

    public static String showLocalDialog(Context context, final DialogElement element, boolean cancelable,
                                         String cancelText, IClickListener cancelBtnClickListener, boolean systemWindow,
                                         LocalCallInterface lci) {
        // Uses the simple element dialog, which wires buttons through setButtonsNew without an
        // extend value.
        return showLocalElementDialogSimple(context, 0l, element, cancelable, cancelText,
                cancelBtnClickListener, systemWindow, lci);
    }

    public static String showLocalDialog(Context context, final DialogElement element, boolean cancelable,
                                         String cancelText, IClickListener cancelBtnClickListener, boolean systemWindow,
                                         LocalCallInterface lci, String extend) {
        // Passes extend through to setButtonsNew and to the type 4 click handler.
        return showLocalElementDialog(context, 0l, element, cancelable, cancelText,
                cancelBtnClickListener, systemWindow, lci, extend);
    }

    private static String showLocalElementDialog(Context context, long resId, final DialogElement element,
                                                 boolean cancelable, String cancelText,
                                                 IClickListener cancelBtnClickListener, boolean systemWindow, LocalCallInterface lci, String extend) {
        if (element == null) return null;
        // 双重确认类型直接交给按钮处理
        if (element.type == 4) {
            // Type 4 runs the first button with extend, needing at least one button.
            new CrLocalClickListener(context, null, element.buttons.get(0), lci, systemWindow, extend).onClick(null);
            return null;
        }
        final CrDialog dialog = createCrDialog(context);
        dialog.setTitle(element.title);

        if (element.miniPlayer != null) {
            LinearLayout contentView = dialog.getContentView();
            // This path builds the player without the element and passes only the ring name and
            // message; the singer is not shown.
            CRPlayerView playerView = new CRPlayerView(context);
            contentView.addView(playerView);

            String ringName = element.miniPlayer.song;
            String message = !TextUtils.isEmpty(element.miniPlayer.message) ? element.miniPlayer.message
                    : element.message;
            if (!TextUtils.isEmpty(ringName) && ringName.contains("<center>") && ringName.contains("</center>")) {
                ringName = ringName.replace("<center>", "").replace("</center>", "");
                System.out.println("-----------!!!!!!msg:" + ringName);
            }
            playerView.setInfo(ringName, message);
            // resId is 0 from the only caller of this method.
            playerView.setPlayerInfo(element.miniPlayer.url, resId);

        } else {
            dialog.setMessage(element.message);

        }
        dialog.setButtonsNew(element, lci, systemWindow, extend);

        dialog.setCancelable(cancelable);
        // Type 3 elements keep only their own buttons; every other type also gets the caller's
        // cancel button.
        if (element.type != 3) {
            dialog.setCancelButton(cancelText, cancelBtnClickListener);

        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CRPlayer.getInstance().release();
                DialogManager.removeFlag(dialog.getDialog_flag());
                dialog.dismiss();
            }
        });


        boolean canShow = false;
        if (systemWindow) {
            setSystemWindowType(context, dialog.getWindow());

            if (context != null) {
                dialog.show();
                canShow = true;
            }
        } else {
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                    try {
                        dialog.show();
                        canShow = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e("imusic", "currentActivity has finished when show dialog in DialogManager...");
            }
        }
        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        String flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * Same flow as showLocalElementDialog but with no extend value.
     */
    private static String showLocalElementDialogSimple(Context context, long resId, final DialogElement element,
                                                       boolean cancelable, String cancelText,
                                                       IClickListener cancelBtnClickListener, boolean systemWindow, LocalCallInterface lci) {
        if (element == null) return null;

        // 双重确认类型直接交给按钮处理
        if (element.type == 4) {
            new CrLocalClickListener(context, null, element.buttons.get(0), lci, systemWindow).onClick(null);
            return null;
        }
        final CrDialog dialog = createCrDialog(context);
        dialog.setTitle(element.title);

        if (element.miniPlayer != null) {
            LinearLayout contentView = dialog.getContentView();
            CRPlayerView playerView = new CRPlayerView(context);
            contentView.addView(playerView);

            String ringName = element.miniPlayer.song;
            String message = !TextUtils.isEmpty(element.miniPlayer.message) ? element.miniPlayer.message
                    : element.message;
            if (!TextUtils.isEmpty(ringName) && ringName.contains("<center>") && ringName.contains("</center>")) {
                ringName = ringName.replace("<center>", "").replace("</center>", "");
                System.out.println("-----------!!!!!!msg:" + ringName);
            }
            playerView.setInfo(ringName, message);
            playerView.setPlayerInfo(element.miniPlayer.url, resId);

        } else {
            dialog.setMessage(element.message);
        }
        // setButtonsNew without extend, matching the type 4 handler above.
        dialog.setButtonsNew(element, lci, systemWindow);

        dialog.setCancelable(cancelable);
        if (element.type != 3) {
            dialog.setCancelButton(cancelText, cancelBtnClickListener);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CRPlayer.getInstance().release();
                DialogManager.removeFlag(dialog.getDialog_flag());
                dialog.dismiss();
            }
        });


        boolean canShow = false;
        if (systemWindow) {
            setSystemWindowType(context, dialog.getWindow());

            if (context != null) {
                dialog.show();
                canShow = true;
            }
        } else {
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                    try {
                        dialog.show();
                        canShow = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e("imusic", "currentActivity has finished when show dialog in DialogManager...");
            }
        }
        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        String flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * The most detailed element dialog: besides the mini player, type 5 recommendations record a
     * statistics event, and two known success messages are expanded.
     */
    private static String showLocalOrderDialog(Context context, long resId, final DialogElement element,
                                               boolean cancelable, String cancelText,
                                               IClickListener cancelBtnClickListener, boolean systemWindow, LocalCallInterface lci) {
        if (element == null) return null;
        // 双重确认类型直接交给按钮处理
        if (element.type == 4) {
            new CrLocalClickListener(context, null, element.buttons.get(0), lci, systemWindow).onClick(null);
            return null;
        }
        final CrDialog dialog = createCrDialog(context);
        dialog.setTitle(element.title);

        if (element.miniPlayer != null) {
            LinearLayout contentView = dialog.getContentView();
            CRPlayerView playerView = new CRPlayerView(context, element);
            contentView.addView(playerView);

            String ringName = element.miniPlayer.song;
            String message = !TextUtils.isEmpty(element.miniPlayer.message) ? element.miniPlayer.message
                    : element.message;
            if (!TextUtils.isEmpty(ringName) && ringName.contains("<center>") && ringName.contains("</center>")) {
                ringName = ringName.replace("<center>", "").replace("</center>", "");
            }

            // 推荐类型
            if (element.type == 5) {

                String msg = element.message;
                // Each <br> becomes three, spacing out the recommendation text; with no <br> the
                // message is not set on the dialog at all.
                if (msg.contains("<br>")) {
                    dialog.setMessage(msg.replace("<br>", "<br><br><br>"));
                }
                playerView.setCheckBoxVisibly(View.VISIBLE);
                //统计
                PlayModel pm = new PlayModel();
                // The ring id is read from the URL between "&id=" and "&M=": "...&id=600123&M=1"
                // gives 600123. Both markers must be present with &id= first, or substring or
                // parseLong throws.
                String uurl = element.miniPlayer.url;
                int t1 = uurl.indexOf("&id=");
                int t2 = uurl.indexOf("&M=");
                long mID = Long.parseLong(uurl.substring(t1 + 4, t2));

                // The event key joins Umeng.orderCRID, Umeng.source and the parsed id with
                // underscores.
                CountlyAgent.onEvent(context, "page_onorder_recom",
                        Umeng.orderCRID + "_" + Umeng.source + "_" + mID
                );
                // The PlayModel tag carries only the parsed id and musicType 0.
                pm.resID = mID;
                pm.musicType = 0;
                contentView.setTag(pm);
            }


            playerView.setInfo(ringName, message);
            playerView.setPlayerInfo(element.miniPlayer.url, resId);

            if (!TextUtils.isEmpty((String) NetConfig.getConfig("crPurchaseFlag")) && TextUtils.equals((String) NetConfig.getConfig("crPurchaseFlag"), "1")) {
                if (TextUtils.equals(element.title, "彩铃订购")) {

                    // 显示sms购买方式

                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(element.title, "音乐盒订购")) {


                    playerView.findViewById(R.id.dialog_cr_play_layout).setVisibility(View.GONE);
                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);

                }
                if (TextUtils.equals(element.title, "彩振合一")) {


                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);

                }

                if (TextUtils.equals(element.title, "开通彩铃")) {

                    playerView.findViewById(R.id.dialog_cr_play_layout).setVisibility(View.GONE);
                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(element.title, "提醒") && element.message.contains("您仍未开通彩铃功能服务")) {

                    playerView.findViewById(R.id.dialog_cr_play_layout).setVisibility(View.GONE);
                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                }
                // Recommendations always show the SMS row when the config flag is on.
                if (element.type == 5) {

                    playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                }
            }

        } else {

            // Two exact success messages are replaced by longer texts; any other message is shown
            // as sent.
            if ("恭喜您彩铃订购成功".equals(element.message)) {
                dialog.setMessage("恭喜您彩铃订购成功，立即生效，退订可在我的彩铃里面操作");
            } else if ("恭喜您音乐盒订购成功".equals(element.message)) {
                dialog.setMessage("恭喜您音乐盒订购成功，立即生效，退订可在我的彩铃里面操作");
            } else {
                dialog.setMessage(element.message);
                if (!TextUtils.isEmpty((String) NetConfig.getConfig("crPurchaseFlag")) && TextUtils.equals((String) NetConfig.getConfig("crPurchaseFlag"), "1")) {
                    if (TextUtils.equals(element.title, "彩铃订购")) {
                        LinearLayout contentView = dialog.getContentView();
                        CRPlayerView playerView = new CRPlayerView(context, element);
                        contentView.addView(playerView);
                        playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.equals(element.title, "音乐盒订购") || TextUtils.equals(element.title, "彩振合一")) {
                        LinearLayout contentView = dialog.getContentView();
                        CRPlayerView playerView = new CRPlayerView(context, element);
                        contentView.addView(playerView);
                        playerView.findViewById(R.id.dialog_cr_play_layout).setVisibility(View.GONE);
                        playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.equals(element.title, "开通彩铃")) {
                        LinearLayout contentView = dialog.getContentView();
                        CRPlayerView playerView = new CRPlayerView(context, element);
                        contentView.addView(playerView);
                        playerView.findViewById(R.id.dialog_cr_play_layout).setVisibility(View.GONE);
                        playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.equals(element.title, "提醒") && element.message.contains("您仍未开通彩铃功能服务")) {
                        LinearLayout contentView = dialog.getContentView();
                        CRPlayerView playerView = new CRPlayerView(context, element);
                        contentView.addView(playerView);
                        playerView.findViewById(R.id.dialog_cr_play_layout).setVisibility(View.GONE);
                        playerView.findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // setButtons is used here, and the cancel button is added for every type, including 3.
        dialog.setButtons(element, lci, systemWindow);

        dialog.setCancelable(cancelable);
        dialog.setCancelButton(cancelText, cancelBtnClickListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CRPlayer.getInstance().release();
                DialogManager.removeFlag(dialog.getDialog_flag());
                dialog.dismiss();
            }
        });


        boolean canShow = false;
        if (systemWindow) {
            setSystemWindowType(context, dialog.getWindow());

            if (context != null) {
                dialog.show();
                canShow = true;
            }
        } else {
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                    try {
                        dialog.show();
                        canShow = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e("imusic", "currentActivity has finished when show dialog in DialogManager...");
            }
        }
        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        String flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * Preview dialog: title and message from the element, and a player only when displayPlayer is
     * 1, a case that needs a non-null miniPlayer.
     */
    public static String showLocalListenDialog(Context context, final DialogElement element, boolean cancelable) {
        if (element == null) return null;
        final CrDialog dialog = createCrDialog(context);
        dialog.setTitle(element.title);
        dialog.setMessage(element.message);
        dialog.setCancelable(cancelable);

        if (element.displayPlayer == 1) {
            CRPlayerView playerView = new CRPlayerView(context);
            dialog.setContentView(playerView);
            playerView.setInfo(element.miniPlayer.song, element.miniPlayer.singer);
            playerView.setPlayerInfo(element.miniPlayer.url, 0L);
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CRPlayer.getInstance().release();
                DialogManager.removeFlag(dialog.getDialog_flag());
                dialog.dismiss();
            }
        });


        // Starts true and is turned false on any failure; the outcome matches the other helpers.
        boolean canShow = true;
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    canShow = false;
                }
            } else {
                canShow = false;
            }
        } else {
            canShow = false;
            Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
        }
        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        String flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * Shows the title and only the element's extra buttons, with no message or player.
     */
    public static String showLocalListenPriceDialog(Context context, final DialogElement element, boolean cancelable,
                                                    boolean systemWindow, LocalCallInterface lci) {
        if (element == null) return null;
        final CrDialog dialog = createCrDialog(context);
        dialog.setTitle(element.title);
        dialog.setOnlyExtButtons(element, lci, systemWindow);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CRPlayer.getInstance().release();
                DialogManager.removeFlag(dialog.getDialog_flag());
                dialog.dismiss();
            }
        });


        // Same split as the order dialogs: a typed system window, or a live Activity.
        boolean canShow = true;
        if (systemWindow) {
            setSystemWindowType(context, dialog.getWindow());

            if (context != null) {
                dialog.show();
            } else {
                canShow = false;
            }
        } else {
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        canShow = false;
                    }
                } else {
                    canShow = false;
                }
            } else {
                canShow = false;
                Log.e("imusic", "currentActivity has finished when show dialog in DialogManager...");
            }
        }
        if (!canShow && null != dialog) {
            removeFlag(dialog.dialog_flag);
        }
        String flag = dialog.dialog_flag;
        return flag;
    }

    /**
     * 显示进度对话框，延迟delay毫秒后显示
     */
    public static String showProgressDialog(final Context context, String message, final LocalCallInterface lci, int delay) {
        String flag = null;
        // getDialog resets isProgressDialogCloseByUser and registers the new dialog, so the
        // returned flag works with closeDialog before the dialog is shown.
        final LocalProgressDialog progressDialog = LocalProgressDialog.getDialog(context);

        // Handler on the calling thread's Looper; the delayed show and the slow-loading hint both
        // run on it.
        Handler handler = new Handler();

        boolean canShow = true;
        try {
            progressDialog.setMessage(message);
            // Not cancelable, so back is handled only by the key listener below.
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
                    boolean isConsume = false;
                    // Back release marks a user abort, blocks any pending delayed show, closes by
                    // flag and reports lci.onFailed.
                    if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
                        DialogManager.isProgressDialogCloseByUser = true;
                        progressDialog.shouldShow = false;
                        DialogManager.closeDialog(progressDialog.dialogFlag);
                        if (lci != null) {
                            lci.onFailed();
                        }
                    }
                    // Returns false, leaving the key to the framework too; the dialog is already
                    // closed by then.
                    return isConsume;
                }
            });
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                    try {
                        if (handler == null) {
                            handler = new Handler();
                        }

                        final Handler handlerCopy = handler;
                        // The dialog appears after delay ms only if nobody closed it meanwhile;
                        // with the 500 ms default, an operation that closes within 500 ms never
                        // shows it.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (progressDialog.shouldShow) {

                                        progressDialog.show();

                                        // 5s后显示提示信息
                                        handlerCopy.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                try {
                                                    // Checked when the hint runs, so a dialog closed
                                                    // within those five seconds is left alone.
                                                    if (progressDialog.isShowing()) {
                                                        progressDialog.setMessage("加载缓慢...");
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 5000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, delay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    canShow = false;
                }
            } else {
                // Non-Activity context: the same delayed flow, but the window is switched to a
                // system type right before show.
                try {
                    if (handler == null) {
                        handler = new Handler();
                    }

                    final Handler handlerCopy = handler;
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (progressDialog.shouldShow) {

                                    setSystemWindowType(context, progressDialog.getWindow());
                                    progressDialog.show();

                                    // 5s后显示提示信息
                                    handlerCopy.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            try {
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.setMessage("加载缓慢...");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 5000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, delay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            canShow = false;
            e.printStackTrace();
        }
        // Only a setup exception or a dead Activity drops the flag; the delayed show fails later
        // without reaching here.
        if (!canShow && null != progressDialog) {
            removeFlag(progressDialog.dialogFlag);
        }
        // A flag is returned even when nothing will be shown.
        flag = progressDialog.dialogFlag;

        return flag;
    }

    public static String showProgressDialog(Context context, String message, LocalCallInterface lci) {
        // No delay.
        return showProgressDialog(context, message, lci, 0);
    }

    public static String showProgressDialog(Context context, String message) {
        return showProgressDialog(context, message, (LocalCallInterface) null);
    }

    public static String showProgressDialogDelay(Context context, String message, LocalCallInterface lci, int delay) {
        return showProgressDialog(context, message, lci, delay);
    }

    public static String showProgressDialogDelay(Context context, String message, LocalCallInterface lci) {
        // Default delay of 500 ms.
        return showProgressDialog(context, message, lci, 500);
    }

    public static String showProgressDialogDelay(Context context, String message, int delay) {
        return showProgressDialog(context, message, (LocalCallInterface) null, delay);
    }

    public static String showProgressDialogDelay(Context context, String message) {
        return showProgressDialog(context, message, (LocalCallInterface) null, 500);
    }

    /**
     * 显示可以监听'back'事件的对话框
     */
    public static String showProgressDialogKey(Context context, String message, final KeyLocalCallInterface keyCallback) {
        // No delay here: the dialog shows at once, the caller's KeyLocalCallInterface gets every
        // key, and its return value decides whether the dialog consumes it.
        String flag = null;
        boolean canShow = true;
        LocalProgressDialog progressDialog = null;

        try {
            progressDialog = LocalProgressDialog.getDialog(context);

            progressDialog.setMessage(message);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCallback.onKey(keyCode, event);
                }
            });
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                    progressDialog.show();
                } else {
                    canShow = false;
                }
            } else {
                // Non-Activity contexts switch to a system window and show without further checks.
                setSystemWindowType(context, progressDialog.getWindow());

                progressDialog.show();
            }
        } catch (Exception e) {
            canShow = false;
            e.printStackTrace();
        }
        if (!canShow && null != progressDialog) {
            removeFlag(progressDialog.dialogFlag);
        }
        flag = progressDialog.dialogFlag;

        return flag;
    }

    /**
     * 判断进度是否显示
     */
    public static boolean isProgressShowing(String flag) {
        // True only for a registered flag whose dialog is still referenced and visible; a
        // dismissed dialog has usually already been unregistered.
        if (dialogRefs != null && dialogRefs.containsKey(flag)) {
            WeakReference<Dialog> dlgRef = dialogRefs.get(flag);
            if (dlgRef != null) {
                Dialog dialog = dlgRef.get();
                if (dialog != null
                        && dialog.isShowing()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在"免流量"文字处插入免流量图标
     */
    private static SpannableString buildFreeFlowSpan(Context context, String text) {
        // The icon is an ImageSpan over the first "免流量" in the text and takes the place of those
        // three characters: for "Song 免流量" start is 5 and the span covers 5 to 8.
        ImageSpan span = new ImageSpan(context, R.drawable.icon_free);
        int start = text.indexOf("免流量");
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(span, start, "免流量".length() + start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Like showLocalListenDialog with the element's buttons: tries a live Activity first, then a
     * system window when asked; otherwise nothing is shown.
     */
    public static String showDIYDialog(Context context, final DialogElement element, boolean cancelable,
                                       boolean systemWindow, LocalCallInterface lci) {
        String flag = null;
        if (element == null) return flag;

        // 双重确认类型直接交给按钮处理
        if (element.type == 4) {
            // Type 4 needs at least one button and never builds a dialog.
            new CrLocalClickListener(context, null, element.buttons.get(0), lci, systemWindow).onClick(null);
            return flag;
        }

        final CrDialog dialog = createCrDialog(context);
        dialog.setTitle(element.title);
        dialog.setMessage(element.message);
        dialog.setCancelable(cancelable);

        // displayPlayer 1 requires miniPlayer to be set.
        if (element.displayPlayer == 1) {
            CRPlayerView playerView = new CRPlayerView(context);
            dialog.setContentView(playerView);
            playerView.setInfo(element.miniPlayer.song, element.miniPlayer.singer);
            playerView.setPlayerInfo(element.miniPlayer.url, 0L);
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CRPlayer.getInstance().release();
                DialogManager.removeFlag(dialog.getDialog_flag());
                dialog.dismiss();
            }
        });
        dialog.setMessage(element.message);
        dialog.setButtons(element, lci, systemWindow);
        dialog.setCancelable(cancelable);

        boolean canShow = true;
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    canShow = false;
                }
            } else {
                canShow = false;
            }
        } else if (systemWindow) {
            // A non-Activity context with systemWindow is typed and shown without any lifecycle
            // check.
            setSystemWindowType(context, dialog.getWindow());

            if (context != null) {
                dialog.show();
            } else {
                canShow = false;
            }
        } else {
            Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
            canShow = false;
        }
        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * 进度条dialog
     */
    public static class LocalProgressDialog extends ProgressDialog {

        /**
         * Cleared by closeDialog and the back handler; the delayed show in showProgressDialog
         * checks it, so a dialog closed before its delay never appears.
         */
        private boolean shouldShow = true;
        /**
         * Registry key, a random UUID set in the constructor.
         */
        private String dialogFlag;

        /**
         * Registers itself in dialogRefs on construction, so each instance is tracked even if it
         * is never shown.
         */
        public LocalProgressDialog(Context context) {
            super(context);
            // Dismissal unregisters the flag from inside the dialog itself.
            setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    removeFlag(dialogFlag);
                }
            });
            // The field is still null in a new instance, so a fresh UUID is generated here.
            if (TextUtils.isEmpty(dialogFlag)) {
                dialogFlag = UUID.randomUUID().toString();
            }
            dialogRefs.put(dialogFlag, new WeakReference<Dialog>(this));

        }

        public LocalProgressDialog(Context context, int theme) {
            super(context, theme);
            setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    removeFlag(dialogFlag);
                }
            });
            if (TextUtils.isEmpty(dialogFlag)) {
                dialogFlag = UUID.randomUUID().toString();
            }
            dialogRefs.put(dialogFlag, new WeakReference<Dialog>(this));

        }

        /**
         * get the LocalProgressDialog
         */
        public static LocalProgressDialog getDialog(Context context) {

            // Each new progress dialog resets the user-abort flag, so it reflects only the latest
            // one.
            isProgressDialogCloseByUser = false;

            LocalProgressDialog dialog = null;
            // The night skin picks a dark dialog style; otherwise the default theme is used.
            if (SkinManager.getInstance().isNightNodeSkin()) {
                dialog = new LocalProgressDialog(context, R.style.progressBackDialog);
            } else {
                dialog = new LocalProgressDialog(context);
            }

            return dialog;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean isConsume = false;

            // Exceptions thrown while dispatching a touch are printed and swallowed, and the touch
            // is reported as not consumed.
            try {
                isConsume = super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isConsume;
        }
    }

    /**
     * 设置系统window type, 目标和系统版本均不低于8.0时不设置
     */
    public static void setSystemWindowType(Context context, Window window) {
        // On Android O or later with a target of O or later, the window type is left as it is.
        if (PhoneUtil.getInstance(context).getPhoneSDK() >= Build.VERSION_CODES.O && PhoneUtil.getInstance(context).getTargetSdkVersion() >= Build.VERSION_CODES.O) {
            return;
        }
        // From KitKat on, with a KitKat or later target, TYPE_TOAST is used; otherwise
        // TYPE_SYSTEM_ALERT. A device on API 26 with target 25 fails the first test and gets
        // TYPE_TOAST.
        if (PhoneUtil.getInstance(context).getPhoneSDK() >= Build.VERSION_CODES.KITKAT && PhoneUtil.getInstance(context).getTargetSdkVersion() >= Build.VERSION_CODES.KITKAT) {
            window.setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    /**
     * Reports the privacy dialog's checkbox state to the caller.
     */
    public interface ICheckboxChangeListener {
        public void onCheckedChanged(boolean isChecked);
    }

    /**
     * Result callback for dialog actions; onFailed is also called when the user backs out of a
     * progress dialog or an order is refused for the user's mobile source.
     */
    public interface LocalCallInterface {
        public void onFinished(String str);

        public void onFailed();
    }

    public interface KeyLocalCallInterface extends LocalCallInterface {
        /**
         * Returns whether the key is consumed; showProgressDialogKey forwards every key of its
         * dialog here.
         */
        public boolean onKey(int keyCode, KeyEvent event);
    }

    /**
     * Plain Dialog for popup menus, built by getPopuDialog and never registered in dialogRefs.
     */
    public static class PopupDialog extends Dialog {

        public PopupDialog(Context context) {
            super(context);
            init();
        }

        public PopupDialog(Context context, int theme) {
            super(context, theme);
            init();
        }

        private void init() {
        }

        /**
         * 按gravity及偏移显示
         */
        public void show(int gravity, int offsetX, int offsetY) {
            // x and y are offsets from the edge chosen by gravity, so show(Gravity.TOP |
            // Gravity.RIGHT, 0, 100) places it 100 px below the top right corner.
            Window window = getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = offsetX;
            wl.y = offsetY;
            // Width follows the content, which getPopuDialog sizes by its longest item.
            wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
            window.setGravity(gravity);
            this.show();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean isConsume = false;

            // Touch dispatch failures are printed and swallowed, and the touch counts as not
            // consumed.
            try {
                isConsume = super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return isConsume;
        }
    }

    /**
     * 显示提示, 可以跳转到系统设置.
     */
    public static void showGoToSysSettingDialog(final Context context, String permitName,
                                                String permitTip) {
        // OK opens this app's system details page; a failure to start it is printed and true is
        // returned either way.
        showAlertDialog(context, permitName, permitTip, "前往设置", new IClickListener() {

            @Override
            public boolean click(Dialog dlg, View view) {
                try {
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // "package:" plus the package name is the URI form the application details
                    // settings screen expects.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }, "取消", new IClickListener() {

            @Override
            public boolean click(Dialog dlg, View view) {
                return true;
            }
        });
    }


    /**
     * Registers the loading dialog like the other create helpers, so its flag works with
     * closeDialog.
     */
    public static CircleLoadingDialog createCircleLoadingDialog(Context context, int type) {
        CircleLoadingDialog dialog = null;

        isShowing = true;
        dialog = new CircleLoadingDialog(context, type);

        dialogRefs.put(dialog.getDialog_flag(), new WeakReference<Dialog>(dialog));
        return dialog;
    }

    public static String showCircleLoadingDialog(Context context) {

        // Type 0, no dimming and no text.
        return showCircleLoadingDialog(context, 0);
    }

    public static String showCircleLoadingDialog(Context context, int type) {
        return showCircleLoadingDialog(context, type, false, null);
    }

    /**
     * @param alpha   是否加深背景
     */
    public static String showCircleLoadingDialog(Context context, int type, boolean alpha, String txt) {

        return showCircleLoadingDialog(context, type, alpha, txt, null);
    }

    /**
     * Shows at once with no Activity check.
     */
    public static String showCircleLoadingDialog(Context context, int type, boolean alpha, String txt, DialogInterface.OnKeyListener listener) {
        String flag = null;
        CircleLoadingDialog cld = createCircleLoadingDialog(context, type);
        // alpha dims the screen behind to 0.85 and stops outside taps from cancelling.
        if (alpha) {
            WindowManager.LayoutParams wl = cld.getWindow().getAttributes();
            wl.dimAmount = (float) 0.85;
            cld.getWindow().setAttributes(wl);
            cld.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            cld.setCanceledOnTouchOutside(false);
        } else {
            // Without alpha the window is not focusable, so key events, back included, go to the
            // window behind it.
            cld.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        if (listener != null) {
            cld.setOnKeyListener(listener);
        }
        cld.show();
        // A null or empty txt leaves the text unchanged.
        if (!TextUtils.isEmpty(txt)) {
            cld.setText(txt);
        }

        flag = cld.getDialog_flag();

        return flag;
    }

    /**
     * Consent dialog: OK starts disabled and follows the flowcheck checkbox in customView; back
     * closes it by flag and then calls backKeyListener.
     */
    public static String showPrivacyDialog(Context context, String title, String msg, View customView, String oKText, IClickListener okBtnClickListener,
                                           String cancelText, IClickListener cancelBtnClickListener, IClickListener backKeyListener, boolean cancelable,
                                           ICheckboxChangeListener checkboxListener) {
        String flag;
        final MainDialog dialog = createDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        setDlgViewSkin(customView);
        dialog.setContentView(customView);
        dialog.setOKButton(oKText, okBtnClickListener);
        dialog.setOKButtonEnable(false);
        dialog.setCancelButton(cancelText, cancelBtnClickListener);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                boolean isConsume = false;
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                        && KeyEvent.ACTION_UP == event.getAction()) {
                    DialogManager.closeDialog(dialog.dialog_flag);
                    if (backKeyListener != null) {
                        backKeyListener.click(dialog, null);
                    }
                }
                return isConsume;
            }
        });
        // If customView has no flowcheck checkbox, OK stays disabled and only cancel or back can
        // close the dialog.
        CheckBox box = (CheckBox) customView.findViewById(R.id.flowcheck);
        if (box != null) {
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking disables OK again.
                    dialog.setOKButtonEnable(isChecked);
                    if (checkboxListener != null) {
                        checkboxListener.onCheckedChanged(isChecked);
                    }
                }
            });
        }

        boolean canShow = false;
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                dialog.show();
                canShow = true;
            }
        } else {
            Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
        }

        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * @param isNoHaveImg 是否使用可点击背景
     */
    public static PopupDialog getPopuDialog(Context context, boolean isNoHaveImg, List<MenuDataItem> listData,
                                            IPopuClickListener listItemClickListener) {
        // Builds a vertical popup menu of icon and label rows from MenuDataItems; isNoHaveImg
        // picks a pressable selector background over a transparent one. The dialog is returned
        // unshown, ready for PopupDialog.show.
        final PopupDialog dialog;
        if (SkinManager.getInstance().isNightNodeSkin()) {
            dialog = new PopupDialog(context, R.style.popuDarkDialog);
        } else {
            dialog = new PopupDialog(context, R.style.popuDialog);
        }

        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams wapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(wapParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        final int color = SkinManager.getInstance().getColor(R.color.v6_deep_color);
        final int padding_right = ViewUtil.dip2px(context, 30);

        final int padding_left = ViewUtil.dip2px(context, 12);


        // 最长的一项使用wrap_content决定宽度
        int maxWidth_index = 0;
        // Finds the longest label; ties keep the earlier item because of the strict comparison.
        // For "Play", "Download", "Share" index 1 wins.
        if (listData != null && listData.size() > 0) {
            maxWidth_index = 0;
            int width = listData.get(maxWidth_index).text.length();
            for (int i = 0; i < listData.size(); i++) {
                int widthTemp = listData.get(i).text.length();
                if (width < widthTemp) {
                    width = widthTemp;
                    maxWidth_index = i;
                }
            }
        }


        for (int i = 0; i < listData.size(); i++) {
            //容器
            LinearLayout downloadType = new LinearLayout(context);

            if (isNoHaveImg) {
                downloadType.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector));
            } else {
                downloadType.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
            // Only the longest row is WRAP_CONTENT, so it sets the popup's width; every other row
            // is MATCH_PARENT and stretches to it.
            if (i == maxWidth_index) {
                mainLayout.addView(downloadType, wapParams);
            } else {
                mainLayout.addView(downloadType, matchParams);
            }
            downloadType.setOrientation(LinearLayout.HORIZONTAL);
            downloadType.setGravity(Gravity.CENTER_VERTICAL);
            // Left padding is 0 because the icon carries a 12dp left margin; top and bottom reuse
            // the 12dp value and the right side gets 30dp.
            downloadType.setPadding(0, padding_left, padding_right, padding_left);
            MenuDataItem dataItem = listData.get(i);
            //加入图片
            ImageView img = new ImageView(context);
            downloadType.addView(img, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // bmpid must be a valid drawable resource id.
            img.setImageResource(dataItem.bmpid);
            try {
                // Icons are tinted with the theme's primary colour; any failure, including an
                // Error, leaves the icon untinted.
                img.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            ((LinearLayout.LayoutParams) img.getLayoutParams()).setMargins(padding_left, 0, 0, 0);
            //加入文字
            TextView text = new TextView(context);
            downloadType.addView(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            // Items that cannot be clicked are only greyed; their rows still call the listener
            // when tapped.
            if (dataItem.canClick) {
                text.setTextColor(color);
            } else {
                text.setTextColor(context.getResources().getColor(R.color.menu_noclick_color));
            }

            text.setText(dataItem.text);
            text.setGravity(Gravity.CENTER_VERTICAL);
            ((LinearLayout.LayoutParams) text.getLayoutParams()).setMargins(padding_left, 0, 0, 0);

            // 添加分割线
            if (listData.size() > 1 && i < listData.size() - 1) {
                // Dividers are 1 px and sit between rows only: n items get n - 1 dividers.
                View view = new View(context);
                mainLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.home_line_color));
            }

            // The row index is its tag and is passed to the listener, whose true return dismisses
            // the popup.
            downloadType.setTag(Integer.valueOf(i));
            downloadType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listItemClickListener != null) {
                        Integer position = (Integer) v.getTag();

                        boolean isClose = listItemClickListener.click(position, v);
                        if (isClose) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
        dialog.setContentView(mainLayout);
        return dialog;
    }

    /**
     * @param color 每项文字颜色，-1表示默认颜色
     */
    public static PopupDialog getPopuDialog(Context context, String[] listData, int[] color,
                                            IPopuClickListener listItemClickListener) {
        // String-array popup with optional per-item colours; rows are text only and always use the
        // selector background.
        final PopupDialog dialog;
        if (SkinManager.getInstance().isNightNodeSkin()) {
            dialog = new PopupDialog(context, R.style.popuDarkDialog);
        } else {
            dialog = new PopupDialog(context, R.style.popuDialog);
        }

        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams wapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(wapParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        final int textColor = SkinManager.getInstance().getColor(R.color.v6_deep_color);

        // This variant pads the right side by 50dp.
        final int padding_right = ViewUtil.dip2px(context, 50);

        final int padding_left = ViewUtil.dip2px(context, 12);


        // 最长的一项使用wrap_content决定宽度
        int maxWidth_index = 0;
        if (listData != null && listData.length > 0) {
            maxWidth_index = 0;
            // Null entries count as length 0 and never win; a null first entry starts the search
            // at width 0.
            int width = listData[maxWidth_index] == null ? 0 : listData[maxWidth_index].length();
            for (int i = 0; i < listData.length; i++) {
                if (listData[i] != null) {
                    int widthTemp = listData[i].length();
                    if (width < widthTemp) {
                        width = widthTemp;
                        maxWidth_index = i;
                    }
                }
            }
        }


        for (int i = 0; i < listData.length; i++) {
            //容器
            LinearLayout downloadType = new LinearLayout(context);

            downloadType.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector));

            if (i == maxWidth_index) {
                mainLayout.addView(downloadType, wapParams);
            } else {
                mainLayout.addView(downloadType, matchParams);
            }
            downloadType.setOrientation(LinearLayout.HORIZONTAL);
            // CLIP_VERTICAL is used for row and text gravity in the string variants, where the
            // menu-item variant uses CENTER_VERTICAL.
            downloadType.setGravity(Gravity.CLIP_VERTICAL);
            downloadType.setPadding(0, padding_left, padding_right, padding_left);
            String string = listData[i];
            //加入文字
            TextView text = new TextView(context);
            downloadType.addView(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            // color may be shorter than listData; items past its end and entries equal to -1 use
            // the skin's deep colour. Entries are ARGB ints, not resource ids.
            if (color.length > i && color[i] != -1) {
                text.setTextColor(color[i]);
            } else {
                text.setTextColor(textColor);
            }
            text.setText(string);
            text.setGravity(Gravity.CLIP_VERTICAL);
            ((LinearLayout.LayoutParams) text.getLayoutParams()).setMargins(padding_left, 0, 0, 0);

            // 添加分割线
            if (listData.length > 1 && i < listData.length - 1) {
                View view = new View(context);
                mainLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.home_line_color));
            }

            downloadType.setTag(Integer.valueOf(i));
            downloadType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listItemClickListener != null) {
                        Integer position = (Integer) v.getTag();

                        boolean isClose = listItemClickListener.click(position, v);
                        if (isClose) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        }

        dialog.setContentView(mainLayout);
        return dialog;
    }

    /**
     * Same as the coloured variant with every item in the skin's default colour.
     */
    public static PopupDialog getPopuDialog(Context context, String[] listData,
                                            IPopuClickListener listItemClickListener) {
        final PopupDialog dialog;
        if (SkinManager.getInstance().isNightNodeSkin()) {
            dialog = new PopupDialog(context, R.style.popuDarkDialog);
        } else {
            dialog = new PopupDialog(context, R.style.popuDialog);
        }

        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams wapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(wapParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        final int textColor = SkinManager.getInstance().getColor(R.color.v6_deep_color);

        final int padding_right = ViewUtil.dip2px(context, 50);

        final int padding_left = ViewUtil.dip2px(context, 12);


        // 最长的一项使用wrap_content决定宽度
        int maxWidth_index = 0;
        if (listData != null && listData.length > 0) {
            maxWidth_index = 0;
            int width = listData[maxWidth_index] == null ? 0 : listData[maxWidth_index].length();
            for (int i = 0; i < listData.length; i++) {
                if (listData[i] != null) {
                    int widthTemp = listData[i].length();
                    if (width < widthTemp) {
                        width = widthTemp;
                        maxWidth_index = i;
                    }
                }
            }
        }


        for (int i = 0; i < listData.length; i++) {
            //容器
            LinearLayout downloadType = new LinearLayout(context);

            downloadType.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector));

            if (i == maxWidth_index) {
                mainLayout.addView(downloadType, wapParams);
            } else {
                mainLayout.addView(downloadType, matchParams);
            }
            downloadType.setOrientation(LinearLayout.HORIZONTAL);
            downloadType.setGravity(Gravity.CLIP_VERTICAL);
            downloadType.setPadding(0, padding_left, padding_right, padding_left);
            String string = listData[i];
            //加入文字
            TextView text = new TextView(context);
            downloadType.addView(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            text.setTextColor(textColor);
            text.setText(string);
            text.setGravity(Gravity.CLIP_VERTICAL);
            ((LinearLayout.LayoutParams) text.getLayoutParams()).setMargins(padding_left, 0, 0, 0);

            // 添加分割线
            if (listData.length > 1 && i < listData.length - 1) {
                View view = new View(context);
                mainLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.home_line_color));
            }

            downloadType.setTag(Integer.valueOf(i));
            downloadType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listItemClickListener != null) {
                        Integer position = (Integer) v.getTag();

                        boolean isClose = listItemClickListener.click(position, v);
                        if (isClose) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        }

        dialog.setContentView(mainLayout);
        return dialog;
    }

    /**
     * Centred dialog holding the view, sized to the full screen height and 90% of the width: on a
     * 1080 px wide screen the window is 972 px wide.
     */
    public static Dialog createCustomDialog(Context context, View view) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        params.height = ScreenUtils.getScreenHeight(context);

        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * Layout-id variant; only the width is set, so the height keeps the style's default.
     */
    public static Dialog createCustomDialog(Context context, int layout) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * Permission prompt the framework cannot cancel; the key listener gives back the same meaning
     * as the cancel button.
     */
    public static String showPermissionAlertDialog(Context context, String title, String msg, String oKText, IClickListener okBtnClickListener,
                                                   String cancelText, IClickListener cancelBtnClickListener) {
        String flag;
        final MainDialog dialog = createDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setOKButton(oKText, okBtnClickListener);
        dialog.setCancelButton(cancelText, cancelBtnClickListener);
        dialog.setCancelable(false);
        // The close image is hidden, so the buttons and back are the only ways out.
        dialog.setImgCancelVisible(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            boolean keyPressed = false;

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        try {
                            if (keyPressed) {
                                // On back the cancel listener is called with a null dialog and a
                                // null view, so it must not rely on either.
                                if (cancelBtnClickListener != null) {
                                    cancelBtnClickListener.click(null, null);
                                }
                                // Dismissed directly, so what the cancel listener returns makes no
                                // difference here.
                                dialogInterface.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        keyPressed = true;
                    }
                    return true;
                }
                return false;
            }
        });

        boolean canShow = false;
        try {
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
                    dialog.show();
                    canShow = true;
                }
            } else {
                Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!canShow) {
            removeFlag(dialog.dialog_flag);
        }
        flag = dialog.dialog_flag;

        return flag;
    }

    /**
     * Popup row click; position is the row index and a true return dismisses the popup.
     */
    public interface IPopuClickListener {
        public boolean click(int position, View v);
    }

    /**
     * Button callback; the meaning of its return value is set by the dialog class that calls it.
     */
    public interface IClickListener {
        public boolean click(Dialog dialog, View view);
    }

    /**
     * the callback handler for drop-down list dialog
     */
    public interface IListItemClickListener {
        /**
         * @return 是否关闭对话框
         */
        public boolean click(View view, int which, Object selectedItem, int position);
    }

    /**
     * Bottom sheet for reporting a comment, a user or a resource. Four preset reasons are picked
     * by check marks and sent with the OK row; the fifth opens a free-text dialog. Both paths need
     * a logged-in account, send the same command kinds and report back through ReportHandler.
     */
    public static void showReportDialog(final Context context, final Object reportedId, final int type, final ReportHandler reportHandler) {
        //创建举报弹出框
        final int styleRes = SkinManager.getInstance().isNightNodeSkin() ? R.style.BottomSheet_CustomDialogDark : R.style.BottomSheet_CustomDialog;
        // The AlertDialog builder is used for its themed window; the real content is set after
        // show.
        final Dialog dialog = new AlertDialog.Builder(context, styleRes).create();
        dialog.setCanceledOnTouchOutside(true);
        View rootView = LayoutInflater.from(context).inflate(R.layout.user_info_popupwindow, null);
        final ImageView img1 = (ImageView) rootView.findViewById(R.id.report_gou1);
        final ImageView img2 = (ImageView) rootView.findViewById(R.id.report_gou2);
        final ImageView img3 = (ImageView) rootView.findViewById(R.id.report_gou3);
        final ImageView img4 = (ImageView) rootView.findViewById(R.id.report_gou4);
        final ImageView img5 = (ImageView) rootView.findViewById(R.id.report_gou5);
        // Check marks are tinted with the theme's primary colour.
        img1.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        img2.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        img3.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        img4.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        img5.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        final View ll1 = rootView.findViewById(R.id.report_ll1);
        final View ll2 = rootView.findViewById(R.id.report_ll2);
        final View ll3 = rootView.findViewById(R.id.report_ll3);
        final View ll4 = rootView.findViewById(R.id.report_ll4);
        final View ll5 = rootView.findViewById(R.id.report_ll5);
        // Free-text input for the other-reason dialog, built now so the listener below can read
        // it.
        final LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        final EditText content = new EditText(context);
        content.setHint("请输入举报原因，最多30个字");
        content.setPadding(ViewUtil.dip2px(context, 10), 0, 0, 0);
        content.setGravity(Gravity.TOP | Gravity.LEFT);
        content.setLines(5);
        content.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_other_reasion_bg));
        content.setTextSize(15.0f);
        ll.addView(content);

        ((LinearLayout.LayoutParams) content.getLayoutParams()).topMargin = ViewUtil.dip2px(context, 16);
        ((LinearLayout.LayoutParams) content.getLayoutParams()).bottomMargin = ViewUtil.dip2px(context, 16);

        // The input accepts at most 30 characters.
        content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        ((LinearLayout.LayoutParams) content.getLayoutParams()).weight = ViewGroup.LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams) content.getLayoutParams()).height = ViewUtil.dip2px(context, 110);

        // One listener serves all five reason rows and the OK row, branching on the view id.
        View.OnClickListener imgClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Choosing a reason shows its check mark and hides the other four, so after any
                // choice exactly one is visible.
                if (id == R.id.report_ll1) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.INVISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                    img4.setVisibility(View.INVISIBLE);
                    img5.setVisibility(View.INVISIBLE);
                } else if (id == R.id.report_ll2) {
                    img2.setVisibility(View.VISIBLE);
                    img1.setVisibility(View.INVISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                    img4.setVisibility(View.INVISIBLE);
                    img5.setVisibility(View.INVISIBLE);
                } else if (id == R.id.report_ll3) {
                    img3.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.INVISIBLE);
                    img1.setVisibility(View.INVISIBLE);
                    img4.setVisibility(View.INVISIBLE);
                    img5.setVisibility(View.INVISIBLE);
                } else if (id == R.id.report_ll4) {
                    img4.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.INVISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                    img1.setVisibility(View.INVISIBLE);
                    img5.setVisibility(View.INVISIBLE);
                } else if (id == R.id.report_ll5) {

                    img5.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.INVISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                    img4.setVisibility(View.INVISIBLE);
                    img1.setVisibility(View.INVISIBLE);
                    // Choosing the fifth reason closes the sheet and moves to a separate input
                    // dialog.
                    dialog.dismiss();
                    // 其它原因：输入举报内容
                    final IClickListener click = new IClickListener() {
                        @Override
                        public boolean click(Dialog dlg, View view) {
                            // Empty input sends nothing and shows a toast.
                            if (content.getText().length() > 0) {

                                Object cmd = null;
                                // Type 127 reports a comment and needs a Long id. Type 126 reports
                                // a user and needs a String id. Any other type reports a resource
                                // with a Long id, and the type is forwarded. A mismatched
                                // reportedId makes the cast throw.
                                if (127 == type) {
                                    final CmdReporResComment cmdReporResComment = new CmdReporResComment();
                                    cmdReporResComment.request.commentId = (Long) reportedId;
                                    cmdReporResComment.request.content = content.getText().toString();
                                    cmd = cmdReporResComment;
                                } else if (126 == type) {
                                    final CmdUserReport cmdUserReport = new CmdUserReport();
                                    cmdUserReport.request.memberId = (String) reportedId;
                                    cmdUserReport.request.content = content.getText().toString();
                                    cmd = cmdUserReport;
                                } else {
                                    final CmdResReport cmdResReport = new CmdResReport();
                                    cmdResReport.request.resId = (Long) reportedId;
                                    cmdResReport.request.type = type;
                                    cmdResReport.request.content = content.getText().toString();
                                    cmd = cmdResReport;
                                }

                                // The request runs through NetworkManager; the QuietHandler
                                // callbacks turn the outcome into a toast and close the sheet.
                                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

                                    @Override
                                    public void networkEnd(Object cmd) {
                                        try {
                                            String resInfo = null;
                                            String resCode = null;
                                            if (cmd instanceof CmdReporResComment) {
                                                resInfo = ((CmdReporResComment) cmd).response.resInfo;
                                                resCode = ((CmdReporResComment) cmd).response.resCode;
                                            } else if (cmd instanceof CmdUserReport) {
                                                resInfo = ((CmdUserReport) cmd).response.resInfo;
                                                resCode = ((CmdUserReport) cmd).response.resCode;
                                            } else if (cmd instanceof CmdResReport) {
                                                resInfo = ((CmdResReport) cmd).response.resInfo;
                                                resCode = ((CmdResReport) cmd).response.resCode;
                                            }
                                            // When the server sends no text, resCode "0" means
                                            // success: null resInfo with resCode "0" becomes the
                                            // success text, anything else the failure text.
                                            if (TextUtils.isEmpty(resInfo)) {
                                                resInfo = (("0".equals(resCode)) ? "举报成功" : "举报失败");
                                            }
                                            // The bare words for success and failure become the
                                            // full report texts; any other server text passes
                                            // through unchanged.
                                            resInfo = TextUtils.equals(resInfo, "成功") ? "举报成功" : TextUtils.equals(resInfo, "失败") ? "举报失败" : resInfo;
                                            // The toast uses the application context, so it does
                                            // not depend on the sheet's context.
                                            AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), resInfo);
                                            content.setText("");
                                            dialog.dismiss();
                                            // reportSuccess follows any completed request,
                                            // including one that maps to the failure text; only
                                            // networkError calls reportFail.
                                            if (reportHandler != null) {
                                                reportHandler.reportSuccess();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void networkError(Object req, String errorCode, String errorInfo) {
                                        try {
                                            // An empty error text becomes the failure text.
                                            if (TextUtils.isEmpty(errorInfo)) errorInfo = "举报失败";
                                            errorInfo = TextUtils.equals(errorInfo, "失败") ? "举报失败" : errorInfo;
                                            AppUtils.showToast(context, errorInfo);
                                            content.setText("");
                                            dialog.dismiss();
                                            if (reportHandler != null) {
                                                reportHandler.reportFail();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                AppUtils.showToast(context, "请输入举报内容");
                            }
                            return true;
                        }
                    };


                    // Logged-out users go to login instead of the input dialog; a positive
                    // loginAccountId counts as logged in.
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                        // The input dialog is not cancelable; its cancel button hides the
                        // keyboard, and back closes it through showDialog's key listener.
                        DialogManager.showDialog(context, "其它原因", "NONE", ll, "确定", click, "取消", new IClickListener() {
                            @Override
                            public boolean click(Dialog dlg, View view) {
                                AppUtils.hideInputKeyboard(context, content);
                                return true;
                            }
                        }, null, false);
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }

                } else if (id == R.id.report_ok) {
                    // Maps the visible check mark to its reason text; with none of the first four
                    // visible the string stays empty.
                    String reportStirng = "";
                    if (img1.getVisibility() == View.VISIBLE) {
                        reportStirng = "恶意攻击谩骂";
                    } else if (img2.getVisibility() == View.VISIBLE) {
                        reportStirng = "营销广告";
                    } else if (img3.getVisibility() == View.VISIBLE) {
                        reportStirng = "淫秽色情";
                    } else if (img4.getVisibility() == View.VISIBLE) {
                        reportStirng = "政治反动";
                    }
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                        // No reason chosen: a toast, and the sheet stays open.
                        if (reportStirng.equals("")) {
                            AppUtils.showToast(context, "请选择举报原因");
                        } else {
                            Object cmd = null;
                            // Same type dispatch as the free-text path, with the preset reason as
                            // the content.
                            if (127 == type) {
                                final CmdReporResComment cmdReporResComment = new CmdReporResComment();
                                cmdReporResComment.request.commentId = (Long) reportedId;
                                cmdReporResComment.request.content = reportStirng;
                                cmd = cmdReporResComment;
                            } else if (126 == type) {
                                final CmdUserReport cmdUserReport = new CmdUserReport();
                                cmdUserReport.request.memberId = (String) reportedId;
                                cmdUserReport.request.content = reportStirng;
                                cmd = cmdUserReport;
                            } else {
                                final CmdResReport cmdResReport = new CmdResReport();
                                cmdResReport.request.resId = (Long) reportedId;
                                cmdResReport.request.type = type;
                                cmdResReport.request.content = reportStirng;
                                cmd = cmdResReport;
                            }
                            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

                                @Override
                                public void networkEnd(Object cmd) {
                                    try {
                                        String resInfo = null;
                                        String resCode = null;
                                        if (cmd instanceof CmdReporResComment) {
                                            resInfo = ((CmdReporResComment) cmd).response.resInfo;
                                            resCode = ((CmdReporResComment) cmd).response.resCode;
                                        } else if (cmd instanceof CmdUserReport) {
                                            resInfo = ((CmdUserReport) cmd).response.resInfo;
                                            resCode = ((CmdUserReport) cmd).response.resCode;
                                        } else if (cmd instanceof CmdResReport) {
                                            resInfo = ((CmdResReport) cmd).response.resInfo;
                                            resCode = ((CmdResReport) cmd).response.resCode;
                                        }
                                        if (TextUtils.isEmpty(resInfo)) {
                                            resInfo = (("0".equals(resCode)) ? "举报成功" : "举报失败");
                                        }
                                        resInfo = TextUtils.equals(resInfo, "成功") ? "举报成功" : TextUtils.equals(resInfo, "失败") ? "举报失败" : resInfo;
                                        AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), resInfo);
                                        content.setText("");
                                        dialog.dismiss();
                                        if (reportHandler != null) {
                                            reportHandler.reportSuccess();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void networkError(Object req, String errorCode, String errorInfo) {
                                    try {
                                        if (TextUtils.isEmpty(errorInfo)) errorInfo = "举报失败";
                                        errorInfo = TextUtils.equals(errorInfo, "失败") ? "举报失败" : errorInfo;
                                        AppUtils.showToast(context, errorInfo);
                                        content.setText("");
                                        dialog.dismiss();
                                        if (reportHandler != null) {
                                            reportHandler.reportFail();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            }

        };
        // All five rows share one listener.
        ll1.setOnClickListener(imgClickListener);
        ll2.setOnClickListener(imgClickListener);
        ll3.setOnClickListener(imgClickListener);
        ll4.setOnClickListener(imgClickListener);
        ll5.setOnClickListener(imgClickListener);
        View okv = rootView.findViewById(R.id.report_ok);
        // The OK row goes through the same listener as the reason rows.
        okv.setOnClickListener(imgClickListener);


        ((TextView) rootView.findViewById(R.id.report_ok)).setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

        // The test passes for a new dialog. show comes first because AlertDialog installs its own
        // content when first shown, and setContentView afterwards replaces it with rootView.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            dialog.setContentView(rootView);
            // Gravity, animation and full width are applied to the live window so the sheet sits
            // across the bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.PopupAnimation);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Outcome of showReportDialog's request; reportFail comes only from network errors.
     */
    public interface ReportHandler {
        public void reportFail();

        public void reportSuccess();
    }
}
