package com.garretix.logo.communication;

import android.text.TextUtils;

import com.garretix.logo.InstaLogoApplication;
import com.garretix.logo.R;

import retrofit2.Retrofit;

/**
 * Builds Retrofit services on the font server: Urls.BASE_FONT_URL, unless the font_server_url
 * setting names another.
 */
public class CommunicationClient {

    public static <S> S createService(Class<S> serviceClass) {
        String baseUrl = InstaLogoApplication.getApplication().getString(R.string.font_server_url);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(TextUtils.isEmpty(baseUrl) ? Urls.BASE_FONT_URL : baseUrl)
                .build();
        return retrofit.create(serviceClass);
    }
}
