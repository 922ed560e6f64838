/*
 * Answers false for every context and intent without reading either one, so Robolectric treats
 * each launched activity as an ordinary one.
 */
package com.lannoria.hospital;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix: at SDK 35 Robolectric's ActivityThread asks SdkSandboxActivityAuthority, which needs a package
 * manager call Robolectric does not serve; no activity of this app is an SDK sandbox activity.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
