/*
 * Loads images by URL through a static cache of soft references. loadBitmap returns a cached
 * bitmap at once; otherwise it returns null, downloads on a new thread, caches the result and
 * delivers it to the callback on the main thread.
 */
package com.misaren.mobielibrary.util.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：网络图片加载，已加载的图片缓存在内存中
 */
public class BitmapUtils {

	private static final String TAG = "BitmapUtils";

	// 图片缓存，以地址为键
	private static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 图片加载完成回调，在主线程中调用
	 */
	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	/**
	 * 加载图片：缓存中有则直接返回，否则返回null并在后台下载，下载成功后回调
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String url, final ImageCallBack callBack) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(url);
			// A soft reference the collector has cleared counts as a miss, and the image is
			// fetched again.
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// On a failed download nothing is cached and the callback is not called.
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.imageLoad(imageView, bitmap);
					}
				});
			}
		}.start();
		// A miss returns null, and the picture reaches the view only through the callback; two
		// misses for one url start two downloads.
		return null;
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.e(TAG, url + "," + e.toString());
			return null;
		}
	}
}
