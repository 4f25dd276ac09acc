package com.lib.base.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelmebex.datasql.bean.PrinterBean;

/** What the photo print flow was opened with, and the printer chosen for it (null: none yet). */
public class PrintHelper {
    public static Bundle intentInfo;
    public static PrinterBean printer;

    /** Keeps the extras the flow's first screen was opened with. */
    public static void saveIntentInfo(Intent intent, Context context) {
        intentInfo = intent.getExtras();
    }

    public static void setPrinter(PrinterBean bean) {
        printer = bean;
    }

    /** The type of the printer chosen for the flow, else of the user's current printer; null with none. */
    public static String getPrinterType(Context context) {
        PrinterBean bean = printer != null ? printer : com.pelmebex.base.user.UserSession.currentPrinter;
        return bean == null ? null : bean.getType();
    }
}
