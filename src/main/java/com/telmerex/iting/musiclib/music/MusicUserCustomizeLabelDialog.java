/*
 * Shows a bottom-sheet dialog with a grid of personalised labels. The user picks one label, and
 * the choice is reported back. The constructor builds the content view, loads the labels into
 * LabelAdapter and sets the starting selection by label id. Tapping a grid cell only moves the
 * highlight inside the adapter. The finish button asks the adapter for the selected label, which
 * also logs an analytics event, passes it to OnSelectedLabelListener and dismisses. Closing
 * through dismiss() notifies OnDissMissLabelListener before the sheet closes, and the sheet's own
 * dismiss callback forwards to the plain DialogInterface listener.
 */
package com.telmerex.iting.musiclib.music;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocosw.bottomsheet.CustomViewBottomSheet;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingDrawableFactory;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.element.UserCustomizeLabel;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * Description: 底部弹框形式的个性化标签选择
 *******************************************************************************/
public class MusicUserCustomizeLabelDialog{

    /**
     * Shared patch hook passed to every PatchProxy.proxy call in the outer class and its anonymous
     * listeners. When a proxy call reports isSupported, the method returns at once and its own
     * body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context = null;
    private AppCompatImageView closeImageView = null;//关闭按钮
    private TextView finishTextView =  null;
    private GridView gridView =  null;//个性化标签分组
    /**
     * Assigned only inside createContentView, so the constructors must call it before touching the
     * adapter.
     */
    private LabelAdapter adapter =  null;
    /**
     * Built once per dialog instance, and show() and dismiss() both act on this same sheet.
     */
    private CustomViewBottomSheet bottomSheet =  null;

    /**
     * Receives the label chosen when the finish button is tapped; when null, finishing just closes
     * the sheet.
     */
    private OnSelectedLabelListener selectedLabelListener = null;
    /**
     * Notified only from dismiss() in this class, not when the sheet is closed by other means.
     */
    private OnDissMissLabelListener dismissLabelListener = null;

    private String countlyEventKey = null;
    private TextView titleTextView = null;

    /**
     * Called from the sheet's own dismiss callback set in the constructor, so it hears every
     * dismissal that reaches that callback.
     */
    private DialogInterface.OnDismissListener dismissListener  = null;

