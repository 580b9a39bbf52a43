/*
 * Keeps one event's local content current against the remote services. fetchUpdates asks the
 * update service for an update message and keeps it in a field, and importEvent later downloads
 * the file named there, so fetchUpdates must run first. hasNewVersion and downloadAndStore instead
 * use the v4 requester against the stored data version, and downloadAndStore writes the response
 * straight into the event's DAO session. The volatile updating flag is raised around both
 * downloads so other threads can poll isUpdating. Static helpers register an event id taken from a
 * database path and copy user data back from a backup session.
 */
package com.alsadex.update;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.common.events.lifecycle.LifecycleEvent;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.ExternalEventDao;
import com.alsadex.entities.UpdateMessage;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.exceptions.UnknownEventException;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.base.Mapper;
import com.alsadex.mappers.base.MapperFactory;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BodyWriter;
import com.alsadex.models.RootData;
import com.alsadex.requesters.RequestResult;
import com.alsadex.requesters.RequesterFactory;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;
import com.alsadex.requesters.v3.impl.EventRequester;
import com.alsadex.requesters.v3.impl.UpdateRequester;
import com.alsadex.requesters.v4.V4Requester;
import com.heidelberg.rdconference.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class EventUpdater extends UpdateBase {
  private static volatile EventUpdater instance = null;
  /**
   * Set true while downloadAndStore or importEvent runs, and cleared on their normal and
   * handled-failure exits; volatile so a poll from another thread sees the change.
   */
  private volatile boolean updating;

  private long eventId;
  /**
   * Written by fetchUpdates: null when no valid update was found, otherwise a two-slot array where
   * only slot 0 holds the message that importEvent reads.
   */
  private UpdateMessage[] updateMessages;

  public EventUpdater(long eventId) {
    this.eventId = eventId;
    updating = false;
  }

  /**
   * The eventId only matters on the first call; later calls return that same instance whatever id
   * they pass, until resetInstance clears it.
   */
  public static EventUpdater getInstance(long eventId) {
    if (isNull(instance)) {
      synchronized (EventUpdater.class) {
        if (isNull(instance)) {
          instance = new EventUpdater(eventId);
        }
      }
    }

    return instance;
  }

  /**
   * Returns null when updates are disabled for the event, on a requester error, or when the parsed
   * message fails validation. A network failure is rethrown as GoomeoException with the network
   * error text.
   */
  public UpdateMessage[] fetchUpdates(boolean forced)
      throws GoomeoException {
    Application application = Application.getInstance();
    if (application.isUpdateDisabled(eventId)) {
      return null;
    }

    UpdateRequester requester = new UpdateRequester();
    InputStream inputStream;
    try {
      inputStream = requester.request(eventId);
    } catch (RequesterException e) {
      Timber.w(e, "RequesterException");
      return null;
    } catch (NetworkException e) {
      throw new GoomeoException(application.getString(R.string.error_network_big), e);
    }
    // Stays a fresh UpdateMessage when the stream is null or the mapper throws, so the validity
    // check below decides the outcome.
    UpdateMessage updateMessage = new UpdateMessage();
    if (inputStream != null) {
      try {
        Mapper updateMapper = new MapperFactory().createMapper("json", MapperFactory.MapperType.UPDATE, 0L);
        updateMessage = updateMapper.parseUpdate(inputStream, eventId);
      } catch (MapperException e) {
        Timber.w(e, "MapperException");
      }
    }
    boolean updateOK = true;
    updateMessages = new UpdateMessage[2];
    // Valid only with non-empty file, message and size and an empty error. For example, a message
    // with all three set but error "x" is rejected, and updateMessages ends up null.
    if (updateMessage == null ||
        TextUtils.isEmpty(updateMessage.getFile()) ||
        TextUtils.isEmpty(updateMessage.getMessage()) ||
        TextUtils.isEmpty(updateMessage.getSize()) ||
        !TextUtils.isEmpty(updateMessage.getError())) {
      updateOK = false;
    } else {
      updateMessages[0] = updateMessage;
    }
    if (!updateOK) {
      updateMessages = null;
    }

    return updateMessages;
  }

  public boolean hasNewVersion() throws GoomeoException {
    boolean isNewVersionAvailable = false;
    try {
      Application application = Application.getInstance();
      int currentEventVersion = application.getDataVersion(eventId);

      // Asks for content newer than the stored data version; the parsed body is then judged by
      // hasNewerContent.
      V4Requester requester = RequesterFactory.create(eventId);
      Response resp = requester.getContent(currentEventVersion);

      ObjectMapper objectMapper = new ObjectMapper();
      JsonNode jsonNode = null;
      Timber.d("Now parsed, just compare version now !");

      try {
        jsonNode = objectMapper.readTree(resp.getBody().in());
        if (jsonNode != null && jsonNode.get("version") != null && hasNewerContent(jsonNode, currentEventVersion)) {
          isNewVersionAvailable = true;
        }
      } catch (Exception e) {
        Timber.e(e, "Error while trying parse v4 Response to JsonNode");
      }
    } catch (UnknownEventException e)  {
      ;
    } catch (RetrofitError re) {
      if (re.isNetworkError()) {
        throw new GoomeoException(Application.getInstance().getString(R.string.error_network_big), re);
      }
    }

    return isNewVersionAvailable;
  }

  /**
   * A missing or non-numeric version reads as 0 through asInt(0). With stored version 5, a body
   * with version 5 and a "design" node gives true, version 4 gives false, and version 6 with none
   * of the six section nodes also gives false.
   */
  public boolean hasNewerContent(JsonNode jsonNode, int currentEventVersion) {
    return (jsonNode.get("version").asInt(0) >= currentEventVersion && (jsonNode.get("design") != null || jsonNode.get("infos") != null || jsonNode.get("advert") != null || jsonNode.get("credits") != null || jsonNode.get("lists") != null || jsonNode.get("modules") != null));
  }

  /**
   * The eventId parameter shadows the field, so this can refresh any event. The result compares
   * the data version before and after the write, so it says whether the stored version rose, not
   * whether the request succeeded.
   */
  public boolean downloadAndStore(long eventId) throws NetworkException {
    updating = true;
    Application application = Application.getInstance();
    int currentEventVersion = application.getDataVersion(eventId);

    try {
      V4Requester requester = RequesterFactory.create(eventId);
      Response res = requester.getContent(currentEventVersion);

      BodyWriter bodyWriter;

      if (res != null && res.getBody() != null && res.getBody().in() != null) {
        // BodyWriter stores the response body into the event's DAO session, using the body length
        // as its size.
        bodyWriter = new BodyWriter(res.getBody().length(), application.getDaoSession(eventId), eventId, true);
        bodyWriter.write(res.getBody().in());
        // The first RootData row carries the cache id. An empty table makes get(0) throw, which is
        // caught and logged, so no cache is applied.
        List<RootData> rootData = application.getDaoSession(eventId).getRootDataDao().loadAll();
        String cacheId = null;
        try {
          cacheId = rootData.get(0).getCacheId();
        }catch (Exception e){
          Timber.d("There is no update");
        }
        if (!TextUtils.isEmpty(cacheId)) {
          requester.applyCache(eventId, cacheId);
          Timber.d("Cache applied !");
        }

      }
    } catch (UnknownEventException e) {
    } catch (ExpiredTokenException e){
      Timber.d("We have to delete profile information in database ");
      EventBus.getDefault().post(new LifecycleEvent(application.getCurrentEventId(), LifecycleEvent.LifecycleState.STARTED));
      ProfileManager.getInstance().deleteProfile(application.getCurrentEventId());
      ProfileManager.getInstance().deleteProfileData(application.getCurrentEventId());

      EventBus.getDefault().post(new LifecycleEvent(application.getCurrentEventId(), LifecycleEvent.LifecycleState.ENDED));
      Timber.d("Database is deleted !");


    } catch (RetrofitError re) {
      if (re.isNetworkError()) {
        updating = false;
        throw new NetworkException(re);
      }
    } catch (IOException e) {
      Timber.w(e, "Cannot get the body");
    }

    updating = false;
    int newEventVersion = application.getDataVersion(eventId);
    // For example, 3 before and 4 after gives true, 4 and 4 gives false, and 0 and 0 gives false.
    return (newEventVersion > currentEventVersion) && (newEventVersion > 0);
  }

  /**
   * Reads the message stored by the last fetchUpdates call. When that call found no valid update,
   * nothing is downloaded and true is returned.
   */
  public boolean importEvent(long eventId)
      throws GoomeoException, NetworkException {
    boolean updateSuccessful = true;

    if (updateMessages != null) {
      updating = true;
      Application application = Application.getInstance();
      // Uses the event version, a separate counter from the data version used by hasNewVersion and
      // downloadAndStore.
      int currentEventVersion = application.getEventVersion(eventId);

      ResultHandler resultHandler = new ResultHandler(application, eventId);

      EventRequester requester = new EventRequester();
      RequestResult result = null;
      try {
        // Downloads the file named in slot 0. A requester error returns false and a network error
        // is rethrown, both after clearing updating.
        result = requester.request(eventId, updateMessages[0].getFile());
      } catch (RequesterException e) {
        Timber.w(e, "RequesterException");
        updating = false;
        return false;
      } catch (NetworkException e) {
        updating = false;
        throw e;
      }
      int newEventVersion;
      try {
        Mapper mapper = new MapperFactory().createMapper("json", MapperFactory.MapperType.EVENT, result.getSize());
        mapper.setResultHandler(resultHandler);
        // The mapper fills the database through resultHandler and returns the version it parsed; a
        // mapping failure becomes GoomeoException with the init-data error text.
        newEventVersion = mapper.parseEvent(result.getStream(), eventId, true, result.getSize());
      } catch (MapperException e) {
        Timber.w(e, "MapperException");
        updating = false;
        throw new GoomeoException(application.getString(R.string.error_init_data), e);
      }

      // The stored version only moves forward. With current 7, parsed 8 is stored and succeeds,
      // parsed 7 succeeds without a write, and parsed 0 fails.
      if (newEventVersion > currentEventVersion) {
        application.setEventVersion(eventId, newEventVersion);
      }

      updating = false;

    /* If the update failed, this meant that the version hasn't been updated */
      updateSuccessful = (newEventVersion >= currentEventVersion) && (newEventVersion > 0);
    }

    return updateSuccessful;
  }

  public void clearUpdateError() {
    SharedPreferences.Editor editor = Application.getInstance().getPreferences().edit();
    editor.putBoolean("upnet_error", false);
    editor.apply();
  }

  /**
   * Defaults to true when the "upnet_error" key was never written, so an error is reported until
   * clearUpdateError has run once.
   */
  public boolean hasUpdateError() {
    SharedPreferences preferences = Application.getInstance().getPreferences();
    return preferences.getBoolean("upnet_error", true);
  }

  public boolean isUpdating() {
    return updating;
  }

  /**
   * The next getInstance call then builds a new updater with the id it is given.
   */
  public static void resetInstance() {
    instance = null;
  }

  public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * Gets the event id from a database path of the form "...alsadex<id>.db". For example,
   * "/x/alsadex42.db" registers 42. A missing marker, a non-numeric id or an id of 0 or less
   * registers nothing.
   */
  public static void loadEventIdFromPath(SQLiteDatabase db) {
    String path = db.getPath();
    if (!TextUtils.isEmpty(path)) {
      // lastIndexOf picks the last marker, so "/alsadex/data/alsadex7.db" yields 7 and not the
      // earlier directory name.
      int index = path.lastIndexOf("alsadex");
      if (index < 0) {
        Timber.w("Cannot find eventId for db %s", path);
      } else {
        path = path.substring(index + "alsadex".length());
        // The search now runs only on the text after the marker, and everything before the last
        // ".db" is parsed as the id.
        index = path.lastIndexOf(".db");
        if (index < 0) {
          Timber.w("Cannot find eventId for db %s", path);
        } else {
          path = path.substring(0, index);
          try {
            long eventId = Long.parseLong(path);
            if (eventId > 0) {
              Application.getInstance().registerEventId(eventId);
            }
          } catch (NumberFormatException e) {
            Timber.w(e, "NumberFormatException");
            Timber.w("Cannot find eventId for db %s", path);
          }
        }
      }
    }
  }

  /**
   * Copies user-owned tables from the event's backup session into its live session, all inside one
   * transaction, so a failure part-way rolls back the deletes as well.
   */
  public static void restoreManualEvents(final long eventId) {
    Application application = Application.getInstance();
    final DaoSession src = application.getBackupDaoSession(eventId);
    final DaoSession dst = application.getDaoSession(eventId);

  /* Replace the destination's user data with the source's */
    dst.runInTx(new Runnable() {
      @Override
      public void run() {
        // Every row of these tables is deleted before the backup rows are inserted, so afterwards
        // each table holds exactly the backup's rows.
        dst.getMvLnsDao().deleteAll();
        dst.getMvLnsAnnotationNoteDao().deleteAll();
        dst.getMvLnsAudioNoteDao().deleteAll();
        dst.getMvLnsPhotoNoteDao().deleteAll();
        dst.getMvLnsVideoNoteDao().deleteAll();
        dst.getMvLnsWrittenNoteDao().deleteAll();
        dst.getStatDao().deleteAll();
        dst.getAccountDao().deleteAll();
        dst.getPushNotificationDao().deleteAll();
        dst.getStatisticDao().deleteAll();
        dst.getBeaconTriggerDao().deleteAll();

      /* Remove manually added events */
        dst.getExternalEventDao().queryBuilder().where(ExternalEventDao.Properties.ManuallyAdded.eq(true)).buildDelete().executeDeleteWithoutDetachingEntities();

        // Manually added external events were deleted just above and are copied from the backup
        // below, while other external events in dst are left untouched.
        dst.getMvLnsDao().insertInTx(src.getMvLnsDao().loadAll());
        dst.getMvLnsAnnotationNoteDao().insertInTx(src.getMvLnsAnnotationNoteDao().loadAll());
        dst.getMvLnsAudioNoteDao().insertInTx(src.getMvLnsAudioNoteDao().loadAll());
        dst.getMvLnsPhotoNoteDao().insertInTx(src.getMvLnsPhotoNoteDao().loadAll());
        dst.getMvLnsVideoNoteDao().insertInTx(src.getMvLnsVideoNoteDao().loadAll());
        dst.getMvLnsWrittenNoteDao().insertInTx(src.getMvLnsWrittenNoteDao().loadAll());
        dst.getStatDao().insertInTx(src.getStatDao().loadAll());
        dst.getAccountDao().insertInTx(src.getAccountDao().loadAll());
        dst.getPushNotificationDao().insertInTx(src.getPushNotificationDao().loadAll());
        dst.getStatisticDao().insertInTx(src.getStatisticDao().loadAll());
        dst.getBeaconTriggerDao().insertInTx(src.getBeaconTriggerDao().loadAll());
        dst.getExternalEventDao().insertInTx(src.getExternalEventDao().queryBuilder().where(ExternalEventDao.Properties.ManuallyAdded.eq(true)).list());
      }
    });

    // Clears dst's identity scope, since the bulk delete above left cached entities attached and
    // later loads must read the restored rows from the database.
    dst.clear();
  }
}
