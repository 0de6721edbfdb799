package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.web;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cz.msebera.android.httpclient.entity.AbstractHttpEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Lean HTTP entity that builds the JSON payload manually and streams the content of each
 * file through a buffered reader into the {@code fileStreamList} array.  This avoids
 * materialising all scan data in memory; the content length is unknown, so the payload
 * is sent with chunked transfer encoding.
 */
public class StreamingJsonEntity extends AbstractHttpEntity {

    private static final String TAG = "StreamingJsonEntity";
    private static final String CHARSET_UTF8 = "UTF-8";
    private static final String FILE_STREAM_LIST_KEY = "fileStreamList";
    private static final int BUFFER_SIZE = 8 * 1024; // 8 KB copy buffer
    private static final int FLUSH_INTERVAL_MULTIPLIER = 10; // flush every 80 K characters

    private final JsonObject scanConfiguration;
    private final List<String> filePaths;

    /**
     * Creates a streaming JSON entity that will embed the content of each file path.
     *
     * @param scanConfiguration scan configuration; any existing {@code fileStreamList} entry is replaced
     * @param filePaths list of absolute file paths (order matters)
     */
    public StreamingJsonEntity(JsonObject scanConfiguration, List<String> filePaths) {
        this.scanConfiguration = scanConfiguration;
        this.filePaths = filePaths;
        setContentType("application/json; charset=UTF-8");
    }

    @Override
    public boolean isRepeatable() {
        // writeTo rebuilds the body from scanConfiguration and the file paths on every call, so it
        // can be written again while those files still exist.
        return true;
    }

    @Override
    public long getContentLength() {
        return -1; // Unknown; we rely on chunked transfer encoding.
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

        // The writer encodes as UTF-8 to match the declared content type. Closing it in finally
        // also closes outstream.
        OutputStreamWriter writer = new OutputStreamWriter(outstream, Charset.forName(CHARSET_UTF8));

        try {
            writer.write("{");
            boolean firstProperty = true;

            // Write other top-level properties (skip the fileStreamList placeholder).
            for (Map.Entry<String, JsonElement> entry : scanConfiguration.entrySet()) {
                String key = entry.getKey();
                // Skipped so the streamed array is the only fileStreamList in the output, even
                // when scanConfiguration already holds one.
                if (FILE_STREAM_LIST_KEY.equals(key)) {
                    continue;
                }
                if (!firstProperty) {
                    writer.write(",");
                }
                firstProperty = false;
                writer.write("\"");
                // The key is written as is, with no JSON escaping, while the value uses Gson's own
                // serialization.
                writer.write(key);
                writer.write("\":");
                writer.write(entry.getValue().toString());
            }

            // With no file paths the key is left out entirely rather than written as an empty
            // array.
            if (!filePaths.isEmpty()) {
                if (!firstProperty) {
                    writer.write(",");
                }
                writer.write("\"");
                writer.write(FILE_STREAM_LIST_KEY);
                writer.write("\":[");

                for (int fileIndex = 0; fileIndex < filePaths.size(); fileIndex++) {
                    String currentFilePath = filePaths.get(fileIndex);
                    if (fileIndex > 0) {
                        writer.write(",");
                    }
                    // File text goes between these quotes unchanged, so the content must already
                    // be valid inside a JSON string.
                    writer.write("\"");

                    // Stream file content as raw text
                    File file = new File(currentFilePath);
                    // A missing file still yields an empty string, which keeps array positions
                    // aligned with filePaths.
                    if (file.exists()) {
                        BufferedReader fileReader = null;
                        try {
                            // FileReader decodes with the platform default charset; the writer
                            // then re-encodes the characters as UTF-8.
                            fileReader = new BufferedReader(new FileReader(file));
                            char[] buffer = new char[BUFFER_SIZE];
                            int charsRead;
                            long totalCharsRead = 0;

                            while ((charsRead = fileReader.read(buffer)) != -1) {
                                writer.write(buffer, 0, charsRead);
                                totalCharsRead += charsRead;

                                // Flushes only when the running per-file total is an exact
                                // multiple of 81920 characters. Ten full 8192-character reads
                                // trigger it. After a short read the total stops landing on
                                // multiples, and later flushes in that file are skipped.
                                if (totalCharsRead % (BUFFER_SIZE * FLUSH_INTERVAL_MULTIPLIER) == 0) {
                                    writer.flush();
                                }
                            }
                        } finally {
                            if (fileReader != null) {
                                fileReader.close();
                            }
                        }
                    } else {
                        Log.e(TAG, "File not found during streaming: " + currentFilePath);
                    }

                    writer.write("\"");
                }

                writer.write("]");
            }

            writer.write("}");
            writer.flush();
            Log.d(TAG, "Completed streaming JSON with " + filePaths.size() + " files");
        } catch (IOException e) {
            Log.e(TAG, "I/O error while streaming JSON payload", e);
            throw e;
        } finally {
            writer.close();
        }
    }

    @Override
    public boolean isStreaming() {
        return true;
    }

}
