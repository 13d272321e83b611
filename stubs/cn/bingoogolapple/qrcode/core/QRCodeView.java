// Stand-in for BGA QRCode (not to be had from Maven Central): the scanner needs a camera, which this stand-in does not
// have, so opening the camera reports an error and no code is ever found.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    protected boolean mSpotAble;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        if (mDelegate != null) mDelegate.onScanQRCodeOpenCameraError();
    }

    public void stopCamera() {
        stopSpot();
    }

    public void startSpotAndShowRect() {
        mSpotAble = true;
    }

    public void stopSpot() {
        mSpotAble = false;
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
    }

    public void onDestroy() {
        stopCamera();
    }

    /** Reads no code from the picture either: the delegate gets null, as for a picture without a code. */
    public void decodeQRCode(String picturePath) {
        if (mDelegate != null) mDelegate.onScanQRCodeSuccess(null);
    }
}
