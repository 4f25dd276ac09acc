package com.pelmebex.base.ui

import com.pelmebex.permission.MPermissionActivity

//文件权限校验的Activity
class FilePermissionAct : MPermissionActivity()
