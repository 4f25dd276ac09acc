// Stand-in for the barteksc PDF view (not served by any registry): shows one page at a time with the platform PdfRenderer, swiping turns pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In this stub a plain View draws one page fitted to its bounds, whereas the library's PDFView is
 * a RelativeLayout that lays out all pages in one scrollable, zoomable document.
 */
public class PDFView extends View {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGE_TREE_COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint();
    private final Rect source = new Rect();
    private final Rect target = new Rect();
    private final GestureDetector gestures;

    private Configurator config;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private Bitmap pageBitmap;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return config != null && config.swipeEnabled && pageCount > 0;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling here jumps exactly one page, clamped at both ends, whereas the library
                // scrolls through its continuous document.
                float velocity = config.swipeHorizontal ? velocityX : velocityY;
                float across = config.swipeHorizontal ? velocityY : velocityX;
                if (Math.abs(velocity) <= Math.abs(across)) {
                    return false;
                }
                // A fling towards the start of the axis brings in the next page.
                int page = clampPage(velocity < 0 ? currentPage + 1 : currentPage - 1);
                if (page != currentPage) {
                    showPage(page);
                }
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Closes the document and frees the page bitmap. */
    public void recycle() {
        mainHandler.removeCallbacksAndMessages(null);
        closeDocument();
        config = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap == null || pageBitmap.isRecycled()) {
            return;
        }
        // The page is fitted into the view and centred, keeping its proportions.
        float scale = Math.min(getWidth() / (float) pageBitmap.getWidth(),
                getHeight() / (float) pageBitmap.getHeight());
        int width = Math.round(pageBitmap.getWidth() * scale);
        int height = Math.round(pageBitmap.getHeight() * scale);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        source.set(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight());
        target.set(left, top, left + width, top + height);
        canvas.drawBitmap(pageBitmap, source, target, paint);
    }

    private void load(final Configurator configurator) {
        recycle();
        config = configurator;
        paint.setAntiAlias(configurator.antialiasing);
        paint.setFilterBitmap(configurator.antialiasing);
        // Opened on a later turn of the main looper, so the callbacks never run inside load().
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                open(configurator);
            }
        });
    }

    /**
     * In this stub the document is opened on the main thread, whereas the library decodes it in a
     * background task before calling its listeners.
     */
    private void open(Configurator configurator) {
        try {
            pageCount = openDocument(configurator.file);
        } catch (IOException | RuntimeException e) {
            closeDocument();
            if (configurator.errorListener != null) {
                configurator.errorListener.onError(e);
            }
            return;
        }
        if (configurator.loadListener != null) {
            configurator.loadListener.loadComplete(pageCount);
        }
        showPage(clampPage(configurator.defaultPage));
    }

    /** Returns the page count, or throws when the file is not a readable PDF. */
    private int openDocument(File file) throws IOException {
        descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            // The library's configurator can take a password for protected files, but this one
            // cannot, so such a document here always ends in onError.
            renderer = new PdfRenderer(descriptor);
        } catch (SecurityException e) {
            // A password-protected document cannot be shown.
            throw e;
        } catch (IOException | RuntimeException | LinkageError e) {
            renderer = null;
        }
        if (renderer != null && renderer.getPageCount() > 0) {
            return renderer.getPageCount();
        }
        // Without a working native renderer (as on the JVM) the pages are counted from the
        // file itself; nothing is drawn then.
        closeDocument();
        int count = countPages(file);
        if (count <= 0) {
            throw new IOException("No pages found in " + file);
        }
        return count;
    }

    private static int countPages(File file) throws IOException {
        String text;
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            text = new String(data, 0, read, StandardCharsets.ISO_8859_1);
        } finally {
            in.close();
        }
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            throw new IOException("Not a PDF file: " + file);
        }
        int pages = 0;
        Matcher pageMatcher = PAGE_OBJECT.matcher(text);
        while (pageMatcher.find()) {
            pages++;
        }
        if (pages > 0) {
            return pages;
        }
        // Page objects inside compressed object streams cannot be seen; the page tree's root
        // carries the largest /Count.
        Matcher countMatcher = PAGE_TREE_COUNT.matcher(text);
        while (countMatcher.find()) {
            pages = Math.max(pages, Integer.parseInt(countMatcher.group(1)));
        }
        return pages;
    }

    private int clampPage(int page) {
        return Math.max(0, Math.min(page, pageCount - 1));
    }

    private void showPage(int page) {
        currentPage = page;
        renderCurrentPage();
        invalidate();
        if (config.pageChangeListener != null) {
            config.pageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    private void renderCurrentPage() {
        if (renderer == null) {
            return;
        }
        PdfRenderer.Page page = renderer.openPage(currentPage);
        try {
            // Rendered at the view's width, or at twice the page size before layout.
            int width = getWidth() > 0 ? getWidth() : page.getWidth() * 2;
            int height = Math.max(1, Math.round(width * page.getHeight() / (float) Math.max(1, page.getWidth())));
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            if (pageBitmap != null) {
                pageBitmap.recycle();
            }
            pageBitmap = bitmap;
        } finally {
            page.close();
        }
    }

    private void closeDocument() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
                // Closing a read-only descriptor loses nothing.
            }
            descriptor = null;
        }
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        pageCount = 0;
        currentPage = 0;
    }

    /** Settings for one document; load() opens it in the view that made this. */
    public class Configurator {

        private final File file;
        private int defaultPage;
        private boolean swipeEnabled = true;
        private boolean swipeHorizontal;
        private boolean antialiasing = true;
        private OnLoadCompleteListener loadListener;
        private OnPageChangeListener pageChangeListener;
        private OnErrorListener errorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enabled) {
            this.swipeEnabled = enabled;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            this.swipeHorizontal = horizontal;
            return this;
        }

        /** Double tap zooms in the library; this view shows whole pages, so it changes nothing. */
        public Configurator enableDoubletap(boolean enabled) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enabled) {
            this.antialiasing = enabled;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.loadListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.pageChangeListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
