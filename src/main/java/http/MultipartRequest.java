/*
 * Builds a multipart/form-data POST by hand over one HttpURLConnection. The constructor opens the
 * connection and its output stream at once, so every part must be written before readResponse is
 * called. Each part starts with the shared boundary line. Field text goes through writer, while
 * file bytes go straight to outputStream. Because both write to the same stream, writer is flushed
 * before raw bytes follow it. close only disconnects; writing the closing boundary is left to the
 * caller.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import app.upload.ProgressListener;

/**
 * A multipart/form-data POST over HttpURLConnection: form fields, then one file part whose bytes
 * are reported to a ProgressListener as they are written. The caller writes the closing boundary
 * through writer and reads the answer with readResponse. Written from its caller
 * (UploadImageService): missing from the first commit.
 */
public class MultipartRequest implements Closeable {

    public final String boundary;
    public final HttpURLConnection connection;
    public final OutputStream outputStream;
    public final PrintWriter writer;

    public MultipartRequest(String requestUrl) throws IOException {
        // The boundary is a time stamp between equals signs, and it must not appear inside any
        // part's content, since the server splits the body on it.
        boundary = "===" + System.currentTimeMillis() + "===";
        connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        outputStream = connection.getOutputStream();
        // Autoflush acts only on println, printf and format, so the append calls below rely on
        // their explicit flush.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n");
        writer.append("Content-Type: text/plain; charset=UTF-8\r\n");
        writer.append("\r\n");
        writer.append(value).append("\r\n");
        writer.flush();
    }

    /** The part is named after the file. */
    public void addFilePart(String fileName, byte[] data, ProgressListener listener) throws IOException {
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        writer.append("--").append(boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"").append(fileName)
                .append("\"; filename=\"").append(fileName).append("\"\r\n");
        writer.append("Content-Type: ").append(contentType != null ? contentType : "application/octet-stream").append("\r\n");
        writer.append("Content-Transfer-Encoding: binary\r\n");
        writer.append("\r\n");
        // The part headers must reach the stream before the raw bytes, or they would land after
        // the file data.
        writer.flush();
        int written = 0;
        while (written < data.length) {
            int count = Math.min(4096, data.length - written);
            outputStream.write(data, written, count);
            written += count;
            // Progress is the running total, so a 10000-byte file reports 4096, 8192, then 10000.
            listener.transferred(written);
        }
        outputStream.flush();
    }

    public String readResponse() throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
