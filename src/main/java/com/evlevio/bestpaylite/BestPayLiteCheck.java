/*
 * Checks whether a separate payment client package is installed and current, offers to download
 * and install it when needed, and otherwise launches it with the order data. The caller builds the
 * object with the order fields and a Context that must be an Activity, because goToLite casts it,
 * and then calls checkVersion. That method reads the installed version and starts
 * MyCheckUpdateThread, whose reply arrives at the shared handler. From there the flow either shows
 * the update dialog or calls goToLite. Confirming the dialog starts UpdateClientThread, and its
 * progress, finish and failure messages come back to the same handler, which opens the downloaded
 * file or retries.
 */
package com.evlevio.bestpaylite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class BestPayLiteCheck {
	private Context ctx;
	private int requestcode;
	private String orderId;
	private String supplyorgcode1;
	private String supplyorgcode2;
	/**
	 * Defaults to an empty string so the first constructor still sends a non-null PRODUCTNO to the
	 * client.
	 */
	private String productno = "";
	private String partnerId;
	private String partnerName;
	private String txnamount;
	private String supplyorgcode3;
	private String supplyorgcode4;
	private int type;
	private String goodsName;
	private String partnerOrderId;
	private String sig;
	private String goodsCount;
	
	private ProgressDialog progress;
	/**
	 * Counts download attempts and is never reset. Starting at 1 with the check below 3, a first
	 * failure retries (count becomes 2), a second retries (count becomes 3), and a third shows the
	 * failure dialog, so there are three attempts in all.
	 */
	private int mFailedCount = 1;
	/**
	 * Empty until a successful check reply sets it; updateClient uses it as the download address.
	 */
	private String updateUrl = "";
	/**
	 * "0" selects the must-upgrade wording and makes the dialog's cancel button stop without
	 * launching the client.
	 */
	private String isoptional = "";
	/**
	 * Set by checkVersion and reused by the retry button, so a retried check reports the same
	 * version.
	 */
	private String pluginCurrentVer;
	private boolean isInstalled = false;
	private String rating;

	/**
	 * Leaves productno at its empty default; otherwise the same as the constructor below.
	 */
	public BestPayLiteCheck(String partnerId, String partnerName,String supplyorgcode1, String supplyorgcode2, String supplyorgcode3,String supplyorgcode4, String partnerOrderId, String orderId, String txnamount, String rating, String goodsName, String goodsCount, String sig, Context ctx, int requestcode, int type){
		this.partnerId = partnerId;
		this.partnerName = partnerName;
		this.supplyorgcode1 = supplyorgcode1;
		this.supplyorgcode2 = supplyorgcode2;
		this.supplyorgcode3 = supplyorgcode3;
		this.supplyorgcode4 = supplyorgcode4;
		this.partnerOrderId = partnerOrderId;
		this.orderId = orderId;
		this.txnamount = txnamount;
		this.rating = rating;
		this.goodsName = goodsName;
		this.goodsCount = goodsCount;
		this.sig = sig;
		this.ctx = ctx;
		this.requestcode = requestcode;
		this.type = type;
	}

	public BestPayLiteCheck(String partnerId, String partnerName, String supplyorgcode1, String supplyorgcode2, String supplyorgcode3, String supplyorgcode4, String productno, String partnerOrderId, String orderId, String txnamount, String rating, String goodsName, String goodsCount, String sig, Context ctx, int requestcode, int type) {
		this.partnerId = partnerId;
		this.partnerName = partnerName;
		this.supplyorgcode1 = supplyorgcode1;
		this.supplyorgcode2 = supplyorgcode2;
		this.supplyorgcode3 = supplyorgcode3;
		this.supplyorgcode4 = supplyorgcode4;
		this.productno = productno;
		this.partnerOrderId = partnerOrderId;
		this.orderId = orderId;
		this.txnamount = txnamount;
		this.rating = rating;
		this.goodsName = goodsName;
		this.goodsCount = goodsCount;
		this.sig = sig;
		this.ctx = ctx;
		this.requestcode = requestcode;
		this.type = type;
	}
	
	/**
	 * 版本检测
	 */
	public void checkVersion() {
		PackageInfo info = null;
		try {
			info = ctx.getPackageManager().getPackageInfo("com.evlevio.bestpayclientlite", 16384);
			pluginCurrentVer = info.versionName.toString();
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A missing package is reported to the server as "1.0.0", while isInstalled stays
			// false so showUpdateDialog uses the not-installed text.
			pluginCurrentVer = "1.0.0";
		}
		// The wait dialog opens before the thread starts; each reply case in the handler dismisses
		// it.
		this.showProgressDialog(false, "");
		new Thread(new MyCheckUpdateThread(ctx, handler, pluginCurrentVer)).start();
	}
	
	/**
	 * Builds a new dialog on every call and replaces the field, so later dismiss calls act only on
	 * the newest one.
	 */
	private void showProgressDialog(boolean isDownloading, String message) {
		progress = new ProgressDialog(ctx);
		progress.setTitle("");
		if(!isDownloading){
			progress.setMessage("请稍候...");
		}else{
			progress.setMessage(message);
		}
		progress.show();
	}
	
	/**
	 * Created while the object is constructed, so messages run on the looper of the constructing
	 * thread, which the dialogs need.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MessageCode.MSG_CLIENT_UPDATE:
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				Bundle data = msg.getData();
				if(data.getString("ERRORCODE").equals("000000")){
					String needUpdate = data.getString("FORCEUPGRADE");
					isoptional = data.getString("ISOPTIONAL");
					updateUrl = data.getString("URL");
					String actualVer = data.getString("VERSION");
					boolean isUpdate = Util.comparePuginVersion(ctx, actualVer, pluginCurrentVer);
					// A forced upgrade overrides the server's ISOPTIONAL with "0", so the dialog
					// shows the must-upgrade text and cancel does not proceed.
					if (needUpdate.equals("1")) {
						isoptional = "0";
						showUpdateDialog();
					}else{
						// When Util.comparePuginVersion returns true the update dialog is shown;
						// otherwise the client is launched right away.
						if (isUpdate) {
							if (isoptional.equals("0")) {		
								showUpdateDialog();
							}else{
								showUpdateDialog();
							}
						}else{
							System.out.println("没有新版本更新！");
							goToLite();
						}
					}
				}else{
					// A non-success code shows ERRORMSG followed by the code in parentheses, with
					// only a close button, and the flow stops there.
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("提示").setMessage(msg.getData().getString("ERRORMSG")+"("+msg.getData().getString("ERRORCODE")+")").setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
					builder.create().show();
				}
				break;
			// These three replies are handled alike. The retry button reopens the wait dialog and
			// starts a fresh check with the stored version.
			case MessageCode.MSG_CLIENT_UPDATE_NULL:
			case MessageCode.MSG_CLIENT_UPDATE_NET_ERROR:
			case MessageCode.MSG_CLIENT_UPDATE_TIMEOUT:
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				AlertDialog.Builder builder2 = new AlertDialog.Builder(ctx);
				builder2.setTitle("提示")
					.setMessage(msg.getData().getString("ERRORMSG")+"("+msg.getData().getString("ERRORCODE")+")")
					.setNegativeButton("重试",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								showProgressDialog(false, "");
								new Thread(new MyCheckUpdateThread(ctx, handler, pluginCurrentVer)).start();
							}
						}).setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
				builder2.create().show();
				break;
			// download progress
			case 901001:
				// progress is non-null here only because checkVersion created a dialog earlier.
				// msg.obj carries the progress text.
				if (!progress.isShowing()) {
					showProgressDialog(true, (String)msg.obj);
				}else{
					progress.setMessage((String)msg.obj);
				}
				System.out.println("downloading....");
				break;
			// download finished
			case 901002:
				System.out.println("download end");
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				// msg.obj holds the path of the downloaded file.
				openFile((String) msg.obj);
				break;
			// download failed
			case 901003:
				if (mFailedCount < 3) {
					updateClient(updateUrl, "bestpay");
					mFailedCount++;
				} else {
					AlertDialog.Builder builder3 = new AlertDialog.Builder(ctx);
					builder3.setTitle("提示").setMessage("下载失败！").setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
					builder3.create().show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The not-installed message takes priority over both upgrade messages whatever isoptional
	 * says.
	 */
	private void showUpdateDialog() {
		String msg;
		if (isoptional.equals("0")) {
			msg = "翼支付专业版有新版本，您需要升级后才能正常使用。";
		}else{
			msg = "检测到新版本，是否升级?";
		}
		if(!isInstalled){
			msg = "检测到您的手机尚未安装翼支付专业版，您需要下载安装后才能正常使用。";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("版本升級").setMessage(msg).setNegativeButton("取消",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// On cancel the client is launched only when the update is optional and the
					// package is already installed.
					if (isoptional.equals("0")) {
						dialog.dismiss();
					}else{
						dialog.dismiss();
						if(isInstalled){
							goToLite();
						}
					}
					dialog.dismiss();
				}
			}).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts the download from the server-supplied URL under the save name
						// "bestpay".
						updateClient(updateUrl, "bestpay");
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * The download thread starts only when an SD card is reported. Otherwise a notice is shown,
	 * and because no failure message reaches the handler, mFailedCount is unchanged.
	 */
	public void updateClient(String url, String savePicName) {
		if (SdCard.isSdCardExist()) {
			new Thread(new UpdateClientThread(ctx, handler, url, savePicName)).start();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle("提示").setMessage("未检测到sd卡，更新取消").setNegativeButton(
				"确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	private void openFile(String url) {
		File valueFile = new File(url);
		Intent it = new Intent();
		// ctx.startActivity is called with NEW_TASK set, and the Uri and package-archive MIME type
		// pass the saved file to the system installer.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setAction("android.intent.action.VIEW");
		it.setDataAndType(Uri.fromFile(valueFile),"application/vnd.android.package-archive");
		ctx.startActivity(it);
	}
	
	/**
	 * Copies every order field into upper-case extras and starts PaymentActivity in the client
	 * package by explicit component. startActivityForResult with requestcode sends the result back
	 * to the calling Activity.
	 */
	private void goToLite() {
		Bundle b = new Bundle();
		b.putString("PARTNERID",partnerId);
		b.putString("PARTNERNAME", partnerName);
		b.putString("SUPPLYORGCODE1", supplyorgcode1);
		b.putString("SUPPLYORGCODE2", supplyorgcode2);
		b.putString("SUPPLYORGCODE3", supplyorgcode3);
		b.putString("SUPPLYORGCODE4", supplyorgcode4);
		b.putString("PRODUCTNO", productno);
		b.putString("PARTNERORDERID", partnerOrderId);
		b.putString("ORDERID", orderId);
		b.putString("TXNAMOUNT", txnamount);
		b.putString("RATING", rating);
		b.putString("GOODSNAME", goodsName);
		b.putString("GOODSCOUNT", goodsCount);
		b.putString("SIG", sig);
		b.putInt("TYPE", type);
		Intent i = new Intent(Intent.ACTION_MAIN);
		ComponentName cm = new ComponentName("com.evlevio.bestpayclientlite","com.evlevio.bestpayclientlite.PaymentActivity");
		i.setComponent(cm);
		i.putExtras(b);
		((Activity) ctx).startActivityForResult(i, requestcode);
	}
}
