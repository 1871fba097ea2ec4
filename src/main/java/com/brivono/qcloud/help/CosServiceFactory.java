/*
 * Creates a new object storage client on each call. Only the region is set on its config.
 */
package com.brivono.qcloud.help;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;

public class CosServiceFactory {

    /**
     * The object storage service of the region.
     */
    public static CosXmlService getCosXmlServiceWithProperWay(Context context, String region) {
        CosXmlServiceConfig config = new CosXmlServiceConfig.Builder().setRegion(region).build();
        return new CosXmlService(context, config);
    }
}
