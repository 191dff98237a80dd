/*
 * Shows the comments a user has received as a paged list, lets them act on one, and sends a reply
 * typed in an edit bar that has an emoticon grid. onCreateView picks the user id, then
 * initCommentList wires the list, its paginator and adapter, requests page 0 and builds the
 * emoticon grid from a string array and asset images. Tapping a row saves that comment's id,
 * resource id and resource type in fields that submitComment later reads. Keyboard and
 * emoticon-panel changes go through the Handler messages, with short delays between hiding one and
 * showing the other. After a reply succeeds, a static set of weakly held listeners is notified.
 */
package com.telmerex.imusic.controller.more.msgcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultBaseAdapter;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.notification.ResNotificationCenter;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.SizeUtils;
import com.telmerex.imusic.view.LoadMoreListView;
import com.telmerex.iting.musiclib.Activity_PlayList;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdReplyResComment;
import com.telmerex.net.imusic.element.Comment;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.iting.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心-评论
 */
public class MsgCommentActivity extends BaseSkinFragment {
	private LoadMoreListView commentListView;
	/**
	 * Built in initCommentList from the shared lists object and userId; request(0) reloads the
	 * first page, both at start and after each successful reply.
	 */
	private Msg_Comment_Paginator paginator;

	/** datalist */
	private List<Object> lists;

	private CommentAdapter commentAdapter;

	private EditText editText;
	private LinearLayout editLayout;
	private GridView expressionGrid;

	private InputMethodManager inputMethodManager;
	/** 上次输入框位置 */
	private int lastLocationY = 0;
	/**
	 * Target of the next reply. A row tap in CommentAdapter sets all three fields, and
	 * submitComment copies them into the request. They keep Java's default 0 until a row is
	 * tapped.
	 */
	private long commentId;
	private int resId;
	private int resType;
	/**
	 * Static, so it is shared by every instance and outlives any one fragment. Every access
	 * synchronizes on the list itself. Listeners are held only weakly, so callers must keep their
	 * own strong reference or they stop being called.
	 */
	private static final List<WeakReference<OnCommentSendListener>> sendListeners = new ArrayList<WeakReference<OnCommentSendListener>>();

	/** 表情列表 */
	private List<ExpressionItemData> expressionItems = new ArrayList<ExpressionItemData>();

	/**
	 * One listener serves both the emoticon button and the send button and tells them apart by
	 * view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_expression_btn:
				showExpression();
				break;
			case R.id.comment_button:
				sendComment();
				break;
			}
		}
	};

	/**
	 * 显示表情
	 */
	protected void showExpression() {
		// The panel is not shown directly: the message first hides the keyboard if needed, then
		// shows the grid after a delay.
		handler.sendEmptyMessage(HANDLER_MSG_SHOW_HIGHLIGHT);
	}

	/**
	 * 点击评论，隐藏键盘or表情
	 * 
	 * @param type
	 */
	protected void closeExpression(int type) {
		// Only HIDE_HIGHLIGHT and CANCLE_2_HIDE are forwarded; any other type is ignored.
		switch (type) {
		case HANDLER_MSG_HIDE_HIGHLIGHT:
			handler.sendEmptyMessage(HANDLER_MSG_HIDE_HIGHLIGHT);
			break;
		case HANDLER_MSG_CANCLE_2_HIDE:
			handler.sendEmptyMessage(HANDLER_MSG_CANCLE_2_HIDE);
			break;
		}
	}

