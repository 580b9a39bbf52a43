/*
 * Shows "tagEntities" and "tags" fields as clickable tags. It splits the field's string array
 * value into ids and turns each id into a label through a Taggable chosen by the field
 * description's target module. Tapping a tag asks ModuleDispatcher for that module's handler and
 * opens the id. A missing description or an unknown module is logged and leaves the container
 * empty.
 */
package com.alsadex.modules.lns.details.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.Application;
import com.alsadex.navigation.dispatch.ModuleDispatcher;
import com.alsadex.navigation.dispatch.ModuleHandler;
import com.alsadex.common.ui.views.tags.TagViewContainer;
import com.alsadex.data.services.LnsEntityService;
import com.alsadex.data.services.PlanService;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.Plan;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

@DelegateAdapterType(viewType = ViewType.TAGVIEW, type = {"tagEntities", "tags"})
public class TagEntitiesDelegateAdapter implements DelegateAdapter<LnsField> {
	// Turns a raw tag id into the label shown on the tag.
	private interface Taggable {
		public String toDisplayText(String id);
	}

	// Shows the id itself as the label.
	private static final Taggable DEFAULT_TAGGABLE = new Taggable() {
		@Override
		public String toDisplayText(String id) {
			return id;
		}
	};
	
	// Built once when the class loads; the module names are read from the services at that moment.
	// The "" and null keys both map to the default, since HashMap accepts a null key, so fields
	// without a target module show raw ids. Any other module missing from the map makes addTags
	// log a warning and add nothing.
	private static final Map<String, Taggable> TAGGABLE_MAP = Collections.unmodifiableMap(new HashMap<String, TagEntitiesDelegateAdapter.Taggable>() {{
		this.put("", DEFAULT_TAGGABLE);
		this.put(null, DEFAULT_TAGGABLE);
		this.put(PlanService.getModuleName(), new Taggable() {
			@Override
			public String toDisplayText(String id) {
				Plan plan = null;
				try {
					// A NumberFormatException from the lookup is treated like a missing plan: a
					// warning with a stack trace is logged and the label is empty.
					plan = PlanService.getPlan(Application.getInstance().getCurrentEventId(), id);
				} catch (NumberFormatException ignore) {
				}
				
				if (plan == null) {
					Timber.w(new Exception(), "Unable to retrieve Product with ID " + id);
					return "";
				} else {
					return plan.getName();
				}
			}
		});
		this.put(LnsEntityService.getModuleName(), new Taggable() {
			@Override
			public String toDisplayText(String id) {
				// A new service instance does each lookup, and a missing entity likewise yields an
				// empty label.
				final LnsEntity entity = new LnsEntityService().getEntity(id);
				if (entity == null) {
					Timber.w(new Exception(), "Unable to retrieve Lns Entity with ID " + id);
					return "";
				} else {
					return entity.getTitle();
				}
			}
		});
	}});
	
	@Override
	public View getView(final DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup parent, LayoutInflater inflater, final LnsField localField, String input, int position, boolean enabled) {
		AbstractViewHolder.TagViewHolder holder = (AbstractViewHolder.TagViewHolder) ViewType.TAGVIEW.getViewHolder(convertView);
		// Tags are cleared first because the container belongs to a recycled view that may still
		// show another field's tags.
		holder.mTagViewContainer.clearTags();
		addTags(inflater.getContext(), holder.mTagViewContainer, localField);

		return convertView;
	}

	//
	// Private
	//
	private void addTags(final Context context, final TagViewContainer container, final LnsField field) {
		final String stringArrayValue = field.getStringArrayValue();
		if (TextUtils.isEmpty(stringArrayValue)) {
			return;
		}

		// Tags are separated by the 0x1D character; split never returns null.
		final String[] tags = stringArrayValue.split(String.valueOf('\u001D'));
		if (tags == null || tags.length == 0) {
			return;
		}

		final LnsFieldDescription lnsFieldDescription = field.getLnsFieldDescription();
		if (lnsFieldDescription == null) {
			Timber.w(new Exception(), "Unable to find lnsFieldDescription for field with id " + field.getId());
			return;
		}
		
		final String targetModule = lnsFieldDescription.getTargetModule();
		// The Taggable is looked up once per field, and each tag's label is resolved synchronously
		// while the row is bound.
		final Taggable taggable = TAGGABLE_MAP.get(targetModule);
		if (taggable == null) {
			Timber.w(new Exception(), "Unable to find taggable with module " + lnsFieldDescription.getTargetModule());
			return;
		}

		for (final String tagId : tags) {
			if (tagId == null) {
				continue;
			}
			// The module handler is resolved at tap time, using the event id that is current at
			// that moment rather than at bind time.
			container.addTag(taggable.toDisplayText(tagId), new TagViewContainer.OnTagClickListener() {
				@Override
				public void onTagClick(final View view) {
					final ModuleHandler moduleHandler = ModuleDispatcher.getHandler(context,
							targetModule,
							Application.getInstance().getCurrentEventId());
					if (moduleHandler == null) {
						Timber.w(new Exception(), "Unable to dispatch with module " + targetModule);
					} else {
						moduleHandler.open(tagId);
					}
				}
			});
		}
	}

}
