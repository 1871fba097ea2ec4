/*
 * Replacement for the Tencent cloud object storage SDK (com.tencent.cos.xml), which is not served:
 * the region names the app uses. See CosXmlService for the local object store.
 */
package com.tencent.cos.xml.common;

public enum Region {
    AP_Guangzhou("ap-guangzhou");

    private final String region;

    Region(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }
}
