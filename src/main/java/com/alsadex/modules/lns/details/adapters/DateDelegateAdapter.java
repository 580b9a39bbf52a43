package com.alsadex.modules.lns.details.adapters;

import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A date stored as "yyyy-MM-dd", shown in the device's long date format (as stored when it is not
 * such a date).
 */
@DelegateAdapterType(viewType = ViewType.TEXT, type = "date")
public class DateDelegateAdapter extends SimpleTextDelegateAdapter {

    @Override
    protected CharSequence getText(LnsField field) {
        try {
            // Parsing with Locale.US reads the stored digits the same way on every device. Only
            // the output uses the device's locale.
            return DateFormat.getDateInstance(DateFormat.LONG).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(field.getStringValue()));
        } catch (ParseException e) {
            return field.getStringValue();
        }
    }
}
