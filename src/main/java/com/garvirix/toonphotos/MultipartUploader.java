/*
 * Sends text fields to a URL as one multipart/form-data POST and parses the reply as a single JSON
 * object. upload builds the whole body in memory first, then opens the connection and writes the
 * body. It then reads the reply in full and disconnects in every case.
 */
package com.garvirix.toonphotos;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Posts form fields as multipart/form-data and reads the server's JSON answer.
 */
public class MultipartUploader {

    /**
     * Throws IOException on an HTTP error status, and JSONException when the answer is not a JSON
     * object.
     */
    public JSONObject upload(String url, ArrayList<FormField> formFields) throws IOException, JSONException {
        String boundary = "----ToonPhotos" + System.currentTimeMillis();
        StringBuilder body = new StringBuilder();
        for (FormField field : formFields) {
            body.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(field.getName()).append("\"\r\n\r\n")
                    .append(field.getValue()).append("\r\n");
        }
        // The closing delimiter carries two trailing dashes. An empty field list gives a body
        // holding only this line.
        body.append("--").append(boundary).append("--\r\n");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            // The body is encoded as UTF-8, so non-ASCII values reach the server as those bytes.
            // The stream is closed before the reply is read.
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until end of stream, so a reply of any length is collected
            // whole before parsing.
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            return new JSONObject(answer.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