    /**
     * The label list and the initially selected label id go to the adapter. An id of 0 means the
     * first label is treated as selected.
     */
    public MusicUserCustomizeLabelDialog(Context context,List<UserCustomizeLabel> labels,int labelId){
        this.context = context;
        int style;
        // The night skin gets the dark bottom-sheet style, and every other skin gets the normal
        // one.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            style = R.style.BottomSheet_CustomDialogDark;
        } else {
            style = R.style.BottomSheet_CustomDialog;
        }
        // createContentView runs here as an argument, so gridView, adapter and the other view
        // fields are assigned before the next lines read them.
        this.bottomSheet = new CustomViewBottomSheet.Builder(context, style).setContentView(createContentView(context)).build();
        // The grid is handed to the sheet as its sliding target. This relies on gridView having
        // been set by createContentView just above.
        this.bottomSheet.setSlidingTarget(gridView);
        // The adapter stays null if createContentView returned a patched view without running its
        // own body. In that case no data is bound.
        if(this.adapter != null){
            this.adapter.setData(labels);
            this.adapter.setSelectLabelId(labelId);
        }
        // The listener is read when the sheet closes, not at construction, so setOnDismissListener
        // may be called after this constructor.
        this.bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 20704, new Class[]{DialogInterface.class}, void.class).isSupported){
                    return;
                }
                if(dismissListener != null){
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    /**
     * Same setup as the other constructor, plus setting the header text from tiitle.
     */
    public MusicUserCustomizeLabelDialog(Context context,List<UserCustomizeLabel> labels,int labelId,String tiitle){
        this.context = context;
        int style;
        if (SkinManager.getInstance().isNightNodeSkin()) {
            style = R.style.BottomSheet_CustomDialogDark;
        } else {
            style = R.style.BottomSheet_CustomDialog;
        }
        this.bottomSheet = new CustomViewBottomSheet.Builder(context, style).setContentView(createContentView(context)).build();
        this.bottomSheet.setSlidingTarget(gridView);
        if(this.adapter != null){
            this.adapter.setData(labels);
            this.adapter.setSelectLabelId(labelId);
        }
        this.bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 20705, new Class[]{DialogInterface.class}, void.class).isSupported){
                    return;
                }
                if(dismissListener != null){
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        // Relies on createContentView having assigned titleTextView. Without the title argument
        // the layout's own text stays.
        titleTextView.setText(tiitle);
    }

    public void setOnSelectedLabelListener(OnSelectedLabelListener listener){
        this.selectedLabelListener = listener;
    }

    public void setOnDisMissLabelListener(OnDissMissLabelListener listener){
        this.dismissLabelListener = listener;
    }

    /**
     * Stored for the sheet's dismiss callback to forward to; it may be replaced at any time before
     * the sheet closes.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        this.dismissListener = listener;
    }

    public void setCountlyEventKey(String countlyEventKey){
        this.countlyEventKey = countlyEventKey;
    }

    public void show(){
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20701, new Class[0], void.class).isSupported){
            return;
        }
        this.bottomSheet.show();
    }

    /**
     * Used by both the close icon and the finish button. dismissLabelListener is told first, then
     * the sheet closes, which in turn reaches dismissListener.
     */
    public void dismiss(){
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20702, new Class[0], void.class).isSupported){
            return;
        }
        if(this.dismissLabelListener != null){
            this.dismissLabelListener.onDisMiss();
        }
        this.bottomSheet.dismiss();
    }

    /**
     * Inflates the dialog layout and keeps references to the title, close icon, finish button and
     * grid in fields. It also creates the adapter and wires all click handling. The returned view
     * is what the sheet shows.
     */
    private View createContentView(Context context){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 20703, new Class[]{Context.class}, View.class);
        if(result.isSupported){
            return (View)result.result;
        }
        View view = null;
        view = View.inflate(context, R.layout.music_user_customize_label_dialog,null);
        titleTextView = (TextView)view.findViewById(R.id.dialog_tittle_tv);
        closeImageView = (AppCompatImageView)view.findViewById(R.id.music_user_customize_label_dialog_close_iv);
        // The close icon is tinted with the current theme's primary color.
        closeImageView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20706, new Class[]{View.class}, void.class).isSupported){
                    return;
                }
                dismiss();
            }
        });

        finishTextView = (TextView)view.findViewById(R.id.music_user_customize_label_dialog_finish_tv);
        finishTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20707, new Class[]{View.class}, void.class).isSupported){
                    return;
                }
                // The selection is read at tap time, so it reflects the latest grid clicks.
                // getSelectedUserCustomizeLabel may return null, and that null is passed on
                // unchanged.
                if(selectedLabelListener != null){
                    selectedLabelListener.onSelect(adapter.getSelectedUserCustomizeLabel());
                }
                dismiss();
            }
        });

        gridView = (GridView)view.findViewById(R.id.music_user_customize_label_dialog_gv);
        adapter = new LabelAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 20708, new Class[]{AdapterView.class, View.class, int.class, long.class}, void.class).isSupported){
                    return;
                }
                // Ignores clicks outside the adapter's range so getItem below never yields null
                // here.
                if(position < 0 || position >= adapter.getCount()){
                    return;
                }
                UserCustomizeLabel label = adapter.getItem(position);
                // Only the selected id changes; the notify call is what redraws the highlight,
                // because setSelectLabelId does not refresh the grid.
                adapter.setSelectLabelId(label.labelId);
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Caches the title and image views of one grid cell so recycled cells skip findViewById.
     */
    static class LabelViewHolder{
        public ImageView indexImageView;
        public TextView titleTextView = null;
        public IMSimpleDraweeView sdv = null;

        public LabelViewHolder(View view){
            titleTextView = (TextView)view.findViewById(R.id.music_user_customize_label_item_title_textview);
            sdv = (IMSimpleDraweeView)view.findViewById(R.id.music_user_customize_label_item_sdv);
        }
    }

    /**
     * Grid adapter that keeps its own copy of the labels and tracks the selection by label id
     * rather than by position.
     */
    static class LabelAdapter extends BaseAdapter{

        public static ChangeQuickRedirect changeQuickRedirect;

        private List<UserCustomizeLabel> labels = new ArrayList<UserCustomizeLabel>();
        private Context context = null;
        /**
         * 0 means no explicit choice, and then the first label counts as selected. Any other value
         * is matched against labelId.
         */
        private int selectLabelId = 0;

        public LabelAdapter(Context context){
            this.context = context;
        }

        /**
         * Clears the adapter's list and copies the given elements into it, so later changes to the
         * caller's list do not show here. A null or empty list leaves the grid empty.
         */
        public void setData(List<UserCustomizeLabel> labels){
            if(PatchProxy.proxy(new Object[]{labels}, this, changeQuickRedirect, false, 20709, new Class[]{List.class}, void.class).isSupported){
                return;
            }
            this.labels.clear();
            if(labels != null && labels.size() > 0){
                this.labels.addAll(labels);
            }
            this.notifyDataSetChanged();
        }

        /**
         * Does not call notifyDataSetChanged; callers that need a redraw must do it themselves.
         */
        public void setSelectLabelId(int labelId){
            this.selectLabelId = labelId;
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20710, new Class[0], int.class);
            if(result.isSupported){
                return ((Integer)result.result).intValue();
            }
            return labels.size();
        }

        @Override
        public UserCustomizeLabel getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 20711, new Class[]{int.class}, UserCustomizeLabel.class);
            if(result.isSupported){
                return (UserCustomizeLabel)result.result;
            }
            // Out-of-range positions return null instead of throwing.
            if(position >= 0 && position < labels.size()){
                return labels.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 20712, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
            if(result.isSupported){
                return (View)result.result;
            }
            LabelViewHolder viewHolder = null;
            // A new cell is inflated with a holder stored as its tag. A recycled cell reuses the
            // holder from that tag.
            if(convertView == null){
                convertView = LayoutInflater.from(this.context).inflate(R.layout.music_user_customize_label_item,parent,false);
                viewHolder = new LabelViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (LabelViewHolder) convertView.getTag();
            }
            UserCustomizeLabel label = getItem(position);
            viewHolder.titleTextView.setText(label.labelName);

            // Highlight rules: with selectLabelId 0 only position 0 is highlighted. With a
            // positive id, the cell whose labelId matches is highlighted. For example, with ids
            // [5, 9] and selectLabelId 9, only the second cell gets the theme color.
            if(selectLabelId == 0  && position == 0){
                viewHolder.titleTextView.setBackgroundDrawable(ITingDrawableFactory.createCircleDrawable(Colorful.getThemeDelegate().getPrimaryColor().getAlphColorRes(0.9f)));
            }else if(selectLabelId > 0 && selectLabelId == label.labelId){
                viewHolder.titleTextView.setBackgroundDrawable(ITingDrawableFactory.createCircleDrawable(Colorful.getThemeDelegate().getPrimaryColor().getAlphColorRes(0.9f)));
            }else{
                // Unselected cells get a half-transparent black circle (alpha 128 of 255).
                viewHolder.titleTextView.setBackgroundDrawable(ITingDrawableFactory.createCircleDrawable(Color.argb(128,0,0,0)));
            }

            // Every bind reloads the image into the cell, so a recycled cell gets the new label's
            // picture.
            ImageLoaderUtils.load(this.context, viewHolder.sdv, label.laberImg);
            return convertView;
        }


       /**
        * Finds the selected label, logs a finish event for it and returns it. A nonzero id is
        * looked up by labelId, and a missing id gives null. An id of 0 picks the first label, or
        * null when the list is empty.
        */
       public UserCustomizeLabel getSelectedUserCustomizeLabel(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20713, new Class[0], UserCustomizeLabel.class);
        if(result.isSupported){
            return (UserCustomizeLabel)result.result;
        }
        UserCustomizeLabel label = null;
        int position = 0;
        // Any nonzero id, negative included, is searched for, while getView highlights only
        // positive ids.
        if(selectLabelId != 0){
            int size = labels.size();
            for(int i = 0; i < size; i++){
                if(selectLabelId == labels.get(i).labelId){
                    label = labels.get(i);
                    position = i;
                    break;
                }
            }
        }else{
            if(labels.size() > 0){
                label = labels.get(0);
            }
        }

        // The event value is the 1-based position plus the name. For example, id 9 at index 1
        // named "Rock" logs "2_Rock". Nothing is logged when no label was found.
        if(label != null){
            CountlyAgent.onEvent(context, "activity_define_change_finish", position + 1 + "_" + label.labelName);
        }

        return label;
    }

    }

    /**
     * Callback for closing through dismiss(), fired before the sheet itself closes.
     */
    public interface OnDissMissLabelListener{
        public void onDisMiss();
    }

    /**
     * Callback for the finish button; label may be null when the selection matches nothing.
     */
    public interface OnSelectedLabelListener{
        public void onSelect(UserCustomizeLabel label);
    }

}
