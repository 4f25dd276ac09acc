/*
 * Activity that only inflates the more_activity_main layout when created, with no other setup.
 */
package com.pelmebex.more;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_activity_main);
    }
}
