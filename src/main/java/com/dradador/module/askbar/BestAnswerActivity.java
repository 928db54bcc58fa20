/*
 * Lets the asker mark a reply as the best answer, with an optional comment and reward points. init
 * loads the user's point balance; the handler stores it on message 0, or marks it unknown (-1) on
 * message 1. Submitting checks the balance against the requested points, then sends the request
 * with the question id from AskDetailHelper and the "ReplyID" extra. On message 10 the returned
 * status is written into that shared detail, RESULT_OK is set and the screen closes.
 */
package com.dradador.module.askbar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.askbar.detail.AskDetailHelper;
import com.dradador.module.askbar.request.GetPointsRequest;
import com.dradador.module.askbar.request.SatisOrNosatisRequest;
import com.dradador.module.base.AbsActivity;

public class BestAnswerActivity extends AbsActivity {
    
    private final static int MENUITEM_SUBMIT = 0;
   
    EditText edit_content;
    
    TextView points;
    
    EditText replaypoint;
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                rewordPoint = msg.arg1;
                points.setText(getString(R.string.current_score)+rewordPoint);
                break;
            case 1:
                Toast.makeText(App.getInstance(), getString(R.string.fail_getscore), Toast.LENGTH_SHORT).show();
                rewordPoint = -1;
                break;
            case 10:
                setResult(RESULT_OK);
                // Writes the returned status into the shared question detail, so later reads of
                // that detail see the new status.
                AskDetailHelper.getHelper().getDetail().Status = (String) msg.obj;
                finish();
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * -1 means the balance is unknown, either not loaded yet or failed to load; submit refuses
     * while it holds.
     */
    private int rewordPoint = -1;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.bestanswer_layout);
        
        // This view is looked up with an id from com.dradador.R, not from the app's R used for the
        // other views.
        edit_content = (EditText) findViewById(com.dradador.R.id.edit_content);
        points = (TextView) findViewById(R.id.points);
        replaypoint = (EditText) findViewById(R.id.replaypoint);
        
        mTitle = getString(R.string.as_bestanswear);
        initActionbar();
        setTitle(mTitle);
        getPointRequest();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem submit = menu.add(Menu.NONE, MENUITEM_SUBMIT, 1, getString(R.string.finish_publish));
        submit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case MENUITEM_SUBMIT:
            submit();
            return true;
        default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    private void submit() {
        String content = edit_content.getText().toString();
        if (rewordPoint == -1) {
            Toast.makeText(App.getInstance(), getString(R.string.fail_getscore), Toast.LENGTH_SHORT).show();
        } else {
            // Empty points count as 0 and skip the balance check. For example, with a balance of
            // 20, typing 30 shows the not-enough toast, while typing 20 is sent.
            int point = TextUtils.isEmpty(replaypoint.getText().toString()) ? 0 : Integer.parseInt(replaypoint.getText().toString());
            if (!TextUtils.isEmpty(replaypoint.getText().toString()) && point > rewordPoint) {
                Toast.makeText(App.getInstance(), getString(R.string.score_notenough), Toast.LENGTH_SHORT).show();
            } else {
                SatisOrNosatisRequest request = new SatisOrNosatisRequest(content, point, AskDetailHelper.getHelper().getDetail().ID, getIntent().getStringExtra("ReplyID"), mHandler);
                request.start();
            }
        }
    }
    
    private void getPointRequest() {
        GetPointsRequest request = new GetPointsRequest(mHandler);
        request.start();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
