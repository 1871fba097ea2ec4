/*
 * Replacement for the Tencent cloud object storage SDK (com.tencent.cos.xml), which is not served:
 * a download from the local object store (see CosXmlService); a missing object fails with 404.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;

import java.io.File;

public class COSXMLDownloadTask extends COSXMLTask {
    private final File object;
    private final File target;

    COSXMLDownloadTask(CosXmlRequest request, File object, File target) {
        super(request);
        this.object = object;
        this.target = target;
    }

    @Override
    void transfer() throws CosXmlClientException, CosXmlServiceException {
        if (!object.isFile()) {
            throw new CosXmlServiceException(404, "NoSuchKey: " + object);
        }
        copy(object, target);
    }
}
