// Stand-in for the QREader library, a camera device, written for this app. There is no camera:
// while started, the stand-in "sees" the picture file named by the Java system property
// qreader.image (a PNG or JPEG of a QR code). It decodes that picture with zxing on a background
// thread and calls QRDataListener.onDetected(text) from that thread once per start. With no
// picture set, or none that holds a QR code, it detects nothing and keeps looking until stopped.
package github.nisrulz.qreader;

import android.content.Context;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class QREader {

    public static final int BACK_CAM = 0;

    /** System property naming the picture file the stand-in camera sees. */
    private static final String IMAGE_PROPERTY = "qreader.image";

    // How long the camera waits before looking at the picture again when it found no code.
    private static final long FRAME_INTERVAL_MS = 200;

    private final QRDataListener listener;

    // The thread of the current start; null while stopped.
    private Thread cameraThread;

    private QREader(QRDataListener listener) {
        this.listener = listener;
    }

    /** Opens the camera on the given surface (there is none to open) and starts reading. */
    public void initAndStart(SurfaceView surfaceView) {
        start();
    }

    /** Starts reading; does nothing while already started. */
    public synchronized void start() {
        if (cameraThread != null) return;
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                scan(Thread.currentThread());
            }
        }, "QREader-camera");
        thread.setDaemon(true);
        cameraThread = thread;
        thread.start();
    }

    /** Stops reading; a code not yet delivered is dropped. */
    public synchronized void stop() {
        Thread thread = cameraThread;
        cameraThread = null;
        if (thread != null) thread.interrupt();
    }

    /** Stops reading and lets go of the camera. */
    public void releaseAndCleanup() {
        stop();
    }

    private synchronized boolean isCurrent(Thread thread) {
        return cameraThread == thread;
    }

    private void scan(Thread self) {
        while (isCurrent(self)) {
            String text = decode(System.getProperty(IMAGE_PROPERTY));
            if (text != null) {
                if (isCurrent(self)) listener.onDetected(text);
                return;
            }
            try {
                Thread.sleep(FRAME_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The text of the QR code in the picture file, or null if there is none. */
    private static String decode(String path) {
        if (path == null || path.isEmpty()) return null;
        File file = new File(path);
        if (!file.isFile()) return null;
        try {
            BufferedImage image = ImageIO.read(file);
            if (image == null) return null;
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            Result result = new MultiFormatReader().decode(bitmap, hints);
            return result.getText();
        } catch (IOException | ReaderException e) {
            return null;
        }
    }

    /** The camera settings have no camera to act on here, so only the listener is kept. */
    public static class Builder {
        private final QRDataListener listener;

        public Builder(Context context, SurfaceView surfaceView, QRDataListener listener) {
            this.listener = listener;
        }

        public Builder facing(int facing) {
            return this;
        }

        public Builder enableAutofocus(boolean autofocus) {
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public QREader build() {
            return new QREader(listener);
        }
    }
}
