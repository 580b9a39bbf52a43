package com.alsadex.navigation.dispatch;

import android.content.Context;

import com.alsadex.data.services.LnsEntityService;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.details.LnsDetailsFragment;

import timber.log.Timber;

/**
 * Finds what opens the items of a module.
 */
public class ModuleDispatcher {

    /**
     * For the LNS module, a handler showing an entity's details in the GEMainActivity that context
     * is; null for any other module.
     */
    public static ModuleHandler getHandler(final Context context, String module, final long eventId) {
        // Names match exactly; a null module also gets null.
        if (!LnsEntityService.getModuleName().equals(module)) {
            return null;
        }
        // context must be a GEMainActivity; the handler casts it when it opens an entity.
        return new ModuleHandler() {
            @Override
            public void open(String id) {
                // The entity is looked up when the item is opened, not when the handler is made.
                LnsEntity entity = new LnsEntityService(eventId).getEntity(id);
                if (entity == null) {
                    Timber.w("No LNS entity with id %s", id);
                    return;
                }
                ((GEMainActivity) context).addFragment(LnsDetailsFragment.newInstance(entity, null), "lns_det");
            }
        };
    }
}
