/*
 * Builds, shows and tracks the app's dialogs: alerts, list and custom-view dialogs, progress
 * dialogs, and dialogs described by a DialogElement whose buttons run actions encoded in a URL.
 * Each MyDialog and LocalProgressDialog adds itself to the shared dialogCache under a random UUID
 * flag while it is being constructed. The show methods return that flag so callers can later pass
 * it to closeDialog or isProgressShowing. Dismiss listeners, closeDialog and failed shows take the
 * entry back out. The static timer, timerHandler and localProgressFlag link a button that fetches
 * a dialog over HTTP to its progress dialog and its 15 second timeout. Almost every method first
 * offers the call to PatchProxy and returns the patched result when one is supported.
 */
package com.telmerex.imusic.controller.diy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v13.compat.permissons.PermissionUtil;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.IMLoadingProgressBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetDialog;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.net.util.ScreenUtils;
import com.telmerex.net.util.StringUtil;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出框工具类
 */
public class DialogManager {
    /**
     * Passed to each PatchProxy.proxy call made by DialogManager's own static methods. The nested
     * and anonymous classes each declare their own field of the same name for their calls.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static boolean isMsg;
    /**
     * The one pending fetch timeout. doCmdGetDialog cancels any earlier timer before it schedules
     * a new one. The fetch callbacks and doMsgLocal cancel the timer and set this field to null
     * once the progress dialog has been dealt with.
     */
    private static Timer timer;
    /**
     * Replaced on every CrLocalClickListener click, and the timeout task posts message 1 to
     * whichever handler is stored here when it fires. It is built with the no-argument Handler
     * constructor, so it runs on the Looper of the thread that called onClick.
     */
    private static Handler timerHandler;
    /**
     * Maps each live dialog's flag to the dialog. Entries are put by MyDialog.init and the
     * LocalProgressDialog constructor, and taken out by removeFlag and closeDialog. A flag that is
     * not in the map is treated as already closed.
     */
    private static final Map<String, Dialog> dialogCache = new HashMap<String, Dialog>();
    /**
     * Set to true by createDialog and to false by closeDialog. It is a single flag for all
     * dialogs, not a count, so closing any one dialog clears it even while others stay open.
     */
    public static boolean isShowing = false;
    /**
     * Holds the flag of the progress dialog shown by the latest doCmdGetDialog. It is null until
     * the first such call, and each call replaces it with a fresh AtomicReference.
     */
    private static AtomicReference<String> localProgressFlag;

    /**
     * Reports the outcome of a DialogElement button action. onFinished gets null from doWebUrl,
     * the msg JSON text for unknown msg types, or the data object's text from doFinish. onFailed
     * covers Back on a progress dialog, a timeout, a network error, a non-zero finish return, and
     * a button without a URL.
     */
    public interface LocalCallInterface {
        /**
         * 完成时需要执行的任务
         *
         * @param jsonStr
         */
        public void onFinished(String jsonStr);

        public void onFailed();
    }

    /**
     * Used by showProgressDialogKey, which forwards every key event of its progress dialog to
     * onKey and hands the result back to the system.
     */
    public interface KeyLocalCallInterface extends LocalCallInterface {
        /**
         * 自定义处理KeyEvent事件
         *
         * @param keyCode
         * @param event
         * @return true: 不需要继续处理KeyEvent false: 继续系统的处理
         */
        public boolean onKey(int keyCode, KeyEvent event);
    }


    /**
     * 清除dialog缓存
     *
     * @param flag
     */
    public synchronized static void removeFlag(String flag) {
        // PatchProxy.proxy receives the arguments, a method number and the parameter types. When
        // it reports isSupported, the patched result replaces the body below, and the same guard
        // opens most methods here. This method only drops the map entry and never dismisses
        // anything, which is why dismiss listeners call it after their dialog is already gone.
        if (PatchProxy.proxy(new Object[]{flag}, (Object) null, changeQuickRedirect, true, 8700, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        if (dialogCache != null) {
            if (flag.contains(flag)) {
                // Removing a key that is absent has no effect. A second removal for the same flag,
                // for example a dismiss listener running after closeDialog, is therefore harmless.
                dialogCache.remove(flag);
            }
        }
    }

    /**
     * Shows a two-button alert on an Activity and returns its flag. The flag is returned even when
     * showing failed, but it has then already been removed from dialogCache, so closeDialog and
     * isProgressShowing treat it as unknown.
     */
    public static String showAlertDialog(Context context, String title, String message, boolean cancelable, String okText, IClickListener okListener, String cancelText, IClickListener cancelBtnClickListener) {
        // The boolean goes into the argument array as a Byte of 0 or 1, while the parameter type
        // array still names Boolean.TYPE. Every boolean parameter in this file is passed to
        // PatchProxy this way.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, title, message, Byte.valueOf((byte)(cancelable?1:0)), okText, okListener, cancelText, cancelBtnClickListener}, (Object)null, changeQuickRedirect, true, 8701, new Class[]{Context.class, String.class, String.class, Boolean.TYPE, String.class, IClickListener.class, String.class, IClickListener.class}, String.class);
        if (result.isSupported) {
            return (String)result.result;
        } else {
            // createDialog has already put the dialog into dialogCache and set isShowing before
            // any of the checks below decide whether it is actually shown.
            final DialogManager.MyDialog dialog = createDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setOKButton(okText, okListener);
            dialog.setCancelButton(cancelText, cancelBtnClickListener);
            dialog.setCancelable(cancelable);
            // Only cancelable dialogs get this listener. A non-cancelable one ignores Back through
            // setCancelable(false).
            if(cancelable) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Becomes true only after this listener has seen ACTION_DOWN for Back. A lone
                    // ACTION_UP, with no DOWN delivered to this dialog first, therefore leaves the
                    // dialog open.
                    boolean isDown = false;
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, Integer.valueOf(keyCode), event}, this, changeQuickRedirect, false, 8728, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                        if(result.isSupported) {
                            return (Boolean)result.result;
                        } else if(KeyEvent.KEYCODE_BACK == keyCode) {
                            if(event.getAction() == KeyEvent.ACTION_UP) {
                                if(this.isDown) {
                                    dialog.dismiss();
                                }
                            } else if(event.getAction() == KeyEvent.ACTION_DOWN) {
                                this.isDown = true;
                            }

                            // Every Back event is consumed, so the Dialog's own cancel handling
                            // never sees it. Closing happens only through the dismiss above, whose
                            // dismiss listener then removes the flag.
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }

            // The dialog is shown only on a live Activity. A non-Activity context, a finishing or
            // restricted Activity, or an exception from show() all mark the attempt as failed.
            boolean success = true;

            try {
                if (context!=null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity == null || activity.isFinishing() || activity.isRestricted()) {
                        success=false;
                    }else {
                        dialog.show();
                    }
                }else {
                    success=false;
                    Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
                }
            } catch (Exception e) {
                success=false;
                e.printStackTrace();
            }

            // A dialog that was never shown never fires its dismiss listener, so without this
            // removal its entry would stay in dialogCache.
            if (!success) {
                removeFlag(dialog.dialog_flag);
            }
            return dialog.dialog_flag;
        }
    }

