// Stand-in for the QREader library's QRDataListener, a camera device, written for this app: told
// the text of each QR code the camera reads. It is called on the camera's background thread.
package github.nisrulz.qreader;

public interface QRDataListener {

    void onDetected(String data);
}
