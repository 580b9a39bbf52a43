package com.alsadex.update.data;

import android.text.TextUtils;

import com.alsadex.dao.LnsEntityDao;
import com.alsadex.dao.LnsFieldDao;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.ProfileSettings;
import com.alsadex.update.provider.DataProvider;

import java.util.List;

/**
 * The signed-in user's profile of an event: the entity of the LNS module "profile" (the server
 * sends the signed-in user's own), its fields and the profile screens' settings. A field of type
 * "photo" asks for a photo, which is the entity's icon.
 */
public class ProfileDataProvider extends DataProvider {
    public static final String PROFILE_MODULE = "profile";

    /**
     * A new provider on every call, bound to eventId; nothing is cached between calls.
     */
    public static ProfileDataProvider getInstance(long eventId) {
        return new ProfileDataProvider(eventId);
    }

    private ProfileDataProvider(long eventId) {
        super(eventId);
    }

    public LnsEntity getUserProfile() {
        // Only the first row of module "profile" is used; null when the event has none.
        List<LnsEntity> profiles = daoSession.getLnsEntityDao().queryBuilder()
                .where(LnsEntityDao.Properties.IdModule.eq(PROFILE_MODULE)).limit(1).list();
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    public boolean isPhotoRequired() {
        // Field types are compared case-sensitively; one "photo" field is enough.
        for (LnsField field : getFields(getUserProfile())) {
            if ("photo".equals(field.getLnsFieldDescription().getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Complete when the photo is there if one is required and every editable field has a value.
     */
    public boolean isProfileComplete() {
        LnsEntity profile = getUserProfile();
        if (isPhotoRequired() && TextUtils.isEmpty(profile.getIcon())) {
            return false;
        }
        for (LnsField field : getFields(profile)) {
            LnsFieldDescription description = field.getLnsFieldDescription();
            // A field counts as filled when either its string or its string-array value is
            // non-empty; a null editable flag counts as not editable.
            if (Boolean.TRUE.equals(description.getEditable()) && TextUtils.isEmpty(field.getStringValue())
                    && TextUtils.isEmpty(field.getStringArrayValue())) {
                return false;
            }
        }
        return true;
    }

    public ProfileSettings getProfileSettings() {
        // Expects at least one stored settings row; only the first is used.
        return daoSession.getProfileSettingsDao().loadAll().get(0);
    }

    /**
     * Stores the icon the server gave the uploaded photo on the user's profile.
     */
    public void setUserIcon(String icon) {
        LnsEntity profile = getUserProfile();
        profile.setIcon(icon);
        daoSession.getLnsEntityDao().update(profile);
    }

    private List<LnsField> getFields(LnsEntity profile) {
        return daoSession.getLnsFieldDao().queryBuilder()
                .where(LnsFieldDao.Properties.IdEntity.eq(profile.getId())).list();
    }
}
