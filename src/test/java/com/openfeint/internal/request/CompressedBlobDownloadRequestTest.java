/*
 * Tests how CompressedBlobDownloadRequest decodes downloaded bodies. An anonymous subclass stores
 * the decoded bytes in got and the error message in failure. Each test feeds bytes through receive
 * and checks those fields. The compression method is static shared state, so it is reset after
 * each test.
 */
package com.openfeint.internal.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.openfeint.api.R;
import com.openfeint.internal.request.CompressedBlobPostRequest.CompressionMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompressedBlobDownloadRequestTest {
	static final byte[] DATA = "saved blob".getBytes();

	byte[] got;
	String failure;

	CompressedBlobDownloadRequest request = new CompressedBlobDownloadRequest() {
		@Override
		protected void onSuccess(byte[] body) {
			got = body;
		}

		@Override
		public void onFailure(String message) {
			failure = message;
		}
	};

	static byte[] deflate(byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(out);
		z.write(data);
		// Closing finishes the deflate stream; without it the output would be incomplete.
		z.close();
		return out.toByteArray();
	}

	static byte[] withHeader(byte[] payload) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(CompressedBlobPostRequest.MagicHeader, 0, CompressedBlobPostRequest.MagicHeader.length);
		// The length is three zero bytes followed by DATA.length (10) as the last byte.
		out.write(new byte[] { 0, 0, 0, (byte) DATA.length }, 0, 4);
		out.write(payload, 0, payload.length);
		return out.toByteArray();
	}

	void receive(byte[] body) {
		// This calls the stream entry point, which the asserts expect to end in onSuccess(byte[])
		// or onFailure.
		request.onSuccess(new ByteArrayInputStream(body));
	}

	@After
	public void restoreMethod() {
		// The method is static, so legacy mode would otherwise leak into later tests.
		CompressedBlobPostRequest.setCompressionMethod(CompressionMethod.Default);
	}

	@Test
	public void headedBodyIsInflatedAndPlainBodyPassesThrough() throws Exception {
		receive(withHeader(deflate(DATA)));
		assertArrayEquals(DATA, got);
		receive(DATA);
		assertArrayEquals(DATA, got);
	}

	@Test
	public void corruptBodyReportsDownloadError() {
		// The header is present, but the bytes after it are not deflate data.
		receive(withHeader("not deflated".getBytes()));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.of_io_exception_on_download), failure);
	}

	@Test
	public void legacyBodyIsInflatedWhole() throws Exception {
		CompressedBlobPostRequest.setCompressionMethod(CompressionMethod.LegacyHeaderless);
		receive(deflate(DATA));
		assertArrayEquals(DATA, got);
	}
}
