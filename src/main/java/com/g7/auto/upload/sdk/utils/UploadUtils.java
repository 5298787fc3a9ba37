/*
 * Sends a local file's bytes as the body of an HTTP POST to an address read from resources, and
 * returns the response body as the file's URL. init must run before the first upload, because post
 * builds the request address from the stored value. Each upload runs on one shared background
 * thread while the caller blocks until it finishes, so uploads from several threads go out one at
 * a time.
 */
package com.g7.auto.upload.sdk.utils;

import android.content.Context;

import com.g7.auto.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传文件到服务器(upload_url), 返回文件的访问地址; 网络请求在后台线程进行, 调用方等待结果
 */
public class UploadUtils {
    /**
     * A single thread means queued uploads run strictly in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static String uploadUrl;

    public static void init(Context context) {
        uploadUrl = context.getString(R.string.upload_url);
    }

    /**
     * Blocks the calling thread until the background post completes. An IOException thrown by post
     * arrives wrapped in an ExecutionException and is rewrapped here with its message; an
     * interrupt while waiting is rewrapped the same way.
     */
    public static String upload(final String localPath) throws IOException {
        try {
            return executor.submit(new Callable<String>() {
                @Override
                public String call() throws IOException {
                    return post(new File(localPath));
                }
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IOException("上传失败: " + e.getMessage(), e);
        }
    }

    private static String post(File file) throws IOException {
        // The file name travels as the name query parameter; for example, a file at /sdcard/a.jpg
        // posts to the upload address followed by ?name=a.jpg.
        HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl + "?name=" + file.getName()).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            // Copies the file into the request body in chunks of up to 8192 bytes; the same buffer
            // is reused later for the response.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            // Any status other than 200 fails the upload, with the code in the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream result = connection.getInputStream();
            ByteArrayOutputStream url = new ByteArrayOutputStream();
            for (int n; (n = result.read(buffer)) != -1; ) {
                url.write(buffer, 0, n);
            }
            result.close();
            // The response body, decoded as UTF-8 with surrounding whitespace trimmed, is the
            // returned address.
            return new String(url.toByteArray(), "UTF-8").trim();
        } finally {
            connection.disconnect();
        }
    }
}
