/*
 * Implements a Room database with two tables, pendingJobs and pendingUpdateJobs, and hands out one
 * DAO object for each. createOpenHelper wraps a schema delegate in a RoomOpenHelper. The delegate
 * builds the tables, drops them for destructive migrations and checks the on-disk schema against
 * the expected one. When the database opens, the delegate stores it and starts invalidation
 * tracking, which createInvalidationTracker sets up for the same two tables. The DAO getters share
 * this instance and create their objects lazily. clearAllTables empties both tables in one
 * transaction.
 */
package com.prilatec.webServices.roomDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.prilatec.webServices.roomDatabase.daos.PendingJobDao;
import com.prilatec.webServices.roomDatabase.daos.PendingJobDao_Impl;
import com.prilatec.webServices.roomDatabase.daos.PendingUpdateJobDao;
import com.prilatec.webServices.roomDatabase.daos.PendingUpdateJobDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkForceDataBase_Impl extends WorkForceDataBase {
  // Stays null until the first pojoPendingDao call. It is volatile so the unlocked read in that
  // getter sees a fully built object once another thread has published it.
  private volatile PendingJobDao _pendingJobDao;

  // Same lazy, volatile handling as the pending-job DAO field, filled on the first
  // pojoUpdatePendingDao call.
  private volatile PendingUpdateJobDao _pendingUpdateJobDao;

  // Builds the SQLite helper through which every connection of this database is opened. The schema
  // callbacks below run from it when the file is created, upgraded or opened.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. RoomOpenHelper compares the version stored in the file with this one and
    // picks create, migrate or destructive recreation. The two hash strings passed after the
    // delegate are the expected identity hash (the same text written at 41) and a legacy hash it
    // also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every one of the 61 columns is NOT NULL, with `id` TEXT as the primary key. endtime is
        // REAL, while starttime, isUpdated and isSubmitted are INTEGER. Any change here must be
        // mirrored in onValidateSchema, or opening an existing file fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pendingJobs` (`accepted` TEXT NOT NULL, `accountname` TEXT NOT NULL, `allowed_distance` TEXT NOT NULL, `assigned_date` TEXT NOT NULL, `assigned_time` TEXT NOT NULL, `break_time` TEXT NOT NULL, `category` TEXT NOT NULL, `clock_in` TEXT NOT NULL, `clock_out` TEXT NOT NULL, `createdtime` TEXT NOT NULL, `endtime` REAL NOT NULL, `endtime_formatted` TEXT NOT NULL, `finish_date` TEXT NOT NULL, `finish_time` TEXT NOT NULL, `id` TEXT NOT NULL, `isUpdated` INTEGER NOT NULL, `id_display` TEXT NOT NULL, `job_type` TEXT NOT NULL, `log_finish_date_display` TEXT NOT NULL, `log_finish_time` TEXT NOT NULL, `log_finish_time_display` TEXT NOT NULL, `log_hours` TEXT NOT NULL, `log_start_date_display` TEXT NOT NULL, `log_start_time` TEXT NOT NULL, `log_start_time_display` TEXT NOT NULL, `mew_id` TEXT NOT NULL, `ownerid` TEXT NOT NULL, `priority` TEXT NOT NULL, `request_city` TEXT NOT NULL, `request_cross_street` TEXT NOT NULL, `request_description` TEXT NOT NULL, `request_full_address` TEXT NOT NULL, `request_location` TEXT NOT NULL, `request_manager` TEXT NOT NULL, `request_state` TEXT NOT NULL, `request_title` TEXT NOT NULL, `request_zip` TEXT NOT NULL, `requester` TEXT NOT NULL, `requester_picture` TEXT NOT NULL, `starttime` INTEGER NOT NULL, `starttime_formatted` TEXT NOT NULL, `status` TEXT NOT NULL, `structure` TEXT NOT NULL, `subject` TEXT NOT NULL, `submitted_by_app` TEXT NOT NULL, `submitted_for_approvar` TEXT NOT NULL, `submitted_for_approvar_option` TEXT NOT NULL, `supervisor_email` TEXT NOT NULL, `supervisor_name` TEXT NOT NULL, `supervisor_num` TEXT NOT NULL, `transmission_job` TEXT NOT NULL, `transmission_job_take_approvar` TEXT NOT NULL, `worklog_assigned` TEXT NOT NULL, `worklog_status` TEXT NOT NULL, `worklog_status_name` TEXT NOT NULL, `worklogid` TEXT NOT NULL, `workminutes` TEXT NOT NULL, `workorderid` TEXT NOT NULL, `isSubmitted` INTEGER NOT NULL, `pickup_location` TEXT NOT NULL, `drop_off_location` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Twenty NOT NULL columns keyed on `id`; isUploading is the only INTEGER column. It must
        // match the expected columns built from 157 on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pendingUpdateJobs` (`field_end_lat` TEXT NOT NULL, `field_end_location` TEXT NOT NULL, `field_end_long` TEXT NOT NULL, `id` TEXT NOT NULL, `log_finish_date` TEXT NOT NULL, `log_finish_time` TEXT NOT NULL, `request_id` TEXT NOT NULL, `worklog_id` TEXT NOT NULL, `submitted_for_approvar` TEXT NOT NULL, `submitted_for_approvar_option` TEXT NOT NULL, `client_employee_id` TEXT NOT NULL, `client_account_id` TEXT NOT NULL, `worklog_starttime` TEXT NOT NULL, `worklog_endtime` TEXT NOT NULL, `break_time` TEXT NOT NULL, `take_backoffice_approvar` TEXT NOT NULL, `field_signature` TEXT NOT NULL, `signed_off_by` TEXT NOT NULL, `field_copy_to` TEXT NOT NULL, `isUploading` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds one row at id 42 with the schema's identity hash. On later opens
        // RoomOpenHelper reads this row and compares it with the hash it was given to detect a
        // schema mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row even if creation runs again on an existing master
        // table.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f8ea53c4c71da9cceb7ea7efa12b09e2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs during destructive migration. Both user tables go before callbacks are told, so
        // listeners see an empty schema, which RoomOpenHelper then rebuilds with createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `pendingJobs`");
        _db.execSQL("DROP TABLE IF EXISTS `pendingUpdateJobs`");
        // mCallbacks is null when no RoomDatabase.Callback was registered. The loop indexes by
        // position and reads the size once.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Tables already exist at this point because createAllTables ran first. This step only
        // lets registered callbacks seed or inspect the new file.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database must be stored before the invalidation tracker is initialised and before
        // callbacks run, so both work against this open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before migrations change tables; this schema
        // declares no FTS tables, so that work is done again only where such tables exist.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because no FTS triggers or views need to be recreated after migrating.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Called after creation or migration. It builds the expected TableInfo for each table, reads
      // the real one and returns a failure on the first mismatch, which RoomOpenHelper turns into
      // an exception that stops the open. The pendingJobs check runs first, so a broken
      // pendingUpdateJobs table is only reported once pendingJobs matches.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Initial capacity 61 equals the column count. Each Column takes its name, type affinity,
        // notNull = true, primary-key position (0 means not part of the key) and no default value.
        final HashMap<String, TableInfo.Column> _columnsPendingJobs = new HashMap<String, TableInfo.Column>(61);
        _columnsPendingJobs.put("accepted", new TableInfo.Column("accepted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("accountname", new TableInfo.Column("accountname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("allowed_distance", new TableInfo.Column("allowed_distance", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("assigned_date", new TableInfo.Column("assigned_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("assigned_time", new TableInfo.Column("assigned_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("break_time", new TableInfo.Column("break_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("clock_in", new TableInfo.Column("clock_in", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("clock_out", new TableInfo.Column("clock_out", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("createdtime", new TableInfo.Column("createdtime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only REAL column. Declaring it differently here than in the CREATE statement makes
        // validation fail for every existing install.
        _columnsPendingJobs.put("endtime", new TableInfo.Column("endtime", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("endtime_formatted", new TableInfo.Column("endtime_formatted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("finish_date", new TableInfo.Column("finish_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("finish_time", new TableInfo.Column("finish_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary-key position 1 marks id as the single key column, matching PRIMARY KEY(`id`) at
        // 38.
        _columnsPendingJobs.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("isUpdated", new TableInfo.Column("isUpdated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("id_display", new TableInfo.Column("id_display", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("job_type", new TableInfo.Column("job_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("log_finish_date_display", new TableInfo.Column("log_finish_date_display", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("log_finish_time", new TableInfo.Column("log_finish_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("log_finish_time_display", new TableInfo.Column("log_finish_time_display", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("log_hours", new TableInfo.Column("log_hours", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("log_start_date_display", new TableInfo.Column("log_start_date_display", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("log_start_time", new TableInfo.Column("log_start_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("log_start_time_display", new TableInfo.Column("log_start_time_display", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("mew_id", new TableInfo.Column("mew_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("ownerid", new TableInfo.Column("ownerid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("priority", new TableInfo.Column("priority", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("request_city", new TableInfo.Column("request_city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("request_cross_street", new TableInfo.Column("request_cross_street", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("request_description", new TableInfo.Column("request_description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("request_full_address", new TableInfo.Column("request_full_address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("request_location", new TableInfo.Column("request_location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("request_manager", new TableInfo.Column("request_manager", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("request_state", new TableInfo.Column("request_state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("request_title", new TableInfo.Column("request_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("request_zip", new TableInfo.Column("request_zip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("requester", new TableInfo.Column("requester", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("requester_picture", new TableInfo.Column("requester_picture", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // starttime is INTEGER while its counterpart endtime is REAL. Both must keep the same
        // affinity as in the DDL for TableInfo.equals to match.
        _columnsPendingJobs.put("starttime", new TableInfo.Column("starttime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("starttime_formatted", new TableInfo.Column("starttime_formatted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("structure", new TableInfo.Column("structure", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("subject", new TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("submitted_by_app", new TableInfo.Column("submitted_by_app", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("submitted_for_approvar", new TableInfo.Column("submitted_for_approvar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("submitted_for_approvar_option", new TableInfo.Column("submitted_for_approvar_option", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("supervisor_email", new TableInfo.Column("supervisor_email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("supervisor_name", new TableInfo.Column("supervisor_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("supervisor_num", new TableInfo.Column("supervisor_num", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("transmission_job", new TableInfo.Column("transmission_job", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("transmission_job_take_approvar", new TableInfo.Column("transmission_job_take_approvar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("worklog_assigned", new TableInfo.Column("worklog_assigned", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("worklog_status", new TableInfo.Column("worklog_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("worklog_status_name", new TableInfo.Column("worklog_status_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("worklogid", new TableInfo.Column("worklogid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("workminutes", new TableInfo.Column("workminutes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("workorderid", new TableInfo.Column("workorderid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("isSubmitted", new TableInfo.Column("isSubmitted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("pickup_location", new TableInfo.Column("pickup_location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingJobs.put("drop_off_location", new TableInfo.Column("drop_off_location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected table has no foreign keys or indices. These empty sets are part of what is
        // compared against the table read from disk.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingJobs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingJobs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPendingJobs = new TableInfo("pendingJobs", _columnsPendingJobs, _foreignKeysPendingJobs, _indicesPendingJobs);
        final TableInfo _existingPendingJobs = TableInfo.read(_db, "pendingJobs");
        if (! _infoPendingJobs.equals(_existingPendingJobs)) {
          // The message names the table and its entity class and prints the expected and found
          // definitions, so a failed open shows exactly which column differs.
          return new RoomOpenHelper.ValidationResult(false, "pendingJobs(com.prilatec.models.PendingData).\n"
                  + " Expected:\n" + _infoPendingJobs + "\n"
                  + " Found:\n" + _existingPendingJobs);
        }
        // Capacity 20 matches the columns declared at 39. As before, only id carries primary-key
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsPendingUpdateJobs = new HashMap<String, TableInfo.Column>(20);
        _columnsPendingUpdateJobs.put("field_end_lat", new TableInfo.Column("field_end_lat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("field_end_location", new TableInfo.Column("field_end_location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("field_end_long", new TableInfo.Column("field_end_long", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("log_finish_date", new TableInfo.Column("log_finish_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("log_finish_time", new TableInfo.Column("log_finish_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("request_id", new TableInfo.Column("request_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("worklog_id", new TableInfo.Column("worklog_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("submitted_for_approvar", new TableInfo.Column("submitted_for_approvar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("submitted_for_approvar_option", new TableInfo.Column("submitted_for_approvar_option", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("client_employee_id", new TableInfo.Column("client_employee_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("client_account_id", new TableInfo.Column("client_account_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("worklog_starttime", new TableInfo.Column("worklog_starttime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("worklog_endtime", new TableInfo.Column("worklog_endtime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("break_time", new TableInfo.Column("break_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("take_backoffice_approvar", new TableInfo.Column("take_backoffice_approvar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("field_signature", new TableInfo.Column("field_signature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("signed_off_by", new TableInfo.Column("signed_off_by", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("field_copy_to", new TableInfo.Column("field_copy_to", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingUpdateJobs.put("isUploading", new TableInfo.Column("isUploading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected for this table either, so both sets are empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingUpdateJobs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingUpdateJobs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPendingUpdateJobs = new TableInfo("pendingUpdateJobs", _columnsPendingUpdateJobs, _foreignKeysPendingUpdateJobs, _indicesPendingUpdateJobs);
        // The table is read from disk only after pendingJobs has passed, because the earlier
        // return leaves the method.
        final TableInfo _existingPendingUpdateJobs = TableInfo.read(_db, "pendingUpdateJobs");
        if (! _infoPendingUpdateJobs.equals(_existingPendingUpdateJobs)) {
          return new RoomOpenHelper.ValidationResult(false, "pendingUpdateJobs(com.prilatec.models.PostOfflineData).\n"
                  + " Expected:\n" + _infoPendingUpdateJobs + "\n"
                  + " Found:\n" + _existingPendingUpdateJobs);
        }
        // Both tables matched, so the open proceeds with no error message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f8ea53c4c71da9cceb7ea7efa12b09e2", "74062fe28a3a9a729ac2d4841bad64c0");
    // The file name comes from the Room configuration. SupportSQLite treats a null name as an
    // in-memory database, so an in-memory builder ends up here too.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the configuration creates the concrete helper, so the SQLite backend
    // can be swapped without changing this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Only the two tables are watched for changes. The shadow-table and view maps are empty because
  // the schema has no FTS tables or views. The names must match the DDL exactly, or observers of a
  // table never fire.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "pendingJobs","pendingUpdateJobs");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes and VACUUM below can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Both DELETEs share one transaction. If either throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back, so neither table is half-cleared.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `pendingJobs`");
      _db.execSQL("DELETE FROM `pendingUpdateJobs`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction also lets the base class notify the invalidation tracker that both
      // tables changed.
      super.endTransaction();
      // A full WAL checkpoint moves the deleted pages back into the main file before compaction.
      // The returned cursor is closed at once because its rows are not used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // the endTransaction above only closed the nested level, so compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation needs, so Room can check
  // at build time that all of them were supplied.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PendingJobDao.class, PendingJobDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PendingUpdateJobDao.class, PendingUpdateJobDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared, so an empty mutable set is returned.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // There are no auto-migrations, so the spec map is ignored and only migrations added to the
  // builder are applied.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Double-checked locking: the fast path returns the published DAO without locking. Inside the
  // lock the field is checked again, so two threads racing past the first check still share one
  // PendingJobDao_Impl bound to this database.
  @Override
  public PendingJobDao pojoPendingDao() {
    if (_pendingJobDao != null) {
      return _pendingJobDao;
    } else {
      synchronized(this) {
        if(_pendingJobDao == null) {
          // The DAO keeps this database instance and runs its queries through it, so it must not
          // outlive the database.
          _pendingJobDao = new PendingJobDao_Impl(this);
        }
        return _pendingJobDao;
      }
    }
  }

  // Same lazy, double-checked creation as pojoPendingDao, locking on this instance and giving one
  // PendingUpdateJobDao_Impl per database.
  @Override
  public PendingUpdateJobDao pojoUpdatePendingDao() {
    if (_pendingUpdateJobDao != null) {
      return _pendingUpdateJobDao;
    } else {
      synchronized(this) {
        if(_pendingUpdateJobDao == null) {
          // Created under the lock only when still null after the second check, so concurrent
          // first calls cannot create a second instance.
          _pendingUpdateJobDao = new PendingUpdateJobDao_Impl(this);
        }
        return _pendingUpdateJobDao;
      }
    }
  }
}
