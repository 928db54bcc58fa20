/*
 * Keeps download records in memory and stores them as a JSON file whose name the download module
 * supplies. The constructor loads the file once; a read or parse failure is logged and leaves the
 * list empty. save writes the whole list, and getAll filters it by status codes. getList returns
 * the list field itself, so changes made through it are what the next save writes.
 */
package com.dradador.module.download;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.FileModule;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.Framework;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonDownloadItemProvider extends AbsJsonItemProvider<DownloadItem> {
	private static final String TAG = JsonDownloadItemProvider.class.getSimpleName();
	
	private DownloadModule downloadModule;

	private FileModule fileModule;
	
	private List<DownloadItem> list;

	public JsonDownloadItemProvider() {
		list = new ArrayList<DownloadItem>();
		init();
	}

	@Override
	public void init() {
		fileModule = Framework.getModule(FileModule.class);
		downloadModule = Framework.getModule(DownloadModule.class);

		try {
			// Parsed records are appended to whatever the list already holds.
			String json = fileModule.readText(downloadModule.getDownloadRecordFileName());
			List<DownloadItem> source = JsonUtils.fromJson(json, new TypeReference<List<DownloadItem>>(){});
			list.addAll(source);
		} catch (Exception e) {
			Log.e(TAG, "读取记录失败" + e);
		}
	}

	@Override
	public void save() {
		try {
			String content = JsonUtils.toJson(list);
			fileModule.saveTextPrivate(downloadModule.getDownloadRecordFileName(), content);
		} catch (Exception e) {
			Log.e(TAG, "保存记录失败" + e);
		}
	}

	@Override
	public List<DownloadItem> getAll(Object filter) {
		// The filter must be an int array of status codes, or the cast throws. An item is kept if
		// its status equals any entry, each item at most once and in list order; for example, {13}
		// returns only finished items.
		int[] status = (int[]) filter;
		List<DownloadItem> result = new ArrayList<DownloadItem>();
		for (DownloadItem item : list) {
			for (int i:status) {
				if (i == item.status) {
					result.add(item);
					break;
				}
			}
		}
		return result;
	}

	@Override
	public List<DownloadItem> getList() {
		return list;
	}

	@Override
	public File getFile() throws IOException {
		// No file object is exposed; callers always get null.
		return null;
	}
	
	@Override
	public void removeAll() {
		// Clears memory only. The stored file keeps the old records until save runs.
		list.clear();
	}
}
