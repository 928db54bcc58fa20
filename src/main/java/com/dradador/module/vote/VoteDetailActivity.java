/*
 * Shows one vote's detail page. init reads the "url" extra that CanParticipateFragment puts in the
 * intent, passes it through CommonUtil.checkUrl, and displays the result in a WebViewFrgment
 * placed in the base layout's content container.
 */
package com.dradador.module.vote;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.myclass.WebViewFrgment;
import com.dradador.module.util.CommonUtil;

/**
 * 投票详情
 */

public class VoteDetailActivity extends AbsActivity {
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.base_layout);
		initActionbar();
		setTitle(getString(R.string.vote_detail));
		// This is null if the activity was started without the "url" extra.
		String stringExtra = getIntent().getStringExtra("url");
		WebViewFrgment fragment = new WebViewFrgment(CommonUtil.checkUrl(stringExtra));
		// The container id comes from com.dradador.R, not the app's own R class.
		getSupportFragmentManager().beginTransaction().replace(com.dradador.R.id.layout_content, fragment).commit();
	}
}
