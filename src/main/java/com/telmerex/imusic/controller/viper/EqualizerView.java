/*
 * Builds a ten-band equalizer: a column of dB labels on the left, then a row of vertical seek
 * bars, one per entry in bandLabels, each mapping a gain from -12 to +12 dB. init builds the
 * scale, then the band container, then one band view per label; each band view appends its seek
 * bar to seekBars, so a list index equals the band number stored in the bar's tag. Dragging a bar
 * rewrites bandValues and refreshes a bound curve view at once, while the band listener hears only
 * at touch release. setFrequencyValues pushes values in with listenEnabled false, so the progress
 * callbacks it triggers neither overwrite the stored values nor redraw the curve per bar.
 */
package com.telmerex.imusic.controller.viper;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

public class EqualizerView extends LinearLayout {

    /**
     * The number of labels sets how many band views init creates and how many bars
     * setFrequencyValues can reach.
     */
    private static final String[] bandLabels = {"31","62", "125", "250", "500", "1k", "2k", "4K", "8k", "16k"};
    /**
     * Gain per band in dB. The same array instance is handed both to the band listener and to the
     * curve view.
     */
    private float bandValues[] = {0.f,0.f,0.f,0.f,0.f,0.f,0.f,0.f,0.f,0.f};

    private float labelTextSize = 7.5f;
    private OnBandChangeListener bandChangeListener = null;
    private List<VerticalSeekBar> seekBars = new ArrayList<>();
    /**
     * Cleared only while setFrequencyValues moves the bars. The seek bar callbacks return at once
     * while it is false.
     */
    private boolean listenEnabled = true;
    private BezierCurveView curveView = null;
    /**
     * Assigned by createBandContainer in both of its branches. It is either this view's direct
     * child or the child of a horizontal scroll view.
     */
    private LinearLayout bandContainer = null;
    /**
     * Only selects which progress drawable the bars use, and is passed on to the curve view. The
     * seek bar callbacks never read it.
     */
    private boolean modifyAble = true;

    public interface OnBandChangeListener {
        public void onBandChange(float[] values,int index);
    }

    public EqualizerView(Context context) {
        super(context);
        init();
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * createBandContainer must run before the loop because it is what assigns bandContainer. The
     * loop goes in band order, which keeps seekBars indices equal to band numbers.
     */
    private void init(){
        setOrientation(LinearLayout.HORIZONTAL);
        addView(createDbScale());
        addView(createBandContainer());
        if(bandContainer != null){
            for(int i=0;i<bandLabels.length;i++){
                bandContainer.addView(createBandView(i));
            }
        }
    }

    public void setOnBandChangeListener(OnBandChangeListener listener){
        this.bandChangeListener = listener;
    }

    /**
     * Clamps each value to [-12, 12], so 15 is stored as 12. Values past the tenth bar are
     * ignored, and bands with no value keep their gain. The curve is redrawn once, after all bars
     * are set. The stored float keeps full precision because callbacks are off; 3.57 stays 3.57
     * although its bar shows 3.5.
     */
    public void setFrequencyValues(float ... values){
        listenEnabled = false;
        for(int i=0;i< values.length;i++){
            if(i < bandValues.length && i<seekBars.size()){
                if(values[i] > 12.0f){
                    bandValues[i] = 12.0f;
                }else if(values[i] < -12.0f){
                    bandValues[i] = -12.0f;
                }else{
                    bandValues[i] = values[i];
                }
                seekBars.get(i).setProgress(dbToProgress(bandValues[i]));
            }
        }
        listenEnabled = true;
        if(curveView != null){
            curveView.setCurvePoints(bandValues);
        }
    }

    /**
     * Maps -12..12 dB onto 0..240 in tenths of a dB. For example -12 gives 0, 0 gives 120 and 3.57
     * gives 155, because the int cast drops the remainder.
     */
    private int dbToProgress(float db){
        return (int)((db +12) * 10);
    }

    /**
     * Inverse of dbToProgress, rounded to two decimals to drop float noise. Progress 155 gives
     * 15.5 - 12 = 3.5 dB.
     */
    private float progressToDb(int progress){
        return Math.round((progress/10.0f-12)*100)/100.0f;
    }

    /**
     * Three labels of equal weight share the column height. They sit at top, centre and bottom,
     * matching the +12, 0 and -12 ends of each bar.
     */
    private View createDbScale(){
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, ViewUtil.dip2px(getContext(),10), 0,  ViewUtil.dip2px(getContext(),20));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.LEFT|Gravity.TOP);
        textView.setPadding(20,0,0,0);
        textView.setText("+12db");
        textView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
        textView.setTextSize(labelTextSize);
        linearLayout.addView(textView);

        TextView textViewMiddle = new TextView(getContext());
        LinearLayout.LayoutParams paramsMiddle = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsMiddle.weight = 1;
        textViewMiddle.setLayoutParams(paramsMiddle);
        textViewMiddle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        textViewMiddle.setPadding(20,0,0,0);
        textViewMiddle.setText("0db");
        textViewMiddle.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
        textViewMiddle.setTextSize(labelTextSize);
        linearLayout.addView(textViewMiddle);

