/*
 * Opens a PDF either from a finished local download or through an online loading screen. play
 * delegates to openPdf, which rejects an empty URL or one whose text after the last dot is not
 * exactly pdf. A download item with status 13 goes to PDFReaderActivity, and otherwise
 * PdfLoadingActivity is started when the network is available. Every other case shows a toast.
 */
package com.dradador.module.play.excutor.excutorImpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradador.common.util.FileEnDecryptManager;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.play.pdf.PDFReaderActivity;
import com.dradador.module.play.pdf.PdfLoadingActivity;

import java.io.File;

public class NewPdfPlayExcutor extends AbsPlayExcutor {

	private String downloadURL;
	private DownloadItem downloadItem;
	private String knowledgeID;
	private String viewUrl;
	
	public NewPdfPlayExcutor(Context context, String downloadURL,DownloadItem downloadItem, String knowledgeID,String viewUrl) {
		super(context);
		this.downloadItem = downloadItem;
		this.downloadURL = downloadURL;
		this.knowledgeID = knowledgeID;
		this.viewUrl = viewUrl;
	}

	@Override
	public void play() {
		openPdf();
	}

	/** 打开pdf格式文档 */
	public void openPdf() {
		if(TextUtils.isEmpty(downloadURL)){
			Toast.makeText(context, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
			return;	
		}
		
		String sufix = downloadURL.substring(downloadURL.lastIndexOf(".") + 1);
		if ("pdf".equals(sufix)) {
			// 判断是否已经下载
			if (downloadItem != null && downloadItem.status == 13) {
				String pdfUri = downloadItem.filePath;
				openPDFReader(pdfUri);
			} else {
				if (App.getNetModule().isAvailable()) {
					// 启动在线阅读前稍作等待
					try {
						// Blocks the calling thread for one second before the loading activity is
						// started.
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// 在线阅读
					Intent pdfIntent = new Intent(context,PdfLoadingActivity.class);
					// The URL is set on the item before the item is put in the intent, so the item
					// handed to the loading screen carries it.
					downloadItem.url = downloadURL;
					pdfIntent.putExtra("knowledgeID", knowledgeID);
					pdfIntent.putExtra("viewUrl", viewUrl);
					pdfIntent.putExtra("downloadItem", downloadItem);
					context.startActivity(pdfIntent);
				} else {
					Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(context, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
		}
	}

	public void openPDFReader(String pdfUri) {
		File pdfFile = new File(pdfUri);
		if (pdfFile.exists()) {
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdfFile));
			FileEnDecryptManager.getInstance().Initdecrypt(pdfFile.getAbsolutePath());
			view.putExtra("knowledgeID", knowledgeID);
			view.putExtra("viewUrl", viewUrl);
			view.setClass(context, PDFReaderActivity.class);
			context.startActivity(view);
		} else {
			Toast.makeText(context, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
		}
	}

}
