/*
 * Shows the name and description of one permission taken from the intent, asks the system for that
 * permission, then reports the outcome to PermissionListenerHolder and closes. onCreate sends the
 * request. onRequestPermissionsResult decides between granted and denied and, when the system will
 * no longer show its dialog, raises a StoragePaths refusal counter. Every path ends in answer,
 * which notifies the listener and finishes the activity.
 */
package com.cymezo.baselibrary.utils

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.cymezo.baselibrary.R
import com.cymezo.baselibrary.StoragePaths

/**
 * 权限说明页: shows why a permission is needed, asks for it and answers through PermissionListenerHolder.
 */
class PermissionGrantActivity : AppCompatActivity() {

    /**
     * Read from the intent, with 0 as the default. Results that arrive with any other code are
     * ignored.
     */
    private var requestCode = 0
    private var permission: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_grant)
        requestCode = intent.getIntExtra("intentPermissionCode", 0)
        permission = intent.getStringExtra("intentPermission")
        findViewById<TextView>(R.id.tv_permission_name).text = intent.getStringExtra("intentnName")
        findViewById<TextView>(R.id.tv_permission_desc).text = intent.getStringExtra("intentnDesc")
        val p = permission
        if (p == null) {
            // With no permission name there is nothing to ask for, so the caller is told "denied"
            // and the page closes at once.
            answer(false)
        } else if (savedInstanceState == null) {
            // The request is sent only on a fresh start. After recreation, savedInstanceState is
            // non-null and the request that is already pending is not sent again.
            ActivityCompat.requestPermissions(this, arrayOf(p), requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != this.requestCode) return
        // An empty result array, as from a cancelled request, counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        // 拒绝且不再提示: 记下次数, 供调用方判断为永久拒绝
        if (!granted && permissions.isNotEmpty() && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            // For example, code 1003 raises readStorageRefusalCount. A code other than 1001, 1002
            // or 1003 leaves every counter unchanged.
            when (requestCode) {
                1003 -> StoragePaths.readStorageRefusalCount++
                1001 -> StoragePaths.cameraRefusalCount++
                1002 -> StoragePaths.writeStorageRefusalCount++
            }
        }
        answer(granted)
    }

    private fun answer(granted: Boolean) {
        // If getInstance yields null, no listener is told, but the activity still finishes.
        PermissionListenerHolder.getInstance(this)?.let { if (granted) it.notifyGranted() else it.notifyDenied() }
        finish()
    }
}
