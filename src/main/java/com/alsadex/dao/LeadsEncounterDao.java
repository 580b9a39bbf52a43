/*
 * Stores LeadsEncounter objects in the LEADS_ENCOUNTER SQLite table through greenDAO's AbstractDao
 * hooks, with a non-unique index on BADGE for lookups by that column. All twenty-four columns
 * follow one fixed order. Property ordinal n is cursor column offset + n and statement slot n + 1,
 * so adding or moving a field means changing Properties, createTable, bindValues and both
 * readEntity methods together. Dates are stored as epoch milliseconds and booleans as 1 or 0. The
 * two list fields are each stored as a single TEXT value, joined with SEPARATOR on write and cut
 * apart again by split on read.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.alsadex.models.LeadsEncounter;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
 * DAO for table "LEADS_ENCOUNTER".
*/
public class LeadsEncounterDao extends AbstractDao<LeadsEncounter, Long> {

    public static final String TABLENAME = "LEADS_ENCOUNTER";

    /**
     * Properties of entity LeadsEncounter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key lives in "_id", an INTEGER PRIMARY KEY, so an insert with a null id receives the
         * SQLite row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Evt_id = new Property(1, Long.class, "evt_id", false, "EVT_ID");
        public final static Property Badge = new Property(2, String.class, "badge", false, "BADGE");
        /**
         * Declared as Date but kept in an INTEGER column of milliseconds since the epoch. A date
         * 1500 ms after the epoch is saved as 1500, and query conditions on this property compare
         * those numbers.
         */
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
        public final static Property IsSynchronized = new Property(4, Boolean.class, "isSynchronized", false, "IS_SYNCHRONIZED");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Firstname = new Property(6, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(7, String.class, "lastname", false, "LASTNAME");
        public final static Property Function = new Property(8, String.class, "function", false, "FUNCTION");
        public final static Property Company = new Property(9, String.class, "company", false, "COMPANY");
        public final static Property Address = new Property(10, String.class, "address", false, "ADDRESS");
        public final static Property Phone = new Property(11, String.class, "phone", false, "PHONE");
        public final static Property Mail = new Property(12, String.class, "mail", false, "MAIL");
        public final static Property City = new Property(13, String.class, "city", false, "CITY");
        public final static Property Country = new Property(14, String.class, "country", false, "COUNTRY");
        public final static Property Phone_mobile = new Property(15, String.class, "phone_mobile", false, "PHONE_MOBILE");
        public final static Property Region = new Property(16, String.class, "region", false, "REGION");
        public final static Property Sign = new Property(17, String.class, "sign", false, "SIGN");
        public final static Property Store_code = new Property(18, String.class, "store_code", false, "STORE_CODE");
        public final static Property Rpps = new Property(19, String.class, "rpps", false, "RPPS");
        public final static Property Average_basket = new Property(20, String.class, "average_basket", false, "AVERAGE_BASKET");
        public final static Property Referenced_mark = new Property(21, String.class, "referenced_mark", false, "REFERENCED_MARK");
        /**
         * Declared as String because the column holds joined text, even though the entity holds a
         * List<String>. QueryBuilder conditions on Comments or QualifiersIdArray therefore match
         * the whole joined text, not single elements.
         */
        public final static Property Comments = new Property(22, String.class, "comments", false, "COMMENTS");
        public final static Property QualifiersIdArray = new Property(23, String.class, "qualifiersIdArray", false, "QUALIFIERS_ID_ARRAY");
    };

    /** Lists are stored as one text joined with the group separator. */
    private static final String SEPARATOR = String.valueOf('\u001D');