        TextView textView2 = new TextView(getContext());
        LinearLayout.LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.weight = 1;
        textView2.setLayoutParams(params2);
        textView2.setGravity(Gravity.LEFT|Gravity.BOTTOM);
        textView2.setPadding(20,0,0,0);
        textView2.setText("-12db");
        textView2.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
        textView2.setTextSize(labelTextSize);
        linearLayout.addView(textView2);
        return linearLayout;
    }

    /**
     * On YunOS the bands fill the width with no scrolling. Elsewhere the row wraps its content
     * inside a horizontal scroll view, and the scroll view rather than the row is returned to
     * init.
     */
    private View createBandContainer(){
        if(AppUtils.isYunOS()){
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(0,0,20,0);
            bandContainer = linearLayout;
            return linearLayout;
        }else{
            HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            scrollView.addView(linearLayout);
            bandContainer = linearLayout;
            return scrollView;
        }
    }

    /**
     * Inflates one band and sets a label, a range and a listener on it. On YunOS the weight of 1
     * makes all bands share the width equally. If building the coloured drawable throws, the bar
     * keeps its inflated drawable and is still registered.
     */
    private View createBandView(int band){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.viper_verticalseekbar,null);
        if(AppUtils.isYunOS()){
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,1.0f));
        }else{
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TextView labelTV = (TextView)view.findViewById(R.id.tv_band_name);
        labelTV.setText(bandLabels[band]);
        if(AppUtils.isYunOS()){
            labelTV.setPadding(0,0,0,0);
        }
        VerticalSeekBar verticalSeekBar = (VerticalSeekBar)view.findViewById(R.id.vertical_seekbar);
        verticalSeekBar.getProgressDrawable();
        verticalSeekBar.setThumb(SkinManager.getInstance().getDrawable(R.drawable.diy_cut_seekbar_thumb_white));
        // 240 steps match the dbToProgress range of -12..12 dB in 0.1 dB steps.
        verticalSeekBar.setMax(240);
        verticalSeekBar.setProgress(dbToProgress(0));
        // The listener reads this tag to know which entry of bandValues to update.
        verticalSeekBar.setTag(band);
        verticalSeekBar.setOnSeekBarChangeListener(seekBarListener);
        try {
            ClipDrawable d = new ClipDrawable(
                    new ColorDrawable(Colorful.getThemeDelegate().getPrimaryColor().getColorRes()),
                    Gravity.LEFT, ClipDrawable.HORIZONTAL);
            Drawable[] array = new Drawable[2];
            array[0] = new ColorDrawable(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            array[1] = d;
            // The background layer is light grey. The clipped theme-colour layer shows the filled
            // part.
            LayerDrawable ld = new LayerDrawable(array);
            ld.setId(0, android.R.id.background);
            ld.setId(1, android.R.id.progress);
            verticalSeekBar.setProgressDrawable(ld);
        } catch (Exception e) {
            e.printStackTrace();
        }
        seekBars.add(verticalSeekBar);
        return view;
    }

    /**
     * Shared by every bar; each call tells bands apart through the Integer tag set in
     * createBandView.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(!listenEnabled){
                return;
            }
            if(!(seekBar.getTag() instanceof Integer)){
                return;
            }
            int band = (Integer)seekBar.getTag();
            // Updates the shared array live on every step, including user drags. The curve follows
            // every step.
            if(band >= 0 && band < bandValues.length){
                bandValues[band] = progressToDb(progress);
            }
            if(curveView != null){
                curveView.setCurvePoints(bandValues);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Reports once per drag, at release, passing the whole array and the band that changed.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(!listenEnabled){
                return;
            }
            if(!(seekBar.getTag() instanceof Integer)){
                return;
            }
            int band = (Integer)seekBar.getTag();
            if(band >= 0 && band < bandValues.length){
                if(null != bandChangeListener){
                    bandChangeListener.onBandChange(bandValues,band);
                }
            }
        }
    };

    /**
     * The curve first receives values at the next bar change or setFrequencyValues call, not on
     * binding.
     */
    public void bindBezierCurveView(BezierCurveView bezierCurveView){
        this.curveView = bezierCurveView;
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it replaces each bar's progress drawable
     * with a skin drawable, which also drops the layered drawable built in createBandView.
     */
    public void setModifyAble(boolean modifyAble) {
        if (this.modifyAble == modifyAble) {
            return;
        }
        this.modifyAble = modifyAble;
        if (seekBars != null ) {
            int size = seekBars.size();
            for(int i = 0; i < size; i++) {
                if (this.modifyAble) {
                    seekBars.get(i).setProgressDrawable(SkinManager.getInstance().getDrawable(R.drawable.viper_vertical_seekbar));
                } else {
                    seekBars.get(i).setProgressDrawable(SkinManager.getInstance().getDrawable(R.drawable.viper_vertical_seekbar_disable));
                }
            }
        }
        if (null != curveView) {
            curveView.setModifyAble(this.modifyAble);
        }
    }
}
