/*
 * ACRA calls create to obtain the report sender registered in LogUtilsBase.initApplication; each
 * call returns a new CrashSender, which keeps no state.
 */
package com.zalterix.sdk.log.sender;

import android.content.Context;
import android.support.annotation.NonNull;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

public class CrashSenderFactory implements ReportSenderFactory {
    @NonNull
    @Override
    public ReportSender create(@NonNull Context context, @NonNull ACRAConfiguration config) {
        return new CrashSender();
    }
}
