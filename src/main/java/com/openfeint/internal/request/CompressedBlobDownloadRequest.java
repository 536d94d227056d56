/*
 * Reads a downloaded body and hands subclasses plain bytes through the abstract onSuccess(byte[]),
 * choosing how to decode from CompressedBlobPostRequest.compressionMethod(). In Default mode the
 * body is inflated only when it starts with MagicHeader; in LegacyHeaderless mode the whole stream
 * is inflated; any other mode passes the raw bytes through. An IOException while reading or
 * inflating goes to onFailure with a localized message instead of onSuccess.
 */
package com.openfeint.internal.request;

import com.openfeint.api.R;
import com.openfeint.internal.OpenFeintInternal;
import com.openfeint.internal.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public abstract class CompressedBlobDownloadRequest extends DownloadRequest {

    protected abstract void onSuccess(byte[] body);

    @Override
    final protected void onSuccess(InputStream body) {
        try {
            byte[] bytes = null;

            switch (CompressedBlobPostRequest.compressionMethod()) {
            case Default:
                bytes = Util.toByteArray(body);

                // i stays 0 when the body is no longer than the header, so a short body never
                // matches and is passed on raw; a differing byte breaks out early and leaves i
                // below the header length.
                int i = 0;
                if (CompressedBlobPostRequest.MagicHeader.length < bytes.length) {
                    for (i = 0; i < CompressedBlobPostRequest.MagicHeader.length; i++)
                        if (CompressedBlobPostRequest.MagicHeader[i] != bytes[i])
                            break;
                }

                // Only decompress if we actually get the same magic header back.
                if (i == CompressedBlobPostRequest.MagicHeader.length) {
                    // Skips the header plus 4 more bytes: after the 5-byte header, inflating starts at
                    // offset 9.
                    int headerLength = CompressedBlobPostRequest.MagicHeader.length + 4;
                    InputStream stream = new ByteArrayInputStream(bytes, headerLength, bytes.length - headerLength);
                    InflaterInputStream inflaterStream = new InflaterInputStream(stream);
                    bytes = Util.toByteArray(inflaterStream);
                }
                break;

            case LegacyHeaderless:
                InflaterInputStream inflaterStream = new InflaterInputStream(body);
                bytes = Util.toByteArray(inflaterStream);
                break;

            default:
                bytes = Util.toByteArray(body);
                break;
            }

            onSuccess(bytes);
        } catch (IOException e) {
            onFailure(OpenFeintInternal.getRString(R.string.of_io_exception_on_download));
        }
    }
}
