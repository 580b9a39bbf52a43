/*
 * Supplies the rows of a sticky-header list showing one entity's detail fields. It extends a
 * delegate dispatcher that builds each row through the delegate adapter classes listed in the
 * annotation, and it gives the dispatcher a per-field type key from getItemViewTypeStr. Rows are
 * grouped by each field's LnsSection: getHeaderId decides where the groups break, getHeaderView
 * draws the section title tinted with the design provider's main color, and getView then sets
 * padding, margins and background so the last row of each section gets a gap below it. Every
 * method reads mData, which may be a greenDAO LazyList; setNewData closes that list before
 * swapping in the new one.
 */
package com.alsadex.modules.lns.details.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.alsadex.common.ui.utils.ViewUtils;
import com.alsadex.update.background.PlainBackground;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdaptersClasses;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.LnsSection;
import com.alsadex.modules.lns.details.adapters.entities.LnsCategoryLinkAdapter;
import com.alsadex.utils.DensityUtils;
import com.heidelberg.rdconference.R;

import de.greenrobot.dao.query.LazyList;

import java.util.Iterator;
import java.util.List;

@DelegateAdaptersClasses(delegateAdapters = {SimpleTextDelegateAdapter.class,
		EditTextDelegateAdapter.class, ListDelegateAdapter.class, HtmlDelegateAdapter.class, GalleryDelegateAdapter.class,
		TagEntitiesDelegateAdapter.class, TelDelegateAdapter.class, FaxDelegateAdapter.class, MailDelegateAdapter.class,
		AddressDelegateAdapter.class, WebDelegateAdapter.class, EntitiesLinkDelegateAdapter.class, LnsCategoryLinkAdapter.class,
		WebViewDelegateAdapter.class, MapViewDelegateAdapter.class, DateDelegateAdapter.class,
		AudioguideDelegateAdapter.class, SubStructureModuleDelegateAdapter.class, SubStructureEntitiesDelegateAdapter.class, SubStructureEntitiesDetailedDelegateAdapter.class})
public class LnsBaseAdapter extends DelegateAdapterDispatcher<LnsField> implements StickyListHeadersAdapter {
	// Left and right padding given to every row, converted from 12dp to pixels once, when the
	// class loads.
	private static final int MARGIN_LEFT_RIGHT = DensityUtils.dpToPx(12);
	
	// Bottom margin below the last row of a section, which separates it from the next section
	// header.
	private static final int DIVIDER = DensityUtils.dpToPx(8);
	
	// Extra bottom padding inside the last row of a section, on top of the DIVIDER margin outside
	// it.
	private static final int MARGIN_TOP_BOT = DensityUtils.dpToPx(4);

	// Cached as the header view's tag, so a recycled header skips findViewById and re-tinting.
	static class SectionViewHolder {
		TextView titleView;
	}

	// Top margin applied only to the row at position 0; it stays 0 until setCurrentTopMargin is
	// called, and takes effect on the next getView of that row.
	private int mCurrentTopMargin = 0;

	// May be null, in which case getCount reports 0. When it is a LazyList it holds an open cursor
	// until closeCursor runs.
	protected List<LnsField> mData;

	private boolean mStabilo;
	
	private boolean mAnnotation;

	protected LnsEntity mLnsEntity;

	private PlainBackground mModuleDesignProvider;

	// The annotation flag goes both to the dispatcher's constructor and to mAnnotation, which
	// isAnnotation exposes.
	public LnsBaseAdapter(Context context, List<LnsField> data, boolean withStabilo, LnsEntity entity, PlainBackground moduleDesignProvider, boolean withAnnotationMode) {
		super(context, withAnnotationMode);
		mData = data;
		mStabilo = withStabilo;
		mAnnotation = withAnnotationMode;
		mLnsEntity = entity;
		mModuleDesignProvider = moduleDesignProvider;
	}
	
	public LnsEntity getCurrentEntity() {
		return mLnsEntity;
	}
	
	public boolean isStabilo() {
		return mStabilo;
	}
	
	public boolean isAnnotation() {
		return mAnnotation;
	}

