/*
 * Shows a karaoke song (a KSong passed in through the launching Intent) together with a row of its
 * top creators, a link to its detail page and a set of share buttons. onCreate inflates the
 * layout, then initViews looks up the views and wires their listeners, then loadData reads the
 * Intent and requests up to five creators. This order matters because the network callback writes
 * to view fields that initViews must have set first. The ksong field is shared by the listen,
 * share and more-ranking handlers. Most methods first ask PatchProxy whether a patch handles the
 * call, and return early if it reports the call as supported.
 */
package com.telmerex.imusic.ksong;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.wxapi.WXShareUtil;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.share.QQShareUtil;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.share.weibo.ShareDialog;
import com.telmerex.imusic.share.weibo.SinaWeiboV2;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetKsongSong;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.imusic.element.CmdGetAccompaniment;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.imusic.element.KsongCreator;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * Creator rows, share buttons and the cached accompaniment all live on this single activity
 * instance, and the context field is simply the activity itself.
 */
public class KSongPublishedActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * Song resource id taken from the Intent extra; it stays 0 when the extra is absent, and it is
     * then sent as-is in the creator request.
     */
    private long songId;
    private TextView rankingMoreTextView = null;
    private View rankingEmptyLayout = null;
    private LinearLayout rankingLayout = null;
    private RelativeLayout rankingTitleLayout = null;
    private TextView goToListenTextView = null;
    /**
     * Cached after the first successful fetch in showMoreRanking, so later taps on the
     * more-ranking button open the ranking without another request.
     */
    private Accompaniment accompaniment = null;
    /**
     * Number of creators last shown; showMoreRanking compares it with the page size of 5 to decide
     * whether a fuller ranking can exist.
     */
    private int rankingCount = 0;
    /**
     * Song taken from the Intent; it stays null when the Intent carried none, and shareKSong and
     * showMoreRanking then return without doing anything.
     */
    private KSong ksong = null;
    private TextView shareQzoneTextView = null;
    private TextView shareQqTextView = null;
    private TextView shareSinaWeiboTextView = null;
    private TextView shareWxTextView = null;
    private TextView shareWxCommentsTextView = null;
    private TextView shareCopyLinkTextView = null;
    private View splitView = null;
    /**
     * One listener shared by all six share buttons; it tells them apart only by the clicked view's
     * id, which shareKSong maps to a target.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14878, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Passes the field rather than a captured copy, so it shares whatever song loadData
            // stored by the time of the click.
            KSongPublishedActivity.this.shareKSong(KSongPublishedActivity.this.ksong, view.getId());
        }
    };

    @Override // com.telmerex.imusic.controller.base.BaseActivity
    public boolean isShowTitleBar() {
        return true;
    }

    @Override // com.telmerex.imusic.controller.base.BaseActivity
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 14868, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("发表");
    }

    @Override // com.telmerex.imusic.controller.base.BaseActivity
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 14869, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // super.onCreate must run before setContentView, and initViews must run before loadData,
        // because the creator response handler touches rankingLayout and the other views.
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.ksong_published_activity);
        initViews();
        loadData();
    }

    /**
     * Looks up every view once and attaches the click listeners, and the fields set here are used
     * later by the response handlers.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14870, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.goToListenTextView = (TextView) findViewById(R.id.ksong_published_go_to_listen_textview);
        this.goToListenTextView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14879, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Checks connectivity before leaving the screen and shows a no-network toast
                // instead of opening the detail page.
                if (!NetworkUtil.isNetworkConnectivity(KSongPublishedActivity.this.context)) {
                    AppUtils.showToast(KSongPublishedActivity.this.context, "无网络");
                } else {
                    ActivityFunctionManager.showKSongDetailsActivity(KSongPublishedActivity.this.context, KSongPublishedActivity.this.ksong, false);
                }
            }
        });
        this.rankingMoreTextView = (TextView) findViewById(R.id.ksong_published_ranking_more_textview);
        this.rankingMoreTextView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14880, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                KSongPublishedActivity.this.showMoreRanking();
            }
        });
        this.rankingEmptyLayout = findViewById(R.id.ksong_published_ranking_empty_layout);
        this.rankingLayout = (LinearLayout) findViewById(R.id.ksong_published_ranking_layout);
        this.rankingTitleLayout = (RelativeLayout) findViewById(R.id.ksong_published_ranking_title_layout);
        this.shareQzoneTextView = (TextView) findViewById(R.id.ksong_published_share_qzone);
        this.shareQzoneTextView.setOnClickListener(this.shareClickListener);
        this.shareQqTextView = (TextView) findViewById(R.id.ksong_published_share_qq);
        this.shareQqTextView.setOnClickListener(this.shareClickListener);
        this.shareSinaWeiboTextView = (TextView) findViewById(R.id.ksong_published_share_sina_weibo);
        this.shareSinaWeiboTextView.setOnClickListener(this.shareClickListener);
        this.shareWxCommentsTextView = (TextView) findViewById(R.id.ksong_published_share_wx_comments);
        this.shareWxCommentsTextView.setOnClickListener(this.shareClickListener);
        this.shareWxTextView = (TextView) findViewById(R.id.ksong_published_share_wx);
        this.shareWxTextView.setOnClickListener(this.shareClickListener);
        this.shareCopyLinkTextView = (TextView) findViewById(R.id.ksong_published_share_copy_link);
        this.shareCopyLinkTextView.setOnClickListener(this.shareClickListener);
        this.splitView = findViewById(R.id.split_view);
        // In the night skin the divider is made transparent; otherwise it takes the grey
        // background colour from the current skin.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            this.splitView.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            this.splitView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color));
        }
    }

    private void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14871, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With no Intent, songId keeps 0 and ksong stays null, yet the creator request below is
        // still sent.
        if (getIntent() != null) {
            this.songId = getIntent().getLongExtra("ksongSongId", 0L);
            this.ksong = (KSong) getIntent().getParcelableExtra("ksongObject");
            // Gives an anonymous nickname to a song without one, so share texts built later from
            // ksong.nickName are not empty.
            if (this.ksong != null && TextUtils.isEmpty(this.ksong.nickName)) {
                this.ksong.nickName = "匿名";
            }
        }
        // Asks for page 1 with at most 5 rows of type "1" for this song id, and the value 5
        // matches the threshold in showMoreRanking.
        final CmdGetKsongSong cmd = new CmdGetKsongSong();
        cmd.request.pageNum = 1;
        cmd.request.maxRows = 5;
        cmd.request.type = "1";
        cmd.request.resId = this.songId;
        NetworkManager.getInstance().connector(this.context, cmd, new QuietHandler(this.context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.telmerex.net.handler.QuietHandler
            public void networkEnd(Object iResponse) {
                // The response check only tests the type of iResponse; the list itself is read
                // through the captured cmd object.
                if (!PatchProxy.proxy(new Object[]{iResponse}, this, changeQuickRedirect, false, 14881, new Class[]{Object.class}, Void.TYPE).isSupported && (iResponse instanceof CmdGetKsongSong)) {
                    // An empty or null list shows the empty placeholder and hides both the list
                    // and its title.
                    if (cmd.response.kSongCreatorList == null || cmd.response.kSongCreatorList.size() == 0) {
                        KSongPublishedActivity.this.rankingEmptyLayout.setVisibility(View.VISIBLE);
                        KSongPublishedActivity.this.rankingLayout.setVisibility(View.GONE);
                        KSongPublishedActivity.this.rankingTitleLayout.setVisibility(View.GONE);
                        return;
                    }
                    // With a non-empty list the three visibilities are the reverse of the empty
                    // case, and then the creator views are built.
                    KSongPublishedActivity.this.rankingEmptyLayout.setVisibility(View.GONE);
                    KSongPublishedActivity.this.rankingLayout.setVisibility(View.VISIBLE);
                    KSongPublishedActivity.this.rankingTitleLayout.setVisibility(View.VISIBLE);
                    KSongPublishedActivity.this.showCreators(cmd.response.kSongCreatorList);
                }
            }
        });
    }

    /**
     * Rebuilds the creator row from scratch, so calling it again replaces the old entries rather
     * than adding to them.
     */
    private void showCreators(List<KsongCreator> kSongCreatorList) {
        if (PatchProxy.proxy(new Object[]{kSongCreatorList}, this, changeQuickRedirect, false, 14872, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The row is cleared before the empty check, so an empty or null list leaves the row blank
        // and rankingCount unchanged.
        this.rankingLayout.removeAllViews();
        if (kSongCreatorList == null || kSongCreatorList.size() <= 0) {
            return;
        }
        // Records how many creators arrived: with 3 creators, rankingCount becomes 3 and the
        // more-ranking tap later shows the no-more toast.
        this.rankingCount = kSongCreatorList.size();
        int count = kSongCreatorList.size();
        for (int i = 0; i < count; i++) {
            this.rankingLayout.addView(createCreatorView(kSongCreatorList.get(i), i));
        }
    }

    /**
     * Inflates one creator cell; position is the 0-based rank inside the row and decides which
     * badge is shown.
     */
    private View createCreatorView(KsongCreator creator, int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{creator, new Integer(position)}, this, changeQuickRedirect, false, 14873, new Class[]{KsongCreator.class, Integer.TYPE}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // The view is inflated without a parent, so the layout params are set by hand on the next
        // line.
        View view = LayoutInflater.from(this.context).inflate(R.layout.chart_item, null);
        // Width 0 with weight 1 gives each creator an equal share of the row: with 5 entries, each
        // gets one fifth.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        IMSimpleDraweeView imgView = (IMSimpleDraweeView) view.findViewById(R.id.sdv_header);
        ImageView rankingImageView = (ImageView) view.findViewById(R.id.img_tag);
        TextView nickNameTextView = (TextView) view.findViewById(R.id.tv_nick_name);
        nickNameTextView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
        ImageLoaderUtils.load(this, imgView, creator.headImg);
        // Only the first three positions get a medal badge. Later ones use INVISIBLE rather
        // than GONE, so the badge space is kept and the rows stay aligned.
        if (position == 0) {
            rankingImageView.setVisibility(View.VISIBLE);
            rankingImageView.setImageResource(R.drawable.ic_no1);
        } else if (position == 1) {
            rankingImageView.setVisibility(View.VISIBLE);
            rankingImageView.setImageResource(R.drawable.ic_no2);
        } else if (position == 2) {
            rankingImageView.setVisibility(View.VISIBLE);
            rankingImageView.setImageResource(R.drawable.ic_no3);
        } else {
            rankingImageView.setVisibility(View.INVISIBLE);
        }
        // An empty or null nickname is shown with the same anonymous placeholder that loadData
        // uses for the song.
        if (TextUtils.isEmpty(creator.nickName)) {
            nickNameTextView.setText("匿名");
        } else {
            nickNameTextView.setText(creator.nickName);
        }
        // The creator's song is stored as the view tag; the click handler opens it only if the tag
        // really is a KSong, so a creator without a song does nothing on tap.
        view.setTag(creator.ksong);
        view.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14882, new Class[]{View.class}, Void.TYPE).isSupported && (v.getTag() instanceof KSong)) {
                    KSong tmp = (KSong) v.getTag();
                    ActivityFunctionManager.showKSongDetailsActivity(KSongPublishedActivity.this.context, tmp, false);
                }
            }
        });
        return view;
    }

    /**
     * Sends the song to the target chosen by the clicked view id; a null song or an unknown id
     * does nothing. Each branch that shares successfully also reports the target name to
     * ShareManager with the song id.
     */
    private void shareKSong(KSong ksong, int id) {
        if (PatchProxy.proxy(new Object[]{ksong, new Integer(id)}, this, changeQuickRedirect, false, 14874, new Class[]{KSong.class, Integer.TYPE}, Void.TYPE).isSupported || ksong == null) {
            return;
        }
        if (id == R.id.ksong_published_share_copy_link) {
            // Copying the link puts the song's share URL on the system clipboard as plain text
            // with no label, then confirms with a toast.
            ClipboardManager manager = (ClipboardManager) this.context.getSystemService(BaseActivity.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, ksong.shareUrl);
            manager.setPrimaryClip(clipData);
            AppUtils.showToast(this.context, "复制链接成功");
        } else if (id == R.id.ksong_published_share_qq) {
            // The QQ branch reads the fields of this.ksong, while the other branches read the
            // parameter; the only caller passes this same field.
            QQShareUtil.shareAlbum((Activity) this.context, this.ksong.kSongName, this.ksong.nickName, this.ksong.pic, this.ksong.shareUrl);
            ShareManager.sendShareFeedback(this.context, "qq", this.ksong.ksongId, 6);
        } else if (id == R.id.ksong_published_share_qzone) {
            QQShareUtil.shareAlbumToQzone((Activity) this.context, ksong.kSongName, ksong.nickName, ksong.pic, ksong.shareUrl);
            ShareManager.sendShareFeedback(this.context, "qzone", ksong.ksongId, 6);
        } else if (id == R.id.ksong_published_share_sina_weibo) {
            // Weibo goes through a dialog in which the user edits the text, and the feedback
            // report is sent as soon as the dialog is shown, not when the post completes.
            shareToWeibo(this.ksong, ShareDialog.TYPE_WEIBO_ABULM);
            ShareManager.sendShareFeedback(this.context, "Weibo", ksong.ksongId, 6);
        } else if (id == R.id.ksong_published_share_wx) {
            // The WeChat share needs the app installed; if it is missing, isWxAvailable shows a
            // toast and neither the share nor the feedback is sent.
            if (isWxAvailable()) {
                WXShareUtil.shareAlbum(this.context, ksong.shareUrl, ksong.kSongName, ksong.nickName, ksong.pic, 1);
                ShareManager.sendShareFeedback(this.context, "Weixin", ksong.ksongId, 6);
            }
        } else if (id == R.id.ksong_published_share_wx_comments && isWxAvailable()) {
            // This call differs from the other WeChat branch only in its last argument, 0 here
            // against 1 above, which picks between the two WeChat share targets.
            WXShareUtil.shareAlbum(this.context, ksong.shareUrl, ksong.kSongName, ksong.nickName, ksong.pic, 0);
            ShareManager.sendShareFeedback(this.context, "Weixin", ksong.ksongId, 6);
        }
    }

    /**
     * Returns true when the WeChat client is installed; otherwise it tells the user with a toast
     * and returns false, so callers need not show a toast themselves.
     */
    private boolean isWxAvailable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14875, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (WXShareUtil.getWXAPI(this.context).isWXAppInstalled()) {
            return true;
        }
        AppUtils.showToast(this.context, "未安装微信客户端");
        return false;
    }

    /**
     * Opens the share dialog filled with the song's name, nickname and picture, and posts whatever
     * text the user confirms.
     */
    private void shareToWeibo(final KSong ksong, int weiboType) {
        if (PatchProxy.proxy(new Object[]{ksong, new Integer(weiboType)}, this, changeQuickRedirect, false, 14876, new Class[]{KSong.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ShareDialog.show(this.context, "分享到新浪微博", ksong.kSongName, ksong.nickName, weiboType, ksong.pic, null, new ShareDialog.OnShareListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.telmerex.imusic.share.weibo.ShareDialog.OnShareListener
            public void onShare(String content) {
                if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 14883, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                String shareContent = content;
                // The text is extended with the song name, share URL and app-name tag only when
                // the song has a non-empty description; otherwise the user's text is posted
                // unchanged.
                if (!TextUtils.isEmpty(ksong.descpt)) {
                    shareContent = content + " 《" + ksong.kSongName + "》这K歌，很不错哦，值得推荐，你也来听听吧。>>>" + ksong.shareUrl + "（来自#" + KSongPublishedActivity.this.context.getResources().getString(R.string.app_name) + "#）";
                }
                SinaWeiboV2.toShare(KSongPublishedActivity.this.context, shareContent, ksong.pic);
            }

            @Override // com.telmerex.imusic.share.weibo.ShareDialog.OnShareListener
            public void onDismiss() {
            }
        });
    }

    /**
     * Opens the full single-song ranking. It returns at once when the song is null, and it stops
     * with a toast when fewer than 5 creators came back, since the first page already held them
     * all.
     */
    private void showMoreRanking() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14877, new Class[0], Void.TYPE).isSupported || this.ksong == null) {
            return;
        }
        // Because the first request asked for at most 5 rows, a count below 5 means nothing more
        // exists; exactly 5 counts as possibly more.
        if (this.rankingCount < 5) {
            AppUtils.showToast(this.context, "没有更多了");
        } else if (this.accompaniment != null) {
            KSongSingleRankingFragment.show(this.context, this.accompaniment);
        } else {
            // The first tap with no cached accompaniment fetches it by the song's id, and the
            // response handler both caches it and opens the ranking.
            CmdGetAccompaniment cmd = new CmdGetAccompaniment();
            cmd.request.kSongId = this.ksong.ksongId;
            NetworkManager.getInstance().connector(this.context, cmd, new QuietHandler(this.context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.telmerex.net.handler.QuietHandler
                public void networkEnd(Object iResponse) {
                    if (!PatchProxy.proxy(new Object[]{iResponse}, this, changeQuickRedirect, false, 14884, new Class[]{Object.class}, Void.TYPE).isSupported && (iResponse instanceof CmdGetAccompaniment)) {
                        CmdGetAccompaniment resultCmd = (CmdGetAccompaniment) iResponse;
                        // A null accompaniment is also stored, so the cache stays empty and the
                        // next tap sends the request again after showing the error toast.
                        KSongPublishedActivity.this.accompaniment = resultCmd.response.accompaniment;
                        if (KSongPublishedActivity.this.accompaniment == null) {
                            AppUtils.showToast(KSongPublishedActivity.this.context, "出错了");
                        } else {
                            KSongSingleRankingFragment.show(KSongPublishedActivity.this.context, KSongPublishedActivity.this.accompaniment);
                        }
                    }
                }

                @Override // com.telmerex.net.handler.QuietHandler
                public void networkError(Object iRequest, String error, String errorMsg) {
                    if (!PatchProxy.proxy(new Object[]{iRequest, error, errorMsg}, this, changeQuickRedirect, false, 14885, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        AppUtils.showToast(KSongPublishedActivity.this.context, "出错了");
                    }
                }
            });
        }
    }
}
