/*
 * Extends the recommended playlist cell so the "today's recommendation" entry can show a date
 * badge. The constructor sizes the extend layout to a square one third of the screen width and
 * tints its icon for the iMusic app. bindData first applies the parent binding, then either shows
 * the day and month with a centered title and hidden play count, or restores the plain playlist
 * look. The playlist type is overridden while the id logic is inherited.
 */
package com.telmerex.iting.musiclib.music.subviewholder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MusicTodayRecommendPlayListItemViewHolder extends MusicPlayListItemViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RelativeLayout extendLayout;
    private TextView dayTextView;
    private TextView monthTextView;
    private ImageView extendIconImageView;

    public MusicTodayRecommendPlayListItemViewHolder(View view) throws NullPointerException {
        super(view);
        extendLayout = (RelativeLayout)view.findViewById(R.id.mrl_radio_item_extend_layout);
        dayTextView = (TextView)view.findViewById(R.id.mrl_radio_item_extend_retangle_day_textview);
        monthTextView = (TextView)view.findViewById(R.id.mrl_radio_item_extend_retangle_month_textview);
        extendIconImageView = (ImageView)view.findViewById(R.id.mrl_radio_item_extend_icon_iv);
        try {
            // The square side is a third of the screen width, e.g. 360 px on a 1080 px wide
            // screen; it is applied only when positive and layout params exist.
            int viewHeight = ScreenUtils.getScreenWidth(extendLayout.getContext()) / 3;
            if(viewHeight > 0 && extendLayout.getLayoutParams() != null) {
                extendLayout.getLayoutParams().width = viewHeight;
                extendLayout.getLayoutParams().height = viewHeight;
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
        // Runs after the try block and reads extendLayout's context directly, so the layout must
        // contain the extend view.
        if (AppUtil.isIMusicApp(extendLayout.getContext())) {
            extendIconImageView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }
    }

    @Override
    public void bindData(Guessyoulike guessyoulike) {
        if(PatchProxy.proxy(new Object[]{guessyoulike}, this, changeQuickRedirect, false, 20748, new Class[]{Guessyoulike.class}, Void.TYPE).isSupported) return;
        // The parent sets image, title and play count first; the branches below then override
        // visibility and title alignment.
        super.bindData(guessyoulike);
        if(extendLayout != null) {
            if(guessyoulike.isTodayRecommend) {
                // The date badge is shown only when both today and month are non-empty. Either way
                // the title is centered and the play count hidden for a today item.
                if(!TextUtils.isEmpty(guessyoulike.today) && !TextUtils.isEmpty(guessyoulike.month)) {
                    extendLayout.setVisibility(View.VISIBLE);
                    if(dayTextView != null) {
                        dayTextView.setText(guessyoulike.today);
                    }

                    if(monthTextView != null) {
                        // The month is framed by middle dots, so "5" becomes "·5·".
                        monthTextView.setText("·" + guessyoulike.month + "·");
                    }
                } else {
                    extendLayout.setVisibility(View.GONE);
                }
                setTitleTextViewGravity(Gravity.CENTER);
                setPlayTimesVisible(false);
            } else {
                // Non-today items restore left alignment and the play count, because a reused cell
                // may have last shown a today item.
                extendLayout.setVisibility(View.GONE);
                setTitleTextViewGravity(Gravity.LEFT);
                setPlayTimesVisible(true);
            }
        }
    }

    @Override
    public int getPlayListType() {
        return 1;
    }

    @Override
    public void notifyPlayerStatusChanged() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20749, new Class[]{}, Void.TYPE).isSupported) return;
        // Re-applies the primary-color tint for the iMusic app after the parent refresh, then
        // invalidates the icon so it redraws.
        super.notifyPlayerStatusChanged();
        if (AppUtil.isIMusicApp(extendLayout.getContext())) {
            extendIconImageView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            extendIconImageView.invalidate();
        }
    }
}
