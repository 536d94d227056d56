/*
 * Stand-in for a class of the OpenFeint SDK, a sign-in and social service that is not rebuilt
 * here: only what CompressedBlobDownloadRequest uses. A downloaded body is handed to
 * onSuccess(InputStream); a failed download reports its message to onFailure.
 */
package com.openfeint.internal.request;

import java.io.InputStream;

public abstract class DownloadRequest {
	protected abstract void onSuccess(InputStream body);

	public void onFailure(String exceptionMessage) {
	}
}