    /**
     * Same as the overload above, plus dismissListener, which is called before the flag is
     * removed.
     */
    public static String showAlertDialog(Context context, String title, String message, boolean cancelable, String okText, IClickListener okListener, String cancelText, IClickListener cancelBtnClickListener,final DialogInterface.OnDismissListener dismissListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, title, message, Byte.valueOf((byte)(cancelable?1:0)), okText, okListener, cancelText, cancelBtnClickListener, dismissListener}, (Object)null, changeQuickRedirect, true, 8702, new Class[]{Context.class, String.class, String.class, Boolean.TYPE, String.class, IClickListener.class, String.class, IClickListener.class, DialogInterface.OnDismissListener.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        } else {
            final DialogManager.MyDialog dialog = createDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setOKButton(okText, okListener);
            dialog.setCancelButton(cancelText, cancelBtnClickListener);
            // This replaces the dismiss listener that the MyDialog constructor installs. That is
            // why this listener has to call removeFlag itself after notifying the caller.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onDismiss(DialogInterface dialogInterface) {
                    if(PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 8737, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    if(dismissListener!=null) {
                        dismissListener.onDismiss(dialogInterface);
                    }
                    DialogManager.removeFlag(dialog.dialog_flag);
                }
            });

            dialog.setCancelable(cancelable);
            if(cancelable) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    boolean isDown = false;
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, Integer.valueOf(keyCode), event}, this, changeQuickRedirect, false, 8738, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                        if(result.isSupported) {
                            return (Boolean)result.result;
                        } else if(KeyEvent.KEYCODE_BACK == keyCode) {
                            if(event.getAction() == KeyEvent.ACTION_UP) {
                                if(this.isDown) {
                                    dialog.dismiss();
                                }
                            } else if(event.getAction() == KeyEvent.ACTION_DOWN) {
                                this.isDown = true;
                            }

                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }

            boolean success = true;

            try {
                if (context!=null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity == null || activity.isFinishing() || activity.isRestricted()) {
                        success=false;
                    }else {
                        dialog.show();
                    }
                }else {
                    success=false;
                    Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
                }
            } catch (Exception e) {
                success=false;
                e.printStackTrace();
            }

            if (!success) {
                removeFlag(dialog.dialog_flag);
            }
            return dialog.dialog_flag;
        }
    }

    /**
     * Creates and registers a MyDialog without showing it and sets its window width to 90% of the
     * screen width. For example, a 720 px wide screen gives (int)(720 * 0.9) = 648 px. isShowing
     * becomes true here even if the caller never shows the dialog.
     */
    public static MyDialog createDialog(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 8703, new Class[]{Context.class}, MyDialog.class);
        if(result.isSupported) {
            return (DialogManager.MyDialog)result.result;
        } else {
            DialogManager.isShowing = true;
            DialogManager.MyDialog dlg = new DialogManager.MyDialog(context);
            WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
            lp.width = (int)(ScreenUtils.getScreenWidth(context) * 0.9);
            dlg.getWindow().setAttributes(lp);
            return dlg;
        }
    }

    public static String showListDialog(Context context, String title, List<String> list, DialogManager.IListItemClickListener listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, title, list, listener}, (Object)null, changeQuickRedirect, true, 8704, new Class[]{Context.class, String.class, List.class, IListItemClickListener.class}, String.class);
        // Delegates to the full overload with no OK or cancel text, no button listeners and no
        // Back listener.
        return result.isSupported?(String)result.result:showListDialog(context, title, list, listener, null, null, null, null, null);
    }

    /**
     * Shows listItems in a ListView, used as the custom view of showDialog. Each item is expected
     * in the form "id;label": the label is displayed, and the id is parsed as an integer and
     * stored as the row's tag, which the click listener passes on.
     */
    public static String showListDialog(Context context, String title, final List<String> listItems, final DialogManager.IListItemClickListener itemClickListener, String okText, IClickListener okClickListener, String cancelText, IClickListener cancelBtnClickListener, IClickListener keyBackClickListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, title, listItems, itemClickListener, okText, okClickListener, cancelText, cancelBtnClickListener, keyBackClickListener}, (Object)null, changeQuickRedirect, true, 8705, new Class[]{Context.class, String.class, List.class, IListItemClickListener.class, String.class, IClickListener.class, String.class, IClickListener.class, IClickListener.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        } else {
            // The item click listener is created before the dialog exists, so it reads the flag
            // through this reference. The reference is filled once showDialog returns.
            final AtomicReference tempFlag = new AtomicReference();
            ListView listView = new ListView(context);
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            listView.setDivider(null);
            listView.setDividerHeight(0);
            // getView builds a fresh row on each call and does not reuse convertView.
            listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, listItems) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public View getView(int position, View convertView, ViewGroup parent) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 8739, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
                    if(result.isSupported) {
                        return (View)result.result;
                    } else {
                        LinearLayout ll = new LinearLayout(context);
                        ll.setOrientation(LinearLayout.VERTICAL);
                        ll.setBackgroundResource(R.drawable.btn_item_bg);
                        TextView textView = new TextView(context);
                        ll.addView(textView);
                        // addView gave the TextView generated LinearLayout.LayoutParams. That is
                        // why the cast works and why the margins can be edited after adding it.
                        LinearLayout.LayoutParams tmpParam = (LinearLayout.LayoutParams)textView.getLayoutParams();
                        // 10 dp is used for the right, top and bottom margins, while the left
                        // margin gets 16 dp.
                        int padding = ViewUtil.dip2px(context, 10);
                        tmpParam.leftMargin = ViewUtil.dip2px(context, 16);
                        tmpParam.rightMargin = padding;
                        tmpParam.topMargin = padding;
                        tmpParam.bottomMargin = padding;
                        // -1 is MATCH_PARENT for both width and height.
                        textView.getLayoutParams().width = -1;
                        textView.getLayoutParams().height = -1;
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                        View view = new View(context);
                        ll.addView(view);
                        view.getLayoutParams().width = -1;
                        // For "3;Rock", arr is {"3", "Rock"}, so the row shows "Rock" and gets tag
                        // 3. Any other shape, such as "Rock" or "a;b;c", leaves the text empty and
                        // sets no tag. A non-numeric id makes Integer.valueOf throw
                        // NumberFormatException.
                        String[] arr = this.getItem(position).split(";");
                        if(arr.length == 2) {
                            textView.setText(arr[1]);
                            ll.setTag(Integer.valueOf(arr[0]));
                        }
                        return ll;
                    }
                }
            });
            if(itemClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The listener's return value decides: true closes the dialog through the
                        // flag held in tempFlag, and false keeps it open. The last argument is the
                        // row's integer tag from getView, read back from the clicked view.
                        if(!PatchProxy.proxy(new Object[]{parent, view, Integer.valueOf(position), Long.valueOf(id)}, this, changeQuickRedirect, false, 8740, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported && itemClickListener.click(view, position, listItems.get(position), Integer.valueOf(view.getTag().toString()))) {
                            DialogManager.closeDialog((String)tempFlag.get());
                        }

                    }
                });
            }

            // Uses the showDialog overload without a message. The flag it returns is stored for
            // the click listener and also returned to the caller.
            tempFlag.set(showDialog(context, title, (View)listView, okText, okClickListener, cancelText, cancelBtnClickListener, keyBackClickListener));
            return (String)tempFlag.get();
        }
    }

    /**
     * Dismisses the dialog registered under flag and drops it from the cache. A flag that is
     * unknown, or was already removed after a failed show or a dismissal, is ignored. The dialog
     * is dismissed only if it is showing and its context is not a finishing Activity, but the
     * entry is removed and isShowing cleared either way. Exceptions are printed and not rethrown.
     */
    public static synchronized void closeDialog(String flag) {
        if (!PatchProxy.proxy(new Object[]{flag}, (Object) null, changeQuickRedirect, true, 8706, new Class[]{String.class}, Void.TYPE).isSupported) {
            try {
                if (dialogCache != null && dialogCache.containsKey(flag)) {
                    Dialog dlg = dialogCache.get(flag);
                    if (dlg != null && dlg.isShowing()) {
                        boolean action = true;
                        if (dlg.getContext() == null) {
                            action = false;
                        }

                        // A dialog whose Activity is finishing is not dismissed here, but the
                        // cache entry is still removed below.
                        if (action && dlg.getContext() instanceof Activity) {
                            action = !((Activity) dlg.getContext()).isFinishing();
                        }

                        if (action) {
                            dlg.dismiss();
                        }
                    }

                    dialogCache.remove(flag);
                    isShowing = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows customerView inside the default dialog layout, below an optional message. Back on
     * key-up closes the dialog through closeDialog. show() is called outside any try block here,
     * so an exception from it reaches the caller.
     */
    public static String showDialog(Context context, String title, String message, View customerView, String okText, IClickListener okClickListener, String cancelText, IClickListener cancelBtnClickListener, IClickListener keyBackClickListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, title, message, customerView, okText, okClickListener, cancelText, cancelBtnClickListener, keyBackClickListener}, (Object)null, changeQuickRedirect, true, 8707, new Class[]{Context.class, String.class, String.class, View.class, String.class, IClickListener.class, String.class, IClickListener.class, IClickListener.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        } else {
            final DialogManager.MyDialog dialog = createDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // Restyles the EditTexts and TextViews inside the view tree for the current skin
            // before the view is attached.
            setDlgViewSkin(customerView);
            // MyDialog's override places the view inside the layout's content area and keeps the
            // title, message and buttons.
            dialog.setContentView(customerView);
            dialog.setOKButton(okText, okClickListener);
            dialog.setCancelButton(cancelText, cancelBtnClickListener);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialogInterface, Integer.valueOf(keyCode), keyEvent}, this, changeQuickRedirect, false, 8741, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                    if(result.isSupported) {
                        return (Boolean)result.result;
                    } else {
                        // Returns false even after closing, so the system's own Back handling
                        // still receives the event.
                        if(KeyEvent.KEYCODE_BACK == keyEvent.getKeyCode() && KeyEvent.ACTION_UP == keyEvent.getAction()) {
                            DialogManager.closeDialog(dialog.dialog_flag);
                        }

                        return false;
                    }
                }
            });
            boolean success = true;

            if (context!=null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity == null || activity.isFinishing() || activity.isRestricted()) {
                    success=false;
                }else {
                    dialog.show();
                }
            }else {
                success=false;
                Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
            }


            if(!success) {
                DialogManager.removeFlag(dialog.dialog_flag);
            }

            return dialog.dialog_flag;
        }
    }

    /**
     * Like the overload above but without a message, and here keyBackClickListener decides what
     * Back does. If it is set, the event is consumed and the dialog closes only when the listener
     * returns true. If it is null, Back closes the dialog and the event still goes on to the
     * default handling.
     */
    public static String showDialog(Context context, String title, View customerView, String okText, IClickListener okClickListener, String cancelText, IClickListener cancelBtnClickListener, IClickListener keyBackClickListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, title, customerView, okText, okClickListener, cancelText, cancelBtnClickListener, keyBackClickListener}, (Object)null, changeQuickRedirect, true, 8708, new Class[]{Context.class, String.class, View.class, String.class, IClickListener.class, String.class, IClickListener.class, IClickListener.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        } else {
            final DialogManager.MyDialog dialog = createDialog(context);
            dialog.setTitle(title);
            setDlgViewSkin(customerView);
            dialog.setContentView(customerView);
            dialog.setOKButton(okText, okClickListener);
            dialog.setCancelButton(cancelText, cancelBtnClickListener);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialogInterface, Integer.valueOf(keyCode), keyEvent}, this, changeQuickRedirect, false, 8742, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                    if(result.isSupported) {
                        return (Boolean)result.result;
                    } else {
                        if(KeyEvent.KEYCODE_BACK == keyEvent.getKeyCode() && KeyEvent.ACTION_UP == keyEvent.getAction()) {
                            if(keyBackClickListener != null) {
                                // The listener receives the dialog and a null view, because no
                                // button was pressed.
                                if(keyBackClickListener.click(dialog, null)) {
                                    DialogManager.closeDialog(dialog.dialog_flag);
                                }
                                return true;
                            }
                            DialogManager.closeDialog(dialog.dialog_flag);
                        }

                        return false;
                    }
                }
            });


            boolean success = true;

            if (context!=null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity == null || activity.isFinishing() || activity.isRestricted()) {
                    success=false;
                }else {
                    dialog.show();
                }
            }else {
                success=false;
                Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
            }


            if(!success) {
                DialogManager.removeFlag(dialog.dialog_flag);
            }

            return dialog.dialog_flag;
        }
    }

    /**
     * Adds cancelable, which applies both to Back and to touches outside the window. When
     * keyBackClickListener returns true, the dialog is closed and the event is consumed. When it
     * returns false, onKey returns false, so the default Back handling still runs and can cancel a
     * cancelable dialog.
     */
    public static String showDialog(Context context, String title, String message, View customerView, String okText, IClickListener okClickListener, String cancelText, IClickListener cancelBtnClickListener, IClickListener keyBackClickListener, boolean cancelable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, title, message, customerView, okText, okClickListener, cancelText, cancelBtnClickListener, keyBackClickListener, Byte.valueOf((byte)(cancelable?1:0))}, (Object)null, changeQuickRedirect, true, 8709, new Class[]{Context.class, String.class, String.class, View.class, String.class, IClickListener.class, String.class, IClickListener.class, IClickListener.class, Boolean.TYPE}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        } else {
            final DialogManager.MyDialog dialog = createDialog(context);
            dialog.setTitle(title);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            setDlgViewSkin(customerView);
            dialog.setContentView(customerView);
            dialog.setOKButton(okText, okClickListener);
            dialog.setCancelButton(cancelText, cancelBtnClickListener);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialogInterface, Integer.valueOf(keyCode), keyEvent}, this, changeQuickRedirect, false, 8743, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                    if(result.isSupported) {
                        return (Boolean)result.result;
                    } else {
                        if(KeyEvent.KEYCODE_BACK == keyEvent.getKeyCode() && KeyEvent.ACTION_UP == keyEvent.getAction()) {
                            if(keyBackClickListener != null) {
                                boolean flag = keyBackClickListener.click(dialog, null);
                                if(flag) {
                                    DialogManager.closeDialog(dialog.dialog_flag);
                                }
                                return flag;
                            } else {
                                DialogManager.closeDialog(dialog.dialog_flag);
                            }
                        }

                        return false;
                    }
                }
            });
            // An empty or null cancelText hides the cancel button. Only this overload does that.
            if(TextUtils.isEmpty(cancelText)) {
                dialog.setCancelButtonVisible(false);
            }


            boolean success = true;

            if (context!=null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity == null || activity.isFinishing() || activity.isRestricted()) {
                    success=false;
                }else {
                    dialog.show();
                }
            }else {
                success=false;
                Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
            }


            if(!success) {
                DialogManager.removeFlag(dialog.dialog_flag);
            }

            return dialog.dialog_flag;
        }
    }

    /**
     * Walks a view tree recursively and restyles it for the current skin. EditTexts get the skin's
     * text, hint and background colours. Other TextViews, buttons included, get 16 dp text, and a
     * ViewGroup passes each child through the same checks. The EditText branch has to come first
     * because EditText extends TextView.
     */
    public static void setDlgViewSkin(View customerView) {
        if(PatchProxy.proxy(new Object[]{customerView}, (Object)null, changeQuickRedirect, true, 8710, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        if(customerView instanceof EditText) {
            EditText edittext = (EditText)customerView;
            edittext.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            if(SkinManager.getInstance().isNightNodeSkin()) {
                // In the night skin, the hint is white at alpha 51 out of 255, about 20% opacity.
                edittext.setHintTextColor(Color.argb(51, 255, 255, 255));
            } else {
                edittext.setHintTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            }

            edittext.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.border_gray_df_searchinput_bg));
            // The 10 is in raw pixels, not dp.
            edittext.setPadding(10, 0, 0, 0);
        } else if(customerView instanceof TextView) {
            TextView textView = (TextView)customerView;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        } else if(customerView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)customerView;

            for(int i = 0; i < vg.getChildCount(); ++i) {
                setDlgViewSkin(vg.getChildAt(i));
            }
        }

    }

    /**
     * Builds a full-size white loading view. A vertical layout holds a 4 dp strip, a weighted
     * horizontal row and another 4 dp strip. In the row, two weighted fillers centre a 35 dp
     * IMLoadingProgressBar and its label, with 4 dp strips at both ends.
     */
    private static View getDefaultProgressView(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 8711, new Class[]{Context.class}, View.class);
        if(result.isSupported) {
            return (View)result.result;
        } else {
            int bgColor = Color.argb(255, 255, 255, 255);
            LinearLayout layout = new LinearLayout(context);
            LinearLayout.LayoutParams lp_root = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(lp_root);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setBackgroundColor(bgColor);
            // 拦截触摸事件，不向下层传递
            layout.setOnTouchListener(new View.OnTouchListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
            layout.addView(getVBoarder(context));
            LinearLayout layout_secend = new LinearLayout(context);
            LinearLayout.LayoutParams lp_secend = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Weight 1 lets this row take all the height left over after the two 4 dp strips.
            lp_secend.weight = 1.0F;
            layout_secend.setLayoutParams(lp_secend);
            layout_secend.setOrientation(LinearLayout.HORIZONTAL);
            layout_secend.setGravity(Gravity.CENTER);
            layout_secend.setBackgroundColor(bgColor);
            layout_secend.addView(getHBoarder(context));
            layout_secend.addView(getHFillView(context));
            ProgressBar pb = new IMLoadingProgressBar(context);
            layout_secend.addView(pb);
            // The ProgressBar already has layout params because addView generated them, so its
            // size can be set afterwards.
            int param = ViewUtil.dip2px(context, 35);
            pb.getLayoutParams().width = param;
            pb.getLayoutParams().height = param;
            TextView tv = new TextView(context);
            LinearLayout.LayoutParams tmp_lp_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(tmp_lp_tv);
            tv.setText("正在加载中...");
            tv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            tv.setPadding(10, 0, 0, 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
            layout_secend.addView(tv);
            layout_secend.addView(getHFillView(context));
            layout_secend.addView(getHBoarder(context));
            layout.addView(layout_secend);
            layout.addView(getVBoarder(context));
            return layout;
        }
    }

    /**
     * Zero width plus weight 1 means that two of these in one row share the spare width equally,
     * which centres whatever sits between them.
     */
    private static View getHFillView(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 8712, new Class[]{Context.class}, View.class);
        if(result.isSupported) {
            return (View)result.result;
        } else {
            View v = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0F;
            v.setLayoutParams(layoutParams);
            return v;
        }
    }

    /**
     * A fixed 4 dp wide strip that spans the full height of its row.
     */
    private static View getHBoarder(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 8713, new Class[]{Context.class}, View.class);
        if(result.isSupported) {
            return (View)result.result;
        } else {
            View v = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtil.dip2px(context, 4), LinearLayout.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(layoutParams);
            return v;
        }
    }

    /**
     * A fixed 4 dp high strip that spans the full width of the layout.
     */
    private static View getVBoarder(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 8714, new Class[]{Context.class}, View.class);
        if(result.isSupported) {
            return (View)result.result;
        } else {
            View v = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, 4));
            v.setLayoutParams(layoutParams);
            return v;
        }
    }

    public static String showAlertDialog(Context context, String title, String message, String okText, IClickListener okListener, String cancelText, IClickListener cancelBtnClickListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, title, message, okText, okListener, cancelText, cancelBtnClickListener}, (Object)null, changeQuickRedirect, true, 8715, new Class[]{Context.class, String.class, String.class, String.class, IClickListener.class, String.class, IClickListener.class}, String.class);
        // Delegates with cancelable set to true.
        return result.isSupported?(String)result.result:showAlertDialog(context, title, message, true, okText, okListener, cancelText, cancelBtnClickListener);
    }

    /**
     * Shows a non-cancelable LocalProgressDialog and returns its flag. Back on key-up closes it
     * and reports onFailed when localCall is set. Because setCancelable(false) is used, that
     * listener is the only way Back ends this dialog. No Activity check is made: an exception from
     * show() is caught and counts as failure.
     */
    public static String showProgressDialog(Context context, String message, final DialogManager.LocalCallInterface localCall) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, message, localCall}, (Object)null, changeQuickRedirect, true, 8716, new Class[]{Context.class, String.class, LocalCallInterface.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        } else {
            final DialogManager.LocalProgressDialog pdlg = DialogManager.LocalProgressDialog.getDialog(context);
            pdlg.setMessage(message);
            pdlg.setCancelable(false);
            boolean isSuccess = true;

            // When isSetSystemWindowAttribute allows it, the window becomes TYPE_SYSTEM_ALERT, so
            // it can be shown outside an Activity. That window type requires the overlay
            // permission, and a refusal surfaces as an exception from show(), which is caught
            // below.
            if (isSetSystemWindowAttribute(context))
                pdlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            pdlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, Integer.valueOf(keyCode), event}, this, changeQuickRedirect, false, 8729, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                    if(result.isSupported) {
                        return (Boolean)result.result;
                    } else {
                        if(KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
                            DialogManager.closeDialog(pdlg.flag);
                            if(localCall != null) {
                                localCall.onFailed();
                            }
                        }

                        return false;
                    }
                }
            });

            try {
                pdlg.show();
            } catch (Exception e) {
                isSuccess=false;
                e.printStackTrace();
            }

            if(!isSuccess) {
                DialogManager.removeFlag(pdlg.flag);
            }

            return pdlg.flag;
        }
    }

    /**
     * Like showProgressDialog, but the dialog stays cancelable, its window type is never changed,
     * and every key event goes to localCall.onKey, whose answer tells the dialog whether the event
     * was consumed. localCall must not be null, because the listener calls it without checking.
     */
    public static String showProgressDialogKey(Context context, String message, final DialogManager.KeyLocalCallInterface localCall) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, message, localCall}, (Object)null, changeQuickRedirect, true, 8717, new Class[]{Context.class, String.class, KeyLocalCallInterface.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        } else {
            final DialogManager.LocalProgressDialog dlg = DialogManager.LocalProgressDialog.getDialog(context);
            boolean success = true;
            dlg.setMessage(message);
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, Integer.valueOf(keyCode), event}, this, changeQuickRedirect, false, 8730, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                    return result.isSupported?((Boolean)result.result).booleanValue():localCall.onKey(keyCode, event);
                }
            });

            try {
                dlg.show();
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            }


            if(!success) {
                DialogManager.removeFlag(dlg.flag);
            }

            return dlg.flag;
        }
    }

    /**
     * Returns true only for a flag that is still in dialogCache and whose dialog is showing. It
     * works for any cached dialog, not just progress dialogs.
     */
    public static boolean isProgressShowing(String flag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{flag}, (Object)null, changeQuickRedirect, true, 8718, new Class[]{String.class}, Boolean.TYPE);
        if(result.isSupported) {
            return (Boolean)result.result;
        }
        if(dialogCache != null && dialogCache.containsKey(flag)) {
            Dialog dlg = dialogCache.get(flag);
            return dlg != null && dlg.isShowing();
        }
        return false;
    }

    /**
     * Same sizing as createDialog, 90% of the screen width, but builds a LocalDialog and leaves
     * isShowing unchanged.
     */
    public static DialogManager.LocalDialog createCrLocalDialog(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 8719, new Class[]{Context.class}, LocalDialog.class);
        if(result.isSupported) {
            return (DialogManager.LocalDialog)result.result;
        } else {
            DialogManager.LocalDialog dlg = new DialogManager.LocalDialog(context);
            WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
            lp.width = (int)(ScreenUtils.getScreenWidth(context) * 0.9);
            dlg.getWindow().setAttributes(lp);
            return dlg;
        }
    }

    /**
     * Shows a dialog described by a DialogElement using setDiyButtons, whose extra buttons are
     * plain text rows without click handling. Type 4 shows nothing and runs the first button's
     * action at once. A null element and the type 4 case return null. Otherwise the new dialog's
     * flag is returned, even if showing failed.
     */
    public static String showDIYDialog(Context context, final DialogElement text, boolean cancelable, final boolean isSys, DialogManager.LocalCallInterface lci) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, text, Byte.valueOf((byte)(cancelable?1:0)), Byte.valueOf((byte)(isSys?1:0)), lci}, (Object)null, changeQuickRedirect, true, 8720, new Class[]{Context.class, DialogElement.class, Boolean.TYPE, Boolean.TYPE, LocalCallInterface.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        } else {
            if(text != null) {
                if(text.type == 4) {
                    LocalDialog temp = new LocalDialog(context);
                    // Constructing this LocalDialog registers it in dialogCache, and the onClick
                    // below ends with closeDialog on it, which removes it again. For type 4,
                    // buttons must contain at least one entry.
                    temp.new CrLocalClickListener(text.buttons.get(0), lci, isSys).onClick(null);
                } else {
                    boolean success = true;
                    final DialogManager.LocalDialog theDlg = createCrLocalDialog(context);
                    theDlg.setTitle(text.title);
                    theDlg.setMessage(text.message);
                    theDlg.setDiyButtons(text, lci, isSys);
                    theDlg.setCancelable(cancelable);
                    theDlg.setCancelButton(null, new IClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public boolean click(Dialog dialog, View view) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8731, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                            if(result.isSupported) {
                                return (Boolean)result.result;
                            } else {
                                theDlg.dismiss();
                                if(text.displayPlayer != 1 && text.type == 3) {
                                    ;
                                }

                                return false;
                            }
                        }
                    });

                    // An Activity context is used whenever there is one, even when isSys is set.
                    // Only a non-Activity context together with isSys falls back to a system-alert
                    // window.
                    if (context!= null && context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity == null || activity.isFinishing() || activity.isRestricted()) {
                            success=false;
                        }else {
                            try {
                                theDlg.show();
                            } catch (Exception e) {
                                success=false;
                                e.printStackTrace();
                            }
                        }
                    }else if (isSys) {
                        if (isSetSystemWindowAttribute(context)) {
                            theDlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        }

                        if (context != null) {
                            theDlg.show();
                        }else {
                            success=false;
                        }
                    } else {
                        success=false;
                        Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
                    }


                    // Back on key-up dismisses the dialog, and its dismiss listener then removes
                    // the flag. Every Back event is consumed, so the default cancel path never
                    // sees it.
                    theDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, Integer.valueOf(keyCode), event}, this, changeQuickRedirect, false, 8732, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                            if(result.isSupported) {
                                return (Boolean)result.result;
                            } else if(keyCode == KeyEvent.KEYCODE_BACK) {
                                if(event.getAction() == KeyEvent.ACTION_UP) {
                                    if(text.displayPlayer == 1) {
                                        ;
                                    } else if(text.type == 3) {
                                        ;
                                    }

                                    dialog.dismiss();
                                }

                                return true;
                            } else {
                                return false;
                            }
                        }
                    });


                    // A dialog that was not shown is removed from the cache here, yet its flag is
                    // still returned below.
                    if(!success) {
                        DialogManager.removeFlag(theDlg.dialog_flag);
                    }

                    return theDlg.dialog_flag;
                }

                // Reached only for type 4, whose button action has already run.
                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * Counterpart of showDIYDialog, used among others for dialogs fetched by doCmdGetDialog. It
     * uses setButtons, whose extra buttons are clickable DlgExtButtons, and it tries a
     * system-alert window first whenever isSys is true. When displayPlayer is 1 and
     * miniPlayer.message is non-empty, that text replaces the message.
     */
    public static String showLocalDialog(Context context, final DialogElement text, boolean cancelable, final boolean isSys, DialogManager.LocalCallInterface lci) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, text, Byte.valueOf((byte)(cancelable?1:0)), Byte.valueOf((byte)(isSys?1:0)), lci}, (Object)null, changeQuickRedirect, true, 8721, new Class[]{Context.class, DialogElement.class, Boolean.TYPE, Boolean.TYPE, LocalCallInterface.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        } else {
            if(text != null) {
                if(text.type == 4) {
                    LocalDialog temp = new LocalDialog(context);
                    temp.new CrLocalClickListener(text.buttons.get(0), lci, isSys).onClick(null);
                } else {
                    boolean success = true;
                    final DialogManager.LocalDialog theDlg = createCrLocalDialog(context);
                    theDlg.setTitle(text.title);
                    theDlg.setMessage(text.message);
                    theDlg.setButtons(text, lci, isSys);
                    theDlg.setCancelable(cancelable);
                    // With displayPlayer equal to 1, text.miniPlayer has to be non-null.
                    if(text.displayPlayer == 1 && !TextUtils.isEmpty(text.miniPlayer.message)) {
                        theDlg.setMessage(text.miniPlayer.message);
                    }

                    theDlg.setCancelButton(null, new IClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public boolean click(Dialog dialog, View view) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8733, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                            if(result.isSupported) {
                                return (Boolean)result.result;
                            } else {
                                theDlg.dismiss();
                                return false;
                            }
                        }
                    });

                    // isSys takes precedence over an Activity context here. show() is not wrapped
                    // in a try block in this branch, so an exception from it propagates.
                    if(isSys) {
                        if (isSetSystemWindowAttribute(context))
                            theDlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

                        if (context != null) {
                            theDlg.show();
                        }else {
                            success=false;
                        }
                    } else if (context!= null && context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity == null || activity.isFinishing() || activity.isRestricted()) {
                            success=false;
                        }else {
                            try {
                                theDlg.show();
                            } catch (Exception e) {
                                success=false;
                                e.printStackTrace();
                            }
                        }
                    } else {
                        success=false;
                        Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
                    }


                    if(!success) {
                        DialogManager.removeFlag(theDlg.dialog_flag);
                    }

                    // Back on key-up dismisses the dialog, and Back is always consumed, as in
                    // showDIYDialog.
                    theDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, Integer.valueOf(keyCode), event}, this, changeQuickRedirect, false, 8734, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                            if(result.isSupported) {
                                return (Boolean)result.result;
                            } else if(keyCode == KeyEvent.KEYCODE_BACK) {
                                if(event.getAction() == KeyEvent.ACTION_UP) {
                                    dialog.dismiss();
                                }

                                return true;
                            } else {
                                return false;
                            }
                        }
                    });

                    return theDlg.dialog_flag;
                }

                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * Decides whether a dialog may switch to TYPE_SYSTEM_ALERT: never on MIUI, and otherwise in
     * every case except the one where both the device SDK level and the app's targetSdkVersion are
     * M (23). Examples: device 23 with target 22 gives true, device 23 with target 23 gives false,
     * device 28 with target 23 gives true. A failed target lookup returns 0, which counts as not
     * M.
     */
    public static boolean isSetSystemWindowAttribute(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 8722, new Class[]{Context.class}, Boolean.TYPE);
        if(result.isSupported) {
            return (Boolean)result.result;
        } else if (isMIUIRom()) {
            return false;
        } else {
            return Build.VERSION.SDK_INT != Build.VERSION_CODES.M || getTargetSdkVersion(context) != Build.VERSION_CODES.M;
        }
    }

    /**
     * Reads targetSdkVersion from this package's ApplicationInfo and returns 0 if the lookup
     * throws.
     */
    public static int getTargetSdkVersion(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 8723, new Class[]{Context.class}, Integer.TYPE);
        if(result.isSupported) {
            return (Integer)result.result;
        } else {
            PackageManager manager = context.getPackageManager();

            try {
                ApplicationInfo applicationInfo = manager.getApplicationInfo(context.getPackageName(), 0);
                return applicationInfo != null?applicationInfo.targetSdkVersion:0;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * True when getprop reports a non-empty ro.miui.ui.version.name. A null result from a failed
     * read counts as empty. Each call starts a new getprop process.
     */
    public static boolean isMIUIRom() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], (Object)null, changeQuickRedirect, true, 8724, new Class[0], Boolean.TYPE);
        return result.isSupported?((Boolean)result.result).booleanValue():!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * Runs "getprop <propName>" and returns the first line of its output. It returns null on
     * IOException, and also when the output is empty, because readLine returns null at end of
     * stream.
     */
    public static String getSystemProperty(String propName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{propName}, (Object)null, changeQuickRedirect, true, 8725, new Class[]{String.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        } else {
            BufferedReader input = null;

            String value;
            try {
                Process process = Runtime.getRuntime().exec("getprop " + propName);
                input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line = input.readLine();
                // The reader is closed here and again in finally, and a second close on a
                // BufferedReader has no effect.
                input.close();
                value = line;
            } catch (IOException e) {
                return null;
            } finally {
                if(input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        ;
                    }
                }

            }

            return value;
        }
    }

    /**
     * Offers to open the system screen where this app's permission to modify system settings is
     * granted. The action string comes from PermissionUtil, and if it is empty a toast reports the
     * failure instead. OK starts that action with a "package:" URI when context is an Activity and
     * returns true so the dialog closes. Cancel has no listener, so MyDialog simply closes the
     * dialog.
     */
    public static void showSetPhoneRingPermissionAlterDialog(final Context context) {
        if(PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 8726, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }

        if(context != null) {
            try {
                final String actionManageWriteSettings = PermissionUtil.getActionManageWriteSettingsString();
                final String packageName = context.getPackageName();
                if(TextUtils.isEmpty(actionManageWriteSettings)) {
                    AppUtils.showToast(context, "获取权限失败");
                } else {
                    showAlertDialog(context, "提示", "使用该功能需先获取修改系统设置的权限，是否跳转到权限设置页面？", true, "确定", new IClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public boolean click(Dialog dialog, View view) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8735, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                            if(result.isSupported) {
                                return (Boolean)result.result;
                            } else {
                                try {
                                    // The URI names this app's own package, so the settings screen
                                    // opens for this app.
                                    Intent intent = new Intent(actionManageWriteSettings, Uri.parse("package:" + packageName));
                                    if(context instanceof Activity) {
                                        ((Activity)context).startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.showToast(context, "获取权限失败");
                                }

                                return true;
                            }
                        }
                    }, "取消", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 展示权限弹窗，不可取消，返回键等同于点击取消按钮
     */
    public static String showPermissionAlertDialog(Context context,String title, String message, String okText, IClickListener okListener, String cancelText, IClickListener cancelBtnClickListener){

        // A Back key-up that follows a key-down seen by this listener calls cancelBtnClickListener
        // with a null dialog and a null view, then dismisses the dialog whatever the listener
        // returns. A cancel button click is different: there the return value decides. The
        // dismissal removes the flag through the dismiss listener but does not go through
        // closeDialog, so isShowing stays set.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context,title, message, okText, okListener, cancelText, cancelBtnClickListener}, null, changeQuickRedirect, true, 8727, new Class[]{Context.class,String.class,String.class, String.class, IClickListener.class, String.class, IClickListener.class }, String.class);
        if(result.isSupported) {
            return (String)result.result;
        } else {
            final DialogManager.MyDialog dialog = createDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setOKButton(okText, okListener);
            dialog.setCancelButton(cancelText, cancelBtnClickListener);
            // Not cancelable, so only the key listener below decides what Back does.
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                boolean isDown = false;
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, Integer.valueOf(keyCode), event}, this, changeQuickRedirect, false, 8736, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                    if(result.isSupported) {
                        return (Boolean)result.result;
                    } else if(KeyEvent.KEYCODE_BACK == keyCode) {
                        if(event.getAction() == KeyEvent.ACTION_UP) {
                            try {
                                if(this.isDown) {
                                    if (cancelBtnClickListener != null) {
                                        // The listener must accept null arguments here.
                                        cancelBtnClickListener.click(null, null);
                                    }
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if(event.getAction() == KeyEvent.ACTION_DOWN) {
                            this.isDown = true;
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            boolean success = true;

            try {
                if (context!=null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity == null || activity.isFinishing() || activity.isRestricted()) {
                        success=false;
                    }else {
                        dialog.show();
                    }
                }else {
                    success=false;
                    Log.d("imusic", "currentActivity has finished when show dialog in DialogManager...");
                }
            } catch (Exception e) {
                success=false;
                e.printStackTrace();
            }

            if (!success) {
                removeFlag(dialog.dialog_flag);
            }
            return dialog.dialog_flag;
        }
    }

    /**
     * Dialog built from R.layout.dialog_default, with a title, a message, a content area and an
     * OK/cancel bar. It registers itself in dialogCache under dialog_flag during construction and
     * removes itself on dismiss. A click on either button calls the matching IClickListener. A
     * listener that returns true, or no listener at all, closes the dialog through closeDialog.
     */
    public static class MyDialog extends Dialog {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Self reference that the click listener passes to the IClickListener callbacks.
         */
        private Dialog dialog;
        private Button btnOK;

        private DialogManager.IClickListener btnCancelListener = null;
        private View btnCancel;


        private DialogManager.IClickListener btnOKListener = null;
        /**
         * One listener serves both buttons and tells them apart by view id. It is attached in
         * init.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8778, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }

                int id = v.getId();
                if(id == R.id.btnCancel) {
                    if(btnCancelListener != null) {
                        boolean flag = btnCancelListener.click(dialog, v);
                        if(flag) {
                            DialogManager.closeDialog(dialog_flag);
                        }
                    } else {
                        DialogManager.closeDialog(dialog_flag);
                    }
                } else if(id == R.id.btnOK) {
                    if(btnOKListener != null) {
                        boolean flag = btnOKListener.click(dialog, v);
                        if(flag) {
                            DialogManager.closeDialog(dialog_flag);
                        }
                    } else {
                        DialogManager.closeDialog(dialog_flag);
                    }
                }

                // Hides the keyboard for the dialog's view after every button click, whether or
                // not the dialog closed.
                AppUtils.hideInputKeyboard(getContext(), mView);
            }
        };
        private View buttonBar;
        protected View mView;
        /**
         * Given a random UUID in init and used as the dialogCache key. Changing it later with
         * setDialog_flag does not change the key under which the dialog is already cached.
         */
        public String dialog_flag;

        public void setDialog_flag(String flag) {
            this.dialog_flag = flag;
        }

        /**
         * Exceptions thrown during touch dispatch are printed, and the event is reported as
         * unhandled instead of propagating.
         */
        public boolean dispatchTouchEvent(MotionEvent ev) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 8767, new Class[]{MotionEvent.class},
                    Boolean.TYPE);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            try {
                return super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        /**
         * Uses the R.style.dialog theme. init inflates the layout and registers the dialog before
         * the dismiss listener is attached.
         */
        public MyDialog(Context context) {
            super(context, R.style.dialog);
            this.init();
            // showAlertDialog's overload with a dismissListener replaces this listener and calls
            // removeFlag itself.
            this.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onDismiss(DialogInterface dialog) {
                    if(PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 8777, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    DialogManager.removeFlag(dialog_flag);
                }
            });
        }

        private void init() {
            if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8768, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            // Feature 1 is Window.FEATURE_NO_TITLE. Android requires requestWindowFeature to be
            // called before any content view is set.
            this.requestWindowFeature(1);
            this.mView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_default, null);
            // super is used because the override below inserts views into mView's content area,
            // which here would try to nest mView inside itself.
            super.setContentView(this.mView);
            this.dialog = this;
            // During construction the flag is still null, so a new UUID is always drawn at this
            // point.
            if(TextUtils.isEmpty(this.dialog_flag)) {
                this.dialog_flag = UUID.randomUUID().toString();
            }

            DialogManager.dialogCache.put(this.dialog_flag, this);
            this.btnCancel = this.mView.findViewById(R.id.btnCancel);
            this.btnCancel.setOnClickListener(this.clickListener);
            this.btnOK = (Button)this.mView.findViewById(R.id.btnOK);
            this.btnOK.setOnClickListener(this.clickListener);
            this.btnOK.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            buttonBar = mView.findViewById(R.id.btnLayout);
        }

        /**
         * Replaces whatever is in the layout's content area with view and leaves the title,
         * message and button bar in place.
         */
        public void setContentView(View view) {
            if(PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8769, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }

            if(this.mView != null) {
                LinearLayout dialogCententView = (LinearLayout)this.mView.findViewById(R.id.dialogCententView);
                dialogCententView.removeAllViews();
                dialogCententView.addView(view);
            }

        }

        public View getDialogView(){
            return mView;
        }

        public void setTitle(CharSequence titleText) {
            if(PatchProxy.proxy(new Object[]{titleText}, this, changeQuickRedirect, false, 8770, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
                return;
            }

            // A null or empty title leaves the layout's title text unchanged.
            if(this.mView != null && !TextUtils.isEmpty(titleText)) {
                TextView t = (TextView)this.mView.findViewById(R.id.dialogTitleText);
                t.setText(titleText);
            }

        }

        /**
         * The listener is stored even when btnText is empty. Only a non-empty text replaces the
         * label, and the label "确定" is also coloured with the theme's primary colour.
         */
        public void setCancelButton(String btnText, DialogManager.IClickListener btnCancelListener) {
            if(PatchProxy.proxy(new Object[]{btnText, btnCancelListener}, this, changeQuickRedirect, false, 8771, new Class[]{String.class, IClickListener.class}, Void.TYPE).isSupported) {
                return;
            }

            if(this.mView != null) {
                this.btnCancelListener = btnCancelListener;
                if(!TextUtils.isEmpty(btnText) && this.btnCancel instanceof TextView) {
                    try {
                        TextView cancelView = (TextView)this.btnCancel;

                        cancelView.setText(btnText);
                        if("确定".equals(btnText)) {
                            cancelView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        /**
         * Replaces only the listener and keeps the label.
         */
        public void setCancelButton(DialogManager.IClickListener btnCancelListener) {
            if(this.mView != null) {
                this.btnCancelListener = btnCancelListener;
            }

        }

        /**
         * GONE also removes the button's space from the bar, unlike INVISIBLE.
         */
        public void setCancelButtonVisible(boolean visible) {
            if(PatchProxy.proxy(new Object[]{Byte.valueOf((byte)(visible?1:0))}, this, changeQuickRedirect, false, 8772, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }

            if(this.btnCancel != null) {
                if(visible) {
                    this.btnCancel.setVisibility(View.VISIBLE);
                } else {
                    this.btnCancel.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Only stores the listener, and only when imgUrl is non-empty.
         */
        public void setCancelButton(String imgUrl, String downloadBtnUrl, String progress, DialogManager.IClickListener cancelBtnClickListener) {
            if(PatchProxy.proxy(new Object[]{imgUrl, downloadBtnUrl, progress, cancelBtnClickListener}, this, changeQuickRedirect, false, 8773, new Class[]{String.class, String.class, String.class, IClickListener.class}, Void.TYPE).isSupported) {
                return;
            }

            if(this.mView != null && !TextUtils.isEmpty(imgUrl)) {
                this.btnCancelListener = cancelBtnClickListener;
            }
        }

        /**
         * Shows message as HTML in the dialogMsg view, or hides that view when the message is null
         * or empty. A message containing both <center> and </center> has every such tag removed
         * and its text centred: "<center>Hi</center>" shows "Hi" centred.
         */
        public void setMessage(String message) {
            if(PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 8774, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }

            TextView msgText = (TextView)this.mView.findViewById(R.id.dialogMsg);
            if(this.mView != null && !TextUtils.isEmpty(message)) {
                msgText.setVisibility(View.VISIBLE);
                if(message.contains("<center>") && message.contains("</center>")) {
                    message = message.replace("<center>", "").replace("</center>", "");
                    System.out.println("-----------!!!!!!msg:" + message);
                    LinearLayout.LayoutParams tmp_lp_tv = (LinearLayout.LayoutParams)msgText.getLayoutParams();
                    tmp_lp_tv.gravity = Gravity.CENTER;
                    msgText.setLayoutParams(tmp_lp_tv);
                    msgText.setGravity(Gravity.CENTER);
                }

                // Html.fromHtml turns markup such as <b> or <br> into styled text.
                msgText.setText(Html.fromHtml(message));
            } else {
                msgText.setVisibility(View.GONE);
            }

        }

        /**
         * An empty btnText leaves the OK button and the bar as they were and keeps the previous
         * listener. Otherwise both are made visible and the button is sized by label length.
         * Labels of 1 or 2 characters keep the layout's size, 3 or 4 characters get 80 x 30 dp,
         * and 5 or more wrap their content at 30 dp high.
         */
        public void setOKButton(String btnText, DialogManager.IClickListener btnOKListener) {
            if(PatchProxy.proxy(new Object[]{btnText, btnOKListener}, this, changeQuickRedirect, false, 8775, new Class[]{String.class, IClickListener.class}, Void.TYPE).isSupported) {
                return;
            }

            if(this.mView != null && !TextUtils.isEmpty(btnText)) {
                String btnTextShow = btnText;
                if("确定".equals(btnText)) {
                    btnTextShow = "确定";
                }
                buttonBar.setVisibility(View.VISIBLE);
                btnOK.setVisibility(View.VISIBLE);
                try{
                    if (btnTextShow.length()>2 && btnTextShow.length()<=4) {
                        btnOK.setLayoutParams(new  LinearLayout.LayoutParams(ViewUtil.dip2px(getContext(),80), ViewUtil.dip2px(getContext(),30)));
                    }else if (btnTextShow.length()>4){
                        btnOK.setLayoutParams(new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtil.dip2px(getContext(),30)));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


                btnOK.setText(btnTextShow);
                this.btnOKListener = btnOKListener;
            }
        }

        /**
         * Like setOKButton, without the size rules. A downloadBtnUrl of 6 or more characters is
         * parsed as a colour for the OK text, for example "#FF8800". Color.parseColor throws
         * IllegalArgumentException for a string it cannot parse.
         */
        public void setOKButton(String btnText, String imgUrl, String downloadBtnUrl, DialogManager.IClickListener btnOKListener) {
            if(PatchProxy.proxy(new Object[]{btnText, imgUrl, downloadBtnUrl, btnOKListener}, this, changeQuickRedirect, false, 8776, new Class[]{String.class, String.class, String.class, IClickListener.class}, Void.TYPE).isSupported) {
                return;
            }

            if(this.mView != null && !TextUtils.isEmpty(btnText)) {
                String btnTextShow = btnText;
                if("确定".equals(btnText)) {
                    btnTextShow = "确定";
                }

                buttonBar.setVisibility(View.VISIBLE);
                this.btnOK.setVisibility(View.VISIBLE);
                this.btnOK.setText(btnTextShow);
                this.btnOKListener = btnOKListener;
                if(downloadBtnUrl != null && downloadBtnUrl.length() >= 6) {
                    this.btnOK.setTextColor(Color.parseColor(downloadBtnUrl));
                }

            }
        }
    }

    /**
     * MyDialog whose buttons come from a DialogElement. setButtons or setDiyButtons fill the
     * button bar, a selectable list, or the extra-button area. Each clickable button runs a
     * CrLocalClickListener that acts on its url and then closes this dialog.
     */
    public static class LocalDialog extends DialogManager.MyDialog {
        public static ChangeQuickRedirect changeQuickRedirect;
        private View btnCancel;
        private Button btnOK;
        private LinearLayout btnLayout;
        private Context context;
        private LinearLayout contentLayout;
        Timer timerMsg;
        boolean isSendMsg;
        /**
         * Cancel click handler. dismiss runs first, so closeDialog then finds the dialog no longer
         * showing and only drops the cache entry and clears isShowing.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8752, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }

                LocalDialog.this.dismiss();
                DialogManager.closeDialog(LocalDialog.this.dialog_flag);
            }
        };

        /**
         * super runs MyDialog.init, which inflates the layout and registers the dialog, before
         * context is stored and initViews runs.
         */
        public LocalDialog(Context context) {
            super(context);
            this.context = context;
            this.initViews();
        }

        /**
         * Type 3 turns the buttons into a selectable list, and any other type gives a row of
         * action buttons. Extra buttons are added in both cases.
         */
        private void setButtons(final DialogElement buttonInfo, DialogManager.LocalCallInterface lci, boolean isSys) {
            if(PatchProxy.proxy(new Object[]{buttonInfo, lci, Byte.valueOf((byte)(isSys?1:0))}, this, changeQuickRedirect, false, 8744, new Class[]{DialogElement.class, LocalCallInterface.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }

            if(buttonInfo != null) {
                if(buttonInfo.type == 3) {
                    this.addListButton(buttonInfo, lci, isSys);
                } else {
                    this.addActionButton(buttonInfo.buttons, lci, isSys);
                }

                this.addExtButton(buttonInfo.extButtons, lci, isSys);
            }

        }

        /**
         * Same dispatch as setButtons, but the extra buttons are added by addDiyExtButton.
         */
        private void setDiyButtons(final DialogElement buttonInfo, DialogManager.LocalCallInterface lci, boolean isSys) {
            if(PatchProxy.proxy(new Object[]{buttonInfo, lci, Byte.valueOf((byte)(isSys?1:0))}, this, changeQuickRedirect, false, 8745, new Class[]{DialogElement.class, LocalCallInterface.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }

            if(buttonInfo != null) {
                if(buttonInfo.type == 3) {
                    this.addListButton(buttonInfo, lci, isSys);
                } else {
                    this.addActionButton(buttonInfo.buttons, lci, isSys);
                }

                this.addDiyExtButton(buttonInfo.extButtons, lci, isSys);
            }

        }

        /**
         * Adds one TextView per entry to extbtn_layout, showing the button's text, with no click
         * listener. The params set first are replaced by the match-parent params passed to
         * addView. Each entry's text must be non-null.
         */
        private void addDiyExtButton(List<DialogElement.Button> btnList, DialogManager.LocalCallInterface lci, boolean isSys) {
            if(PatchProxy.proxy(new Object[]{btnList, lci, Byte.valueOf((byte)(isSys?1:0))}, this, changeQuickRedirect, false, 8746, new Class[]{List.class, LocalCallInterface.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }

            if(btnList != null) {
                int length = btnList.size();

                for(int i = 0; i < length; ++i) {
                    TextView extBtn = new TextView(this.context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(5, 0, 0, 0);
                    extBtn.setLayoutParams(params);
                    extBtn.setText(btnList.get(i).text.toString());
                    LinearLayout ll_extbtn_layout = (LinearLayout)this.mView.findViewById(R.id.extbtn_layout);
                    ll_extbtn_layout.setVisibility(View.VISIBLE);
                    ll_extbtn_layout.addView(extBtn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

        }

        /**
         * Replaces the content area with a DlgListView of the element's buttons and a divider,
         * then turns OK into a submit button. Its click runs a CrLocalClickListener for whichever
         * button the list reports as selected at that moment. The label is sureButtonString.text,
         * or "确定" when sureButtonString is null.
         */
        private void addListButton(final DialogElement buttonInfo, final DialogManager.LocalCallInterface dci, final boolean isSys) {
            if(PatchProxy.proxy(new Object[]{buttonInfo, dci, Byte.valueOf((byte)(isSys?1:0))}, this, changeQuickRedirect, false, 8747, new Class[]{DialogElement.class, LocalCallInterface.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }

            final DlgListView listview = new DlgListView(this.context, buttonInfo.buttons);
            if(this.mView != null) {
                LinearLayout dialogCententView = (LinearLayout)this.mView.findViewById(R.id.dialogCententView);
                dialogCententView.removeAllViews();
                dialogCententView.addView(listview);
                View line = new View(this.context);
                line.setBackgroundColor(Color.parseColor("#e4e4e4"));
                // -1 is MATCH_PARENT, so the divider spans the full width at 1 px high.
                dialogCententView.addView(line, -1, 1);
                dialogCententView.setPadding(0, 0, 0, ViewUtil.dip2px(this.context, 5));
                this.mView.findViewById(R.id.btnLayout).setVisibility(View.VISIBLE);
                Button okBtn = (Button)this.mView.findViewById(R.id.btnOK);
                okBtn.setText(buttonInfo.sureButtonString == null?"确定":buttonInfo.sureButtonString.text);
                // This replaces MyDialog's click listener on OK, so btnOKListener is not consulted
                // for list dialogs.
                okBtn.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onClick(View v) {
                        if(!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8751, new Class[]{View.class}, Void.TYPE).isSupported) {
                            // A null selection gives a CrLocalClickListener with no button data,
                            // whose onClick reports onFailed.
                            LocalDialog.this.new CrLocalClickListener(listview.getSelectedButton(), dci, isSys).onClick(v);
                        }
                    }
                });
            }

        }

        /**
         * Hides the stock OK button and appends one inflated dialog_btn per entry to the
         * right-aligned bar. The buttons share one LayoutParams: 40 dp high and an equal share of
         * 90% of the screen width minus 15 dp. Example: a 720 px screen at density 2 with 3
         * buttons gives (648 - 30) / 3 = 206 px each. A null or empty list leaves the bar
         * untouched.
         */
        private void addActionButton(final List<DialogElement.Button> btnList, DialogManager.LocalCallInterface dci, boolean isSys) {
            if(PatchProxy.proxy(new Object[]{btnList, dci, Byte.valueOf((byte)(isSys?1:0))}, this, changeQuickRedirect, false, 8748, new Class[]{List.class, LocalCallInterface.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }

            if(btnList != null && btnList.size() != 0) {
                int length = btnList.size();
                this.mView.findViewById(R.id.btnLayout).setVisibility(View.VISIBLE);
                this.btnOK.setVisibility(View.GONE);
                this.btnLayout = (LinearLayout)this.mView.findViewById(R.id.btnLayout);
                this.btnLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtil.dip2px(this.context, 40));
                int screenWidth = ScreenUtils.getScreenWidth(this.context);
                float btnMaxWidth = (float)screenWidth * 0.9F - ViewUtil.dip2px(this.context, 15);
                params.width = Math.round(btnMaxWidth / (float)length);

                for(int i = 0; i < length; ++i) {
                    DialogElement.Button btn = btnList.get(i);
                    LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.dialog_btn, null, false);
                    itemLayout.setLayoutParams(params);
                    this.btnLayout.addView(itemLayout);
                    Button btnView = (Button)itemLayout.findViewById(R.id.btnOK);
                    btnView.setText(btn.text);
                    btnView.setOnClickListener(new LocalDialog.CrLocalClickListener(btn, dci, isSys));
                }
            }

        }

        /**
         * Adds one full-width DlgExtButton per entry to extbtn_layout, each with its own
         * CrLocalClickListener, and makes that area visible.
         */
        private void addExtButton(List<DialogElement.Button> btnList, DialogManager.LocalCallInterface dci, boolean isSys) {
            if(PatchProxy.proxy(new Object[]{btnList, dci, Byte.valueOf((byte)(isSys?1:0))}, this, changeQuickRedirect, false, 8749, new Class[]{List.class, LocalCallInterface.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }

            if(btnList != null) {
                int length = btnList.size();

                for(int i = 0; i < length; ++i) {
                    DlgExtButton extBtn = new DlgExtButton(this.context, btnList.get(i));
                    LinearLayout ll_extbtn_layout = (LinearLayout)this.mView.findViewById(R.id.extbtn_layout);
                    ll_extbtn_layout.setVisibility(View.VISIBLE);
                    ll_extbtn_layout.addView(extBtn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    extBtn.setOnClickListener(new LocalDialog.CrLocalClickListener(btnList.get(i), dci, isSys));
                }
            }

        }

        /**
         * Replaces the cancel click listener set by MyDialog.init. A cancel click on a LocalDialog
         * therefore runs onClickListener, which dismisses and then calls closeDialog, instead of
         * btnCancelListener.
         */
        public void initViews() {
            if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8750, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            this.btnOK = (Button)this.mView.findViewById(R.id.btnOK);
            this.btnCancel = this.mView.findViewById(R.id.btnCancel);
            this.btnCancel.setOnClickListener(this.onClickListener);
        }

        /**
         * Runs the action encoded in one button's url, then dismisses and closes the LocalDialog
         * that owns it. An http URL accepted by StringUtil.isHttpUrl fetches a new dialog. The
         * prefixes msg:, web: and jump: select a JSON message, a browser view and an activity
         * start. sdkpay: does nothing here, and anything else shows an error toast.
         */
        class CrLocalClickListener implements View.OnClickListener {
            public static ChangeQuickRedirect changeQuickRedirect;
            final LocalCallInterface localCall;
            final boolean isSys;
            DialogElement.Button btndata;

            public CrLocalClickListener(DialogElement.Button btn, LocalCallInterface lci, boolean isSys) {
                this.btndata = btn;
                this.localCall = lci;
                this.isSys = isSys;
            }

            public void onClick(View view) {
                if(PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8753, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }

                // 请求超时后由定时器发送消息 1
                DialogManager.timerHandler = new Handler() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void handleMessage(Message msg) {
                        if(PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 8760, new Class[]{Message.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        super.handleMessage(msg);
                        switch(msg.what) {
                            // Timeout: show a toast, close the progress dialog if it is still
                            // showing, and report onFailed. The network callbacks check
                            // isProgressShowing first, so a reply that arrives later is dropped.
                            case 1:
                                AppUtils.showToast(LocalDialog.this.context, "网络连接超时,请稍后再试");
                                if(isProgressShowing((String)localProgressFlag.get())) {
                                    closeDialog((String)localProgressFlag.get());
                                }

                                if(localCall != null) {
                                    localCall.onFailed();
                                }
                            default:
                        }
                    }
                };
                // Without button data or a url, the click only reports onFailed and then closes
                // the dialog.
                if(this.btndata != null && this.btndata.url != null) {
                    if(StringUtil.isHttpUrl(this.btndata.url)) {
                        this.doCmdGetDialog(this.btndata.url);
                    } else if(this.btndata.url.startsWith("msg:")) {
                        this.doMsgLocal(this.btndata.url.replace("msg://", "").replace("msg:", ""));
                    } else if(this.btndata.url.startsWith("web:")) {
                        this.doWebUrl(this.btndata.url.replace("web://", "").replace("web:", ""));
                    } else if(this.btndata.url.startsWith("jump:")) {
                        this.doJumpLocal(this.btndata.url.replace("jump://", "").replace("jump:", ""));
                    } else if(this.btndata.url.startsWith("sdkpay:")) {
                        this.doSdkPay(this.btndata.url.replace("sdkpay://", "").replace("sdkpay:", ""));
                    } else {
                        AppUtils.showToast(LocalDialog.this.context, "参数未知类型错误！");
                        Log.w("", "-=-=-=-=-=-=:::" + this.btndata.url);
                    }
                } else if(this.localCall != null) {
                    this.localCall.onFailed();
                }

                // These run for every outcome, the fetch case included, where the progress dialog
                // and any fetched dialog are separate dialogs with their own flags.
                LocalDialog.this.dismiss();
                DialogManager.closeDialog(LocalDialog.this.dialog_flag);
            }

            private void doSdkPay(String url) {
            }

            /**
             * Parses url as JSON. A non-blank "action" starts an Intent with that action.
             * Otherwise "className" is loaded by name and started explicitly, and a missing
             * className gives "", which Class.forName rejects. FLAG_ACTIVITY_NEW_TASK is set
             * because the context may not be an Activity. Any failure is only printed.
             */
            private void doJumpLocal(String url) {
                if(PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 8754, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(url);
                    String action = jsonObject.optString("action");
                    Intent mIntent = null;
                    if(action != null && action.trim().length() > 0) {
                        mIntent = new Intent(action);
                    } else {
                        String className = jsonObject.optString("className");
                        Class forClassName = Class.forName(className);
                        mIntent = new Intent(LocalDialog.this.context, forClassName);
                    }

                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LocalDialog.this.context.startActivity(mIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Opens url with ACTION_VIEW. onFinished(null) is called only after startActivity
             * returned without throwing, and failures are printed without calling onFailed.
             */
            private void doWebUrl(String url) {
                if(PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 8755, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }

                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LocalDialog.this.context.startActivity(intent);
                    if(this.localCall != null) {
                        this.localCall.onFinished(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            /**
             * Dispatches on the JSON "type". play and play_mv do nothing here. finish goes to
             * doFinish, download checks connectivity, and download_and_openweb also opens
             * "open_web". Any other type passes the whole JSON text to onFinished. Afterwards, a
             * progress dialog from an earlier fetch that is still showing is closed and its
             * timeout cancelled.
             */
            private void doMsgLocal(String url) {
                if(PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 8756, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(url);
                    String type = jsonObject.optString("type");
                    if(!"play".equals(type) && !"play_mv".equals(type)) {
                        if("finish".equals(type)) {
                            this.doFinish(jsonObject);
                        } else if("download".equals(type)) {
                            this.doDownload(jsonObject);
                        } else if("download_and_openweb".equals(type)) {
                            this.doDownload(jsonObject);
                            this.doWebUrl(jsonObject.optString("open_web"));
                        } else if(this.localCall != null) {
                            this.localCall.onFinished(url);
                        }
                    }

                    // localProgressFlag is null until a fetch has happened, hence the null check.
                    if(localProgressFlag != null && isProgressShowing((String)localProgressFlag.get())) {
                        if(timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        DialogManager.closeDialog((String)localProgressFlag.get());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            /**
             * A "return" of 0, or no "return" at all since optInt then yields 0, reports
             * onFinished with the object's JSON text. Any other value reports onFailed:
             * {"type":"finish","return":1} ends in onFailed.
             */
            private void doFinish(JSONObject dataObj) {
                if(PatchProxy.proxy(new Object[]{dataObj}, this, changeQuickRedirect, false, 8757, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
                    return;
                }

                int iReturn = dataObj.optInt("return");
                if(iReturn == 0) {
                    if(this.localCall != null) {
                        this.localCall.onFinished(dataObj.toString());
                    }
                } else if(this.localCall != null) {
                    this.localCall.onFailed();
                }

            }

            /**
             * Only shows a toast when there is no network connection.
             */
            private void doDownload(JSONObject dataObj) {
                if(PatchProxy.proxy(new Object[]{dataObj}, this, changeQuickRedirect, false, 8758, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
                    return;
                }

                if(!NetworkUtil.isNetworkConnectivity(LocalDialog.this.context)) {
                    AppUtils.showToast(LocalDialog.this.context, "网络连接错误，请检查网络设置");
                }
            }

            /**
             * Fetches a new dialog description from url. It shows a progress dialog and stores its
             * flag in a new localProgressFlag, arms a 15 second timeout that posts message 1, then
             * sends a CmdGetDialog through NetworkManager. A reply or an error cancels the timer
             * and closes the progress dialog. A reply or error that arrives after the progress
             * dialog is gone is ignored.
             */
            private void doCmdGetDialog(String url) {
                if(PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 8759, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }

                // The callbacks read this static field when they run, so they always see the flag
                // of the newest fetch.
                DialogManager.localProgressFlag = new AtomicReference<String>();
                localProgressFlag.set(DialogManager.showProgressDialog(LocalDialog.this.context, "正在请求数据,请您稍等...", this.localCall));
                // Cancelling the previous timer keeps at most one timeout pending.
                if(DialogManager.timer != null) {
                    DialogManager.timer.cancel();
                    DialogManager.timer = null;
                }

                DialogManager.timer = new Timer();
                DialogManager.timer.schedule(new TimerTask() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8761, new Class[0], Void.TYPE).isSupported) {
                            if(DialogManager.timerHandler != null) {
                                DialogManager.timerHandler.sendEmptyMessage(1);
                            }

                        }
                    }
                }, 15000L);
                CmdGetDialog cmdGetDialog = new CmdGetDialog();
                cmdGetDialog.setHttpUrl(url);
                NetworkManager.getInstance().connector(LocalDialog.this.context, cmdGetDialog, new QuietHandler(LocalDialog.this.context) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void networkEnd(Object resObj) {
                        if(PatchProxy.proxy(new Object[]{resObj}, this, changeQuickRedirect, false, 8762, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // Skipped when the progress dialog is already gone, after a timeout or a
                        // Back press.
                        if(DialogManager.isProgressShowing((String)DialogManager.localProgressFlag.get())) {
                            CmdGetDialog getDialogCmdResObj = (CmdGetDialog)resObj;

                            try {
                                if(DialogManager.timer != null) {
                                    DialogManager.timer.cancel();
                                    DialogManager.timer = null;
                                }

                                DialogManager.closeDialog((String)DialogManager.localProgressFlag.get());
                                if(getDialogCmdResObj.response.result.buttons == null || getDialogCmdResObj.response.result.buttons.size() <= 0 || getDialogCmdResObj.response.result.buttons.get(0).url == null || !getDialogCmdResObj.response.result.buttons.get(0).url.startsWith("sdkpay://")) {
                                    DialogManager.showLocalDialog(context, getDialogCmdResObj.response.result, false, CrLocalClickListener.this.isSys, CrLocalClickListener.this.localCall);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if(CrLocalClickListener.this.localCall != null) {
                                    CrLocalClickListener.this.localCall.onFailed();
                                }
                            }
                        }

                    }

                    // If the progress dialog is still showing and resObj is present, its result is
                    // shown as a dialog, and a failure there shows the message or a default toast.
                    // The timer is then cancelled, the progress dialog closed, and onFailed
                    // reported, even when an error dialog was shown.
                    public void networkError(Object resObj, String statusCode, String message) {
                        if(PatchProxy.proxy(new Object[]{resObj, statusCode, message}, this, changeQuickRedirect, false, 8763, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        try {
                            if(!DialogManager.isProgressShowing((String)DialogManager.localProgressFlag.get())) {
                                return;
                            }

                            if(resObj != null) {
                                CmdGetDialog errorCmd = (CmdGetDialog)resObj;
                                DialogManager.showLocalDialog(context, errorCmd.response.result, false, CrLocalClickListener.this.isSys, CrLocalClickListener.this.localCall);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showToast(context, TextUtils.isEmpty(message)?"联网失败":message);
                        }

                        if(DialogManager.timer != null) {
                            DialogManager.timer.cancel();
                            DialogManager.timer = null;
                        }

                        DialogManager.closeDialog((String)DialogManager.localProgressFlag.get());
                        if(CrLocalClickListener.this.localCall != null) {
                            CrLocalClickListener.this.localCall.onFailed();
                        }

                    }
                });
            }
        }
    }

    /**
     * ProgressDialog that adds itself to dialogCache under a random UUID flag when constructed and
     * removes that entry on dismiss. closeDialog and isProgressShowing therefore handle it the
     * same way as MyDialog.
     */
    public static class LocalProgressDialog extends ProgressDialog {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String flag;

        public static LocalProgressDialog getDialog(Context context) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 8764, new Class[]{Context.class}, LocalProgressDialog.class);
            // Always builds a new instance; nothing is reused.
            return result.isSupported?(LocalProgressDialog)result.result:new LocalProgressDialog(context);
        }

        public LocalProgressDialog(Context context) {
            super(context);
            // The flag is still null during construction, so a new UUID is always drawn here.
            if(TextUtils.isEmpty(this.flag)) {
                this.flag = UUID.randomUUID().toString();
            }

            DialogManager.dialogCache.put(this.flag, this);
            this.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onDismiss(DialogInterface dialog) {
                    if(!PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 8766, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                        DialogManager.removeFlag(LocalProgressDialog.this.flag);
                    }
                }
            });
        }

        /**
         * As in MyDialog, an exception during touch dispatch is printed and the event reported as
         * unhandled.
         */
        public boolean dispatchTouchEvent(MotionEvent ev) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 8765, new Class[]{MotionEvent.class}, Boolean.TYPE);
            if(result.isSupported) {
                return (Boolean)result.result;
            } else {
                try {
                    return super.dispatchTouchEvent(ev);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
    }

    /**
     * Called by showListDialog when a row is clicked. It receives the row view, its position, the
     * raw "id;label" string and the parsed id, in that order. Returning true closes the list
     * dialog.
     */
    public interface IListItemClickListener {
        boolean click(View view, int position, Object listView, int downLoadState);
    }

    /**
     * Button callback. Returning true asks the caller to close the dialog through closeDialog, and
     * false leaves it open. Both arguments can be null: showDialog's Back handling passes a null
     * view, and showPermissionAlertDialog passes null for both.
     */
    public interface IClickListener {
        boolean click(Dialog dialog, View view);
    }
}
