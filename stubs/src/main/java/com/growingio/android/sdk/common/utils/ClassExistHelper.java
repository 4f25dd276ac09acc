// Stand-in for the GrowingIO SDK's common ClassExistHelper (not served by any registry): tells whether a class can be loaded.
package com.growingio.android.sdk.common.utils;

public final class ClassExistHelper {

    private ClassExistHelper() {
    }

    public static boolean hasClass(String className) {
        if (className == null || className.isEmpty()) {
            return false;
        }
        try {
            Class.forName(className, false, ClassExistHelper.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
