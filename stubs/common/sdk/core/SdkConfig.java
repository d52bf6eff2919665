// Stand-in for the SDK aggregator's settings (unknown vendor): the builder takes the values and keeps
// nothing that the app reads.
package common.sdk.core;

public class SdkConfig {

    public static class Builder {
        public Builder setAnalyticsKey(String key) {
            return this;
        }

        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder setFacebookAppId(String appId) {
            return this;
        }

        public Builder setAdColonyIds(String appId, String... zoneIds) {
            return this;
        }

        public Builder setLogLevel(int level) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
