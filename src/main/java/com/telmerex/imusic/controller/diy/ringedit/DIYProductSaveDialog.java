/*
 * Shows a dialog anchored to the bottom of the screen with a grid of actions for a saved DIY
 * product, and reports the chosen action through IDIYProductSaveCallBack. The constructor inflates
 * the layout, styles the window and wires the grid to an ActionAdapter that starts empty, so
 * nothing appears until setColorRingEnable fills mActionList. The integer action codes link three
 * places: initActions decides which codes appear and in what order, ActionAdapter.getView turns
 * each code into a label and icon, and the item click listener turns the tapped position back into
 * a code and calls the matching callback method. The callback is read only at click time, so it
 * can be set before or after the actions.
 */
package com.telmerex.imusic.controller.diy.ringedit;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class DIYProductSaveDialog extends Dialog {
    /**
     * Static hook read by every PatchProxy.proxy call in this class; when that call reports
     * isSupported, the method returns at once (with the patched result where it has one) instead
     * of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 设置彩铃/彩铃音效
     */
    private final int ACTION_SET_COLOR_RING = 0;

    /**
     * 设置来电
     */
    private final int ACTION_SET_PHONE_RING = 1;

    /**
     * 设置闹铃
     */
    private final int ACTION_SET_CLOCK_RING = 2;

    /**
     * 设置通知铃声
     */
    private final int ACTION_SET_MSG_RING = 3;

    /**
     * 分享
     */
    private final int ACTION_SHARE = 4;

    /**
     * 保存并发布
     */
    private final int ACTION_SAVE_AND_PUBLISH = 5;

    /**
     * 回调接口
     */
    private IDIYProductSaveCallBack mCallBack = null;

    /**
     * 如何编辑彩铃音效时的提示文本
     */
    private TextView tv_save_hint = null;

    /**
     * 按钮
     */
    private GridView mGridView = null;

    /**
     * 关闭按钮
     */
    private ImageView mCloseIv = null;

    /**
     * 适配器
     */
    private ActionAdapter mAdapter = null;

    /**
     * action list
     */
    private List<Integer> mActionList = new ArrayList<Integer>();

    /**
     * 产品保存回调接口
     */
    public interface IDIYProductSaveCallBack {
        /**
         * 设置彩铃
         */
        public void actionSetColorRing();

        /**
         * 设置来电
         */
        public void actionSetPhoneRing();

        /**
         * 设置闹铃
         */
        public void actionSetClockRing();

        /**
         * 设置通知铃声
         */
        public void actionSetMsgRing();

        /**
         * 分享
         */
        public void actionShare();

        /**
         * 保存并发布
         */
        public void actionSaveAndPublish();
    }

    /**
     * The order of the steps matters: initView looks up views inside the layout set here, and
     * initActions later relies on the tv_save_hint, mGridView and mAdapter fields that initView
     * assigns.
     */
    public DIYProductSaveDialog(final Context context) {
        super(context, R.style.dialog);

        // 加载布局
        setContentView(R.layout.diy_product_save_dialog);

        // 初始化窗口
        initWindow();

        // 初始化控件
        initView();
    }

    /**
     * Fills the grid, which stays empty until this is called; calling it again switches between
     * the three-action and six-action sets because initActions clears and rebuilds the list.
     */
    public void setColorRingEnable(boolean colorRing) {
        if (PatchProxy.proxy(new Object[]{new Byte(colorRing ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8208, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        initActions(colorRing);
    }

    /**
     * 设置回调接口
     *
     * @param callBack
     */
    public void setProductSaveCallBack(IDIYProductSaveCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * 初始化action列表
     */
    private void initActions(boolean colorRing) {
        if (PatchProxy.proxy(new Object[]{new Byte(colorRing ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8209, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clearing first makes a repeated call replace the set instead of appending duplicate
        // codes.
        mActionList.clear();
        // Without color ring, only phone, alarm and notification are offered and the editing hint
        // is shown; with it, all six codes appear with color ring first. Example: with false,
        // position 0 is ACTION_SET_PHONE_RING, and with true it is ACTION_SET_COLOR_RING.
        if (!colorRing) {
            tv_save_hint.setVisibility(View.VISIBLE);
            mActionList.add(ACTION_SET_PHONE_RING);
            mActionList.add(ACTION_SET_CLOCK_RING);
            mActionList.add(ACTION_SET_MSG_RING);
        } else {
            tv_save_hint.setVisibility(View.GONE);
            mActionList.add(ACTION_SET_COLOR_RING);
            mActionList.add(ACTION_SET_PHONE_RING);
            mActionList.add(ACTION_SET_CLOCK_RING);
            mActionList.add(ACTION_SET_MSG_RING);
            mActionList.add(ACTION_SHARE);
            mActionList.add(ACTION_SAVE_AND_PUBLISH);
        }
        // The adapter gets its own copy of the codes through addAll, while the click listener
        // reads mActionList, so both must be refilled together to keep grid positions and actions
        // aligned.
        if (mAdapter != null && mGridView != null) {
            mAdapter.clear();
            mAdapter.addAll(mActionList);
            mAdapter.notifyDataSetChanged();

            // A new listener is installed on every call and replaces the previous one; it reads
            // mActionList itself rather than a snapshot, so it sees the latest set.
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 8212, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (position < 0 || position > mActionList.size()) {
                        return;
                    }

                    // With no callback set, a tap does nothing; this listener never dismisses the
                    // dialog.
                    if (mCallBack != null) {
                        // The position is mapped back to an action code, and the code rather than
                        // the position picks the callback, so reordering the list in initActions
                        // needs no change here.
                        switch (mActionList.get(position)) {
                            case ACTION_SET_COLOR_RING:
                                mCallBack.actionSetColorRing();
                                break;
                            case ACTION_SET_PHONE_RING:
                                mCallBack.actionSetPhoneRing();
                                break;
                            case ACTION_SET_CLOCK_RING:
                                mCallBack.actionSetClockRing();
                                break;
                            case ACTION_SET_MSG_RING:
                                mCallBack.actionSetMsgRing();
                                break;
                            case ACTION_SHARE:
                                mCallBack.actionShare();
                                break;
                            case ACTION_SAVE_AND_PUBLISH:
                                mCallBack.actionSaveAndPublish();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8210, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        tv_save_hint = (TextView) findViewById(R.id.tv_save_hint);
        mGridView = (GridView) findViewById(R.id.gridview);
        mAdapter = new ActionAdapter(getContext());
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mCloseIv = (ImageView) findViewById(R.id.iv_close);
        // The close icon only dismisses the dialog and reports nothing through mCallBack.
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8213, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                DIYProductSaveDialog.this.dismiss();
            }
        });
    }

    /**
     * 初始化窗口
     */
    private void initWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8211, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Window setup failures are caught and printed, so the constructor still finishes and the
        // dialog can show with its default placement.
        try {
            Window window = this.getWindow();
            if (window != null) {
                // Bottom gravity plus full width turns the dialog into a sheet along the bottom
                // edge; R.style.AnimBottom supplies its enter and exit animation.
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams attr = window.getAttributes();
                if (attr != null) {
                    attr.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(attr);
                }
                window.setWindowAnimations(R.style.AnimBottom);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * action Adapter
     *
     */
    private class ActionAdapter extends ArrayAdapter<Integer> {
        private LayoutInflater mLayoutInflater = null;

        public ActionAdapter(Context context) {
            // Resource id 0 is never inflated by ArrayAdapter, because getView is overridden and
            // builds each row from diy_product_save_action_item itself.
            super(context, 0);
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 8214, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            // The item is an action code; the switch below unboxes it, so the list must not hold
            // null.
            Integer item = getItem(position);
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated once and its ViewHolder stored as the tag,
            // and a reused row takes the holder back from the tag, so findViewById runs only on
            // first inflation.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.diy_product_save_action_item, parent, false);
                holder = createViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both fields are reset for each code from 0 to 5; a code outside that range would
            // leave the recycled row's previous label and icon in place.
            switch (item) {
                case ACTION_SET_COLOR_RING:
                    holder.actionText.setText("设彩铃");
                    holder.actionImg.setImageResource(R.drawable.diy_action_set_color_ring);
                    break;
                case ACTION_SET_PHONE_RING:
                    holder.actionText.setText("来电铃声");
                    holder.actionImg.setImageResource(R.drawable.diy_action_set_phone_ring);
                    break;
                case ACTION_SET_CLOCK_RING:
                    holder.actionText.setText("闹钟铃声");
                    holder.actionImg.setImageResource(R.drawable.diy_action_set_clock_ring);
                    break;
                case ACTION_SET_MSG_RING:
                    holder.actionText.setText("通知铃声");
                    holder.actionImg.setImageResource(R.drawable.diy_action_set_msg_ring);
                    break;
                case ACTION_SHARE:
                    holder.actionText.setText("分享");
                    holder.actionImg.setImageResource(R.drawable.diy_action_share);
                    break;
                case ACTION_SAVE_AND_PUBLISH:
                    holder.actionText.setText("仅保存发布");
                    holder.actionImg.setImageResource(R.drawable.diy_action_save_and_publish);
                    break;
            }
            return convertView;
        }

        /**
         * 创建 viewholder
         *
         * @param convertView
         * @return
         */
        private ViewHolder createViewHolder(View convertView) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 8215, new Class[]{View.class}, ViewHolder.class);
            if (proxyResult.isSupported) {
                return (ViewHolder) proxyResult.result;
            }
            // Caches the icon and label views of one row, so getView can rebind them without
            // searching the view tree again.
            ViewHolder holder = new ViewHolder();
            holder.actionImg = (ImageView) convertView.findViewById(R.id.iv_action_icon);
            holder.actionText = (TextView) convertView.findViewById(R.id.tv_action_name);
            return holder;
        }
    }

    /**
     * 列表按钮viewholder
     *
     */
    class ViewHolder {
        /**
         * 按钮icon
         */
        ImageView actionImg;

        /**
         * 按钮文本
         */
        TextView actionText;
    }
}
