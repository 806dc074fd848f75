/*
 * Stand-in for the upload strategy of cloudinary-android (not served by any registry here), which
 * cloudinary-core picks when it is on the class path. It does what the avatar upload of
 * OZProfileListView needs: the unsigned upload of a picture stream, sent as a multipart POST to the
 * upload URL that cloudinary-core builds from the cloudinary_upload_prefix setting, with the
 * parameters cloudinary-core prepares (the upload preset); cloudinary-core reads the JSON answer.
 */
package com.cloudinary.android;

import com.cloudinary.ProgressCallback;
import com.cloudinary.strategies.AbstractUploaderStrategy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UploaderStrategy extends AbstractUploaderStrategy {

    @Override
    public Map callApi(String action, Map<String, Object> params, Map options, Object file, ProgressCallback progressCallback) throws IOException {
        String boundary = "upload" + System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(buildUploadUrl(action, options)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null && param.getValue().toString().length() > 0) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                        + param.getValue() + "\r\n");
            }
        }
        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"file\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n");
        // Only an InputStream works as the file here, and a File, path or byte array fails the
        // cast, while cloudinary-android accepts those too.
        copy((InputStream) file, out);
        write(out, "\r\n--" + boundary + "--\r\n");
        out.close();

        int status = connection.getResponseCode();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        copy(status < 400 ? connection.getInputStream() : connection.getErrorStream(), answer);
        connection.disconnect();
        return processResponse(false, status, answer.toString("UTF-8"));
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
    }
}
