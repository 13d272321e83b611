package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF

import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.DensityUtils
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Holds one layer's bitmap, its transform and four corner handles (delete, add, flip, rotate).
 * Points come from initPoints, and applyTransform must run after offset, scale or rotation change,
 * before draw.
 */
class CutoutEditor(mContext: Context) {
    // 是否水平翻转
    var isMirrored = false
    var bitmap: Bitmap? = null // 文字/图层 的Bitmap
    // 是否显示边框和操作按钮
    var isShowHandles = false
    var canvas: Canvas? = null
    // 当前方向和状态保存
    // 旋转角度，已保存旋转角度
    var rotation = 0f
    /**
     * Snapshot from saveState; flip mirrors around this angle, not the live rotation.
     */
    var savedRotation = 0f
    // Bitmap画笔
    private val bitmapPaint = Paint()
    // 边缘框画笔
    private val borderPaint = Paint()

    // 构造Matrix
    val baseMatrix = Matrix()
    // 转换矩阵
    private val matrix = Matrix()

    // 初始中心点
    val anchorPoint = PointF()
    /**
     * After applyTransform this equals anchorPoint plus offset. The matrix, transformPoint and the
     * inverse rotation all turn around it.
     */
    val pivotPoint = PointF() // Pivot point used to apply transforms (including offsets).
    // 文字/图层 的属性
    var label = ""
    var tagText = ""
    var subType = ""
    // TYPE_TEXT TYPE_IMG TYPE_BITMAP
    var layerType = CutoutConstants.TYPE_BITMAP
    // 转换属性
    val offset = PointF()
    val savedOffset = PointF()
    // 缩放倍率，已保存缩放倍率
    var scale = 1f
    var savedScale = 1f
    // 转换的4个点
    var deleteOrigin = PointF()//删除
    var deleteHandle = PointF()
    var addOrigin = PointF()//增加
    var addHandle = PointF()
    var flipOrigin = PointF()//翻转
    var flipHandle = PointF()
    var rotateOrigin = PointF()//旋转
    var rotateHandle = PointF()
    private var deleteIcon: Bitmap? = null
    private var rotateIcon: Bitmap? = null
    private var addIcon: Bitmap? = null
    private var flipIcon: Bitmap? = null

    /**
     * Rotates the X coordinate of a point around the pivot point by the negative rotation.
     * X = centerX + cos(-angle) * dx - sin(-angle) * dy
     */
    private fun rotateX(x: Float, y: Float): Float {
        // 逆时针 * -1
        val sin =
            sin(Math.toRadians(-1.0 * rotation.toDouble()).toFloat())
        val cos =
            cos(Math.toRadians(-1.0 * rotation.toDouble()).toFloat())
        // Undoes the current rotation. Example: rotation 90, pivot (0,0), point (1,0) gives cos 0
        // and sin -1, so the point becomes (0,-1).
        return cos * (x - pivotPoint.x) - sin * (y - pivotPoint.y) + pivotPoint.x
    }

    /**
     * Rotates the Y coordinate of a point around the pivot point by the negative rotation.
     * Y = centerY + sin(-angle) * dx + cos(-angle) * dy
     */
    private fun rotateY(x: Float, y: Float): Float {
        // 逆时针 * -1
        val sin =
            sin(Math.toRadians(-1.0 * rotation.toDouble()).toFloat())
        val cos =
            cos(Math.toRadians(-1.0 * rotation.toDouble()).toFloat())
        // Must use the same angle and pivot as rotateX, or the pair no longer forms one rotation.
        return sin * (x - pivotPoint.x) + cos * (y - pivotPoint.y) + pivotPoint.y
    }

    /**
     * Transforms a point using the current translate and scale.
     */
    private fun transformPoint(pointF: PointF, origin: PointF) {
        // 平移点＋偏移， * 比例 这里有缩小后的平移
        pointF.x = origin.x + offset.x
        pointF.y = origin.y + offset.y
        // This equals pivot + (p - pivot) * scale, so the handle moves toward or away from the
        // pivot. Pivot (100,100), point (150,100), scale 2 gives x = 200.
        pointF.x += (pivotPoint.x - pointF.x) * (1 - scale)
        pointF.y += (pivotPoint.y - pointF.y) * (1 - scale)
        //Rotate in relation to center
        // 旋转
        val rad = Math.toRadians(
            rotation.toDouble()
        ).toFloat()
        val cosf = cos(rad.toDouble()).toFloat()
        val sinf = sin(rad.toDouble()).toFloat()
        // Rotates by +rotation, matching postRotate in applyTransform, so the handles follow the
        // drawn bitmap.
        val rotatedX = cosf * (pointF.x - pivotPoint.x) - sinf * (pointF.y - pivotPoint.y) + pivotPoint.x
        val rotatedY = sinf * (pointF.x - pivotPoint.x) + cosf * (pointF.y - pivotPoint.y) + pivotPoint.y
        pointF.x = rotatedX
        pointF.y = rotatedY
        LogHelper.log("dev::rout:" + rotation + "::Math::" + rad)
    }

