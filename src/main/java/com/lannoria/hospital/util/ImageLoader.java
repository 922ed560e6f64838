/*
 * Wraps one AsyncBitmapLoader so that a cached bitmap is set at once and an uncached one is set by
 * the callback when its download finishes. The Context given to the constructor is not kept.
 */
package com.lannoria.hospital.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 在后台加载网络图片并显示到 ImageView 上
 */
public class ImageLoader {

	private AsyncBitmapLoader loader = new AsyncBitmapLoader();

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		Bitmap bitmap = loader.loadBitmap(imageView, url, new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		// On a miss the view keeps whatever image it had until a download succeeds; a failed
		// download leaves it unchanged.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
