/*
 * Shows a book's detail screen, with a cover image, a background image, a title, an author line, a
 * tag line and an introduction, all read from the fragment's arguments. createView inflates the
 * layout into mView and keeps the activity as m_context. onViewCreated then looks up every child
 * in mView rather than in its view parameter, so it relies on createView having run first. When
 * PatchProxy.proxy reports isSupported, a method returns the proxy's result and skips its own
 * body. Setup runs inside one try block, so a missing view or missing arguments prints a stack
 * trace and leaves the screen partly filled.
 */
package com.telmerex.imusic.o2ting.search;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.TagGroup;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BooksAlbumInfoFragment extends BaseFragment {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These start as empty strings but are overwritten by Bundle.getString, which gives null for
     * an absent key.
     */
    private String mAlbumTitle = "";
    private String mAlbumTags = "";
    private String picUrl = "";
    private String mAlbumIntro = "";
    private String mAlbumNickname = "";
    private View mView;
    private TextView title_textView,nickname_textView,tags_textView,intro_textView;
    private IMSimpleDraweeView album_bg_img,album_img;
    private LinearLayout title_bar_ll;
    private TagGroup mTagGroup;
    /**
     * Holds getActivity() from createView and is used only to read the status bar height for the
     * title row padding.
     */
    private Context m_context;


    /**
     * Returns false because the layout carries its own title row (title_bar_ll with title_icon),
     * which onViewCreated sets up.
     */
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    public BooksAlbumInfoFragment() {

    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 16643, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        mView = inflater.inflate(R.layout.ximalaya_album_info, container, false);
        m_context = getActivity();
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 16644, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        try {
            title_textView = (TextView) mView.findViewById(R.id.title_textView);
            nickname_textView = (TextView)mView.findViewById(R.id.ximalaya_nickname_tv);
            tags_textView = (TextView)mView.findViewById(R.id.ximalaya_tags_tv);
            title_textView = (TextView)mView.findViewById(R.id.title_textView);
            intro_textView = (TextView)mView.findViewById(R.id.ximalaya_intro_tv);
            mTagGroup = (TagGroup)mView.findViewById(R.id.ximalaya_tag_group);
            // Default heading, kept only when albumTitle turns out null or empty below.
            title_textView.setText("书本信息");

            album_bg_img = (IMSimpleDraweeView)mView.findViewById(R.id.ximalaya_img_bg);
            album_img = (IMSimpleDraweeView)mView.findViewById(R.id.ximalaya_album_img);
            title_bar_ll = (LinearLayout) mView.findViewById(R.id.title_bar_ll);
            // On API 19 and up, the title row gets top padding equal to the status bar height.
            // Older releases keep zero padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                title_bar_ll.setPadding(0, AppUtils.getStatusBarHeight(m_context), 0, 0);
            }
            ImageButton title_icon = (ImageButton)mView.findViewById(R.id.title_icon);
            title_icon.setBackgroundResource(R.drawable.tilte_menu_drawable_tran);
            title_icon.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16645, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    backClick();
                }
            });

            // Each key must match what the caller put in the Bundle. A missing key yields null,
            // which TextUtils.isEmpty treats as empty, so that view keeps its layout text.
            picUrl = getArguments().getString("albumCoverUrl");
            mAlbumTitle = getArguments().getString("albumTitle");
            mAlbumTags = getArguments().getString("albumTags");
            mAlbumIntro = getArguments().getString("albumIntro");
            mAlbumNickname = getArguments().getString("albumNickname");

            if(!TextUtils.isEmpty(mAlbumTitle)) {
                title_textView.setText(mAlbumTitle);
            }
            // This inner try stops a failure in the text updates from skipping the image loading
            // that follows.
            try{
                if(!TextUtils.isEmpty(mAlbumNickname)) {
                    nickname_textView.setText("作者:  " + mAlbumNickname);
                }
                if(!TextUtils.isEmpty(mAlbumTags)) {
                    tags_textView.setText("主播:  " + mAlbumTags);
                }
                if(!TextUtils.isEmpty(mAlbumIntro)) {
                    intro_textView.setText(mAlbumIntro);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(picUrl)) {
                try {
                    // picUrl is extended with whatever AppUtils.addUrlDomainProxySid returns for
                    // it, and keeps that longer value. The same URL then feeds both the cover and
                    // the background, and the background call adds a true flag.
                    picUrl = picUrl + AppUtils.addUrlDomainProxySid(picUrl);
                    ImageLoaderUtils.load(this, album_img, picUrl);
                    ImageLoaderUtils.load(this, album_bg_img, picUrl, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
