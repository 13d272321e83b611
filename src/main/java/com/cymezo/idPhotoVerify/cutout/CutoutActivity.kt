package com.cymezo.idPhotoVerify.cutout

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cymezo.baselibrary.base.NoMultiClick
import com.cymezo.baselibrary.model.CutoutBg
import com.cymezo.baselibrary.model.Sticker
import com.cymezo.baselibrary.utils.FileBytesReader
import com.cymezo.idPhotoVerify.R
import io.reactivex.functions.Function

// Ignores the emitted value and always processes the captured bitmap.
internal class BitmapDetector(private val bitmap: Bitmap, private val ratio: Float) : Function<Bitmap, Bitmap> {
    override fun apply(it: Bitmap): Bitmap = FileBytesReader.Scaler.scale(bitmap, ratio)
}

internal class StickerTabConfigurator(private val bg: CutoutBg) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Position indexes the stickers list directly, so the tab count must not exceed its size.
        val sticker = bg.data.stickers[position] as Sticker
        tab.text = sticker.name
    }
}

internal class TextDialogClickHandler(
    val activity: CutoutActivity,
    val cutText: EditText,
    val sourceText: String
) : (NoMultiClick) -> Unit {
    override fun invoke(rec: NoMultiClick) {
        // Each click swaps in a new confirm action bound to this handler's fields.
        rec.clickAction = TextConfirmAction(this)
    }
}

internal class TextConfirmAction(private val handler: TextDialogClickHandler) : (View?) -> Unit {
    override fun invoke(view: View?) {
        val txt = handler.cutText.text.toString().trim()
        // Text is trimmed first, so whitespace-only input just closes the dialog and leaves the
        // zoom view unchanged.
        if (txt.isEmpty()) {
            handler.activity.textDialog().dismiss()
            return
        }

        // Color.parseColor throws IllegalArgumentException if the selected color string is not a
        // recognized color format.
        val bitmap = handler.activity.generateBitmap(txt, Color.parseColor(handler.activity.selectedColor()))
        val zoomView = handler.activity.findViewById<ZoomView>(R.id.v_zoom)
        // A non-empty source text means an existing text item is being edited.
        if (handler.sourceText.isNotEmpty()) {
            zoomView.upText(bitmap, null, txt)
        } else {
            zoomView.setBitmap(bitmap, "Text", handler.activity.selectedColor(), txt)
        }
        handler.activity.textDialog().dismiss()
    }
}
