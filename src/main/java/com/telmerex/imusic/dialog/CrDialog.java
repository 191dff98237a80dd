/*
 * CrDialog is a MainDialog that builds the content and button area of a ringback-tone dialog from
 * a server-supplied DialogElement. The public entry points (setButtons, both setButtonsNew
 * overloads, setOnlyExtButtons) choose a layout from element.type, element.message and the
 * ext-button URLs. The choices are a selectable DlgListView with an OK button, a payment footer
 * from addPaymentBottom, or a row of full-width buttons. Clicks usually go to a
 * CrLocalClickListener built from the dialog flag, the chosen button, the LocalCallInterface and
 * isSaveText; the "开    通" button instead sends CmdCrOpenOk with an SMS code read from the content
 * view. Each method and callback first calls PatchProxy.proxy and runs its own body only when the
 * result's isSupported is false.
 */
package com.telmerex.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.vip.IMusicMemberCenterActivity;
import com.telmerex.imusic.controller.vip.VipMainActivity;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.DlgExtButton;
import com.telmerex.imusic.view.DlgListView;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.crbt.CmdCrOpenOk;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ScreenUtils;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * 彩铃专用弹窗
 */
public class CrDialog extends MainDialog {
	/**
	 * Passed to every PatchProxy.proxy call made by this class's own methods; each anonymous class
	 * below declares its own field of the same name for its callbacks.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * from order recomm
	 */
	private boolean fromOrderRecom = false;
	
	/**
	 * Context from the constructor, used to inflate layouts, show toasts, start activities and
	 * build click listeners.
	 */
	private Context dialogContext;	
	/**
	 * Assigned only by setButtons and read only by the showSingleButtons click handler, through
	 * miniPlayer.url, when fromOrderRecom is true. setButtonsNew does not assign it, so that path
	 * relies on an earlier setButtons call.
	 */
	private DialogElement currentElement;

	/**
	 * The context is stored both by the MainDialog constructor and in dialogContext, and later
	 * code uses both getContext() and dialogContext.
	 */
	public CrDialog(Context context) {
		super(context);
		dialogContext = context;
	}
	
	/**
	 * Picks one button layout for the element, then always appends ext buttons. Message matches
	 * are exact string comparisons, so a message with any extra characters falls through to the
	 * plain-button branch. A null element leaves the dialog unchanged.
	 */
	public void setButtons(DialogElement element, DialogManager.LocalCallInterface lci, boolean isSaveText) {
		// The boolean is boxed as Byte 1 or 0 and sent with method id 14207 and the parameter
		// types. The body below runs only when PatchProxy reports the call as not supported.
		if (!PatchProxy.proxy(	new Object[] { element, lci,new Byte(isSaveText ? (byte) 1 : (byte) 0) }, 
						this,changeQuickRedirect, false, 14207,
						new Class[] {DialogElement.class,DialogManager.LocalCallInterface.class, Boolean.TYPE },
						Void.TYPE).isSupported) {
			currentElement = element;
			if(element != null){
				// Type 3 is checked before the message texts, so a type-3 element never reaches
				// the order-success handling.
				if(element.type == 3){
					//展示"多个特殊按钮 + 默认操作按钮"类型
					showListOnlyDialog(element,lci,isSaveText);
				}else if("恭喜您彩铃订购成功".equals(element.message) || "恭喜您音乐盒订购成功".equals(element.message)){
					// Two success texts share the display branch but record different Umeng
					// counters: ringback-tone order success versus music-box order success.
					if("恭喜您彩铃订购成功".equals(element.message)){
						Umeng.addOrderOK(ImusicApplication.getInstence());
					}else if("恭喜您音乐盒订购成功".equals(element.message)){
						Umeng.addOrderBoxOK(ImusicApplication.getInstence());
					}
					//展示"彩铃订购成功"的特殊Case
					showSingleButtonsWithoutClose(element.buttons,lci,isSaveText);
					// onFinished("") fires as soon as the success dialog is built, before the user
					// presses anything.
					if(lci != null){
						lci.onFinished("");
					}
				}else if("您已订购过该彩铃".equals(element.message)){
					showSingleButtonsWithoutClose(element.buttons,lci,isSaveText);
				}else{
					//展示普通按钮类型
					if(element.type == 5){
						fromOrderRecom = true;
					}
					
					showSingleButtons(element.buttons,lci,isSaveText);
				}
				//档位按钮 
				addExtButtons(element.extButtons, lci, isSaveText);
			}
		}
	}
	
	/**
	 * This overload forwards dateTime only on the type-3 path, where the list's
	 * CrLocalClickListener receives it. It adds no ext buttons and does not set currentElement.
	 */
	public void setButtonsNew(DialogElement element, DialogManager.LocalCallInterface lci, boolean isSaveText,String dateTime) {
		if (!PatchProxy.proxy(	new Object[] { element, lci,new Byte(isSaveText ? (byte) 1 : (byte) 0),dateTime }, 
						this,changeQuickRedirect, false, 14208,
						new Class[] {DialogElement.class,DialogManager.LocalCallInterface.class, Boolean.TYPE,String.class },
						Void.TYPE).isSupported) {
			if(element != null){
				if(element.type == 3){
					//展示"多个特殊按钮 + 默认操作按钮"类型
					showPurchaseListDialog(element,lci,isSaveText,dateTime);
				}else{
					//展示普通按钮类型
					showSingleButtons(element.buttons, lci, isSaveText);
				}
			}
		}
	}
	
