package com.alsadex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsadex.dao.DaoSession;
import com.alsadex.handlers.ScanResultHandler;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsQRCodeFields;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.qrcode.QrCodeActivity;
import com.alsadex.server.EventServer;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.heidelberg.rdconference.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import zxing.library.ZXingFragment;

/**
 * The app's start (README "Start the app"): starts the event server stand-in with its example
 * event (state in target/event-server) and points the app at it, launches GEMainActivity as the
 * launcher would, goes to the screen named by the system property "screen" (default "home"),
 * prints the texts of the visible views and saves the screen as target/screen-&lt;name&gt;.png.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException, WriterException {
        String screen = System.getProperty("screen", "home");
        EventServer server = EventServer.start(new File("target/event-server"));
        System.out.println("Event server at " + server.getUrl());
        GEMainActivity activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        switch (screen) {
            case "home":
                break;
            case "scan":
                scan(activity);
                break;
            default:
                throw new IllegalArgumentException("Unknown screen " + screen + "; known: home, scan");
        }
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);

        System.out.println("Screen " + screen + ":");
        printTexts(decor);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + screen + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Opens the scanner as the leads list's new-lead item does, hands it the picture -Dpicture (a PNG
     * file), else a QR code of -Dqr drawn by zxing (default: a lead of the example event; saved as
     * target/scan-qr.png), and prints the lead stored. Without stored QR code settings it stores the example event's ones.
     */
    private static void scan(GEMainActivity activity) throws IOException, WriterException {
        DaoSession session = Application.getInstance().getDaoSession();
        if (session.getLeadsQRCodeDao().count() == 0) {
            session.getLeadsQRCodeDao().insert(new LeadsQRCode(1L, "custom", "qrcode", "caesar_cipher", 3, false, ";", "RDC"));
            String[] types = {"badge", "firstname", "lastname", "company", "function", "email"};
            for (int i = 0; i < types.length; i++) {
                session.getLeadsQRCodeFieldsDao().insert(new LeadsQRCodeFields(null, 1L, types[i], i, null));
            }
        }
        Bitmap picture;
        if (System.getProperty("picture") != null) {
            try (InputStream in = new FileInputStream(System.getProperty("picture"))) {
                picture = BitmapFactory.decodeStream(in);
            }
        } else {
            String qr = System.getProperty("qr", "UGFE2001;Ohqd;Yrjho;Riivhw DJ;1;");
            BitMatrix matrix = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 300, 300);
            picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < 300 * 300; i++) {
                picture.setPixel(i % 300, i / 300, matrix.get(i % 300, i / 300) ? 0xFF000000 : 0xFFFFFFFF);
            }
            try (OutputStream out = new FileOutputStream("target/scan-qr.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Intent intent = new Intent(activity, QrCodeActivity.class)
                .putExtra("qrCodeType", LeadsQRCode.getQRCodeType()).putExtra("fromLeads", true);
        QrCodeActivity scanner = Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();
        boolean decoded = ((ZXingFragment) scanner.getFragmentManager().findFragmentById(R.id.qrcode_fragment)).scan(picture);
        System.out.println("Scanner: decoded " + decoded + ", lead taken " + QrCodeActivity.isScanned()
                + (QrCodeActivity.isScanned() ? "" : ", toast " + ShadowToast.getTextOfLatestToast()));
        if (QrCodeActivity.isScanned()) {
            System.out.println("Stored lead: " + new Gson().toJson(session.getLeadsEncounterDao()
                    .load(Long.valueOf(ScanResultHandler.getCurrentLeadId()))));
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
