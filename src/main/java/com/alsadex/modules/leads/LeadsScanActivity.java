/*
 * Full-screen scanning screen that hosts a ZXingFragment and imports vCard QR codes into the
 * current event. The expected code type comes from the "qrCodeType" intent extra. Each onResume
 * sets a new result callback on the scanner. The system bars are hidden after creation and again
 * whenever the window regains focus.
 */
package com.alsadex.modules.leads;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.Result;
import com.alsadex.vcard.VCardImporter;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.utils.DeviceUtils;
import com.heidelberg.rdconference.R;

import zxing.library.ZXingFragment;

public class LeadsScanActivity extends GEBaseActivity {
	private View decorView;
	private String qrCodeType;

	@Override
	protected void internalOnCreate(Bundle savedInstanceState) {
		super.internalOnCreate(savedInstanceState);
		setContentView(R.layout.leads_activity_scan);
		decorView = getWindow().getDecorView();

		Bundle extras = getIntent().getExtras();
		// With no extras, qrCodeType stays null and every scan result is ignored.
		if (extras != null) {
			qrCodeType = extras.getString("qrCodeType");
		}
	}

	@Override
	protected int getReadyThemeId() {
		return android.support.design.R.style.Theme_AppCompat_Light_NoActionBar;
	}

	@Override
	protected void onResume() {
		super.onResume();

		final ZXingFragment scanner = (ZXingFragment) getSupportFragmentManager().findFragmentById(R.id.scanner);
		// Registered on every resume, so the handler always uses the current activity.
		scanner.a(new zxing.library.a_2() {
			@Override
			public void a(Result result, Bitmap bitmap, float scaleFactor) {
                timber.log.Timber.d("Scanned %s", result);

				// Only the "vcard" type is handled. Text containing both the BEGIN:VCARD and
				// END:VCARD markers is imported for this event. Any other text is shown in a
				// toast, followed by a call to a(500) on the scanner.
				if ("vcard".equals(qrCodeType)) {
					if (result.toString().contains("BEGIN:VCARD") && result.toString().contains("END:VCARD")) {
						VCardImporter importer = new VCardImporter(LeadsScanActivity.this, getEventID());
						importer.importVCard(result);
					} else {
						Toast.makeText(getApplicationContext(), result.toString(), Toast.LENGTH_LONG).show();
						scanner.a(500);
					}
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Hides the bars again after a dialog or another window takes focus and then returns it.
		if (hasFocus) {
			hideSystemUi();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		hideSystemUi();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hideSystemUi() {
		// On devices without immersive mode support, the system bars stay visible.
		if (DeviceUtils.supportsImmersiveMode()) {
			decorView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}
}
