/*
 * Fetches three JSON objects from Tencent COS at startup: pay config, app config and user info.
 * Each is saved into the app's files directory, parsed, and handed to PayConfigManager,
 * AppConfigManager or UserInfoManager. getStartInfo starts all three without ordering between
 * them. Every callback either stores the parsed object or schedules a delayed retry through
 * UiKit.postDelayed, counting down an attempt budget. A missing user object (HTTP 404) is replaced
 * by a locally created one-day trial record that is uploaded. An expired VIP time is cleared and
 * re-uploaded instead of being downloaded. All paths share one TransferManager and fixed local
 * file paths.
 */
package com.brivono.qcloud.api;

import android.text.TextUtils;
import android.util.Log;

import com.brivono.qcloud.QServiceCfg;
import com.brivono.qcloud.help.CosServiceFactory;
import com.brivono.qcloud.manager.AppConfigManager;
import com.brivono.qcloud.manager.PayConfigManager;
import com.brivono.qcloud.manager.UserInfoManager;
import com.brivono.qcloud.model.AppConfig;
import com.brivono.qcloud.model.PayConfig;
import com.brivono.qcloud.model.UserInfo;
import com.brivono.utils.AppUtils;
import com.brivono.utils.FileUtils;
import com.brivono.utils.JsonUtils;
import com.brivono.utils.MD5Utils;
import com.brivono.utils.UiKit;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLDownloadTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;

import java.io.File;

/**
 * 说明：腾讯COS上获取配置文件，用户信息。试用期信息
 */

public class QServiceApi {
    private static final String        TAG     = "1111QServiceApi";
    private static       QServiceApi   instance;
    private              TransferManager transferManager;
    private              CosXmlService cosXmlService;
    private              String        currentConfigPath;
    private              String        currentUserInfoPath;
    private              String        currentPayConfigPath;

    private File downloadParentDir;//存放下载文件的父目录
    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000, the trial length added in
     * newUserInfo.
     */
    private static final long TIME  = 1000 * 60 * 60 * 24;

    /**
     * Synchronized so concurrent first calls cannot build two services.
     */
    public static synchronized QServiceApi getInstance() {
        if (instance == null) {
            instance = new QServiceApi();
        }
        return instance;
    }

    /**
     * The user file's local name is the same MD5Utils key used in the remote path, so the
     * download, the local write and the upload all use one file. Building the COS service here
     * means the first getInstance call needs AppUtils to already hold a context.
     */
    public QServiceApi() {
        downloadParentDir = AppUtils.getContext().getFilesDir();
        currentConfigPath = downloadParentDir.getPath() + File.separator + "show";
        currentPayConfigPath = downloadParentDir.getPath() + File.separator + "pay";
        currentUserInfoPath = downloadParentDir.getPath() + File.separator + MD5Utils.getKey(UserInfo.class, UserInfo.getKey());
        cosXmlService = CosServiceFactory.getCosXmlServiceWithProperWay(AppUtils.getContext(), QServiceCfg.region);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        transferManager = new TransferManager(cosXmlService, transferConfig);
    }

    /**
     * The three requests run in parallel. None of them guarantees a stored result, because an
     * empty downloaded file returns without storing anything.
     */
    public void getStartInfo() {
        getPayConfig();
        getAppConfig();
        getUserInfo();
    }

    /**
     * Pay config gets 5 attempts in total.
     */
    private void getPayConfig() {
        getPayConfig(5);
    }

    /**
     * App config gets only 2 attempts in total.
     */
    private void getAppConfig() {
        getAppConfig(2);
    }

    /**
     * 下载用户信息
     */
    private void getUserInfo() {
        // User info download gets 5 attempts in total.
        getUserInfo(5);
    }

