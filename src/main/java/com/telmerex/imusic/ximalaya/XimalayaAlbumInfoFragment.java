/*
 * Shows an album's details (title, creator, tags, introduction and cover image) from values passed
 * in the fragment's argument bundle. createView inflates the layout and stores the root view and
 * the hosting activity, and onViewCreated then reads from that stored root, so it depends on
 * createView having run first. Every entry point first offers the call to the Robust PatchProxy,
 * and returns early if a patch handles it. The fragment's own layout title bar replaces the base
 * class title bar.
 */
package com.telmerex.imusic.ximalaya;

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

/**
 * 专辑详情页面
 */
public class XimalayaAlbumInfoFragment extends BaseFragment {
	/**
	 * Robust patch hook; while it is null, PatchProxy reports the call as unsupported and the
	 * normal body runs.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
    private View rootView;
    private TextView introTextView, nicknameTextView, tagsTextView, titleTextView;
    private IMSimpleDraweeView albumImageView,bgImageView;
    private TagGroup tagGroup;
    /**
     * Start as empty strings, but the argument reads below may replace them with null, which
     * TextUtils.isEmpty treats as empty.
     */
    private String albumTitle ="", albumTags ="", albumCoverUrl ="", albumIntro ="", albumNickname ="";
    private LinearLayout titleBarLayout;
    private Context context;

    @Override
	public View createView(LayoutInflater inflater,
			ViewGroup container, Bundle saveInstance) {
		// If an installed patch supports this method id, its returned view is used instead of
		// inflating the layout.
		PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater,container,saveInstance},this,changeQuickRedirect,false,19841,new Class[]{LayoutInflater.class,ViewGroup.class,Bundle.class},View.class);
		if(result.isSupported){
			return (View)result.result;
		}
		rootView = inflater.inflate(R.layout.ximalaya_album_info, container, false);
        // Kept for the status bar height lookup in onViewCreated.
        context = getActivity();
		return rootView;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(PatchProxy.proxy(new Object[]{view,savedInstanceState},this,changeQuickRedirect,false,19842,new Class[]{View.class,Bundle.class},void.class).isSupported){
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // The outer catch logs any failure, such as missing arguments or views, and leaves the
        // rest of the screen unfilled instead of crashing.
        try {
            titleTextView = (TextView) rootView.findViewById(R.id.title_textView);
            nicknameTextView = (TextView) rootView.findViewById(R.id.ximalaya_nickname_tv);
            tagsTextView = (TextView) rootView.findViewById(R.id.ximalaya_tags_tv);
            titleTextView = (TextView) rootView.findViewById(R.id.title_textView);
            introTextView = (TextView) rootView.findViewById(R.id.ximalaya_intro_tv);
            tagGroup = (TagGroup) rootView.findViewById(R.id.ximalaya_tag_group);

            // Default heading, replaced by the album title when one was passed.
            titleTextView.setText("专辑信息");

            bgImageView = (IMSimpleDraweeView)rootView.findViewById(R.id.ximalaya_img_bg);
            albumImageView = (IMSimpleDraweeView)rootView.findViewById(R.id.ximalaya_album_img);
            titleBarLayout = (LinearLayout) rootView.findViewById(R.id.title_bar_ll);
            // On KitKat and later the title bar is pushed down by the status bar height so its
            // contents are not drawn under the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                titleBarLayout.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
            }
            //返回键
            ImageButton back = (ImageButton) rootView.findViewById(R.id.title_icon);
            back.setBackgroundResource(R.drawable.tilte_menu_drawable_tran);
            back.setOnClickListener(new View.OnClickListener() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onClick(View v) {
					if(PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,19843,new Class[]{View.class},void.class).isSupported){
						return;
					}
				    backClick();
				}
			});

            // Each key may be absent; the empty checks below skip those fields and keep the
            // layout's defaults.
            albumCoverUrl = getArguments().getString("albumCoverUrl");
            albumTitle = getArguments().getString("albumTitle");
            albumTags = getArguments().getString("albumTags");
            albumIntro = getArguments().getString("albumIntro");
            albumNickname = getArguments().getString("albumNickname");
            if (!TextUtils.isEmpty(albumTitle)) {
                titleTextView.setText(albumTitle);
            }
            // Text fields have their own try, so a failure here still lets the cover image load.
            try{
                if (!TextUtils.isEmpty(albumNickname)) {
                    nicknameTextView.setText("创建人:  " + albumNickname);
                } 
                if (!TextUtils.isEmpty(albumTags)) {
                	tagsTextView.setText("标签:  ");
                    // First shows the whole tag string as one tag; with commas it is replaced
                    // below by the split tags.
                    tagGroup.setTags(albumTags);
                    // 多个标签时最多显示前三个
                    if (albumTags.contains(",")) {
                        try{
                            String[] tags = albumTags.split(",");
                            if (tags != null) {
                                // Keeps only the first three tags, e.g. "a,b,c,d" splits into four
                                // and shows a, b and c, while "a,b" shows both.
                                if (tags.length > 3) {
                                    tagGroup.setTags(tags[0], tags[1], tags[2]);
                                } else {
                                    tagGroup.setTags(tags);
                                }
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                if (!TextUtils.isEmpty(albumIntro)) {
                    introTextView.setText(albumIntro);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(albumCoverUrl)) {
                try {
                    // The URL is rewritten once and the same result feeds both the cover and the
                    // background image; the background load passes an extra true flag.
                    albumCoverUrl = AppUtils.setUrlDomainProxy(albumCoverUrl);
                    ImageLoaderUtils.load(XimalayaAlbumInfoFragment.this, albumImageView, albumCoverUrl);
                    ImageLoaderUtils.load(XimalayaAlbumInfoFragment.this, bgImageView, albumCoverUrl, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowTitleBar() {
        // The base class title bar is not shown because the layout supplies its own, so
        // initTitleBar has nothing to set up.
        return false; //不显示标题
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
    }
}
