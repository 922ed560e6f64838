/*
 * Loads bitmaps from URLs without blocking the caller, keeping decoded results in a static map
 * shared by every instance. A hit returns the bitmap synchronously; a miss starts a new thread
 * that downloads and decodes, then hands the result to the main thread, which caches it and fires
 * the callback.
 */
package com.lannoria.hospital.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片，加载过的图片缓存在内存里
 */
public class AsyncBitmapLoader {

	// 所有加载器共用的缓存，只在主线程读写
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 有缓存时直接返回图片；否则返回 null，下载完成后在主线程回调
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack) {
		SoftReference<Bitmap> reference = imageCache.get(imageURL);
		// The garbage collector may clear soft references under memory pressure, so an entry whose
		// bitmap is gone counts as a miss and is downloaded again.
		if (reference != null && reference.get() != null) {
			return reference.get();
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(imageURL);
				// On failure the thread just ends: nothing is cached and the callback never runs.
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Writing the cache here keeps every map access on the main thread.
						imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
						imageCallBack.imageLoad(imageView, bitmap);
					}
				});
			}
		}.start();
		return null;
	}

	// 下载失败返回 null
	private static Bitmap download(String imageURL) {
		try {
			InputStream is = new URL(imageURL).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
