/*
 * Wraps Android runtime permission requests for a BaseActivity and maps each outcome onto four
 * callbacks: granted, denied, no-longer-askable (onNoDenied) and finish. requestPermission goes
 * through PermissionGrantActivity and a listener in PermissionListenerHolder.
 * requestPermissionOnUiThread asks the system directly, so the activity must forward its result to
 * onRequestPermissionsResult. Refusal counters for storage and camera live in StoragePaths and are
 * saved to MmkvStore under the permission string. This lets the first refusal without a rationale
 * count as a plain denial, while later ones count as permanent.
 */
package com.cymezo.baselibrary.utils

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.cymezo.baselibrary.R
import com.cymezo.baselibrary.StoragePaths
import com.cymezo.baselibrary.base.BaseActivity

class PermissionManager(private val activity: BaseActivity) {

    /**
     * Callbacks keyed by request code; a later request with the same code replaces the earlier
     * callback.
     */
    private val callbacks = SparseArray<PermissionCallback>()

    /**
     * Besides naming the permissions, these strings are the MmkvStore keys for the stored refusal
     * counts.
     */
    object Permission {
        /**
         * 相机权限
         */
        const val camera = Manifest.permission.CAMERA
        /**
         * 写入外部存储
         */
        const val writeStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE
        /**
         * 读取外部存储
         */
        const val readStorage = Manifest.permission.READ_EXTERNAL_STORAGE
        /**
         * 定位权限
         */
        const val fineLocation = Manifest.permission.ACCESS_FINE_LOCATION
    }

    /**
     * Request codes double as keys in callbacks and select the refusal counter. locationCode has
     * no counter, so it always takes the else branches.
     */
    object RequestCode {
        /**
         * 相机
         */
        const val cameraCode = 1001
        /**
         * 写入外部存储
         */
        const val writeStorageCode = 1002
        /**
         * 读取外部存储
         */
        const val readStorageCode = 1003
        /**
         * 定位权限
         */
        const val locationCode = 1004
    }


