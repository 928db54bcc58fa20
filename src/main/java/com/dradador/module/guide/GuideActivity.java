/*
 * Domain-entry screen where the user types an organization address. Once the text contains a dot,
 * the part before the first dot plus the guide suffix is offered as the single autocomplete
 * suggestion. Next sends a CheckDomain request and shows a progress dialog. A what 10 reply
 * replaces the stored mobile config, clears account preferences and opens LoginActivity, while -10
 * and -18 show a toast and hide the dialog so the user can retry.
 */
package com.dradador.module.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.android.internal.ProgressDialog;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.account.AccountModule;
import com.dradador.module.account.LoginActivity;
import com.dradador.module.guide.domain.Guide;
import com.dradador.module.guide.request.CheckDomain;

import java.util.ArrayList;

/**
 * 引导界面，通过输入域名进行登录
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class GuideActivity extends Activity {

	private AutoCompleteTextView etDomain;
	private ImageButton btnNext;
	private ProgressDialog dialogLoading;
	private TextView contentText;

	private GuideModule guideModule = App.getGuideModule();
	private AccountModule accountModule = App.getAccountModule();

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from staying attached to a window that is being
		// destroyed.
		dialogLoading.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置无title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);

		// 初始化Domain编辑框
		etDomain = (AutoCompleteTextView) findViewById(R.id.edit_guide_domain);
		// A threshold of 1 lets the suggestion appear after a single typed character.
		etDomain.setThreshold(1);
		etDomain.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();

				// A suggestion is built only after a dot is typed; for example "abc.x" yields code
				// "abc", offered as "abc" plus the guide suffix.
				int index = input.indexOf(".");
				if (index != -1) {
					String code = input.substring(0, index);

					etDomain.clearListSelection();
					createCandidateURL(code);

					// The drop-down is shown only if it is not already open, since it is refreshed
					// on every edit.
					if (!etDomain.isPopupShowing()) {
						etDomain.showDropDown();
					}

				}
			}

		});

		btnNext = (ImageButton) findViewById(R.id.btn_guide_next);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text is sent without local checks, and the server reply decides
				// whether it is valid.
				String domain = etDomain.getText().toString().trim();

				CheckDomain request = new CheckDomain(handler, domain);
				request.start();
				dialogLoading.show();
			}
		});

		// The dialog is built before onCreate returns, so it exists before any click can reach the
		// listener above.
		dialogLoading = new ProgressDialog(this, 0);
		dialogLoading.setIndeterminate(true);
		dialogLoading.setProgressStyle(0);
		dialogLoading.setMessage("认证中");
		dialogLoading.setCanceledOnTouchOutside(false);

		String content = "请联系我们400-000-0000，10分钟为您开通我们永久免费的企业网络大学，让您的员工开始在线学习和移动学习，或访问<a href=\"http://m.elearning.example\">http://m.elearning.example</a>在线申请试用！";
 		contentText = (TextView) findViewById(R.id.note_content);
		// The notice is rendered as HTML so its anchor appears as styled link text.
		contentText.setText(Html.fromHtml(content));


	}

	/**
	 * 自动补全地址
	 * 
	 * @param code
	 */
	private void createCandidateURL(String code) {
		// There is always exactly one candidate, and each edit replaces the whole adapter.
		ArrayList<String> candidateString = new ArrayList<String>();
		candidateString.add(code + App.getGuideModule().getGuideSuffix());

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, candidateString);
		etDomain.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}

	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 10: {
				Guide config = (Guide) msg.obj;

				// 存储辅助数据
				guideModule.clearMobileConfig();
				guideModule.saveMobileConfig(config);
				// 清除账号信息
				accountModule.clearAccountPref();

				Intent intent = new Intent(GuideActivity.this,
						LoginActivity.class);
				startActivity(intent);
				// The dialog is dismissed before finish, so it is not left attached to the closing
				// activity.
				dialogLoading.dismiss();
				finish();

				break;
			}
			case -10: {
				Toast.makeText(App.getInstance(),
						"企业大学网址不存在，如果您还没有企业大学请免费注册！", Toast.LENGTH_SHORT)
						.show();
				// hide is used instead of dismiss so the same dialog can be shown again on the
				// next attempt.
				dialogLoading.hide();
				break;
			}
			case -18: {
				Toast.makeText(App.getInstance(), R.string.error_server,
						Toast.LENGTH_SHORT).show();
				dialogLoading.hide();
				break;
			}
			default:
				break;
			}
		}

	};
}
