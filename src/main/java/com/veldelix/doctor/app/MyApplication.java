/*
 * Sets up process-wide state when the application starts. onCreate runs the parent setup and keeps
 * the application context in a static field for getContext. It then hands a PEM-encoded
 * certificate to HttpClientManger as a stream. In the main process only, it registers an
 * offline-push listener with TIMManager that shows notifications. getContext returns null until
 * onCreate has run.
 */
package com.veldelix.doctor.app;

import android.content.Context;

import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.veldelix.doctor.R;
import com.veldelix.doctor.constract.TimeLineModel;

import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

public class MyApplication extends BizApplication {

    private List<TimeLineModel> timeLineModelList = new ArrayList<>();

    @Override
    public void onCreate() {
        // Parent setup runs first so whatever BizApplication initializes is ready before the steps
        // below.
        super.onCreate();

        // The application context is stored rather than a component's, so the static reference
        // does not hold on to a shorter-lived component.
        context = getApplicationContext();
        Buffer buffer = new Buffer();
        // PEM text: the header line, the base64 body and the footer line are joined with newline
        // separators.
        String cert ="-----BEGIN CERTIFICATE-----\n" +
                "MIIETTCCAzWgAwIBAgIDAjpxMA0GCSqGSIb3DQEBCwUAMEIxCzAJBgNVBAYTAlVTMRYwFAYDVQQK\n" +
                "Ew1HZW9UcnVzdCBJbmMuMRswGQYDVQQDExJHZW9UcnVzdCBHbG9iYWwgQ0EwHhcNMTMxMjExMjM0\n" +
                "NTUxWhcNMjIwNTIwMjM0NTUxWjBCMQswCQYDVQQGEwJVUzEWMBQGA1UEChMNR2VvVHJ1c3QgSW5j\n" +
                "LjEbMBkGA1UEAxMSUmFwaWRTU0wgU0hBMjU2IENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIB\n" +
                "CgKCAQEAu1jBEgEul9h9GKrIwuWF4hdsYC7JjTEFORoGmFbdVNcRjFlbPbFUrkshhTIWX1SG5tmx\n" +
                "2GCJa1i+ctqgAEJ2sSdZTM3jutRc2aZ/uyt11UZEvexAXFm33Vmf8Wr3BvzWLxmKlRK6msrVMNI4\n" +
                "/Bk7WxU7NtBDTdFlodSLwWBBs9ZwF8w5wJwMoD23ESJOztmpetIqYpygC04q18NhWoXdXBC5VD0t\n" +
                "A/hJ8LySt7ecMcfpuKqCCwW5Mc0IW7siC/acjopVHHZDdvDibvDfqCl158ikh4tq8bsIyTYYZe5Q\n" +
                "Q7hdctUoOeFTPiUs2itP3YqeUFDgb5rE1RkmiQF1cwmbOwIDAQABo4IBSjCCAUYwHwYDVR0jBBgw\n" +
                "FoAUwHqYaI2J+6sFZAwRfap9ZbjKzE4wHQYDVR0OBBYEFJfCJ1CewsnsDIgyyHyt4qYBT9pvMBIG\n" +
                "A1UdEwEB/wQIMAYBAf8CAQAwDgYDVR0PAQH/BAQDAgEGMDYGA1UdHwQvMC0wK6ApoCeGJWh0dHA6\n" +
                "Ly9nMS5zeW1jYi5jb20vY3Jscy9ndGdsb2JhbC5jcmwwLwYIKwYBBQUHAQEEIzAhMB8GCCsGAQUF\n" +
                "BzABhhNodHRwOi8vZzIuc3ltY2IuY29tMEwGA1UdIARFMEMwQQYKYIZIAYb4RQEHNjAzMDEGCCsG\n" +
                "AQUFBwIBFiVodHRwOi8vd3d3Lmdlb3RydXN0LmNvbS9yZXNvdXJjZXMvY3BzMCkGA1UdEQQiMCCk\n" +
                "HjAcMRowGAYDVQQDExFTeW1hbnRlY1BLSS0xLTU2OTANBgkqhkiG9w0BAQsFAAOCAQEANevhiyBW\n" +
                "lLp6vXmp9uP+bji0MsGj21hWID59xzqxZ2nVeRQb9vrsYPJ5zQoMYIp0TKOTKqDwUX/N6fmS/Zar\n" +
                "RfViPT9gRlATPSATGC6URq7VIf5Dockj/lPEvxrYrDrK3maXI67T30pNcx9vMaJRBBZqAOv5jUOB\n" +
                "8FChH6bKOvMoPF9RrNcKRXdLDlJiG9g4UaCSLT+Qbsh+QJ8gRhVd4FB84XavXu0R0y8TubglpK9Y\n" +
                "Ca81tGJUheNI3rzSkHp6pIQNo0LyUcDUrVNlXWz4Px8G8k/Ll6BKWcZ40egDuYVtLLrhX7atKz4l\n" +
                "ecWLVtXjCYDqwSfC2Q7sRwrp0Mr82A==\n" +
                "-----END CERTIFICATE-----";
        // writeUtf8 returns the same Buffer and inputStream reads its bytes, so setCert gets the
        // PEM text as a stream without a file or asset.
        HttpClientManger.getInstance().setCert(buffer.writeUtf8(cert).inputStream());

        // Other processes of the app skip this step, so only the main process registers the
        // listener.
        if (MsfSdkUtils.isMainProcess(this)) {
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // Only notifications whose group option is ReceiveAndNotify are shown, with
                    // the app logo as icon; all others are dropped without a notification.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        notification.doNotify(getApplicationContext(), R.mipmap.ic_logo);
                    }

                }

            });
        }
    }

    private static Context context;

    /**
     * 获取全局上下文*/
    public static Context getContext(){
        return context;
    }
}
