/*
 * Renders one song row in a music library list and opens that song's action menu. SetData stores
 * the song, its position and parent path, then fills the name, singer, optional singer image, MV,
 * quality and downloaded icons. The more button's listener later reads those same fields to build
 * a PlayModel, sets Umeng's static analytics fields and shows a MenuItemView built from that
 * model, so a click does nothing until SetData has bound a song.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.imusic.element.Flag;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

public class Ctrl_NewMusics extends FrameLayout {
    Context context;
    TextView songNameView;
    TextView singerNameView;
    TextView orderView;
    RelativeLayout contentLayout;
    IMSimpleDraweeView singerImageView;
    ImageView qualityImageView;
    ImageView mvImageView;
    public MySong song;
    public ImageView imgmore;
    public boolean favstatus = false;
    public boolean fromsinger = false;
    public int m_currentindex = 0;
    public  View local_playing_view;
    String parentPath = "";
    private ImageView downloadIconView;

    /**
     * Builds a fresh PlayModel from the bound song on each click, so the menu reflects whatever
     * SetData last stored.
     */
    OnClickListener onMoreClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks before SetData, or after SetData with a null song, are ignored.
            if (song == null) {
                return;
            }
            // The analytics key joins the song's resId, a fixed section label and the row
            // position; the position is also kept in Umeng's shared static field.
            Umeng.addDownPull(context, song.resId + "_" + "乐库新歌推荐" + "_" + m_currentindex);
            Umeng.position =  m_currentindex;
            final PlayModel playModel = new PlayModel();
            playModel.resID = song.resId;
            playModel.parentId =  song.parentId;
            playModel.type = song.resType;
            // Five of the song's tag fields are copied into a Flag, which the model keeps only as
            // a JSON string.
            Flag flag = new Flag();
            flag.mvFlag = song.mv_tag;
            flag.hqFlag = song.hq_tag;
            flag.subscribe_tag = song.subscribe_tag;
            flag.listen_subscribe_tag = song.listen_subscribe_tag;
            flag.crFlag = song.crFlag;
            playModel.flag = flag.toJSON(null).toString();
            playModel.musicName = song.song_name;
            playModel.songerName = song.singer_name;
            // The model and the song's m_qqlist go to SongManager here, before musicType,
            // isPlaying and jsonRes are set.
            SongManager.updatePlayModelUrlAndQuality(context, playModel, song.m_qqlist);
            playModel.musicType = 0;
            playModel.isPlaying = false;
            playModel.jsonRes = (song.toJSON(null)).toString();
            // The menu's attributes come from the finished playModel, with parentPath replaced by
            // the value SetData stored for this row.
            MenuItemView menuListener = new MenuItemView(context) {
                @Override
                public MenuAttribute initAttribute() {
                    MenuAttribute attribute = MenuConverter.getMenuAttribute(playModel);
                    attribute.parentPath = parentPath;
                    return attribute;
                };

                @Override
                public void closeMenu() {
                    super.closeMenu();
                };
            };
            // Umeng.source is a shared static, set last before the menu is shown.
            Umeng.source = "新歌推荐";
            menuListener.showMenu(false, null);
        }
    };


    /**
     * Inflates the row layout into this view, caches its children and wires the more button; the
     * playing marker is tinted with the theme's primary colour only here, and this view does not
     * recolour it later.
     */
    public Ctrl_NewMusics(Context context) {
        super(context);
        this.context = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.music_item, this, true);
        imgmore = (ImageView) findViewById(R.id.imgmore);
        imgmore.setOnClickListener(onMoreClickListener);
        songNameView = (TextView) findViewById(R.id.txtsong);
        singerNameView = (TextView) findViewById(R.id.txtsinger);
        orderView = (TextView) findViewById(R.id.txtorder);
        contentLayout = (RelativeLayout) findViewById(R.id.relcon);
        local_playing_view = (View) findViewById(R.id.local_playing_view);
        local_playing_view.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        singerImageView = (IMSimpleDraweeView) findViewById(R.id.singer_img);
        qualityImageView = (ImageView) findViewById(R.id.playlist_item_hq_img);
        mvImageView = (ImageView) findViewById(R.id.playlist_item_mv_img);
        downloadIconView = (ImageView) this.findViewById(R.id.local_down_icon);
    }

    /**
     * keeporder is stored as fromsinger, and playtype only decides singer image visibility; fields
     * are assigned before the null check, so a null song still updates position and parentPath but
     * leaves the views showing their previous content.
     */
    public void SetData(MySong song,int position,boolean keeporder,int playtype,String parentPath) {
        String content = "";
        String songer = "";
        this.song = song;
        this.fromsinger = keeporder;
        this.m_currentindex = position;
        this.parentPath = parentPath;
        if (this.song != null) {
            content = song.song_name;
            songer = song.singer_name;
            // Singer names over 16 characters become their first 15 plus "...": a 20-character
            // name shows as 18 characters, a 16-character one is left whole.
            if (songer.length() > 16) {
                songer = songer.substring(0, 15) + "...";
            }
            songNameView.setText(content);
            singerNameView.setText(songer);
            // Only playtype 2 shows the singer image; with an empty URL the view is shown with
            // its image cleared.
            if (playtype == 2) {
                if (TextUtils.isEmpty(this.song.singer_pic_url)) {
                    this.singerImageView.setVisibility(View.VISIBLE);
                    singerImageView.setImageURI((Uri) null);
                } else {
                    this.singerImageView.setVisibility(View.VISIBLE);
                    singerImageView.setImageURI(Uri.parse(song.singer_pic_url));
                }
            } else {
                this.singerImageView.setVisibility(View.GONE);
            }
            // The MV icon is shown only for songs with an MV and hidden otherwise.
            if (song.mv_tag == 1) {
                this.mvImageView.setVisibility(View.VISIBLE);
            } else {
                this.mvImageView.setVisibility(View.GONE);
            }
            // Only one quality icon is shown, by priority: surpass_tag beats sq_tag, which beats
            // hq_tag, so a song with sq_tag and hq_tag both 1 shows the SQ icon.
            if (song.surpass_tag == 1) {
                this.qualityImageView.setVisibility(View.VISIBLE);
                this.qualityImageView.setImageResource(R.drawable.lossless_icon);
            } else if (song.sq_tag == 1) {
                this.qualityImageView.setVisibility(View.VISIBLE);
                this.qualityImageView.setImageResource(R.drawable.sq_icon);
            } else if (song.hq_tag == 1) {
                this.qualityImageView.setVisibility(View.VISIBLE);
                this.qualityImageView.setImageResource(R.drawable.hq_icon);
            }else {
                this.qualityImageView.setVisibility(View.GONE);
            }

            // Download state is looked up by song and singer name, not resId, and is rechecked on
            // every bind so a reused row drops a stale icon.
            boolean isDlSuccess = DownloadManager.getInstance().isDoenload(context, song.song_name, song.singer_name);

            if (isDlSuccess) {
                this.downloadIconView.setVisibility(View.VISIBLE);
            } else {
                this.downloadIconView.setVisibility(View.GONE);
            }
        }
    }
}
