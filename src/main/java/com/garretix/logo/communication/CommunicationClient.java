/*
 * Creates a Retrofit implementation of the given service interface, building a new Retrofit
 * instance on every call. The base URL comes from the font_server_url string resource, and
 * Urls.BASE_FONT_URL is used when that string is empty.
 */
package com.garretix.logo.communication;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garretix.logo.InstaLogoApplication;
import com.garretix.logo.R;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * Builds Retrofit services on the font server: Urls.BASE_FONT_URL, unless the font_server_url
 * setting names another. Callbacks run on the main thread, as their listeners update views.
 */
public class CommunicationClient {

    public static <S> S createService(Class<S> serviceClass) {
        String baseUrl = InstaLogoApplication.getApplication().getString(R.string.font_server_url);
        // Callbacks are posted to this handler, so they run on the main looper rather than on
        // Retrofit's background thread.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(TextUtils.isEmpty(baseUrl) ? Urls.BASE_FONT_URL : baseUrl)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainThread.post(command);
                    }
                })
                .build();
        return retrofit.create(serviceClass);
    }
}
