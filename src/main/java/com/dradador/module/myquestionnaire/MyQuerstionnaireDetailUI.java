/*
 * Shows one questionnaire page by placing a WebViewFrgment, built from the "url" intent extra,
 * into the base layout's content container under an action bar titled for questionnaire details.
 */
package com.dradador.module.myquestionnaire;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.myclass.WebViewFrgment;

public class MyQuerstionnaireDetailUI extends AbsActivity {


    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.base_layout);
        initActionbar();
        setTitle(getString(R.string.Questionnaire_details));
        // replace removes any fragment already in that container, so only one web page is shown.
        getSupportFragmentManager().beginTransaction()
                .replace(com.dradador.R.id.layout_content, new WebViewFrgment(getIntent().getStringExtra("url")))
                .commit();
    }
}