    public LeadsEncounterDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the session to the base class. Unlike LeadsModuleDao, this DAO keeps no session
     * field of its own.
     */
    public LeadsEncounterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order and all are nullable apart from the key. The BADGE
        // index is created with the same IF NOT EXISTS choice, so a call with ifNotExists true on
        // an existing database creates neither the table nor the index again.
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_ENCOUNTER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EVT_ID' INTEGER," + // 1: evt_id
                "'BADGE' TEXT," + // 2: badge
                "'DATE' INTEGER," + // 3: date
                "'IS_SYNCHRONIZED' INTEGER," + // 4: isSynchronized
                "'NAME' TEXT," + // 5: name
                "'FIRSTNAME' TEXT," + // 6: firstname
                "'LASTNAME' TEXT," + // 7: lastname
                "'FUNCTION' TEXT," + // 8: function
                "'COMPANY' TEXT," + // 9: company
                "'ADDRESS' TEXT," + // 10: address
                "'PHONE' TEXT," + // 11: phone
                "'MAIL' TEXT," + // 12: mail
                "'CITY' TEXT," + // 13: city
                "'COUNTRY' TEXT," + // 14: country
                "'PHONE_MOBILE' TEXT," + // 15: phone_mobile
                "'REGION' TEXT," + // 16: region
                "'SIGN' TEXT," + // 17: sign
                "'STORE_CODE' TEXT," + // 18: store_code
                "'RPPS' TEXT," + // 19: rpps
                "'AVERAGE_BASKET' TEXT," + // 20: average_basket
                "'REFERENCED_MARK' TEXT," + // 21: referenced_mark
                "'COMMENTS' TEXT," + // 22: comments
                "'QUALIFIERS_ID_ARRAY' TEXT);"); // 23: qualifiersIdArray
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_ENCOUNTER_BADGE ON LEADS_ENCOUNTER" +
                " (BADGE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping a table also drops its indexes, so IDX_LEADS_ENCOUNTER_BADGE needs
        // no separate statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_ENCOUNTER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsEncounter entity) {
        // The statement is reused across entities. Clearing it first makes every skipped null
        // field bind as SQL NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bound only when set. A null id lets SQLite assign the row id, which
            // updateKeyAfterInsert then copies onto the entity.
            stmt.bindLong(1, id);
        }
 
        Long evt_id = entity.getEvt_id();
        if (evt_id != null) {
            stmt.bindLong(2, evt_id);
        }
 
        String badge = entity.getBadge();
        if (badge != null) {
            stmt.bindString(3, badge);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // getTime gives epoch milliseconds; readEntity rebuilds the Date from the same number,
            // so the value round-trips at millisecond precision.
            stmt.bindLong(4, date.getTime());
        }
 
        Boolean isSynchronized = entity.getIsSynchronized();
        if (isSynchronized != null) {
            // Stored as 1 or 0. On read, getShort(...) != 0 turns any nonzero value into true.
            stmt.bindLong(5, isSynchronized ? 1l: 0l);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(7, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(8, lastname);
        }
 
        String function = entity.getFunction();
        if (function != null) {
            stmt.bindString(9, function);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(10, company);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(11, address);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(12, phone);
        }
 
        String mail = entity.getMail();
        if (mail != null) {
            stmt.bindString(13, mail);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(14, city);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(15, country);
        }
 
        String phone_mobile = entity.getPhone_mobile();
        if (phone_mobile != null) {
            stmt.bindString(16, phone_mobile);
        }
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(17, region);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(18, sign);
        }
 
        String store_code = entity.getStore_code();
        if (store_code != null) {
            stmt.bindString(19, store_code);
        }
 
        String rpps = entity.getRpps();
        if (rpps != null) {
            stmt.bindString(20, rpps);
        }
 
        String average_basket = entity.getAverage_basket();
        if (average_basket != null) {
            stmt.bindString(21, average_basket);
        }
 
        String referenced_mark = entity.getReferenced_mark();
        if (referenced_mark != null) {
            stmt.bindString(22, referenced_mark);
        }
 
        List<String> comments = entity.getComments();
        if (comments != null) {
            // ["a", "", "b"] joins to "a", separator, separator, "b". A null list stays SQL NULL,
            // while an empty list becomes empty text, so the two remain distinct on read. A list
            // holding one empty string also joins to empty text and therefore reads back as an
            // empty list.
            stmt.bindString(23, TextUtils.join(SEPARATOR, comments));
        }
 
        List<String> qualifiersIdArray = entity.getQualifiersIdArray();
        if (qualifiersIdArray != null) {
            // Slot 24 is the last column, ordinal 23. It uses the same joining rule as comments.
            stmt.bindString(24, TextUtils.join(SEPARATOR, qualifiersIdArray));
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first column of the row at offset; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsEncounter readEntity(Cursor cursor, int offset) {
        // Builds a new object from the row starting at offset. Each SQL NULL becomes null rather
        // than a default, so unset fields stay unset after a round trip. The argument order must
        // follow the column order.
        LeadsEncounter entity = new LeadsEncounter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // evt_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // badge
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // date
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isSynchronized
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // firstname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lastname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // function
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // company
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // address
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // phone
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mail
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // city
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // country
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // phone_mobile
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // region
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sign
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // store_code
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // rpps
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // average_basket
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // referenced_mark
            cursor.isNull(offset + 22) ? null : split(cursor.getString(offset + 22)), // comments
            cursor.isNull(offset + 23) ? null : split(cursor.getString(offset + 23)) // qualifiersIdArray
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsEncounter entity, int offset) {
        // Refills an existing object in place using exactly the mapping of the method above; both
        // must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEvt_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBadge(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setIsSynchronized(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFirstname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFunction(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCompany(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPhone(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCity(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCountry(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPhone_mobile(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRegion(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSign(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setStore_code(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRpps(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAverage_basket(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setReferenced_mark(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // split is reached only for non-null text, so a NULL column yields a null list, not an
        // empty one.
        entity.setComments(cursor.isNull(offset + 22) ? null : split(cursor.getString(offset + 22)));
        entity.setQualifiersIdArray(cursor.isNull(offset + 23) ? null : split(cursor.getString(offset + 23)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsEncounter entity, long rowId) {
        // Copies the SQLite row id onto the entity after an insert. An entity inserted with a null
        // id, for example, ends up with the id SQLite chose.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LeadsEncounter entity) {
        // Returns null both for a null entity and for one not yet inserted with a generated id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Entities here expose setters, which the in-place readEntity and updateKeyAfterInsert
        // rely on.
        return true;
    }

    /** Splits a stored list; an empty text is an empty list. */
    private static List<String> split(String text) {
        // Empty text gives a new empty list. Otherwise the limit -1 keeps trailing empty elements,
        // so text of "a", separator, "b", separator gives ["a", "b", ""] instead of dropping the
        // last item. Wrapping in ArrayList lets callers add and remove elements, which the
        // fixed-size Arrays.asList result would reject.
        return text.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.split(SEPARATOR, -1)));
    }

}
