package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.web;

import android.util.Log;

import com.google.gson.JsonObject;

import cz.msebera.android.httpclient.entity.AbstractHttpEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

/**
 * Streaming multipart entity used for binary scan uploads.
 *
 * <p>The request body contains:</p>
 * <ol>
 *     <li>one {@code json} part with scan metadata/configuration</li>
 *     <li>one or more {@code byteArray} parts with raw file bytes from cache files</li>
 * </ol>
 *
 * <p><strong>Content-Length Computation:</strong></p>
 * <p>For payloads below the chunked encoding threshold, this entity computes the exact
 * multipart Content-Length upfront by calculating:</p>
 * <ul>
 *     <li>Multipart boundary overhead (headers, separators, closing boundary)</li>
 *     <li>JSON part body length (metadata payload)</li>
 *     <li>Binary file sizes (via {@link java.io.File#length()})</li>
 * </ul>
 *
 * <p>This allows non-chunked transfer without loading all file bytes into memory.</p>
 */
public class StreamingMultipartScanEntity extends AbstractHttpEntity {

    private static final String TAG = "StreamingMultipartScan";
    private static final String CHARSET_UTF8 = "UTF-8";
    private static final String CRLF = "\r\n";
    private static final String PART_JSON = "json";
    private static final String PART_BYTE_ARRAY = "byteArray";
    private static final int BUFFER_SIZE = 80 * 1024;

    /**
     * Binary payload size (1 MB) at or above which chunked encoding is used
     * instead of a computed Content-Length.
     */
    private static final long CHUNKED_ENCODING_THRESHOLD_BYTES = 1024 * 1024;

    private final JsonObject scanMetadata;
    private final byte[] jsonPartBody;
    private final List<String> binaryFilePaths;
    private final String boundary;

    public StreamingMultipartScanEntity(JsonObject scanMetadata, List<String> binaryFilePaths) {
        if (scanMetadata == null) {
            throw new IllegalArgumentException("scanMetadata must not be null");
        }
        if (binaryFilePaths == null || binaryFilePaths.isEmpty()) {
            throw new IllegalArgumentException("binaryFilePaths must not be empty");
        }
        // Taken from the clock once and kept for the entity, so getContentLength and writeTo use
        // the same boundary.
        this.boundary = "----DornetixScan" + System.currentTimeMillis();
        this.scanMetadata = scanMetadata;
        // Serialized once here. Later changes to scanMetadata do not alter the JSON body, but they
        // do change the extension lookup used by both length and write.
        this.jsonPartBody = scanMetadata.toString().getBytes(Charset.forName(CHARSET_UTF8));
        this.binaryFilePaths = binaryFilePaths;
        setContentType("multipart/form-data; boundary=" + this.boundary);
    }

    public String getBoundary() {
        return boundary;
    }

    @Override
    public boolean isRepeatable() {
        // The client is told the body cannot be resent on retry.
        return false;
    }

    /**
     * Computes the exact multipart Content-Length if data is small enough,
     * otherwise returns -1 to force chunked encoding.
     *
     * <p>Multipart format structure:</p>
     * <pre>
     * --boundary\r\n
     * Content-Disposition: form-data; name="json"\r\n
     * Content-Type: application/json; charset=UTF-8\r\n
     * \r\n
     * {json-body}\r\n
     * --boundary\r\n
     * Content-Disposition: form-data; name="byteArray"; filename="scan_0.pdf"\r\n
     * Content-Type: application/pdf\r\n
     * \r\n
     * {binary-data}\r\n
     * --boundary--\r\n
     * </pre>
     *
     * @return multipart Content-Length in bytes, or -1 for chunked encoding
     */
    @Override
    public long getContentLength() {
        // This must count exactly the bytes writeTo emits. Any header change in the write methods
        // has to be mirrored in estimatePartLength.
        try {
            // Pass 1: compute total binary payload bytes from cache files
            long totalBinarySize = 0L;
            for (String filePath : binaryFilePaths) {
                File file = new File(filePath);
                if (!file.exists()) {
                    Log.w(TAG, "Cannot compute Content-Length; missing file: " + filePath);
                    // Here a missing file only switches to chunked; writeTo will then throw an
                    // IOException for that same file.
                    return -1; // Fall back to chunked for missing files
                }
                // File sizes are read here and again when streaming. A file that changes in
                // between makes the declared length wrong.
                totalBinarySize += file.length();
            }

            // If total payload reaches the threshold, use chunked encoding instead
            if (totalBinarySize >= CHUNKED_ENCODING_THRESHOLD_BYTES) {
                Log.d(TAG, "Using chunked multipart encoding for " + totalBinarySize + " bytes of scan data");
                return -1;
            }

            // Pass 2: calculate multipart overhead including metadata and boundary markup
            long totalLength = 0L;

            // JSON part: headers + body + trailing CRLF
            totalLength += estimatePartLength(
                    PART_JSON,
                    "application/json; charset=UTF-8",
                    null,
                    jsonPartBody.length
            );

            // Each binary part: headers + file content + trailing CRLF
            for (int i = 0; i < binaryFilePaths.size(); i++) {
                File file = new File(binaryFilePaths.get(i));
                // The extension comes from metadata, not the path, so every part shares it. Index
                // i matches the partIndex used in writeByteArrayPart, which keeps the filenames
                // identical.
                String ext = resolveScanFileExtension();
                String filename = "scan_" + i + "." + ext;
                totalLength += estimatePartLength(
                        PART_BYTE_ARRAY,
                        resolveScanContentType(ext),
                        filename,
                        file.length()
                );
            }

            // Closing boundary
            totalLength += ("--" + boundary + "--" + CRLF).getBytes(Charset.forName(CHARSET_UTF8)).length;

            Log.d(TAG, "Computed multipart Content-Length: " + totalLength + " bytes");
            return totalLength;

        } catch (Exception e) {
            Log.w(TAG, "Failed to compute Content-Length, using chunked encoding", e);
            return -1;
        }
    }