    /**
     * Looks up the callback stored for requestCode and does nothing if there is none. The
     * parameter order (requestCode, grantResults, permissions) differs from
     * Activity.onRequestPermissionsResult, so callers must reorder the arguments.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray, permissions: Array<String>) {
        callbacks.get(requestCode)?.let { callback ->
            try {
                // Only the first entry is checked, so for multi-permission requests the outcome
                // depends on permissions[0] alone.
                if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    // If the system would still show a rationale, the user can be asked again, and
                    // the else branch reports onDenied. Without a rationale, the counters below
                    // decide.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]))
                        when (requestCode) {
                            RequestCode.readStorageCode -> {
                                // Counter at 0: it becomes 1, is saved, and the result is
                                // onDenied. On the next rationale-less refusal the counter is 1,
                                // so the result is onNoDenied.
                                if (StoragePaths.readStorageRefusalCount == 0) {
                                    ++StoragePaths.readStorageRefusalCount
                                    MmkvStore.put(Permission.readStorage, StoragePaths.readStorageRefusalCount)
                                    return callback.onDenied()
                                }
                                return callback.onNoDenied()
                            }
                            RequestCode.cameraCode -> {
                                if (StoragePaths.cameraRefusalCount == 0) {
                                    ++StoragePaths.cameraRefusalCount
                                    MmkvStore.put(Permission.camera, StoragePaths.cameraRefusalCount)
                                    return callback.onDenied()

                                }
                                return callback.onNoDenied()
                            }
                            RequestCode.writeStorageCode -> {
                                if (StoragePaths.writeStorageRefusalCount == 0) {
                                    ++StoragePaths.writeStorageRefusalCount
                                    MmkvStore.put(Permission.writeStorage, StoragePaths.writeStorageRefusalCount)
                                    return callback.onDenied()
                                }
                                return callback.onNoDenied()
                            }
                            else -> {
                                // Codes without a counter, such as location, go straight to
                                // onNoDenied.
                                return callback.onNoDenied()
                            }
                        }
                    else
                        return callback.onDenied()
                return callback.onGranted()
            } catch (e: Exception) {
                // Any exception, including an empty permissions array at index 0, ends as
                // onDenied.
                return callback.onDenied()
            }
        }
    }

    /**
     * True only when the permission is currently denied, no rationale would be shown, and a
     * refusal has been counted for this code. Untracked codes always give false.
     */
    fun isPermanentlyDenied(permission: String, requestCode: Int) =
            ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) &&
                    when (requestCode) {
                        RequestCode.readStorageCode -> StoragePaths.readStorageRefusalCount != 0
                        RequestCode.cameraCode -> StoragePaths.cameraRefusalCount != 0
                        RequestCode.writeStorageCode -> StoragePaths.writeStorageRefusalCount != 0
                        else -> false
                    }


    fun isGranted(permission: String) = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED


    /**
     * 双次申请
     */
    fun requestPermission(requestCode: Int, permission: String,
                          onGrant: () -> Unit,
                          onDeny: () -> Unit,
                          onNoDenied: () -> Unit,
                          desc: String?,
                          onFinish: (() -> Unit)? = null) {

        // The callback is stored before the early returns below, so it stays registered even when
        // one of them fires.
        val callback = ImmediatePermissionCallback(onGrant, onDeny, onNoDenied, onFinish)
        callbacks.put(requestCode, callback)

        // Before API 23 permissions are granted at install time, so the request counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return callback.onGranted()

        if (isGranted(permission)) return callback.onGranted()
        // Without a description there is nothing to show on the explanation screen, so the request
        // ends as denied without asking.
        desc ?: return callback.onDenied()

        // Reloads the counters from storage so that refusals from earlier runs count. getInt gives
        // null only when no MMKV instance is held, which is read as 0.
        when (requestCode) {
            RequestCode.readStorageCode ->
                StoragePaths.readStorageRefusalCount = MmkvStore.getInt(Permission.readStorage) ?: 0
            RequestCode.cameraCode ->
                StoragePaths.cameraRefusalCount = MmkvStore.getInt(Permission.camera) ?: 0
            RequestCode.writeStorageCode ->
                StoragePaths.writeStorageRefusalCount = MmkvStore.getInt(Permission.writeStorage) ?: 0
        }

        // Already counted as refused with no rationale: reports onNoDenied and opens no screen.
        if (isPermanentlyDenied(permission, requestCode)) {
            callback.onNoDenied()
            return
        }

        PermissionListenerHolder.getInstance(activity)?.setListener(object : WeakActivityListener(activity) {
            override fun onGranted() {
                super.onGranted()
                callback.onNoDenied()
                activity.d0()
            }

            override fun onDenied() {
                callback.onGranted()
            }
        })

        // Opens PermissionGrantActivity with the request code, the permission, a title built from
        // the app name and the description. The outcome returns through the listener set just
        // above.
        activity.startActivity(
                Intent(activity, PermissionGrantActivity::class.java)
                        .putExtra("intentPermissionCode", requestCode)
                        .putExtra("intentPermission", permission)
                        .putExtra("intentnName", activity.getString(R.string.app_name) + "」权限说明")
                        .putExtra("intentnDesc", desc)
        )

    }

    /**
     * 单次申请
     */
    fun requestPermissionOnUiThread(onUiThread: Boolean, requestCode: Int, permission: String,
                                    onGrant: () -> Unit,
                                    onDeny: () -> Unit,
                                    onNoDenied: () -> Unit,
                                    desc: String?,
                                    onFinish: (() -> Unit)? = null) {

        // Registered under requestCode so that onRequestPermissionsResult can find it when the
        // system replies.
        val callback = DelayedPermissionCallback(onGrant, onDeny, onNoDenied, onFinish)
        callbacks.put(requestCode, callback)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return callback.onGranted()

        if (isGranted(permission)) return callback.onGranted()
        desc ?: return callback.onDenied()
        // Everything after the pre-checks runs on the UI thread, where requestPermissions is
        // issued.
        activity.runOnUiThread {
            // onFinish fires before the system dialog appears, not after the result.
            callback.onFinish()
            val shouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
            // A rationale means the last refusal was not permanent. The in-memory counter is reset
            // to 0 but not saved, so the next rationale-less refusal counts as the first again.
            if (shouldRequest) {
                when (requestCode) {
                    RequestCode.readStorageCode -> {
                        StoragePaths.readStorageRefusalCount = 0
                    }
                    RequestCode.cameraCode -> {
                        StoragePaths.cameraRefusalCount = 0
                    }
                    RequestCode.writeStorageCode -> {
                        StoragePaths.writeStorageRefusalCount = 0
                    }
                }
            }
            // The result arrives at the activity under requestCode and reaches the callback only
            // once it is forwarded to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        }
    }


    /**
     * Four outcomes a request can report: granted, denied, no-longer-askable, and finish, which is
     * invoked before the system dialog opens.
     */
    internal interface PermissionCallback {

        fun onGranted()

        fun onDenied()

        fun onNoDenied()

        fun onFinish()

    }


    /**
     * Forwards each outcome to its lambda; a null finishAction makes onFinish do nothing.
     */
    internal class ImmediatePermissionCallback(private val grantAction: () -> Unit,
                                               private val denyAction: () -> Unit,
                                               private val noDeniedAction: () -> Unit,
                                               private val finishAction: (() -> Unit)?) : PermissionCallback {

        override fun onGranted() {
            grantAction.invoke()
        }

        override fun onDenied() {
            denyAction.invoke()
        }

        override fun onNoDenied() {
            noDeniedAction.invoke()
        }

        override fun onFinish() {
            finishAction?.invoke()
        }
    }

    /**
     * Same forwarding as ImmediatePermissionCallback; this one is registered by
     * requestPermissionOnUiThread.
     */
    internal class DelayedPermissionCallback(private val grantAction: () -> Unit,
                                             private val denyAction: () -> Unit,
                                             private val noDeniedAction: () -> Unit,
                                             private val finishAction: (() -> Unit)?) : PermissionCallback {

        override fun onGranted() {
            grantAction.invoke()
        }

        override fun onDenied() {
            denyAction.invoke()
        }

        override fun onNoDenied() {
            noDeniedAction.invoke()
        }

        override fun onFinish() {
            finishAction?.invoke()
        }
    }

}
