/*
 * Copies an HTTP response body into a local file and reports the outcome as a string. It returns
 * rather than throws for I/O failures, so callers compare the result with "OK" and show anything
 * else as the error.
 */
package com.vellador.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP. It blocks, so callers run it off the main thread.
 */
public class FileDownloader {

    /**
     * Writes the file at the URL into dest. Returns "OK" on success, otherwise the reason it
     * failed.
     */
    public String downloadFile(String url, File dest) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            // A status other than 200 returns before dest is opened, so the file is left as it
            // was.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

            // FileOutputStream replaces any existing content of dest.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1)
                    out.write(buffer, 0, count);
            }
            return "OK";
        } catch (IOException e) {
            e.printStackTrace();
            return e.toString();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
