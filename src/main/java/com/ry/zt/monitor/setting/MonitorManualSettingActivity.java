/*
 * Fragment screen for entering a data plan total and the amount already used, in megabytes.
 * Starting values come from QueryModuleMgr's cached flow info. Tapping either row opens a text
 * edit page in SimpleContainerActivity, and its result, handled in onActivityResult, updates the
 * pending new value and the modified flag. Saving writes both values and the manual-mode flags to
 * FSetSpref, records the mobile byte count and the current month, clears the cached flow data and
 * posts a CommonEventBean with code 2001. Leaving with changed values asks for confirmation first.
 */
package com.ry.zt.monitor.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.query.api.QueryModuleMgr;
import com.ry.zt.monitor.FlowMonitorController;
import com.ry.zt.product.event.CommonEventBean;

import de.greenrobot.event.EventBus;

/**
 * <pre>
 *  自定义 总流量套餐与已产生流量
 * </pre>
 */
public class MonitorManualSettingActivity extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Request codes passed to the edit page and matched again in onActivityResult to tell which
	 * row was edited.
	 */
	public static final int RequestCode_EditText3 = 1004;
	public static final int RequestCode_EditText4 = 1005;
	public static final int RequestCode_Monitor_Activity = 1006;
	private FcTitleBar titleBar;
	private View totalLayout;
	private View alreadyLayout;
	private TextView totalText;
	private TextView alreadyText;

	private Button saveButton;

	// 总的流量
	private double totalFlow = 0;
	// 目前使用的流量
	private double alreadyFlow = 0;

	// 保存新的总的流量
	private double newTotalFlow = 0;
	// 保存新的目前使用的流量
	private double newAlreadyFlow = 0;

	// 用于标志是否作出修改
	private boolean modified = false;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The check skips unregistering when nothing registered this fragment on the default bus.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected int getLayoutid() {
		return R.layout.activity_monitor_setting;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView(View view) {
		// 标题栏
		titleBar = (FcTitleBar) view
				.findViewById(R.id.acticity_monitor_setting_operator);
		titleBar.setTitle("手动设置流量");
		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog appears only when an edit happened and a value really differs from
				// its start, so re-entering the original number exits directly.
				if (modified) {
					if (totalFlow != newTotalFlow
							|| alreadyFlow != newAlreadyFlow) {
						UIUtil.showSureDlg(getActivity(), "修改信息尚未保存，确认退出？",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										UIUtil.dismissSureDlg();
										getActivity().finish();
									}
								});
					} else {
						getActivity().finish();
					}
				} else {
					getActivity().finish();
				}
			}
		});
		// 总流量套餐
		totalLayout = view.findViewById(R.id.acticity_monitor_setting_total_lay);
		totalLayout.setOnClickListener(this);
		totalText = (TextView) view
				.findViewById(R.id.acticity_monitor_setting_total_text);
		// 已使用流量
		alreadyLayout = view
				.findViewById(R.id.acticity_monitor_setting_already_lay);
		alreadyLayout.setOnClickListener(this);
		alreadyText = (TextView) view
				.findViewById(R.id.acticity_monitor_setting_already_text);
		// 保存
		saveButton = (Button) view
				.findViewById(R.id.acticity_monitor_setting_save_btn);
		saveButton.setOnClickListener(this);
		// 初始化数据
		if (QueryModuleMgr.getCacheFlowInfo() != null) {
			totalFlow = QueryModuleMgr.getCacheFlowInfo().getTotalAll();
			alreadyFlow = QueryModuleMgr.getCacheFlowInfo().getAlreadyAll();
		}
		if (totalText != null) {
			// The new values start equal to the old ones, so the back check sees no difference
			// until an edit changes one.
			newTotalFlow = totalFlow;
			totalText.setText(new StringBuilder(String.valueOf(totalFlow))
					.append("M").toString());
		}
		if (alreadyText != null) {
			newAlreadyFlow = alreadyFlow;
			alreadyText.setText(new StringBuilder(String.valueOf(alreadyFlow))
					.append("M").toString());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.acticity_monitor_setting_save_btn) {
			if (!modified) {
				// 没有任何修改
				UIUtil.showToastView(getActivity(), "亲，您什么都没有设置");
			} else {
				// A total of 0 or less is still saved, but only after the user confirms the
				// dialog.
				if (newTotalFlow <= 0) {
					// 如果新的总流量<=0,提示一下
					UIUtil.showSureDlg(getActivity(), "您的总流量设置为0M",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 重新设置流量信息
									saveSettings();
								}
							});
				} else {
					saveSettings();
				}
			}
		} else if (id == R.id.acticity_monitor_setting_total_lay) {
			// 总流量套餐
			openEditPage(newTotalFlow, 10, RequestCode_EditText3);
		} else if (id == R.id.acticity_monitor_setting_already_lay) {
			// 已使用流量
			openEditPage(newAlreadyFlow, 10, RequestCode_EditText4);
		}
	}

	/**
	 * 保存设置的数据
	 */
	private void saveSettings() {
		if (modified) {
			// 保存信息
			totalFlow = newTotalFlow;
			alreadyFlow = newAlreadyFlow;
			FSetSpref.getInstance().setSaveDouble(
					"PACKAGE_TOTAL_ALL_FLOW", newTotalFlow);
			FSetSpref.getInstance().setSaveDouble(
					"PACKAGE_TOTAL_ALREADY_FLOW", newAlreadyFlow);

			// 手动设置流量
			FSetSpref.getInstance().setSaveBoolean(
					MonitorSettingConstant.MONITOR_ISSET_KEY_SIMPLE, true);
			FSetSpref.getInstance().setSaveBoolean(
					MonitorSettingConstant.MONITOR_ISSET_KEY_COMPLICATED, false);
			// Stores the current lifetime mobile byte count next to the manual values.
			FSetSpref
					.getInstance()
					.setSaveLong(
							"QUERY_FLOW_SUCCESS_LOCAL_MONITOR",
							FlowMonitorController
									.getAllMobileSinceInstalled());
			FSetSpref.getInstance().delSaveData("flow_info_time");
			FSetSpref.getInstance().delSaveData("flow_info_json");// 删除缓存的流量数据
			CommonEventBean eventBean = new CommonEventBean();
			eventBean.CODE = 2001;
			// The month from Time is 0-based, hence +1, and it is appended without zero padding:
			// month 3 adds "3" and month 11 adds "11" after the year.
			Time time = new Time("GMT+8");
			time.setToNow();
			int year = time.year;
			int month = time.month + 1;
			FSetSpref.getInstance().setSaveString(
					MonitorSettingConstant.MONITOR_SET_KEY_LASTMOTH,
					new StringBuilder(String.valueOf(year)).append(month)
							.toString());
			EventBus.getDefault().post(eventBean);// 更新套餐信息
		}
		// The host activity is finished after saving, and also when nothing was modified.
		getActivity().finish();
	}

	/**
	 * 打开编辑页面
	 */
	private void openEditPage(double num, int length, int requestCode) {
		// Zero opens an empty field; other values are truncated toward zero to whole megabytes,
		// e.g. 12.7 becomes "12".
		String text = (num == 0) ? ""
				: String.valueOf(Double.valueOf(num).intValue());

		Intent intent = new Intent(getActivity(),
				SimpleContainerActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE",
				SimpleBackPage.TEXTEDIT.getValue());
		Bundle bundle = new Bundle();
		bundle.putString("text", text);
		bundle.putInt("length", length);
		bundle.putInt("from", requestCode);
		intent.putExtra("BUNDLE_KEY_ARGS", bundle);
		getActivity().startActivityForResult(intent, requestCode);
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity activity = getActivity();
		// Canceled edits leave the pending values and the modified flag unchanged.
		if (resultCode == activity.RESULT_OK) {
			// Remembered so that a value that fails to parse puts the flag back to what it was
			// before this result.
			boolean wasModified = modified;

			try {
				// The total needs non-empty text, while the used amount accepts any non-null text;
				// an empty string there fails parsing and is handled by the catch.
				if (requestCode == RequestCode_EditText3) {
					// 总流量套餐
					if (data != null) {
						Bundle bundle = data.getExtras();
						if (bundle != null
								&& !FunctionUtil.isEmpty(bundle.getString("newtext"))) {
							newTotalFlow = Double.parseDouble(bundle.getString(
									"newtext").trim());
							totalText.setText(new StringBuilder(String
									.valueOf(FunctionUtil.formatDouble2f(newTotalFlow)))
									.append("M").toString());
							modified = true;
						}
					}
				} else if (requestCode == RequestCode_EditText4) {
					// 已使用流量
					if (data != null) {
						Bundle bundle = data.getExtras();
						if (bundle != null
								&& bundle.getString("newtext") != null) {
							// Set before parsing, so a failed parse depends on the catch to
							// restore the earlier flag.
							modified = true;
							newAlreadyFlow = Double.parseDouble(bundle
									.getString("newtext").trim());
							alreadyText.setText(new StringBuilder(String
									.valueOf(FunctionUtil
											.formatDouble2f(newAlreadyFlow)))
									.append("M").toString());
						}
					}
				} else if (requestCode == RequestCode_Monitor_Activity) {
					if (data != null && data.getExtras() != null) {
						Object object = data.getExtras().getString(
								"Monitor_verify", "短信验证失败,可以尝试手动设置");
						if (object instanceof String) { // 这里只接收处理字符串
							data.getExtras().getString(
									"Monitor_verify", "短信验证失败,可以尝试手动设置");
						}
					}
				}
			} catch (Exception e) {
				// A value that cannot be parsed is ignored and keeps any valid edit made
				// before it.
				e.printStackTrace();
				modified = wasModified;
			}
		}
		// The base class gets every result, whether it was OK or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void setOnBaseFragmentEventLisnter(
			onBaseFragmentEventLisnter lisnter) {
		
	}

}
