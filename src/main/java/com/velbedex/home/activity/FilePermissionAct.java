/*
 * Declares an activity whose behavior is wholly inherited from MPermissionActivity.
 */
package com.velbedex.home.activity;

import com.pelmebex.permission.MPermissionActivity;

public class FilePermissionAct extends MPermissionActivity {
}
