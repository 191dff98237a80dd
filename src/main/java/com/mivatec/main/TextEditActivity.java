/*
 * Fragment screen for editing one text value. Its arguments supply the initial text, a maximum
 * length and a "from" code that picks the title and input type. A length filter caps input, and a
 * watcher keeps a "count/max" label current. Leaving through the back view or the back key puts
 * the text under "newtext" in the host activity's RESULT_OK intent, hides the keyboard and
 * finishes the activity.
 */
package com.mivatec.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.fclib.R;

public class TextEditActivity extends BaseFragment {

	/**
	 * The defaults are overwritten in initView; getInt gives 0 for a missing "length", and a
	 * LengthFilter of 0 accepts no typed input.
	 */
	private int maxLength = 10;
	private String initialText = "";

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateCount();
		}
	};
	private EditText contentEdit;
	private TextView countView;
	private int fromType;
	private View backView;

	@Override
	protected int getLayoutid() {
		return R.layout.fc_aty_textedit;
	}

	@Override
	protected void initView(View parentView) {
		Bundle args = getArguments();
		// Arguments are required; getArguments returning null makes this line throw.
		initialText  = args.getString("text");
		
		maxLength  = args.getInt("length");
		fromType = args.getInt("from");
		contentEdit = (EditText) parentView.findViewById(R.id.et_content);
		contentEdit.setText(initialText);
		// The watcher is added after the initial setText, so only user edits trigger updateCount,
		// and the call at the end of initView sets the first label.
		contentEdit.addTextChangedListener(textWatcher);
		// set max length filter
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		// The cursor is placed at the end; the filter was installed after setText, so an initial
		// text longer than maxLength is kept, which is how the count can exceed the max.
		contentEdit.setSelection(contentEdit.length());
		//输入框默认选择到最后
		
		countView = (TextView) parentView.findViewById(R.id.tv_count);

		// From code 1004 gives the total-flow title and 1005 the used-flow title, both numeric;
		// any other code edits a text signature.
		if (fromType == 1004) {
			((TextView) parentView.findViewById(R.id.tvtitle)).setText("总流量");
			contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入类型
		} else if (fromType == 1005) {
			((TextView) parentView.findViewById(R.id.tvtitle)).setText("已用流量");
			contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入类型
		}else {
			((TextView) parentView.findViewById(R.id.tvtitle)).setText("个性签名");
			contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);//设置输入类型
		}
		backView = parentView.findViewById(R.id.left_back_view);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBtnBackClick(v);
			}
		});
	

		updateCount();
	}

	@Override
	protected void initData() {

	}
    // 返回上一个页面
	public void onBtnBackClick(View view) {
		Bundle b = new Bundle();
		b.putString("newtext", contentEdit.getText().toString());
		// The "newtext" extra is added to the activity's own launch intent, which is then returned
		// as the result.
		getActivity().setResult(FragmentActivity.RESULT_OK,getActivity().getIntent().putExtras(b));
		hideKeyboard();
		getActivity().finish();

	}

	@Override
	public void onBackPressed() {
		// SimpleContainerActivity calls this before its own super.onBackPressed, so the result is
		// set before the activity finishes.
		onBtnBackClick(contentEdit);
		super.onBackPressed();
	}

	@Override
	protected void setOnBaseFragmentEventLisnter(
			onBaseFragmentEventLisnter listener) {

	}


	/**
	 * Both branches add 1 per char, so the result equals s.length(); for example "ab" followed by
	 * two CJK chars counts 4.
	 */
	private long countChars(CharSequence s) {
		double countF = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c > 0x00 && c < 0x7F) {
				countF += 1;
			}else{
				countF += 1;
			}
		}
		return Math.round(countF);
	}

	private void updateCount() {
		// The displayed maximum is maxLength, and over-limit counts show the actual count.
		if (maxLength -getCurrentCount() < 0) {
			countView.setText(getCurrentCount() + "/" + maxLength);

		} else {
			
			 countView.setText(getCurrentCount() + "/" + maxLength);

		}

	}

	/**
	 * The count is recomputed from the current editor text on every call, so the label always
	 * reflects the latest edit.
	 */
	private long getCurrentCount() {
		return countChars(contentEdit.getText().toString());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	// 隐藏软键盘
	private void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

	}
}