    /**
     * Estimates the byte length of a single multipart part including headers, body
     * and the trailing CRLF after the body.
     */
    private long estimatePartLength(String partName, String contentType, String filename, long bodySize) {
        StringBuilder header = new StringBuilder();
        header.append("--").append(boundary).append(CRLF);
        header.append("Content-Disposition: form-data; name=\"").append(partName).append("\"");
        if (filename != null) {
            header.append("; filename=\"").append(filename).append("\"");
        }
        header.append(CRLF);
        header.append("Content-Type: ").append(contentType).append(CRLF);
        header.append(CRLF);

        // This counts encoded bytes, not characters, so a non-ASCII filename or content type is
        // measured the same way writeAscii writes it.
        long headerLength = header.toString().getBytes(Charset.forName(CHARSET_UTF8)).length;
        // CRLF is two ASCII characters, so its character length equals its byte length of 2.
        return headerLength + bodySize + CRLF.length();
    }

    @Override
    public InputStream getContent() throws IOException {
        throw new UnsupportedOperationException("Streaming entity does not support getContent()");
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }

        long totalBytesWritten = 0L;

        // The JSON part always comes first, ahead of every byteArray part.
        writeJsonPart(outstream);

        for (int i = 0; i < binaryFilePaths.size(); i++) {
            // Only file bytes are summed, so the logged total excludes headers and boundaries.
            totalBytesWritten += writeByteArrayPart(outstream, binaryFilePaths.get(i), i);
        }

        writeClosingBoundary(outstream);
        outstream.flush();

        Log.d(TAG, "Completed multipart upload with " + binaryFilePaths.size()
                + " byteArray part(s), " + totalBytesWritten + " file bytes written");
    }

    private void writeJsonPart(OutputStream outstream) throws IOException {
        writeBoundary(outstream);
        writeAscii(outstream, "Content-Disposition: form-data; name=\"" + PART_JSON + "\"" + CRLF);
        writeAscii(outstream, "Content-Type: application/json; charset=UTF-8" + CRLF);
        writeAscii(outstream, CRLF);
        outstream.write(jsonPartBody);
        writeAscii(outstream, CRLF);
    }

    private long writeByteArrayPart(OutputStream outstream, String filePath, int partIndex) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e(TAG, "Scan file not found for byteArray part " + partIndex + ": " + filePath);
            // Throws instead of skipping the part. Because the JSON part and earlier parts are
            // already written, the body is left incomplete.
            throw new IOException("Scan file not found: " + filePath);
        }

        String extension = resolveScanFileExtension();
        String contentType = resolveScanContentType(extension);

        writeBoundary(outstream);
        writeAscii(outstream,
                "Content-Disposition: form-data; name=\"" + PART_BYTE_ARRAY + "\"; "
                        + "filename=\"scan_" + partIndex + "." + extension + "\"" + CRLF);
        writeAscii(outstream, "Content-Type: " + contentType + CRLF);
        writeAscii(outstream, CRLF);

        long bytesWritten = 0L;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outstream.write(buffer, 0, read);
                bytesWritten += read;
            }
            Log.d(TAG, "Streamed byteArray part " + partIndex + ", " + bytesWritten + " bytes");
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

        writeAscii(outstream, CRLF);
        return bytesWritten;
    }

    private void writeClosingBoundary(OutputStream outstream) throws IOException {
        writeAscii(outstream, "--" + boundary + "--" + CRLF);
    }

    private void writeBoundary(OutputStream outstream) throws IOException {
        writeAscii(outstream, "--" + boundary + CRLF);
    }

    private void writeAscii(OutputStream outstream, String value) throws IOException {
        // Despite the name this encodes as UTF-8, which is identical for ASCII text and matches
        // the encoding estimatePartLength measures.
        outstream.write(value.getBytes(Charset.forName(CHARSET_UTF8)));
    }

    @Override
    public boolean isStreaming() {
        return true;
    }

    private String resolveScanFileExtension() {
        if (scanMetadata == null) {
            return "bin";
        }

        if (scanMetadata.has("fileFormat")) {
            // fileFormat takes precedence over ScanAttributes.FileType. Both are lowercased with
            // Locale.US, so "PDF" becomes "pdf" whatever the device locale.
            return scanMetadata.get("fileFormat").getAsString().toLowerCase(Locale.US);
        }

        if (scanMetadata.has("ScanAttributes")) {
            JsonObject attrs = scanMetadata.getAsJsonObject("ScanAttributes");
            if (attrs.has("FileType")) {
                return attrs.get("FileType").getAsString().toLowerCase(Locale.US);
            }
        }

        return "bin";
    }

    /**
     * Any other extension, including the "bin" fallback, is sent as application/octet-stream.
     */
    private String resolveScanContentType(String extension) {
        if ("pdf".equals(extension)) {
            return "application/pdf";
        }
        if ("jpg".equals(extension) || "jpeg".equals(extension)) {
            return "image/jpeg";
        }
        if ("tif".equals(extension) || "tiff".equals(extension)) {
            return "image/tiff";
        }
        return "application/octet-stream";
    }
}
