package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.ListElementDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import de.greenrobot.dao.DaoException;
import java.util.List;

/**
 * Entity mapped to table LIST_ITEM.
 */
public class ListItem {

    private String id;

    /** Used to resolve relations */
    @JsonIgnore
    private transient DaoSession daoSession;

    private List<ListElement> listElementList;

    public ListItem() {
    }

    public ListItem(String id) {
        this.id = id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** To-many relationship: the ListElement rows whose ELEMENT_ID is this id, read on first access. */
    @JsonIgnore
    public List<ListElement> getListElementList() {
        // The query runs only while no list is cached; once one is stored, every later call
        // returns that same list.
        if (listElementList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ListElementDao targetDao = daoSession.getListElementDao();
            List<ListElement> listElementListNew = targetDao._queryListItem_ListElementList(id);
            // Two threads can both query. The second check under the lock keeps the first list
            // stored, so all callers share one instance.
            synchronized (this) {
                if(listElementList == null) {
                    listElementList = listElementListNew;
                }
            }
        }
        return listElementList;
    }
}
