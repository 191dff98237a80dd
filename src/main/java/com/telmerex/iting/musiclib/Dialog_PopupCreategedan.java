/*
 * Lets the user name and publish a playlist passed in as JSON. onCreate rebuilds the PlayList from
 * the "playList" extra, or starts an empty one, and fills in creator fields from the current user.
 * The OK tap rejects blank or already stored names, sets the name and calls issueMyPlayList. That
 * method sends the playlist fields and comma-joined song ids to the server. On success it stores
 * the returned playlist and its songs in the local database, then sends a result Message to the
 * supplied handler, which shows it as a toast.
 */
package com.telmerex.iting.musiclib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.model.OnlineResource;
import com.telmerex.imusic.net.handler.ProgressHandler;
import com.telmerex.imusic.service.PlayListManager.PlayListHandler;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.playlist.CmdUserPlaylistIssue;
import com.fenberen.iting.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_PopupCreategedan extends Activity {
	EditText nameInput;
	TextView okView;

	/**
	 * Playlist being published; once onCreate completes normally it is never null, because a fresh
	 * PlayList replaces a missing extra.
	 */
	PlayList playList = null;
	int type = 1;

	/**
	 * Copy of the playlist's children made in onCreate.
	 */
	List<ResBase> childItems = new ArrayList<ResBase>();
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txtok:
				String playListName = nameInput.getText().toString();
				// Whitespace-only names count as empty, but the name that is saved is the
				// untrimmed input.
				if (playListName == null || playListName.trim().length() == 0) {
					AppUtils.showToast(Dialog_PopupCreategedan.this, "还没有输入新歌单的名字");
					return;
				}

				DefaultDAO dao = new DefaultDAO(Dialog_PopupCreategedan.this);
				// Counts locally stored rows with this exact name, resource type 34 and parentId
				// 3. That parent id is the one networkEnd gives each published playlist, so a name
				// already saved there is refused before any request is sent.
				int gedanCnt = dao.queryCount(OnlineResource.class, true, "resName=? and resType=? and parentId=?", new String[]{playListName, String.valueOf(34), String.valueOf(3L)}, null);
				if (gedanCnt > 0) {
					AppUtils.showToast(Dialog_PopupCreategedan.this, "歌单名已存在");
					return;
				}

				// 把当前歌曲创建称一个新的歌单
				playList.resName = playListName;
				// The handler is built on the main looper so its toasts reach the UI thread;
				// success uses the application context, and the other outcomes use the activity.
				issueMyPlayList(playList, new PlayListHandler(Dialog_PopupCreategedan.this.getMainLooper()) {
					@Override
					public void onSuccessed(Object resultObj, String msg) {
						AppUtils.showToast(Dialog_PopupCreategedan.this.getApplicationContext(), msg);
					}

					@Override
					public void onError(Object resultObj, String errorMsg) {
						AppUtils.showToast(Dialog_PopupCreategedan.this, errorMsg);
					}

					@Override
					public void onCanceled(Object resultObj, String warnMsg) {
						AppUtils.showToast(Dialog_PopupCreategedan.this, warnMsg);
					}
				});
				break;
			}
		}
	};
	
	    @Override  
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.musiclibrary_activity_dialog_creategedan);
	   		// Makes the window full width while its height follows the content.
	   		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	   		nameInput = (EditText)findViewById(R.id.editname);
	   		okView = (TextView)findViewById(R.id.txtok);
	   		okView.setOnClickListener(clickListener);

	   		String playListJson = getIntent().getStringExtra("playList");
	   		// A malformed JSON extra ends the activity at once; a missing or empty one falls
	   		// through to a new blank PlayList.
	   		if (playListJson != null && playListJson.length() > 0) {
	   			try {
					JSONObject jObj = new JSONObject(playListJson);
					playList = new PlayList();
					playList.fromJSON(jObj);
				} catch (JSONException e) {
					e.printStackTrace();
					finish();
					return;
				}
	   		}
	   		if (playList == null) {
	   			playList = new PlayList();
	   		}

	   		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
	   		// Values already in the JSON win: the user's avatar and nickname are copied only into
	   		// empty creator fields, and the nickname only when the user is logged in.
	   		if (userInfo != null && userInfo.headImage != null && userInfo.headImage.length() > 0 && playList.creatorImage == null) {
	   			playList.creatorImage = userInfo.headImage;
			}
	   		if (UserInfoManager.getInstance().isLogin() && userInfo.nickName != null && userInfo.nickName.length() > 0 && playList.creator == null) {
	   			playList.creator = userInfo.nickName;
			}
	   		// Guarantees a non-empty creator by falling back to the fixed anonymous label.
	   		if (playList.creator == null || playList.creator.length() == 0) {
	   			playList.creator = "匿名";
			}

	   		if (playList.childrens != null && playList.childrens.size() > 0) {
	   			for (ResBase resBase : playList.childrens) {
					childItems.add(resBase);
				}
	   		}
	    }

		/**
		 * 发布（创建）歌单到服务器
		 * */
		public void issueMyPlayList(PlayList playList, PlayListHandler handler) {
			// One Message and its params are shared by every path below, including the network
			// callbacks that fill them in later; what is 0 for success and 1 for failure.
			Message msg = new Message();
			PlayListHandler.MessageParams params = new PlayListHandler.MessageParams();
			msg.obj = params;

			// A null playlist is reported to the handler as a failure at once, with no request
			// sent.
			if (playList == null) {
				Log.e("GeDanManager", "Can't put music to the GeDan,the gedan's id is not usable");
				msg.what = 1;
				params.strMsg = "出错啦,无法发布歌单";
				if (handler != null) {
					handler.sendMessage(msg);
				}
				return;			}

			// 请求服务器创建歌单
			final List<Ring> childRings = new ArrayList<Ring>();
			// Only Ring children are sent; other types are logged and dropped, and the same
			// filtered list is later stored locally.
			for (ResBase resBase : playList.childrens) {
				if (resBase instanceof Ring) {
					childRings.add((Ring)resBase);
				}else {
					Log.w("GeDanManager", "Can not add res to playlist's  children list ,the res must to be instance of Ring");
				}
			}

			CmdUserPlaylistIssue cmd = new CmdUserPlaylistIssue();
			cmd.request.resId = playList.resId;
			cmd.request.name = playList.resName;
			cmd.request.describe = playList.resDesc;
			cmd.request.isPublic = playList.isPublic;
			cmd.request.label = playList.tags;
			// Only a local absolute path is attached as an upload file; any other value, such as a
			// web address, leaves pics unset.
			String bigPic = playList.getDefaultBigPic();
			if (bigPic != null && bigPic.startsWith("/")) {
				try {
					cmd.request.pics = new File(bigPic);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Joins song ids with commas and drops the trailing one: ids 11 and 12 give "11,12",
			// and no Rings give an empty string.
			StringBuilder ids = new StringBuilder();
			for (Ring ring : childRings) {
				ids.append(ring.resId);
				ids.append(",");
			}
			if (ids.length() > 0) {
				ids.deleteCharAt(ids.length()-1);
			}
			cmd.request.songId = ids.toString();
			// ProgressHandler receives the outcome, networkEnd on completion and networkError on
			// failure, and each path ends by posting msg.
			NetworkManager.getInstance().connector(this, cmd, new ProgressHandler(this, null) {
				@Override
				public void networkEnd(Object cmdObj) {
					super.networkEnd(cmdObj);

					// The local database is written only when the returned object is this command
					// type.
					if (cmdObj instanceof CmdUserPlaylistIssue) {
						msg.what = 0;
						DefaultDAO dao = new DefaultDAO(context);
						PlayList createdPlayList = ((CmdUserPlaylistIssue) cmdObj).response.playlist;
						// Marks the returned playlist with parent id 3, the same value the
						// duplicate-name check in the click listener queries.
						createdPlayList.parentId = 3L;
						OnlineResource onlineResource = OnlineResource.getInstance(createdPlayList);
						onlineResource.beforeSave();
						// insertOrUpdate is keyed on resId and parentId, so publishing the same
						// playlist again updates its row instead of adding a second one.
						dao.insertOrUpdate(onlineResource, null, "resId=? and parentId=?",  new String[]{String.valueOf(onlineResource.resId), String.valueOf(onlineResource.parentId)});
						
						// When the playlist already had a server id, its old child rows are
						// deleted, so songs removed from it do not linger under that parent.
						if (playList.resId > 0) {
							dao.delete(OnlineResource.class, "parentId=?", new String[]{String.valueOf(playList.resId)});
						}

						// Each song is stored under the server-returned playlist id, which may
						// differ from the id sent in the request.
						for (Ring ring : childRings) {
							onlineResource = OnlineResource.getInstance(ring);
							onlineResource.parentId = createdPlayList.resId;
							onlineResource.beforeSave();
							dao.insertOrUpdate(onlineResource, null, "resId=? and parentId=?",  new String[]{String.valueOf(onlineResource.resId), String.valueOf(onlineResource.parentId)});
						}

						String resInfo = cmd.response.resInfo;
						// Falls back to a fixed success text when the server sends none.
						if (TextUtils.isEmpty(resInfo)) {
							resInfo = "发布歌单成功";
						}

						params.strMsg = resInfo;
						// The created playlist reaches the handler as resultObj.
						params.resultObj = createdPlayList;
					}
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}

				@Override
				public void networkError(Object cmdObj, String strMsg, String serverMsg) {
					super.networkError(cmdObj, strMsg, serverMsg);
					msg.what = 1;
					// Server text is preferred, and a fixed failure text is used when it is empty.
					if (TextUtils.isEmpty(serverMsg)) {
						serverMsg = "发布歌单失败";
					}
					params.strMsg = serverMsg;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			});
		}
}
