/*
 * Resolves and creates app storage folders, reads and writes text files, and measures folder
 * sizes. init must run before any other method, because every path depends on the context and root
 * name it sets. Folder lookups try external storage first, under either the root-name folder or
 * the Android/data/<package> tree. They fall back to the app's internal files directory when
 * storage is not mounted, the write permission is denied, or creation fails. Text writers share
 * one write routine, and the size helpers walk a folder recursively before formatting the byte
 * count.
 */
package com.dradador.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.dradador.common.util.StringUtils;
import com.dradador.module.ContextModule;
import com.dradador.module.Global;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

public class FileModule implements com.dradador.module.Module {
	
    /**
     * Null until init runs; every method that uses it would then throw a NullPointerException.
     */
    private Context context;
    /**
     * Top folder under external storage, taken from the APP_NAME property with the package name
     * passed as the default.
     */
    private String rootName;
    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

	public String getName() {
		return FileModule.class.getName();
	}

	public void init() {
		context = ContextModule.getContext();
		this.rootName = Global.getProperty("APP_NAME", context.getPackageName());
	}

	public void destroy() {
	}
	
	/**
	 * 在外部存储器中创建子文件夹
	 * @param subdirectoryName 如果需要创建多级文件夹用斜杠 "/" 分开 如(sub1/sub2)
	 */
	private File createSDCardDir(String subdirectoryName) {
    	File externaDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        	if (hasExternalStoragePermission()) {
        		if (StringUtils.isEmpty(subdirectoryName)) {
        			externaDir = new File(Environment.getExternalStorageDirectory(), rootName);
        		} else {
        			externaDir = new File(new File(Environment.getExternalStorageDirectory(), rootName), subdirectoryName);
        		}
                // mkdirs creates every missing level, so a path such as sub1/sub2 works. On
                // failure this returns null directly and skips the internal-storage fallback
                // below.
                if (!externaDir.exists() && !externaDir.mkdirs()) {
                	Log.e(getName(), "Unable to create external directory");
                    return null;
                }
        	} 
		} 
        // Reached when storage is unmounted or permission is denied. The internal files directory
        // then ignores subdirectoryName.
        if (externaDir == null) {
        	externaDir = context.getFilesDir();
        }

