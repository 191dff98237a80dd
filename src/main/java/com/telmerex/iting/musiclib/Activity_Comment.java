/*
 * Shows the comments on one resource, fetched in pages of maxRows rows. onCreate reads the
 * resource from the intent and requests page 1. A touch listener requests the next page when the
 * finger lifts while the scroll view is at its bottom. Each response appends converted rows,
 * re-appends one trailing header entry while more pages remain, and rebuilds container from the
 * whole list. pageNum is shared by the touch handler and the response callback: it is incremented
 * before each request, then corrected by the response or set to -1.
 */
package com.telmerex.iting.musiclib;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetResComments;
import com.telmerex.net.imusic.element.Comment;
import com.fenberen.iting.R;

import java.util.ArrayList;
import java.util.List;

public class Activity_Comment extends ProgressBaseActivity {

    /**
     * Holds one Ctrl_Comment per entry of comments; showComments rebuilds it from scratch each
     * time.
     */
    LinearLayout container;
    ScrollView scrollView;
    private long resId;
    private int resType;
    private String resName;
    int scrollY = 0;
    /**
     * Comment rows in load order, plus at most one trailing entry with isHeader set while more
     * pages remain.
     */
    List<CommentData> comments = new ArrayList<CommentData>();
    /**
     * Next page to request. It is set to -1 once the last page has loaded, after which the touch
     * handler no longer requests.
     */
    int pageNum = 1;
    /**
     * Rows asked for per page; loadComments takes it as a parameter that shadows this field.
     */
    private final int maxRows = 10;
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.musiclibrary_activity_comment);

        // Missing extras give resId 0 and resType 5.
        resId = getIntent().getLongExtra("resId", 0);
        resType = getIntent().getIntExtra("resType", 5);
        resName = getIntent().getStringExtra("resName");

        container = (LinearLayout) findViewById(R.id.lincontainer);
        scrollView = (ScrollView) findViewById(com.mivatec.fclib.R.id.scrollview);
        showPregress("数据加载中，请稍等...", true);
        // The post-increment requests page 1 and leaves pageNum at 2 while the response is
        // pending.
        loadComments(pageNum++, maxRows);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollY = scrollView.getScrollY();
                    // The view is fully scrolled down only when scrollY equals container height
                    // minus viewport height; for example, a container of 2400 and a scroll view of
                    // 1600 gives 800. pageNum of -1 stops further requests after the last page.
                    if(pageNum > 0 && scrollY == (container.getHeight()-scrollView.getHeight())){
                        // The progress dialog is shown only when nothing is listed yet.
                        if(comments.size() <= 0) {
                            showPregress("数据加载中，请稍等...", true);
                        }
                        loadComments(pageNum++, maxRows);
                    }
                }
                // Returning false leaves the touch to the ScrollView, so normal scrolling still
                // works.
                return false;
            }
        });
    }

    private void loadComments(final int p, int maxRows) {
        CmdGetResComments cmd = new CmdGetResComments();
        cmd.request.resId = resId;
        cmd.request.resType = resType;
        cmd.request.pageNum = p;
        cmd.request.maxRows = maxRows;
        NetworkManager.getInstance().connector(this, cmd,new QuietHandler(this){
            @Override
            protected void networkEnd(Object result) {
                // The dialog closes on every completed request, before the result type is checked.
                closePregress();
                if (result instanceof CmdGetResComments) {
                    CmdGetResComments response = (CmdGetResComments) result;
                    // Page 1 starts from an empty list, whether or not it brought rows.
                    if (p == 1) {
                        comments.clear();
                    }
                    // An empty or missing page undoes the increment made before the request.
                    if (response == null || response.response == null || response.response.list == null || response.response.list.isEmpty()) {
                        // The guard keeps -1 from dropping further. For example, if page 2 comes
                        // back empty, pageNum goes from 3 back to 2, so the next bottom touch asks
                        // for page 2 again.
                        if (pageNum > 0) {
                            pageNum--;
                        }
                    } else {
                        CommentData tmp;
                        // The trailing header entry added by the previous page is taken off, so it
                        // can be re-appended after the new rows; without one (always so on page 1)
                        // a new header entry is made.
                        if (!comments.isEmpty() && comments.get(comments.size() - 1).isHeader) {
                            tmp = comments.remove(comments.size() - 1);
                        } else {
                            tmp = new CommentData();
                            tmp.isHeader = true;
                        }
                        for (Comment data : response.response.list) {
                            CommentData cdata = toCommentData(data);
                            comments.add(cdata);
                        }

                        // The server's page numbers decide what happens next. Page 2 of 5
                        // re-appends the header entry and sets pageNum to 3. Page 5 of 5 drops the
                        // header entry and sets pageNum to -1.
                        if (response.response.pageNum < response.response.totalPage) {
                            comments.add(tmp);
                            pageNum = response.response.pageNum + 1;
                        } else {
                            pageNum = -1;
                        }
                    }
                    // This also runs for an empty page, so an empty page 1 leaves the container
                    // empty.
                    showComments();
                }
            }

            @Override
            public void networkError(Object result, String type, String message) {
                closePregress();
                AppUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("评论");
    }

    /**
     * Clears container and adds a view for every entry in comments.
     */
    private void showComments() {
        container.removeAllViews();
        if (comments.size() > 0) {
            for (CommentData data : comments) {
                // Header entries go through the same Ctrl_Comment view as rows, with their
                // isHeader flag set.
                Ctrl_Comment item = new Ctrl_Comment(this);
                item.SetData(data);
                container.addView(item);
            }
        }
    }

    /**
     * Converts recursively through parent; a null comment ends the chain.
     */
    private CommentData toCommentData(Comment comment) {
        if (comment == null) return null;

        CommentData data = new CommentData();
        try {
            data.content = comment.content;
            data.createdDate = comment.createdDate;
            data.source = comment.source;
            data.user = comment.user;
            data.userId = comment.userId;
            data.loginAccountId = comment.loginAccountId;
            data.commentUpCount = comment.commentUpCount;
            data.id = comment.id;
            data.canUp = comment.canUp;
            data.canReply = comment.canReply;
            // The parent chain of Comment objects becomes a CommentData chain of the same depth,
            // ending in null.
            data.parent = toCommentData(comment.parent);
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Copies the fields of a Comment for display. An entry with isHeader set is a synthetic marker
     * whose other fields keep their defaults. Being an inner class, each instance keeps a
     * reference to the activity.
     */
    public class CommentData{
        String user;
        long userId;
        long loginAccountId;
        String content;
        String createdDate;
        long commentUpCount;

        //数据来源
        String source;
        long id;
        CommentData parent;
        int canUp;
        int canReply;

        boolean isHeader = false;
    }
}
