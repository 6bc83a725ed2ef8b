package com.welravel.service.config;

import c.ac;

import com.welravel.service.config.model.Configuration;
import com.welravel.skykids.network.ApiBuilder;
import com.google.gson.Gson;

import e.c.f_2;
import e.c.k;
import e.c.s;

import f.d_2;

import java.io.IOException;

/**
 * Fetches the config JSON from a path built from country, device, environment and version. The
 * device text is joined directly after "kids", for example "/gb/sky/kidsphone/android/...".
 */
public class RemoteConfigProvider implements ConfigProvider {

    interface ConfigApi {
        @f_2(a = "/{country}/sky/kids{device}/android/{environment}/{version}/config/config.json.enc")
        @k(a = "Cache-Control: private, max-age=0, no-cache")
        d_2<ac> getEncryptedConfig(@s(a = "country") String country,
                                                             @s(a = "environment") String environment,
                                                             @s(a = "version") String version,
                                                             @s(a = "device") String device);

        @f_2(a = "/{country}/sky/kids{device}/android/{environment}/{version}/config/config.json")
        @k(a = "Cache-Control: private, max-age=0, no-cache")
        d_2<Configuration> getConfig(@s(a = "country") String country,
                                                          @s(a = "environment") String environment,
                                                          @s(a = "version") String version,
                                                          @s(a = "device") String device);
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
        // Only the two values "phone" and "tablet" are ever put into the path.
        deviceType = isPhone ? "phone" : "tablet";
        gson = new Gson();
    }

    @Override
    public d_2<Configuration> fetch() {
        // In this mode the plain request is built first and the encrypted request is handed to it
        // as the alternative.
        if (useUnencrypted) {
            return fetchPlain().g(fetchEncrypted());
        }

        return fetchEncrypted();
    }

    private d_2<Configuration> fetchEncrypted() {
        return api.getEncryptedConfig(country, environment, version, deviceType)
                .c(response -> {
                    try {
                        String config = decryptor.decrypt(response.e());
                        return d_2.b(gson.fromJson(config, Configuration.class));
                    } catch (IOException e) {
                        // The IOException is wrapped in an unchecked exception because the lambda
                        // cannot throw a checked exception.
                        throw new RuntimeException(e);
                    }
                });
    }

    private d_2<Configuration> fetchPlain() {
        return api.getConfig(country, environment, version, deviceType);
    }
}