	/**
	 * Same dispatch as the dateTime overload, except type 3 uses showListDialog, which has no
	 * purchase-icon handling and a narrower payment-URL test.
	 */
	public void setButtonsNew(DialogElement element, DialogManager.LocalCallInterface lci, boolean isSaveText) {
		if (!PatchProxy.proxy(	new Object[] { element, lci,new Byte(isSaveText ? (byte) 1 : (byte) 0) }, 
						this,changeQuickRedirect, false, 14209,
						new Class[] {DialogElement.class,DialogManager.LocalCallInterface.class, Boolean.TYPE },
						Void.TYPE).isSupported) {
			if(element != null){
				if(element.type == 3){
					//展示"多个特殊按钮 + 默认操作按钮"类型
					showListDialog(element,lci,isSaveText);
				}else{
					//展示普通按钮类型
					showSingleButtons(element.buttons, lci, isSaveText);
				}
			}
		}
	}
	
	/**
	 * Builds only the payment footer, with payType 1, whatever the element type. If extButtons is
	 * null or empty, addPaymentBottom leaves the content unchanged.
	 */
	public void setOnlyExtButtons(DialogElement element, DialogManager.LocalCallInterface lci, boolean isSaveText) {
		if (!PatchProxy.proxy(	new Object[] { element, lci,new Byte(isSaveText ? (byte) 1 : (byte) 0) }, 
									this,changeQuickRedirect, false, 14210,
									new Class[] {DialogElement.class,DialogManager.LocalCallInterface.class, Boolean.TYPE },
									Void.TYPE).isSupported) {
			if(element != null){
				addPaymentBottom( element, lci, isSaveText, 1); 
			}
		}
	}
	
