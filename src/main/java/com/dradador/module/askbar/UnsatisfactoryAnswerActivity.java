/*
 * Lets the user enter a remark explaining why an answer is unsatisfactory and submit it. The
 * submit menu item sends a satisfaction request for the question held by AskDetailHelper, with 0
 * selecting the unsatisfied case. On success the handler stores the returned status on that shared
 * detail, returns RESULT_OK and closes the screen.
 */
package com.dradador.module.askbar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradador.elearning.zte.R;
import com.dradador.module.askbar.detail.AskDetailHelper;
import com.dradador.module.askbar.request.SatisOrNosatisRequest;
import com.dradador.module.base.AbsActivity;

public class UnsatisfactoryAnswerActivity extends AbsActivity {
	@BindView(com.dradador.R.id.edit_content)
	EditText edit_content;
	private static final int MENUITEM_SUBMIT = 0;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				setResult(RESULT_OK);
				// Writes the new status onto the shared detail object, so the caller sees the
				// change without reloading.
				AskDetailHelper.getHelper().getDetail().Status = (String)msg.obj;
				finish();
				break;
			}
		};
	};

	@Override
	public void init(Bundle bundle) {
		setContentView(R.layout.unsatisfactoryanswer_layout);
		ButterKnife.bind(this);
		mTitle = getString(R.string.Unsatisfactory_answer);
		initActionbar();
		setTitle(mTitle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENUITEM_SUBMIT, 1, getString(R.string.finish_post))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENUITEM_SUBMIT:
			submit();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void submit() {
		// An empty remark is still sent, since no check is made before the request.
		String remark = edit_content.getText().toString();
		// 提交
		SatisOrNosatisRequest request = new SatisOrNosatisRequest(remark, 0, AskDetailHelper.getHelper()
				.getDetail().ID, null, mHandler);
		request.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
