/*
 * Uploads review photos to the image server with OkHttp and builds a Picasso that downloads over
 * the same client, so uploads and downloads both carry the bearer token added by the interceptor.
 * The token is read from the system properties on every request, and the base URL on every upload,
 * so a test can change either between calls. Upload results reach OnImageUploaded on OkHttp's
 * callback thread, not on the main thread.
 */
package com.garrinia.undercooked.services;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Client of the app's image server, which stores the photos of the reviews. The server's address and
 * auth token are the system properties "undercooked.server.url" and "undercooked.server.token"; the
 * defaults point at this machine.
 */
public class UndercookedService {
    private static final MediaType JPEG = MediaType.parse("image/jpeg");

    /** Every request of this client carries the server's auth. */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("Authorization", "Bearer " + System.getProperty("undercooked.server.token", "undercooked-dev-token"))
                    .build()))
            .build();

    /**
     * Returns a Picasso that loads the server's images with its auth.
     */
    public Picasso getPicassoWithAuth(Context context) {
        // Each call builds a new Picasso, and every one of them wraps the shared authenticated
        // client.
        return new Picasso.Builder(context).downloader(new OkHttp3Downloader(client)).build();
    }

    /**
     * Uploads the file and reports the URL of the stored image, or the error, on a background thread.
     */
    public void uploadImageToServer(File file, OnImageUploaded listener) {
        Request request = new Request.Builder()
                .url(System.getProperty("undercooked.server.url", "http://localhost:8085") + "/images")
                .post(RequestBody.create(JPEG, file))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on both branches. On success the body is
                // taken to be the stored image's URL, trimmed of whitespace such as a trailing
                // newline.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        listener.onUploaded(body.string().trim());
                    } else {
                        // Any status that is not 2xx becomes an IOException carrying the code; for
                        // example, a wrong token answered with 401 reaches onError this way.
                        listener.onError(new IOException("Image server answered " + response.code()));
                    }
                }
            }
        });
    }

    public interface OnImageUploaded {
        void onUploaded(String url);

        void onError(Exception e);
    }
}
