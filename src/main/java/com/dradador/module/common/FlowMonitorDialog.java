/*
 * Reads the download and play items from the intent, and on continue asks ExcutorFactory for an
 * excutor built from this screen and both items, then plays it; any button then closes the screen.
 */
package com.dradador.module.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.play.ExcutorFactory;
import com.dradador.module.play.PlayItem;
import com.dradador.module.play.excutor.excutorImpl.AbsPlayExcutor;

/**
 * Dialog-style screen shown before a video plays on mobile data: "continue" plays it, "cancel"
 * closes. Extras: downloaditem, playitem, title.
 */
public class FlowMonitorDialog extends Activity implements View.OnClickListener {

    private DownloadItem downloadItem;
    private PlayItem playItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_monitor_dialog);
        downloadItem = (DownloadItem) getIntent().getSerializableExtra("downloaditem");
        playItem = (PlayItem) getIntent().getSerializableExtra("playitem");
        ((TextView) findViewById(R.id.flow_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.flow_continue).setOnClickListener(this);
        findViewById(R.id.flow_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Playing needs both extras; if either is missing, continue just closes like cancel.
        if (v.getId() == R.id.flow_continue && downloadItem != null && playItem != null) {
            AbsPlayExcutor excutor = new ExcutorFactory(this, downloadItem, playItem).createExcutor();
            // When the factory gives no excutor, nothing plays and the screen still closes.
            if (excutor != null) {
                excutor.play();
            }
        }
        // Runs for every click, so the screen closes after continue too.
        finish();
    }
}