    /**
     * Flips the child horizontially.
     */
    fun flip() {
        isMirrored = !isMirrored
        // Unrotate, mirror on x, then rotate back, so the flip runs along the layer's own axis.
        // The next applyTransform rebuilds the matrix and mirrors again from isMirrored.
        matrix.postRotate(-savedRotation, pivotPoint.x, pivotPoint.y)
        matrix.postScale(-1f, 1f, pivotPoint.x, pivotPoint.y)
        matrix.postRotate(savedRotation, pivotPoint.x, pivotPoint.y)
    }

    /**
     * Checks if a touch is within the rotation handle's bounds.
     */
    fun isRotateHit(x: Float, y: Float): Boolean {
        // The event is logged on every call, hit or miss. The hit area is a square using the icon
        // width (integer half) on both axes.
        AnalyticsHelper.onEvent("PP玩图编辑页", "人像旋转")
        return abs(x - rotateHandle.x) <= rotateIcon!!.width / 2 &&
                abs(y - rotateHandle.y) <= rotateIcon!!.width / 2
    }

    /**
     * Checks if a touch is within the child's bounds.
     */
    fun isInsideImage(x: Float, y: Float): Boolean {
        // Equal y for delete and add means the top edge is level, so there is no effective
        // rotation. The box is then tested directly between flip (bottom-left) and add
        // (top-right).
        return if (deleteHandle.y == addHandle.y) {
            isInsideRect(
                flipHandle.x,
                flipHandle.y,
                addHandle.x,
                addHandle.y,
                x,
                y
            )
        } else {
            // Otherwise the corners and the touch point are all turned back by -rotation around
            // the pivot, so the same axis-aligned test applies.
            val left = rotateX(flipHandle.x, flipHandle.y)
            val bottom = rotateY(flipHandle.x, flipHandle.y)
            val right = rotateX(addHandle.x, addHandle.y)
            val top = rotateY(addHandle.x, addHandle.y)
            val rotatedX = rotateX(x, y)
            val rotatedY = rotateY(x, y)
            isInsideRect(
                left,
                bottom,
                right,
                top,
                rotatedX,
                rotatedY
            )
        }
    }

    /**
     * Saves the current state of transformations.
     */
    fun saveState() {
        savedScale = scale
        savedRotation = rotation
        savedOffset.x = offset.x
        savedOffset.y = offset.y
    }

    /**
     * Checks if a touch is within the add handle's bounds.
     */
    fun isAddHit(x: Float, y: Float): Boolean {
        AnalyticsHelper.onEvent("PP玩图编辑页", "人像增加")
        return abs(x - addHandle.x) <= addIcon!!.width / 2 &&
                abs(y - addHandle.y) <= addIcon!!.width / 2
    }

    /**
     * Checks if a touch is within the delete handle's bounds.
     */
    fun isDeleteHit(x: Float, y: Float): Boolean {
        AnalyticsHelper.onEvent("PP玩图编辑页", "人像删除")
        return abs(x - deleteHandle.x) <= deleteIcon!!.width / 2 && abs(y - deleteHandle.y) <= deleteIcon!!.width / 2
    }

    /**
     *检查触摸是在翻转手柄的边界内。
     */
    fun isFlipHit(x: Float, y: Float): Boolean {
        AnalyticsHelper.onEvent("PP玩图编辑页", "人像反转")
        return abs(x - flipHandle.x) <= flipIcon!!.width / 2 &&
                abs(y - flipHandle.y) <= flipIcon!!.width / 2
    }

    /**
     * Bounds are exclusive. x must lie strictly between left and right, and y strictly between
     * top and bottom. The first corner therefore needs the smaller x and the larger y.
     */
    private fun isInsideRect(left: Float, bottom: Float, right: Float, top: Float, checkX: Float, checkY: Float): Boolean {
        if (checkX <= left) {
            return false
        }
        if (checkX >= right) {
            return false
        }
        if (checkY >= bottom) {
            return false
        }
        return checkY > top
    }

    /**
     * Initializes all the attributes of the Sticker.
     */
    fun initPoints(
        bitmap: Bitmap, matrix: Matrix, deletePoint: PointF, addPoint: PointF, flipPoint: PointF,
        rotatePoint: PointF, centerPoint: PointF, type: String
    ) {
        // 图层类型
        layerType = type
        // 图片
        this.bitmap = bitmap
        // 基础Matrix
        baseMatrix.set(matrix)
        // 5 个基础点
        deleteOrigin.x = deletePoint.x
        // Each handle starts at its origin. Offset, scale, rotation and isMirrored are not reset
        // here, so the next applyTransform applies them again.
        deleteHandle.x = deletePoint.x
        addOrigin.x = addPoint.x
        addHandle.x = addPoint.x
        rotateOrigin.x = rotatePoint.x
        rotateHandle.x = rotatePoint.x
        flipOrigin.x = flipPoint.x
        flipHandle.x = flipPoint.x
        anchorPoint.x = centerPoint.x

        deleteOrigin.y = deletePoint.y
        deleteHandle.y = deletePoint.y
        addOrigin.y = addPoint.y
        addHandle.y = addPoint.y
        rotateOrigin.y = rotatePoint.y
        rotateHandle.y = rotatePoint.y
        flipOrigin.y = flipPoint.y
        flipHandle.y = flipPoint.y
        anchorPoint.y = centerPoint.y

        // 基础Matrix
        this.matrix.set(baseMatrix)
        pivotPoint.x = anchorPoint.x
        pivotPoint.y = anchorPoint.y  // Use anchor for transforms initially.
    }

