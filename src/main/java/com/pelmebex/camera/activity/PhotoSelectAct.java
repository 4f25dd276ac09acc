/*
 * Relays a photo pick. It configures the ImagePicker instance from the intent, opens
 * ImageGridActivity, and returns whatever that activity returns before finishing.
 */
package com.pelmebex.camera.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.pelmebex.imagepicker.ui.ImageGridActivity;

import com.pelmebex.imagepicker.ImagePicker;

/**
 * 相册选择相片
 */
@Route(path = "/base/PhotoSelectAct")
public class PhotoSelectAct extends AppCompatActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 获取数据
    Intent intent = getIntent();
    int limit = intent.getIntExtra("key_photo_limit", 9);
    // 绑定数据
    ImagePicker option = ImagePicker.getInstance();
    // A limit of 1 turns multi-select off, and any larger value, such as the default 9, turns it
    // on. The grid starts without extras, so these settings must be on the instance first.
    option.setSelectLimit(limit);
    option.setMultiMode(limit > 1 ? true : false);
    Intent firstPick = new Intent(this, ImageGridActivity.class);
    startActivityForResult(firstPick, 100);
  }

  @Override
  public void onActivityResult(int requestCode,
                               int resultCode,
                               @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result, including a cancel with null data, is passed through unchanged, whatever the
    // request code.
    setResult(resultCode, data);
    finish();
  }
}
