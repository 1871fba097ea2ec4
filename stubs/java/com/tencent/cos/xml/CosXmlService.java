/*
 * Replacement for the Tencent cloud object storage SDK (com.tencent.cos.xml), which is not served:
 * a small object store on the local disk. An object is the file <root>/<region>/<bucket>/<key>.
 * The root is the system property "cos.local.dir" when set, else the folder "cos" in the app's
 * files dir. Transfers run one after another on a background thread and answer through their
 * CosXmlResultListener on that thread; a missing object fails with status 404.
 */
package com.tencent.cos.xml;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CosXmlService {
    public static final String ROOT_PROPERTY = "cos.local.dir";

    private final File regionDir;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "cos-local-store");
        thread.setDaemon(true);
        return thread;
    });

    public CosXmlService(Context context, CosXmlServiceConfig config) {
        String root = System.getProperty(ROOT_PROPERTY);
        File rootDir = root != null && !root.isEmpty() ? new File(root) : new File(context.getFilesDir(), "cos");
        regionDir = new File(rootDir, config.getRegion());
    }

    /** The file that holds the object. */
    public File objectFile(String bucket, String key) {
        return new File(new File(regionDir, bucket), key);
    }

    /** Runs transfer work on the store's background thread. */
    public void execute(Runnable work) {
        executor.execute(work);
    }
}
