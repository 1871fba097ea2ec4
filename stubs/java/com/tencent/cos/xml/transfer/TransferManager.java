/*
 * Replacement for the Tencent cloud object storage SDK (com.tencent.cos.xml), which is not served:
 * starts downloads and uploads on the local object store of CosXmlService.
 */
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.model.CosXmlRequest;

import java.io.File;

public class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /** Copies the object to savedDirPath/savedFileName; a missing object fails with 404. */
    public COSXMLDownloadTask download(Context context, String bucket, String cosPath, String savedDirPath, String savedFileName) {
        COSXMLDownloadTask task = new COSXMLDownloadTask(new CosXmlRequest(),
                service.objectFile(bucket, cosPath), new File(savedDirPath, savedFileName));
        task.start(service);
        return task;
    }

    /** Stores the file at srcPath as the object, replacing it. The uploadId is not used. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(new CosXmlRequest(),
                new File(srcPath), service.objectFile(bucket, cosPath));
        task.start(service);
        return task;
    }
}