    /**
     * Draws the Sticker and its handles on the canvas.
     * 图片
     * 画线
     * 删 翻 放 旋 四角按钮
     */
    fun draw(canvas: Canvas) {
        this.canvas = canvas
        // The canvas is kept even without a bitmap; nothing is drawn then.
        if (bitmap == null) {
            return
        }
        canvas.drawBitmap(bitmap!!, matrix, bitmapPaint)
        if (isShowHandles) {
            // The border runs delete–add–rotate–flip–delete, so delete/rotate and add/flip are
            // diagonal pairs.
            canvas.drawLine(deleteHandle.x, deleteHandle.y, addHandle.x, addHandle.y, borderPaint)
            canvas.drawLine(
                deleteHandle.x,
                deleteHandle.y,
                flipHandle.x,
                flipHandle.y,
                borderPaint
            )
            canvas.drawLine(
                rotateHandle.x,
                rotateHandle.y,
                addHandle.x,
                addHandle.y,
                borderPaint
            )
            canvas.drawLine(
                rotateHandle.x,
                rotateHandle.y,
                flipHandle.x,
                flipHandle.y,
                borderPaint
            )
            // Each icon is centred on its handle.
            canvas.drawBitmap(
                deleteIcon!!, deleteHandle.x - deleteIcon!!.width / 2f, deleteHandle.y
                        - deleteIcon!!.height / 2f, bitmapPaint
            )
            // Other layer types show only the delete and rotate icons.
            if (layerType == CutoutConstants.TYPE_BITMAP) {
                canvas.drawBitmap(
                    addIcon!!, addHandle.x - addIcon!!.width / 2f, addHandle.y - addIcon!!.height / 2f,
                    bitmapPaint
                )
                canvas.drawBitmap(
                    flipIcon!!,
                    flipHandle.x - flipIcon!!.width / 2f,
                    flipHandle.y - flipIcon!!.height / 2f,
                    bitmapPaint
                )
            }
            canvas.drawBitmap(
                rotateIcon!!,
                rotateHandle.x - rotateIcon!!.width / 2f,
                rotateHandle.y - rotateIcon!!.height / 2f,
                bitmapPaint
            )
        }
    }

    /**
     * Applies the matrix transformations.
     */
    fun applyTransform() {
        // 旋转中心随偏移移动
        pivotPoint.x = anchorPoint.x + offset.x
        pivotPoint.y = anchorPoint.y + offset.y

        // Rebuilt from baseMatrix each time in this order: translate, scale about pivot, mirror,
        // rotate. The handles take the same translate, scale and rotate.
        matrix.set(baseMatrix)
        matrix.postTranslate(offset.x, offset.y)
        matrix.postScale(scale, scale, pivotPoint.x, pivotPoint.y)
        if (isMirrored) {
            matrix.postScale(-1f, 1f, pivotPoint.x, pivotPoint.y)
        }
        matrix.postRotate(rotation, pivotPoint.x, pivotPoint.y)
        transformPoint(deleteHandle, deleteOrigin)
        transformPoint(addHandle, addOrigin)
        transformPoint(flipHandle, flipOrigin)
        transformPoint(rotateHandle, rotateOrigin)
    }

    init {
        // Icons are decoded once per editor. Hit tests and draw use them with !!, so a failed
        // decode throws there.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(
                mContext.resources,
                R.mipmap.pix_edit_icon_delete
            )
        }
        if (rotateIcon == null) {
            rotateIcon = BitmapFactory.decodeResource(
                mContext.resources,
                R.mipmap.pix_edit_icon_zoom
            )
        }
        if (addIcon == null) {
            addIcon = BitmapFactory.decodeResource(mContext.resources, R.mipmap.pix_edit_icon_add)
        }
        if (flipIcon == null) {
            flipIcon = BitmapFactory.decodeResource(mContext.resources, R.mipmap.pix_edit_icon_qp)
        }
        bitmapPaint.isAntiAlias = true
        bitmapPaint.isFilterBitmap = true
        borderPaint.isAntiAlias = true

        // 边缘框颜色
        borderPaint.color = Color.parseColor("#A9A9A9")
        // The border stays 1dp wide on any screen density.
        borderPaint.strokeWidth = DensityUtils(mContext).dpToPx(1f)
    }
}

typealias CutItemView = CutoutEditor
