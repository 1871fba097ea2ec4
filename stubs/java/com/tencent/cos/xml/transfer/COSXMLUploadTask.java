/*
 * Replacement for the Tencent cloud object storage SDK (com.tencent.cos.xml), which is not served:
 * an upload to the local object store (see CosXmlService); the object is replaced.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.model.CosXmlRequest;

import java.io.File;

public class COSXMLUploadTask extends COSXMLTask {
    private final File source;
    private final File object;

    COSXMLUploadTask(CosXmlRequest request, File source, File object) {
        super(request);
        this.source = source;
        this.object = object;
    }

    @Override
    void transfer() throws CosXmlClientException {
        copy(source, object);
    }
}
