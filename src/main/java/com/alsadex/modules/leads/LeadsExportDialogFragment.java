/*
 * Offers a list of CSV export formats. When one is picked, it writes every lead encounter of the
 * current event to a timestamped CSV file in the Download folder of external storage, then opens a
 * share chooser for it. onCreateDialog fills the static format list, and onClick later indexes it
 * by the tapped position. writeExportFile writes a header built from the first encounter and then
 * one line per encounter in Windows-1252. It returns null on a failed delete or write, and an
 * empty encounter table ends as a toast through NoLeadsFoundException.
 */
package com.alsadex.modules.leads;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.dao.LeadsQRCodeDao;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsExportFormat;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.modules.leads.exceptions.NoLeadsFoundException;
import com.alsadex.utils.StreamCloser;
import com.heidelberg.rdconference.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LeadsExportDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

  /**
   * Read when the dialog is created, so a dialog the system restores has them too.
   */
  private static List<LeadsExportFormat> exportFormats;

  public static LeadsExportDialogFragment newInstance() {

    return new LeadsExportDialogFragment();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Refreshed on every dialog creation so that the which index in onClick points into the same
    // list the items were built from.
    exportFormats = LeadsExportFormat.getLeadsExportFormatList();

    CharSequence[] items = new CharSequence[exportFormats.size()];

    for (int i = 0; i < items.length; i++) {
      // Each row shows the format's prefix and separator through the export_leads_format string;
      // items[i] corresponds to exportFormats index i.
      items[i] = String.format(getString(R.string.export_leads_format), exportFormats.get(i).getPrefix(), exportFormats
          .get(i).getSeparator());
    }

    return new AlertDialog.Builder(getActivity()).setTitle(R.string.export_leads_format_help).setItems(items, this)
        .create();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

    try {
      File exportFile = writeExportFile(exportFormats.get(which));
      // A null file means an older file of the same name could not be deleted, or writing failed.
      if (exportFile != null && exportFile.exists()) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Shares the file as a plain-text stream extra, with the report string as accompanying
        // text.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(exportFile));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.report));
        getActivity().startActivity(Intent.createChooser(intent, ""));
      }
      else {
        Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
      }
    }
    catch (NoLeadsFoundException e) {
      Toast.makeText(getActivity(), R.string.export_alert_empty, Toast.LENGTH_SHORT).show();
    }

  }

  private File writeExportFile(LeadsExportFormat leadsExportFormat) throws NoLeadsFoundException {

    List<LeadsEncounter> encounters = Application.getInstance().getDaoSession(Application.getInstance().getCurrentEventId())
        .getLeadsEncounterDao().queryBuilder().build().list();
    String exportFilePrefix = leadsExportFormat.getPrefix();
    String exportSeparator = leadsExportFormat.getSeparator();

    // Checked before any folder or file is made, so an empty table leaves nothing on storage.
    if (encounters.size() == 0) {
      throw new NoLeadsFoundException();
    }

    File folder = new File(Environment.getExternalStorageDirectory().toString() + "/Download");
    if (folder != null && !folder.exists()) {
      // If the folder cannot be made, opening the stream below throws IOException and the method
      // returns null.
      folder.mkdirs();
    }

    Date date = new Date();
    // Names take the form prefix_leads_ddMMyy_HHmmss.csv. Two exports with the same prefix in the
    // same second get the same name, and the later one replaces the earlier.
    SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy_HHmmss");
    File file = new File(folder,
        exportFilePrefix + "_leads_" + dateFormat.format(date) + ".csv");

    if (file.exists()) {
      boolean deleted = file.delete();
      // If the older file cannot be deleted, the export stops with null.
      if (!deleted) {
        return null;
      }
    }

    OutputStream output = null;
    try {
      // The header comes from the first encounter and uses the same separator and vCard flag as
      // the rows.
      LeadsEncounter leadsEncounter = encounters.get(0);
      output = new FileOutputStream(file, false);
      output.write(leadsEncounter.generateCSVHeader(exportSeparator, isVcardType())
          .getBytes("Cp1252"));
      for (LeadsEncounter lead : encounters) {
        // CRLF goes before each row, so the header ends the first line and the file has no
        // trailing line break.
        output.write("\r\n".getBytes("Cp1252"));
        output.write(lead.generateCSVString(exportSeparator, isVcardType()).getBytes("Cp1252"));
      }
    }
    catch (IOException e) {
      timber.log.Timber.w(e, "Cannot write on the file");
      return null;
    }
    finally {
      // Runs on every path, including after an IOException.
      StreamCloser.closeQuietly(output);
    }

    return file;
  }

  private boolean isVcardType() {

    // Called for the header and again for each row, so the QR code table is read each time.
    LeadsQRCodeDao qrCodeDao = Application.getInstance().getDaoSession(Application.getInstance().getCurrentEventId())
        .getLeadsQRCodeDao();

    // Uses the last QR code the DAO returns. The type "vcard" gives true, and any other type,
    // "custom" included, gives false.
    LeadsQRCode qrcode = qrCodeDao.loadAll().get(qrCodeDao.loadAll().size() - 1);

    if (qrcode.getType().equals("vcard")) {
      return true;
    }
    if (qrcode.getType().equals("custom")) {
      return false;
    }

    return false;
  }

}
