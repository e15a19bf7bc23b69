/*
 * Fetches a URL as text or as a decoded bitmap over HttpURLConnection, through one lazily created
 * shared instance. Each fetch opens a connection, sets a fixed User-Agent, reads the response body
 * and closes the input stream in a finally block. Any IOException passes up to the caller
 * unchanged. connectUrl and connectUrlSecured both hand the stream to getStringFromInputStream,
 * which builds the text line by line.
 */
package com.d2r.kolkata.hospitals.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpService {

    private static HttpService instance = null;

    private HttpService() {
    }

    public static synchronized HttpService getInstance() {
        if (instance == null) {
            instance = new HttpService();
        }
        return instance;
    }

    public String connectUrl(String service) throws IOException {
        URL url = new URL(service);
        // The cast holds for both http and https URLs, since HttpsURLConnection extends
        // HttpURLConnection.
        HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
        httpURLConnection.setRequestProperty("User-Agent", "KolkataHospitals");
        InputStream inputStream = null;
        String response = null;
        try {
            // getInputStream sends the request. An error status such as 404 makes it throw an
            // IOException, which skips the read.
            inputStream = httpURLConnection.getInputStream();
            response = getStringFromInputStream(inputStream);
        } catch (IOException e) {
            throw e;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return response;
    }

    public String connectUrlSecured(String service) throws IOException {
        URL url = new URL(service);
        // Only an https URL opens an HttpsURLConnection; an http URL makes this cast throw
        // ClassCastException.
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();

        httpsURLConnection.setRequestProperty("User-Agent", "KolkataHospitals");
        InputStream inputStream = null;
        String response = null;
        try {
            inputStream = httpsURLConnection.getInputStream();
            response = getStringFromInputStream(inputStream);
        } catch (IOException e) {
            throw e;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return response;
    }

    /**
     * Each line terminator becomes '\n', so multi-line bodies keep their line ends. Text is
     * decoded with the platform default charset. Closing the reader also closes the given stream.
     */
    public String getStringFromInputStream(InputStream inputStream) throws IOException {
        StringBuilder responseBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // A newline follows every line, including the last, so a body of "a\r\nb" returns
                // "a\nb\n".
                responseBuilder.append(line).append('\n');
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
        // An empty body returns an empty string.
        return responseBuilder.toString();
    }

    public Bitmap connectUrlSecuredForImage(String service) throws IOException {
        URL url = new URL(service);
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
        httpsURLConnection.setRequestProperty("User-Agent", "Visual Quiz");
        InputStream inputStream = null;
        Bitmap image = null;
        try {
            inputStream = httpsURLConnection.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            // decodeStream returns null rather than throwing when the bytes are not a decodable
            // image, so callers can receive null.
            image = BitmapFactory.decodeStream(bufferedInputStream);
        } catch (IOException e) {
            throw e;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return image;
    }
}
