/*
 * Shows a "mapview" field as a static map image. It parses the field's string array value into
 * marker rows and builds a Google Static Maps URL from the first marker. The image is loaded
 * through ImageLoader with a placeholder, and a tap posts a MapClickEvent carrying all parsed
 * markers and the current event id on the default EventBus.
 */
package com.alsadex.modules.lns.details.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.Application;
import com.alsadex.common.events.map.MapClickEvent;
import com.alsadex.common.images.ImageLoader;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import de.greenrobot.event.EventBus;
import com.alsadex.models.LnsField;
import com.alsadex.utils.ArrayParser;
import com.alsadex.utils.ArrayUtils;
import com.heidelberg.rdconference.R;

import timber.log.Timber;

@DelegateAdapterType(viewType = ViewType.MAPVIEW, type = "mapview")
public class MapViewDelegateAdapter implements DelegateAdapter<LnsField> {
	/**
	 * The query fixes zoom 12, a 500x300 size and scale 2; the encoded marker spec is appended
	 * after "markers=".
	 */
	private static final String STATIC_MAP = "https://maps.googleapis.com/maps/api/staticmap?zoom=12&size=500x300&scale=2&markers=";
	private static final String STATIC_MAP_PARAMS = "size:big|color:red|{latitude},{longitude}";

	@Override
	public View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup parent, LayoutInflater inflater, LnsField localField, String input, int position, boolean enabled) {

		AbstractViewHolder.ImageViewHolder holder = (AbstractViewHolder.ImageViewHolder) ViewType.MAPVIEW.getViewHolder(convertView);
		// Made visible first because a recycled view may have been hidden by an earlier invalid
		// marker.
		convertView.setVisibility(View.VISIBLE);

		String url = null;
		String[][] mapMarkers = null;
		final String coordinates = localField.getStringArrayValue();
		if (!TextUtils.isEmpty(coordinates)) {
			mapMarkers = ArrayParser.parse(coordinates, '\u001D', ',');

			// Only the first marker is checked: it must have exactly two parts, latitude then
			// longitude, and neither may be the string "0".
			if (mapMarkers.length <= 0 // markers empty
					|| mapMarkers[0].length != 2 // markers array invalid
													// length
					|| mapMarkers[0][0].equals("0") || mapMarkers[0][1].equals("0")) {
				// An invalid marker hides the row; url stays null, so the check below logs the
				// coordinates and returns without loading an image or setting a click listener.
				convertView.setVisibility(View.GONE);
			} else {
				// Example: marker ["48.1", "11.5"] gives "size:big|color:red|48.1,11.5", which is
				// percent-encoded and then appended to STATIC_MAP.
				url = STATIC_MAP + Uri.encode(STATIC_MAP_PARAMS.replace("{latitude}", mapMarkers[0][0]).replace("{longitude}", mapMarkers[0][1]));
			}

			if (TextUtils.isEmpty(url)) {
				Timber.e("Invalid coordinates %s", coordinates);
				return convertView;
			}
		}

		// Reached with a null url only when the coordinate string is empty; the placeholder is
		// shown, and since mapMarkers is still null no click listener is set.
		if (TextUtils.isEmpty(url)) {
			holder.imageView.setImageResource(R.drawable.mapview_placeholder);
		} else {
			final Context context = convertView.getContext();
			ImageLoader.with(context).load(url).placeholder(R.drawable.mapview_placeholder).fit().centerCrop().into(holder.imageView);
		}

		setupClickListener(convertView, mapMarkers);

		return convertView;
	}

	private void setupClickListener(final View view, final String[][] mapPoints) {
		// Cleared first so a recycled view does not keep a listener holding another row's markers.
		view.setOnClickListener(null);
		if (!ArrayUtils.isEmpty(mapPoints) && mapPoints[0].length == 2) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new MapClickEvent(Application.getInstance().getCurrentEventId(), mapPoints));
				}
			});
		}
	}
}
