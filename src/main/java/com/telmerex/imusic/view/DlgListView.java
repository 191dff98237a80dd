/*
 * Shows a dialog's buttons as a single-choice list and tracks which one is chosen. The constructor
 * marks a default through setSeletedButton, then binds DlgListAdapter, which reads the same
 * buttons list and draws each row with quality, download, fee and check-mark icons. A click on a
 * row that is not downloaded clears isDefault on every button and sets it on the clicked one. It
 * then redraws the rows and tells the registered SelectedItemChangeListener; a downloaded row only
 * shows a toast. Each PatchProxy.proxy guard lets a loaded Robust patch take over the method: when
 * it reports isSupported, the patch result is used and the body is skipped.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.util.JSONUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DlgListView extends ListView {
    private DlgListAdapter adapter;
    /**
     * Shared with the adapter and changed in place: the isDefault flags on these objects are the
     * selection state that the rows render.
     */
    private final List<DialogElement.Button> buttons;
    /**
     * Read only in getView, where a non-null empty list hides the VIP icon.
     */
    private final List<DialogElement.Button> secondaryButtons;
    /**
     * Set to the first flagged button during construction and to the clicked button afterwards. It
     * stays null when buttons is null or empty.
     */
    private DialogElement.Button selectedButton;
    /**
     * Single slot: addSelectedItemChangeListener overwrites any earlier listener.
     */
    private SelectedItemChangeListener listener;

    public DlgListView(Context context, List<DialogElement.Button> buttons, List<DialogElement.Button> secondaryButtons) {
        super(context);
        this.buttons = buttons;
        this.secondaryButtons = secondaryButtons;
        this.adapter = new DlgListAdapter();
        // Runs before setAdapter, so the first rows drawn already show the default's check mark.
        this.setSeletedButton(this.buttons);
        this.setAdapter(this.adapter);
        this.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(i), new Long(l)}, this, changeQuickRedirect, false, 18736, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if(DlgListView.this.buttons == null) {
                        return;
                    }
                    // Row positions map one to one onto buttons, because getCount returns
                    // buttons.size().
                    if(i >= 0 && i < DlgListView.this.buttons.size()) {
                        // A downloaded quality only shows a toast. Returning here leaves every
                        // isDefault flag and the current selection untouched.
                        if(buttons.get(i).isDownload){
                            AppUtils.showToast(context, "该歌曲已下载");
                            return;
                        }else{
                            String deal = DlgListView.this.buttons.get(i).url;
                            if(TextUtils.isEmpty(deal)){

                            }else{
                                // The url carries a JSON payload after a scheme prefix. Stripping
                                // it gives text such as {"resId":"12","bit":320}, which reports
                                // resId 12 and bit 320. Missing keys fall back to "0" and 0. An
                                // empty url or a null parse result skips the report but still lets
                                // the selection change below.
                                deal = deal.replace("msg://", "");
                                JSONObject json = JSONUtil.getJSONObject(deal);
                                if(json != null){
                                    String resId = JSONUtil.getString(json, "resId", "0");
                                    int bit = JSONUtil.getInt(json, "bit", 0);
                                    Umeng.selectDownType(getContext(), resId, bit);
                                }
                            }
                        }
                    }
                    // Clearing every flag first keeps the selection single, even when
                    // setSeletedButton left several buttons flagged.
                    Iterator<DialogElement.Button> iterator = DlgListView.this.buttons.iterator();

                    while(iterator.hasNext()) {
                        DialogElement.Button btn = iterator.next();
                        btn.isDefault = false;
                    }

                    if(i >= 0 && i < DlgListView.this.buttons.size()) {
                        DlgListView.this.selectedButton = DlgListView.this.buttons.get(i);
                        DlgListView.this.selectedButton.isDefault = true;
                        // notifyDataSetChanged reruns getView so the check mark moves to the
                        // clicked row. The listener is told afterwards, when the new button is
                        // already flagged.
                        DlgListView.this.adapter.notifyDataSetChanged();
                        DlgListView.this.notifyItemChange(DlgListView.this.selectedButton);
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });

        // The divider colour comes from the current skin. The transparent selector keeps a pressed
        // row from being highlighted.
        this.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color)));
        this.setDividerHeight(1);
        this.setSelector(R.color.transparent);
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Makes sure at least one button is flagged, then picks the first flagged one in list order.
     * For [A, B*, C*] nothing new is flagged and selectedButton becomes B, while C keeps its flag
     * and its check mark until the first click clears it. For [A, B, C], A is flagged and chosen.
     */
    private void setSeletedButton(List<DialogElement.Button> buttons) {
        if(PatchProxy.proxy(new Object[]{buttons}, this, changeQuickRedirect, false, 18734, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        } else {
            if(buttons != null && buttons.size() > 0) {
                boolean isFound = false;
                Iterator button = buttons.iterator();

                while(button.hasNext()) {
                    DialogElement.Button btn = (DialogElement.Button)button.next();
                    if(btn.isDefault) {
                        isFound = true;
                    }
                }

                if(!isFound) {
                    buttons.get(0).isDefault = true;
                }
            }

            // This loop sits outside the null and empty guard, so a null list returns here
            // and an empty list leaves selectedButton null.
            if(buttons == null) {
                return;
            }
            Iterator iterator = buttons.iterator();

            while(iterator.hasNext()) {
                DialogElement.Button button1 = (DialogElement.Button)iterator.next();
                if(button1.isDefault) {
                    this.selectedButton = button1;
                    return;
                }
            }

        }
    }

    public DialogElement.Button getSelectedButton() {
        return this.selectedButton;
    }

    /**
     * Called only from the click handler, so the default chosen during construction is never
     * reported to the listener.
     */
    private void notifyItemChange(DialogElement.Button button) {
        if(PatchProxy.proxy(new Object[]{button}, this, changeQuickRedirect, false, 18735, new Class[]{DialogElement.Button.class}, Void.TYPE).isSupported) {
            return;
        } else {
            if(this.listener != null) {
                this.listener.itemChange(button);
            }

        }
    }

    public void addSelectedItemChangeListener(SelectedItemChangeListener listener) {
        this.listener = listener;
    }

    public interface SelectedItemChangeListener {
        /**
         * Receives the button that a click has just made the default.
         */
        void itemChange(DialogElement.Button button);
    }

    /**
     * Reads the enclosing view's buttons list directly, so changes to that list appear on the next
     * notifyDataSetChanged.
     */
    class DlgListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Looks up the row's child views once and stores the holder as the view tag. A recycled
         * row then reuses it in getView without calling findViewById again.
         */
        private DlgListAdapter.ViewHolder createViewHolder(View convertView) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 18737, new Class[]{View.class}, DlgListAdapter.ViewHolder.class);
            if(result.isSupported) {
                return (DlgListAdapter.ViewHolder)result.result;
            } else {
                DlgListAdapter.ViewHolder holder = new DlgListAdapter.ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.list_item_icon);
                holder.title = (TextView) convertView.findViewById(R.id.list_item_str);
                holder.selectedMark = convertView.findViewById(R.id.list_item_showgou);
                holder.vipIcon = (ImageView)convertView.findViewById(com.fenberen.common.R.id.list_item_vip);
                holder.qualityIcon = (ImageView)convertView.findViewById(com.fenberen.common.R.id.list_item_music_quality);
                holder.freeIcon = (ImageView) convertView.findViewById(R.id.list_item_music_free);
                holder.downloadIcon = (ImageView) convertView.findViewById(R.id.list_item_download);
                convertView.setTag(holder);
                return holder;
            }
        }

        public long getItemId(int position) {
            // Every row reports id 0.
            return 0L;
        }

        public DialogElement.Button getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 18739, new Class[]{Integer.TYPE}, DialogElement.Button.class);
            // Returns null when the list is null or when position is not below its size.
            return result.isSupported?(DialogElement.Button)result.result:DlgListView.this.buttons != null && DlgListView.this.buttons.size() > position ?DlgListView.this.buttons.get(position):null;
        }

        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18740, new Class[0], Integer.TYPE);
            return result.isSupported?((Integer)result.result).intValue():DlgListView.this.buttons != null?DlgListView.this.buttons.size():0;
        }

        /**
         * When getItem returns null, the passed view comes back unchanged, and that view may be
         * null.
         */
        public View getView(int position, View view, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), view, parent}, this, changeQuickRedirect, false, 18738, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if(result.isSupported) {
                return (View)result.result;
            } else {
                DialogElement.Button item = this.getItem(position);
                if(item != null) {
                    ViewHolder viewHolder;
                    if(view == null) {
                        view = LayoutInflater.from(DlgListView.this.getContext()).inflate(R.layout.dialog_list_item2, null);
                        viewHolder = this.createViewHolder(view);
                    } else {
                        // A recycled view without a holder tag is replaced by a fresh inflation
                        // instead of being reused.
                        viewHolder = (ViewHolder) view.getTag();
                        if(viewHolder == null) {
                            view = LayoutInflater.from(DlgListView.this.getContext()).inflate(R.layout.dialog_list_item2, null);
                            viewHolder = this.createViewHolder(view);
                        }
                    }

                    // The leading icon is hidden on every row.
                    viewHolder.icon.setVisibility(View.GONE);
                    String itemText = item.text == null ? "" : item.text;
                    // Quality is read from the row text. The markers are tested in this order and
                    // the first match wins: the lossless marker, then either of the next two
                    // markers (sq_icon), then either high marker (hq_icon). Text that contains
                    // both the lossless marker and a high marker therefore gets lossless_icon.
                    // Only the lossless branch makes freeIcon visible.
                    if(itemText.contains("无损")) {
                        viewHolder.vipIcon.setVisibility(View.GONE);
                        viewHolder.qualityIcon.setBackgroundResource(com.fenberen.common.R.drawable.lossless_icon);
                        viewHolder.qualityIcon.setVisibility(View.VISIBLE);
                        viewHolder.freeIcon.setVisibility(View.VISIBLE);
                    } else if(itemText.contains("超高") || itemText.contains("超清")) {
                        viewHolder.vipIcon.setVisibility(View.GONE);
                        viewHolder.qualityIcon.setBackgroundResource(com.fenberen.common.R.drawable.sq_icon);
                        viewHolder.qualityIcon.setVisibility(View.VISIBLE);
                        viewHolder.freeIcon.setVisibility(View.GONE);
                    } else if(itemText.contains("高品") || itemText.contains("高清")) {
                        viewHolder.qualityIcon.setBackgroundResource(com.fenberen.common.R.drawable.hq_icon);
                        viewHolder.qualityIcon.setVisibility(View.VISIBLE);
                        viewHolder.vipIcon.setVisibility(View.GONE);
                        viewHolder.freeIcon.setVisibility(View.GONE);
                    } else {
                        viewHolder.qualityIcon.setVisibility(View.GONE);
                        viewHolder.vipIcon.setVisibility(View.GONE);
                        viewHolder.freeIcon.setVisibility(View.GONE);
                    }

                    if(item.isDownload){
                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                        viewHolder.downloadIcon.setBackgroundResource(R.drawable.downed_icon);
                    }else{
                        viewHolder.downloadIcon.setVisibility(View.GONE);
                    }
                    // Every branch above has already hidden the VIP icon, and a non-null empty
                    // secondaryButtons hides it again. A null list skips this step.
                    if(null != secondaryButtons  && secondaryButtons.size() == 0){
                    	 viewHolder.vipIcon.setVisibility(View.GONE);
                    }
                    // An icon string containing purchase forces freeIcon visible with the fee
                    // drawable. Otherwise only the drawable switches to free, and visibility stays
                    // as the quality branch set it. So a lossless row shows the free icon, and a
                    // high-quality row shows nothing in that slot.
                    if(!TextUtils.isEmpty(item.icon) && item.icon.contains("purchase")){
                    	 viewHolder.freeIcon.setVisibility(View.VISIBLE);
                    	 viewHolder.freeIcon.setImageDrawable(DlgListView.this.getResources().getDrawable(R.drawable.fee));
                    }else{
                    	 viewHolder.freeIcon.setImageDrawable(DlgListView.this.getResources().getDrawable(R.drawable.free));
                    }
                    // The text is parsed as HTML, so markup in the button text is rendered instead
                    // of shown as characters.
                    viewHolder.title.setText(Html.fromHtml(itemText));
                    // Rows reflect isDefault directly, which is why the click handler clears every
                    // flag before it sets one.
                    if(item.isDefault) {
                        viewHolder.selectedMark.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.selectedMark.setVisibility(View.GONE);
                    }
                }

                return view;
            }
        }

        /**
         * Per-row view references kept in the row's tag.
         */
        class ViewHolder {
            ImageView icon;
            TextView title;
            View selectedMark;
            ImageView vipIcon;
            ImageView qualityIcon;
            ImageView freeIcon;
            ImageView downloadIcon;
        }
    }
}
