/*
 * Downloads one item over HTTP or HTTPS. It resumes from the item's currentSize with a Range
 * header and writes into the item's file at that offset. It runs only for items in status 0, moves
 * them to 11, and reports status and progress changes to the download module. The read loop
 * continues only while the status stays 11, so changing it elsewhere, for example to 14, ends the
 * loop after the current read. Reaching the end of the stream sets 13, saves the records and
 * notifies the module. A non-2xx reply or any exception sets 12. The client and both streams are
 * closed in finally.
 */
package com.dradador.module.download;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpsDownloadRunnable implements Runnable{

	private DownloadItem item ;
	private DownloadModule model;
	private File savedFile;
	/**
	 * The last percent sent, so notifyPercent fires only when the whole-number value changes.
	 */
	private int percent;
	
	//超时时间30秒
	private final int TIMEOUT_CONNECTION=30000;
	private final int TIMEOUT_SOCKET=30000;
	
	public HttpsDownloadRunnable(DownloadItem item, DownloadModule model){
		this.item = item;
		this.model = model;
	}
	/**
	 * Items not in status 0 are left untouched and no notification is sent.
	 */
	@Override
	public void run() {
		// 状态: 0 等待, 11 下载中, 12 失败, 13 成功, 14 暂停
		if(item.status!=0) return;
		savedFile= new File(item.filePath);
		HttpClient httpClient = null;
		RandomAccessFile randomAccessFile = null;
		InputStream inStream = null;
		try {
			//设置超时
			HttpParams parameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(parameters, TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(parameters, TIMEOUT_SOCKET);
			
			
			//增加https支持
			httpClient = new DefaultHttpClient(parameters);
			SSLSocketFactory sslSocketFactory = getSslSocketFactoryAll();
			
			// HTTPS on port 443 uses the default socket factory from getSslSocketFactoryAll; plain
			// HTTP is registered on port 80.
			Scheme sch = new Scheme("https", sslSocketFactory, 443);
			httpClient.getConnectionManager().getSchemeRegistry().register(sch);
			httpClient.getConnectionManager().getSchemeRegistry().register(
					new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			
			//远程文件
			HttpGet httpRequest = new HttpGet(item.url);
			//续传的位置
			httpRequest.addHeader("Range", "bytes=" + item.currentSize + "-");
			//开始输出
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any status outside 2xx is treated as a failure here. A 200 reply sends the whole
			// body, so writing starts again from the beginning.
			if(statusCode<200 || statusCode>=300){
				item.status = 12;
				model.notifyStatus(item);
				Log.e("download", "地址无法下载 status="+statusCode);
				return;
			}
			if(statusCode==200)
				item.currentSize = 0;
			
			//文件大小
			HttpEntity entity = httpResponse.getEntity();
			// Total size is read only when starting from zero, so a 206 resume keeps the earlier
			// total. If the length is unknown it may be -1, and the percent then stays 0.
			if(item.currentSize ==0)
				item.totalSize = entity.getContentLength();
			//检查文件是否存在，不存在则创建本地文件
			if (!savedFile.exists()) {
				savedFile.createNewFile();
			}
			//本地文件续传
			randomAccessFile = new RandomAccessFile(savedFile, "rwd");
			randomAccessFile.seek(item.currentSize);
			
			inStream = entity.getContent();
			// 100 KB read buffer.
			byte[] buffer = new byte[100*1024];
			long startTime = System.currentTimeMillis();
			item.status = 11;
			model.notifyStatus(item);

			while (item.status==11) {
				int offset = inStream.read(buffer);
				// At end of stream the status becomes 13. The continue then fails the loop test,
				// so the loop ends without another read.
				if (offset == -1) {
					item.status = 13;
					item.time = new Date().getTime();
					Log.e("download", "下载成功");
					model.save();
					model.notifyStatus(item);
					continue;
				}
				randomAccessFile.write(buffer, 0, offset);
				item.currentSize += offset;
				long endTime = System.currentTimeMillis();
				// Progress is computed at most about once per second. For example, 51200 of 204800
				// bytes gives 5120000 / 204800 = 25. A total of 0 or less divides by
				// Long.MAX_VALUE and yields 0.
				if(endTime - startTime>1*1000){
					int newPercent = (int)(item.currentSize*100/(item.totalSize>0?item.totalSize:Long.MAX_VALUE));
					if(newPercent!=percent){
						percent = newPercent;
						model.notifyPercent(item,percent);
					}
					Log.e("download", "下载中 percent="+percent+"%");
					startTime = endTime;
				}
			}
			// Only a pause gets a notification here; the success case already notified inside the
			// loop.
			if(item.status == 14){
				item.status = 14;
				model.notifyStatus(item);
			}

		} catch (Exception e) {
			// Any I/O, HTTP or file error marks the item failed and notifies. The bytes already
			// written stay in the file.
			item.status = 12;
			Log.e("download", "下载失败 name="+ item.fileName +"e = "+ e.toString());
			model.notifyStatus(item);
			e.printStackTrace();
		} finally {
			if(httpClient!=null) httpClient.getConnectionManager().shutdown();
			try { if(inStream!=null) inStream.close(); } catch (Exception e) { }
			try { if(randomAccessFile!=null) randomAccessFile.close(); } catch (Exception e) { }
		}
	}
	
	/**
	 * Used for the https scheme registered in run.
	 */
	public static SSLSocketFactory getSslSocketFactoryAll() {
		// 使用系统默认的证书及主机名校验
		return SSLSocketFactory.getSocketFactory();
	}
}
