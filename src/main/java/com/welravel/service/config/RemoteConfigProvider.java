/*
 * Downloads the app configuration through a Retrofit interface built by ApiBuilder. The URL path
 * is filled from the country, environment, version and device values given at construction. The
 * encrypted file is decrypted by ConfigDecryptor and parsed with Gson, while the plain file is
 * mapped straight to Configuration by the API. When useUnencrypted is set, the plain file is tried
 * first and the encrypted one serves as the fallback.
 */
package com.welravel.service.config;

import okhttp3.ResponseBody;

import com.welravel.service.config.model.Configuration;
import com.welravel.skykids.network.ApiBuilder;
import com.google.gson.Gson;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import rx.Observable;

import java.io.IOException;

public class RemoteConfigProvider implements ConfigProvider {

    interface ConfigApi {
        /**
         * The device value follows the fixed kids text with no separator, giving segments such as
         * kidsphone or kidstablet. The no-cache header asks for a fresh copy on each request.
         */
        @GET( "/{country}/sky/kids{device}/android/{environment}/{version}/config/config.json.enc")
        @Headers( "Cache-Control: private, max-age=0, no-cache")
        Observable<ResponseBody> getEncryptedConfig(@Path( "country") String country,
                                                             @Path( "environment") String environment,
                                                             @Path( "version") String version,
                                                             @Path( "device") String device);

        @GET( "/{country}/sky/kids{device}/android/{environment}/{version}/config/config.json")
        @Headers( "Cache-Control: private, max-age=0, no-cache")
        Observable<Configuration> getConfig(@Path( "country") String country,
                                                          @Path( "environment") String environment,
                                                          @Path( "version") String version,
                                                          @Path( "device") String device);
    }

    private final ConfigApi api;
    private final String version;
    private final String country;
    private final String environment;
    private final boolean useUnencrypted;
    private final ConfigDecryptor decryptor;
    private final Gson gson;
    private final String deviceType;

    public RemoteConfigProvider(ApiBuilder apiBuilder, String version, String country, String environment, ConfigDecryptor decryptor, boolean useUnencrypted, boolean isPhone) {
        this.api = apiBuilder.create(ConfigApi.class);
        this.version = version;
        this.country = country;
        this.environment = environment;
        this.decryptor = decryptor;
        this.useUnencrypted = useUnencrypted;
        deviceType = isPhone ? "phone" : "tablet";
        gson = new Gson();
    }

    @Override
    public Observable<Configuration> fetch() {
        if (useUnencrypted) {
            // The fallback Observable is built here but is only subscribed to after the plain
            // fetch emits an error.
            return fetchPlain().onErrorResumeNext(fetchEncrypted());
        }

        return fetchEncrypted();
    }

    private Observable<Configuration> fetchEncrypted() {
        return api.getEncryptedConfig(country, environment, version, deviceType)
                .flatMap(response -> {
                    try {
                        // bytes reads the whole body. Its IOException is rethrown as a
                        // RuntimeException, which flatMap passes downstream as onError.
                        String config = decryptor.decrypt(response.bytes());
                        return Observable.just(gson.fromJson(config, Configuration.class));
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                });
    }

    private Observable<Configuration> fetchPlain() {
        return api.getConfig(country, environment, version, deviceType);
    }
}
