/*
 * Composites an optional background bitmap with a stack of CutItemView layers (portrait "Bitmap",
 * sticker "Img" and "Text" types) and lets the user select, drag, scale, rotate, flip, duplicate
 * and delete them by touch. Every touch goes through four gesture detectors that share
 * mSelectedItem, mDownType and startF. The tap detector picks the gesture mode and runs handle
 * actions, and the move detector then either drags the selected layer or scales and rotates it
 * around its pivot. Draw order is list order, so each selection path moves the chosen layer to the
 * end of mCutItemList. Layer changes are announced on LiveEventBus keys, and per-type counters
 * track live counts and label numbering; layers added before onMeasure are placed against a
 * zero-sized view.
 */
package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.utils.LogHelper
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class ZoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Checked against mItemCountBitmap only when a portrait is duplicated through its add handle.
     */
    private val maxLayerCount = 5  //人像最多允许数量
    /**
     * Picks the drawBgBitmap branch: "adapt", "fill", "Centered", "Tiled" or "Stretch"; any other
     * string draws no background.
     */
    private var selectType = "fill" // 当前背景样式
    private val mPaint = Paint()
    /**
     * Set in onMeasure and read for background placement, new-layer placement and the saveBitmap
     * size; both stay 0 until the first measure.
     */
    public var viewWidth = 0  //画布宽度
    public var viewHeight = 0 //画布高度
    public var mBgBitmap: Bitmap? = null //背景贴图
    /**
     * The plain counters are live counts, raised on add and lowered on delete, while the ...Name
     * counters only grow and number the labels: add 人像1 and 人像2, delete one, add again, and the
     * count is 2 while the new label is 人像3.
     */
    public var mItemCountBitmap: Int = 0 //添加人像个数
    public var mItemCountBitmapName: Int = 0
    public var mItemCountImg: Int = 0  //添加贴纸个数
    public var mItemCountImgName: Int = 0
    public var mItemCountText: Int = 0  //添加文字个数
    public var mItemCountTextName: Int = 0
    /**
     * Target of every gesture; while it is null dispatchTouchEvent consumes nothing.
     */
    public var mSelectedItem: CutItemView? = null //当前选择的图层对象
    /**
     * Painted from index 0 upward, so the last entry is on top; selection paths move the chosen
     * layer to the end.
     */
    public val mCutItemList = ArrayList<CutItemView>()    //所有图层的对象
    /**
     * 0 means a plain drag, 1 is set by a confirmed single tap and stops move sampling, and 2
     * means onDown hit the rotate handle, so moves scale and rotate instead. Each onDown resets
     * it.
     */
    private var mDownType = 0   //手指点击类型

    /**
     * 检测单击、双击等手势
     */
    private val mTouchGestureDetector: TouchGestureDetector by lazy {
        TouchGestureDetector(
            context,
            object : TouchGestureDetector.GestureListener {
                // Checks run in order: reveal the handles of a hidden selected layer, then report
                // a tap inside a text layer, then, for a tap outside the selected layer, select
                // whichever other layer lies under the finger.
                override fun onDoubleTapEvent(event: MotionEvent): Boolean {
                    if (mSelectedItem != null) {
                        //显示边框
                        if (mSelectedItem!!.isInsideImage(event.x, event.y)) {
                            if (!mSelectedItem!!.isShowHandles) {
                                mSelectedItem!!.isShowHandles = true
                                LiveEventBus.get<Any>("chooseLayer").post(mSelectedItem!!.label)
                                invalidate()

                                return true
                            }
                        }
                    }

                    if (mSelectedItem != null) {
                        //文字图层，弹出输入键盘
                        if (mSelectedItem!!.isInsideImage(event.x, event.y)) {
                            // subType is filled by setBitmap for Text layers given a color and by
                            // upText, so a non-empty value marks an editable text layer for the
                            // "cutTextDouble" listener.
                            if (mSelectedItem!!.subType.isNotEmpty()) {
                                LiveEventBus.get<Any>("cutTextDouble").post(mSelectedItem!!.subType)
                            }
                            return true
                        }
                    }

                    // The tap missed the selected layer, so the layers below it are searched for a
                    // hit.
                    if (mSelectedItem != null && !mSelectedItem!!.isInsideImage(
                            event.x,
                            event.y
                        )
                    ) {
                        val item = hasItemIn(event)  //选取不重叠图层
                        // Handles are cleared before the result is known so the old selection
                        // loses its frame either way.
                        mSelectedItem?.isShowHandles = false
                        if (item == null) {                                //点击其他透明区域隐藏边框
                            // With no background there is nothing else to pick, so the current
                            // layer keeps its handles and stays selected.
                            if (mBgBitmap == null) {
                                mSelectedItem?.isShowHandles = true
                                return false
                            } else {
                                // With a background, a tap on empty area hands control to the
                                // background listener; the selected layer stays selected but
                                // without handles.
                                LiveEventBus.get<Any>("changeBG").post("BG")
                                invalidate()
                                return false
                            }
                        }
                        // Moving the hit layer to the end draws it on top and makes it the entry
                        // hasItemIn skips next time.
                        val index = mCutItemList.indexOf(item)
                        mCutItemList.removeAt(index)
                        mCutItemList.add(item)
                        //当前对象切换显示选框
                        mSelectedItem = item
                        mSelectedItem!!.isShowHandles = true
                        LiveEventBus.get<Any>("chooseLayer").post(mSelectedItem!!.label)

                        if (mSelectedItem!!.subType.isNotEmpty()) {
                            LiveEventBus.get<Any>("cutTextDouble").post(mSelectedItem!!.subType)
                        }

                        invalidate()
                        return true
                    }
                    return false
                }

                // A hit on the rotate handle stores the finger in startF, the reference point the
                // move detector measures distance and angle from; any other down resets to plain
                // drag.
                override fun onDown(event: MotionEvent): Boolean {
                    if (mSelectedItem?.isRotateHit(event.x, event.y) == true) {
                        startF.x = event.x
                        startF.y = event.y
                        mDownType = 2
                    } else {
                        mDownType = 0
                    }
                    return true
                }

                // A long press forces drag mode and calls saveState on the selected layer.
                override fun onLongPress(event: MotionEvent?) {
                    mDownType = 0
                    mSelectedItem?.saveState()
                }

                // Sets mode 1 so the move detector ignores later moves until the next down, then
                // tries the flip, add and delete handles in that order, the first hit winning;
                // handles only respond while they are shown. A tap missing all handles falls
                // through to the same reveal and reselect steps as the double tap.
                override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                    mDownType = 1

                    if (mSelectedItem != null) {
                        //翻转
                        if (mSelectedItem!!.isFlipHit(event.x, event.y)) {
                            if (mSelectedItem!!.isShowHandles) {
                                // Only portrait layers flip; a flip-handle hit on other types is
                                // rejected.
                                if (mSelectedItem?.layerType == "Bitmap") {
                                    mSelectedItem?.flip()
                                    invalidate()
                                    return true

                                } else {
                                    return false
                                }
                            }
                        }
                    }

                    if (mSelectedItem != null) {
                        //复制图层
                        if (mSelectedItem!!.isAddHit(event.x, event.y)) {
                            if (mSelectedItem!!.isShowHandles) {
                                //只能添加5个人像
                                if (mItemCountBitmap >= maxLayerCount) {
                                    LogHelper.logger.toast("最多添加5个人像!")
                                    return false
                                }
                                if (mSelectedItem?.layerType == "Bitmap") {
                                    mSelectedItem?.isShowHandles = false
                                    // The copy gets its own Matrix holding the source's base
                                    // matrix values, takes the saved rotation and scale rather
                                    // than the live ones, and sits 30 px right and down; it reuses
                                    // the source's handle origins and anchor point.
                                    val newItem = CutItemView(context)
                                    val m = Matrix()
                                    m.set(mSelectedItem?.baseMatrix)
                                    newItem.isMirrored = mSelectedItem!!.isMirrored
                                    newItem.rotation = mSelectedItem!!.savedRotation
                                    newItem.savedRotation = mSelectedItem!!.savedRotation
                                    newItem.scale = mSelectedItem!!.savedScale
                                    newItem.savedScale = mSelectedItem!!.savedScale
                                    newItem.offset.x = mSelectedItem!!.offset.x + 30
                                    newItem.offset.y = mSelectedItem!!.offset.y + 30
                                    newItem.initPoints(
                                        mSelectedItem!!.bitmap!!,
                                        m,
                                        mSelectedItem!!.deleteOrigin,
                                        mSelectedItem!!.addOrigin,
                                        mSelectedItem!!.flipOrigin,
                                        mSelectedItem!!.rotateOrigin,
                                        mSelectedItem!!.anchorPoint,
                                        newItem.layerType
                                    )
                                    newItem.isShowHandles = true
                                    // The live count and the name counter both advance, so the
                                    // copy's label number is one past the highest ever issued.
                                    mItemCountBitmap++
                                    mItemCountBitmapName++
                                    newItem.label = "人像$mItemCountBitmapName"
                                    mCutItemList.add(newItem)
                                    mSelectedItem = newItem
                                    // Offset, scale and rotation are set before applyTransform so
                                    // the copy appears in its final place before AddLayer is
                                    // posted.
                                    mSelectedItem!!.applyTransform()
                                    LiveEventBus.get<Any>("AddLayer").post(mSelectedItem!!.label)
                                    invalidate()
                                } else {
                                    return false
                                }
                                return true
                            }
                        }
                    }

                    if (mSelectedItem != null) {
                        //删除选中图层图片
                        if (mSelectedItem!!.isDeleteHit(event.x, event.y)) {
                            if (mSelectedItem!!.isShowHandles) {
                                // The last remaining portrait cannot be deleted; stickers and text
                                // layers can be removed at any count.
                                if (mItemCountBitmap == 1) {
                                    if (mSelectedItem!!.layerType == "Bitmap") {
                                        LogHelper.logger.toast("至少需要一个人像")
                                        return false
                                    }
                                }
                                // Only the live count of the layer's type drops; name counters
                                // keep their value so labels are never reused.
                                when (mSelectedItem!!.layerType) {
                                    "Img" -> {
                                        mItemCountImg--
                                        LogHelper.logger.debug("xyz:::11:::${mItemCountImg}")
                                    }
                                    "Text" -> {
                                        mItemCountText--
                                    }
                                    "Bitmap" -> {
                                        mItemCountBitmap--
                                    }
                                }
                                // mSelectedItem still refers to the removed layer here, so
                                // delLayer carries that layer's label.
                                mCutItemList.remove(mSelectedItem!!)
                                LiveEventBus.get<Any>("delLayer").post(mSelectedItem!!.label)
                                // The new top layer becomes the selection, and its chooseLayer
                                // post is sent 200 ms after delLayer.
                                if (mCutItemList.isNotEmpty()) {
                                    mSelectedItem = mCutItemList[mCutItemList.lastIndex]
                                    mSelectedItem?.isShowHandles = true
                                    LiveEventBus.get<Any>("chooseLayer")
                                        .postDelay(mSelectedItem!!.label, 200)
                                }
                                invalidate()
                                return true
                            }
                        }
                    }

                    // Same reveal step as in the double-tap path.
                    if (mSelectedItem != null) {
                        //显示边框
                        if (mSelectedItem!!.isInsideImage(event.x, event.y)) {
                            if (!mSelectedItem!!.isShowHandles) {
                                mSelectedItem!!.isShowHandles = true
                                LiveEventBus.get<Any>("chooseLayer").post(mSelectedItem!!.label)
                                invalidate()
                                return true
                            }
                        }
                    }

                    // Same reselection as the double-tap path, but without the "cutTextDouble"
                    // post.
                    if (mSelectedItem != null && !mSelectedItem!!.isInsideImage(
                            event.x,
                            event.y
                        )
                    ) {
                        val item = hasItemIn(event)  //选取不重叠图层
                        mSelectedItem?.isShowHandles = false
                        if (item == null) {                                //点击其他透明区域隐藏边框
                            if (mBgBitmap == null) {
                                mSelectedItem?.isShowHandles = true
                                return false
                            } else {
                                LiveEventBus.get<Any>("changeBG").post("BG")
                                invalidate()
                                return false
                            }
                        }
                        val index = mCutItemList.indexOf(item)
                        mCutItemList.removeAt(index)
                        mCutItemList.add(item)
                        //当前对象切换显示选框
                        mSelectedItem = item
                        mSelectedItem!!.isShowHandles = true
                        LiveEventBus.get<Any>("chooseLayer").post(mSelectedItem!!.label)

                        invalidate()
                        return true
                    }
                    return false
                }
            }
        )
    }

    /**
     * 检测旋转角度
     */
    private val mRotateGestureDetector: RotateGestureDetector by lazy {
        RotateGestureDetector(
            context,
            object : RotateGestureDetector.SimpleOnRotationGestureListener() {
                // Ignored while the selected layer's handles are hidden; otherwise the detector's
                // rotation is subtracted from the layer's rotation and applied at once.
                override fun onRotate(detector: RotateGestureDetector?): Boolean {
                    if (mSelectedItem != null && !mSelectedItem!!.isShowHandles)
                        return false
                    if (mSelectedItem != null) {
                        mSelectedItem!!.rotation = mSelectedItem!!.rotation - detector!!.rotation
                    }
                    mSelectedItem?.applyTransform()
                    invalidate()
                    return true
                }
            }
        )
    }

    /**
     * 检测移动
     */
    private val mMoveGestureDetector: TwoFingerGestureDetector by lazy {
        TwoFingerGestureDetector(
            context,
            object : TwoFingerGestureDetector.DefaultGestureListener() {
                // Returns false, so no change, while handles are hidden or after a single tap. In
                // mode 2 scale and rotation are absolute from gesture start: with startF 100 px
                // from the pivot and the finger now 150 px away, savedScale 1.0 becomes 1.5. A
                // scale outside 0.2..3 is skipped while rotation still updates.
                override fun shouldSampleEvent(detector: TwoFingerGestureDetector?): Boolean {
                    if (!mSelectedItem!!.isShowHandles)
                        return false
                    if (mDownType == 1)
                        return false
                    return if (mDownType == 2) {
                        detector!!.isDragging = true
                        val lastSpan =
                            calDis(mSelectedItem!!.pivotPoint, startF)
                        val currentSpan = calDis(
                            mSelectedItem!!.pivotPoint,
                            PointF(detector.currEvent.x, detector.currEvent.y)
                        )
                        val initAngle =
                            calRotation(mSelectedItem!!.pivotPoint, startF)
                        val currAngle = calRotation(
                            mSelectedItem!!.pivotPoint,
                            PointF(detector.currEvent.x, detector.currEvent.y)
                        )
                        // Using savedScale and savedRotation as the baseline keeps successive
                        // events from compounding.
                        val scaleSize = mSelectedItem!!.savedScale * (currentSpan / lastSpan)
                        if (scaleSize in minScale..maxScale) {
                            mSelectedItem?.scale = scaleSize
                        }
                        if (mSelectedItem != null) {
                            val dRotate = currAngle - initAngle
                            mSelectedItem!!.rotation = dRotate + mSelectedItem!!.savedRotation
                        }
                        mSelectedItem?.applyTransform()
                        invalidate()
                        true
                    } else {
                        // Plain drag: the detector's last movement is added to the layer offset.
                        mSelectedItem!!.offset.x += detector!!.lastDeltaF.x
                        mSelectedItem!!.offset.y += detector.lastDeltaF.y
                        mSelectedItem?.applyTransform()
                        invalidate()
                        true
                    }
                }
            }
        )
    }

    /**
     * 检测双指缩放
     */
    private val mScaleGestureDetector: ScaleGestureDetectorApi27 by lazy {
        ScaleGestureDetectorApi27(
            context,
            object : ScaleGestureDetectorApi27.OnScaleGestureListener {
                override fun onScaleBegin(detector: ScaleGestureDetectorApi27?): Boolean {
                    return true
                }

                override fun onScaleEnd(detector: ScaleGestureDetectorApi27?) {

                }

                // Unlike the rotate-handle path this compounds, multiplying the live scale per
                // event; a step leaving 0.2..3 is refused whole, so scale 2.8 with factor 1.1
                // gives 3.08 and stays 2.8.
                override fun onScale(detector: ScaleGestureDetectorApi27?): Boolean {
                    if (!mSelectedItem!!.isShowHandles)
                        return false

                    var newScale =
                        mSelectedItem!!.scale * detector!!.scaleFactor
                    if (newScale > maxScale || newScale < minScale) {
                        return false
                    } else {
                        mSelectedItem?.scale = newScale
                    }

                    LogHelper.logger.debug("xyz::scaleSize:" + mSelectedItem?.scale)
                    mSelectedItem?.applyTransform()
                    invalidate()
                    return true
                }
            })
    }

    /**
     * 计算两个点之间的距离
     */
    private fun calDis(pointA: PointF, pointB: PointF): Float {
        // Euclidean distance between the two points, used as the span ratio for handle scaling.
        val dx: Float = pointA.x - pointB.x
        val dy: Double = (pointA.y - pointB.y).toDouble()
        return sqrt(dx * dx + dy * dy).toFloat()
    }

    /**
     * 计算两个点形成的旋转角度
     */
    private fun calRotation(pointA: PointF, pointB: PointF): Float {
        // atan2 of the vector from B to A in screen coordinates (y down), in degrees within
        // -180..180; the rotate-handle path uses only the difference of two such angles around the
        // same pivot.
        val dx: Double = (pointA.x - pointB.x).toDouble()
        val dy: Double = (pointA.y - pointB.y).toDouble()
        val radians: Double = Math.atan2(dy, dx).toFloat().toDouble()
        return Math.toDegrees(radians).toFloat()
    }

    /**
     * Scratch points filled by setBitmap before each initPoints call; startF is written by onDown.
     */
    private val midPointF = PointF()
    private val deletePoint = PointF()
    private val addPoint = PointF()
    private val flipPoint = PointF()
    private val rotatePoint = PointF()
    private val startF = PointF()
    /**
     * Scale bounds shared by the rotate-handle and pinch paths.
     */
    private val maxScale = 3.0f
    private val minScale = 0.2f

    /**
     * Places mBgBitmap in the view according to selectType, using the stored view size.
     */
    private fun drawBgBitmap(canvas: Canvas) {
        val bitmapWidth = mBgBitmap!!.width
        val bitmapHeigth = mBgBitmap!!.height
        when (selectType) {
            "adapt" -> {
                // 适应最小边
                val min = min(
                    viewHeight / bitmapHeigth.toFloat(),
                    viewWidth / bitmapWidth.toFloat()
                )
                val m = Matrix()
                // Centres the bitmap at natural size, then scales about the view centre by the
                // smaller ratio so it fits inside: a 500x500 image in a 1000x800 view scales by
                // min(1.6, 2) = 1.6 to 800x800 with 100 px bars left and right.
                m.postTranslate((viewWidth -bitmapWidth) / 2.0f, (viewHeight - bitmapHeigth) / 2.0f)
                m.postScale(min, min, viewWidth / 2.0f, viewHeight / 2.0f)
                canvas.drawBitmap(mBgBitmap!!, m, mPaint)
            }
            "fill" -> {
                // 适应最大边
                if (bitmapWidth < bitmapHeigth) {
                    //固定宽度
                    val factor = max(
                        viewWidth / bitmapWidth.toFloat(),
                        viewHeight / bitmapHeigth.toFloat()
                    )//拉伸小的
                    // Example: view 1000x1000, bitmap 500x1000. Factor max(2, 1) = 2 makes it
                    // 1000x2000, and dy = 500 trims equal amounts from top and bottom. A width
                    // that overflows instead is trimmed equally from left and right.
                    val dy: Float =
                        (factor * bitmapHeigth - viewHeight) / 2
                    val m = Matrix()
                    m.postScale(factor, factor, 0.0f, 0.0f)
                    m.postTranslate(-(factor * bitmapWidth - viewWidth) / 2, -dy)
                    canvas.drawBitmap(mBgBitmap!!, m, mPaint)
                } else {
                    //固定高度
                    val factor = max(
                        viewWidth / bitmapWidth.toFloat(),
                        viewHeight / bitmapHeigth.toFloat()
                    )//拉伸小的
                    // The overflowing side, width or height, is trimmed equally from both ends.
                    val dx: Float =
                        (factor * bitmapWidth - viewWidth) / 2
                    val m = Matrix()
                    m.postScale(factor, factor, 0.0f, 0.0f)
                    m.postTranslate(-dx, -(factor * bitmapHeigth - viewHeight) / 2)
                    canvas.drawBitmap(mBgBitmap!!, m, mPaint)
                }
            }
            "Centered" -> {
                // Natural size, centred; a bitmap larger than the view is cut off on the canvas
                // edges.
                val matrix = Matrix()
                matrix.postTranslate(
                    (viewWidth - bitmapWidth) / 2.0f,
                    (viewHeight - bitmapHeigth) / 2.0f
                )
                canvas.drawBitmap(mBgBitmap!!, matrix, mPaint)
            }
            "Tiled" -> {
                // Tiles from the top-left; the inclusive range adds a partial tile, so a 1000 px
                // view and 300 px bitmap give x = 3.33 and columns 0..3, covering 1200 px.
                val x = viewWidth / bitmapWidth.toFloat()
                val y = viewHeight / bitmapHeigth.toFloat()
                for (i in 0..x.toInt()) {
                    for (j in 0..y.toInt()) {
                        val m = Matrix()
                        m.postTranslate(i * bitmapWidth.toFloat(), j * bitmapHeigth.toFloat())
                        canvas.drawBitmap(mBgBitmap!!, m, mPaint)
                    }
                }
            }
            "Stretch" -> {
                // Maps the whole bitmap onto the whole view, ignoring aspect ratio.
                val rect1 = Rect(0, 0, bitmapWidth, bitmapHeigth)
                val rect2 = Rect(0, 0, viewWidth, viewHeight)
                canvas.drawBitmap(mBgBitmap!!, rect1, rect2, mPaint)
            }
            else -> {
            }
        }
    }

    /**
     * 判断是否重叠
     */
    private fun hasItemIn(e: MotionEvent): CutItemView? {

        // Scans downward from the entry below the top, which is where selection paths place the
        // selected layer, and returns the highest other layer containing the point; with zero or
        // one layer the range is empty and the result is null.
        for (i in mCutItemList.lastIndex-1 downTo 0) {
            if (mCutItemList[i].isInsideImage(e.x, e.y)) {
                return mCutItemList[i]
            }
        }
        return null
    }

    /**
     * Every event is fed to all four detectors in this order and consumed; the tap detector's
     * onDown sets mDownType before the move detector samples the same event.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return if (mSelectedItem == null) {
            false
        } else {
            mTouchGestureDetector.onTouchEvent(event)
            mMoveGestureDetector.onTouchEvent(event)
            mScaleGestureDetector.onTouchEvent(event)
            mRotateGestureDetector.onTouchEvent(event)
            return true
        }
    }

    /**
     * 监听选择背景样式
     */
    public fun changeBgType(type: String) {
        // Only the placement mode changes; the current background bitmap is reused.
        selectType = type
        invalidate()
    }

    /**
     * Removes the background and selects the top layer, the only one left showing handles.
     */
    public fun clearBg() {
        mBgBitmap = null
        if (mCutItemList.isNotEmpty()) {
            for (item in mCutItemList) {
                item.isShowHandles = false
            }
            val temp = mCutItemList.last()
            temp.isShowHandles = true
            mSelectedItem = temp
        }
        invalidate()
    }

    /**
     * Background first, then layers in list order, so later entries cover earlier ones.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mBgBitmap != null) {
            drawBgBitmap(canvas!!)
        }
        if (mCutItemList.isNotEmpty()) {
            for (item in mCutItemList) {
                item.draw(canvas!!)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Spec sizes are stored, not the measured dimensions; under an AT_MOST spec this is the
        // upper bound.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
    }

    /**
     * Handles are hidden so they are not rendered into the output and remain hidden afterwards.
     * The view draws synchronously into a transparent ARGB_8888 bitmap of the view size;
     * Bitmap.createBitmap throws if either size is still 0.
     */
    public fun saveBitmap(): Bitmap {
        for (item in mCutItemList) {
            item.isShowHandles = false
        }
        invalidate()
        val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0)
        this.draw(Canvas(bitmap))
        return Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, true)
    }

    /**
     * 设置背景图片及背景样式
     */
    public fun setBackground(
        bitmap: Bitmap,
        type: String
    ) {
        // mPaint is used only for the background, so smoothing applies only to it.
        mPaint.apply {
            isAntiAlias = true
            isFilterBitmap = true
        }
        // Handles of all layers are hidden, but mSelectedItem keeps its value.
        mBgBitmap = bitmap
        selectType = type
        if (mCutItemList.isNotEmpty()) {
            for (item in mCutItemList) {
                item.isShowHandles = false
            }
        }
        invalidate()
    }

    /**
     * 选择图层
     */
    public fun setChooseLayer(name: String) {
        // Shows handles only on layers whose label matches; with several matches each shows
        // handles but only the last moves to the top. With no match every handle is hidden and the
        // selection does not change.
        if (mCutItemList.isEmpty()) return
        var index = -1
        for (item in mCutItemList) {
            item.isShowHandles = item.label == name
            if (item.isShowHandles) {
                index = mCutItemList.indexOf(item)
            }
        }
        if (index != -1) {
            val temp = mCutItemList.get(index)
            mCutItemList.removeAt(index)
            mCutItemList.add(temp)
            //当前对象切换显示选框
            mSelectedItem = temp
            mSelectedItem!!.isShowHandles = true
        }
        invalidate()
    }

    /**
     * 添加图片
     */
    public fun setBitmap(
        bitmap: Bitmap,
        type: String,
        color: String?,
        text: String?
    ) {
        // Builds and selects a new layer of the given type, scaled to the view and positioned
        // about its centre, and posts AddLayer with the new label.
        val newItem = CutItemView(context)
        newItem.layerType = type
        val m = Matrix()

        midPointF.x = viewWidth / 2.0f
        midPointF.y = viewHeight / 2.0f
        var bitScale = 1f
        // 贴纸图层相对中心的偏移
        var movex = 0f
        // Centring at natural size first lets the postScale about the view centre keep the image
        // centred.
        m.postTranslate((viewWidth - bitmap.width) / 2.0f, (viewHeight - bitmap.height) / 2.0f)
        when (type) {
            "Bitmap" -> {
                // A portrait's longer side fills 3/4 of the matching view side: a 600x1200 image
                // in a 1080x1440 view scales by 3*1440/4/1200 = 0.9 to 540x1080.
                bitScale = if (bitmap.width < bitmap.height) {
                    3f * viewHeight / 4f / bitmap.height
                } else {
                    3f * viewWidth / 4f / bitmap.width
                }
                m.postScale(bitScale, bitScale, midPointF.x, midPointF.y)
                mItemCountBitmap++
                newItem.label = "人像" + (++mItemCountBitmapName)
            }
            "Img" -> {
                // Stickers get 1/5 of the view along their longer side, then move up and left by a
                // fifth of the view width; with width 1000 both shifts are -200 px.
                bitScale = if (bitmap.width < bitmap.height) {
                    1f * viewHeight / 5f / bitmap.height
                } else {
                    1f * viewWidth / 5f / bitmap.width
                }
                m.postScale(bitScale, bitScale, midPointF.x, midPointF.y)
                movex = -1f * viewWidth / 5f
                // The anchor moves with the image so it stays at the image's centre.
                midPointF.x = midPointF.x + movex
                midPointF.y = midPointF.y + movex
                m.postTranslate(movex, movex)
                mItemCountImg++
                newItem.label = "贴纸${++mItemCountImgName}"
            }
            "Text" -> {
                // Both cases scale by view width: tall text to 1/3 of it, other text to 3/4 of it.
                bitScale = if (bitmap.width < bitmap.height) {
                    1f * viewWidth / 3f / bitmap.width
                } else {
                    3f * viewWidth / 4f / bitmap.width
                }
                m.postScale(bitScale, bitScale, midPointF.x, midPointF.y)
                // tagText and subType are set only when a color is given, and then text must be
                // non-null.
                if (!(color.isNullOrEmpty())) {
                    newItem.tagText = color
                    newItem.subType = text!!
                }
                mItemCountText++
                newItem.label = "文字" + (++mItemCountTextName)
            }
        }

        // Corners of the scaled, centred image: deletePoint top-left, addPoint top-right, flipPoint
        // bottom-left, rotatePoint bottom-right, each shifted by movex.
        deletePoint.x = (viewWidth - bitmap.width * bitScale) / 2 + movex
        deletePoint.y = (viewHeight - bitmap.height * bitScale) / 2 + movex
        addPoint.x = (viewWidth - bitmap.width * bitScale) / 2 + bitmap.width * bitScale + movex
        addPoint.y = (viewHeight - bitmap.height * bitScale) / 2 + movex
        flipPoint.x = (viewWidth - bitmap.width * bitScale) / 2 + movex
        flipPoint.y = (viewHeight - bitmap.height * bitScale) / 2 + bitmap.height * bitScale + movex
        rotatePoint.x =
            (viewWidth - bitmap.width * bitScale) / 2 + bitmap.width * bitScale + movex
        rotatePoint.y =
            (viewHeight - bitmap.height * bitScale) / 2 + bitmap.height * bitScale + movex

        newItem.initPoints(
            bitmap,
            m,
            deletePoint,
            addPoint,
            flipPoint,
            rotatePoint,
            midPointF,
            type
        )
        // Other layers lose their handles, and the new one is appended on top as the selection.
        if (mCutItemList.isNotEmpty()) {
            for (item in mCutItemList) {
                item.isShowHandles = false
            }
        }
        mSelectedItem = newItem
        mSelectedItem!!.isShowHandles = true
        mCutItemList.add(newItem)

        LiveEventBus.get<Any>("AddLayer").post(mSelectedItem!!.label)
        invalidate()
    }


    /**
     * 编辑文字，替换当前图层
     */
    public fun upText(
        bitmap: Bitmap,
        color: String?,
        text: String?
    ) {
        // A non-null text rebuilds the selected layer as a new text layer through setBitmap while
        // keeping its placement, label and color; a null text only swaps the bitmap of the current
        // layer.
        if (mSelectedItem != null) {
            if (color != null)
                mSelectedItem!!.tagText = color
            if (text != null) {

                // Live rotation and scale are restored from the saved values, so the rebuilt layer
                // takes the saved state.
                val temprotation = mSelectedItem!!.savedRotation
                val tempsavedRotation = mSelectedItem!!.savedRotation
                val tempscale = mSelectedItem!!.savedScale
                val tempsavedscale = mSelectedItem!!.savedScale
                val tempoffX = mSelectedItem!!.offset.x
                val tempoffY = mSelectedItem!!.offset.y

                val tLabel = mSelectedItem!!.label
                // Read after the new color is applied, so it carries that color and is reassigned
                // after setBitmap, which skips tagText when color is null or empty.
                var tagtext = if (mSelectedItem != null) mSelectedItem!!.tagText else null
                // Removing first keeps the old layer out of the list; setBitmap then appends the
                // new one on top and selects it.
                mCutItemList.remove(mSelectedItem!!)
                setBitmap(bitmap, "Text", color, text)

                // This posts the label setBitmap just assigned, paired with its AddLayer post;
                // decrementing the text count undoes setBitmap's increment, while the name counter
                // stays advanced.
                LiveEventBus.get<Any>("delLayer").post(mSelectedItem!!.label)


                mItemCountText--
                mSelectedItem!!.label = tLabel
                mSelectedItem!!.layerType = "Text"
                mSelectedItem!!.rotation = temprotation
                mSelectedItem!!.savedRotation = tempsavedRotation
                mSelectedItem!!.scale = tempscale
                mSelectedItem!!.savedScale = tempsavedscale
                mSelectedItem!!.offset.x = tempoffX
                mSelectedItem!!.offset.y = tempoffY
                mSelectedItem!!.subType = text
                mSelectedItem!!.tagText = tagtext!!
                // Applied last, after every saved field is restored, so the rebuilt layer appears
                // where the old one was.
                mSelectedItem!!.applyTransform()

                LiveEventBus.get<Any>("chooseLayer").post(mSelectedItem!!.label)

            } else {
                mSelectedItem!!.bitmap = bitmap
            }
            invalidate()

        }
    }

}
