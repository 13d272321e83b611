package com.cymezo.idPhotoVerify

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The app's host here (README's start command, not a test): starts the app from the launcher as a phone does,
 * then runs the steps in -Dsteps (comma-separated: `tap:<id>`, `text:<shown text>`, `type:<id>=<text>`, `back`,
 * `wait:<ms>`), printing the visible texts after each and saving a PNG where native graphics loads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppHost {
    private val dir = File(System.getProperty("shots.dir", "shots"))
    private var shot = 0

    @Test
    fun run() {
        val app = AppDriver().launch()
        show(app, "start")
        for (step in System.getProperty("steps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
            val arg = step.substringAfter(':', "")
            when (step.substringBefore(':')) {
                "tap" -> app.tap(arg)
                "text" -> app.tapText(arg)
                "type" -> app.type(arg.substringBefore('='), arg.substringAfter('='))
                "back" -> app.back()
                "wait" -> app.waitFor(arg.toLong()) { false }
            }
            app.waitFor(1500) { false }
            show(app, step)
        }
    }

    private fun show(app: AppDriver, step: String) {
        println("== ${++shot}. $step → ${app.activity.javaClass.simpleName}")
        app.texts().forEach { println("   $it") }
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") return
        val root = app.activity.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        for (dialog in app.dialogs()) {
            val view = dialog.window!!.decorView
            canvas.drawColor(0x66000000)
            canvas.save()
            canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        dir.mkdirs()
        File(dir, "%02d.png".format(shot)).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
