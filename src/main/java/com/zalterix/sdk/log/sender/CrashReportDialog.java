/*
 * ACRA's base crash dialog, used unchanged as the report dialog.
 */
package com.zalterix.sdk.log.sender;

import org.acra.dialog.BaseCrashReportDialog;

public class CrashReportDialog extends BaseCrashReportDialog {

}
