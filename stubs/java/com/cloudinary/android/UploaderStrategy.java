/*
 * Stand-in for the upload strategy of cloudinary-android (not served by any registry here), which
 * cloudinary-core picks first when it is present. Cloudinary's HTTP module for HttpClient 4.4
 * can't run on Android (the framework keeps older copies of HttpClient's SSL classes) and takes no
 * stream, while the app uploads a stream. This sends the upload as the Android module does: a
 * multipart POST over HttpURLConnection to the URL cloudinary-core builds, with the parameters it
 * prepares, and hands the answer back to cloudinary-core to read.
 */
package com.cloudinary.android;

import com.cloudinary.ProgressCallback;
import com.cloudinary.Util;
import com.cloudinary.strategies.AbstractUploaderStrategy;
import com.cloudinary.utils.ObjectUtils;
import com.cloudinary.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

public class UploaderStrategy extends AbstractUploaderStrategy {

    @Override
    public Map callApi(String action, Map<String, Object> params, Map options, Object file, ProgressCallback progressCallback) throws IOException {
        if (options == null) {
            options = ObjectUtils.emptyMap();
        }
        boolean returnError = ObjectUtils.asBoolean(options.get("return_error"), false);
        if (requiresSigning(action, options)) {
            uploader.signRequestParams(params, options);
        } else {
            Util.clearEmpty(params);
        }
        if (!(file instanceof InputStream)) {
            throw new IOException("Unrecognized file parameter " + file);
        }
        String boundary = "cloudinary" + System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) new URL(buildUploadUrl(action, options)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() instanceof Collection) {
                for (Object value : (Collection) param.getValue()) {
                    writePart(out, boundary, param.getKey() + "[]", null, ObjectUtils.asString(value).getBytes("UTF-8"));
                }
            } else if (param.getValue() != null && StringUtils.isNotBlank(param.getValue().toString())) {
                writePart(out, boundary, param.getKey(), null, param.getValue().toString().getBytes("UTF-8"));
            }
        }
        writePart(out, boundary, "file", ObjectUtils.asString(options.get("filename"), "file"), readAll((InputStream) file));
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        String body = in == null ? "" : new String(readAll(in), "UTF-8");
        connection.disconnect();
        return processResponse(returnError, code, body);
    }

    private static void writePart(OutputStream out, String boundary, String name, String fileName, byte[] content) throws IOException {
        StringBuilder head = new StringBuilder("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            head.append("; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream");
        }
        out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
        out.write(content);
        out.write("\r\n".getBytes("UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
