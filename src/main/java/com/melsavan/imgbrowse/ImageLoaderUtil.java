/*
 * Wraps the shared Universal Image Loader instance. The first getInstance call builds display
 * options and a global configuration and initializes the library. Later calls return the same
 * object. displayListItemImage then loads each image with those options.
 */
package com.melsavan.imgbrowse;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import com.example.ecrbtb.R;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderUtil {

	private static ImageLoaderUtil instance = null;
	private ImageLoader mImageLoader;
	private ImageLoaderConfiguration mImageConfig;
	private DisplayImageOptions mImageOptions;

	private ImageLoaderUtil(Context context) {
		mImageLoader = ImageLoader.getInstance();

		// Empty or failed loads show load_default_img. RGB_565 uses two bytes per pixel. The 300
		// ms delay postpones each load.
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.load_default_img)
				.showImageOnFail(R.mipmap.load_default_img)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(300)
				.build();

		// LIFO serves the newest request first, so recently shown views load before older queued
		// ones.
		mImageConfig = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(mImageOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(mImageConfig);
		
	}

	/**
	 * Synchronized, so only one thread constructs the instance. The Context counts only on the
	 * first call; later ones ignore it.
	 */
	public static synchronized ImageLoaderUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderUtil(context);
		}
		return instance;
	}

	public void displayListItemImage(String url, ImageView imgListItem) {
		// Null, blank or "null" (any case) becomes "", which the library treats as an empty URI,
		// showing the placeholder.
		if (isEmpty(url)) {
			url = "";
		}
		mImageLoader.displayImage(url, imgListItem, mImageOptions);
	}
	
	
	public ImageLoader getImageLoader(){
		return mImageLoader;
	}
	
	private boolean isEmpty(String str) {
		if (str == null || str.trim().length() <= 0
				|| str.equalsIgnoreCase("null")) {
			return true;
		} else {
			return false;
		}
	}

}
