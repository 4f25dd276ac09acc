package com.photo.app.common.util;

import android.content.Context;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.PicPrintBean;

import core.common.tools.CommonUtil;
import lib.app.utils.config.Configurator;

import java.io.InputStream;

/** The photo list's stored pictures (pic_print rows) and the turn their EXIF data gives. */
public final class PicHelper {
    private PicHelper() {
    }

    /** Removes the picture's row. */
    public static void deletePic(PicPrintBean bean) {
        AppDataBase.getInstance(Configurator.getConfig().getApplicationContext()).picPrintDao().delete(bean);
    }

    /** Stores the picture's row as it now is (copies, print URL). */
    public static void updatePic(PicPrintBean bean) {
        AppDataBase.getInstance(Configurator.getConfig().getApplicationContext()).picPrintDao().update(bean);
    }

    /** The degrees the picture behind the URI is turned by; 0 when it has no such data. */
    public static int getUriDegree(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            return new ExifInterface(in).getRotationDegrees();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The degrees the picture at the path is turned by. */
    public static int getFileDegree(String path) {
        try {
            return CommonUtil.getExifRotation(path);
        } catch (Exception e) {
            return 0;
        }
    }
}
