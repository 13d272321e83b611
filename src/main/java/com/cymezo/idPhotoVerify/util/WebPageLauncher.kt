/*
 * Opens WebPageActivity with the url and show extras, and with nexttitle only when one is given.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context
import android.content.Intent
import com.cymezo.idPhotoVerify.main.WebPageActivity

object WebPageLauncher {
    val instance get() = this

    fun open(url: String, context: Context, show: Boolean = false, nextTitle: String? = null) {

        with(Intent(context, WebPageActivity::class.java)) {
            putExtra("url", url)
            putExtra("show", show)
            // A null or empty nextTitle leaves the nexttitle extra out of the intent entirely.
            if (nextTitle != null && !nextTitle.isEmpty()) {
                putExtra("nexttitle", nextTitle)
            }
            context.startActivity(this)
        }
    }
}
