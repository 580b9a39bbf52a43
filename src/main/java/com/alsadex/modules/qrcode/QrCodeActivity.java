/*
 * Scanner screen that hosts a ZXing fragment and routes each decoded Result. The launching
 * intent's extras set the expected code type and whether the scan is for leads. Those values, the
 * fragment reference and the scanned flag are static, so other classes and the static
 * resumeScanning can reach them without an instance. Each onResume looks up the fragment,
 * configures it from LeadsQRCode in leads mode, and registers a listener. In leads mode the
 * listener classifies the content as vcard or custom, decoding, decrypting, prefix-stripping and
 * field-counting custom payloads, and sends only a match with the expected type to
 * ScanResultHandler; rejected codes show their raw text and scanning resumes.
 */
package com.alsadex.modules.qrcode;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.alsadex.Application;
import com.alsadex.handlers.ScanResultHandler;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.DeviceUtils;
import com.alsadex.utils.StringCodec;
import com.heidelberg.rdconference.R;

import java.util.regex.Pattern;

import zxing.library.ZXingFragment;
import zxing.library.a_2;

public class QrCodeActivity extends GEBaseActivity {

    /**
     * Expected code type for leads scans, compared with the classified type in the listener; leads
     * handling is skipped when it is empty.
     */
    public static String qrCodeType;
    /**
     * Set from extras in internalOnCreate only when extras exist, so a launch without extras keeps
     * the values of the previous launch.
     */
    private static boolean fromLeads, fromMapHd;
    /**
     * Static so resumeScanning can reach it; reassigned on every onResume and cleared in
     * onDestroy.
     */
    private static ZXingFragment scannerFragment;
    /**
     * Negation of the last processLead result in the validation step; true means the lead was
     * accepted and the screen finishes.
     */
    public boolean shouldFinish;

    /**
     * Set true just before the screen finishes after an accepted lead; read and reset through the
     * static accessors.
     */
    public static boolean scanned = false;

    private View decorView;


    @Override
    protected void internalOnCreate(final Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity);

