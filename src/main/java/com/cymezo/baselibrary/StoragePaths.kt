/*
 * Holds app-wide permission-refusal counters and fixed constants: a folder path under the public
 * Pictures directory and a JSON media type string.
 */
package com.cymezo.baselibrary

import android.os.Environment
import java.io.File

object StoragePaths {
    /**
     * Plain in-memory globals that start at 0 on each process start.
     */
    var readStorageRefusalCount = 0
    var writeStorageRefusalCount = 0
    var cameraRefusalCount = 0
    const val appFolderName = "一寸证件照制作"

    private val picturesDir: String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + File.separator

    val appDirPath = "$picturesDir/${appFolderName}"

    const val jsonMediaType = "application/json; charset=utf-8"
}
