/*
 * Holds a package name, key and license URL with getters and setters. toString serializes them
 * with Gson, which uses the capitalized field names Package, Key and LicenseUrl as JSON keys.
 */
package com.brivono.qcloud.model;

import com.google.gson.Gson;

public class TXKey {
    String Package;
    String Key;
    String LicenseUrl;

    public String getPackage() {
        return Package;
    }

    public void setPackage(String aPackage) {
        Package = aPackage;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getLicenseUrl() {
        return LicenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        LicenseUrl = licenseUrl;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
