/*
 * Opens a downloaded, encrypted PDF by decrypting it to a cache file, or hands an undownloaded one
 * to an online loading screen. openPdf applies the same URL suffix, download status and network
 * checks as the other PDF player. For a local file it calls openPDFReader, which sets the shared
 * static Constant.AES_KEY, decrypts into the external cache and starts PDFReaderActivity with the
 * decrypted path.
 */
package com.dradador.module.play.excutor.excutorImpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Constant;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.play.pdf.PDFReaderActivity;
import com.dradador.module.play.pdf.PdfLoadingActivity;
import com.dradador.module.util.FileEnDecryptUtils;
import com.dradador.module.util.Mylog;

import java.io.File;

/**
 * pdf的解密文件播放处理
 */

public class PdfPlayExcutor extends AbsPlayExcutor {

	private String downloadURL;
	private DownloadItem downloadItem;
	private String knowledgeID;
	private String viewUrl;
	
	public PdfPlayExcutor(Context context, String downloadURL,DownloadItem downloadItem, String knowledgeID,String viewUrl) {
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
						// Waits one second on the calling thread before the online branch
						// continues.
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// 在线阅读
					Mylog.getIns().i("视频/文档播放: openPdf");
					Intent pdfIntent = new Intent(context,PdfLoadingActivity.class);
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
			// Built from the first 12 characters of knowledgeID, so an ID shorter than 12 throws
			// StringIndexOutOfBoundsException. The static value is overwritten on every open.
			Constant.AES_KEY = "zjdh" + knowledgeID.substring(0, 12);
			String pdfName ="";
			String ua = File.separator + "decry" + File.separator;
			if (context.getExternalCacheDir() != null) {
				// Every open writes the same path, <external cache>/decry/decry.pdf, replacing any
				// earlier decrypted copy. When no external cache directory is available the method
				// returns without any message.
				pdfName = context.getExternalCacheDir() + ua + "decry.pdf";
			} else {
				return;
			}
			File targetDir = new File(pdfName);
			boolean isDecry = FileEnDecryptUtils.getIns().decryptFile(pdfFile.getAbsolutePath(), pdfName);
			boolean isExist = targetDir.exists();
			Mylog.getIns().e("文档播放: 解密isDecry ="+isDecry+"  isExist="+isExist);
			// The reader starts only if decryptFile reports success and the output file exists.
			// Otherwise only the log line above records the outcome.
			if (isDecry && isExist) {
				Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(targetDir));
				view.putExtra("knowledgeID", knowledgeID);
				view.putExtra("viewUrl", viewUrl);
				// tempPath tells the reader where the decrypted copy lives.
				view.putExtra("tempPath", pdfName);
				view.setClass(context, PDFReaderActivity.class);
				Mylog.getIns().i("文档播放: 解密成功 knowledgeID="+knowledgeID+" viewUrl="+viewUrl);
				context.startActivity(view);
			}

		} else {
			Toast.makeText(context, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
		}
	}
	
}
