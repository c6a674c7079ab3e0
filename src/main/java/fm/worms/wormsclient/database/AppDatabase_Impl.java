/*
 * Supplies Room with what it needs to open AppDatabase: an open helper whose delegate creates,
 * drops and accepts the schema, an invalidation tracker on the one table, a clear-all and the DAO.
 * Room calls createOpenHelper and createInvalidationTracker while it builds the database. The
 * delegate's callbacks then run as SQLite opens the file, and orderDao gives every caller the same
 * lazily built OrderDao_Impl.
 */
package fm.worms.wormsclient.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The implementation Room looks up by name for AppDatabase: it creates the OrderDetail table that
 * OrderDao_Impl reads and writes, and tracks it for the Rx queries.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that a DAO written under the lock in orderDao is seen fully built by threads that
  // read it without the lock.
  private volatile OrderDao _orderDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 11 is the schema version Room compares with the file's stored version when deciding to
    // migrate; the trailing string is the identity hash Room records and checks on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Columns marked NOT NULL reject rows that lack those values, so every insert must supply
        // them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `OrderDetail` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT, `asset_data` TEXT NOT NULL, `created_ts` TEXT NOT NULL, `description` TEXT NOT NULL, `redo_reason` TEXT, `due_dt` TEXT NOT NULL, `id` INTEGER NOT NULL, `image_1` TEXT, `image_2` TEXT, `image_3` TEXT, `image_4` TEXT, `image_5` TEXT, `image_6` TEXT, `is_active` INTEGER NOT NULL, `modified_ts` TEXT NOT NULL, `name` TEXT NOT NULL, `open_dt` TEXT NOT NULL, `order_instruction_set` TEXT, `order_detail_set` TEXT, `order_asset_parameter_set` TEXT, `scope_data` TEXT, `source` TEXT NOT NULL, `status` TEXT NOT NULL, `urgency` INTEGER NOT NULL, `complaint` INTEGER, `work_type` TEXT NOT NULL, `worker_data` TEXT, `supervisor_data` TEXT, `is_ontime` INTEGER NOT NULL)");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `OrderDetail`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Runs on every open, so the tracker is watching OrderDetail before any query observes it.
        internalInitInvalidationTracker(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Accepts the schema on disk without inspecting it.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "wormsclient_order_detail_11");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "OrderDetail");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row of OrderDetail and keeps the table itself.
    performClear(false, "OrderDetail");
  }

  @Override
  public OrderDao orderDao() {
    // The unlocked read skips the lock once a DAO exists. The second check under the lock stops
    // two threads that both saw null from building two DAOs.
    if (_orderDao == null) {
      synchronized (this) {
        if (_orderDao == null) {
          _orderDao = new OrderDao_Impl(this);
        }
      }
    }
    return _orderDao;
  }
}
