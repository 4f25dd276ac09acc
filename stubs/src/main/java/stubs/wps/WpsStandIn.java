// Stand-in for the WPS office app, another program on the phone: it offers its PDF export to other
// apps (an activity with the export action, its version and its flag) and answers a request with a
// PDF made of each document it was handed.
package stubs.wps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import stubs.backend.DocumentsBackend;

/**
 * The app as the phone's package manager lists it ({@link #packageInfo}, {@link #exportActivity},
 * {@link #filter}) and its
 * export screen ({@link #answer}): each bundle of "input_list" names a document by its content URI
 * ("file_uri"); the answer (result 40011) carries "convert_result_code" 11000 and, in "output_list",
 * the URI of each document with the URI of its PDF ("output_uri"; none for a document it cannot
 * read). The stand-in has no office engine, so each PDF is a one-page PDF stating the document's
 * name and size (a real export would render the document).
 */
public final class WpsStandIn {
  public static final String PACKAGE = "cn.wps.moffice_eng";
  public static final String ACTIVITY = "cn.wps.moffice.service.lite.work.exportpdf.ConvertPdfMainActivity";
  public static final String ACTION = "cn.wps.moffice.service.lite.work.exportpdf.action";
  private static final int RESULT_CODE = 40011;

  private final Context context;
  private final File outDir;

  /** The app on this phone (context: the phone's), keeping its PDFs in outDir. */
  public WpsStandIn(Context context, File outDir) {
    this.context = context;
    this.outDir = outDir;
  }

  public ComponentName component() {
    return new ComponentName(PACKAGE, ACTIVITY);
  }

  /** The installed package, version 1230. */
  public PackageInfo packageInfo() {
    PackageInfo info = new PackageInfo();
    info.packageName = PACKAGE;
    info.versionCode = 1230;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = PACKAGE;
    return info;
  }

  /** Its export screen, with the flag that says it exports PDFs. */
  public ActivityInfo exportActivity() {
    ActivityInfo export = new ActivityInfo();
    export.packageName = PACKAGE;
    export.name = ACTIVITY;
    export.exported = true;
    export.metaData = new Bundle();
    export.metaData.putBoolean("cn.wps.moffice.service.lite.work.exportpdf", true);
    return export;
  }

  public IntentFilter filter() {
    return new IntentFilter(ACTION);
  }

  /** Whether the intent asks for this app's export. */
  public boolean handles(Intent intent) {
    return intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName());
  }

  /** What the export screen hands back for the request (its result code is {@link #RESULT_CODE}). */
  public Intent answer(Intent request) throws IOException {
    ArrayList<Parcelable> inputs = request.getParcelableArrayListExtra("input_list");
    ArrayList<Bundle> outputs = new ArrayList<>();
    if (inputs != null) {
      for (Parcelable input : inputs) {
        Uri source = ((Bundle) input).getParcelable("file_uri");
        outputs.add(output(source));
      }
    }
    Intent answer = new Intent();
    answer.putExtra("convert_result_code", 11000);
    answer.putParcelableArrayListExtra("output_list", outputs);
    return answer;
  }

  public static int resultCode() {
    return RESULT_CODE;
  }

  private Bundle output(Uri source) throws IOException {
    Bundle result = new Bundle();
    result.putParcelable("file_uri", source);
    long size = 0;
    try (InputStream in = context.getContentResolver().openInputStream(source)) {
      byte[] buffer = new byte[8192];
      for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
        size += n;
      }
    } catch (IOException | SecurityException e) {
      return result;
    }
    String name = source.getLastPathSegment();
    outDir.mkdirs();
    File pdf = new File(outDir, System.nanoTime() + ".pdf");
    try (FileOutputStream out = new FileOutputStream(pdf)) {
      out.write(DocumentsBackend.onePagePdf("Exported from " + name + " (" + size + " bytes)"));
    }
    result.putParcelable("output_uri", Uri.fromFile(pdf));
    return result;
  }
}
