/*
 * Stand-in for a class of the OpenFeint SDK, a sign-in and social service that is not rebuilt
 * here: the header that marks a compressed blob, and the compression method in force.
 */
package com.openfeint.internal.request;

public class CompressedBlobPostRequest {
	public enum CompressionMethod {
		Default, LegacyHeaderless, Uncompressed
	}

	/** Marks a body whose data, after this header and a 4-byte length, is deflated. */
	public static final byte[] MagicHeader = { 'B', 'L', 'O', 'B', 'Z' };

	private static CompressionMethod method = CompressionMethod.Default;

	public static CompressionMethod compressionMethod() {
		return method;
	}

	public static void setCompressionMethod(CompressionMethod m) {
		method = m;
	}
}
