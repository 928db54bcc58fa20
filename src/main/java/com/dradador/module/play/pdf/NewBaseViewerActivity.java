/*
 * A bare PDF viewer: a subclass supplies the decode service, and this class wires it to a
 * full-screen DocumentView, opens the intent's uri and releases the service on destroy.
 */
package com.dradador.module.play.pdf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dralaren.document.DecodeService;
import com.dralaren.document.DocumentView;
import com.dralaren.document.ViewerPreferences;
import com.dralaren.document.models.CurrentPageModel;
import com.dralaren.document.models.DecodingProgressModel;
import com.dralaren.document.models.ZoomModel;

/**
 * 简单的PDF阅读器：用子类给出的解码服务打开intent中的文件，整屏显示DocumentView（无学分追踪）
 */
public abstract class NewBaseViewerActivity extends Activity {

	private DecodeService decodeService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		decodeService = createDecodeService();
		ZoomModel zoomModel = new ZoomModel();
		DocumentView documentView = new DocumentView(this, zoomModel, new DecodingProgressModel(), new CurrentPageModel());
		// Registered as a listener so the zoom model's events reach the document view.
		zoomModel.addEventListener(documentView);
		decodeService.setContentResolver(getContentResolver());
		decodeService.setContainerView(documentView);
		// The service and the view each hold the other; both links are in place before open is
		// called.
		documentView.setDecodeService(decodeService);
		try {
			// Any exception while opening shows a toast and ends the activity; the uri is added to
			// the recent list only after a successful open.
			decodeService.open(getIntent().getData());
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.fail_document), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		new ViewerPreferences(this).addRecent(getIntent().getData());
		setContentView(documentView);
	}

	@Override
	protected void onDestroy() {
		// recycle frees the decoder, and the field is cleared so the service cannot be used again.
		if (decodeService != null) {
			decodeService.recycle();
			decodeService = null;
		}
		super.onDestroy();
	}

	protected abstract DecodeService createDecodeService();
}
