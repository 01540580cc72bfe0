/*
 * Stand-in for AppMetrica's YandexMetricaConfig. The library in Maven Central refuses the app's
 * placeholder API key and would stop the app at start, so the key is only kept here.
 */
package com.yandex.metrica;

public class YandexMetricaConfig {
    final String apiKey;

    private YandexMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String mApiKey;

        Builder(String apiKey) {
            mApiKey = apiKey;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(mApiKey);
        }
    }
}
