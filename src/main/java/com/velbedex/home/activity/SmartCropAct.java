/*
 * Lets the user photograph a document, adjust the detected corners, crop it and show grayscale or
 * black-and-white versions. photo() either opens the camera at once or asks for permissions
 * through PermissionRequest, whose onGranted and onDenied callbacks land here. onActivityResult
 * decodes the captured file into cropView with corners from ImageProc.scan, and sure() crops it
 * into srcBitmap. binary, gray and lineGray read srcBitmap, so they need sure() to have run first.
 * grayBitmap caches the binary result and is cleared whenever a new photo or crop starts.
 */
package com.velbedex.home.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.velbedex.home.databinding.HomeActCropBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.R;
import lib.app.utils.handler.MainHandler;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.base.image.BitmapUtil;
import com.pelmebex.common.log.Logger2;
import core.print.base.thread.ThreadPoolManager;
import com.pelmebex.permission.PermissionListener;
import com.pelmebex.base.permission.PermissionUtils;
import com.pelmebex.proc.ImageProc;
import lib.shared.permission.PermissionRequest;

import java.io.File;
import java.util.Map;

@Route(path = "/home/SmartCropAct")
public class SmartCropAct extends BaseActivity<HomeActCropBinding> implements PermissionListener {
    /**
     * The camera writes here and onActivityResult reads it back; the path is fixed, so each
     * capture overwrites the last.
     */
    public File imageFile;
    public String[] permissions = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Override
    public void initData(Bundle bundle) {
        imageFile = new File(Environment.getExternalStorageDirectory(),"crop.jpg");
    }
    /**
     * grayBitmap holds binary()'s result only for the srcBitmap it was made from; sure() and
     * photo() reset it to null.
     */
    public Bitmap srcBitmap,grayBitmap;
    public void binary(View view) {
        // A cached result is shown directly, skipping the slow per-pixel pass.
        if (grayBitmap != null){
            binding.resultView.setImageBitmap(grayBitmap);
            return;
        }
        showLoading();
        // The worker keeps this reference, so a new crop made meanwhile does not change the image
        // being processed.
        final Bitmap src = srcBitmap;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int width = src.getWidth();
                int height = src.getHeight();

                int color, red, green, blue;
                // The copy is mutable so setPixel works, and RGB_565 drops alpha, matching the
                // opaque output.
                final Bitmap result = src.copy(Bitmap.Config.RGB_565,true);
                for (int x = 0; x < width; ++x) {
                    for (int y = 0; y < height; ++y) {
                        // 获得Pixel像素颜色值
                        color = src.getPixel(x, y);
                        // 获得RGB值
                        blue = color & 0x000000ff;
                        // The masks and shifts split the packed ARGB int into 0–255 channels.
                        green = (color & 0x0000ff00) >> 8;
                        red = (color & 0x00ff0000) >> 16;
                        // 转为灰度图
                        color = (int) (0.213 * red + 0.715 * green + 0.072 * blue);
                        //黑白化
                        if (color <= 100) {
                            // Dark values (≤100) lose 35, middle values (101–150) lose 15 and
                            // bright ones gain 55, pushing tones apart. The weights sum to 1, so a
                            // pixel with every channel at 120 weighs 120 and becomes 105. One at
                            // 220 becomes 275 and is clamped to 255 below.
                            color -= 35;
                        } else if (color > 100 && color <= 150) {
                            color -= 15;
                        } else {
                            color += 55;
                        }
                        // Clamping keeps the value in the 0–255 range that Color.argb expects per
                        // channel.
                        if (color < 0) {
                            color = 0;
                        }
                        if (color > 255) {
                            color = 255;
                        }
                        color = Color.argb(255, color, color, color);

                        // 设置新图像的Pixel像素颜色
                        result.setPixel(x, y, color);
                    }
                }
                // Views may only be touched on the main thread, so the result is posted back
                // there.
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // If sure() replaced srcBitmap during the work, the stale result is
                        // dropped, but the loading indicator is still hidden.
                        if (src == srcBitmap) {
                            grayBitmap = result;
                            binding.resultView.setImageBitmap(grayBitmap);
                        }
                        hideLoading();
                    }
                });
            }
        });

    }
    /**
     * Draws srcBitmap through a zero-saturation matrix onto a blank bitmap on the calling thread;
     * the result is not cached.
     */
    public void gray(View view) {
        //创建一张空白图片作为原图进行处理
        Bitmap bitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(),
                Bitmap.Config.RGB_565);
        //将处理好的图添加到空白图上
        Canvas canvas = new Canvas(bitmap);

        //设置矩阵对象
        ColorMatrix mColorMatrix = new ColorMatrix();
        mColorMatrix.setSaturation(0);//饱和度设为0，表示灰色 老照片

        //把当前设置应用到ColorMatrixColorFilter颜色滤镜中
        ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(mColorMatrix);

        //创建一个画笔
        Paint mPaint = new Paint();
        //为画笔设置颜色滤镜
        mPaint.setColorFilter(grayColorFilter);
        canvas.drawBitmap(srcBitmap, 0, 0, mPaint);

        binding.resultView.setImageBitmap(bitmap);
    }
    public void lineGray(View view) {
        Bitmap bitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        // mColorMatrix0 starts as identity, so the two postConcat calls yield desaturation first,
        // then a scale of red, green and blue.
        ColorMatrix mColorMatrix0 = new ColorMatrix();

        ColorMatrix mColorMatrix = new ColorMatrix();
        mColorMatrix.setSaturation(0);//饱和度为0，表示灰色

        ColorMatrix mColorMatrix2 = new ColorMatrix();
        //不改变透明度
        mColorMatrix2.setScale(1.3385826F, 1.3385826F, 1.3385826F, 1);

        mColorMatrix0.postConcat(mColorMatrix);//饱和度  0 ，这个不做时，显示彩色
        mColorMatrix0.postConcat(mColorMatrix2);//亮度

        ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(mColorMatrix0);
        Paint mPaint = new Paint();
        mPaint.setColorFilter(grayColorFilter);
        canvas.drawBitmap(srcBitmap, 0, 0, mPaint);
        binding.resultView.setImageBitmap(bitmap);
    }
    public void openCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
