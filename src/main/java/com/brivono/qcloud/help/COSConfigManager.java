/*
 * Holds one lazily created, process-wide instance whose three credential fields are filled one by
 * one through setters.
 */
package com.brivono.qcloud.help;

/**
 * The object storage account that QServiceCfg.init sets.
 */
public class COSConfigManager {
    private static COSConfigManager mInstance = null;
    private String appid;
    private String secretId;
    private String secretKey;

    /**
     * Synchronized so that two threads calling it first at the same time still share a single
     * instance.
     */
    public synchronized static COSConfigManager getInstance() {
        if (mInstance == null) {
            mInstance = new COSConfigManager();
        }
        return mInstance;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
