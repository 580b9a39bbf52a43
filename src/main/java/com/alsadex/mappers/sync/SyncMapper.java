package com.alsadex.mappers.sync;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.exception.MapperException;

/**
 * Base of the mappers that write a server answer into an event's database: the event, its
 * session, the account and whether stored rows are replaced.
 */
public abstract class SyncMapper {
    protected final long evtId;
    protected final DaoSession session;
    protected final long accountId;
    protected final boolean overwrite;
    /**
     * Each mapper has its own TreeMapper.
     */
    protected final TreeMapper mapper = new TreeMapper();

    public SyncMapper(long evtId, DaoSession session, long accountId, boolean overwrite) {
        this.evtId = evtId;
        this.session = session;
        this.accountId = accountId;
        this.overwrite = overwrite;
    }

    public abstract Object parse(JsonParser jp) throws MapperException;

    /**
     * Jackson's ObjectMapper that skips properties an entity lacks; a tree that does not fit the
     * type fails with an unchecked IllegalArgumentException.
     */
    static class TreeMapper extends ObjectMapper {

        TreeMapper() {
            // Entities skip properties they lack instead of failing.
            configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }

        @Override
        public <T> T treeToValue(TreeNode n, Class<T> valueType) {
            try {
                return super.treeToValue(n, valueType);
            } catch (JsonProcessingException e) {
                // The Jackson error stays as the cause.
                throw new IllegalArgumentException(e);
            }
        }
    }
}