        // Kept for hideSystemUi, which sets flags on it after creation and whenever the window
        // regains focus.
        decorView = getWindow().getDecorView();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            qrCodeType = extras.getString("qrCodeType");
            fromLeads = extras.getBoolean("fromLeads", false);
            fromMapHd = extras.getBoolean("fromMapHD", false);
        }


    }

    @Override
    protected int getReadyThemeId() {
        return android.support.design.R.style.Theme_AppCompat_Light_NoActionBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looked up again on every resume from the layout's fragment slot, so the static reference
        // points at the fragment of the screen now in front.
        scannerFragment = (ZXingFragment) (fragmentManager.findFragmentById(R.id.qrcode_fragment));

        // In leads mode the fragment gets the format configured in LeadsQRCode, and ISO-8859-1 is
        // also passed when the configured encryption name is the one case in the switch; any other
        // name passes nothing more.
        if (fromLeads) {
            scannerFragment.a(LeadsQRCode.getQRCodeFormat());
            if (!TextUtils.isEmpty(LeadsQRCode.getQRCodeEncryptName())) {
                switch (LeadsQRCode.getQRCodeEncryptName()) {
                    case "caesar_cipher":
                        scannerFragment.b("ISO-8859-1");
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Outside leads mode the same two setters get an empty string and null, so every
            // resume sets them explicitly.
            scannerFragment.a("");
            scannerFragment.b(null);
        }

        // The listener registered here receives each Result; leads scans with a known expected
        // type are classified below, everything else goes to ScanResultHandler.process.
        scannerFragment.a(new a_2() {
            @Override
            public void a(Result result, Bitmap barcode, float scaleFactor) {

                timber.log.Timber.d("Scanned %s", result);

                // Stays empty unless a branch below recognises the code; since qrCodeType is
                // non-empty here, an empty value always fails the final equals check.
                String scannedCodeType = "";
                //LEADS TRAITEMENT
                if (!TextUtils.isEmpty(qrCodeType) && fromLeads) {

                    // ZXing's ResultParser sorts the raw text into a type; only ADDRESSBOOK, TEXT
                    // and URI are handled, and any other type keeps scannedCodeType empty.
                    ParsedResult parsedResult = ResultParser.parseResult(result);
                    String parsedResultString = parsedResult.toString();

                    //ANALYSE
                    if (parsedResult.getType() == ParsedResultType.ADDRESSBOOK) {
                        //VCARD
                        scannedCodeType = "vcard";
                    } else if (parsedResult.getType() == ParsedResultType.TEXT) {
                        //CUSTOM
                        if (qrCodeType.equals("custom")) {

                            // Plain-text custom codes are decoded only when no landing page is
                            // configured; with a landing page, text keeps an empty type and is
                            // rejected by validation.
                            if (!BooleanUtils.isTrue(LeadsQRCode.getQRCodeHasLandingPage())) {
                                String qRCodeEncrypted = StringCodec.decode(parsedResultString);
                                // An empty decode means the text is not a valid custom payload:
                                // the raw text is shown, scanning resumes, and the return skips
                                // validation.
                                if (TextUtils.isEmpty(qRCodeEncrypted)) {
                                    showToast(result.toString());
                                    resumeScanning();
                                    return;
                                }

                                String qRCodeDecrypted = StringCodec.decrypt(qRCodeEncrypted);

                                String qRCodeStripped = stripPrefix(qRCodeDecrypted);
                                if (!TextUtils.isEmpty(qRCodeStripped)) {
                                    // Pattern.quote makes the separator literal and the -1 limit
                                    // keeps trailing empty fields, so with separator "|" the
                                    // string "a|b|" gives three fields, not two, and the count
                                    // must equal the configured field count exactly.
                                    String qRCodeFields[] = qRCodeStripped.split(Pattern.quote(LeadsQRCode
                                            .getQrCodeSeparator()), -1);
                                    if (qRCodeFields.length == LeadsQRCode.getQRCodeFieldsCount())
                                        scannedCodeType = "custom";
                                }

                            }
                        }
                    } else if (parsedResult.getType() == ParsedResultType.URI) {
                        // Landing-page URIs must start with the event base URL; the rest is split
                        // at the question mark, so base plus "events/42?f=lead&qr=XYZ" gives the
                        // path "events/42".
                        if (BooleanUtils.isTrue(LeadsQRCode.getQRCodeHasLandingPage()) && parsedResultString
                                .startsWith("http://app.events.example/")) {

                            String urlToSplit = parsedResultString.replace("http://app.events.example/", "");
                            String[] urlSplitted = urlToSplit.split("\\?");
                            String correspondingEventId = String.valueOf(Application.getInstance().getCurrentEventId());

                            // A path not ending in the current event id goes to processLead
                            // directly, without decoding or type validation, and the listener
                            // stops there.
                            if (!urlSplitted[0].endsWith(correspondingEventId)) {
                                new ScanResultHandler(QrCodeActivity.this, getEventID())
                                        .processLead(result, true);
                                return;
                            }


                            // Removing the base, the path and the lead query prefix leaves only
                            // the qr value, "XYZ" in the example above; if the query differs from
                            // that prefix nothing is removed and the whole URI is decoded.
                            String qRCodeEncrypted = StringCodec.decode(parsedResultString
                                    .replace("http://app.events.example/" + urlSplitted[0]
                                            + "?f=lead&qr=", ""));
                            if (TextUtils.isEmpty(qRCodeEncrypted)) {
                                showToast(result.toString());
                                resumeScanning();
                                return;
                            }

                            String qRCodeDecrypted = StringCodec.decrypt(qRCodeEncrypted);

                            String qRCodeStripped = stripPrefix(qRCodeDecrypted);
                            if (!TextUtils.isEmpty(qRCodeStripped)) {
                                String qRCodeFields[] = qRCodeStripped.split(Pattern.quote(LeadsQRCode
                                        .getQrCodeSeparator()), -1);
                                if (qRCodeFields.length == LeadsQRCode.getQRCodeFieldsCount())
                                    scannedCodeType = "custom";
                            }

                        } else if (!parsedResultString.startsWith("http://app.events.example/")) {

                            // Without a landing page, a URI counts as a custom payload only when
                            // it begins with the configured prefix; the whole string, prefix
                            // included, is decoded, and stripPrefix checks the prefix again on the
                            // decrypted text.
                            if (!BooleanUtils.isTrue(LeadsQRCode.getQRCodeHasLandingPage())
                                    && !TextUtils.isEmpty(LeadsQRCode.getQRCodePrefix())
                                    && parsedResultString.startsWith(LeadsQRCode.getQRCodePrefix())) {
                                String qRCodeEncrypted = StringCodec.decode(parsedResultString);
                                if (TextUtils.isEmpty(qRCodeEncrypted)) {
                                    showToast(result.toString());
                                    resumeScanning();
                                    return;
                                }
                                String qRCodeDecrypted = StringCodec.decrypt(qRCodeEncrypted);

                                String qRCodeStripped = stripPrefix(qRCodeDecrypted);
                                if (!TextUtils.isEmpty(qRCodeStripped)) {
                                    String qRCodeFields[] = qRCodeStripped.split(Pattern.quote(LeadsQRCode
                                            .getQrCodeSeparator()), -1);
                                    if (qRCodeFields.length == LeadsQRCode.getQRCodeFieldsCount())
                                        scannedCodeType = "custom";
                                }
                            } else {
                                showToast(result.toString());
                                resumeScanning();
                                return;
                            }
                        }
                    }

                    //VALIDATION
                    if (qrCodeType.equals(scannedCodeType)) {
                        QrCodeActivity.this.shouldFinish = !new ScanResultHandler(QrCodeActivity
                                .this, getEventID()).processLead(result, true);

                        if (shouldFinish) {
                            scanned = true;
                            QrCodeActivity.this.finish();
                        } else {
                            showToast(result.toString());
                            resumeScanning();
                        }

                    } else {
                        showToast(result.toString());
                        resumeScanning();
                    }


                } else {
                    // Non-leads scans, or leads scans without an expected type, go to the generic
                    // handler with no validation or resume here.
                    new ScanResultHandler(QrCodeActivity.this, getEventID()).process(result);
                }
            }
        });

        // Runs on every resume, so the reminder can reappear each time the screen returns until it
        // is disabled for the event.
        showRotateDialog();
    }

    /**
     * Returns the input unchanged when no prefix is configured, and "" when a prefix is configured
     * but the input lacks it, so callers can test for emptiness.
     */
    private String stripPrefix(String qRCodeToStrip) {
        String qRCodeStripped;
        if (!TextUtils.isEmpty(LeadsQRCode.getQRCodePrefix())) {
            if (qRCodeToStrip.startsWith(LeadsQRCode.getQRCodePrefix())) {
                // With prefix "LD:" the input "LD:a|b" yields "a|b", while "a|b" yields "".
                qRCodeStripped = qRCodeToStrip.substring(LeadsQRCode.getQRCodePrefix().length());
            } else {
                return "";
            }
        } else
            return qRCodeToStrip;

        return qRCodeStripped;
    }

    private void showRotateDialog() {
        // The opt-out is stored per event id, so disabling it for one event leaves other events
        // reminding.
        boolean rotateReminderDisabled = Application.getInstance().isRotateReminderDisabled(getEventID());

        // Shown only in leads mode when the configured format is exactly one of the two names
        // checked; any other format never shows it.
        if (fromLeads && !rotateReminderDisabled && (LeadsQRCode.getQRCodeFormat().equals
                ("qrcode39") || LeadsQRCode.getQRCodeFormat().equals("qrcode128"))) {
            AlertDialog.Builder builder;
            // Lollipop and later get the platform Material light dialog theme; older versions use
            // the default theme from the activity.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build
                    .VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style
                        .Theme_Material_Light_Dialog);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            AlertDialog dialog = builder
                    .setMessage(getString(R.string.rotate_device_landscape))
                    .setNegativeButton(getString(R.string.stop_remind_me), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Persists the opt-out for this event before dismissing.
                            Application.getInstance().setRotateReminderDisabled(getEventID(), true);
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            // Must come before show, since window features cannot be requested once the dialog
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }
    }


    @Override
    protected void onDestroy() {
        // Lets go of this screen's scanner, unless a newer scanner screen has taken its place.
        if (scannerFragment == getSupportFragmentManager().findFragmentById(R.id.qrcode_fragment)) {
            scannerFragment = null;
        }
        super.onDestroy();
    }

    /**
     * Uses the application context, so the toast is not tied to this activity's lifetime.
     */
    public void showToast(String toastMsg) {
        Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Restarts detection on the shared static fragment after 500, so it fails if no resume has run
     * yet or the screen is gone.
     */
    public static void resumeScanning() {
        scannerFragment.a(500);
    }

    /**
     * Static getters expose the flags from the last launch with extras to other classes.
     */
    public static boolean isFromLeads() {
        return fromLeads;
    }

    public static boolean isScanned() {
        return scanned;
    }

    public static void setScanned(boolean scanned) {
        QrCodeActivity.scanned = scanned;
    }

    public static boolean isFromMapHd() {
        return BooleanUtils.isTrue(fromMapHd);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain, for example after the rotate reminder dialog closes,
        // because the system clears these flags when the user brings the bars back.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Applied once after creation, before the window first gains focus.
        hideSystemUi();
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hideSystemUi() {
        // Only on devices that DeviceUtils reports as supporting immersive mode; elsewhere the
        // bars stay visible.
        if (DeviceUtils.supportsImmersiveMode()) {
            // Hides the status and navigation bars while the LAYOUT flags lay content out as if
            // they were hidden, so it does not jump when they show or hide.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
