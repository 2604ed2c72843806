/*
 * Process-wide singleton that reaches PC entries through the Room database's pcDao: it deletes by
 * id, inserts, and lists the entries for the current PGLApplication.userId.
 */
package com.sec.android.app.playgalaxy.link.manager;

import android.content.Context;

import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.room.PlayLinkDatabase;
import com.sec.android.app.playgalaxy.link.room.pc.PcEntity;

import java.util.List;

public class DatabaseHelper {

  // Singleton instance
  private static volatile DatabaseHelper instance;
  private volatile PlayLinkDatabase database;

  private Context context;

  // Private constructor to prevent direct instantiation
  private DatabaseHelper(Context context) {
    this.context = context;
    // Initialize Room database instance if not already initialized
    if (database == null) {
      database = PlayLinkDatabase.getInstance(this.context.getApplicationContext());
    }
  }

  /**
   * Double-checked locking on the volatile field creates a single instance. Only the first
   * caller's application context is kept, and later callers' contexts are ignored.
   */
  public static DatabaseHelper getInstance(Context context) {
    if (instance == null) {
      synchronized (DatabaseHelper.class) {
        if (instance == null) {
          instance = new DatabaseHelper(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  public int deleteById(int id) {
    return database.pcDao().deleteById(id);
  }
  public long insertEntry(PcEntity pcEntity) {
    return database.pcDao().insert(pcEntity);
  }

  public List<PcEntity> getAllEntries() {
    // The list depends on the value userId holds at call time.
    return database.pcDao().findByUserId(PGLApplication.userId);
  }

}
