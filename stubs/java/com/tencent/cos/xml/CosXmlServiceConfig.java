/*
 * Replacement for the Tencent cloud object storage SDK (com.tencent.cos.xml), which is not served:
 * the service's settings (its region). See CosXmlService for the local object store.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
    }

    public String getRegion() {
        return region;
    }

    public static class Builder {
        private String region;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public CosXmlServiceConfig build() {
            return new CosXmlServiceConfig(this);
        }
    }
}