//FileProvider是一个 特殊的 ContentProvider ，使用了 Uri 来实现 临时访问

            //第二个参数即为调用 FileProvider.getUriForFile(Context, String, File)方法时指定的 authority
            imageUri = FileProvider.getUriForFile(this, this.getPackageName()+".fileprovider", imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }
        Logger2.log("intentCarmea:" + imageUri.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 100 is the one onActivityResult checks.
        startActivityForResult(intent, 100);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            Logger2.log("onActivityResult:" + imageFile.exists());
            // The photo is decoded down to about cropView's size, and ImageProc.scan supplies the
            // starting crop corners.
            Bitmap bitmap = BitmapUtil.decodeSampledBitmap(imageFile.getAbsolutePath(), binding.cropView.getWidth(), binding.cropView.getHeight());
            binding.cropView.setImageBitmap(bitmap);
            binding.cropView.setCropPoints(ImageProc.scan(bitmap));
        }
    }

    @Override
    public void onGranted(String... granted) {
        // The shared PermissionRequest is reset before the camera opens so its old settings don't
        // carry into a later request.
        PermissionRequest.get().reset();
        openCamera();
    }

    @Override
    public void onDenied(Map<String, Boolean> refuses) {
        PermissionRequest.get().reset();
        showToast("权限被拒绝");
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_act_crop;
    }
    /**
     * Crops with the corners currently shown, makes that the new srcBitmap and clears the cache so
     * binary() recomputes.
     */
    public void sure(View view) {
        binding.setCroped(true);
        srcBitmap = ImageProc.crop(binding.cropView.getBitmap(), binding.cropView.getCropPoints());
        grayBitmap = null;
        binding.resultView.setImageBitmap(srcBitmap);
    }
    public void photo(View view) {
        grayBitmap = null;
        binding.setCroped(false);
        // With every permission already held the camera opens directly; otherwise
        // FilePermissionAct runs the request and reports back to this activity.
        if (PermissionUtils.hasPermissions(this, permissions)){
            openCamera();
        }else {
            PermissionRequest request = PermissionRequest.get();
            request.reset();
            request.permissions = permissions;
            request.request(FilePermissionAct.class, this);
        }
    }

}
