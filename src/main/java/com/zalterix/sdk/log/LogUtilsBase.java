/*
 * Sets up SDK logging and queues log records for upload. initApplication stores the batching
 * settings and may install ACRA with CrashSenderFactory and CrashReportDialog. It then starts
 * LogUploadService and, on a background thread, measures the offset between a server's Date header
 * and the local clock. The LogEntity overloads of logInfoUp build a logapi URL and a Source header
 * and pass them to uplogServer. uplogServer stamps the entity with the offset-corrected time,
 * serializes it with Gson and gives the JSON to LogUploadService.addLogEntity. The shared
 * singleton also supplies identity fields to CrashSender and the fallback source used here.
 */
package com.zalterix.sdk.log;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.HttpJsonCommonParser;
import com.zalterix.sdk.log.sender.CrashReportDialog;
import com.zalterix.sdk.log.sender.CrashSenderFactory;
import com.zalterix.sdk.logger.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.acra.ACRA;
import org.acra.config.ACRAConfiguration;
import org.acra.config.ACRAConfigurationException;
import org.acra.config.ConfigurationBuilder;

/**
 * Description: 日志服务 工具类
 */

public class LogUtilsBase {

    /**
     * Shared instance, typed as the LogUtils subclass, created on the first getInstance call and
     * returned on every later one.
     */
    protected static LogUtils instance = null;

    public static LogUtils getInstance() {
        if (instance == null) {
            instance = new LogUtils();
        }
        return instance;
    }

    /**
     * Identity fields read by CrashSender, which sends an empty string for any that are null;
     * source is also the fallback Source in uplogServer.
     */
    public String orgid;
    public String userid;
    public String orgname;
    public String username;
    public String source;

    protected String domain = null;
    protected String useragent = null;
    protected LogEntity logEntity=new LogEntity();

    /**
     * Batching settings overwritten by initApplication; before that call uploads are not batched,
     * the count is 20 and the interval is 1000*60*5 = 300000.
     */
    protected boolean isbatchUpServer=false;
    protected  int countUpServer=20;
    protected  int batchTime=1000*60*5;
    /**
     * Server time minus local time in milliseconds, written by the thread in initApplication and
     * added to the current time in uplogServer; it stays 0 until that thread succeeds.
     */
    static long timeDifference = 0L;
    public void initApplication(Application application, boolean isbatchUpServer, int batchTime, int countUpServer,boolean isUpWanggqServer) {
        this.isbatchUpServer=isbatchUpServer;
        this.batchTime=batchTime;
        this.countUpServer=countUpServer;
        try {
            // ACRA is set up only when this flag is true; a configuration failure jumps to the
            // catch below and also skips starting LogUploadService, because both steps share this
            // try.
            if(isUpWanggqServer) {
                // The following line triggers the initialization of ACRA
                ACRAConfiguration config = new ConfigurationBuilder(application)
                        .setReportSenderFactoryClasses(CrashSenderFactory.class)
                        .setReportDialogClass(CrashReportDialog.class)
                        .build();

                ACRA.init(application, config);
            }
            Intent servis = new Intent(application, LogUploadService.class);
            application.startService(servis);

        } catch (ACRAConfigurationException e) {
            e.printStackTrace();
        }
        // The clock probe opens a network connection, so it runs on its own thread; any failure is
        // only printed, and timeDifference keeps its previous value.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The setting elearning.server replaces the clock host.
                    URL url = new URL(System.getProperty("elearning.server", "http://www.baidu.com"));
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    long serverTime = connection.getDate(); // 读取网站日期时间
                    if (connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).disconnect();
                    }
                    // Example: a Date header of 12:00:05 against a local clock of 12:00:00 gives
                    // 5000, so later log times are stamped five seconds ahead of the device clock.
                    timeDifference = serverTime - System.currentTimeMillis(); // 计算与本地时间差

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Deprecated
    public static void logInfoUp(Context mContext, String Domain, String Source, int Type,  LogEntity logEntity) {
        // The path is appended directly, so Domain has to end with a slash; Type 3 yields Domain
        // followed by logapi/v1/log?type=3.
        String url = Domain + "logapi/v1/log?type=" + Type;
        HashMap<String, String> headerMap = new HashMap<String, String>();
        // Prefixing with an empty string turns a null Source into the text null rather than a null
        // header value.
        headerMap.put("Source", "" + Source);

        uplogServer( mContext,  url,  Type,  headerMap,  logEntity, null);
    }

    /**
     * Same as the overload above, but passes the caller's handler through to uplogServer.
     */
    @Deprecated
    public static void logInfoUp(Context mContext, String Domain, String Source, int Type,  LogEntity logEntity,TextHttpResponseHandler textHttpResponseHandler) {
        String url = Domain + "logapi/v1/log?type=" + Type;
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Source", "" + Source);

        uplogServer( mContext,  url,  Type,  headerMap,  logEntity, textHttpResponseHandler);
    }

    @Deprecated
    public static void logInfoUp(Context mContext, String Domain, String Source, int Type, Map<String, Object> paramMap) {
        String url = Domain + "logapi/v1/log?type=" + Type;
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Source", "" + Source);

        if (paramMap != null) {
            String paramJson = HttpJsonCommonParser.getGson().toJson(paramMap);
            Log.d(paramJson);
        }
    }

    /**
     * Turns one LogEntity into a queued upload: the entity's log time is overwritten, the entity
     * is serialized, and the JSON goes to LogUploadService with the URL and resolved source; a
     * null entity queues a null body.
     */
    protected static void uplogServer(Context context, String url, int Type, Map<String, String> headermap, LogEntity logEntity, TextHttpResponseHandler textOKHttpResponseHandler) {
        TextHttpResponseHandler textHttpResponseHandler = textOKHttpResponseHandler;
        if (textHttpResponseHandler == null) {
            textHttpResponseHandler =  new TextHttpResponseHandler() {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int code, HttpInfo info, String response, String errMsg) {
                    super.onSuccess(code, info, response, errMsg);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }
            };
        }

        String requestJson = null;
        if (logEntity != null) {
            // A new formatter per call, since SimpleDateFormat is not thread-safe and this static
            // method may run on any thread.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd- HH:mm:ss");
            // Adding the measured offset makes the stamp follow the server clock; with an offset
            // of 0 it is plain device time.
            Date dateNow = new Date(System.currentTimeMillis()+ timeDifference);
            String sDateTime = sdf.format(dateNow);
            logEntity.setLogtime(sDateTime);

            requestJson = HttpJsonCommonParser.getGson().toJson(logEntity);
            Log.d(requestJson);
        }

        // Example: a header map holding Source=app yields app; a null map, or one without Source,
        // falls back to the singleton's source, which may itself be null.
        String source = (headermap != null && headermap.containsKey("Source")) ? headermap.get("Source") : getInstance().source;
        LogUploadService.addLogEntity(context, url, source, requestJson);
    }
}