        if (externaDir == null) {
        	Log.e(getName(), "Can't define system file directory! The app should be re-installed.");
        }
        return externaDir;
    }
	
	/**
	 * 返回外部存储器中的子文件夹
	 * @param subdirectoryName 如果需要创建多级文件夹用斜杠 "/" 分开 如(sub1/sub2)
	 */
	public File getSDCardDir(String subdirectoryName) {
    	File fileDir = null;
		if (hasExternalSDCard()) {
			if (hasExternalStoragePermission()) {
	            fileDir = createSDCardDir(subdirectoryName);
			} 
		}
        // Also covers createSDCardDir returning null after a failed mkdirs, so callers of this
        // method get the internal directory instead.
        if (fileDir == null) {
        	fileDir = context.getFilesDir();	
        }
        if (fileDir == null) {
        	Log.e(getName(), "Can't define system directory! The app should be re-installed.");
        }
        return fileDir;
	}
	
	/**
	 * 在外部存储器中获取子文件 如果不存在就新建一个文件
	 * @param subdirectoryName 如果需要创建多级文件夹用斜杠 "/" 分开 如(sub1/sub2)
	 */
	public File getSDCardFile(String subdirectoryName, String fileNameWithSuffix) {
		// Calls createSDCardDir directly, without getSDCardDir's fallback. With a null parent,
		// java.io.File resolves the name alone as a relative path.
		File file = new File(createSDCardDir(subdirectoryName), fileNameWithSuffix);
		try {
			// createNewFile returns false without error when the file already exists, so existing
			// content is kept. The File is returned even when creation failed.
			file.createNewFile();
		} catch (IOException e) {
			Log.e(getName(), "Can't create " + fileNameWithSuffix + " file ");
		}
		return file;
	}

	/**
	 * 返回外部存储器中应用数据目录下的子文件夹
	 * 
	 * @param name 子文件夹名
	 */
	public File getExternalDir(String name) {
		File dir = null;
		// Unlike getSDCardDir, this targets Android/data/<package>/name rather than the rootName
		// folder.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {						
			if (hasExternalStoragePermission()) {				
				dir = createExternalDir(name);
			}

		}
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (dir == null) {
			Log.e(getName(),
					"Can't define system file directory! The app should be re-installed.");
		}
		return dir;
	}
	
	public File getExternalFile(String name , String fileName){
		File file = new File(getExternalDir(name), fileName);
        try {
        	file.createNewFile();
        } catch (IOException e) {
                Log.e(getName(), "Can't create "+fileName+ " file " );
        }
        return file;
	}	

	/**
	 * 是否有外部存储器权限
	 */
	private boolean hasExternalStoragePermission() {
		int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		return perm == PackageManager.PERMISSION_GRANTED;
	}
	
    private boolean hasExternalSDCard(){
    	return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    } 
	
	/**
	 * 
	 * 描述：创建外部文件夹
	 * @param dirPath
	 */
	private File createExternalDir(String dirPath){
		// Builds <external root>/Android/data/<package>[/dirPath]. An empty dirPath yields the
		// package folder itself.
		final File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File externalDir;
        if (StringUtils.isEmpty(dirPath)) {
        	externalDir = new File(dataDir, context.getPackageName());
        } else {
        	externalDir = new File(new File(dataDir, context.getPackageName()), dirPath);
        }
        // .nomedia is written only when the folder is newly created. A failure to write it is
        // logged but still returns the folder.
        if (!externalDir.exists()) {
            if (!externalDir.mkdirs()) {
                Log.e(getName(), "Unable to create external directory");
                return null;
            }
            try {
                new File(externalDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Log.e(getName(), "Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return externalDir;
	}

	/**
	 * 将文本内容以私有方式写入文件
	 * 
	 * @param fileName
	 *            文件名
	 */
	public boolean saveTextPrivate(String fileName, String fileContent) {
		// MODE_PRIVATE replaces any existing internal file of that name, while saveTextAppend adds
		// to its end.
		return saveText(fileName, fileContent, Context.MODE_PRIVATE);
	}

	/**
	 * 将文本内容以追加方式写入文件
	 * 
	 * @param fileName
	 *            文件名
	 */
	public boolean saveTextAppend(String fileName, String fileContent) {
		return saveText(fileName, fileContent, Context.MODE_APPEND);
	}
	
    /**
     * 保存相关信息到sd卡
     */
    public boolean saveToSdcard(String fileName , String content){
    	boolean b = false;
    	try {
    		// The true flag appends. The path is the external storage root plus fileName, without
    		// rootName. write closes the stream by closing its wrapper.
    		FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory()
    				+ File.separator + fileName, true);  
    		write(content, fos);
    		b = true;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return b;
    }

	/**
	 * 
	 * 描述：以mode写入文本内容到fileName文件中
	 * @param fileName
	 * @param fileContent
	 * @param mode
	 */
	public boolean saveText(String fileName, String fileContent, int mode){
		boolean b = false;
		try {
			// Any exception, such as an invalid file name, is caught and reported as false.
			FileOutputStream fos = context.openFileOutput(fileName, mode);
			try {
				write(fileContent, fos);
			} finally {
				fos.close();
			}
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 
	 * 描述：写入文件
	 * @param fileContent
	 * @param fos
	 * @throws IOException
	 */
	private void write(String fileContent, FileOutputStream fos) throws IOException {
		// OutputStreamWriter uses the platform default charset, which readText's bos.toString()
		// also uses, so saved text reads back the same. Closing bw also closes fos.
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
		bw.write(fileContent);
		bw.flush();
		bw.close();
	}

	/**
	 * 读取文件中的文本内容
	 * 
	 * @param fileName
	 *            文件名
	 */
	public String readText(String fileName) {
		// Returns an empty string both for a missing or unreadable file and for an empty one, so
		// callers cannot tell them apart.
		String content = "";
		try {
			FileInputStream fis = context.openFileInput(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = -1;
			try {
				// Reads in 1024-byte chunks until read returns -1, copying only the len bytes
				// filled in each pass.
				while ((len = fis.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
			} finally {
				fis.close();
			}
			content = bos.toString();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
	
	/**
	 * 
	 * 描述：获取文件夹的大小，单位需要转换
	 * @param dirPath
	 */
	public String getDirSize(String dirPath) {
		// Returns "--" when the path does not exist; otherwise, for example, a total of 1536 bytes
		// formats as 1.50K.
		String formatFileSize = "--";
		File downloadFileDir = new File(dirPath);
		if (downloadFileDir.exists()) {
			formatFileSize = formetFileSize(getFolderFileSize(downloadFileDir));
		}
		return formatFileSize;
	}
	
	/**
	 * 
	 * 描述：获得文件夹大小，单位需要转换
	 * @param downloadFileDir
	 */
	public String getDirSize(File downloadFileDir) {
		String formatFileSize = "--";
		if (downloadFileDir.exists()) {
			formatFileSize = formetFileSize(getFolderFileSize(downloadFileDir));
		}
		return formatFileSize;
	}
	
	/**
	 * 
	 * 描述：删除此文件夹下得所有文件
	 * @param dirName
	 */
	public void deleteSDCardDir(String dirName) {
		// May resolve to the internal files directory when external storage is unavailable.
		File dir = getSDCardDir(dirName);
		if (dir != null) {
			if (dir.exists()) {
				// Deletes only direct children. File.delete fails on a non-empty subfolder and
				// leaves it in place.
				for (File file : dir.listFiles()) {
					file.delete();
				}
			}
		}
	}
	
    /**
     * 转换文件大小
     * @param fileS
     */
    public String formetFileSize(long fileS) {
        // Thresholds are 1024, 1048576 (2^20) and 1073741824 (2^30). For example, 500 gives
        // 500.00B and 1048576 gives 1.00M. A zero size would format as .00, because # drops an
        // integer zero, hence the explicit 0.00B case.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileS == 0) {
        	fileSizeString = "0.00B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
    
    /** 
     * 取得文件夹大小 
     * @param downloadFileDir 
     */  
    private long getFolderFileSize(File downloadFileDir){
    	long size = 0;
    	// listFiles returns null for a non-directory or on an I/O error, and that case counts as
    	// zero bytes.
    	File flist[] = downloadFileDir.listFiles();  
    	if (flist == null) {
    		return size;
    	}
    	for (int i = 0; i < flist.length; i++) {  
           // Recurses into subfolders. Only file lengths are summed; directory entries add nothing
           // themselves.
           if (flist[i].isDirectory()) {
        	   size = size + getFolderFileSize(flist[i]);  
           } else{
        	   size = size + flist[i].length();  
           }  
       }  
       return size;  
    }
}
