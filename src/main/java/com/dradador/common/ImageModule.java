/*
 * init builds one set of display options that cache in memory and on disk, and sets up the shared
 * ImageLoader singleton with them. It must run first, because every other method uses loader and
 * options. displayImage, displayImageWithDefault and loadImage fetch images through the loader.
 * getBitmap only reads the caches and never starts a download. destroy clears just the memory
 * cache, and a later init sets the loader up again.
 */
package com.dradador.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dradador.module.ContextModule;
import com.dradador.module.Module;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/**
 * 图片加载（Universal Image Loader）：初始化全局 ImageLoader，显示/预加载/读取缓存图片
 */
public class ImageModule implements Module {

	private ImageLoader loader;
	private DisplayImageOptions options;

	@Override
	public void init() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(ContextModule.getContext())
				.defaultDisplayImageOptions(options);
		loader = ImageLoader.getInstance();
		// The singleton outlives this module. Destroying it first lets init apply the new
		// configuration and context.
		if (loader.isInited()) {
			// 重新创建应用时换成新的 Context
			loader.destroy();
		}
		loader.init(config.build());
	}

	public void displayImage(String url, ImageView imageView) {
		loader.displayImage(url, imageView, options);
	}

	public void displayImageWithDefault(String url, ImageView imageView, int defaultResId) {
		// Builds a copy for each call, so the default image never changes the shared options. The
		// image is shown while loading, for an empty URI and on failure.
		DisplayImageOptions withDefault = new DisplayImageOptions.Builder().cloneFrom(options)
				.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).build();
		loader.displayImage(url, imageView, withDefault);
	}

	/** 预加载到缓存 */
	public void loadImage(String url, ImageLoadingListener listener) {
		// Fetches into the caches without binding to a view; the listener receives the result.
		loader.loadImage(url, options, listener);
	}

	/** 从缓存中取图片（内存优先，其次磁盘），没有则返回 null */
	public Bitmap getBitmap(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// Memory-cache keys include a size, and this finds entries of any size for the URI. The
		// first match is returned, whatever its size.
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
		if (!cached.isEmpty()) {
			return cached.get(0);
		}
		File file = loader.getDiskCache().get(url);
		// A disk-cache hit is decoded at full size on the calling thread.
		return file != null && file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	@Override
	public void destroy() {
		// The disk cache and the loader are kept; only the bitmaps held in memory are dropped.
		loader.clearMemoryCache();
	}
}
