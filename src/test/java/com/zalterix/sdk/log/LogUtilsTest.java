/*
 * Checks under Robolectric that the SDK's logging reaches the shared server. One test sends an
 * action log through LogUtils, and the other hands a hand-built ACRA report to CrashSender. Both
 * read the server's record count first, wait until the list grows, then inspect the entry at the
 * old count. Records left by earlier runs are therefore skipped, and new entries are expected to
 * be appended in order.
 */
package com.zalterix.sdk.log;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalterix.sdk.SdkTestSupport;
import com.zalterix.sdk.log.sender.CrashSender;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {
    /**
     * Shared server handle, fetched once for the class; both tests read the sdk logs and crashes
     * lists through it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkTestSupport.server();
    }

    /** An action log goes to the log host (through the setting) with the identity given at init. */
    @Test
    public void logEntryReachesLogServer() throws Exception {
        LogUtils.getInstance().init("https://log-common.example/", "course-sdk", "org-1", "示例公司", "u-1001", "张三", "robolectric");
        // Counted after init, so only this call's entry is awaited; with 3 earlier entries the new
        // one is expected at index 3.
        int before = server.list("sdk", "logs").size();
        LogUtils.getInstance().logInfoUp(LogTypeEnum.YXTLogTypeAction, "speed", "course", "video", "课程-倍速1.3", "v5.4");
        SdkTestSupport.waitFor(() -> server.list("sdk", "logs").size() > before);
        JsonNode entry = server.list("sdk", "logs").get(before);
        // The action type is expected to arrive as the string "2"; source comes from init's second
        // argument and userid from its fifth.
        assertEquals("2", entry.path("type").asText());
        assertEquals("course-sdk", entry.path("source").asText());
        assertEquals("u-1001", entry.path("entity").path("userid").asText());
        assertEquals("课程-倍速1.3", entry.path("entity").path("description").asText());
    }

    /** ACRA's report is posted as a form to the crash host (through the setting) and stored there. */
    @Test
    public void crashReportReachesServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashReportData report = new CrashReportData();
        report.putString(ReportField.STACK_TRACE, "java.lang.IllegalStateException: boom\n\tat Demo.run(Demo.java:1)");
        report.putString(ReportField.FILE_PATH, "/data/demo");
        int before = server.list("sdk", "crashes").size();
        // send is called directly, without a real crash, so the test controls exactly which report
        // fields are present.
        new CrashSender().send(app, report);
        SdkTestSupport.waitFor(() -> server.list("sdk", "crashes").size() > before);
        JsonNode crash = server.list("sdk", "crashes").get(before);
        // The report's FILE_PATH is stored as crashname and STACK_TRACE as crashcontent; only the
        // start of the trace is compared.
        assertEquals("/data/demo", crash.path("crashname").asText());
        assertEquals(true, crash.path("crashcontent").asText().startsWith("java.lang.IllegalStateException: boom"));
    }
}
