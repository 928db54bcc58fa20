/*
 * Builds the player executor for a play item from its fileType code, handing each executor the
 * parts of the item it uses: content, download or online URL, download item and source type. The
 * executor built last is kept in a field and returned again when a later call builds nothing.
 */
package com.dradador.module.play;

import android.content.Context;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.play.excutor.excutorImpl.AbsPlayExcutor;
import com.dradador.module.play.excutor.excutorImpl.HtmlPlayExcutor;
import com.dradador.module.play.excutor.excutorImpl.ImagePlayExcutor;
import com.dradador.module.play.excutor.excutorImpl.PdfPlayExcutor;
import com.dradador.module.play.excutor.excutorImpl.ScromPlayExcutor;
import com.dradador.module.play.excutor.excutorImpl.VideoPlayExcutor;
import com.dradador.module.play.excutor.excutorImpl.XuanKePlayExcutor;

/**
 * 播放器Executor工厂类
 */
public class ExcutorFactory {
	
	//负责产生的执行器
	private AbsPlayExcutor excutor = null;
	private DownloadItem downloadItem = null;
	private Context context = null;
	//播放项实体
	private PlayItem playItem = null;
	
	public ExcutorFactory(Context context, DownloadItem downloadItem,PlayItem playItem){
		this.init(context,playItem);
		this.downloadItem = downloadItem;
	}
	
	private void init(Context context,PlayItem playItem){
		this.context = context;
		this.playItem = playItem;
	}
	
	/**
	 * 根据文件类型创建执行器，类型不支持时保留上次创建的执行器
	 */
	public AbsPlayExcutor createExcutor(){
		// A null play item returns null without touching the kept executor.
		if(playItem == null) return null;
		switch (playItem.fileType) {
		case 1:
			excutor = new HtmlPlayExcutor(context, playItem.content, downloadItem, playItem.knowledgeID,playItem.viewUrl,playItem.sourceType);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			// Types 2 to 6 all open in the PDF executor from downloadURL.
			excutor = new PdfPlayExcutor(context, playItem.downloadURL, downloadItem, playItem.knowledgeID,playItem.viewUrl);
			break;
		case 7:
			// The image executor is the only one built without the download item.
			excutor = new ImagePlayExcutor(context, playItem.downloadURL, playItem.knowledgeID,playItem.viewUrl,playItem.sourceType);
			break;
		case 9:
		case 15:
			// Video is built from onlineURL rather than downloadURL.
			excutor = new VideoPlayExcutor(context, playItem.onlineURL, downloadItem, playItem.knowledgeName,playItem.knowledgeID,playItem.viewUrl,playItem.sourceType);
			break;
		case 14:
			//如果Scrom支持H5则按H5来处理
			if(playItem!=null){	
				// Only IsSupportH5 == 1 builds a ScromPlayExcutor. Otherwise a toast is shown and
				// the kept executor, possibly null, is returned.
				if(playItem.IsSupportH5 == 1){//1为支持
					excutor = new ScromPlayExcutor(context, playItem,playItem.content, downloadItem, playItem.knowledgeID,playItem.downloadURL,playItem.sourceType);
					break;
				}else{
					Toast.makeText(context, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
				}				
			}			
			break;
		case 16:
			// Type 16 builds nothing and, unlike unknown types, shows no toast.
			break;
		case 18:
			excutor = new XuanKePlayExcutor(context, playItem,playItem.content, downloadItem, playItem.knowledgeID,playItem.viewUrl,playItem.sourceType);
			break;
			
		default:
			Toast.makeText(context, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
			break;
		}
		
		// playItem is fixed per factory, so repeated calls for a supported type build a new
		// executor each time. For an unsupported type, every call returns null unless an earlier
		// call built one.
		return excutor;
	}
	
	
}
