package com.alsadex.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alsadex.common.tasks.EncounterMerger;
import com.alsadex.common.tasks.TaskExecutor;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsQRCodeFields;
import com.alsadex.modules.qrcode.QrCodeActivity;
import com.alsadex.requesters.RequesterFactory;
import com.alsadex.update.provider.LeadsRepository;
import com.alsadex.utils.StringCodec;
import com.alsadex.vcard.VCardImporter;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.heidelberg.rdconference.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Turns a scan into a stored lead, or hands it on as an ordinary scan. The lead stored last is
 * remembered (its row id and badge) until the next one.
 */
public class ScanResultHandler {
    /**
     * A link must start with exactly this text, scheme and trailing slash included.
     */
    private static final String LANDING_HOST = "http://app.events.example/";

    /**
     * Static, so the last lead is shared by every handler and outlives them; both stay null until
     * a lead is saved.
     */
    private static String currentLeadId;
    private static String currentBadgeId;

    private final Activity activity;
    private final long eventId;
    private final LeadsRepository repository;

    public ScanResultHandler(Activity activity, long eventId) {
        this.activity = activity;
        this.eventId = eventId;
        this.repository = new LeadsRepository(eventId, null);
    }

    public static String getCurrentLeadId() {
        return currentLeadId;
    }

    public static String getCurrentBadgeId() {
        return currentBadgeId;
    }

    /**
     * Stores a vCard, or a custom code (plain or in a landing-page link of this event) that splits
     * into the stored QR code's fields, and returns false. Returns true when the content is not a
     * lead, after handing it to process when handOn is set.
     */
    public boolean processLead(Result result, boolean handOn) {
        ParsedResult parsedResult = ResultParser.parseResult(result);
        // A vCard is imported as a contact and never read as a custom code.
        if (parsedResult.getType() == ParsedResultType.ADDRESSBOOK) {
            new VCardImporter(activity, eventId).importVCard(result);
            return false;
        }
        LeadsEncounter lead = readCustomCode(parsedResult.toString());
        if (lead == null) {
            if (handOn) {
                process(result);
            }
            return true;
        }
        saveLead(lead);
        return false;
    }

    private LeadsEncounter readCustomCode(String code) {
        // For event 42, the text LANDING_HOST + "e/42?f=lead&qr=XYZ" has the path "e/42", which
        // ends with "42", and leaves the code "XYZ".
        if (code.startsWith(LANDING_HOST)) {
            // split takes a regex, so "?" must be escaped; the part before it is the path.
            String path = code.substring(LANDING_HOST.length()).split("\\?")[0];
            if (!path.endsWith(String.valueOf(eventId))) {
                return null;
            }
            // Only the qr value remains when the query starts with "f=lead&qr=".
            code = code.replace(LANDING_HOST + path + "?f=lead&qr=", "");
        }
        // Plain codes and link values go through the same decode-then-decrypt step.
        code = StringCodec.decrypt(StringCodec.decode(code));
        LeadsQRCode qrCode = repository.getQrCode();
        // An empty prefix means no prefix is checked or removed.
        if (!TextUtils.isEmpty(qrCode.getPrefix())) {
            if (!code.startsWith(qrCode.getPrefix())) {
                return null;
            }
            code = code.substring(qrCode.getPrefix().length());
        }
        // Pattern.quote takes the separator literally, so "|" or "." work; the limit -1 keeps
        // trailing empty values, so "a;b;" with ";" gives 3 values.
        String[] values = code.split(Pattern.quote(qrCode.getSeparator()), -1);
        List<LeadsQRCodeFields> fields = repository.getQrCodeFields(qrCode);
        // The code must have exactly one value per stored field; any other count means it is not a
        // lead.
        if (values.length != fields.size()) {
            return null;
        }
        // Field types name the lead's columns, except "email" (the leads sync's name for mail).
        Map<String, String> content = new HashMap<>();
        // Each field's position must lie between 0 and fields.size() - 1, or the array lookup
        // below throws.
        for (LeadsQRCodeFields field : fields) {
            // Two fields of the same type leave only the later one's value.
            content.put("email".equals(field.getType()) ? "mail" : field.getType(), values[field.getPosition()]);
        }
        // Types that name no lead column are dropped instead of failing the conversion.
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .convertValue(content, LeadsEncounter.class);
    }

    /**
     * Stores a new lead of the event (a badge scanned again keeps its stored lead), merges it into
     * the encounters, remembers it as the current lead and queues a leads sync.
     */
    public void saveLead(LeadsEncounter lead) {
        // An empty badge never matches a stored lead, so every such scan inserts a new row.
        LeadsEncounter known = TextUtils.isEmpty(lead.getBadge()) ? null : repository.findByBadge(lead.getBadge());
        if (known != null) {
            // The stored lead is used as it is; values in the new scan are not saved.
            lead = known;
        } else {
            lead.setEvt_id(eventId);
            lead.setDate(new Date());
            lead.setIsSynchronized(false);
            // The insert sets the lead's id, which currentLeadId then reads.
            repository.getDaoSession().getLeadsEncounterDao().insert(lead);
        }
        EncounterMerger.merge(lead, eventId);
        currentLeadId = String.valueOf(lead.getId());
        currentBadgeId = lead.getBadge();
        Timber.d("Scanned lead %s, badge %s", currentLeadId, currentBadgeId);
        // A sync is queued even when the badge was already known.
        TaskExecutor.getInstance().execute(RequesterFactory.createLeadsSyncRequester(eventId));
    }

    /**
     * An ordinary scan: a URI is opened, any other content is shown; OK goes on scanning.
     */
    public void process(Result result) {
        ParsedResult parsedResult = ResultParser.parseResult(result);
        if (parsedResult.getType() == ParsedResultType.URI) {
            // This path shows no dialog, so resumeScanning is not called here.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((URIParsedResult) parsedResult).getURI())));
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(parsedResult.getDisplayResult())
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QrCodeActivity.resumeScanning();
                    }
                })
                .create().show();
    }
}