    private void getPayConfig(final int count) {
        Log.e(TAG, "getPayConfig::");
        File file = new File(currentPayConfigPath);
        // The file is saved into downloadParentDir under the name taken from currentPayConfigPath,
        // so reading that path afterward reads the downloaded content.
        COSXMLDownloadTask cosxmlDownloadTask = transferManager.download(AppUtils.getContext(), QServiceCfg.configBucket, QServiceCfg.configCosPath, downloadParentDir.getPath(), file.getName());
        cosxmlDownloadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                //下载成功
                try {
                    String data = FileUtils.readFile(currentPayConfigPath, "UTF-8").toString();
                    // An empty file ends here with no store and no retry, so the manager keeps
                    // whatever it held.
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    PayConfig config = JsonUtils.getEntity(data, PayConfig.class);
                    PayConfigManager.getInstance().putPayConfig(config);
                } catch (final Exception e) {
                    UiKit.postDelayed(5000, new Runnable() {
                        @Override
                        public void run() {
                            retryPayConfig(count);
                        }
                    });
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                //下载失败
                UiKit.postDelayed(5000, new Runnable() {
                    @Override
                    public void run() {
                        retryPayConfig(count);
                    }
                });
            }
        });
    }

    /**
     * count is the number of attempts left, including the one that just failed. Starting at 5,
     * retries run with 4, 3, 2 and 1; after attempt 1 fails, 1 − 1 = 0, so an empty PayConfig is
     * stored and readers get a default object instead of none.
     */
    private void retryPayConfig(int count) {
        if ((count - 1) > 0) {
            getPayConfig(--count);
        } else {
            PayConfigManager.getInstance().putPayConfig(new PayConfig());
        }
    }

    private void getAppConfig(final int count) {
        Log.e(TAG, "getAppConfig::");

        File file = new File(currentConfigPath);
        COSXMLDownloadTask cosxmlDownloadTask = transferManager.download(AppUtils.getContext(), QServiceCfg.configBucket, QServiceCfg.appConfigCosPath, downloadParentDir.getPath(), file.getName());
        cosxmlDownloadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                //下载成功
                try {
                    String data = FileUtils.readFile(currentConfigPath, "UTF-8").toString();
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    AppConfig config = JsonUtils.getEntity(data, AppConfig.class);
                    AppConfigManager.getInstance().putAppConfig(config);
                } catch (final Exception e) {
                    UiKit.postDelayed(5000, new Runnable() {
                        @Override
                        public void run() {
                            retryAppConfig(count);
                        }
                    });
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                //下载失败
                UiKit.postDelayed(5000, new Runnable() {
                    @Override
                    public void run() {
                        retryAppConfig(count);
                    }
                });
            }
        });
    }


    /**
     * With the budget of 2 there is one retry; after it fails, an empty AppConfig is stored as the
     * default.
     */
    private void retryAppConfig(int count) {
        if ((count - 1) > 0) {
            getAppConfig(--count);
        } else {
            AppConfigManager.getInstance().putAppConfig(new AppConfig());
        }
    }

    private void getUserInfo(final int count) {
        Log.e(TAG, "getUserInfo::");

        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        //VIP已过期则清零并上传
        if (userInfo != null) {
            // A vipTime of 0 is left alone. A nonzero time earlier than now counts as expired: it
            // is zeroed, saved in the manager and pushed with up to 10 upload attempts, and the
            // remote copy is not downloaded on this run.
            if (userInfo.getVipTime() != 0 && userInfo.getVipTime() < System.currentTimeMillis()) {
                userInfo.setVipTime(0);
                UserInfoManager.getInstance().putUserInfo(userInfo);
                // uploadUserInfo reads the user back from the manager, so putUserInfo has to come
                // first.
                uploadUserInfo(10);
                return;
            }
        }

        File file = new File(currentUserInfoPath);
        COSXMLDownloadTask cosxmlDownloadTask = transferManager.download(AppUtils.getContext(), QServiceCfg.configBucket, QServiceCfg.userinfoCosPath, downloadParentDir.getPath(), file.getName());
        cosxmlDownloadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                //下载成功
                try {
                    Log.e(TAG, "getUserInfo  onSuccess");
                    String data = FileUtils.readFile(currentUserInfoPath, "UTF-8").toString();
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }

                    UserInfo userInfo = JsonUtils.getEntity(data, UserInfo.class);
                    UserInfoManager.getInstance().putUserInfo(userInfo);
                } catch (final Exception e) {
                    UiKit.postDelayed(5000, new Runnable() {
                        @Override
                        public void run() {
                            retryUserInfo(count);
                        }
                    });
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                //下载失败
                Log.e(TAG, (serviceException == null ? "serviceException==null" : ("" + serviceException.getStatusCode() + "  ")));

                // Only a 404 from the service is taken as "no record yet" and creates a new user.
                // Client errors and other status codes retry the download instead.
                if (serviceException != null && serviceException.getStatusCode() == 404) {
                    newUserInfo(5);
                } else {
                    UiKit.postDelayed(5000, new Runnable() {
                        @Override
                        public void run() {
                            retryUserInfo(count);
                        }
                    });
                }
            }
        });
    }

    /**
     * 如果下载用户信息报404. 新建一个用户信息
     */
    private void newUserInfo(final int count) {
        Log.e(TAG, "newUserInfo::");

        //新建一个用户信息，试用期一天
        UserInfo userInfo = UserInfo.getDefaultUserInfo();
        // Trial end is start plus one day; for example, a start of 1,000,000 ms gives a vipTime of
        // 87,400,000 ms.
        userInfo.setVipTime(userInfo.getStartTime() + TIME);

        //保存文件
        String data = userInfo.toString();
        // The file is written before the upload because the upload sends whatever is at
        // currentUserInfoPath.
        FileUtils.writeFile(currentUserInfoPath, data);

        //上传配置
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(QServiceCfg.configBucket, QServiceCfg.userinfoCosPath, currentUserInfoPath, null);
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                //上传成功
                if (cosXmlRequest == null) {
                    return;
                }
                try {
                    //上传完再次读取对象转成UserInfo存进管理器
                    String data = FileUtils.readFile(currentUserInfoPath, "UTF-8").toString();
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }

                    UserInfo userInfo = JsonUtils.getEntity(data, UserInfo.class);
                    UserInfoManager.getInstance().putUserInfo(userInfo);
                } catch (final Exception e) {
                    UiKit.postDelayed(2000, new Runnable() {
                        @Override
                        public void run() {
                            retryNewUserInfo(count);
                        }
                    });
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                //上传失败
                UiKit.postDelayed(2000, new Runnable() {
                    @Override
                    public void run() {
                        retryNewUserInfo(count);
                    }
                });
            }
        });
    }

    /**
     * When the attempts run out, nothing is stored, unlike the config retries, so UserInfoManager
     * keeps its previous value or stays without one.
     */
    private void retryUserInfo(int count) {
        if ((count - 1) > 0) {
            getUserInfo(--count);
        }
    }

    //重新新建并上传UserInfo
    private void retryNewUserInfo(int count) {
        // This fallback skips the one-day vipTime step and the upload that newUserInfo performs;
        // the default record is only stored locally in the manager.
        if ((count - 1) > 0) {
            newUserInfo(--count);
        } else {
            //多次上传失败，存一个默认的
            UserInfo userInfo = UserInfo.getDefaultUserInfo();
            UserInfoManager.getInstance().putUserInfo(userInfo);
        }

    }

    /**
     * Overwrites the local user file with the manager's current UserInfo and uploads it; it does
     * nothing when the manager holds none. A failed upload is retried after 10 seconds, and a
     * success only logs. Each retry reads the manager again, so the latest value is what gets
     * sent.
     */
    public void uploadUserInfo(final int count) {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }

        //保存文件
        String data = userInfo.toString();
        FileUtils.writeFile(currentUserInfoPath, data);

        //上传配置
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(QServiceCfg.configBucket, QServiceCfg.userinfoCosPath, currentUserInfoPath, null);
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                //上传成功
                Log.e(TAG, "uploadUserInfo onSuccess");
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                //上传失败
                Log.e(TAG, "uploadUserInfo onFail");
                UiKit.postDelayed(10000, new Runnable() {
                    @Override
                    public void run() {
                        retryUploadUserInfo(count);
                    }
                });
            }
        });
    }

    /**
     * With a starting count of 10 there are up to 10 attempts; after the last one fails, nothing
     * more is done.
     */
    private void retryUploadUserInfo(int count) {
        if ((count - 1) > 0) {
            uploadUserInfo(--count);
        }

    }

}
