/*
 * Shows the flow package's order status and order time, with a "重新开通" title entry that opens the
 * order screen for a result. onCreate inflates the layout, and initView fills the status from
 * subFlag and unSubFlag and the time from the stored "subTime" config. When the order screen
 * returns, onActivityResult recomputes the status, and if the package is ordered and not
 * unsubscribed it stores the current time as "subTime". Both initTitleBar and onActivityResult
 * show or hide the title entry according to unSubFlag.
 */
package com.telmerex.imusic.controller.vip.unicom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetConfig;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Calendar;

/**
 * 类功能描述：订购详情页面
 */
public class UnicomOrderDetailActivity extends ProgressBaseActivity {
    /**
     * Read by PatchProxy.proxy in each method; a supporting patch makes the method return its own
     * result or return early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int requestCode = 1;
    private TextView tvOrderStatus, tvOrderTime;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 13461, new Class[]{TitleBar.class}, Void.TYPE).isSupported)
            return;
        titleBar.setTitle("流量包详情");
        titleBar.addIcon("重新开通", new MenuItem.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(MenuItem item) {
                if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 13467, new Class[]{MenuItem.class}, Void.TYPE).isSupported)
                    return;
                Intent intent = new Intent(UnicomOrderDetailActivity.this, UnicomOrderFlowPackageActivity.class);
                startActivityForResult(intent, requestCode);
            }
        });
        LinearLayout titleContainer = (LinearLayout) getTitleBar().getView().findViewById(R.id.title_container_ll);
        // The entry is hidden only when unSubFlag is "0"; any other value, including a missing
        // one, leaves it visible.
        if ("0".equals(NetConfig.getConfig("unSubFlag"))) {
            titleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 13462, new Class[]{Bundle.class}, Void.TYPE).isSupported)
            return;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unicom_order_detial);
        initView();
        initEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 13463, new Class[]{int.class, int.class, Intent.class}, Void.TYPE).isSupported)
            return;
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike initTitleBar, this sets visibility both ways, so the entry can reappear after
        // returning.
        LinearLayout titleContainer = (LinearLayout) getTitleBar().getView().findViewById(R.id.title_container_ll);
        if ("0".equals(NetConfig.getConfig("unSubFlag"))) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleContainer.setVisibility(View.VISIBLE);
        }
        getSystemTime();
        // Trace: subFlag "1" with unSubFlag "0" stores the current time, hides the entry, shows
        // the time and sets "已订购". If subFlag is not "1", the status text is left unchanged.
        if ("1".equals(NetConfig.getConfig("subFlag"))) {
            if ("1".equals(NetConfig.getConfig("unSubFlag"))) {// 如果目前退订入口是关闭的，显示退订
                tvOrderStatus.setText("已退订，可继续使用到月底");
            } else {// 代表现在需要显示订购状态
                String date = getSystemTime();
                // The stored value is already in the 19-character form, so translateOrderTime
                // returns it unchanged on the next opening, since it only reformats 14-character
                // strings.
                NetConfig.setConfig("subTime", date, true);
                titleContainer.setVisibility(View.GONE);
                tvOrderTime.setText(date);
                tvOrderStatus.setText("已订购");
            }
        }
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13464, new Class[0], Void.TYPE).isSupported)
            return;
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        if ("1".equals(NetConfig.getConfig("subFlag"))) {
            tvOrderStatus.setText("已订购");
            // The unsubscribed text overrides "已订购" because an unsubscribed package still has
            // subFlag "1".
            if ("1".equals(NetConfig.getConfig("unSubFlag"))) {
                tvOrderStatus.setText("已退订，可继续使用到月底");
            }
        } else {
            tvOrderStatus.setText("未开通");
        }
        //判断NetConfig.getConfig("subTime")是否为空
        if (NetConfig.getConfig("subTime") != null) {
            try {
                String subTime = translateOrderTime((String) NetConfig.getConfig("subTime"));
                tvOrderTime.setText(subTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvOrderTime.setText("暂无");
        }
    }

    /**
     * 长度为14位时，将格式改为：1970-01-01 00:00:00
     */
    private String translateOrderTime(String subTime) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{subTime}, this, changeQuickRedirect, false, 13465, new Class[]{String.class}, String.class);
        if (result.isSupported)
            return (String) result.result;
        assert subTime != null;
        // Example: "20240305080502" becomes "2024-03-05 08:05:02"; any other length is returned as
        // given.
        if (14 == subTime.length()) {
            return String.format("%s-%s-%s %s:%s:%s", subTime.substring(0, 4), subTime.substring(4, 6), subTime.substring(6, 8), subTime.substring(8, 10), subTime.substring(10, 12), subTime.substring(12, 14));
        }
        return subTime;
    }

    /**
     * 获取当前的系统时间
     */
    private String getSystemTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13466, new Class[0], String.class);
        if (result.isSupported)
            return (String) result.result;
        // Calendar.getInstance uses the device's default time zone, so the stored order time is
        // local time.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH 从0开始
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Fields are zero-padded, for example "2024-03-05 08:05:02", so the string is always 19
        // characters.
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }

    /**
     * Empty, but onCreate still calls it after initView.
     */
    private void initEvent() {
    }
}
