/*
 * Stand-in for a class of the OpenFeint SDK, a sign-in and social service that is not rebuilt
 * here: reads a stream to its end.
 */
package com.openfeint.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {
	public static byte[] toByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