	/**
	 * 隐藏键盘，显示表情
	 */
	private static final int HANDLER_MSG_SHOW_HIGHLIGHT = 1;
	/**
	 * 隐藏表情，显示输入键盘
	 */
	private static final int HANDLER_MSG_HIDE_HIGHLIGHT = 2;
	/**
	 * 显示表情
	 */
	private static final int HANDLER_MSG_SHOW_INPUT = 3;
	/**
	 * 显示键盘
	 */
	private static final int HANDLER_MSG_SHOW_KEYBOARD = 4;
	/**
	 * 隐藏键盘
	 */
	private static final int HANDLER_MSG_HIDE_INPUT = 5;
	/**
	 * 确定发送，隐藏表情
	 */
	private static final int HANDLER_MSG_CANCLE_2_HIDE = 6;
	/**
	 * Bound to the looper of the thread that creates the fragment. The messages form two chains:
	 * SHOW_HIGHLIGHT then SHOW_INPUT (keyboard down, grid up), and HIDE_HIGHLIGHT then
	 * SHOW_KEYBOARD (grid down, keyboard up).
	 */
	private Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_SHOW_HIGHLIGHT:// 隐藏键盘，显示表情
				// shouldHideSoftInput also updates lastLocationY, so this test changes state as
				// well as reading it.
				if (shouldHideSoftInput()) {
					// Fetched lazily and cached. This branch uses the fragment's context, while
					// the others use the application context of the context field.
					if (inputMethodManager == null) {
						inputMethodManager = (InputMethodManager) getContext()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
					}
					inputMethodManager.hideSoftInputFromWindow(
							editText.getWindowToken(), 0);
				}
				// The 100 ms gap lets the keyboard start closing before the grid takes the space.
				handler.sendEmptyMessageDelayed(HANDLER_MSG_SHOW_INPUT, 100);
				break;
			case HANDLER_MSG_HIDE_HIGHLIGHT:// 隐藏表情
				expressionGrid.setVisibility(View.GONE);
				// As above, the grid is gone before the keyboard is requested 100 ms later.
				handler.sendEmptyMessageDelayed(HANDLER_MSG_SHOW_KEYBOARD, 100);
				break;
			case HANDLER_MSG_SHOW_INPUT:// 显示表情
				expressionGrid.setVisibility(View.VISIBLE);
				break;
			case HANDLER_MSG_SHOW_KEYBOARD: {// 显示键盘
				if (inputMethodManager == null) {
					// Depends on the context field, which onCreateView sets, so this message must
					// not be handled before the view is created.
					inputMethodManager = (InputMethodManager) context
							.getApplicationContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
				}
				inputMethodManager.showSoftInput(editText, 0);
				break;
			}
			case HANDLER_MSG_HIDE_INPUT:
				hideInputMethod(editText);// 隐藏键盘
				break;
			// Closes only the grid and leaves the keyboard as it is; used after a send.
			case HANDLER_MSG_CANCLE_2_HIDE:
				expressionGrid.setVisibility(View.GONE);
				break;
			}
		};
	};
	/**
	 * The host activity, captured in onCreateView. Toasts, dialogs, asset reads and the network
	 * call all use it.
	 */
	Context context = null;
	private View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.more_comments, container, false);
		context = getActivity();
		lists = new ArrayList<Object>();
		// A logged-in account id counts only when positive. Otherwise the "sid" int config is
		// used, defaulting to 0.
		UserInfo user = UserInfoManager.getInstance().getUserInfo();
		if (user != null && user.loginAccountId > 0) {
			userId = user.loginAccountId;
		} else {
			userId = NetConfig.getIntConfig("sid", 0);
		}
		// Must follow the userId assignment, because the paginator is built with that value.
		initCommentList();
		return rootView;
	}

	private long userId;

	/**
	 * 评论列表
	 */
	private void initCommentList() {
		paginator = new Msg_Comment_Paginator(getContext(), lists, userId);
		rootView
				.findViewById(R.id.comment_button)
				.setOnClickListener(clickListener);
		commentListView = (LoadMoreListView) rootView.findViewById(R.id.commment_listView);
		editLayout = (LinearLayout) rootView
				.findViewById(R.id.comment_editview_Layout);
		// The reply bar stays hidden until "回复评论" is chosen in a row's dialog, and is hidden again
		// after each send result.
		editLayout.setVisibility(View.GONE);
		commentListView.setLoadingTxt("让评论飞一会儿");
		commentListView.setReleaseTxt("松开加载更多评论");
		commentAdapter = new CommentAdapter(getContext());
		commentListView.setBaseAdapter(commentAdapter);
		commentListView.setEmptyText("暂无评论，点击刷新");
		commentListView.setPaginator(paginator);
		commentListView.setAdapter(commentAdapter);
		commentListView.setDividerHeight(0);
		commentListView.setSelector(android.R.color.transparent);
		commentListView.setPadding(0, 0, 0, 0);
		commentListView
				.setEmptyErrorType(LoadMoreListView.EmptyErrorType.EMPTY_ERROR_TYPE_TEXT);
		commentListView.setErrorTxt("哎呀，出错了");

		editText = (EditText) rootView.findViewById(R.id.comment_editview);
		// On ACTION_DOWN the grid is closed and the keyboard is scheduled. Returning false lets
		// the EditText still take focus and place the cursor.
		editText.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					closeExpression(HANDLER_MSG_HIDE_HIGHLIGHT);
					// The result is discarded; the call only refreshes lastLocationY when the box
					// has not moved up.
					shouldHideSoftInput();
				}
				return false;
			}
		});
		paginator.request(0);
		initExpressionGrid();
	}

	/**
	 * 表情列表
	 */
	private void initExpressionGrid() {
		rootView.findViewById(R.id.comment_expression_btn)
				.setOnClickListener(clickListener);
		expressionGrid = (GridView) rootView.findViewById(R.id.comment_expression);
		expressionGrid.setGravity(Gravity.LEFT | Gravity.TOP);
		expressionGrid.setVerticalSpacing(1);
		expressionGrid
				.setAdapter(new ExpressionGrideAdapter(buildExpressionItems()));
		expressionGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Editable each;
						each = editText.getText();
						int cursorPos = editText.getSelectionStart();
						// Inserts the tapped emoticon's text token at the cursor; the grid
						// position indexes expressionItems directly.
						each.insert(cursorPos,
								expressionItems.get(position).exName);
						editText.setText(each);

						// Moves the cursor 7 characters on, capped at 120. Cursor 5 becomes 12,
						// and cursor 118 becomes 120. Seven is also the token length that fromHtml
						// compares against.
						editText.setSelection(cursorPos + 7 > 120 ? 120
								: cursorPos + 7);
					}
				});
	}

	/**
	 * 根据数据，创建ExpressionItemData
	 * 
	 * @return
	 */
	private List<ExpressionItemData> buildExpressionItems() {
		String exImg;
		ExpressionItemData data;
		// Cleared first so that a rebuild does not append a second copy of every emoticon.
		expressionItems.clear();
		for (String expression : getResources().getStringArray(
				R.array.expressions2)) {
			data = new ExpressionItemData();
			// Each array entry is split at character 7: the first 7 characters name the asset
			// image, and the rest is the token typed into text.
			exImg = expression.substring(0, 7);
			data.imgName = exImg;
			data.exName = expression.substring(7);
			// May be null if the asset fails to load; the grid adapter then leaves that cell
			// blank.
			data.exImg = loadExpressionBitmap(exImg);
			expressionItems.add(data);
		}
		return expressionItems;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 判断是否需要隐藏输入法
	 * 
	 * @return
	 */
	private boolean shouldHideSoftInput() {
		// The box counts as unmoved when its screen y plus 10 reaches the last recorded y. With a
		// recorded 1800, y 1795 gives 1805 ≥ 1800, so 1795 is stored and false is returned. y 1000
		// gives 1010 < 1800, so true is returned and 1800 is kept.
		boolean hideSoftInput = true;
		int location[] = new int[2];
		editText.getLocationOnScreen(location);
		if (location[1] + 10 >= lastLocationY) {
			lastLocationY = location[1];
			hideSoftInput = false;
		}
		return hideSoftInput;
	}

	/**
	 * 隐藏输入法
	 * 
	 * @param view
	 */
	private void hideInputMethod(View view) {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) context
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Restores the default hint that startReply replaced with the replied-to user's name.
		editText.setHint("我来说两句");
	}

	private void sendComment() {
		// The keyboard and grid are closed only when the request was actually dispatched.
		if (submitComment()) {
			hideInputMethod(editText);// 隐藏键盘
			closeExpression(HANDLER_MSG_CANCLE_2_HIDE);
		}
	}

	/**
	 * 提交评论
	 * 
	 * @return
	 */
	private boolean submitComment() {
		// Never set to true. Each early exit returns false, and the final !isSubmit returns true
		// once the request is sent, whatever the server later answers.
		boolean isSubmit = false;
		// "1" and "2" are the values networkError stores for codes -100 and -101, so a blocked
		// user is stopped here without a network call.
		if ("1".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
			AppUtils.showToast(context, "您已被系统拉黑");
			return isSubmit;
		}
		if ("2".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
			AppUtils.showToast(context, "您已被系统禁言");
			return isSubmit;
		}

		String contentStr = null;
		if (editText.getText() != null) {
			contentStr = editText.getText().toString().trim();
		}
		// Whitespace-only input trims to empty and is rejected. The 140 limit applies to the
		// trimmed length, so 141 characters fail.
		if (TextUtils.isEmpty(contentStr)) {
			AppUtils.showToast(context, "请输入歌曲评论");
			return isSubmit;
		} else {
			if (contentStr != null && contentStr.length() > 140) {
				AppUtils.showToast(context, "输入评论不能超过140字！");
				return isSubmit;
			}
		}
		// Fields come from the most recently tapped row.
		CmdReplyResComment cmd = new CmdReplyResComment();
		cmd.request.resId = resId;
		cmd.request.commentId = commentId;
		cmd.request.content = contentStr;
		cmd.request.resType = resType;
		if (context == null) {
			AppUtils.showToast(context, "未成功！");
			return isSubmit;
		}
		// The text is cleared as soon as the request goes out, before any response arrives.
		editText.setText(null);
		NetworkManager.getInstance().connector(context, cmd,
				new QuietHandler(context) {
					@Override
					protected void networkEnd(Object returnObj) {
						// The server's resInfo is shown when present. Otherwise resCode "0" picks
						// the success text and any other code the failure text. The reload,
						// listener notification, bar hiding and ResNotificationCenter call follow
						// for either resCode.
						if (returnObj instanceof CmdReplyResComment) {
							CmdReplyResComment replyCmd = (CmdReplyResComment) returnObj;
							String msg = replyCmd.response.resInfo;
							if (TextUtils.isEmpty(msg)) {
								if ("0".equals(replyCmd.response.resCode)) {
									msg = "回复评论发送成功";
								} else {
									msg = "回复评论发送失败";
								}
							}
							AppUtils.showToast(context, msg);
							paginator.request(0);
							notifyCommentSent();
							editLayout.setVisibility(View.GONE);
							ResNotificationCenter.getInstance()
									.notifyObservers(
											replyCmd.response.resObject, 0,
											2);
						}
					}

					@Override
					protected void networkError(Object cmd, String errorCode,
							String errorMsg) {
						// -101 stores "2" and -100 stores "1", which the checks at the top of
						// submitComment read. -99 only shows a message, and any other code shows
						// errorMsg as given. The reply bar is hidden in every case.
						if ("-101".equals(errorCode)) {
							NetConfig.setConfig("isBlackList",
									String.valueOf(2), true);
							if (TextUtils.isEmpty(errorMsg)) {
								AppUtils.showToast(context, "您已被系统禁言");
							} else {
								AppUtils.showToast(context, errorMsg);
							}
						} else if ("-100".equals(errorCode)) {
							NetConfig.setConfig("isBlackList",
									String.valueOf(1), true);
							if (TextUtils.isEmpty(errorMsg)) {
								AppUtils.showToast(context, "您已被系统拉黑");
							} else {
								AppUtils.showToast(context, errorMsg);
							}
						} else if ("-99".equals(errorCode)) {// 永久拉黑
							if (TextUtils.isEmpty(errorMsg)) {
								AppUtils.showToast(context, "该用户已被系统拉黑");
							} else {
								AppUtils.showToast(context, errorMsg);
							}
						} else {
							AppUtils.showToast(context, errorMsg);
						}
						editLayout.setVisibility(View.GONE);
					}

				});
		return !isSubmit;
	}

	/**
	 * 从assets读取表情文件
	 * 
	 * @param fileName
	 * @return
	 */
	private Bitmap loadExpressionBitmap(String fileName) {
		// Reads expression/<name>.png and scales it evenly so its width is one sixteenth of the
		// screen width. On a 1080 px screen a 45 px image gets scale 67.5/45 = 1.5, about 67 px
		// square. Any exception leaves the result null.
		Bitmap expBtp = null;
		InputStream in = null;
		try {
			in = context.getAssets().open("expression/" + fileName + ".png");
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			Matrix matrix = new Matrix();
			int bwidth = bitmap.getWidth();
			int bheight = bitmap.getHeight();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float scale = ((float) dm.widthPixels / 16) / bwidth;
			matrix.postScale(scale, scale);
			expBtp = Bitmap
					.createBitmap(bitmap, 0, 0, bwidth, bheight, matrix, true);
			// The scaled copy is already made, so the decoded source is no longer needed and is
			// recycled.
			if (null != bitmap && !bitmap.isRecycled()) {// 释放掉bitmap，注意释放原始的bitmap不是新生成的
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return expBtp;
	}

	/**
	 * 评论 列表适配器
	 */
	class CommentAdapter extends SearchResultBaseAdapter {

		public CommentAdapter(Context context) {
			super(context);
		}

		private ViewHolder createViewHolder(View view) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) view
					.findViewById(R.id.comment_item_auther);
			viewHolder.avatarView = (SimpleDraweeView) view
					.findViewById(R.id.comment_item_auther_img);
			viewHolder.contentText = (TextView) view
					.findViewById(R.id.comment_item_cotent);
			viewHolder.sourceText = (TextView) view
					.findViewById(R.id.comment_item_comefrom);
			viewHolder.oldCommentLayout = (FrameLayout) view
					.findViewById(R.id.comment_item_oldcomment);
			return viewHolder;
		}

		/**
		 * Reassigned on every getView call and read only within that call.
		 */
		private ViewHolder viewHolder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Comment comment = (Comment) getItem(position);
			// Reuses the recycled row when it carries a holder and inflates a fresh one when the
			// tag is missing.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.msg_comments_item, parent, false);
				viewHolder = createViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				if (viewHolder == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.msg_comments_item, parent, false);
					viewHolder = createViewHolder(convertView);
					convertView.setTag(viewHolder);
				}
			}
			Comment oldComment = comment.parent;
			// Nests the chain of parent comments under the row, starting at depth 1.
			showOldComment(viewHolder.oldCommentLayout, oldComment, 1);

			// The position stored here is read back in onClick to find which comment's avatar was
			// tapped.
			viewHolder.avatarView.setTag(Integer.valueOf(position));
			viewHolder.avatarView.setOnClickListener(this);

			String name = "";
			if (comment.user != null && comment.user.trim().length() > 0) {
				name = comment.user;
			} else {
				name = "匿名";
			}
			viewHolder.nameText.setText(name);
			// The default image is set before any URL, so a reused row starts from it.
			viewHolder.avatarView.setImageResource(R.drawable.default_photo_icon);
			if (comment != null && comment.headImage != null) {
				viewHolder.avatarView.setImageURI(Uri.parse(comment.headImage));
			} else {
				viewHolder.avatarView.setImageResource(R.drawable.default_photo_icon);
			}
			if (comment.content != null) {
				viewHolder.contentText.setText(fromHtml(comment.content));
			}
			// Relative time, then a space, then the province or an empty string.
			String source = DateUtils.getOnTime(comment.createdDate) + " "
					+ (comment.province != null ? comment.province : "");
			viewHolder.sourceText.setText(source);
			// 点击某一条评论
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Saves this comment as the reply target. resid is narrowed to int for the
						// request.
						commentId = comment.id;
						resId = (int) comment.resid;
						resType = comment.restype;
						ArrayList<String> items = new ArrayList<String>();
						items.add("0;回复评论");
						// A second "view" entry appears only for these two types, matching the two
						// branches handled in the dialog callback.
						if (resType == 34 || resType == 44) {
							items.add("1;查看歌单");
						}
						DialogManager.showListDialog(context, "评论功能 ", items,
								new DialogManager.IListItemClickListener() {
					@Override
					public boolean click(View view, int which,
							Object listItem, int id) {
						boolean bRet = false;
						try {
							boolean dismiss = true;
							if (which == 0) {// 回复评论
								editLayout.setVisibility(View.VISIBLE);
								startReply(comment);
								// Returning true dismisses the dialog. Paths that open nothing
								// fall through to false.
								return dismiss;
							} else if (which == 1) {// 查看歌单
								if (resType == 34) { // 歌单页面
									BaseFragment playListFragment = new Activity_PlayList();
									Bundle mBundle=new Bundle();
									// The play-list fragment is given type 4 and the resource id
									// under "resid".
									mBundle.putInt("type", 4);
									mBundle.putLong("resid", resId);
									playListFragment.setArguments(mBundle);
									FullActivity.startFullActivityAnimation(context, playListFragment, false);
									return dismiss;
								} else if (resType == 44) { // 专辑
									// The second type is routed to the main activity with the
									// "action_goto_album" action and the id under "resId".
									Intent intent = new Intent(context,
											IMusicMainActivity.class);
									intent.setAction("action_goto_album");
									intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
									intent.putExtra("resId", resId);
									startActivity(intent);
									return dismiss;
								}
							}
							bRet = false;
						} catch (Exception e) {
							e.printStackTrace();
						}

						return bRet;
					}
				});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return convertView;
		}

		private void openUserHome(String userId) {
			CommonData.RunToUserHome(context, userId);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

		/**
		 * Renders the parent chain recursively, each level inflated into the previous level's
		 * nested FrameLayout. Recursion stops when a parent is null, whose layout is hidden. For A
		 * replying to B, depth 1 shows B, depth 2 shows B's parent if there is one, and so on.
		 * Below Ice Cream Sandwich, depth 4 hides its nested layout, capping the chain.
		 */
		@SuppressLint("InflateParams")
		private void showOldComment(FrameLayout oldCommentLayout,
				Comment comment, int time) {
			if (comment == null
					|| MsgCommentActivity.this.context == null) {
				oldCommentLayout.setVisibility(View.GONE);
				return;
			}
			oldCommentLayout.setVisibility(View.VISIBLE);
			oldCommentLayout.setBackgroundColor(SkinManager.getInstance()
					.getColor(R.color.pagerslidingtab_bg));
			View cView = null;
			cView = LayoutInflater
					.from(MsgCommentActivity.this.context)
					.inflate(R.layout.msg_comment_item_old, null);
			TextView oldContent = (TextView) cView
					.findViewById(R.id.comment_item_old_cotent);
			oldContent.setText(fromHtml(comment.content));
			FrameLayout nestedCommentLayout = (FrameLayout) cView
					.findViewById(R.id.comment_item_oldcomment);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && time == 4) {
				nestedCommentLayout.setVisibility(View.GONE);
			} else {
				showOldComment(nestedCommentLayout, comment.parent, time + 1);
			}
			// Cleared first so that a reused row does not pile old parent views under the new one.
			oldCommentLayout.removeAllViews();
			oldCommentLayout.addView(cView);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_item_auther_img:
				// The tag set in getView gives the row position, which locates the comment whose
				// memberId opens the profile.
				int position = (Integer)v.getTag();
				Comment c = (Comment) getItem(position);
				openUserHome(c.memberId);
				break;
			}

		}

		class ViewHolder {
			TextView nameText;
			SimpleDraweeView avatarView;
			TextView contentText;
			TextView sourceText;
			FrameLayout oldCommentLayout;
		}

		/**
		 * 开始回复
		 * 
		 * @param comment
		 */
		private void startReply(Comment comment) {
			// Makes the box focusable, clears it and names the replied-to user in the hint. The
			// keyboard is shown by the handler 1000 ms later, not at once.
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			editText.setText(null);
			editText.setHint("回复：" + comment.user);

			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) editText.getContext()
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
			}
			Message msg = new Message();
			msg.what = HANDLER_MSG_SHOW_KEYBOARD;
			handler.sendMessageDelayed(msg, 1000);
		}
	}

	/**
	 * 表情自定义item 信息
	 */
	class ExpressionItemData {
		/** 表情字符 */
		public String exName;
		/** 表情图片资源名称 */
		public String imgName;
		/** 表情图片 */
		public Bitmap exImg;
	}

	/**
	 * 自定义表情 GridView adapter
	 */
	class ExpressionGrideAdapter extends BaseAdapter {

		private List<ExpressionItemData> items;

		public ExpressionGrideAdapter(List<ExpressionItemData> items) {
			setData(items);
		}

		public void setData(List<ExpressionItemData> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public ExpressionItemData getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; the click listener uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on each call and convertView is not reused. Each cell gets
			// 10 dp of padding above and below.
			ImageView imgView = new ImageView(MsgCommentActivity.this.getContext());
			imgView.setPadding(0, SizeUtils.getInstance(context)
					.getDip2Int(10), 0, SizeUtils.getInstance(context)
					.getDip2Int(10));
			ExpressionItemData data = getItem(position);
			// A null or recycled bitmap leaves the cell empty rather than failing.
			if (data.exImg != null && !data.exImg.isRecycled()) {
				imgView.setImageBitmap(data.exImg);
			}
			return imgView;
		}
	}

	/**
	 * 富文本——表情
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String id) {
			Drawable drawable = null;
			if (id != null) {
				try {
					if (isExpressionImage(id)) {
						InputStream in = context.getAssets().open("expression/"+id+".png");
						try {
							drawable = Drawable.createFromStream(in, "");
						} finally {
							in.close();
						}
						drawable.setBounds(0, 0, SizeUtils.getInstance(context)
								.getDip2Int(10), SizeUtils
								.getInstance(context).getDip2Int(10));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return drawable;
		}
	};

	/**
	 * 是否为表情列表中的表情图片
	 * 
	 * @param id
	 * @return
	 */
	private boolean isExpressionImage(String id) {
		// A linear scan matching the src against each item's image name.
		if (expressionItems != null) {
			for (ExpressionItemData data : expressionItems) {
				if (id.equals(data.imgName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 识别表情字段
	 * 
	 * @param html
	 * @return
	 */
	public Spanned fromHtml(String html) {
		// Finds each "[em:" and takes the 7 characters starting there. When they equal an item's
		// token, every occurrence is replaced with an img tag whose src is the image name. The
		// search then resumes 4 characters after the hit. A hit within the last 6 characters makes
		// substring throw, which ends the loop and leaves the rest of the text as it is.
		if (expressionItems != null) {
			int index = html.indexOf("[em:", 0);
			while (index >= 0) {
				try {
					String expressionName = html.substring(index, index + 7);
					for (ExpressionItemData data : expressionItems) {
						if (data.exName.equals(expressionName)) {
							html = html.replace(
									expressionName,
									"<img src=\"" + data.imgName + "\" />");
							break;
						}
					}
					index = html.indexOf("[em:", index + 4);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
		// The tag handler is null, so only the tags Html knows are rendered, and images come from
		// imageGetter.
		return Html.fromHtml(html, imageGetter, null);
	}

	/**
	 * 通知评论发送成功
	 */
	private void notifyCommentSent() {
		// Runs under the same lock as add and remove. Cleared references are skipped but stay in
		// the list.
		synchronized (sendListeners) {
			for (WeakReference<OnCommentSendListener> reference : sendListeners) {
				OnCommentSendListener listener = reference.get();
				if (listener != null) {
					listener.onSend();
				}
			}
		}
	}

	/**
	 * 评论发送成功时的回调类
	 */
	public interface OnCommentSendListener {
		void onSend();
	}

	/**
	 * 过滤接口调用，保留唯一接口
	 * @param listener
	 */
	public static void addOnCommentSendListener(OnCommentSendListener listener) {
		synchronized (sendListeners) {
			// Compares by identity, so adding the same listener twice keeps one entry.
			boolean found = false;
			for (WeakReference<OnCommentSendListener> reference : sendListeners) {
				if (reference.get() != null
						&& reference.get() == listener) {
					found = true;
					break;
				}
			}
				if (!found) {
					sendListeners.add(new WeakReference<OnCommentSendListener>(
							listener));
				}
		}
	}

	/**
	 * 移除评论发送回调
	 * @param listener
	 */
	public static void removeOnCommentSendListener(OnCommentSendListener listener) {
		synchronized (sendListeners) {
			for (WeakReference<OnCommentSendListener> reference : sendListeners) {
				if (reference.get() != null
						&& reference.get() == listener) {
					// Breaking right after remove stops the for-each before it steps on the
					// changed list, which would throw ConcurrentModificationException.
					sendListeners.remove(reference);
					break;
				}
			}
		}
	}

}
