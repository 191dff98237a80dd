/*
 * Shows a paged list of comments for one song or other resource, and lets the user post a comment,
 * reply to one or up-vote one. show() opens the screen only for resource types 5 and 34, passing
 * the id, type, name and singer as extras that onCreate reads back before wiring the list, the
 * send button and the input box. Each list fetch goes through loadComments, whose callback
 * rebuilds or extends the shared comments list and then calls updateListViewUI to redraw it;
 * scrolling to the end asks for nextPage, and a post or reply refetches page one. The loading flag
 * keeps page requests from overlapping, and while more pages remain, a header-flagged placeholder
 * sits as the last list entry.
 */
package com.telmerex.iting.musiclib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetResComments;
import com.telmerex.net.imusic.CmdReplyResComment;
import com.telmerex.net.imusic.CmdSendResComment;
import com.telmerex.net.imusic.CmdUpResComment;
import com.telmerex.net.imusic.element.Comment;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Activty_ResourcesComment extends ProgressBaseActivity {

	private Context context = this;
    private ListView listView;
    EditText replyEditText;
    private ImageButton sendButton;
    private long resId;
    private int resType;
    private String resName;
    private String singer;
    /**
     * Screen Y of the input box last recorded by isKeyboardShown while it judged the keyboard
     * closed; it stays 0 until the first check stores a position.
     */
    private int replyBoxY = 0;
    private InputMethodManager inputMethodManager;
    private CommentAdapter adapter;
    private PopupWindow popupWindow;
    private boolean popupShowing = false;
    /**
     * The adapter is given this same list object, so loadComments and upComment change the rows in
     * place and only need a redraw to show them.
     */
    private List<CommentData> comments = new ArrayList<CommentData>();
    /**
     * Taken from the tag of the tapped up-vote icon; upComment and replyComment read its
     * commentId.
     */
    private CommentData selectedComment;
	/**
	 * Reset to resId on each touch of the input box and each up-vote tap; up-votes and replies
	 * send it as the resource id.
	 */
	private Long replyResId;
	private boolean replying = false;
	/**
	 * Set when a page request starts and cleared by updateListViewUI or networkError, so scroll
	 * events cannot start a second request for the same page.
	 */
	private boolean loading = false;
	/**
	 * This field belongs to each instance of this activity and holds the next page to request for
	 * its own resource.
	 */
	private int nextPage = 1;
	/**
	 * Rows per page for the first load and for scroll paging; refreshes after a post or reply pass
	 * 10 directly.
	 */
	private final int pageSize = 10;
	/**
	 * Written by loadComments: true for page 1, so updateListViewUI sets the adapter again and the
	 * list is rebuilt; false for later pages, which only notify, so the scroll position stays.
	 */
	private boolean refreshAll = true;
	
    /**
     * Any other resource type only shows a toast and starts nothing. The extra keys must match the
     * ones loadIntentExtras reads.
     */
    public static void show(Context context, long resId, int resType, String resName, String singer){
    	if (resType != 5 && resType != 34) {
			AppUtils.showToast(context, "此资源不支持评论");
		} else {
	        Intent intent = new Intent(context, Activty_ResourcesComment.class);
	        intent.putExtra("resId", resId);
	        intent.putExtra("resType", resType);
	        intent.putExtra("resName", resName);
	        intent.putExtra("singer", singer);
	        context.startActivity(intent);
		}
    }

    /**
     * Missing extras fall back to resId 0 and resType 34; resName and singer may be null. The
     * title is set here, so this must run after setContentView.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        resId = intent.getLongExtra("resId", 0);
        resType = intent.getIntExtra("resType",34);
        resName = intent.getStringExtra("resName");
        singer = intent.getStringExtra("singer");

        getTitleBar().setTitle("评论");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.song_comment);

        loadIntentExtras();

        sendButton = (ImageButton)findViewById(R.id.img_send);
        sendButton.setOnClickListener(itemClickListener);

        listView = (ListView)findViewById(R.id.commment_listView);
        adapter = new CommentAdapter(comments);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new CommentOnScrollListener());

        if (comments != null && comments.size() > 0) {
			closePregress();
		}
        
        replyEditText = (EditText)findViewById(R.id.edt_comment);
        // On finger down the next post targets the current resource and the box position is
        // recorded as the closed-keyboard baseline; returning false lets the EditText still take
        // focus and handle the touch.
        replyEditText.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					replyResId = resId;
					isKeyboardShown();
				}
				return false;
			}
        });
        
        getListData();
        initPopupWindow();
    }
    /**
     * 刷新评论数据
     */
    public void getListData(){
    	// The blocking progress view appears only while the list is empty, so a refresh keeps the
    	// current rows visible.
    	if(comments.size() <= 0){
    		showPregress("数据加载中，请稍等...",true);
    	}
        loadComments(1, pageSize);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	/**
	 * Each row is either a comment with its chain of quoted parents or, for the header-flagged
	 * placeholder at the end, a progress row.
	 */
	class CommentAdapter extends BaseAdapter {
		private List<CommentData> comments;

		public CommentAdapter(List<CommentData> comments) {
			this.comments = comments;
		}

		/**
		 * Only swaps the list reference; updateListViewUI does the notify or adapter reset
		 * afterwards.
		 */
		public void setData(List<CommentData> c) {
			this.comments = c;
		}

		@Override
		public int getCount() {
			if (comments != null) {
				return comments.size();
			}
			return 0;
		}

		@Override
		public CommentData getItem(int position) {
			return comments != null ? comments.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The up-vote icon gets the shared click listener here; the tag set in getView tells that
		 * listener which comment was tapped.
		 */
		private ViewHolder createViewHolder(View view) {
			ViewHolder holder = new ViewHolder();
			holder.authorView = (TextView) view.findViewById(R.id.comment_item_auther);
			holder.faceView = (IMSimpleDraweeView) view.findViewById(R.id.imgface);
			holder.upCountView = (TextView) view.findViewById(R.id.comment_item_ding);
			holder.contentView = (TextView) view.findViewById(R.id.comment_item_cotent);
			holder.sourceView = (TextView) view.findViewById(R.id.comment_item_comefrom);
			holder.oldCommentLayout = (FrameLayout) view.findViewById(R.id.comment_item_oldcomment);
			holder.zanView = (ImageView) view.findViewById(R.id.imgzan);
			holder.zanView.setOnClickListener(itemClickListener);
			return holder;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A position outside the list gets a blank comment row with no holder or data.
			if(getCount() == 0 || position >= getCount()){
				if(convertView == null){
					convertView = LayoutInflater.from(context).inflate(R.layout.song_comment_item, null);
				}
				return convertView;
			}
			final CommentData data = getItem(position);
			// The progress row is inflated fresh on every call and carries no holder.
			if (data.isHeader) {
				convertView = LayoutInflater.from(context).inflate(R.layout.song_comment_item_progress, null);
				return convertView;
			}
            ViewHolder holder = null;
            // A recycled view that is a RelativeLayout, or no view, is replaced by a freshly
            // inflated comment row with a new holder.
            if(convertView == null || convertView instanceof RelativeLayout){
            	convertView = LayoutInflater.from(context).inflate(R.layout.song_comment_item, null);
            	holder = createViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
                // A recycled blank row from the out-of-range branch has no tag; the holder built
                // here is not stored, so it is built again next time.
                if(holder == null){
	            	holder = createViewHolder(convertView);
                }
            }
            //旧评论
            bindOldComment(holder.oldCommentLayout, data.parentComment, 1);
            // A new listener per bind so it captures this row's data and not that of the row the
            // view was recycled from.
            holder.faceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoUserHome(data.memberId);
				}
			});
			ImageLoaderUtils.load(Activty_ResourcesComment.this, holder.faceView, data.headImageUrl);
            // A null, empty or whitespace-only nickname shows the anonymous label.
            holder.authorView.setText(data.nickName != null && data.nickName.trim().length() > 0 ? data.nickName : "匿名");
            holder.upCountView.setText(""+data.upCount);
            holder.contentView.setText(data.content);
            // The server date must match yyyy-MM-dd HH:mm:ss; on a ParseException date stays null
            // and is passed on to MyDateUtil as it is.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
				date = sdf.parse(data.createdDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
            String timeStr = MyDateUtil.getTimeFormatText(date);
            holder.sourceView.setText(timeStr);

            // Binds the icon to this row's data so itemClickListener can set selectedComment from
            // it.
            holder.zanView.setTag(data);
            convertView.setBackgroundColor(Color.WHITE);
            return convertView;
		}

		public void gotoUserHome(String t_id){
			CommonData.RunToUserHome(context,t_id);
		}

		/**
		 * Nests each parent comment inside the frame of the one it quotes: each level inflates a
		 * quoted view, fills author and content, then recurses into that view's own inner frame
		 * with the parent's parent. For A replying to B replying to C, B's quote sits in A's row
		 * and C's quote inside B's. A null parent hides the frame and ends the recursion; below
		 * Android 4.0 it also ends at level 4, so at most four quotes nest there.
		 */
		private void bindOldComment(FrameLayout layout, CommentData comment, int level) {
			if (comment == null || context == null) {
				layout.setVisibility(View.GONE);
				return;
			}
			layout.setVisibility(View.VISIBLE);
			layout.setBackgroundResource(R.drawable.comment_old_bg);
			View oldCommentView  = LayoutInflater.from(context).inflate(R.layout.song_comment_item_old, null);
			TextView authorView = (TextView) oldCommentView.findViewById(R.id.comment_item_old_auther);
			authorView.setText(comment.nickName != null && comment.nickName.trim().length() > 0 ? comment.nickName : "匿名");
			authorView.setBackgroundColor(0xFFF9F8E8);

			TextView contentView = (TextView) oldCommentView.findViewById(R.id.comment_item_old_cotent);
			contentView.setText(comment.content);
			contentView.setBackgroundColor(0xFFF9F8E8);

			FrameLayout oldCommentLayout = (FrameLayout) oldCommentView.findViewById(R.id.comment_item_oldcomment);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && level == 4) {
				oldCommentLayout.setVisibility(View.GONE);
			} else {
				bindOldComment(oldCommentLayout, comment.parentComment, level+1);
			}

			// Clears a recycled row's previous quote before adding the new one.
			layout.removeAllViews();
			layout.addView(oldCommentView);
		}

		class ViewHolder {
			TextView authorView, upCountView, contentView, sourceView;
			ImageView zanView;
			IMSimpleDraweeView faceView;
			FrameLayout oldCommentLayout;
		}
	}
    /**
     * 顶
     */
    private void upComment(View view) {
		if (selectedComment.canUp == 0) {
			AppUtils.showToast(context, "该评论不支持顶操作！");
		}else {
	    	CmdUpResComment cmd = new CmdUpResComment();
	    	cmd.request.commentId = selectedComment.commentId;
	    	cmd.request.resId = replyResId;
			cmd.request.resType = resType;
	    	if (context == null) {
	    		AppUtils.showToast(this, "未成功！");
				return;
			}
	    	NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context){
				@Override
				public void networkEnd(Object cmd) {
					if(cmd instanceof CmdUpResComment){
						CmdUpResComment result = (CmdUpResComment)cmd;
						if (result.response != null) {
							selectedComment.upCount = result.response.commentUpCount;
							AppUtils.showToast(Activty_ResourcesComment.this.getContext(), "顶+1");
							updateListViewUI();
						}else {
							AppUtils.showToast(Activty_ResourcesComment.this.getContext(), "未成功！");
						}
					}
				}

				@Override
				public void networkError(Object cmd, String resultCode, String resultInfo) {
					AppUtils.showToast(getApplicationContext(), resultInfo);
				}
			});
		}
    }

    /**
     * 判断键盘是否弹出
     */
    private boolean isKeyboardShown() {
		int locations[] = new int[2];
		replyEditText.getLocationOnScreen(locations);
		Log.i("", "------------===---locationS: --Y:"+locations[1]+"--replyBoxY:"+replyBoxY);
		if(locations[1] + 10 < replyBoxY)
		    return true;
		else
		    replyBoxY = locations[1];
		return false;
    }
    /**
     * 收起键盘
     */
    private void hideInputMethod(View view){
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		replyEditText.setHint("我来说两句");
		replying = false;
    }
   
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.img_send) {
	    		submitComment();
			} else if (id == R.id.imgzan) {
					// The tag is the CommentData bound in getView.
					selectedComment = (CommentData)view.getTag();
					replyResId = resId;
					upComment(view);
			}
		}
	};
    
    /**
     * 发表评论 或 回复评论
     */
    private void submitComment(){
    	boolean hide = false;
    	if (replying) {
    		if (replyComment()) {
    			replying = false;
				hide = true;
			}
		}else{
			hide =  sendComment();
		}
    	if (hide) {
			hideInputMethod(replyEditText);
		}
    }
    
    /**
     * 回复评论
     */
    private boolean replyComment(){
    	String msg = replyEditText.getText() == null ? null : replyEditText.getText().toString().trim();
    	if(TextUtils.isEmpty(msg)){
    		AppUtils.showToast(getApplicationContext(), "请输入歌曲评论");
    		return false;
    	}else if(msg != null && msg.length() > 140){
    		AppUtils.showToast(getApplicationContext(), "输入评论不能超过140字！");
    		return false;
    	}
    	CmdReplyResComment cmd = new CmdReplyResComment();
    	cmd.request.resId = replyResId;
    	cmd.request.commentId = selectedComment.commentId;
    	cmd.request.content = msg;
		cmd.request.resType = resType;
    	if (context == null) {
    		AppUtils.showToast(getApplicationContext(), "未成功！");
			return false;
		}
    	replyEditText.setText(null);

    	NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context){
			@Override
			public void networkEnd(Object cmd) {
				if(cmd instanceof CmdReplyResComment){
					CmdReplyResComment result = (CmdReplyResComment)cmd;
					String msg = result.response.resInfo;
					if (TextUtils.isEmpty(msg)) {
						// With no server message the toast reports success only when resCode is
						// "0".
						msg = "0".equals(result.response.resCode) ? "回复评论发送成功" : "回复评论发送失败";
					}

					AppUtils.showToast(getApplicationContext(), msg);
					loadComments(1, 10);
				}
			}

			@Override
			public void networkError(Object cmd, String resultCode, String resultInfo) {
				// -101 stores isBlackList as 2 and -100 as 1 in NetConfig before showing the
				// server text or a default message; -99 and other codes only show a message.
				if("-101".equals(resultCode)){
					NetConfig.setConfig("isBlackList", "2", true);
					if (TextUtils.isEmpty(resultInfo)){
						AppUtils.showToast(Activty_ResourcesComment.this.context, "您已被系统禁言");
					}else {
						AppUtils.showToast(Activty_ResourcesComment.this.context, resultInfo);
					}
				}else if("-100".equals(resultCode)){
					NetConfig.setConfig("isBlackList", "1", true);
					if (TextUtils.isEmpty(resultInfo)) {
						AppUtils.showToast(Activty_ResourcesComment.this.context, "您已被系统拉黑");
					}else {
						AppUtils.showToast(Activty_ResourcesComment.this.context, resultInfo);
					}
				}else if("-99".equals(resultCode)){
					if (TextUtils.isEmpty(resultInfo)) {
						AppUtils.showToast(Activty_ResourcesComment.this.context, "该用户已被系统拉黑");
					}else {
						AppUtils.showToast(Activty_ResourcesComment.this.context, resultInfo);
					}
				}else{
					AppUtils.showToast(Activty_ResourcesComment.this.context, resultInfo);
				}
			}
		});
    	return true;
    }
    /**
     * 发表评论
     */
    private boolean sendComment(){
    	String msg = replyEditText.getText() == null ? null : replyEditText.getText().toString().trim();
    	if(TextUtils.isEmpty(msg)){
    		AppUtils.showToast(getApplicationContext(), "请输入歌曲评论");
    		return false;
    	}else if(msg != null && msg.length() > 140){
    		AppUtils.showToast(getApplicationContext(), "输入评论不能超过140字！");
    		return false;
    	}
    	replyEditText.setText(null);
    	
    	CmdSendResComment cmd = new CmdSendResComment();
    	cmd.request.resId = resId;
    	cmd.request.content = msg;
		cmd.request.resType = resType;
    	if (context == null) {
    		AppUtils.showToast(getApplicationContext(), "未成功！");
			return false;
		}
    	NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context){
			@Override
			public void networkEnd(Object cmd) {
				if(cmd instanceof CmdSendResComment){
					CmdSendResComment result = (CmdSendResComment)cmd;
					String msg = result.response.resInfo;
					if (TextUtils.isEmpty(msg)) {
						msg = "0".equals(result.response.resCode) ? "歌曲评论发送成功" : "歌曲评论发送失败";
					}

					AppUtils.showToast(getApplicationContext(), msg);

					loadComments(1, 10);
				}
			}

			@Override
			public void networkError(Object cmd, String resultCode, String resultInfo) {
				if("-101".equals(resultCode)){
					NetConfig.setConfig("isBlackList", "2", true);
					if (TextUtils.isEmpty(resultInfo)){
						AppUtils.showToast(context, "您已被系统禁言");
					}else {
						AppUtils.showToast(context, resultInfo);
					}
				}else if("-100".equals(resultCode)){
					NetConfig.setConfig("isBlackList", "1", true);
					if (TextUtils.isEmpty(resultInfo)) {
						AppUtils.showToast(context, "您已被系统拉黑");
					}else {
						AppUtils.showToast(context, resultInfo);
					}
				}else if("-99".equals(resultCode)){
					if (TextUtils.isEmpty(resultInfo)) {
						AppUtils.showToast(context, "该用户已被系统拉黑");
					}else {
						AppUtils.showToast(context, resultInfo);
					}
				}else{
					AppUtils.showToast(context, resultInfo);
				}
			}
		});
    	return true;
    }

    
    /**
     * Dismisses only a popup that is showing while the activity is not finishing.
     */
    public void dismissPopuWindow(){
    	if(popupWindow != null && popupWindow.isShowing() && this != null && !isFinishing()){ 
    		popupWindow.dismiss();
    	}
    }
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener(){

		@Override
		public void onDismiss() {
			popupShowing = false;
		}
    };
    
    /**
     * Message 1 hides the keyboard when isKeyboardShown reports it open, then queues message 3
     * after 100 ms; 2 queues 4 after 100 ms; 4 shows the keyboard on the input box; 5 hides it
     * through hideInputMethod, which also clears the reply state.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	boolean keyboardShown = isKeyboardShown();
                	if (keyboardShown) {
	    				if (inputMethodManager == null) {
							inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						}
						inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
					}
                	handler.sendEmptyMessageDelayed(3, 100);
                    break;
                case 2:
                	handler.sendEmptyMessageDelayed(4, 100);
                    break;
				case 4:
					if (inputMethodManager == null) {
						inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					inputMethodManager.showSoftInput(replyEditText, 0);
					break;
				case 5:
					hideInputMethod(replyEditText);
					break;
            }
        }
    };
    /**
     * Builds a full-width popup whose four buttons share itemClickListener; touching outside
     * dismisses it and dismissListener then resets popupShowing. The cast works because context is
     * this activity.
     */
    private void initPopupWindow(){
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		View view = inflater.inflate(R.layout.song_comment_popu_v6, null);
		view.findViewById(R.id.comment_popu_ding).setOnClickListener(itemClickListener);
		view.findViewById(R.id.comment_popu_reply).setOnClickListener(itemClickListener);
		view.findViewById(R.id.comment_popu_copy).setOnClickListener(itemClickListener);
		view.findViewById(R.id.comment_popu_share).setOnClickListener(itemClickListener);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true); 
        popupWindow.setOnDismissListener(dismissListener);
    }
    
    /**
     * firstVisibleItem equals totalItemCount minus visibleItemCount when the visible window ends
     * at the last row. Example: 11 rows with 6 visible and the first at 5 requests nextPage.
     * nextPage -1 after the last page stops paging, and loading stops repeats while scroll events
     * keep arriving.
     */
    class CommentOnScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(!loading && nextPage >0 && firstVisibleItem == totalItemCount - visibleItemCount && totalItemCount != 0){
				loading = true;
				loadComments(nextPage, pageSize);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.e("", "------===---scrollState:" + scrollState);
			switch (scrollState) {
			// A fling dismisses the popup.
			case SCROLL_STATE_FLING:// 滑屏
			case 3:
				dismissPopuWindow();
				break;
			}
		}
    	
    }
    
    /**
     * An empty list only shows a toast and leaves the adapter as it is. In both cases loading is
     * cleared, which lets scroll paging run again.
     */
    public void updateListViewUI(){
    	if (comments != null && comments.size() > 0) {
			closePregress();
		   	adapter.setData(comments);
		   	if (refreshAll) {
		   		listView.setAdapter(adapter);
			}else {
				adapter.notifyDataSetChanged();
			}
		}else {
			AppUtils.showToast(this, "暂未获取到评论！");
		}
    	loading = false;
    }
    
    /**
     * refreshAll is set from the requested page before the request goes out, so updateListViewUI
     * knows whether to rebuild or just notify.
     */
    private void loadComments(int thePage, int maxRows){
    	Log.e("", "---===---===thePage:"+thePage+"---maxRows:"+maxRows);
    	if (thePage == 1) {
			refreshAll = true;
		}else {
			refreshAll = false;
		}

		CmdGetResComments cmd = new CmdGetResComments();
		cmd.request.resId = resId;
		cmd.request.resType = resType;
		cmd.request.pageNum = thePage;
		cmd.request.maxRows = maxRows;

    	// When this check returns, no request is sent and loading is not set.
    	if(this.context == null){
    		return;
    	}
		// loading stays true until updateListViewUI clears it. If the request fails, networkError
		// resets it, so scroll paging can try again.
		loading = true;
    	NetworkManager.getInstance().connector(this.context, cmd,new QuietHandler(this.context){
			@Override
			public void networkEnd(Object cmd) {
				closePregress();
				if(cmd instanceof CmdGetResComments){
					CmdGetResComments cmdResult = (CmdGetResComments)cmd;
					// Page 1 clears the list and makes a new placeholder; a later page takes the
					// placeholder off the end, appends its rows and puts it back only while
					// pageNum is below totalPage. Example: page 2 of 3 adds 10 rows, re-adds the
					// placeholder and sets nextPage 3; page 3 of 3 drops it and sets nextPage -1.
					if(cmdResult.response != null && cmdResult.response.list != null && !cmdResult.response.list.isEmpty()){
						CommentData nextData = null;
						if (thePage == 1) {
							comments.clear();
							nextData = new CommentData();
							nextData.isHeader = true;
						}else {
							// Later pages are requested only while nextPage is positive, and
							// nextPage becomes positive only when the placeholder is appended, so
							// the entry removed here is that placeholder.
							nextData = comments.remove(comments.size() - 1);
						}
						for (Comment comment: cmdResult.response.list) {
							comments.add(toCommentData(comment));
						}
						if (cmdResult.response.pageNum < cmdResult.response.totalPage) {
							comments.add(nextData);
							nextPage = cmdResult.response.pageNum + 1;
						}else {
							nextPage = -1;
						}
					}else {
						// An empty or missing result on page 1 empties the list; on a later page
						// the list and nextPage stay as they were.
						if (thePage == 1) {
							comments.clear();
						}
					}
	            	updateListViewUI();
				}
			}

			@Override
			public void networkError(Object cmd, String resultCode, String resultInfo) {
				closePregress();
				Activty_ResourcesComment.this.loading = false;
				AppUtils.showToast(getApplicationContext(), resultInfo);
			}
		});
    }
    
	/**
	 * Copies a server comment and, by recursing on parent, its whole quote chain. Null gives null;
	 * if a copy throws, the partly filled object is still returned.
	 */
	private CommentData toCommentData(Comment src){
		if (src == null) {
			return null;
		}
		CommentData dest = new CommentData();
		try {
			dest.content = src.content;
			
			dest.createdDate = src.createdDate;
			dest.source = src.source;
			dest.headImageUrl = src.headImage;
			dest.nickName = src.user;
			dest.userId = src.userId;
	        dest.loginAccountId = src.loginAccountId;
			dest.upCount = src.commentUpCount;
			// The server id is stored in the long field at full width.
			dest.commentId = src.id;

			dest.canUp = src.canUp;
			dest.canReply = src.canReply;

			dest.parentComment = toCommentData(src.parent);
			dest.memberId = src.memberId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dest;
	}
	
	/**
	 * Hides the keyboard and clears the reply state before the default back handling.
	 */
	@Override
    public void onBackPressed() {
		hideInputMethod(replyEditText);
    	super.onBackPressed();
    }

	/**
	 * Row model for the adapter. The one isHeader entry is the paging placeholder and has no
	 * comment fields filled.
	 */
	class CommentData{
		String content;
		String headImageUrl;
		String nickName;
		long userId;
		long loginAccountId;
		long upCount;
		String createdDate;
		String source;
		long commentId;
		
		String memberId;
		CommentData parentComment;// 旧评论
		int canUp;//是否可以顶
		int canReply;//是否可以回复
		boolean isHeader = false;//列表末尾的加载项
	}

	/**
	 * The title is set in loadIntentExtras instead.
	 */
	@Override
	public void initTitleBar(TitleBar titleBar) {}
}
