/*
 * Downloads one item's URL into its file, resuming from currentSize with an HTTP Range request. It
 * only acts while the item is DOWNLOAD_WAITING, then copies the body in 100 KB chunks as long as
 * the status stays DOWNLOADING, so another thread can end the loop by changing the status. Status
 * changes and, at most about once a second, percent changes go out through the DownloadModule.
 * Records are saved on success, and a bad status code or any exception marks the item failed.
 */
package com.dradador.module.download;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadRunnable implements Runnable {
	
	/**
	 * Both timeouts are in milliseconds: 30 seconds to connect and 30 seconds between reads.
	 */
	private final int TIMEOUT_CONNECTION = 30000;
	
	private final int TIMEOUT_SOCKET = 30000;
	
	private DownloadItem item;
	
	private DownloadModule model;
	
	private File savedFile;
	
	/**
	 * Last percent reported; it starts at 0, so 0 itself is never sent.
	 */
	private int percent;
	
	public DownloadRunnable(DownloadItem item, DownloadModule model) {
		super();
		this.item = item;
		this.model = model;
	}

	@Override
	public void run() {
		// Any other status, for example an item stopped before this job ran, makes the run do
		// nothing.
		if (item.status == DownloadModule.DOWNLOAD_WAITING) {
			savedFile = new File(item.filePath);
			RandomAccessFile fw = null;
			HttpClient httpClient = null;
			try {
				HttpParams parameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(parameters,  TIMEOUT_CONNECTION); // 设置连接超时间
				HttpConnectionParams.setSoTimeout(parameters, TIMEOUT_SOCKET);// 设置读取超时时间
				httpClient = new DefaultHttpClient(parameters);
				HttpGet httpRequest = new HttpGet(item.url);
				// Asks for the rest of the file from the saved offset; currentSize 204800 sends
				// "bytes=204800-".
				httpRequest.addHeader("Range", "bytes=" + item.currentSize + "-");
				HttpResponse  httpResponse = httpClient.execute(httpRequest);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Only 206 or 200 goes on to write the body.
				if (statusCode != 206 && statusCode != 200) {
					item.status = DownloadModule.DOWNLOAD_FAILED;
					model.notifyStatus(item);
					Log.e("download", statusCode + " 地址无法下载");
				}else {
					HttpEntity httpEntity = httpResponse.getEntity();//获得一个响应实体对象
					// A 200 reply ignores the range and sends the whole body, so writing starts
					// again at 0.
					if (statusCode == 200) {
						item.currentSize = 0;
					}
					// On a resumed 206 reply the content length covers only the remaining part, so
					// the earlier totalSize is kept.
					if (item.currentSize == 0) {
						item.totalSize = httpEntity.getContentLength(); //取出内容的长度
					}
					if (!savedFile.exists()) {
						savedFile.createNewFile();
					}
					// "rwd" writes file content to the device on each write, so currentSize
					// matches what is on disk.
					fw = new RandomAccessFile(savedFile, "rwd");
					fw.seek(item.currentSize);//设置从开始下载的地方
					InputStream inStream = httpEntity.getContent();//获得一个输入流
					byte[] buffer = new byte[1024 * 100];
					int offset = 0;
					long startTime = System.currentTimeMillis();
					item.status = DownloadModule.DOWNLOADING;
					model.notifyStatus(item);
					// status is read on each pass, so a change made elsewhere ends the loop after
					// the current chunk.
					while (item.status == DownloadModule.DOWNLOADING) {
						offset = inStream.read(buffer);
						if (offset == -1) {
							item.status = DownloadModule.DOWNLOAD_SUCCESS;//下载完成
							item.time = new Date().getTime();
							Log.e("download", "下载成功");
							model.save();
							model.notifyStatus(item);
							// The status is now success, so the loop condition ends the loop.
							continue;
						}
						fw.write(buffer, 0, offset);//将读到的数据写入文件
						item.currentSize += offset;
						long endTime = System.currentTimeMillis();
						// The percent is worked out at most about once a second, and listeners
						// hear only when it changes.
						if (endTime - startTime > 1000) {
							// An unknown size (0 or -1) divides by Long.MAX_VALUE so the percent stays
							// 0. For example, 512000 of 1024000 bytes gives 50.
							int currentpercent = (int) (item.currentSize * 100 / ((item.totalSize<=0? Long.MAX_VALUE : item.totalSize)));
							if (currentpercent != percent) {
								percent = currentpercent;
								model.notifyPercent(item, percent);
							}
							Log.e("download", "下载中 percent="+percent+"%");
							startTime = endTime;
						}
					}
					if (item.status == DownloadModule.DOWNLOAD_STOP) {
						item.status = DownloadModule.DOWNLOAD_STOP;
						model.notifyStatus(item);
					}
				}
			} catch (Exception e) {
				// Network, file and parse errors all end here and mark the item failed.
				item.status = DownloadModule.DOWNLOAD_FAILED;
				Log.e("download", "下载失败 name="+item.fileName+"e = "+e.toString());
				model.notifyStatus(item);
				e.printStackTrace();
			} finally {
				// Runs on every path, so the file handle and the client's connections are always
				// released.
				closeQuietly(fw);
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
	}

	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
