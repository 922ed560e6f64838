/*
 * Robolectric shadow that lets a download request target any public external folder: it resolves
 * the folder for the given type, creates it, points the request at it, and returns the real
 * request so calls can keep chaining.
 */
package com.lannoria.hospital;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Host fix: Robolectric refuses every public folder but the standard ones from SDK 29 on; an app that targets
 * SDK 22 keeps legacy storage, where DownloadManager makes any public folder (the app downloads to "hospitalapp").
 */
@Implements(DownloadManager.Request.class)
public class ShadowDownloadRequest extends ShadowDownloadManager.ShadowRequest {

	@RealObject
	DownloadManager.Request request;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
		File folder = Environment.getExternalStoragePublicDirectory(dirType);
		// The result of mkdirs is ignored, so a folder that already exists passes straight
		// through.
		folder.mkdirs();
		setDestinationFromBase(folder, subPath);
		return request;
	}
}
