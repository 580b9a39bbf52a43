// Stand-in for the scanner library's zxing.library.ZXingFragment, a camera preview that decodes the
// barcodes it sees. There is no camera here: scan(Bitmap) takes the picture a camera frame would
// give and decodes it for real with zxing core. After a decode scanning pauses until a(delayMs).
package zxing.library;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class ZXingFragment extends Fragment {
    private a_2 callback;
    private String format = "";
    private String charset;
    private boolean scanning = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    public void a(a_2 callback) {
        this.callback = callback;
    }

    /**
     * Resumes scanning after delayMs.
     */
    public void a(int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                scanning = true;
            }
        }, delayMs);
    }

    /**
     * The barcode format to look for: "" any, "qrcode", "qrcode39" (Code 39), "qrcode128" (Code 128).
     */
    public void a(String format) {
        this.format = format;
    }

    public void b(String charset) {
        this.charset = charset;
    }

    /**
     * The camera's replacement: decodes the picture and reports the barcode to the callback. False
     * when scanning is paused or no barcode of the format is found.
     */
    public boolean scan(Bitmap picture) {
        if (!scanning || callback == null) {
            return false;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if ("qrcode".equals(format)) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        } else if ("qrcode39".equals(format)) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.CODE_39));
        } else if ("qrcode128".equals(format)) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.CODE_128));
        }
        if (charset != null) {
            hints.put(DecodeHintType.CHARACTER_SET, charset);
        }
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (ReaderException e) {
            return false;
        }
        scanning = false;
        callback.a(result, picture, 1f);
        return true;
    }
}
