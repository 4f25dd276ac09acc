package lib.app.more.base;

import lib.shared.core.util.PathUtils;

/**
 * Gets the copy flow ready once a document type is chosen: the folder the camera writes its
 * shots to (PathUtils.getTempDir) is made before the camera is opened.
 */
public class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void prepare() {
        PathUtils.getTempDir();
    }
}
