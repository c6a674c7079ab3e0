/*
 * Stores and reads OrderDetail records in the SQLite table OrderDetail through Room, and returns
 * each operation as an RxJava type that does its database work only when subscribed. The
 * constructor builds three entity adapters and one shared DELETE statement on the database handle;
 * the insert, update, delete and clear methods each run inside a transaction that commits only if
 * no exception escapes. Nested values (asset, instruction, detail and parameter sets, scope,
 * worker and supervisor) pass through the converter fields, which turn them into strings on write
 * and back into objects on read. Both queries map all 29 columns by name into the OrderDetail
 * constructor. The list query is a Flowable that re-runs when the table changes, and the id lookup
 * is a Single that fails when no row matches.
 */
package fm.worms.wormsclient.database;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import fm.worms.wormsclient.webservice.model.User;
import fm.worms.wormsclient.webservice.model.order.Asset;
import fm.worms.wormsclient.webservice.model.order.DetailSet;
import fm.worms.wormsclient.webservice.model.order.OrderDetail;
import fm.worms.wormsclient.webservice.model.order.OrderInstructionSet;
import fm.worms.wormsclient.webservice.model.order.ParamSet;
import fm.worms.wormsclient.webservice.model.order.Scope;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements OrderDao on one RoomDatabase. Every public operation wraps its SQL in a Callable, so
 * nothing touches SQLite until the returned Single, Completable or Flowable is subscribed. Each
 * new subscription repeats the work.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OrderDao_Impl implements OrderDao {
  // Database handle shared by every adapter and query. The transactions opened on it in the write
  // methods make each insert, update, delete or clear commit or roll back as one unit.
  private final RoomDatabase __db;

  // Writes one OrderDetail with INSERT OR REPLACE. A row that clashes on a unique or primary key
  // is replaced rather than raising an error. Only insertOrder uses it.
  private final EntityInsertionAdapter<OrderDetail> __insertionAdapterOfOrderDetail;

  // Deletes by rowId alone; every other field of the OrderDetail passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<OrderDetail> __deletionAdapterOfOrderDetail;

  // Rewrites all 29 columns of the row whose rowId matches. The rowId is bound twice: once as a
  // SET value and once for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<OrderDetail> __updateAdapterOfOrderDetail;

  // Reusable DELETE statement with no arguments. dropOrder acquires it before each run and
  // releases it afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDropOrder;

  // The converters are created here rather than passed in, which is why getRequiredConverters
  // returns an empty list. Each turns one nested value into a column string on write and back into
  // an object on read.
  private final AssetConverters assetConverters = new AssetConverters();

  private final InstructionConverters instructionConverters = new InstructionConverters();

  private final DetailConverters detailConverters = new DetailConverters();

  private final ParamConverters paramConverters = new ParamConverters();

  private final ScopeConverters scopeConverters = new ScopeConverters();

  // Serves both worker_data and supervisor_data, so those two columns share one string format for
  // User.
  private final UserConverters userConverters = new UserConverters();

  // Only builds objects that hold SQL text and binding code; no SQL runs here. The statements run
  // later from the DAO methods.
  public OrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderDetail = new EntityInsertionAdapter<OrderDetail>(__db) {
      @Override
      protected String createQuery() {
        // The column list and the 29 placeholders must stay in the same order as the indices used
        // in bind below. A new column has to be added here, in bind, in the update adapter and in
        // both read paths.
        return "INSERT OR REPLACE INTO `OrderDetail` (`rowId`,`asset_data`,`created_ts`,`description`,`redo_reason`,`due_dt`,`id`,`image_1`,`image_2`,`image_3`,`image_4`,`image_5`,`image_6`,`is_active`,`modified_ts`,`name`,`open_dt`,`order_instruction_set`,`order_detail_set`,`order_asset_parameter_set`,`scope_data`,`source`,`status`,`urgency`,`complaint`,`work_type`,`worker_data`,`supervisor_data`,`is_ontime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, OrderDetail value) {
        // Placeholder 1 is rowId. Every nullable field is checked first because a missing value
        // has to go through bindNull rather than bindString or bindLong.
        if (value.getRowId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRowId());
        }
        final String _tmp;
        // The single asset object becomes one string column. A null from the converter is stored
        // as NULL, so on read the converter is handed null back for this column.
        _tmp = assetConverters.someObjectListToString(value.getAsset_data());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // Plain string fields such as created_ts, due_dt and the image slots are stored exactly as
        // held. NULL is kept distinct from an empty string.
        if (value.getCreated_ts() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreated_ts());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getRedo_reason() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRedo_reason());
        }
        if (value.getDue_dt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDue_dt());
        }
        // id is a primitive and is always bound, so the id column is never written as NULL. The
        // same holds for urgency at placeholder 24.
        stmt.bindLong(7, value.getId());
        if (value.getImage_1() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImage_1());
        }
        if (value.getImage_2() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImage_2());
        }
        if (value.getImage_3() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImage_3());
        }
        if (value.getImage_4() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImage_4());
        }
        if (value.getImage_5() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImage_5());
        }
        if (value.getImage_6() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getImage_6());
        }
        final int _tmp_1;
        // Booleans are stored as integers, true as 1 and false as 0. The read path treats any
        // nonzero value as true.
        _tmp_1 = value.is_active() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        if (value.getModified_ts() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getModified_ts());
        }
        if (value.getName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getName());
        }
        if (value.getOpen_dt() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getOpen_dt());
        }
        final String _tmp_2;
        // Each of the three set lists gets its own converter and its own column, 18 to 20. The
        // read path must use the matching converter for each column or the string will not parse
        // back.
        _tmp_2 = instructionConverters.someObjectListToString(value.getOrder_instruction_set());
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = detailConverters.someObjectListToString(value.getOrder_detail_set());
        if (_tmp_3 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = paramConverters.someObjectListToString(value.getOrder_asset_parameter_set());
        if (_tmp_4 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_4);
        }
        final String _tmp_5;
        // Scope goes through its own converter into column 21 and is read back as one Scope
        // object.
        _tmp_5 = scopeConverters.someObjectListToString(value.getScope_data());
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_5);
        }
        if (value.getSource() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSource());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getStatus());
        }
        stmt.bindLong(24, value.getUrgency());
        // complaint is a nullable Integer, so unlike urgency it keeps NULL apart from zero.
        if (value.getComplaint() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getComplaint());
        }
        if (value.getWork_type() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getWork_type());
        }
        final String _tmp_6;
        // Worker and supervisor both go through userConverters, into columns 27 and 28.
        _tmp_6 = userConverters.someObjectListToString(value.getWorker_data());
        if (_tmp_6 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = userConverters.someObjectListToString(value.getSupervisor_data());
        if (_tmp_7 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_7);
        }
        final int _tmp_8;
        _tmp_8 = value.is_ontime() ? 1 : 0;
        // is_ontime follows the same 1/0 encoding as is_active and fills the last placeholder, 29.
        stmt.bindLong(29, _tmp_8);
      }
    };
    // Used only by deleteOrder; the DELETE matches on rowId and nothing else.
    this.__deletionAdapterOfOrderDetail = new EntityDeletionOrUpdateAdapter<OrderDetail>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `OrderDetail` WHERE `rowId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, OrderDetail value) {
        // With a null rowId the WHERE clause compares against NULL, which SQL never treats as
        // equal. No row is deleted and the call still completes without error.
        if (value.getRowId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRowId());
        }
      }
    };
    this.__updateAdapterOfOrderDetail = new EntityDeletionOrUpdateAdapter<OrderDetail>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation stop this statement with an error instead of
        // replacing another row. Because rowId is also in the SET list, the row keeps the rowId it
        // was matched on.
        return "UPDATE OR ABORT `OrderDetail` SET `rowId` = ?,`asset_data` = ?,`created_ts` = ?,`description` = ?,`redo_reason` = ?,`due_dt` = ?,`id` = ?,`image_1` = ?,`image_2` = ?,`image_3` = ?,`image_4` = ?,`image_5` = ?,`image_6` = ?,`is_active` = ?,`modified_ts` = ?,`name` = ?,`open_dt` = ?,`order_instruction_set` = ?,`order_detail_set` = ?,`order_asset_parameter_set` = ?,`scope_data` = ?,`source` = ?,`status` = ?,`urgency` = ?,`complaint` = ?,`work_type` = ?,`worker_data` = ?,`supervisor_data` = ?,`is_ontime` = ? WHERE `rowId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, OrderDetail value) {
        // Placeholders 1 to 29 mirror the insertion binding exactly, so a change to one bind
        // method must be made in the other too.
        if (value.getRowId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRowId());
        }
        final String _tmp;
        _tmp = assetConverters.someObjectListToString(value.getAsset_data());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getCreated_ts() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreated_ts());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getRedo_reason() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRedo_reason());
        }
        if (value.getDue_dt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDue_dt());
        }
        stmt.bindLong(7, value.getId());
        if (value.getImage_1() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImage_1());
        }
        if (value.getImage_2() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImage_2());
        }
        if (value.getImage_3() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImage_3());
        }
        if (value.getImage_4() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImage_4());
        }
        if (value.getImage_5() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImage_5());
        }
        if (value.getImage_6() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getImage_6());
        }
        final int _tmp_1;
        _tmp_1 = value.is_active() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        if (value.getModified_ts() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getModified_ts());
        }
        if (value.getName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getName());
        }
        if (value.getOpen_dt() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getOpen_dt());
        }
        final String _tmp_2;
        _tmp_2 = instructionConverters.someObjectListToString(value.getOrder_instruction_set());
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = detailConverters.someObjectListToString(value.getOrder_detail_set());
        if (_tmp_3 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = paramConverters.someObjectListToString(value.getOrder_asset_parameter_set());
        if (_tmp_4 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = scopeConverters.someObjectListToString(value.getScope_data());
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_5);
        }
        if (value.getSource() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSource());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getStatus());
        }
        stmt.bindLong(24, value.getUrgency());
        if (value.getComplaint() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getComplaint());
        }
        if (value.getWork_type() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getWork_type());
        }
        final String _tmp_6;
        _tmp_6 = userConverters.someObjectListToString(value.getWorker_data());
        if (_tmp_6 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = userConverters.someObjectListToString(value.getSupervisor_data());
        if (_tmp_7 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_7);
        }
        final int _tmp_8;
        _tmp_8 = value.is_ontime() ? 1 : 0;
        stmt.bindLong(29, _tmp_8);
        // Placeholder 30 feeds the WHERE clause. A null rowId matches no row here, so such an
        // update changes nothing.
        if (value.getRowId() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getRowId());
        }
      }
    };
    // Statement for dropOrder. Room hands out one compiled copy at a time and expects it back
    // through release.
    this.__preparedStmtOfDropOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM OrderDetail";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insertOrder(final OrderDetail item) {
    // Single.fromCallable defers the insert until subscription and emits the value from
    // insertAndReturnId, the SQLite row ID of the inserted row. An exception becomes the Single's
    // error.
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The transaction commits only when setTransactionSuccessful runs before endTransaction.
        // If the insert throws, the finally block ends the transaction without commit and the
        // change is rolled back.
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfOrderDetail.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          // Returning inside the try still runs the finally, so endTransaction commits before the
          // row ID reaches the subscriber.
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteOrder(final OrderDetail item) {
    // Completable.fromCallable ignores the returned null. It completes once the call returns, or
    // errors if the call throws.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the item's rowId and runs the DELETE. Its count of affected rows is
          // discarded, so deleting an absent row still completes normally.
          __deletionAdapterOfOrderDetail.handle(item);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateOrder(final OrderDetail item) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The updated-row count is discarded here as well, so an item whose rowId matches
          // nothing completes just like a real update.
          __updateAdapterOfOrderDetail.handle(item);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable dropOrder() {
    // Clears the whole table when subscribed. Each subscription runs the DELETE again, which is
    // harmless on an already empty table.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction and released in the outer finally. It
        // therefore returns to Room even when the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDropOrder.acquire();
        try {
          __db.beginTransaction();
          try {
            // Removes every row of OrderDetail in one statement. The change to the table also
            // makes any subscribed getOrderList Flowable query again.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return null;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release happens after endTransaction, so the statement is not handed to another caller
          // while this transaction is still open.
          __preparedStmtOfDropOrder.release(_stmt);
        }
      }
    });
  }

  @Override
  public Flowable<List<OrderDetail>> getOrderList(final String status) {
    // Rows come back with the highest id first: with ids 3, 7 and 5 in the table, the list is 7,
    // 5, 3.
    final String _sql = "SELECT * FROM OrderDetail WHERE status = ? ORDER BY id DESC";
    // The query and its one argument are prepared when this method is called, not on subscription.
    // Every re-run of the query reuses the status bound here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null status binds NULL, and status = NULL matches no row in SQL, so the stream then emits
    // only empty lists.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    // createFlowable runs call once on subscription and again each time Room reports a change to
    // the OrderDetail table, emitting a fresh list each time. The false argument means the query
    // is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"OrderDetail"}, new Callable<List<OrderDetail>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<OrderDetail> call() throws Exception {
        // The cursor is read in place rather than copied, and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on every run, so the mapping does not depend on
          // the order in which SELECT * returns columns. A missing column throws before any row is
          // read.
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfAssetData = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_data");
          final int _cursorIndexOfCreatedTs = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ts");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfRedoReason = CursorUtil.getColumnIndexOrThrow(_cursor, "redo_reason");
          final int _cursorIndexOfDueDt = CursorUtil.getColumnIndexOrThrow(_cursor, "due_dt");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfImage1 = CursorUtil.getColumnIndexOrThrow(_cursor, "image_1");
          final int _cursorIndexOfImage2 = CursorUtil.getColumnIndexOrThrow(_cursor, "image_2");
          final int _cursorIndexOfImage3 = CursorUtil.getColumnIndexOrThrow(_cursor, "image_3");
          final int _cursorIndexOfImage4 = CursorUtil.getColumnIndexOrThrow(_cursor, "image_4");
          final int _cursorIndexOfImage5 = CursorUtil.getColumnIndexOrThrow(_cursor, "image_5");
          final int _cursorIndexOfImage6 = CursorUtil.getColumnIndexOrThrow(_cursor, "image_6");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
          final int _cursorIndexOfModifiedTs = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_ts");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOpenDt = CursorUtil.getColumnIndexOrThrow(_cursor, "open_dt");
          final int _cursorIndexOfOrderInstructionSet = CursorUtil.getColumnIndexOrThrow(_cursor, "order_instruction_set");
          final int _cursorIndexOfOrderDetailSet = CursorUtil.getColumnIndexOrThrow(_cursor, "order_detail_set");
          final int _cursorIndexOfOrderAssetParameterSet = CursorUtil.getColumnIndexOrThrow(_cursor, "order_asset_parameter_set");
          final int _cursorIndexOfScopeData = CursorUtil.getColumnIndexOrThrow(_cursor, "scope_data");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUrgency = CursorUtil.getColumnIndexOrThrow(_cursor, "urgency");
          final int _cursorIndexOfComplaint = CursorUtil.getColumnIndexOrThrow(_cursor, "complaint");
          final int _cursorIndexOfWorkType = CursorUtil.getColumnIndexOrThrow(_cursor, "work_type");
          final int _cursorIndexOfWorkerData = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_data");
          final int _cursorIndexOfSupervisorData = CursorUtil.getColumnIndexOrThrow(_cursor, "supervisor_data");
          final int _cursorIndexOfIsOntime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_ontime");
          // Presized to the row count, so the list does not grow while it fills.
          final List<OrderDetail> _result = new ArrayList<OrderDetail>(_cursor.getCount());
          // Builds one OrderDetail per row in cursor order, which keeps the descending id order
          // from the SQL.
          while (_cursor.moveToNext()) {
            final OrderDetail _item;
            final Integer _tmpRowId;
            // rowId is read with getInt into an Integer, and the isNull check keeps NULL as null
            // instead of a number.
            if (_cursor.isNull(_cursorIndexOfRowId)) {
              _tmpRowId = null;
            } else {
              _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
            }
            final Asset _tmpAsset_data;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAssetData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAssetData);
            }
            // The converter is called even when the column is NULL, so the converter decides what
            // a missing asset becomes.
            _tmpAsset_data = assetConverters.stringToSomeObjectList(_tmp);
            final String _tmpCreated_ts;
            if (_cursor.isNull(_cursorIndexOfCreatedTs)) {
              _tmpCreated_ts = null;
            } else {
              _tmpCreated_ts = _cursor.getString(_cursorIndexOfCreatedTs);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpRedo_reason;
            if (_cursor.isNull(_cursorIndexOfRedoReason)) {
              _tmpRedo_reason = null;
            } else {
              _tmpRedo_reason = _cursor.getString(_cursorIndexOfRedoReason);
            }
            final String _tmpDue_dt;
            if (_cursor.isNull(_cursorIndexOfDueDt)) {
              _tmpDue_dt = null;
            } else {
              _tmpDue_dt = _cursor.getString(_cursorIndexOfDueDt);
            }
            final int _tmpId;
            // id is read without a NULL check, matching the write side, which always binds a value
            // for it; urgency, is_active and is_ontime are handled the same way.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpImage_1;
            if (_cursor.isNull(_cursorIndexOfImage1)) {
              _tmpImage_1 = null;
            } else {
              _tmpImage_1 = _cursor.getString(_cursorIndexOfImage1);
            }
            final String _tmpImage_2;
            if (_cursor.isNull(_cursorIndexOfImage2)) {
              _tmpImage_2 = null;
            } else {
              _tmpImage_2 = _cursor.getString(_cursorIndexOfImage2);
            }
            final String _tmpImage_3;
            if (_cursor.isNull(_cursorIndexOfImage3)) {
              _tmpImage_3 = null;
            } else {
              _tmpImage_3 = _cursor.getString(_cursorIndexOfImage3);
            }
            final String _tmpImage_4;
            if (_cursor.isNull(_cursorIndexOfImage4)) {
              _tmpImage_4 = null;
            } else {
              _tmpImage_4 = _cursor.getString(_cursorIndexOfImage4);
            }
            final String _tmpImage_5;
            if (_cursor.isNull(_cursorIndexOfImage5)) {
              _tmpImage_5 = null;
            } else {
              _tmpImage_5 = _cursor.getString(_cursorIndexOfImage5);
            }
            final String _tmpImage_6;
            if (_cursor.isNull(_cursorIndexOfImage6)) {
              _tmpImage_6 = null;
            } else {
              _tmpImage_6 = _cursor.getString(_cursorIndexOfImage6);
            }
            final boolean _tmpIs_active;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
            // Any nonzero integer counts as true: 1 and 2 both give true, and only 0 gives false.
            _tmpIs_active = _tmp_1 != 0;
            final String _tmpModified_ts;
            if (_cursor.isNull(_cursorIndexOfModifiedTs)) {
              _tmpModified_ts = null;
            } else {
              _tmpModified_ts = _cursor.getString(_cursorIndexOfModifiedTs);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpOpen_dt;
            if (_cursor.isNull(_cursorIndexOfOpenDt)) {
              _tmpOpen_dt = null;
            } else {
              _tmpOpen_dt = _cursor.getString(_cursorIndexOfOpenDt);
            }
            final List<OrderInstructionSet> _tmpOrder_instruction_set;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfOrderInstructionSet)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfOrderInstructionSet);
            }
            // Each set column is decoded by the same converter that encoded it on write. A
            // mismatch here would not be caught until the converter parses the string.
            _tmpOrder_instruction_set = instructionConverters.stringToSomeObjectList(_tmp_2);
            final List<DetailSet> _tmpOrder_detail_set;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfOrderDetailSet)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfOrderDetailSet);
            }
            _tmpOrder_detail_set = detailConverters.stringToSomeObjectList(_tmp_3);
            final List<ParamSet> _tmpOrder_asset_parameter_set;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfOrderAssetParameterSet)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfOrderAssetParameterSet);
            }
            _tmpOrder_asset_parameter_set = paramConverters.stringToSomeObjectList(_tmp_4);
            final Scope _tmpScope_data;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfScopeData)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfScopeData);
            }
            // The scope converter yields a single Scope object here; the asset and user converters
            // likewise yield one object each.
            _tmpScope_data = scopeConverters.stringToSomeObjectList(_tmp_5);
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final int _tmpUrgency;
            _tmpUrgency = _cursor.getInt(_cursorIndexOfUrgency);
            final Integer _tmpComplaint;
            if (_cursor.isNull(_cursorIndexOfComplaint)) {
              _tmpComplaint = null;
            } else {
              // complaint keeps NULL as null, unlike urgency just above, which always yields an
              // int.
              _tmpComplaint = _cursor.getInt(_cursorIndexOfComplaint);
            }
            final String _tmpWork_type;
            if (_cursor.isNull(_cursorIndexOfWorkType)) {
              _tmpWork_type = null;
            } else {
              _tmpWork_type = _cursor.getString(_cursorIndexOfWorkType);
            }
            final User _tmpWorker_data;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfWorkerData)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfWorkerData);
            }
            // The same userConverters instance decodes both worker_data and supervisor_data.
            _tmpWorker_data = userConverters.stringToSomeObjectList(_tmp_6);
            final User _tmpSupervisor_data;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfSupervisorData)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfSupervisorData);
            }
            _tmpSupervisor_data = userConverters.stringToSomeObjectList(_tmp_7);
            final boolean _tmpIs_ontime;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsOntime);
            _tmpIs_ontime = _tmp_8 != 0;
            // Constructor arguments follow the same 29-column order as the insert statement. They
            // are positional, so swapping two arguments of the same type would still compile.
            _item = new OrderDetail(_tmpRowId,_tmpAsset_data,_tmpCreated_ts,_tmpDescription,_tmpRedo_reason,_tmpDue_dt,_tmpId,_tmpImage_1,_tmpImage_2,_tmpImage_3,_tmpImage_4,_tmpImage_5,_tmpImage_6,_tmpIs_active,_tmpModified_ts,_tmpName,_tmpOpen_dt,_tmpOrder_instruction_set,_tmpOrder_detail_set,_tmpOrder_asset_parameter_set,_tmpScope_data,_tmpSource,_tmpStatus,_tmpUrgency,_tmpComplaint,_tmpWork_type,_tmpWorker_data,_tmpSupervisor_data,_tmpIs_ontime);
            _result.add(_item);
          }
          // Yields an empty list, never null, when no row matches.
          return _result;
        } finally {
          // The cursor is closed on every path, including a failing converter or a missing column.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<OrderDetail> getOrderById(final int id) {
    // limit 1 caps the result at one row. If several rows share an id, SQLite decides which one
    // comes back.
    final String _sql = "SELECT * FROM OrderDetail WHERE id = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound now, at call time, so every subscription to the returned Single looks up
    // this same id.
    _statement.bindLong(_argIndex, id);
    // createSingle emits the mapped row once. It does not watch the table, and the
    // EmptyResultSetException thrown below reaches subscribers as an error.
    return RxRoom.createSingle(new Callable<OrderDetail>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public OrderDetail call() throws Exception {
        // Same cursor handling as the list query: read in place, with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfAssetData = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_data");
          final int _cursorIndexOfCreatedTs = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ts");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfRedoReason = CursorUtil.getColumnIndexOrThrow(_cursor, "redo_reason");
          final int _cursorIndexOfDueDt = CursorUtil.getColumnIndexOrThrow(_cursor, "due_dt");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfImage1 = CursorUtil.getColumnIndexOrThrow(_cursor, "image_1");
          final int _cursorIndexOfImage2 = CursorUtil.getColumnIndexOrThrow(_cursor, "image_2");
          final int _cursorIndexOfImage3 = CursorUtil.getColumnIndexOrThrow(_cursor, "image_3");
          final int _cursorIndexOfImage4 = CursorUtil.getColumnIndexOrThrow(_cursor, "image_4");
          final int _cursorIndexOfImage5 = CursorUtil.getColumnIndexOrThrow(_cursor, "image_5");
          final int _cursorIndexOfImage6 = CursorUtil.getColumnIndexOrThrow(_cursor, "image_6");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
          final int _cursorIndexOfModifiedTs = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_ts");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOpenDt = CursorUtil.getColumnIndexOrThrow(_cursor, "open_dt");
          final int _cursorIndexOfOrderInstructionSet = CursorUtil.getColumnIndexOrThrow(_cursor, "order_instruction_set");
          final int _cursorIndexOfOrderDetailSet = CursorUtil.getColumnIndexOrThrow(_cursor, "order_detail_set");
          final int _cursorIndexOfOrderAssetParameterSet = CursorUtil.getColumnIndexOrThrow(_cursor, "order_asset_parameter_set");
          final int _cursorIndexOfScopeData = CursorUtil.getColumnIndexOrThrow(_cursor, "scope_data");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUrgency = CursorUtil.getColumnIndexOrThrow(_cursor, "urgency");
          final int _cursorIndexOfComplaint = CursorUtil.getColumnIndexOrThrow(_cursor, "complaint");
          final int _cursorIndexOfWorkType = CursorUtil.getColumnIndexOrThrow(_cursor, "work_type");
          final int _cursorIndexOfWorkerData = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_data");
          final int _cursorIndexOfSupervisorData = CursorUtil.getColumnIndexOrThrow(_cursor, "supervisor_data");
          final int _cursorIndexOfIsOntime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_ontime");
          final OrderDetail _result;
          // moveToFirst is false on an empty cursor, which leaves _result null and leads to the
          // exception below.
          if(_cursor.moveToFirst()) {
            final Integer _tmpRowId;
            if (_cursor.isNull(_cursorIndexOfRowId)) {
              _tmpRowId = null;
            } else {
              _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
            }
            final Asset _tmpAsset_data;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAssetData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAssetData);
            }
            _tmpAsset_data = assetConverters.stringToSomeObjectList(_tmp);
            final String _tmpCreated_ts;
            if (_cursor.isNull(_cursorIndexOfCreatedTs)) {
              _tmpCreated_ts = null;
            } else {
              _tmpCreated_ts = _cursor.getString(_cursorIndexOfCreatedTs);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpRedo_reason;
            if (_cursor.isNull(_cursorIndexOfRedoReason)) {
              _tmpRedo_reason = null;
            } else {
              _tmpRedo_reason = _cursor.getString(_cursorIndexOfRedoReason);
            }
            final String _tmpDue_dt;
            if (_cursor.isNull(_cursorIndexOfDueDt)) {
              _tmpDue_dt = null;
            } else {
              _tmpDue_dt = _cursor.getString(_cursorIndexOfDueDt);
            }
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpImage_1;
            if (_cursor.isNull(_cursorIndexOfImage1)) {
              _tmpImage_1 = null;
            } else {
              _tmpImage_1 = _cursor.getString(_cursorIndexOfImage1);
            }
            final String _tmpImage_2;
            if (_cursor.isNull(_cursorIndexOfImage2)) {
              _tmpImage_2 = null;
            } else {
              _tmpImage_2 = _cursor.getString(_cursorIndexOfImage2);
            }
            final String _tmpImage_3;
            if (_cursor.isNull(_cursorIndexOfImage3)) {
              _tmpImage_3 = null;
            } else {
              _tmpImage_3 = _cursor.getString(_cursorIndexOfImage3);
            }
            final String _tmpImage_4;
            if (_cursor.isNull(_cursorIndexOfImage4)) {
              _tmpImage_4 = null;
            } else {
              _tmpImage_4 = _cursor.getString(_cursorIndexOfImage4);
            }
            final String _tmpImage_5;
            if (_cursor.isNull(_cursorIndexOfImage5)) {
              _tmpImage_5 = null;
            } else {
              _tmpImage_5 = _cursor.getString(_cursorIndexOfImage5);
            }
            final String _tmpImage_6;
            if (_cursor.isNull(_cursorIndexOfImage6)) {
              _tmpImage_6 = null;
            } else {
              _tmpImage_6 = _cursor.getString(_cursorIndexOfImage6);
            }
            final boolean _tmpIs_active;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIs_active = _tmp_1 != 0;
            final String _tmpModified_ts;
            if (_cursor.isNull(_cursorIndexOfModifiedTs)) {
              _tmpModified_ts = null;
            } else {
              _tmpModified_ts = _cursor.getString(_cursorIndexOfModifiedTs);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpOpen_dt;
            if (_cursor.isNull(_cursorIndexOfOpenDt)) {
              _tmpOpen_dt = null;
            } else {
              _tmpOpen_dt = _cursor.getString(_cursorIndexOfOpenDt);
            }
            final List<OrderInstructionSet> _tmpOrder_instruction_set;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfOrderInstructionSet)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfOrderInstructionSet);
            }
            _tmpOrder_instruction_set = instructionConverters.stringToSomeObjectList(_tmp_2);
            final List<DetailSet> _tmpOrder_detail_set;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfOrderDetailSet)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfOrderDetailSet);
            }
            _tmpOrder_detail_set = detailConverters.stringToSomeObjectList(_tmp_3);
            final List<ParamSet> _tmpOrder_asset_parameter_set;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfOrderAssetParameterSet)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfOrderAssetParameterSet);
            }
            _tmpOrder_asset_parameter_set = paramConverters.stringToSomeObjectList(_tmp_4);
            final Scope _tmpScope_data;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfScopeData)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfScopeData);
            }
            _tmpScope_data = scopeConverters.stringToSomeObjectList(_tmp_5);
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final int _tmpUrgency;
            _tmpUrgency = _cursor.getInt(_cursorIndexOfUrgency);
            final Integer _tmpComplaint;
            if (_cursor.isNull(_cursorIndexOfComplaint)) {
              _tmpComplaint = null;
            } else {
              _tmpComplaint = _cursor.getInt(_cursorIndexOfComplaint);
            }
            final String _tmpWork_type;
            if (_cursor.isNull(_cursorIndexOfWorkType)) {
              _tmpWork_type = null;
            } else {
              _tmpWork_type = _cursor.getString(_cursorIndexOfWorkType);
            }
            final User _tmpWorker_data;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfWorkerData)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfWorkerData);
            }
            _tmpWorker_data = userConverters.stringToSomeObjectList(_tmp_6);
            final User _tmpSupervisor_data;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfSupervisorData)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfSupervisorData);
            }
            _tmpSupervisor_data = userConverters.stringToSomeObjectList(_tmp_7);
            final boolean _tmpIs_ontime;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsOntime);
            _tmpIs_ontime = _tmp_8 != 0;
            // Built with the same 29 positional arguments as in getOrderList, so both read paths
            // must change together.
            _result = new OrderDetail(_tmpRowId,_tmpAsset_data,_tmpCreated_ts,_tmpDescription,_tmpRedo_reason,_tmpDue_dt,_tmpId,_tmpImage_1,_tmpImage_2,_tmpImage_3,_tmpImage_4,_tmpImage_5,_tmpImage_6,_tmpIs_active,_tmpModified_ts,_tmpName,_tmpOpen_dt,_tmpOrder_instruction_set,_tmpOrder_detail_set,_tmpOrder_asset_parameter_set,_tmpScope_data,_tmpSource,_tmpStatus,_tmpUrgency,_tmpComplaint,_tmpWork_type,_tmpWorker_data,_tmpSupervisor_data,_tmpIs_ontime);
          } else {
            _result = null;
          }
          // A missing order is reported as an error, not as null. Subscribers get an
          // EmptyResultSetException carrying the SQL text, so callers that expect absent orders
          // must handle onError.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closed in finally, so the cursor is released even when the empty-result exception is
          // thrown.
          _cursor.close();
        }
      }
    });
  }

  // Returns an empty list because all six converters are created as fields of this class, and none
  // is supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
