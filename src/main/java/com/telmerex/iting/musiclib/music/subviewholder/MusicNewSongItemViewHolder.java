/*
 * Binds one song to a list row and keeps that row in step with playback, download state and the
 * current skin. bindData records the position and song, sets the texts, cover and view tags, then
 * calls notifyPlayModelChanged and notifyDownloadStatusChanged. Those two methods read the stored
 * song, so they can also be called alone to refresh a row without rebinding it. The row and its
 * "more" button forward taps to the OnClickListener, except for songs whose overdueFlag is 1,
 * which show a removal notice instead.
 */
package com.telmerex.iting.musiclib.music.subviewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.music.MusicConstant;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MusicNewSongItemViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int position;
    private Context context;
    public View mItemView;
    public IMSimpleDraweeView mPicSdv;
    public TextView mTitleTextView;
    public TextView mSubTitleTextView;
    public ImageView mMoreImgView;
    public ImageView mDownloadedImgView;
    public ImageView mHqImgView;
    public ImageView mMvImgView;
    private OnClickListener listener = null;

    private MySong song = null;
    /**
     * Only a null row view is rejected; the "more" view gets its listener without a check, so the
     * layout must contain mrl_music_item_more_iv.
     */
    public MusicNewSongItemViewHolder(View itemView, Context context) throws NullPointerException {
        this.context = context;
        this.mItemView = itemView;
        if(this.mItemView == null) {
            throw new NullPointerException();
        }

        mPicSdv = (IMSimpleDraweeView)this.mItemView.findViewById(R.id.mrl_music_item_pic_sdv);
        mTitleTextView = (TextView)this.mItemView.findViewById(R.id.mrl_music_item_title_textview);
        mSubTitleTextView = (TextView)this.mItemView.findViewById(R.id.mrl_music_item_subtitle_textview);
        mMoreImgView = (ImageView)this.mItemView.findViewById(R.id.mrl_music_item_more_iv);
        mDownloadedImgView = (ImageView)this.mItemView.findViewById(R.id.mrl_music_item_downloaded_iv);

        mHqImgView = (ImageView)this.mItemView.findViewById(R.id.mrl_music_item_hq_iv);
        mMvImgView = (ImageView) this.mItemView.findViewById(R.id.mrl_music_item_mv_iv);
        this.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20739, new Class[]{View.class}, Void.TYPE).isSupported) return;
                // The song is read from the last bindData, so a song with overdueFlag 1 shows a
                // toast saying it was taken down at the rights holder's request, and the listener
                // is not called.
                if (song.overdueFlag == 1) {
                    AppUtils.showToast(context,"因版权方要求，该资源暂时下架");
                }else if (listener != null) {
                    listener.onItemClick(position, v);
                }
            }
        });

        mMoreImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20740, new Class[]{View.class}, Void.TYPE).isSupported) return;
                if (song.overdueFlag == 1) {
                    AppUtils.showToast(context,"因版权方要求，该资源暂时下架");
                }else if (listener != null) {
                    listener.onMoreClick(position, v);
                }
            }
        });
    }

    public void bindData(int position, MySong song) {
        // When a Robust patch is installed for this method, PatchProxy runs it and reports
        // isSupported, so the original body is skipped.
        if(PatchProxy.proxy(new Object[]{new Integer(position), song}, this, changeQuickRedirect, false, 20736, new Class[]{Integer.TYPE, MySong.class}, Void.TYPE).isSupported) return;
        if(song != null) {
            mItemView.setVisibility(View.VISIBLE);
            // Position and song must be stored before the two notify calls below, because both
            // read this.song rather than the argument.
            this.position = position;
            this.song = song;
            mTitleTextView.setText(song.song_name);
            mSubTitleTextView.setText(song.singer_name);
            ImageLoaderUtils.load(mPicSdv.getContext(), mPicSdv, song.singer_pic_url);
            // The song object is attached as the tag of the row and the "more" view, so a listener
            // receiving the clicked View can recover the song from it.
            mItemView.setTag(song);
            mMoreImgView.setTag(song);

            notifyPlayModelChanged();

            notifyDownloadStatusChanged();

        } else {
            // A null song hides the row but leaves the previous position and song stored, so the
            // click handlers still see them.
            mItemView.setVisibility(View.GONE);
        }
    }



    public void notifyPlayModelChanged() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20737, new Class[]{}, Void.TYPE).isSupported) return;
        try {
            boolean isOverdue = false;

            if(song != null && song.overdueFlag == 1) {
                isOverdue = true;
            }

            // Highlights the row in the theme's primary color when its resId matches the current
            // play-model resId. The non-zero check stops every song with resId 0 from lighting up
            // when that id is 0.
            if(song != null && song.resId == MusicConstant.getCurrentPlayModelResId()
                    && MusicConstant.getCurrentPlayModelResId() != 0) {

                mTitleTextView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                mSubTitleTextView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

            } else {
                // Unavailable songs are grayed with a darker gray under the night skin and a
                // lighter gray otherwise; available songs get the skin's normal title and subtitle
                // colors.
                if (isOverdue) {
                    if (SkinManager.getInstance().isNightNodeSkin()){
                        mSubTitleTextView.setTextColor(this.context.getResources().getColor(R.color.gray_5d));
                        mTitleTextView.setTextColor(this.context.getResources().getColor(R.color.gray_5d));
                    }else {
                        mSubTitleTextView.setTextColor(this.context.getResources().getColor(R.color.over_gray_color));
                        mTitleTextView.setTextColor(this.context.getResources().getColor(R.color.over_gray_color)
                        );
                    }

                }else {
                    mTitleTextView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                    mSubTitleTextView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                }
            }

            //失效图标是否需要置灰
            if (isOverdue) {
                // Every branch sets alpha explicitly, so a reused row that last showed faded
                // badges is restored to full opacity for an available song.
                if (SkinManager.getInstance().isNightNodeSkin()){
                    mMvImgView.setAlpha(0.2f);
                    mHqImgView.setAlpha(0.2f);
                }else {
                    mMvImgView.setAlpha(1f);
                    mHqImgView.setAlpha(1f);
                }
            }else {
                mMvImgView.setAlpha(1f);
                mHqImgView.setAlpha(1f);
            }

            // The MV badge shows only when mv_tag is 1, switching to its grayed image for
            // unavailable songs.
            if(song.mv_tag == 1) {
                mMvImgView.setVisibility(View.VISIBLE);
                if (isOverdue) {
                    mMvImgView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.mv_over_icon));
                } else {
                    mMvImgView.setImageResource(R.drawable.mv_icon);
                }
            } else {
                mMvImgView.setVisibility(View.GONE);
            }

            // One badge view holds the audio quality mark with priority surpass, then sq, then hq.
            // For example, surpass_tag 1 and sq_tag 1 together show only the lossless icon, and
            // none set hides the view.
            if (song.surpass_tag == 1) {
                mHqImgView.setVisibility(View.VISIBLE);
                if (isOverdue){
                    mHqImgView.setImageResource(R.drawable.lossless_over_icon);
                }else {
                    mHqImgView.setImageResource(R.drawable.lossless_icon);
                }
            }else if(song.sq_tag == 1) {
                mHqImgView.setVisibility(View.VISIBLE);
                if (isOverdue){
                    mHqImgView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.sq_over_icon));
                }else {
                    mHqImgView.setImageResource(R.drawable.sq_icon);
                }
            } else if(song.hq_tag == 1) {
                mHqImgView.setVisibility(View.VISIBLE);
                if (isOverdue) {
                    mHqImgView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.hq_over_icon));
                } else {
                    mHqImgView.setImageResource(R.drawable.hq_icon);
                }
            } else {
                mHqImgView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void notifyDownloadStatusChanged() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20738, new Class[]{}, Void.TYPE).isSupported) return;
        if(song != null) {
            // Downloaded state is looked up by song name and singer name, not by id. Nothing
            // happens when no song has been bound yet.
            if (DownloadManager.getInstance().isDoenload(ImusicApplication.getInstence(), song.song_name, song.singer_name)) {
                mDownloadedImgView.setVisibility(View.VISIBLE);
            } else {
                mDownloadedImgView.setVisibility(View.GONE);
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive the stored position and the tapped view, either the whole row or the
     * "more" icon.
     */
    public static interface OnClickListener {
        public void onItemClick(int index, View view);
        public void onMoreClick(int index, View view);
    }
}
