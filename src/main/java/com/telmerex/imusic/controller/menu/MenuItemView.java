/*
 * Builds and handles a pop-up action menu for a song, ring tone or similar resource on top of
 * MenuBuild. A subclass supplies a MenuAttribute through initAttribute, and showMenu stores it in
 * the attribute field, fills in its download state and passes an optional title to the base class.
 * onCreateItems turns attribute.type into a list of MenuDataItem entries, each with an icon, a
 * label and a numeric id. It may also start a background comment-count request that later relabels
 * the comment item. onItemEnable hides items by that id, and onItemClick maps the id to a
 * MenuEvent, ShareManager, login or subclass hook action, often behind a storage permission check.
 * These overrides read the attribute field, often with no null check, so they rely on showMenu
 * having stored a non-null attribute first.
 */
package com.telmerex.imusic.controller.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.telmerex.imusic.controller.base.MenuDataItem;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.viper.ViperSoundEffectActivity;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetResComments;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class MenuItemView extends MenuBuild {
	/**
	 * Redirect slot handed to the PatchProxy.proxy guard at the top of each method here. When a
	 * loaded patch reports the call as supported, the method returns at once, or returns the
	 * patched result, instead of running its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private final String TAG = "MenuItemView";
	/**
	 * Menu state for the resource being shown. It is replaced on every showMenu call and is null
	 * until the first one; the item, click and enable callbacks all read it from here.
	 */
	private MenuAttribute attribute;

	public MenuItemView(Context context) {
		super(context);
	}

	/**
	 * 判断资源是否被下载
	 * 
	 * @param attribute
	 */
	private void setIsDownload(MenuAttribute attribute) {
		// The DownloadManager lookup by song and singer name only runs while isDownload is false,
		// so a subclass that already set it to true keeps that value and the lookup is skipped.
		if (PatchProxy.proxy(new Object[]{attribute}, this, changeQuickRedirect, false, 10701, new Class[]{MenuAttribute.class}, Void.TYPE).isSupported) {
			return;
		}
		if (!attribute.isDownload) {
			attribute.isDownload = DownloadManager.getInstance().isDoenload(context, attribute.musicName, attribute.songerName);
		}
	}

	/**
	 * Builds a new list on each call from attribute.type. The third MenuDataItem argument is the
	 * id that onItemClick and onItemEnable switch on, so the id, not the label, decides what an
	 * item does. Type 10 yields an empty list, and any type with no branch of its own falls to the
	 * final else.
	 */
	@Override
	public List<MenuDataItem> onCreateItems() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10702, new Class[0],
				List.class);
		// A patched implementation supplies the whole list, and none of the branches below run.
		if (proxyResult.isSupported) {
			return (List<MenuDataItem>) proxyResult.result;
		} else {
			List<MenuDataItem> list = new ArrayList<MenuDataItem>();
			if (attribute.type == 2) {
				// otherTag[1] only picks the label of item 11: 1 gives the un-pin text and any
				// other value gives the pin text. With fewer than two entries, item 11 is left
				// out. A click on it later reads otherTag[0] instead.
				if (attribute.otherTag != null && attribute.otherTag.length > 1) {
					if (attribute.otherTag[1] == 1) {
						list.add(new MenuDataItem(R.drawable.menu_top, "取消置顶", 11));
					} else {
						list.add(new MenuDataItem(R.drawable.menu_top, "置顶", 11));
					}
				}
				list.add(new MenuDataItem(R.drawable.menu_delete_selected, "删除", 9));
			} else if (attribute.type == 1) {
				UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
				// A user whose mobileSource is non-zero still gets items 1 and 10, only with the
				// disabled icons. onItemClick refuses them for such a logged-in user with a toast.
				// A null user gets the normal icons.
				if (userInfo != null && userInfo.mobileSource != 0) {
					list.add(new MenuDataItem(R.drawable.menu_ordercring_disable, "订彩铃", 1));
					list.add(new MenuDataItem(R.drawable.menu_set_order_ring_disable, "彩振合一", 10));
				} else {
					list.add(new MenuDataItem(R.drawable.menu_ordercring, "订彩铃", 1));
					list.add(new MenuDataItem(R.drawable.menu_set_order_ring, "彩振合一", 10));
				}
				list.add(new MenuDataItem(R.drawable.menu_vibration_ring, "来电铃声", 5));
			}  else if (attribute.type == 3) {
				// Item 12 keeps the same id either way, and only its icon changes. The enabled
				// icon needs isShowDel false plus a non-null cr whose canDefault is set.
				if (attribute.isShowDel == false && attribute.cr != null && attribute.cr.canDefault) {
					list.add(new MenuDataItem(R.drawable.menu_order_default_cring, "设为默认", 12));
				} else {
					list.add(new MenuDataItem(R.drawable.menu_order_default_cring_disable, "设为默认", 12));
				}
				list.add(new MenuDataItem(R.drawable.menu_delete_selected, "删除", 9));
			}  else if (attribute.type == 7) {
				list.add(new MenuDataItem(R.drawable.menu_delete_selected, "删除", 9));
			}  else if (attribute.type == 8) {
				list.add(new MenuDataItem(R.drawable.menu_vibration_ring, "来电铃声", 5));
			}  else if (attribute.type == 4 || attribute.type == 17) {
				// Type 17 shares this branch but skips item 12, so it ends up with only share (4)
				// and the id 9 unsubscribe item.
				if (attribute.type != 17) {
					if (attribute.isShowDel == false) {
						list.add(new MenuDataItem(R.drawable.menu_order_default_cring, "设为默认", 12));
					} else {
						list.add(new MenuDataItem(R.drawable.menu_order_default_cring_disable, "设为默认", 12));
					}
				}
				list.add(new MenuDataItem(R.drawable.menu_share, "分享", 4));
				list.add(new MenuDataItem(R.drawable.menu_delete_selected, "退订", 9));
			}  else if (attribute.type == 5) {
				list.add(new MenuDataItem(R.drawable.menu_delete_selected, "取消收藏", 9));
			}  else if (attribute.type == 6) {
				UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
				if (userInfo != null && userInfo.mobileSource != 0) {
					list.add(new MenuDataItem(R.drawable.menu_ordercring_disable, "订彩铃", 1));
				} else {
					list.add(new MenuDataItem(R.drawable.menu_ordercring, "订彩铃", 1));
				}
				list.add(new MenuDataItem(R.drawable.menu_add_selected, "收藏到", 3));
				list.add(new MenuDataItem(R.drawable.menu_share, "分享", 4));
				list.add(new MenuDataItem(R.drawable.menu_delete_selected, "删除", 9));
			}  else if (attribute.type == 9) {
				UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
				if (userInfo != null && userInfo.mobileSource != 0) {
					list.add(new MenuDataItem(R.drawable.menu_ordercring_disable, "订彩铃", 1));
					list.add(new MenuDataItem(R.drawable.menu_set_order_ring_disable, "彩振合一", 10));
				} else {
					list.add(new MenuDataItem(R.drawable.menu_ordercring, "订彩铃", 1));
					list.add(new MenuDataItem(R.drawable.menu_set_order_ring, "彩振合一", 10));
				}
				// The comment item 16 only appears while the isBlackList config is "0", which is
				// also the fallback when the key is unset. Adding it starts getCommentNumber,
				// whose reply may later swap in a label with the count.
				if ("0".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
					list.add(new MenuDataItem(R.drawable.menu_comment, "评论", 16));
					getCommentNumber();
				}
				// Tracks with musicType 1 get the not-downloaded icon even when isDownload is
				// true. onItemEnable hides item 2 for them in any case.
				if (attribute.musicType != 1 && attribute.isDownload) {
					list.add(new MenuDataItem(R.drawable.menu_downloaded, "下载", 2));
				} else {
					list.add(new MenuDataItem(R.drawable.menu_download_selected, "下载", 2));
				}
				list.add(new MenuDataItem(R.drawable.menu_add_selected, "收藏到", 3));
				list.add(new MenuDataItem(R.drawable.menu_vibration_ring, "来电铃声", 5));
				list.add(new MenuDataItem(R.drawable.menu_viper, "蝰蛇音效", 18));
			}  else if (attribute.type == 11) {
				list.add(new MenuDataItem(R.drawable.menu_share, "分享", 4));
				list.add(new MenuDataItem(R.drawable.menu_delete_selected, "删除", 9));
			}  else if (attribute.type == 12) {
				list.add(new MenuDataItem(R.drawable.menu_delete_selected, "删除", 9));
				list.add(new MenuDataItem(R.drawable.menu_rename, "重命名", 19));
			} else if (attribute.type == 10) {
				// 此类型没有菜单项
			} else if (attribute.type == 18) {
				list.add(new MenuDataItem(R.drawable.menu_add_selected, "收藏到", 3));
				if ("0".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
					list.add(new MenuDataItem(R.drawable.menu_comment, "评论", 16));
					getCommentNumber();
				}
				list.add(new MenuDataItem(R.drawable.menu_lyric_share, "歌词分享", 17));
				list.add(new MenuDataItem(R.drawable.menu_similar, "相似歌曲", 15));
				list.add(new MenuDataItem(R.drawable.menu_viper, "蝰蛇音效", 18));
				list.add(new MenuDataItem(R.drawable.menu_vibration_ring, "来电铃声", 5));
				list.add(new MenuDataItem(R.drawable.menu_diy, "铃音DIY", 6));
				UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
				if (userInfo != null && userInfo.mobileSource != 0) {
					list.add(new MenuDataItem(R.drawable.menu_set_order_ring_disable, "彩振合一", 10));
				} else {
					list.add(new MenuDataItem(R.drawable.menu_set_order_ring, "彩振合一", 10));
				}
				// isShowDel swaps the play-MV item 8 for the delete item 9, so one of the two is
				// always present in this branch.
				if (!attribute.isShowDel) {
					list.add(new MenuDataItem(R.drawable.menu_mv, "播放MV", 8));
				} else {
					list.add(new MenuDataItem(R.drawable.menu_delete_selected, "删除", 9));
				}
				// The sing item 20 needs a non-null flag whose accompanimentFlag is 1; otherwise
				// it is left out.
				if (attribute.flag != null && attribute.flag.accompanimentFlag == 1) {
					list.add(new MenuDataItem(R.drawable.menu_sing, "K歌", 20));
				}
			} else if (attribute.type == 0) {
				list.add(new MenuDataItem(R.drawable.menu_playnext, "下一首播放", 7));
				// The ring-back ordering item 1 is only offered when flag is present with crFlag
				// 1. Then, as elsewhere, the user's mobileSource picks the icon.
				boolean crFlag = attribute.flag != null && attribute.flag.crFlag == 1 ? true : false;
				if (crFlag) {
					UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
					if (userInfo != null && userInfo.mobileSource != 0) {
						list.add(new MenuDataItem(R.drawable.menu_ordercring_disable, "订彩铃", 1));
					} else {
						list.add(new MenuDataItem(R.drawable.menu_ordercring, "订彩铃", 1));
					}
				}
				if (attribute.musicType != 1 && attribute.isDownload) {
					list.add(new MenuDataItem(R.drawable.menu_downloaded, "下载", 2));
				} else {
					// For a song not yet downloaded, subscribe_tag 1 only changes the icon. The id
					// stays 2, so the click still goes to the same download path.
					if (attribute.flag != null && attribute.flag.subscribe_tag == 1) {
						list.add(new MenuDataItem(R.drawable.menu_download_need_subscribe, "下载", 2));
					} else {
						list.add(new MenuDataItem(R.drawable.menu_download_selected, "下载", 2));
					}
				}
				list.add(new MenuDataItem(R.drawable.menu_add_selected, "收藏到", 3));
				list.add(new MenuDataItem(R.drawable.menu_diy, "铃音DIY", 6));
				list.add(new MenuDataItem(R.drawable.menu_share, "分享", 4));
				if ("0".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
					list.add(new MenuDataItem(R.drawable.menu_comment, "评论", 16));
					getCommentNumber();
				}

				list.add(new MenuDataItem(R.drawable.menu_similar, "相似歌曲", 15));
				list.add(new MenuDataItem(R.drawable.menu_vibration_ring, "来电铃声", 5));

				UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
				if (userInfo != null && userInfo.mobileSource != 0) {
					list.add(new MenuDataItem(R.drawable.menu_set_order_ring_disable, "彩振合一", 10));
				} else {
					list.add(new MenuDataItem(R.drawable.menu_set_order_ring, "彩振合一", 10));
				}
				if (!attribute.isShowDel) {
					list.add(new MenuDataItem(R.drawable.menu_mv, "播放MV", 8));
				} else {
					list.add(new MenuDataItem(R.drawable.menu_delete_selected, "删除", 9));
				}
			} else {
				// Catch-all for every type without its own branch. For example, a type 13 item
				// with crFlag 1 and the comment config on gets items 1, 4, 16, 15 and 5 in that
				// order.
				if (attribute.flag != null && attribute.flag.crFlag == 1) {
					UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
					if (userInfo != null && userInfo.mobileSource != 0) {
						list.add(new MenuDataItem(R.drawable.menu_ordercring_disable, "订彩铃", 1));
					} else {
						list.add(new MenuDataItem(R.drawable.menu_ordercring, "订彩铃", 1));
					}
				}
				list.add(new MenuDataItem(R.drawable.menu_share, "分享", 4));
				if ("0".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
					list.add(new MenuDataItem(R.drawable.menu_comment, "评论", 16));
					getCommentNumber();
				}
				list.add(new MenuDataItem(R.drawable.menu_similar, "相似歌曲", 15));
				list.add(new MenuDataItem(R.drawable.menu_vibration_ring, "来电铃声", 5));
			}
			return list;
		}
	}

	@Override
	public MenuAttribute getMenuAttribute() {
		return attribute;
	}

	/**
	 * 显示菜单
	 * 
	 * @param showTitle 是否显示标题
	 * @param view
	 */
	public void showMenu(boolean showTitle, View view) {
		// The boolean is boxed as a Byte of 1 or 0 for the proxy argument array, and matched with
		// boolean.class in the signature array.
		if (PatchProxy.proxy(new Object[]{new Byte(showTitle ? (byte) 1 : (byte) 0), view}, this, changeQuickRedirect, false, 10703, new Class[]{boolean.class, View.class}, Void.TYPE).isSupported) {
			return;
		}
		// A fresh attribute is built on every show. If the subclass returns null, the field is
		// already overwritten with null when the method logs and returns, so later callbacks see
		// no attribute.
		attribute = initAttribute();
		if (attribute == null) {
			Log.e(TAG, "showMenu is ERROR, attribute is NULL");
			return;
		}
		// Download state is settled before control passes to the base class, because the type 0
		// and 9 branches of onCreateItems read isDownload.
		setIsDownload(attribute);
		// The song name becomes the title only when showTitle is true; otherwise null is passed.
		super.showMenu(showTitle ? attribute.musicName : null, view);
	}

	/**
	 * 带键值监听的显示菜单
	 * 
	 * @param showTitle      是否显示标题
	 * @param view
	 * @param onFloatingKey 键值监听
	 */
	public void showMenu(boolean showTitle, View view, DialogInterface.OnKeyListener onFloatingKey) {
		// Same steps as the two-argument overload, but the key listener is handed through to the
		// base class as well.
		if (PatchProxy.proxy(new Object[]{new Byte(showTitle ? (byte) 1 : (byte) 0), view, onFloatingKey}, this, changeQuickRedirect, false, 10704, new Class[]{boolean.class, View.class, DialogInterface.OnKeyListener.class}, Void.TYPE).isSupported) {
			return;
		}
		// As in the other overload, a null result leaves the field null and aborts the show.
		attribute = initAttribute();
		if (attribute == null) {
			Log.e(TAG, "showMenu is ERROR, attribute is NULL");
			return;
		}
		setIsDownload(attribute);
		super.showMenu(showTitle ? attribute.musicName : null, view, onFloatingKey);
	}

	/**
	 * 初始化参数信息(创建MenuAttribute对象,并设置对于参数)
	 * 
	 * @return
	 */
	public abstract MenuAttribute initAttribute();

	// 获取评论的数量
	private void getCommentNumber() {
		// With no attribute, or a resId of zero or below, no request is sent and the comment label
		// stays plain.
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10705, new Class[0], Void.TYPE).isSupported) {
			return;
		} else if (attribute != null && attribute.resId > 0) {
			CmdGetResComments cmd = new CmdGetResComments();
			cmd.request.resId = attribute.resId;
			cmd.request.resType = attribute.resType;
			// One page holding one row is enough, because only totalRows from the reply is used.
			cmd.request.pageNum = 1;
			cmd.request.maxRows = 1;
			// The reply arrives later in networkEnd, after the list has already been returned, so
			// the count can only be applied through refreshMenuItem.
			NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
				@Override
				public void networkEnd(Object retObj) {
					if (PatchProxy.proxy(new Object[]{retObj}, this, changeQuickRedirect, false, 10709, new Class[]{Object.class}, Void.TYPE).isSupported) {
						return;
					}
					try {
						if (retObj instanceof CmdGetResComments) {
							CmdGetResComments response = (CmdGetResComments) retObj;
							// A positive count relabels item 16 while keeping its id; for example,
							// totalRows 23 gives the label 评论(23). A missing or zero count leaves
							// the plain label.
							if (response.response != null && response.response.totalRows != null && response.response.totalRows > 0) {
								MenuItemView.this.refreshMenuItem(new MenuDataItem(R.drawable.menu_comment, "评论(" + response.response.totalRows + ")", 16));
							}
							// This reads the attribute field at reply time, so the count lands on
							// whichever attribute is current by then. The surrounding try catches
							// any exception thrown here.
							attribute.commentCount = response.response.totalRows;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(int iconId) {
		if (PatchProxy.proxy(new Object[]{new Integer(iconId)}, this, changeQuickRedirect, false, 10706, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// While overdueFlag is 1, every item except 9 is answered with a toast and does nothing.
		// That way a withdrawn resource can still be deleted or removed, but nothing else.
		if (iconId != 9 && attribute != null && attribute.flag != null
				&& attribute.flag.overdueFlag == 1) {
			AppUtils.showToast(context, "因版权方要求，该资源暂时下架");
			return;
		} else {
			switch (iconId) {
				case 1:
					Umeng.addOrder(context, "" + attribute.resId);
					UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
					if (userInfo != null) {
						// Here a user counts as logged in with either a positive loginAccountId or
						// a non-empty mobile. Item 3 and exeRingAndRBT accept only the account id.
						if (((userInfo.loginAccountId != null && userInfo.loginAccountId > 0) || !TextUtils.isEmpty(userInfo.mobile))) {
							if (userInfo.mobileSource != 0) {
								AppUtils.showToast(context, "对不起，暂不支持非电信用户订购彩铃");
								return;
							}
							MenuEvent.exeSetCRBT2(context, attribute);
						} else {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
					break;
				case 2:
					Umeng.addDown(context, "" + attribute.resId);
					// A storage permission check only happens when the context is an Activity;
					// otherwise the download starts at once. onDenied is empty, so a refusal drops
					// the action without feedback.
					if (context instanceof Activity) {
						new ITingPermissionUtil((Activity) context).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
							@Override
							public void onGranted() {
								if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10710, new Class[0], Void.TYPE).isSupported) {
									return;
								}
								MenuEvent.exeDownload(context, attribute);
							}

							@Override
							public void onDenied() {

							}
						});
					} else {
						MenuEvent.exeDownload(context, attribute);
					}
					break;
				case 3:
					UserInfo info = UserInfoManager.getInstance().getUserInfo();
					if ((info == null || info.loginAccountId == null || info.loginAccountId <= 0)) {
						AppUtils.showToast(context, "您还未登录，请先登录");
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					} else {
						Umeng.addAddTo(context, "" + attribute.resId);
						MenuEvent.exeFavorite(context, attribute);
					}
					break;
				case 4:
					// The share target depends on type. Types 4 and 17 share with desc, type 11
					// opens the album dialog with the singer name, and every other type goes
					// through the song share.
					if (attribute.type == 4 || attribute.type == 17) {
						MenuEvent.exeShare(context, attribute.resId, attribute.musicName, attribute.desc);
					} else if (attribute.type == 11) {
						ShareManager.showShareAlbumDialog(context, attribute.resId, 1, attribute.musicName, attribute.songerName);
					} else {
						// Here a cr whose canUse is false stops the share. The break also skips
						// the share analytics event below.
						if (attribute.cr != null && !attribute.cr.canUse) {
							AppUtils.showToast(context, "该歌曲不可分享。");
							break;
						}
						MenuEvent.exeShare(context, attribute.resId, attribute.resType, attribute.musicName, attribute.songerName);
					}
					Umeng.agentOnEvent(context, "activity_source_share", "" + attribute.resId);
					break;
				case 5:
					if (context instanceof Activity) {
						new ITingPermissionUtil((Activity) context).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
							@Override
							public void onGranted() {
								if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10711, new Class[0], Void.TYPE).isSupported) {
									return;
								}
								// Both branches record the set-ring event. Type 1 additionally
								// records the re-set event before the ring is applied.
								if (attribute.type != 1) {
									Umeng.addSetRing(context, "" + attribute.resId);
								} else {
									// 添加点击埋点
									Umeng.addSetRing(context, "" + attribute.resId);
									// 添加重新设置铃声埋点
									MobclickAgent.onEvent(context, "activity_ring_re_set_ring");
								}
								MenuEvent.exeSetRing(context, attribute);
							}

							@Override
							public void onDenied() {

							}
						});
					} else {
						if (attribute.type != 1) {
							Umeng.addSetRing(context, "" + attribute.resId);
						} else {
							// 添加点击埋点
							Umeng.addSetRing(context, "" + attribute.resId);
							// 添加重新设置铃声埋点
							MobclickAgent.onEvent(context, "activity_ring_re_set_ring");
						}
						MenuEvent.exeSetRing(context, attribute);
					}
					break;
				case 6:
					if (context instanceof Activity) {
						new ITingPermissionUtil((Activity) context).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
							@Override
							public void onGranted() {
								if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10712, new Class[0], Void.TYPE).isSupported) {
									return;
								}
								Umeng.addDiy(context, "" + attribute.resId);
								MenuEvent.exeRingDIY(context, attribute);
							}

							@Override
							public void onDenied() {

							}
						});
					} else {
						Umeng.addDiy(context, "" + attribute.resId);
						MenuEvent.exeRingDIY(context, attribute);
					}
					break;
				case 7:
					Umeng.addNext(context, "" + attribute.resId);
					MenuEvent.exeNextPlay(context, attribute);
					break;
				case 8:
					MenuEvent.exePlayMV(context, attribute.resId, attribute.parentPath);
					Umeng.agentOnEvent(context, "activity_source_mv", "" + attribute.resId);
					break;
				case 9:
					onDelItem();
					break;
				case 10:
					if (context instanceof Activity) {
						new ITingPermissionUtil((Activity) context).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
							@Override
							public void onGranted() {
								if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10713, new Class[0], Void.TYPE).isSupported) {
									return;
								}
								exeRingAndRBT();
							}

							@Override
							public void onDenied() {

							}
						});
					} else {
						exeRingAndRBT();
					}
					break;
				case 11:
					// The first otherTag entry is what the subclass hook receives; with none, the
					// click is only logged.
					if (attribute.otherTag != null && attribute.otherTag.length > 0) {
						onOtherItem(attribute.otherTag[0]);
						break;
					}
					Log.e(TAG, "onItemClick onOtherItem ERROR, attribute.otherTag:" + attribute.otherTag);
					break;
				case 12:
					MenuEvent.exeSetDefaultRing(context, attribute);
					break;
				case 14:
					AppUtils.showToastWarn(context, "删除我的彩铃");
					break;
				case 15:
					MenuEvent.exeGetSimilaritySongs(context, attribute.resId, attribute.parentPath);
					Umeng.agentOnEvent(context, "activity_source_belike", "" + attribute.resId);
					break;
				case 16:
					MenuEvent.exeCommentSong(context, attribute);
					Umeng.agentOnEvent(context, "activity_source_comment", "" + attribute.resId);
					break;
				case 17:
					if (context instanceof Activity) {
						new ITingPermissionUtil((Activity) context).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
							@Override
							public void onGranted() {
								if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10714, new Class[0], Void.TYPE).isSupported) {
									return;
								}
								MenuEvent.shareLyric(context, attribute.lyricParser);
							}

							@Override
							public void onDenied() {

							}
						});
					} else {
						MenuEvent.shareLyric(context, attribute.lyricParser);
					}
					break;
				case 18:
					MenuEvent.startViper(context);
					ViperSoundEffectActivity.mComeFrom = "单曲更多选项";
					if (TextUtils.isEmpty(Umeng.searchKey)) {
						// The event value joins resId, source and position with underscores, for
						// example resId 42 gives "42_" + source + "_" + position. The search key
						// is appended only when it is non-empty.
						CountlyAgent.onEvent(context, "activity_source_viper", attribute.resId + "_" + Umeng.source + "_" + Umeng.position);
					} else {
						CountlyAgent.onEvent(context, "activity_source_viper", attribute.resId + "_" + Umeng.source + "_" + Umeng.position + "_" + Umeng.searchKey);
					}
					break;
				case 19:
					// The rename item 19 reuses the onOtherItem hook with tag 0, but only for type
					// 12.
					if (attribute.type == 12) {
						onOtherItem(0);
					}
					break;
				case 20:
					MenuEvent.exeKSong(context, attribute);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Unlike item 1, this path counts only a positive loginAccountId as logged in. The analytics
	 * event at the end fires on every path except the early return for a non-zero mobileSource.
	 */
	private void exeRingAndRBT() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10707, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
		if (userInfo != null) {
			if ((userInfo.loginAccountId != null && userInfo.loginAccountId > 0)) {
				if (userInfo.mobileSource != 0) {
					AppUtils.showToast(context, "对不起，暂不支持非电信用户订购彩铃");
					return;
				}
				MenuEvent.exeRingAndRBT(context, attribute);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
		Umeng.agentOnEvent(context, "activity_source_ring_vibration", "" + attribute.resId);
	}

	/**
	 * 删除操作
	 */
	public void onDelItem() {
	}

	/**
	 * 其他操作
	 */
	public void onOtherItem(int tag) {
	}

	/**
	 * Hides items that do not fit the resource, matching on MenuDataItem.id. It only ever sets an
	 * item invisible and never back to visible. The try/catch keeps an exception, such as one from
	 * a null attribute, from escaping the menu build.
	 */
	@Override
	public void onItemEnable(MenuDataItem mdItem, MenuItem item) {
		if (PatchProxy.proxy(new Object[]{mdItem, item}, this, changeQuickRedirect, false, 10708, new Class[]{MenuDataItem.class, MenuItem.class}, Void.TYPE).isSupported) {
			return;
		}
		try {
			switch (mdItem.id) {
				case 1:
				case 4:
				case 6:
				case 10:
				case 15:
				case 16:
					if (attribute.resId < 1) {
						item.setVisible(false);
					}
					// Items 1, 4, 6, 10, 15 and 16 are hidden for resType 81 or 86, or when the
					// flag has any of the listed flags set to 1. For example, resType 86 hides
					// share and comment even with a valid resId.
					if (attribute.resType == 81
							|| attribute.resType == 81
							|| attribute.resType == 86
							|| (attribute.flag != null && attribute.flag.soundRaidoFlag == 1)
							|| (attribute.flag != null && attribute.flag.ximalayaFlag == 1) || (attribute.flag != null && attribute.flag.radioFlag == 1)||(attribute.flag != null && attribute.flag.scheduleFlag == 1)) {
						item.setVisible(false);
					}
					break;
				case 2:
					// Download is hidden for musicType 1, which matches the icon choice made in
					// onCreateItems.
					if (attribute.musicType == 1) {
						item.setVisible(false);
					}
					break;
				case 3:
					// Item 3 uses the same resource-type and flag test as above but skips the
					// resId check, so it stays visible for a resId below 1.
					if (attribute.resType == 81
							|| attribute.resType == 81
							|| attribute.resType == 86
							|| (attribute.flag != null && attribute.flag.soundRaidoFlag == 1)
							|| (attribute.flag != null && attribute.flag.ximalayaFlag == 1) || (attribute.flag != null && attribute.flag.radioFlag == 1) ||(attribute.flag != null && attribute.flag.scheduleFlag == 1)) {
						item.setVisible(false);
					}
					break;
				case 5:
					if (attribute.resType == 81
							|| attribute.resType == 81
							|| attribute.resType == 86
							|| (attribute.flag != null && attribute.flag.soundRaidoFlag == 1)
							|| (attribute.flag != null && attribute.flag.ximalayaFlag == 1) || (attribute.flag != null && attribute.flag.radioFlag == 1) ||(attribute.flag != null && attribute.flag.scheduleFlag == 1)) {
						item.setVisible(false);
					}
					break;
				case 8:
					// The MV item stays visible only when flag is present with mvFlag 1; a null
					// flag hides it.
					if (attribute.flag != null && attribute.flag.mvFlag == 1) {
					} else {
						item.setVisible(false);
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
