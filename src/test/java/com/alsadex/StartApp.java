package com.alsadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.alsadex.common.tasks.TaskExecutor;
import com.alsadex.data.services.LnsEntityService;
import com.alsadex.handlers.ScanResultHandler;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.qrcode.QrCodeActivity;
import com.alsadex.navigation.dispatch.ModuleDispatcher;
import com.alsadex.server.EventServer;
import com.alsadex.modules.leads.LeadsLeadsFragment;
import com.alsadex.modules.leads.LeadsQualifierFragment;
import com.alsadex.modules.profile.ProfileFragment;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import zxing.library.ZXingFragment;

/**
 * The app's start (README "Start the app"): starts the event server stand-in with its example
 * event (state in target/event-server) and points the app at it, launches GEMainActivity as the
 * launcher would, lets its update flow download and store the event (and prints what was stored
 * and the dialog it shows), goes to the screen named by the system property "screen" (default "home"),
 * prints the texts of the visible views and saves the screen as target/screen-&lt;name&gt;.png.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // -Dscreen picks the screen; an unknown name ends in IllegalArgumentException after the
        // update.
        String screen = System.getProperty("screen", "home");
        EventServer server = EventServer.start(new File("target/event-server"));
        System.out.println("Event server at " + server.getUrl());
        // setup() takes the activity through create, start and resume, which starts its update
        // flow.
        ActivityController<GEMainActivity> controller = Robolectric.buildActivity(GEMainActivity.class).setup();
        GEMainActivity activity = controller.get();
        CountDownLatch updated = new CountDownLatch(1);
        // Queued after the update's work; await's result is ignored, so after 60 s the run goes on
        // with whatever was stored.
        TaskExecutor.getInstance().execute(updated::countDown);
        updated.await(60, TimeUnit.SECONDS);
        // Runs the main-thread callbacks the background work posted, such as the dialog printed
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        printStored();
        switch (screen) {
            case "home":
                break;
            case "search":
                // The query goes into the search item of the screen shown, as a user types it.
                shadowOf(Looper.getMainLooper()).idle();
                // The looper was idled just above so the options menu, with its search item,
                // exists.
                SearchView searchView = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
                // -Dquery sets the text, default "ink"; true submits it.
                searchView.setQuery(System.getProperty("query", "ink"), true);
                settle();
                break;
            case "details":
                // The first stored LNS entity, opened as a link to it opens it.
                LnsEntity entity = Application.getInstance().getDaoSession().getLnsEntityDao().queryBuilder().limit(1).list().get(0);
                // The entity's row id, as a string, is what open takes.
                ModuleDispatcher.getHandler(activity, LnsEntityService.getModuleName(), activity.getEventID()).open(String.valueOf(entity.getId()));
                shadowOf(Looper.getMainLooper()).idle();
                // Same wait as after setup: for the tasks queued before this one.
                CountDownLatch loaded = new CountDownLatch(1);
                TaskExecutor.getInstance().execute(loaded::countDown);
                loaded.await(60, TimeUnit.SECONDS);
                break;
            case "leads":
            case "lead":
                // The list as the leads module screen will host it, for the event's first leads module.
                activity.addFragment(LeadsLeadsFragment.newInstance(Application.getInstance().getDaoSession()
                        .getLeadsModuleDao().loadAll().get(0).getId()), "leads");
                shadowOf(Looper.getMainLooper()).idle();
                if (screen.equals("lead")) {
                    // Clicks position 0, the first lead of the list, without a view.
                    LeadsLeadsFragment.listView.performItemClick(null, 0, 0);
                }
                break;
            case "qualifiers":
                activity.addFragment(new LeadsQualifierFragment().newInstance(Application.getInstance().getDaoSession()
                        .getLeadsModuleDao().loadAll().get(0).getId()), "qualifiers");
                break;
            case "profile":
            case "lost-password":
            case "photo":
                // The profile module's screen; the other two are opened by its buttons.
                activity.addFragment(ProfileFragment.newInstance(false), "profile");
                shadowOf(Looper.getMainLooper()).idle();
                if (!screen.equals("profile")) {
                    // The buttons exist only once the idle above has built the fragment's view.
                    activity.findViewById(screen.equals("photo") ? R.id.profile_photo_button
                            : R.id.profile_lost_password_button).performClick();
                }
                break;
            case "scan":
                scan(activity);
                break;
            case "sync":
                // The list's new lead (the scan above); once the leads sync's reply is stored, back on
                // the list, the lead opens and shows its state.
                activity.addFragment(LeadsLeadsFragment.newInstance(Application.getInstance().getDaoSession()
                        .getLeadsModuleDao().loadAll().get(0).getId()), "leads");
                shadowOf(Looper.getMainLooper()).idle();
                // Paused for the scan and resumed after the sync, as leaving for the scanner and
                // returning would.
                controller.pause();
                scan(activity);
                CountDownLatch synced = new CountDownLatch(1);
                TaskExecutor.getInstance().execute(synced::countDown);
                synced.await(60, TimeUnit.SECONDS);
                controller.resume();
                break;
            default:
                throw new IllegalArgumentException("Unknown screen " + screen + "; known: home, details, search, leads, lead, qualifiers,"
                        + " profile, lost-password, photo, scan, sync");
        }
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out at the display size so drawing works: 360x640 dp at xhdpi (2.0)
        // gives 720x1280 px.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);

        System.out.println("Screen " + screen + ":");
        printTexts(decor);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Draws the whole decor view into the bitmap.
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + screen + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless; the quality 100 is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        server.stop();
    }

    private static void printStored() {
        Application app = Application.getInstance();
        long eventId = app.getCurrentEventId();
        System.out.println("Stored event " + eventId + " at data version " + app.getDataVersion(eventId) + ":");
        SQLiteDatabase db = app.getDaoSession(eventId).getDatabase();
        // Every table, by name; empty ones and android_metadata are left out below.
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null)) {
            while (tables.moveToNext()) {
                long rows = DatabaseUtils.queryNumEntries(db, tables.getString(0));
                if (rows > 0 && !tables.getString(0).equals("android_metadata")) {
                    System.out.println("  " + tables.getString(0) + ": " + rows + " rows");
                }
            }
        }
        // null when the update showed no dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
    }

    /** Lets the screens load in the background and fade in. */
    private static void settle() throws InterruptedException {
        // 100 steps of 20 ms: two seconds on both the looper clock and the wall clock.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Opens the scanner as the leads list's new-lead item does, hands it the picture -Dpicture (a PNG
     * file), else a QR code of -Dqr drawn by zxing (default: a lead of the example event; saved as
     * target/scan-qr.png), and prints the lead stored.
     */
    private static void scan(GEMainActivity activity) throws IOException, WriterException {
        Bitmap picture;
        // A given -Dpicture file wins over -Dqr.
        if (System.getProperty("picture") != null) {
            try (InputStream in = new FileInputStream(System.getProperty("picture"))) {
                picture = BitmapFactory.decodeStream(in);
            }
        } else {
            String qr = System.getProperty("qr", "UGFE2001;Ohqd;Yrjho;Riivhw DJ;1;");
            // Matrix sized to the bitmap, one cell per pixel.
            BitMatrix matrix = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 300, 300);
            picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < 300 * 300; i++) {
                // Pixel i sits at x = i % 300, y = i / 300; e.g. i = 301 is (1, 1); set cells are
                // opaque black.
                picture.setPixel(i % 300, i / 300, matrix.get(i % 300, i / 300) ? 0xFF000000 : 0xFFFFFFFF);
            }
            try (OutputStream out = new FileOutputStream("target/scan-qr.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Intent intent = new Intent(activity, QrCodeActivity.class)
                .putExtra("qrCodeType", LeadsQRCode.getQRCodeType()).putExtra("fromLeads", true);
        QrCodeActivity scanner = Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();
        // Feeds the picture straight to the scanner fragment instead of the camera.
        boolean decoded = ((ZXingFragment) scanner.getFragmentManager().findFragmentById(R.id.qrcode_fragment)).scan(picture);
        System.out.println("Scanner: decoded " + decoded + ", lead taken " + QrCodeActivity.isScanned()
                + (QrCodeActivity.isScanned() ? "" : ", toast " + ShadowToast.getTextOfLatestToast()));
        if (QrCodeActivity.isScanned()) {
            System.out.println("Stored lead: " + new Gson().toJson(Application.getInstance().getDaoSession()
                    .getLeadsEncounterDao().load(Long.valueOf(ScanResultHandler.getCurrentLeadId()))));
        }
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed; children are visited depth first in order.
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
