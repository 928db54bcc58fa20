/*
 * Sends ACRA crash reports to a remote log endpoint. Identity fields come from the LogUtils
 * singleton, with any null replaced by an empty string. They are joined with the crash file path,
 * the stack trace and the full report as JSON into a form post sent through NetWorkUtils. The
 * elearning.server system property can replace the endpoint host.
 */
package com.zalterix.sdk.log.sender;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.NetWorkUtils;
import com.zalterix.sdk.log.LogUtils;
import com.zalterix.sdk.logger.Log;

import java.util.HashMap;
import java.util.Map;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class CrashSender implements ReportSender {
    @Override
    public void send(@NonNull Context context, @NonNull CrashReportData errorContent) throws ReportSenderException {
        try {
            Log.e("CrashSender", "ReportSender -- statusCode：" + " : responseString : ");

            // Form fields; each identity value is non-null after the checks below, while the two
            // crash properties come straight from the report.
            Map<String, String> mpa = new HashMap<>();
            String source = LogUtils.getInstance().source;

            String orgid = LogUtils.getInstance().orgid;
            String orgname = LogUtils.getInstance().orgname;

            String userid = LogUtils.getInstance().userid;

            String username = LogUtils.getInstance().username;

            if (source == null)
                source = "";
            if (orgid == null)
                orgid = "";
            if (orgname == null)
                orgname = "";
            if (userid == null)
                userid = "";
            if (username == null)
                username = "";

            mpa.put("source", source);
            mpa.put("orgid", orgid);
            mpa.put("orgname", orgname);
            mpa.put("userid", userid);
            mpa.put("username", username);
            mpa.put("crashname", errorContent.getProperty(ReportField.FILE_PATH));
            mpa.put("crashcontent", errorContent.getProperty(ReportField.STACK_TRACE));


            // The whole report is also sent as one JSON string, so fields not copied one by one
            // still reach the server.
            String reportData = errorContent.toJSON().toString();
            mpa.put("crashreportdata", reportData);
            String url = "http://203.0.113.10:9090/api/addlog";
            // The setting elearning.server replaces the crash host, keeping the path.
            if (System.getProperty("elearning.server") != null) {
                // The pattern matches the scheme, host and port, so the property value must carry
                // its own scheme; only /api/addlog is kept.
                url = url.replaceFirst("^https?://[^/]+", System.getProperty("elearning.server"));
            }
            // The callbacks only log; a failure reported through onFailure never reaches the catch
            // below, so ACRA is not told about it.
            NetWorkUtils.getInstance().postForm(null, url, null, mpa, new TextHttpResponseHandler() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(int statusCode, HttpInfo info, String responseString, String errMsg) {
                    Log.e("CrashSender", "statusCode：" + statusCode + " : responseString : " + responseString);

                }

                @Override
                public void onFailure(int statusCode, HttpInfo httpInfo, String responseString, Throwable throwable) {
                    Log.e("CrashSender", "statusCode：" + statusCode + " : responseString : " + responseString);

                }

            });

        } catch (Exception e) {
            // Exceptions raised while building or starting the post are rewrapped, so ACRA sees
            // the send as failed.
            e.printStackTrace();
            Log.e("CrashSender", "Exception e : " + e.toString());
            throw new ReportSenderException("Failed to send crash report", e);
        }
    }
}
