/*
 * Shows the camera_act_main layout and nothing else; it has no state or callbacks.
 */
package com.pelmebex.camera;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.camera_act_main);
  }

}
