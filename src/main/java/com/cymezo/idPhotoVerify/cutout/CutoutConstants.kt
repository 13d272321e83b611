/*
 * Shared string and integer constants for the cutout editor: state numbers, image edit modes, page
 * sources, action names and layer types. CutoutEditor starts each layer as TYPE_BITMAP.
 */
package com.cymezo.idPhotoVerify.cutout

object CutoutConstants {
    const val STATE_ZERO = 0

    const val STATE_ONE = 1

    const val STATE_TWO = 2
    // 编辑图片模式
    const val MODE_FILL = "fill"

    const val MODE_STRETCH = "Stretch"

    const val MODE_CENTERED = "Centered"

    const val MODE_TILED = "Tiled"

    const val MODE_ADAPT = "adapt"


    /**
     * 订单来源
     */
    const val PAGE_ORDER = "order"

    /**
     * 首页来源
     */
    const val PAGE_MAIN = "main"

    const val PAGE_TO_ORDER = "toOrder"

    const val PAGE_BODY = "body"

    const val PAGE_PAY = "pay"

    // 操作动作

    const val ACTION_ADD_LAYER = "AddLayer"
    const val ACTION_CHANGE_BG ="changeBG"
    const val ACTION_CHOOSE_LAYER = "chooseLayer"
    const val ACTION_DEL_LAYER = "delLayer"
    const val ACTION_CUT_ADD = "cutAdd"
    const val ACTION_CUT_ADD_BG = "cutAddBg"
    const val ACTION_CUT_ADD_IMG = "cutAddImg"
    const val ACTION_CUT_ADD_TEXT = "cutAddText"
    const val ACTION_CUT_TEXT_DOUBLE = "cutTextDouble"

    // 切图类型
    const val TYPE_BITMAP = "Bitmap"    // 切图
    /**
     * Layers whose type is not TYPE_BITMAP, such as this one or TYPE_TEXT, show only the delete
     * and rotate icons when CutoutEditor draws handles.
     */
    const val TYPE_IMG = "Img"          // 图层
    const val TYPE_TEXT = "Text"        // 文字

}
