/*
 * Shows the entry's picture in a crop view, decoded from its source or otherwise from its last
 * saved edit, with the saved corners or the corners ImageProc.scan detects. The colour button only
 * flips the gray flag. Rotate turns the bitmap and the corners together and counts quarter turns.
 * Save crops, grays if asked, scales to the pic2doc page size and writes a new file replacing the
 * old edit. It then maps the corners back onto the unturned source and returns the entry to the
 * calling activity.
 */
package com.velbedex.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelmebex.base.image.BitmapUtil;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.proc.ImageProc;
import com.pelmebex.proc.view.SmartCropImageView;
import com.velbedex.home.R;

import core.common.base.helper.StorageDirs;
import core.common.base.util.PageSizeUtil;
import lib.shared.utils.image.BitmapLoader;
import mango.app.base.util.UserInfo;
import mango.app.common.file.FileManager;

import java.io.File;

/**
 * Edits a picture of the template (A4) list: the page's corners, found in the picture, can be
 * turned with it and the page kept in colour or gray; save cuts the page out, fits it to A4 and
 * hands the picture back ("key_image", with its "picdataposition") to the list.
 */
public class Pic2DocPicFragment extends Fragment {
    private PicPrintBean picture;
    private SmartCropImageView imageView;
    private Bitmap bitmap;
    private boolean gray;
    /** Quarter turns made since the source was loaded. */
    private int turns;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.home_frag_pic2doc_edit, container, false);
        // requireArguments throws when the fragment has no arguments, and a missing picture fails
        // at getSourcePath below.
        picture = (PicPrintBean) requireArguments().getSerializable("key_image");
        imageView = root.findViewById(R.id.home_pic2docfrag_image);
        String source = picture.getSourcePath();
        bitmap = source != null && source.startsWith("content:")
                ? BitmapLoader.getDefault().decodeUri(Uri.parse(source), 1)
                : BitmapLoader.getDefault().decodeFile(source, 1);
        // If the source cannot be decoded and the edited file also fails, the view stays empty,
        // and rotate and save then do nothing.
        if (bitmap == null) {
            bitmap = BitmapLoader.getDefault().load(picture.getEditedPath());
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // A right-bottom x above 0 is taken as the sign of saved corners, so an entry whose
            // saved corner has x 0 is scanned again.
            imageView.setCropPoints(picture.getRightBottomX() > 0
                    ? new Point[] {new Point(picture.getLeftTopX(), picture.getLeftTopY()),
                            new Point(picture.getRightTopX(), picture.getRightTopY()),
                            new Point(picture.getRightBottomX(), picture.getRightBottomY()),
                            new Point(picture.getLeftBottomX(), picture.getLeftBottomY())}
                    : ImageProc.scan(bitmap));
        }
        // A colour value of 1 means gray; the button shows the mode a tap would switch to, so in
        // gray it shows the colourful label.
        gray = picture.getColor() == 1;
        TextView color = root.findViewById(R.id.home_pic2docfrag_color);
        color.setText(gray ? R.string.home_piceditact_colorful : R.string.home_piceditact_gray);
        color.setOnClickListener(v -> {
            gray = !gray;
            color.setText(gray ? R.string.home_piceditact_colorful : R.string.home_piceditact_gray);
        });
        root.findViewById(R.id.home_pic2docfrag_rotate).setOnClickListener(v -> rotate());
        root.findViewById(R.id.home_pic2docfrag_save).setOnClickListener(v -> save());
        return root;
    }

    /** A quarter turn anticlockwise, the corners with the picture. */
    private void rotate() {
        if (bitmap == null) {
            return;
        }
        // The corners are turned first because rotationPoint90Wise is given the width of the
        // picture before this turn.
        Point[] turned = imageView.rotationPoint90Wise(bitmap.getWidth());
        bitmap = BitmapUtil.rotate(bitmap, -90f);
        imageView.setImageBitmap(bitmap);
        imageView.setCropPoints(turned);
        // Kept modulo 4 because four quarter turns bring the picture back to the source's
        // orientation; save undoes this many turns.
        turns = (turns + 1) % 4;
    }

    private void save() {
        if (bitmap == null) {
            return;
        }
        Point[] corners = imageView.getCropPoints();
        Bitmap page = ImageProc.crop(bitmap, corners);
        if (gray) {
            page = ImageProc.cvtGray(page);
        }
        float[] a4 = PageSizeUtil.getPageSize("pic2doc");
        page = BitmapUtil.scale(page, a4[0], a4[1], false);
        File dir = StorageDirs.getPrintCacheDir(UserInfo.getUserSn(), "pic2doc");
        String name = "d" + System.currentTimeMillis() + "_" + (picture.getFileName() == null ? "page.jpg" : picture.getFileName());
        FileManager.getInstance().saveBitmap(dir, name, page);
        // The old edited file is deleted only when its path differs, so a save never removes the
        // file it has just written.
        if (picture.getEditedPath() != null && !picture.getEditedPath().equals(new File(dir, name).getAbsolutePath())) {
            new File(picture.getEditedPath()).delete();
        }
        picture.setEditedPath(new File(dir, name).getAbsolutePath());
        picture.setColor(gray ? 1 : 0);
        // The source is loaded unturned next time, so the corners are turned back onto it. Their
        // order stays that of the turned page, so the next cut comes out turned the same way.
        corners = corners.clone();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each pass maps (x, y) to (height − y, x), a quarter turn clockwise, and swaps the sizes.
        // For example, on a 400×300 bitmap turned once from a 300×400 source, the corner (100, 50)
        // goes to (250, 100).
        for (int t = 0; t < turns; t++) {
            for (int i = 0; i < 4; i++) {
                corners[i] = new Point(height - corners[i].y, corners[i].x);
            }
            int swap = width;
            width = height;
            height = swap;
        }
        picture.setLeftTopX(corners[0].x);
        picture.setLeftTopY(corners[0].y);
        picture.setRightTopX(corners[1].x);
        picture.setRightTopY(corners[1].y);
        picture.setRightBottomX(corners[2].x);
        picture.setRightBottomY(corners[2].y);
        picture.setLeftBottomX(corners[3].x);
        picture.setLeftBottomY(corners[3].y);
        // picdataposition is passed back as it was given, or −1 when the arguments lack it.
        Intent data = new Intent()
                .putExtra("key_image", (java.io.Serializable) picture)
                .putExtra("picdataposition", requireArguments().getInt("picdataposition", -1));
        requireActivity().setResult(Activity.RESULT_OK, data);
        requireActivity().finish();
    }
}
