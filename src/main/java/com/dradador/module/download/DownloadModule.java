/*
 * Keeps the download records and runs downloads one at a time. Records live in a
 * JsonDownloadItemProvider created by init, so init must run before any other call. begin either
 * stores a new record and queues it, or resumes the stored one. Jobs run on a single-thread
 * executor, and listeners hear of every status or percent change through notifyStatus and
 * notifyPercent. Stopping only changes status fields, while destroy, delete, clear and logout
 * write the records back through the provider.
 */
package com.dradador.module.download;

import android.annotation.SuppressLint;
import android.util.Log;

import com.dradador.common.CommonException;
import com.dradador.common.FileModule;
import com.dradador.module.Framework;
import com.dradador.module.Module;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class DownloadModule implements Module{

	public static final String downloadDirName = "download";
	
	public static final int DOWNLOAD_WAITING = 0;
	
	public static final int DOWNLOAD_INIT = -1; 

	public static final int DOWNLOADING = 11;
	
	/**
	 * The codes after DOWNLOADING are failed 12, success 13, stop 14 and cancel 15.
	 */
	public static final int DOWNLOAD_FAILED = DOWNLOADING + 1;
	
	public static final int DOWNLOAD_SUCCESS = DOWNLOADING + 2;
	
	public static final int DOWNLOAD_STOP = DOWNLOADING + 3;
	
	public static final int DOWNLOAD_CANCAL = DOWNLOADING + 4; 
	
	public static final int[] FILTER_DOWNLOADED = {DOWNLOAD_SUCCESS};
	
	/**
	 * These status sets are passed as the filter object to provider.getAll; failed items count as
	 * still downloading.
	 */
	public static final int[] FILTER_DOWNLOADING = {DOWNLOADING, DOWNLOAD_WAITING, DOWNLOAD_FAILED, DOWNLOAD_STOP};

	/**
	 * Only exposed through getDownloadRecordFileName.
	 */
	private String downloadRecordFileName = "download.json"; 
	
	private ItemProvider<DownloadItem> provider;
	
	private FileModule fileModule = Framework.getModule(FileModule.class);
	
	private DownloadTimeComparator timeComparator = new DownloadTimeComparator();
	
	/**
	 * A pool of one worker, so queued downloads run one after another in the order they were
	 * submitted.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	
	/**
	 * Every access goes through a lock on the list itself.
	 */
	private List<DownloadListener> listeners = new ArrayList<DownloadModule.DownloadListener>();
	
	@Override
	public void init() {
		provider = new JsonDownloadItemProvider();
	}

	@Override
	public void destroy() {
		save();
	}
	
	public DownloadItem getItem(String id){
		DownloadItem result = provider.get(id);
		return result;
	}
	
	public List<DownloadItem> getAll(){
		List<DownloadItem> list = provider.getAll();
		return list;
	}
	
	public List<DownloadItem> getAllDownloaded(){
		List<DownloadItem> list = provider.getAll(FILTER_DOWNLOADED);
		// Sorts the list the provider returned, using DownloadTimeComparator.
		Collections.sort(list, timeComparator);
		return list;
	}
	
	public List<DownloadItem> getAllDownloading(){
		List<DownloadItem> list = provider.getAll(FILTER_DOWNLOADING);
		return list;
	}
	
	/**
	 * The file check runs before the lookup, so even resuming a download needs a usable SD card
	 * file, or CommonException -100 is thrown.
	 */
	public void begin(DownloadItem downloadItem) throws CommonException{
		DownloadItem item = provider.get(downloadItem.id);
		String downloadURL = downloadItem.url;
		String fileName = getFileNameFromURL(downloadURL);
		File downloadFile = fileModule.getSDCardFile(downloadDirName, fileName == null ? null : downloadItem.id + "_" + fileName);//以下载项id和文件名创建文件
		if (downloadFile == null) {
			throw new CommonException(-100, "SD卡异常");
		}
		if(item == null){
			downloadItem.time = new Date().getTime();
			downloadItem.filePath = downloadFile.getAbsolutePath();
			downloadItem.fileName = fileName;
			provider.add(downloadItem);
			addToPool(downloadItem);
			Log.i("DAHA", "下载: 新下载 downloadItem=" + downloadItem.getAllcontent());
		}else {
			// The stored record is resumed and the passed object is only used in the log line, so
			// new field values in it are ignored.
			proceed(item);
			Log.i("DAHA", "下载: 继续下载 downloadItem=" + downloadItem.getAllcontent());
		}
	}
	
	/**
	 * Items already downloading or finished are left alone; any other status is set to waiting and
	 * a new HttpsDownloadRunnable is queued. Listeners are notified in both cases.
	 */
	private void addToPool(DownloadItem item){
		switch (item.status) {
		case DownloadModule.DOWNLOADING:
		case DownloadModule.DOWNLOAD_SUCCESS:
			break;
		default:
			item.status = DownloadModule.DOWNLOAD_WAITING;
			HttpsDownloadRunnable downloadThread = new HttpsDownloadRunnable(item, this);
			executor.execute(downloadThread);
			break;
		}
		notifyStatus(item);
	}
	
	public void proceed(DownloadItem item){
		// Clearing the manual flag lets proceedAllwithoutFailed resume this item later.
		item.manual = 0;
		addToPool(item);
	}
	
	/**
	 * Requeues stopped or waiting items that were not stopped by hand; failed items are skipped.
	 */
	public void proceedAllwithoutFailed(){
		List<DownloadItem> list = provider.getAll();
		for (DownloadItem downloadItem : list) {
			if(downloadItem.status == DownloadModule.DOWNLOAD_STOP || downloadItem.status == DownloadModule.DOWNLOAD_WAITING){
				if (downloadItem.manual == 0) {
					addToPool(downloadItem);
				}
			}
		}
	}
	
	/**
	 * Only the status and the manual flag change; an unknown id does nothing.
	 */
	public void stop(String id){
		DownloadItem item = provider.get(id);
		if(item != null){
			item.status = DOWNLOAD_STOP;
			item.manual = 1;
			notifyStatus(item);
		}
	}
	
	/**
	 * Stopped, waiting and downloading items all become stopped, without notifying listeners or
	 * touching manual; failed items keep their status.
	 */
	public void stopAllwithoutFailed(){
		List<DownloadItem> list = provider.getAll();
		for (DownloadItem downloadItem : list) {
			if(downloadItem.status == DOWNLOAD_STOP || downloadItem.status == DOWNLOAD_WAITING || downloadItem.status == DownloadModule.DOWNLOADING ){
				downloadItem.status = DOWNLOAD_STOP;
			}
		}
	}
	
	/**
	 * The id must exist: a null from provider.get throws at item.filePath. The status is set to
	 * cancelled before the record is removed, so listeners receive it as DOWNLOAD_CANCAL.
	 */
	public void delete(String id){
		DownloadItem item = provider.get(id);
		String filePath = item.filePath;
		item.status = DOWNLOAD_CANCAL;
		provider.remove(id);
		provider.save();
		File deleteFile = new File(filePath);
		if (deleteFile.exists()) {
			deleteFile.delete();
		}
		notifyStatus(item);
	}
	
	public void save(){
		provider.save();
	}
	
	/**
	 * Removes every record and the whole download folder, then notifies with a null item, so
	 * listeners must accept null.
	 */
	public void clear(){
		stopAllwithoutFailed();
		provider.removeAll();
		provider.save();
		fileModule.deleteSDCardDir(downloadDirName);
		notifyStatus(null);
	}
	
	/**
	 * 停止所有下载并保存下载记录
	 */
	public void logout(){
		stopAllwithoutFailed();
		provider.save();
	}
	
	public String getDownloadDirPath(){
		File file = fileModule.getSDCardDir(downloadDirName);
		// Gives an empty string when the folder is unavailable.
		return file == null ? "" : file.getAbsolutePath();
	}
	
	public String getDownloadDirSize(){
		return fileModule.getDirSize(fileModule.getSDCardDir(downloadDirName));
	}
	
	public String getDownloadRecordFileName() {
		return downloadRecordFileName;
	}

	private String getFileNameFromURL(String downloadURL){
		String fileName = null;
		int index = downloadURL.lastIndexOf("/");
		if (index != -1) {
			fileName = downloadURL.substring(index+1, downloadURL.length());
		}
		return fileName;
	}
	
	public static interface DownloadListener{
		public void onStatusChanged(DownloadItem item);
		public void onPercentChanged(DownloadItem item, int percent);
	}
	
	public void addListener(DownloadListener listener){
		synchronized (listeners) {
			// A listener already in the list is not added again.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	
	public void removeListener(DownloadListener listener){
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Listeners run on the caller's thread while the list lock is held.
	 */
	public void notifyStatus(DownloadItem item) {
		synchronized (listeners) {
			for (DownloadListener linstener : listeners) {
				linstener.onStatusChanged(item);
			}
		}
	}
	
	public void notifyPercent(DownloadItem item, int percent) {
		synchronized (listeners) {
			for (DownloadListener linstener : listeners) {
				linstener.onPercentChanged(item, percent);
			}
		}
	}

	/**
	 * Works like begin(DownloadItem) but builds the record from separate fields and also stores
	 * show. As there, the SD card file is checked before the lookup.
	 */
	public void begin(String id, String knowledgeID, int recordType,
			int knowledgeType, int fileType, String downloadURL, String title,
			String imageURL, String httpServerFilePath, String knowledgeName,
			String createDate, String createUserName, String viewUrl, int sourceType, String content, int show) throws CommonException{
		String fileName = getFileNameFromURL(downloadURL);
		File downloadFile = fileModule.getSDCardFile(downloadDirName, fileName == null ? null : id + "_" + fileName);//以下载项id和文件名创建文件
		if (downloadFile == null) {
			throw new CommonException(-100, "SD卡异常");
		}
		DownloadItem item = provider.get(id);
		if (item == null) {
			item = new DownloadItem(id, knowledgeID, recordType, knowledgeType, fileType,
					downloadURL, title, imageURL, httpServerFilePath, knowledgeName,  createDate,  createUserName, viewUrl,  sourceType,  content);
			item.show = show;
			item.filePath = downloadFile.getAbsolutePath();
			item.fileName = fileName;
			provider.add(item);
			addToPool(item);
		} else {
			if(downloadURL != null && item.url.equals(downloadURL)){
				
			}
			// The stored record is resumed whatever the passed fields hold.
			proceed(item);
		}
		
	}
	
}
