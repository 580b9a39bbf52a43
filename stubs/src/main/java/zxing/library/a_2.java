// Stand-in for the scanner library's callback interface zxing.library.a_2: told of each decoded
// barcode with the picture it was read from.
package zxing.library;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface a_2 {

    void a(Result result, Bitmap barcode, float scaleFactor);
}