	public int getCurrentTopMargin() {
		return mCurrentTopMargin;
	}

	public void setCurrentTopMargin(int mCurrentTopMargin) {
		this.mCurrentTopMargin = mCurrentTopMargin;
	}

	// The previous list is closed before it is replaced, so a caller must not keep using the old
	// LazyList after this call. notifyDataSetChanged then makes the list rebind every row from the
	// new data.
	public void setNewData(List<LnsField> data) {
		closeCursor();
		mData = data;
		notifyDataSetChanged();
	}

	// Only a LazyList holds a cursor, so other list types are left alone. Any exception from close
	// is swallowed, so a second call on the same list has no visible effect.
	public void closeCursor() {
		if (mData != null && mData instanceof LazyList) {
			try {
				((LazyList<LnsField>) mData).close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The dispatcher builds or recycles the row content; everything after this line only
		// adjusts layout params, padding and background.
		View row = super.getView(position, convertView, parent);
		// Only the first row receives the configurable top margin. Recycled views can move between
		// positions, so every other row has its top and bottom margins reset to 0 in place.
		if (position == 0) {
			LayoutParams params = row.getLayoutParams();
			if (params == null) {
				params = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

			MarginLayoutParams marginParams = null;
			if (!(params instanceof MarginLayoutParams)) {
				marginParams = new MarginLayoutParams(params);
			} else {
				marginParams = (MarginLayoutParams) params;
			}

			// setLayoutParams is called only when the margin actually changes, which avoids an
			// extra layout request on every bind.
			if (marginParams.topMargin != getCurrentTopMargin()) {
				marginParams.topMargin = getCurrentTopMargin();
				row.setLayoutParams(marginParams);
			}
		} else {
			LayoutParams params = row.getLayoutParams();
			if (params instanceof MarginLayoutParams) {
				((MarginLayoutParams) params).topMargin = 0;
				((MarginLayoutParams) params).bottomMargin = 0;
			}
		}

		// A row is mid-section when the next row has the same header id; the last row of the list
		// always counts as a section end, and the size check also keeps getHeaderId(position + 1)
		// inside the list. Example: header ids [5, 5, 7] make position 0 mid-section, while
		// positions 1 and 2 end their sections.
		if (position != mData.size() - 1 && getHeaderId(position + 1) == getHeaderId(position)) {
			row.setPadding(MARGIN_LEFT_RIGHT, 0, MARGIN_LEFT_RIGHT, 0);

			// update marginParams
			LayoutParams params = row.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

			// A fresh MarginLayoutParams copies only width and height. It keeps the top margin set
			// above for position 0 and forces the bottom margin to 0.
			MarginLayoutParams marginParams = new MarginLayoutParams(params.width, params.height);
			if (params instanceof MarginLayoutParams) {
				marginParams.topMargin = ((MarginLayoutParams) params).topMargin;
			}
			marginParams.bottomMargin = 0;
			row.setLayoutParams(marginParams);

			// The background is chosen by whether ViewUtils reports the row as clickable; the same
			// choice is made for section-end rows below.
			if (ViewUtils.isClickable(row)) {
				row.setBackgroundResource(R.drawable.details_item_background);
			} else {
				row.setBackgroundResource(R.drawable.details_item_background_normal);
			}
		} else {
			// Last item of the section: add a divider below it
			row.setPadding(MARGIN_LEFT_RIGHT, 0, MARGIN_LEFT_RIGHT, MARGIN_TOP_BOT);

			// update marginParams
			LayoutParams params = row.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

			// Built the same way as the mid-section case, but with a DIVIDER bottom margin instead
			// of 0.
			MarginLayoutParams marginParams = new MarginLayoutParams(params.width, params.height);
			if (params instanceof MarginLayoutParams) {
				marginParams.topMargin = ((MarginLayoutParams) params).topMargin;
			}
			marginParams.bottomMargin = DIVIDER;
			row.setLayoutParams(marginParams);

			if (ViewUtils.isClickable(row)) {
				row.setBackgroundResource(R.drawable.details_item_background);
			} else {
				row.setBackgroundResource(R.drawable.details_item_background_normal);
			}
		}

		return row;
	}

	@Override
	protected String getItemViewTypeStr(int position) {
		// Returns "" when the field, its description or its type is missing. Otherwise it returns
		// the type alone, or the type and display type joined by an underscore, e.g. "email" with
		// display type "big" gives "email_big".
		LnsField lnsField = getItem(position);
		if (lnsField == null) {
			return "";
		}
		LnsFieldDescription lnsFieldDescription = lnsField.getLnsFieldDescription();
		if (lnsFieldDescription == null) {
			return "";
		}
		final String type = lnsFieldDescription.getType();
		if (type == null) {
			return "";
		}
		
		final String displayType = lnsFieldDescription.getDisplayType();
		if (!TextUtils.isEmpty(displayType)) {
			return type + "_" + displayType;
		}
		
		return type;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Falls back to getNullView whenever the field, its description or its section is missing,
		// or the section name is empty.
		LnsField field = getItem(position);
		if (field == null) {
			return getNullView();
		}
		LnsFieldDescription lnsFieldDescription = field.getLnsFieldDescription();
		if (lnsFieldDescription == null) {
			return getNullView();
		}

		LnsSection section = lnsFieldDescription.getLnsSection();
		if (section == null) {
			return getNullView();
		}

		if (TextUtils.isEmpty(section.getName())) {
			return getNullView();
		}

		SectionViewHolder holder;
		// A recycled header is reused only when it carries a holder tag. The text color and
		// MULTIPLY color filter are set only when the view is inflated, because the design
		// provider is fixed for this adapter's lifetime.
		if (convertView != null && convertView.getTag() != null) {
			holder = (SectionViewHolder) convertView.getTag();
		} else {
			holder = new SectionViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.lns_details_list_section, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.TextView_lns_details_section_text);
			holder.titleView.setTextColor(mModuleDesignProvider.getMainColor());
			holder.titleView.getBackground().setColorFilter(mModuleDesignProvider.getMainColor(), PorterDuff.Mode.MULTIPLY);
			convertView.setTag(holder);
		}

		holder.titleView.setText(section.getName());

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Returns -1 when any link is missing, so all rows without a section share header -1 and
		// group together.
		LnsField field = getItem(position);
		if (field == null) {
			return -1;
		}
		LnsFieldDescription lnsFieldDescription = field.getLnsFieldDescription();
		if (lnsFieldDescription == null) {
			return -1;
		}

		LnsSection section = lnsFieldDescription.getLnsSection();
		if (section == null) {
			return -1;
		}

		final Long id = section.getId();
		return id == null ? -1 : id;
	}

	/**
	 * Adapter interface stuff
	 * 
	 */
	@Override
	public int getCount() {
		// A null list counts as empty; getItem has no such guard and relies on being called only
		// for positions below this count.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public LnsField getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setNewData.
		return position;
	}

	// Matches against the field's own id. It returns the index of the first match, or 0 when there
	// is no match or no data.
	public int getFieldPositionForField(long lnsFieldId) {
		if (mData != null) {
			Iterator<LnsField> iterator = mData.iterator();
			int position = 0;
			while (iterator.hasNext()) {
				LnsField field = iterator.next();
				if (field.getId().equals(lnsFieldId)) {
					return position;
				}

				position++;
			}
		}

		return 0;
	}

	// Returns the index of the first field in the section, or 0 when none matches.
	public int getFieldPositionForSection(LnsSection section) {
		// The result is 0 both when nothing matches and when the first row matches. Example: with
		// section id 3 and field section ids [1, 3, 3], position becomes 1 on the first mismatch
		// and the loop stops at index 1.
		int minPosition = 0;
		int position = 0;
		for (LnsField lnsField : mData) {
			if (!section.getId().equals(lnsField.getLnsFieldDescription().getIdSection())) {
				++position;
				continue;
			}

			minPosition = Math.min(position, getCount());

			break;
		}
		return minPosition;
	}

}
