/*
 * Shows the signed-in user's DIY membership page. onCreate binds the views, fills the header from
 * locally stored user info, then asks DIYManager for the membership status. The status reply
 * decides whether the order and expiry dates are shown, or the unsubscribe row and a cancelled
 * notice. It also sets iscanCancel, the one flag that gates the unsubscribe tap. Confirming the
 * unsubscribe dialog sends a cancel request whose reply shows a toast and may close the page with
 * RESULT_OK. Every method and callback first asks PatchProxy whether a patch replaces it, and
 * returns early if so.
 */
package com.telmerex.imusic.controller.diy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.net.imusic.CmdCrDiyCancelOrder;
import com.telmerex.net.imusic.CmdCrDiyIsOpen;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.UserInfoManager;
import com.fenberen.imusicdiy.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 会员信息界面
 */
public class DIYUserOrderDiyActivity extends DiyBaseFragmentActivity implements View.OnClickListener{

    /**
     * Read by the PatchProxy checks in this class and in its anonymous handlers and listener,
     * which all resolve to this one static field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private ImageButton imagebutton_back;
    private ImageView imageview_sex;
    private IMSimpleDraweeView imageview_login;
    private TextView textview_user_nick;
    private TextView textview_user_note;
    private TextView textview_order_cancel;
    private ImageView imageview_background_img;
    private RelativeLayout title_ll;
    private RelativeLayout img_ll;
    private RelativeLayout edit_ll;
    private ImageView vip_icon;
    private TextView textview_order_info;
    private Context mContext;

    /**
     * Static, so the values are shared by all instances and outlive the activity. They are
     * overwritten only when initData finds stored user info.
     */
    public static String userId = "";
    public static String memberId = "";
    private LinearLayout ll_order_cancel;
    /**
     * Stays false until the status reply in getData reports a state other than 2 without taking
     * the early return for an active membership.
     */
    boolean iscanCancel = false;//是否能否退订
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When a loaded patch supports this method, the patched code has already run and the
        // original body is skipped. Each method passes its own distinct id.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7512, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // The platform requires window features to be requested before content is set, so this
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_user_order_diy_activity);
        mContext=this;
        // initView must run first, because initData and getData both write into the views it looks
        // up.
        initView();
        initData();
        getData();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7513, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        imagebutton_back = (ImageButton) findViewById(R.id.imagebutton_back);
        imageview_background_img=(ImageView) findViewById(R.id.imageview_background_img);
        vip_icon=(ImageView)findViewById(R.id.vip_icon);
        imageview_sex=(ImageView)findViewById(R.id.imageview_sex);
        imageview_login=(IMSimpleDraweeView) findViewById(R.id.imageview_login);
        textview_user_nick=(TextView) findViewById(R.id.textview_user_nick);
        textview_user_note=(TextView) findViewById(R.id.textview_user_note);
        textview_order_cancel=(TextView) findViewById(R.id.textview_order_cancel);
        textview_order_info = (TextView) findViewById(R.id.textview_order_info);
        ll_order_cancel = (LinearLayout) findViewById(R.id.ll_order_cancel);
        title_ll=(RelativeLayout)findViewById(R.id.title_ll);
        edit_ll=(RelativeLayout)findViewById(R.id.edit_ll);
        img_ll=(RelativeLayout)findViewById(R.id.edit_ll);
        // From KitKat on, the title bar is padded down by the status-bar height so its content is
        // not drawn under the status bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            title_ll.setPadding(0,  AppUtils.getStatusBarHeight(this) ,0,0);
        }

        imageview_background_img.setOnClickListener(this);
        imagebutton_back.setOnClickListener(this);
        imageview_login.setOnClickListener(this);
        edit_ll.setOnClickListener(this);
        textview_user_note.setOnClickListener(this);
        textview_order_cancel.setOnClickListener(this);
        //皮肤加载
        imageview_background_img.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
    }
    private void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7514, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try{
            // The whole block is in a try, so an unexpected failure is only logged; with no stored
            // user info the header, nickname and gender keep their layout defaults.
            UserInfo userInfo= UserInfoManager.getInstance().getUserInfo(mContext);
            if(userInfo!=null){
                // A null userId becomes "", while memberId is copied as it is and may be null.
                userId=userInfo.userId!=null?userInfo.userId.toString():"";
                memberId=userInfo.memberId;
                ImageLoaderUtils.load(this,imageview_login,userInfo.headImage);
                textview_user_nick.setText(userInfo.nickName);
                // The null checks guard the equals calls. Any gender other than "0" or "1",
                // including null, hides the icon.
                if(userInfo.gender!=null&&userInfo.gender.equals("0")){
                    imageview_sex.setImageDrawable(getResources().getDrawable(R.drawable.image_female));
                    imageview_sex.setVisibility(View.VISIBLE);
                }else if(userInfo.gender!=null&&userInfo.gender.equals("1")){
                    imageview_sex.setImageDrawable(getResources().getDrawable(R.drawable.image_male));
                    imageview_sex.setVisibility(View.VISIBLE);
                }else{
                    imageview_sex.setVisibility(View.GONE);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void getData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7515, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The Handler is created on the thread running onCreate, so the reply is handled on that
        // thread's looper and may touch views directly.
        DIYManager.getInstance().DiyOpenCheck(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 7517, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.handleMessage(msg);
                // A reply of any other type is ignored, leaving the views in their layout state
                // and iscanCancel false.
                if (msg.obj instanceof CmdCrDiyIsOpen) {
                    CmdCrDiyIsOpen cmd = (CmdCrDiyIsOpen) msg.obj;
                    //validTime不为空  已经开通
                    if (!TextUtils.isEmpty(cmd.response.validTime)) {
                        try {
                            StringBuilder infoBuilder = new StringBuilder();
                            if (!TextUtils.isEmpty(cmd.response.orderTime)) {
                                infoBuilder.append("订购时间:");
                                String[] s = null;
                                boolean isAppendTime = false;
                                // Only the date part is kept when the value splits into exactly
                                // two non-empty-led parts. For example, "A B" shows "A". "A B C"
                                // splits into three parts, so the whole string is appended
                                // unchanged. A value with no space is also appended whole.
                                if (cmd.response.orderTime.contains(" ")) {
                                    s = cmd.response.orderTime.split(" ");
                                    if (s != null && s.length == 2 && s[0] != null && s[0].length() > 0) {
                                        infoBuilder.append(s[0]);
                                        isAppendTime = true;
                                    }
                                }
                                if (!isAppendTime) {
                                    infoBuilder.append(cmd.response.orderTime);
                                }
                                infoBuilder.append("\n");
                            }
                            // The expiry line is always added, even with no order time, and uses
                            // the same split rule. The result is either "订购时间:X\n有效期至:Y" or just
                            // the expiry line.
                            infoBuilder.append("有效期至:");
                            String[] s = null;
                            boolean isAppendTime = false;
                            if (cmd.response.validTime.contains(" ")) {
                                s = cmd.response.validTime.split(" ");
                                if (s != null && s.length == 2 && s[0] != null && s[0].length() > 0) {
                                    infoBuilder.append(s[0]);
                                    isAppendTime = true;
                                }
                            }
                            if (!isAppendTime) {
                                infoBuilder.append(cmd.response.validTime);
                            }
                            //显示开通信息
                            textview_order_info.setText(infoBuilder.toString());
                            textview_order_info.setVisibility(View.VISIBLE);
                            //隐藏退订
                            ll_order_cancel.setVisibility(View.GONE);
                            // The cost tip is hidden for active members, since nothing more can be
                            // ordered here.
                            findViewById(R.id.cost_tips).setVisibility(View.GONE);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //显示退订
                    if (cmd.response.canCancelOrder == 1) {
                        ll_order_cancel.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_cancel.setVisibility(View.GONE);
                    }
                    //state.取值：1=可以退订,2=已退订
                    try {
                        // For an already cancelled membership, orderTime is reused as the cancel
                        // time shown. Every other state value enables the unsubscribe tap.
                        if (cmd.response.state == 2) {
                            textview_user_note.setText("您已退订铃音DIY会员");
                            textview_order_cancel.setText("退订时间："+cmd.response.orderTime);
                            findViewById(R.id.cost_tips).setVisibility(View.GONE);//隐藏收费提示
                        } else {
                            iscanCancel = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7516, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Taps on the background, avatar, edit area and note fall through without an action in
        // this method.
        if (v.getId() == R.id.imagebutton_back) { //返回
            finish();
        } else if (v.getId() == R.id.textview_user_note) {
        } else if (v.getId() == R.id.textview_order_cancel) {//退订
            // The tap does nothing until the status reply has enabled cancelling, and nothing for
            // active or already cancelled memberships.
            if (!iscanCancel) {//不能退订
                return;
            }
            DialogManager.showAlertDialog(this, "铃音DIY会员", "确定退订铃音DIY会员?", "退订", new DialogManager.IClickListener() {
                @Override
                public boolean click(Dialog dialog, View v) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 7518, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    // The cancel request goes out only from the confirm button. The "取消" button
                    // passes a null listener.
                    DIYManager.getInstance().DiyOrderCancel(DIYUserOrderDiyActivity.this, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 7519, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // Only what values 0 and 1 are handled; any other value does nothing.
                            switch (msg.what) {
                                case 0:
                                    CmdCrDiyCancelOrder response = (CmdCrDiyCancelOrder) msg.obj;
                                    // The server's resInfo is preferred, and the local default
                                    // text is used only when it is null.
                                    AppUtils.showToast(DIYUserOrderDiyActivity.this, response.response.resInfo != null ? response.response.resInfo : "退订成功");
                                    // Reports the change to a caller that started this page for a
                                    // result, then closes it.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                    break;
                                case 1:
                                    response = (CmdCrDiyCancelOrder) msg.obj;
                                    AppUtils.showToast(DIYUserOrderDiyActivity.this, response.response.resInfo != null ? response.response.resInfo : "退订失败，请稍后再试");
                                    // Even on the failure path, resCode "10" closes the page with
                                    // RESULT_OK, just like a success. Any other code keeps the
                                    // page open.
                                    if (response.response.resCode.equals("10")) {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                    break;
                            }
                        }
                    });
                    // Returned to DialogManager after the request has been sent. The reply arrives
                    // later on the Handler above.
                    return true;
                }
            }, "取消", null);
        }
    }
}
