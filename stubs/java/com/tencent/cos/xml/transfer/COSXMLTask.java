/*
 * Replacement for the Tencent cloud object storage SDK (com.tencent.cos.xml), which is not served:
 * a transfer of the local object store (see CosXmlService). It runs on the store's background
 * thread and answers its listener there, also when the listener is set after it has finished.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public abstract class COSXMLTask {
    private final CosXmlRequest request;
    private CosXmlService service;
    private CosXmlResultListener listener;
    private boolean finished;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    COSXMLTask(CosXmlRequest request) {
        this.request = request;
    }

    /** The transfer itself, on the background thread. */
    abstract void transfer() throws CosXmlClientException, CosXmlServiceException;

    void start(CosXmlService service) {
        this.service = service;
        service.execute(() -> {
            try {
                transfer();
            } catch (CosXmlClientException e) {
                clientException = e;
            } catch (CosXmlServiceException e) {
                serviceException = e;
            }
            CosXmlResultListener target;
            synchronized (this) {
                finished = true;
                target = listener;
            }
            if (target != null) answer(target);
        });
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        boolean answerNow;
        synchronized (this) {
            this.listener = listener;
            answerNow = finished && listener != null;
        }
        if (answerNow) service.execute(() -> answer(listener));
    }

    private void answer(CosXmlResultListener target) {
        if (clientException == null && serviceException == null) {
            target.onSuccess(request, new CosXmlResult());
        } else {
            target.onFail(request, clientException, serviceException);
        }
    }

    static void copy(File from, File to) throws CosXmlClientException {
        try {
            Files.createDirectories(to.getAbsoluteFile().getParentFile().toPath());
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new CosXmlClientException("cannot copy " + from + " to " + to, e);
        }
    }
}