	/**
	 * Chooses between the payment footer and a selectable list. More than one ext button, or
	 * exactly one whose url contains any of four activity class names, gives the footer with
	 * payType 2; anything else gives the list. For example, a single ext button pointing to
	 * VipMainActivity gives the footer here, but not in showListDialog.
	 */
	private void showPurchaseListDialog(final DialogElement element, final DialogManager.LocalCallInterface lci, final boolean isSaveText,final String dateTime){
		if (!PatchProxy.proxy(	new Object[] { element, lci,new Byte(isSaveText ? (byte) 1 : (byte) 0),dateTime }, 
						this,changeQuickRedirect, false, 14212,
						new Class[] {DialogElement.class,DialogManager.LocalCallInterface.class, Boolean.TYPE,String.class },
						Void.TYPE).isSupported) {
		try{
			// With two ext buttons the footer is used even when neither URL names a payment
			// screen.
			if(element.extButtons != null && element.extButtons.size() > 1) {
				addPaymentBottom( element, lci, isSaveText, 2);
			} else if(element.extButtons != null && element.extButtons.size() == 1 && 
					(element.extButtons.get(0).url.contains("com.telmerex.imusic.controller.vip.SongPaymentActivity")
							|| element.extButtons.get(0).url.contains("com.telmerex.imusic.controller.pay.PayChosiceAcitivty")
							|| element.extButtons.get(0).url.contains("com.telmerex.imusic.controller.vip.VipMainActivity")
							|| element.extButtons.get(0).url.contains("com.telmerex.imusic.controller.vip.MemberCenterActivity"))) {
				addPaymentBottom( element, lci, isSaveText, 2);
			} else {
				// The list shows both button lists, and its selection decides what the OK button
				// does.
				final DlgListView listView = new DlgListView(dialogContext,element.buttons,element.extButtons);
				setContentView(listView);
				View line = new View(dialogContext);
				line.setBackgroundColor(Color.parseColor("#e4e4e4"));
				// Custom OK text from sureButtonString applies only until the first selection
				// change, which resets it to "确定".
				setOKButton((element.sureButtonString == null) ? "确定" : element.sureButtonString.text, new DialogManager.IClickListener(){
					public static ChangeQuickRedirect changeQuickRedirect;
	
					@Override
					public boolean click(Dialog dialog, View v) {
						PatchProxyResult result = PatchProxy.proxy(	new Object[] { dialog,v }, 
										this,changeQuickRedirect, false, 14222,
										new Class[] {Dialog.class,View.class },
										Boolean.TYPE);
						if (!result.isSupported) {
							// A selected button whose icon contains "purchase" opens the song
							// payment screen with type 2. The album flag is true only for the
							// exact icon "purchase_album"; for example, icon "purchase_song"
							// passes false.
							if(listView.getSelectedButton() != null && !TextUtils.isEmpty(listView.getSelectedButton().icon) && listView.getSelectedButton().icon.contains("purchase")) {
								ActivityFunctionManager.showSongPaymentActivity(dialogContext, element.message, 2, TextUtils.equals(listView.getSelectedButton().icon,"purchase_album"));
							} else {
								// Other selections, and the case with no selection, go to a
								// CrLocalClickListener that also carries dateTime.
								CrLocalClickListener listener = new CrLocalClickListener(dialogContext, getDialog_flag(),
										listView.getSelectedButton(),lci,isSaveText,dateTime);
								listener.onClick(v);
							}
							return true;
						}else{
							// When PatchProxy handles the call, its result object is returned cast
							// to Boolean.
							return (Boolean)result.result;
						}
						
					}});
				// On each selection change, OK is rebound to an identical handler under the
				// default text.
				listView.addSelectedItemChangeListener(new DlgListView.SelectedItemChangeListener() {
					public static ChangeQuickRedirect changeQuickRedirect;
					
					@Override
					public void itemChange(DialogElement.Button button) {
						if (!PatchProxy.proxy(	new Object[] { button }, 
										this,changeQuickRedirect, false, 14223,
										new Class[] {DialogElement.Button.class  },
										Void.TYPE).isSupported) {
							// Changing the selection resets the OK text to "确定". The replacement
							// listener here also passes dateTime on.
							setOKButton("确定", new DialogManager.IClickListener(){
								public static ChangeQuickRedirect changeQuickRedirect;
	
								@Override
								public boolean click(Dialog dialog, View v) {
									PatchProxyResult result = PatchProxy.proxy(	new Object[] { dialog,v }, 
													this,changeQuickRedirect, false, 14224,
													new Class[] {Dialog.class,View.class },
													Boolean.TYPE);
									if (!result.isSupported) {
										if(listView.getSelectedButton() != null && !TextUtils.isEmpty(listView.getSelectedButton().icon) && listView.getSelectedButton().icon.contains("purchase")) {
											ActivityFunctionManager.showSongPaymentActivity(dialogContext, element.message, 2, TextUtils.equals(listView.getSelectedButton().icon,"purchase_album"));
										} else {
											CrLocalClickListener listener = new CrLocalClickListener(dialogContext, getDialog_flag(),
													listView.getSelectedButton(),lci,isSaveText,dateTime);
											listener.onClick(v);
										}
										return true;
									}else{
										return (Boolean)result.result;
									}
									
								}});
						}
					}
				});
				// The cancel button gets no listener of its own here.
				setCancelButton("取消", null);
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		}
	}
	
	
	/**
	 * Same flow as showPurchaseListDialog, with two differences. Only the SongPaymentActivity and
	 * PayChosiceAcitivty class names send a single ext button to the footer, and every OK press
	 * goes straight to CrLocalClickListener with no dateTime.
	 */
	private void showListDialog(DialogElement element, final DialogManager.LocalCallInterface lci, final boolean isSaveText) {
		if (!PatchProxy.proxy(	new Object[] { element, lci,new Byte(isSaveText ? (byte) 1 : (byte) 0) }, 
						this,changeQuickRedirect, false, 14211,
						new Class[] {DialogElement.class,DialogManager.LocalCallInterface.class, Boolean.TYPE },
						Void.TYPE).isSupported) {
			try{
				if(element.extButtons != null && element.extButtons.size() > 1) {
					addPaymentBottom( element, lci, isSaveText, 2);
				} else if(element.extButtons != null && element.extButtons.size() == 1 && 
						(element.extButtons.get(0).url.contains("com.telmerex.imusic.controller.vip.SongPaymentActivity")
								|| element.extButtons.get(0).url.contains("com.telmerex.imusic.controller.pay.PayChosiceAcitivty"))) {
					addPaymentBottom( element, lci, isSaveText, 2);
				} else {
					final DlgListView listView = new DlgListView(dialogContext,element.buttons,element.extButtons);
					setContentView(listView);
					View line = new View(dialogContext);
					line.setBackgroundColor(Color.parseColor("#e4e4e4"));
					setOKButton((element.sureButtonString == null) ? "确定" : element.sureButtonString.text, new DialogManager.IClickListener(){
						public static ChangeQuickRedirect changeQuickRedirect;
	
						@Override
						public boolean click(Dialog dialog, View v) {
							PatchProxyResult result = PatchProxy.proxy(	new Object[] { dialog,v }, 
											this,changeQuickRedirect, false, 14218,
											new Class[] {Dialog.class,View.class },
											Boolean.TYPE);
							if (!result.isSupported) {
								CrLocalClickListener listener = new CrLocalClickListener(dialogContext, getDialog_flag(),
										listView.getSelectedButton(),lci,isSaveText);
								listener.onClick(v);
								return true;
							}else{
								return (Boolean)result.result;
							}
							
						}});
					listView.addSelectedItemChangeListener(new DlgListView.SelectedItemChangeListener() {
						public static ChangeQuickRedirect changeQuickRedirect;
						
						@Override
						public void itemChange(DialogElement.Button button) {
							if (!PatchProxy.proxy(	new Object[] { button }, 
											this,changeQuickRedirect, false, 14220,
											new Class[] {DialogElement.Button.class  },
											Void.TYPE).isSupported) {
								// A selection change drops any custom OK text and rebinds the same
								// handler.
								setOKButton("确定", new DialogManager.IClickListener(){
									public static ChangeQuickRedirect changeQuickRedirect;
	
									@Override
									public boolean click(Dialog dialog, View v) {
										PatchProxyResult result = PatchProxy.proxy(	new Object[] { dialog,v }, 
														this,changeQuickRedirect, false, 14221,
														new Class[] {Dialog.class,View.class },
														Boolean.TYPE);
										if (!result.isSupported) {
											CrLocalClickListener listener = new CrLocalClickListener(dialogContext, getDialog_flag(),
													listView.getSelectedButton(),lci,isSaveText);
											listener.onClick(v);
											return true;
										}else{
											return (Boolean)result.result;
										}
										
									}});
							}
						}
					});
					setCancelButton("取消", null);
				}	
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 显示多按钮列表 + 确定按钮
	 */
	private void showListOnlyDialog(DialogElement element, final DialogManager.LocalCallInterface lci, final boolean isSaveText){
		// Unlike the other list dialogs, this one has no payment-footer check, no cancel button,
		// no selection listener and no exception guard. sureButtonString text therefore stays on
		// the OK button.
		if (!PatchProxy.proxy(	new Object[] { element, lci,new Byte(isSaveText ? (byte) 1 : (byte) 0) }, 
						this,changeQuickRedirect, false, 14213,
						new Class[] {DialogElement.class,DialogManager.LocalCallInterface.class, Boolean.TYPE },
						Void.TYPE).isSupported) {
			// Both buttons and extButtons feed the list. setButtons still calls addExtButtons
			// afterwards, so ext buttons also appear as bottom buttons.
			final DlgListView listView = new DlgListView(dialogContext,element.buttons,element.extButtons);
			setContentView(listView);
			View line = new View(dialogContext);
			line.setBackgroundColor(Color.parseColor("#e4e4e4"));
			setOKButton((element.sureButtonString == null) ? "确定" : element.sureButtonString.text, new DialogManager.IClickListener(){
				public static ChangeQuickRedirect changeQuickRedirect;
	
				@Override
				public boolean click(Dialog dialog, View v) {
					PatchProxyResult result = PatchProxy.proxy(	new Object[] { dialog,v }, 
									this,changeQuickRedirect, false, 14225,
									new Class[] {Dialog.class,View.class },
									Boolean.TYPE);
					if (!result.isSupported) {
						CrLocalClickListener listener = new CrLocalClickListener(dialogContext, getDialog_flag(),
								listView.getSelectedButton(),lci,isSaveText);
						listener.onClick(v);
						return true;
					}else{
						return (Boolean)result.result;
					}
					
				}});
		}
	}
	
	
	/**
	 * 展示不可由用户关闭对话框的按钮
	 */
	private void showSingleButtonsWithoutClose(List<DialogElement.Button> buttons, DialogManager.LocalCallInterface lci, boolean isSaveText){
		// The list passed in is element.buttons itself, so the removal below also changes the
		// element.
		if (!PatchProxy.proxy(	new Object[] { buttons, lci,new Byte(isSaveText ? (byte) 1 : (byte) 0) }, 
						this,changeQuickRedirect, false, 14215,
						new Class[] {List.class,DialogManager.LocalCallInterface.class, Boolean.TYPE },
						Void.TYPE).isSupported) {
			// With a null or empty list the method returns before touching the layouts, so the
			// default OK/cancel row stays as MainDialog set it.
			if(buttons == null || buttons.size() == 0){
				return;
			}
			try{
				// Only the first "关闭" (close) button is removed. The break right after remove is
				// required, because continuing the for-each over a modified list would throw
				// ConcurrentModificationException.
				for(DialogElement.Button button:buttons){
					if("关闭".equals(button.text)){
						buttons.remove(button);
						break;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			int size = buttons.size();
			// Switches from the default button row to the single-column row and clears any buttons
			// left by an earlier call.
			btnLayout.setVisibility(View.GONE);
			singleBtnLayout.setVisibility(View.VISIBLE);
			singleBtnLayout.removeAllViews();
			singleBtnLayout.setGravity(Gravity.CENTER);
			// Height is 45dp. The width is then set to 90% of the screen width minus 15dp,
			// rounded. For example, on a 1080-pixel-wide screen where 15dp is 45 pixels, the width
			// is 972 - 45 = 927 pixels.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtil.dip2px(dialogContext, 45));
			//动态设置Ok按钮的宽度
			params.width =  Math.round(0.9f * ScreenUtils.getScreenWidth(dialogContext) - ViewUtil.dip2px(getContext(), 15));
			// One full-width button per entry, stacked in list order, all sharing the same
			// LayoutParams object.
			for(int i = 0;i<size;i++){
				DialogElement.Button button = buttons.get(i);
				LinearLayout btnView = (LinearLayout) LayoutInflater.from(dialogContext).inflate(R.layout.dialog_btn, null, false);
				btnView.setLayoutParams(params);
				singleBtnLayout.addView(btnView);
				Button btnOK = (Button) btnView.findViewById(R.id.btnOK);
				// The background uses the theme's primary color when idle and its dark variant
				// when pressed, through a selector.
				GradientDrawable dinguBgNormal = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5);
				GradientDrawable dinguBgPressed = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
				btnOK.setBackgroundDrawable(SkinManager.getInstance().getSelector(dinguBgNormal, dinguBgPressed));
				// Only the exact text "确定" is widened with spaces; other texts are shown as given.
				String text = "确定".equals(button.text)?"确    定":button.text;
				btnOK.setText(text);
				// After the normal CrLocalClickListener handling, this can also set a default
				// ring. That happens only when the content view's tag is a PlayModel and its
				// dialog_cr_check_box CheckBox is checked.
				CrLocalClickListener listener = new CrLocalClickListener(dialogContext, getDialog_flag(),button,lci,isSaveText){
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void onClick(View v) {
						if (!PatchProxy.proxy(new Object[] { v }, this,
										changeQuickRedirect, false, 14229,
										new Class[] { View.class }, Void.TYPE)
									.isSupported) {
							super.onClick(v);
							// The content view comes from MainDialog and is assumed to be non-null
							// here.
							View childView = CrDialog.this.getContentView();
							Object data = childView.getTag();
							if(data != null && data instanceof PlayModel){
								View dailyRecommView = childView.findViewById(R.id.dialog_cr_check_box);
								if(dailyRecommView != null && dailyRecommView instanceof CheckBox){
									if(((CheckBox)dailyRecommView).isChecked()){
										PlayModel model = (PlayModel)data;
										ServiceManager.getInstance().setDefaultRing2(dialogContext, model, null);
									}
								}
							}
						}
					}
				};
				// Each button gets its own listener bound to its own Button entry.
				btnOK.setOnClickListener(listener);
			}
		}
	}
	
	/**
	 * 展示普通按钮，“开    通”按钮带验证码处理
	 */
	private void showSingleButtons(final List<DialogElement.Button> buttons, final DialogManager.LocalCallInterface lci, final boolean isSaveText){
		// Besides the layout steps shared with showSingleButtonsWithoutClose, the click handler
		// here validates an SMS code, can log an order-recommendation event, and handles "开    通"
		// with a network request.
		if (!PatchProxy.proxy(	new Object[] { buttons, lci,new Byte(isSaveText ? (byte) 1 : (byte) 0) }, 
						this,changeQuickRedirect, false, 14214,
						new Class[] {List.class,DialogManager.LocalCallInterface.class, Boolean.TYPE },
						Void.TYPE).isSupported) {
			// A null or empty list returns early and leaves the default button row visible.
			if(buttons == null || buttons.size() == 0){
				return;
			}
			
			int size = buttons.size();
			btnLayout.setVisibility(View.GONE);
			singleBtnLayout.setVisibility(View.VISIBLE);
			singleBtnLayout.removeAllViews();
			singleBtnLayout.setGravity(Gravity.CENTER);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtil.dip2px(dialogContext, 45));
			//动态设置Ok按钮的宽度
			params.width =  Math.round(0.9f * ScreenUtils.getScreenWidth(dialogContext) - ViewUtil.dip2px(getContext(), 15));
			// Buttons are added in list order; "关闭" is not filtered out on this path.
			for(int i = 0;i<size;i++){
				final DialogElement.Button button = buttons.get(i);
				LinearLayout btnView = (LinearLayout) LayoutInflater.from(dialogContext).inflate(R.layout.dialog_btn, null, false);
				btnView.setLayoutParams(params);
				singleBtnLayout.addView(btnView);
				Button btnOK = (Button) btnView.findViewById(R.id.btnOK);
				GradientDrawable dinguBgNormal = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5);
				GradientDrawable dinguBgPressed = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
				btnOK.setBackgroundDrawable(SkinManager.getInstance().getSelector(dinguBgNormal, dinguBgPressed));
				String text = "确定".equals(button.text)?"确    定":button.text;
				btnOK.setText(text);
				// Unlike the other single-button listener, super.onClick is not always called. The
				// "开    通" branch replaces it with a CmdCrOpenOk request.
				CrLocalClickListener listener = new CrLocalClickListener(dialogContext, getDialog_flag(),button,lci,isSaveText){
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void onClick(View v) {
						if (!PatchProxy.proxy(	new Object[] { v }, 
										this,changeQuickRedirect, false, 14226,
										new Class[] {View.class },
										Void.TYPE).isSupported) {
							// The content view's tag, if it is a PlayModel, is used after a normal
							// click to set a default ring.
							View childView = CrDialog.this.getContentView();
							Object data = childView.getTag();
							
							// Stays empty unless the SMS check below fills it; it is then sent as
							// CmdCrOpenOk's verifyCode.
							String verifyCode = "";
							 {
								try {
									// The SMS check applies only when all of these hold. The
									// crPurchaseFlag config value equals "1". The button has an
									// http URL or the text "开    通". The content view is a
									// LinearLayout whose second child is a CRPlayerView. The
									// ll_sms row is visible. Otherwise the click goes on without a
									// code.
									String crPurchaseFlag = (String)NetConfig.getConfig("crPurchaseFlag");
									if(!TextUtils.isEmpty(crPurchaseFlag) && TextUtils.equals(crPurchaseFlag,"1")
											&& (((button != null && button.url != null && StringUtil.isHttpUrl(button.url)) )|| TextUtils.equals(button.text,"开    通"))
											&& childView instanceof LinearLayout
											&& ((LinearLayout)childView).getChildCount() > 1 
											&& ((LinearLayout)childView).getChildAt(1) != null 
											&& (((LinearLayout)childView).getChildAt(1)) instanceof CRPlayerView){
										View smsObj = childView.findViewById(R.id.edt_sms);
										if(smsObj != null && smsObj instanceof EditText && CrDialog.this.findViewById(R.id.ll_sms).getVisibility() == View.VISIBLE){
											// If the player view's isSmsGetten is false, the user
											// is told to request a code first and the click stops.
											if(((CRPlayerView)((LinearLayout)childView).getChildAt(1)).isSmsGetten){
												EditText editText = (EditText) smsObj;
												if(editText.getText() == null){
													AppUtils.showToast(dialogContext, "请填写验证码");
													return;
												}
												verifyCode = editText.getText().toString();
												if(verifyCode == null ){
													AppUtils.showToast(dialogContext, "请填写验证码");
													return;
												}else if(verifyCode.length()<4){
													AppUtils.showToast(dialogContext, "验证码必须是4位数");
													return;
												}
												// Any earlier "&verifyCode=" suffix is cut off
												// before the new code is appended, so repeated
												// presses do not stack codes. For example,
												// "...&id=9&verifyCode=1111" with input 2222 becomes
												// "...&id=9&verifyCode=2222".
												if(!TextUtils.isEmpty(button.url)){
													int verifyCodeIndex = button.url.indexOf("&verifyCode=");
													if(verifyCodeIndex != -1){
														button.url = button.url.substring(0, verifyCodeIndex);
													}
													button.url = button.url + "&verifyCode=" + ((EditText) smsObj).getText().toString();
													// The rewritten url is stored back on the shared
													// Button object, so it persists for later clicks and
													// is passed to setBtndata.
													setBtndata(button);
												}
											}else{
												AppUtils.showToast(dialogContext, "请获取验证码");
												return;
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							try {
								// The ring id is the text between "&id=" and "&M=" in the mini
								// player's url. For example, "...&id=12345&M=..." gives 12345,
								// which is logged with Umeng.orderCRID and Umeng.source. A url
								// without those markers, or a non-numeric id, throws and is only
								// logged.
								if(fromOrderRecom){
									String startUrl = currentElement.miniPlayer.url;
									String CrId = startUrl.substring(startUrl.indexOf("&id=") + 4,startUrl.indexOf("&M="));
									long xx = Long.parseLong(CrId);
									CountlyAgent.onEvent(dialogContext, "activity_onorder_recom_order", Umeng.orderCRID+"_"+Umeng.source+"_"+xx);
								}
							} catch (Exception e1) {
								IMLog.printStackTrace(e1);
							 }
							// The text must match exactly, with four spaces.
							if(TextUtils.equals(button.text,"开    通")){
								// The request is sent only when EventHelper.isRubbish returns
								// false for this event key with the value 2000; otherwise the
								// press does nothing further.
								boolean isRubbish = EventHelper.isRubbish(dialogContext, "MyColoring_activity_cr_open_ok", 2000);
								if(!isRubbish){
									final CmdCrOpenOk cmdCrOpenOk = new CmdCrOpenOk();
									cmdCrOpenOk.request.verifyCode = verifyCode;
									// The outcome is reported only through lci and
									// DialogManager.closeDialog, keyed by this dialog's flag.
									NetworkManager.getInstance().connector(dialogContext, cmdCrOpenOk,new QuietHandler(dialogContext){
										public static ChangeQuickRedirect changeQuickRedirect;

										@Override
										public void networkEnd(Object cmd) {
											if (!PatchProxy.proxy(new Object[] { cmd }, this,
													        changeQuickRedirect, false, 14227,
															new Class[] { Object.class }, Void.TYPE)
															.isSupported) { 
												try{
													// Success requires resCode "0". The toast shows the
													// server's resInfo, or "开通成功" (opened successfully)
													// when resInfo is null; the dialog then closes after
													// onFinished.
													if(cmd instanceof CmdCrOpenOk && ((CmdCrOpenOk.Response)((CmdCrOpenOk) cmd).response).resCode.equals("0")){
														AppUtils.showToast(context, ((CmdCrOpenOk.Response)((CmdCrOpenOk)cmd).response).resInfo==null?"开通成功":((CmdCrOpenOk.Response)((CmdCrOpenOk)cmd).response).resInfo);
														if(lci!=null)
															lci.onFinished("");
														DialogManager.closeDialog(CrDialog.this.dialog_flag);
													} else {
														// Any other resCode reports failure with resInfo or
														// "开通失败" (opening failed), calls onFailed and closes
														// the dialog.
														AppUtils.showToast(context, ((CmdCrOpenOk.Response)((CmdCrOpenOk)cmd).response).resInfo==null?"开通失败":((CmdCrOpenOk.Response)((CmdCrOpenOk)cmd).response).resInfo);
														if(lci!=null)
															lci.onFailed();
														DialogManager.closeDialog(CrDialog.this.dialog_flag);
													}
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										}

										@Override
										public void networkError(Object cmd,
												String errorCode, String errorMsg) {
											if (!PatchProxy.proxy(new Object[] { cmd,errorCode,errorMsg }, this,
													        changeQuickRedirect, false, 14228,
															new Class[] { Object.class,String.class,String.class }, Void.TYPE)
															.isSupported) { 
												// If cmd is not a CmdCrOpenOk, or its response is
												// null, the cast throws. The exception is printed
												// and nothing else happens: no toast, no callback
												// and no close.
												try{
													AppUtils.showToast(context, ((CmdCrOpenOk.Response)((CmdCrOpenOk)cmd).response).resInfo==null?"开通失败":((CmdCrOpenOk.Response)((CmdCrOpenOk)cmd).response).resInfo);
													if(lci!=null)
														lci.onFailed();
													// 错误码 1002 时不关闭对话框
													if(!TextUtils.equals(errorCode, "1002")){
														// Every other error code closes the dialog after the
														// failure toast and onFailed.
														DialogManager.closeDialog(CrDialog.this.dialog_flag);
													}
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										}} );
								}
							}else{
								// For every button other than "开    通", CrLocalClickListener
								// handles the click first. The default-ring step then runs unless
								// the button text is "取消" (cancel).
								super.onClick(v);
								if(data != null && data instanceof PlayModel){
									if(!TextUtils.equals(button.text,"取消")){
										View dailyRecommView = childView.findViewById(R.id.dialog_cr_check_box);
										if(dailyRecommView != null && dailyRecommView instanceof CheckBox){
											if(((CheckBox)dailyRecommView).isChecked()){
												PlayModel model = (PlayModel)data;
												ServiceManager.getInstance().setDefaultRing2(dialogContext, model, null);
											}
										}
									}
								}
							}
						}
					}
				};
				btnOK.setOnClickListener(listener);
			}
		}
	}
	
	/**
	 * 当服务器告知有额外的按钮时，需要增加额外的按钮
	 */
	private void addExtButtons(List<DialogElement.Button> extButtons, DialogManager.LocalCallInterface lci, boolean isSaveText){
		// Adds one DlgExtButton per entry under the main buttons, each with its own
		// CrLocalClickListener.
		if (!PatchProxy.proxy(	new Object[] { extButtons, lci,new Byte(isSaveText ? (byte) 1 : (byte) 0) }, 
						this,changeQuickRedirect, false, 14216,
						new Class[] {List.class,DialogManager.LocalCallInterface.class, Boolean.TYPE },
						Void.TYPE).isSupported) {
			// A null list adds nothing. An empty list also adds nothing, but may still change the
			// layout's top margin.
			if(extButtons != null){
				int size = extButtons.size();
				LinearLayout bottomDiyLayout = getBottomDiyLayout();
				// When the single-button row is hidden, the DIY layout gets a 10dp top margin.
				// This needs getLayoutParams() to return LinearLayout.LayoutParams, or the cast
				// fails.
				if(singleBtnLayout.getVisibility() == View.GONE){
					//需要设置diy按钮的位置信息 。。
					LinearLayout.LayoutParams diyParams = (LinearLayout.LayoutParams) bottomDiyLayout.getLayoutParams();
					diyParams.topMargin = ViewUtil.dip2px(dialogContext, 10);
				}
				// The DIY layout becomes visible only inside the loop, so it stays hidden when the
				// list is empty.
				for(int i = 0;i<size;i++){
					DlgExtButton diyButton = new DlgExtButton(dialogContext, extButtons.get(i));
					bottomDiyLayout.setVisibility(View.VISIBLE);
					bottomDiyLayout.addView(diyButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					// Each ext button is handled like a normal dialog button, with the same lci
					// and isSaveText.
					CrLocalClickListener listener2 = new CrLocalClickListener(dialogContext, getDialog_flag(),extButtons.get(i),lci,isSaveText);
					diyButton.setOnClickListener(listener2);
				}
			}
		}
	}
	
	/**
	 * Replaces the content view with a payment footer made of a notice label above a two-button
	 * bar. One ext button gives a single purchase button; two give purchase and VIP buttons.
	 * payType is passed to showSongPaymentActivity.
	 */
	private void addPaymentBottom(final DialogElement element, DialogManager.LocalCallInterface lci, boolean isSaveText, final int payType) {
		if (!PatchProxy.proxy(	new Object[] { element, lci,new Byte(isSaveText ? (byte) 1 : (byte) 0),Integer.valueOf(payType) }, 
						this,changeQuickRedirect, false, 14217,
						new Class[] {DialogElement.class,DialogManager.LocalCallInterface.class, Boolean.TYPE,Integer.TYPE },
						Void.TYPE).isSupported) {
			try {
				View bottomView = LayoutInflater.from(dialogContext).inflate(R.layout.dialog_song_payment_bottom, null);
				TextView txt_desc = (TextView) bottomView.findViewById(R.id.txt_desc);
				TextView bottom_buy_single_song = (TextView) bottomView.findViewById(R.id.bottom_buy_single_song);
				GradientDrawable dinguBgNormal = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5);
				GradientDrawable dinguBgPressed = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
				bottom_buy_single_song.setBackgroundDrawable(SkinManager.getInstance().getSelector(dinguBgNormal, dinguBgPressed));
				TextView bottom_buy_vip = (TextView) bottomView.findViewById(R.id.bottom_buy_vip);
				// The description line is always hidden; the notice text goes in the separate
				// label built below.
				txt_desc.setVisibility(View.GONE);
				// With null or empty extButtons nothing below runs, so the content view and OK row
				// stay as they were.
				if(element.extButtons != null && element.extButtons.size()>0) {
					
					LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					tvParams.gravity = Gravity.CENTER_VERTICAL;
					tvParams.setMargins(0, ViewUtil.dip2px(getContext(), 8), 0, ViewUtil.dip2px(getContext(), 8));
					
					TextView label = new TextView(getContext());
					label.setLayoutParams(tvParams);
					label.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
					
					// With exactly one ext button, everything below needs non-empty text. With
					// empty text the label stays blank, the default purchase button stays unwired
					// and the VIP button stays visible.
					if(element.extButtons.size() == 1) {
						if(!TextUtils.isEmpty(element.extButtons.get(0).text)) {
							label.setText("因版权方要求, 本资源需付费");
							bottom_buy_single_song.setText(Html.fromHtml(element.extButtons.get(0).text));
							bottom_buy_single_song.setClickable(true);
							bottom_buy_single_song.setOnClickListener(new View.OnClickListener() {
								public static ChangeQuickRedirect changeQuickRedirect;
								
								@Override
								public void onClick(View v) {
									if (!PatchProxy.proxy(	new Object[] { v }, 
													this,changeQuickRedirect, false, 14230,
													new Class[] {View.class  },
													Void.TYPE).isSupported) {
										try {
											// A title containing "专辑" (album) takes priority over
											// the URL. Otherwise the URL's activity class name
											// picks the target, and a URL naming none of them only
											// dismisses the dialog.
											if(element.title.contains("专辑")) {
												ActivityFunctionManager.showSongPaymentActivity(dialogContext, element.message, payType, true);
											} else if (element.extButtons.get(0).url.contains("com.telmerex.imusic.controller.vip.SongPaymentActivity")){
												ActivityFunctionManager.showSongPaymentActivity(dialogContext, element.message, payType, false);
											} else if (element.extButtons.get(0).url.contains("com.telmerex.imusic.controller.pay.PayChosiceAcitivty")){
												ActivityFunctionManager.showPayChosiceAcitivty(dialogContext);
											} else if(element.extButtons.get(0).url.contains("com.telmerex.imusic.controller.vip.VipMainActivity")){
												VipMainActivity.startVipActivity(dialogContext, null);
											} else if(element.extButtons.get(0).url.contains("com.telmerex.imusic.controller.vip.MemberCenterActivity")){
												// The member center opens only for a logged-in user
												// with a positive loginAccountId; anyone else is
												// sent to LoginActivity.
												if (UserInfoManager.getInstance().getUserInfo() != null && UserInfoManager.getInstance().getUserInfo().loginAccountId != null &&
														UserInfoManager.getInstance().getUserInfo().loginAccountId > 0) {
													
													IMusicMemberCenterActivity.startVipActivity(dialogContext,null);
												} else {
													Intent intent1 = new Intent(dialogContext, LoginActivity.class);
													dialogContext.startActivity(intent1);
												}
											}
											// The dialog is dismissed after launching, and also
											// after any exception, so a failed launch still closes
											// it.
											dismiss();
										} catch(Exception  e) {
											e.printStackTrace();
											dismiss();
										}
									}
								}
							});
							// A single ext button leaves no action for the VIP button, so it is
							// hidden.
							if(null != bottom_buy_vip) {
								bottom_buy_vip.setClickable(false);
								bottom_buy_vip.setVisibility(View.GONE);
							}
						}
					} else if (element.extButtons.size() == 2) {
						label.setText("因版权方要求, 本资源需付费");
						if(bottom_buy_single_song != null){
							if(!TextUtils.isEmpty(element.extButtons.get(0).text)) {
								bottom_buy_single_song.setText(Html.fromHtml(element.extButtons.get(0).text));
							}
							// useable controls whether the purchase button works; unusable buttons
							// are greyed and made non-clickable.
							if(element.extButtons.get(0).useable) {
								bottom_buy_single_song.setClickable(true);
								bottom_buy_single_song.setOnClickListener(new View.OnClickListener() {
									public static ChangeQuickRedirect changeQuickRedirect;
									
									@Override
									public void onClick(View v) {
										if (!PatchProxy.proxy(	new Object[] { v }, 
														this,changeQuickRedirect, false, 14231,
														new Class[] {View.class  },
														Void.TYPE).isSupported) {
											try {
												// This button also chooses album or single-song
												// payment from the title only, whatever its URL
												// says.
												if(element.title.contains("专辑")) {
													ActivityFunctionManager.showSongPaymentActivity(dialogContext, element.message, payType, true);
												} else {
													ActivityFunctionManager.showSongPaymentActivity(dialogContext, element.message, payType, false);
												}
												dismiss();
											} catch(Exception  e) {
												e.printStackTrace();
												dismiss();
											}
										}
									}
								});
							} else {
								// A grey border and grey text mark the disabled state in place of
								// the themed selector.
								bottom_buy_single_song.setClickable(false);
								bottom_buy_single_song.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.border_gray_bf_6_bg));
								bottom_buy_single_song.setTextColor(getContext().getResources().getColor(R.color.v6_gray_color));
							}
						}
						
						
						if(null != bottom_buy_vip ){
							if(!TextUtils.isEmpty(element.extButtons.get(1).text)) {
								bottom_buy_vip.setText(Html.fromHtml(element.extButtons.get(1).text));
							}
							if(element.extButtons.get(1).useable) {
								bottom_buy_vip.setClickable(true);
								bottom_buy_vip.setOnClickListener(new View.OnClickListener() {
									public static ChangeQuickRedirect changeQuickRedirect;
									
									@Override
									public void onClick(View view) {
										if (!PatchProxy.proxy(	new Object[] { view }, 
														this,changeQuickRedirect, false, 14219,
														new Class[] {View.class  },
														Void.TYPE).isSupported) {
											// The second button always opens the pay-choice
											// screen, whatever its url says.
											ActivityFunctionManager.showPayChosiceAcitivty(dialogContext);
											dismiss();
										}
									}
								});
							} else {
								bottom_buy_vip.setClickable(false);
								bottom_buy_vip.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.border_gray_bf_6_bg));
								bottom_buy_vip.setTextColor(getContext().getResources().getColor(R.color.v6_gray_color));
							}
						}
					}
					
					// The label and footer are stacked vertically and replace any content shown
					// before.
					LinearLayout contentView = new LinearLayout(getContext());
					contentView.setOrientation(LinearLayout.VERTICAL);
					contentView.addView(label);
					contentView.addView(bottomView);
					
					setContentView(contentView);
					// The default single OK button row is hidden, so only the footer's buttons
					// remain.
					setSingleBtnOKVisible(false);
					
				}
			} catch (Exception e) {
				// Exceptions while building the footer are printed, and the dialog keeps its
				// previous content.
				e.printStackTrace();	
			}
		}
	}
}
