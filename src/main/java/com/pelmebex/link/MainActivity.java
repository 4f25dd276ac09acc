/*
 * Activity whose only work on creation is to inflate the link module's main layout.
 */
package com.pelmebex.link;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_activity_main);
    }
}
