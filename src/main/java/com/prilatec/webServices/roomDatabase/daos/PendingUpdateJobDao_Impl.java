/*
 * Keeps a local queue of offline work-log updates in the SQLite table pendingUpdateJobs, reading
 * and writing PostOfflineData rows through Room. Callers batch-insert jobs with a suspending call,
 * flip a job's isUploading flag while it is being sent, and delete it by id once it is done, while
 * getPendingOfflineUpdates reads every queued row back into objects. All members share one
 * RoomDatabase. The statements for insert, delete and update are built once in the constructor and
 * reused on every call. Each write runs inside its own transaction, so a failure leaves the table
 * as it was before that call.
 */
package com.prilatec.webServices.roomDatabase.daos;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prilatec.models.PostOfflineData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-backed implementation of PendingUpdateJobDao; every method maps the same twenty columns, in
 * the same order, to and from PostOfflineData.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PendingUpdateJobDao_Impl implements PendingUpdateJobDao {
    // Database handle that supplies transactions, statements and queries for every method here.
    private final RoomDatabase __db;

    // Reusable insert helper whose SQL and bind order are fixed once in the constructor.
    private final EntityInsertionAdapter<PostOfflineData> __insertionAdapterOfPostOfflineData;

    // Shared, reusable statement for deleteJob; each call must acquire it and then release it.
    private final SharedSQLiteStatement __preparedStmtOfDeleteJob;

    // Shared, reusable statement for updateIsUploadingJob, acquired and released on each call just
    // like the delete statement.
    private final SharedSQLiteStatement __preparedStmtOfUpdateIsUploadingJob;

    // Builds all three reusable statements up front; their SQL is created lazily by Room from
    // createQuery, not here.
    public PendingUpdateJobDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Maps one PostOfflineData to the twenty placeholders of the insert; used by
        // insertAllOfflinePendingJobItems for each list element.
        this.__insertionAdapterOfPostOfflineData = new EntityInsertionAdapter<PostOfflineData>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means an incoming row that conflicts on a unique or primary key
                // overwrites the stored row instead of failing the batch.
                return "INSERT OR REPLACE INTO `pendingUpdateJobs` (`field_end_lat`,`field_end_location`,`field_end_long`,`id`,`log_finish_date`,`log_finish_time`,`request_id`,`worklog_id`,`submitted_for_approvar`,`submitted_for_approvar_option`,`client_employee_id`,`client_account_id`,`worklog_starttime`,`worklog_endtime`,`break_time`,`take_backoffice_approvar`,`field_signature`,`signed_off_by`,`field_copy_to`,`isUploading`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholder positions 1 to 20 follow the column list in createQuery exactly;
            // reordering either side alone would store values in the wrong columns.
            @Override
            public void bind(SupportSQLiteStatement stmt, PostOfflineData value) {
                // Null getters bind SQL NULL rather than an empty string, so a missing value reads
                // back as null in getPendingOfflineUpdates.
                if (value.getField_end_lat() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getField_end_lat());
                }
                if (value.getField_end_location() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getField_end_location());
                }
                if (value.getField_end_long() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getField_end_long());
                }
                if (value.getId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getId());
                }
                if (value.getLog_finish_date() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLog_finish_date());
                }
                if (value.getLog_finish_time() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLog_finish_time());
                }
                if (value.getRequest_id() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRequest_id());
                }
                if (value.getWorklog_id() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getWorklog_id());
                }
                if (value.getSubmitted_for_approvar() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSubmitted_for_approvar());
                }
                if (value.getSubmitted_for_approvar_option() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getSubmitted_for_approvar_option());
                }
                if (value.getClient_employee_id() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getClient_employee_id());
                }
                if (value.getClient_account_id() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getClient_account_id());
                }
                if (value.getWorklog_starttime() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getWorklog_starttime());
                }
                if (value.getWorklog_endtime() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getWorklog_endtime());
                }
                if (value.getBreak_time() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getBreak_time());
                }
                if (value.getTake_backoffice_approvar() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getTake_backoffice_approvar());
                }
                if (value.getField_signature() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getField_signature());
                }
                if (value.getSigned_off_by() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getSigned_off_by());
                }
                if (value.getField_copy_to() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getField_copy_to());
                }
                // SQLite has no boolean type, so the flag is stored as an integer: true becomes 1,
                // false becomes 0.
                final int _tmp;
                _tmp = value.isUploading() ? 1 : 0;
                stmt.bindLong(20, _tmp);
            }
        };
        // Deletes every row whose id matches the single bound argument.
        this.__preparedStmtOfDeleteJob = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // If the bound id is NULL, the comparison id=NULL is never true in SQL, so no row
                // is deleted.
                final String _query = "DELETE FROM  pendingUpdateJobs WHERE id=?  ";
                return _query;
            }
        };
        // Sets the isUploading integer for rows matching id; the first placeholder is the flag and
        // the second is the id.
        this.__preparedStmtOfUpdateIsUploadingJob = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE pendingUpdateJobs  SET isUploading = ? WHERE  id=?  ";
                return _query;
            }
        };
    }

    // Suspending batch insert: CoroutinesRoom.execute runs the Callable off the caller's thread
    // and resumes the continuation with Unit. The true argument marks the work as a transaction.
    @Override
    public Object insertAllOfflinePendingJobItems(final List<PostOfflineData> postOffliveList,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The whole list is written inside one transaction, so either every item is stored
                // or, if any insert throws, none are.
                __db.beginTransaction();
                try {
                    // An empty list inserts nothing, and the transaction still commits.
                    __insertionAdapterOfPostOfflineData.insert(postOffliveList);
                    // Marks the transaction as successful only after every insert has returned;
                    // endTransaction then commits.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Runs even on exception; without a prior setTransactionSuccessful call, the
                    // transaction is rolled back.
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Blocking delete of the job with the given id; it must run off the main thread, and nothing
    // is returned about how many rows were removed.
    @Override
    public void deleteJob(final String id) {
        // Throws if called from inside a suspending Room transaction on a thread that does not own
        // it, where this blocking call could deadlock.
        __db.assertNotSuspendingTransaction();
        // Takes the shared statement, or a fresh one if it is already in use; it must be released
        // in finally so later calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteJob.acquire();
        int _argIndex = 1;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        // A single delete is still wrapped in a transaction so that it commits as one unit with
        // Room's change tracking.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released only after the transaction ends, so the statement is never handed to
            // another caller while it is still executing.
            __preparedStmtOfDeleteJob.release(_stmt);
        }
    }

    // Blocking update of one job's upload flag, typically set true before sending and false if
    // sending must be retried; the row count is discarded.
    @Override
    public void updateIsUploadingJob(final boolean isUploading, final String id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsUploadingJob.acquire();
        int _argIndex = 1;
        final int _tmp;
        // Uses the same 1/0 encoding as the insert adapter, so values written here read back
        // correctly in getPendingOfflineUpdates.
        _tmp = isUploading ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        // Index 2 matches the WHERE id=? placeholder; index 1 was the SET value.
        _argIndex = 2;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        // Same transaction and release pattern as deleteJob, for the same reasons.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateIsUploadingJob.release(_stmt);
        }
    }

    // Blocking read of the whole queue. The SQL has no ORDER BY, so row order is whatever SQLite
    // returns; an empty table yields an empty list, never null.
    @Override
    public List<PostOfflineData> getPendingOfflineUpdates() {
        final String _sql = "SELECT * from pendingUpdateJobs";
        // Takes a pooled query object with zero bind arguments; it is returned to the pool in
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The third argument, false, requests no copied cursor, and the fourth, null, passes no
        // cancellation signal, so the cursor reads straight from the database.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop; a missing column throws
            // here instead of failing partway through the rows.
            final int _cursorIndexOfFieldEndLat = CursorUtil.getColumnIndexOrThrow(_cursor, "field_end_lat");
            final int _cursorIndexOfFieldEndLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "field_end_location");
            final int _cursorIndexOfFieldEndLong = CursorUtil.getColumnIndexOrThrow(_cursor, "field_end_long");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLogFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "log_finish_date");
            final int _cursorIndexOfLogFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "log_finish_time");
            final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
            final int _cursorIndexOfWorklogId = CursorUtil.getColumnIndexOrThrow(_cursor, "worklog_id");
            final int _cursorIndexOfSubmittedForApprovar = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted_for_approvar");
            final int _cursorIndexOfSubmittedForApprovarOption = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted_for_approvar_option");
            final int _cursorIndexOfClientEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_employee_id");
            final int _cursorIndexOfClientAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_account_id");
            final int _cursorIndexOfWorklogStarttime = CursorUtil.getColumnIndexOrThrow(_cursor, "worklog_starttime");
            final int _cursorIndexOfWorklogEndtime = CursorUtil.getColumnIndexOrThrow(_cursor, "worklog_endtime");
            final int _cursorIndexOfBreakTime = CursorUtil.getColumnIndexOrThrow(_cursor, "break_time");
            final int _cursorIndexOfTakeBackofficeApprovar = CursorUtil.getColumnIndexOrThrow(_cursor, "take_backoffice_approvar");
            final int _cursorIndexOfFieldSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "field_signature");
            final int _cursorIndexOfSignedOffBy = CursorUtil.getColumnIndexOrThrow(_cursor, "signed_off_by");
            final int _cursorIndexOfFieldCopyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "field_copy_to");
            final int _cursorIndexOfIsUploading = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploading");
            // Presized to the row count, so adding every row never reallocates.
            final List<PostOfflineData> _result = new ArrayList<PostOfflineData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PostOfflineData _item;
                final String _tmpField_end_lat;
                // Checks isNull first so that SQL NULL becomes a Java null; the same pattern
                // repeats for each text column below.
                if (_cursor.isNull(_cursorIndexOfFieldEndLat)) {
                    _tmpField_end_lat = null;
                } else {
                    _tmpField_end_lat = _cursor.getString(_cursorIndexOfFieldEndLat);
                }
                final String _tmpField_end_location;
                if (_cursor.isNull(_cursorIndexOfFieldEndLocation)) {
                    _tmpField_end_location = null;
                } else {
                    _tmpField_end_location = _cursor.getString(_cursorIndexOfFieldEndLocation);
                }
                final String _tmpField_end_long;
                if (_cursor.isNull(_cursorIndexOfFieldEndLong)) {
                    _tmpField_end_long = null;
                } else {
                    _tmpField_end_long = _cursor.getString(_cursorIndexOfFieldEndLong);
                }
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpLog_finish_date;
                if (_cursor.isNull(_cursorIndexOfLogFinishDate)) {
                    _tmpLog_finish_date = null;
                } else {
                    _tmpLog_finish_date = _cursor.getString(_cursorIndexOfLogFinishDate);
                }
                final String _tmpLog_finish_time;
                if (_cursor.isNull(_cursorIndexOfLogFinishTime)) {
                    _tmpLog_finish_time = null;
                } else {
                    _tmpLog_finish_time = _cursor.getString(_cursorIndexOfLogFinishTime);
                }
                final String _tmpRequest_id;
                if (_cursor.isNull(_cursorIndexOfRequestId)) {
                    _tmpRequest_id = null;
                } else {
                    _tmpRequest_id = _cursor.getString(_cursorIndexOfRequestId);
                }
                final String _tmpWorklog_id;
                if (_cursor.isNull(_cursorIndexOfWorklogId)) {
                    _tmpWorklog_id = null;
                } else {
                    _tmpWorklog_id = _cursor.getString(_cursorIndexOfWorklogId);
                }
                final String _tmpSubmitted_for_approvar;
                if (_cursor.isNull(_cursorIndexOfSubmittedForApprovar)) {
                    _tmpSubmitted_for_approvar = null;
                } else {
                    _tmpSubmitted_for_approvar = _cursor.getString(_cursorIndexOfSubmittedForApprovar);
                }
                final String _tmpSubmitted_for_approvar_option;
                if (_cursor.isNull(_cursorIndexOfSubmittedForApprovarOption)) {
                    _tmpSubmitted_for_approvar_option = null;
                } else {
                    _tmpSubmitted_for_approvar_option = _cursor.getString(_cursorIndexOfSubmittedForApprovarOption);
                }
                final String _tmpClient_employee_id;
                if (_cursor.isNull(_cursorIndexOfClientEmployeeId)) {
                    _tmpClient_employee_id = null;
                } else {
                    _tmpClient_employee_id = _cursor.getString(_cursorIndexOfClientEmployeeId);
                }
                final String _tmpClient_account_id;
                if (_cursor.isNull(_cursorIndexOfClientAccountId)) {
                    _tmpClient_account_id = null;
                } else {
                    _tmpClient_account_id = _cursor.getString(_cursorIndexOfClientAccountId);
                }
                final String _tmpWorklog_starttime;
                if (_cursor.isNull(_cursorIndexOfWorklogStarttime)) {
                    _tmpWorklog_starttime = null;
                } else {
                    _tmpWorklog_starttime = _cursor.getString(_cursorIndexOfWorklogStarttime);
                }
                final String _tmpWorklog_endtime;
                if (_cursor.isNull(_cursorIndexOfWorklogEndtime)) {
                    _tmpWorklog_endtime = null;
                } else {
                    _tmpWorklog_endtime = _cursor.getString(_cursorIndexOfWorklogEndtime);
                }
                final String _tmpBreak_time;
                if (_cursor.isNull(_cursorIndexOfBreakTime)) {
                    _tmpBreak_time = null;
                } else {
                    _tmpBreak_time = _cursor.getString(_cursorIndexOfBreakTime);
                }
                final String _tmpTake_backoffice_approvar;
                if (_cursor.isNull(_cursorIndexOfTakeBackofficeApprovar)) {
                    _tmpTake_backoffice_approvar = null;
                } else {
                    _tmpTake_backoffice_approvar = _cursor.getString(_cursorIndexOfTakeBackofficeApprovar);
                }
                final String _tmpField_signature;
                if (_cursor.isNull(_cursorIndexOfFieldSignature)) {
                    _tmpField_signature = null;
                } else {
                    _tmpField_signature = _cursor.getString(_cursorIndexOfFieldSignature);
                }
                final String _tmpSigned_off_by;
                if (_cursor.isNull(_cursorIndexOfSignedOffBy)) {
                    _tmpSigned_off_by = null;
                } else {
                    _tmpSigned_off_by = _cursor.getString(_cursorIndexOfSignedOffBy);
                }
                final String _tmpField_copy_to;
                if (_cursor.isNull(_cursorIndexOfFieldCopyTo)) {
                    _tmpField_copy_to = null;
                } else {
                    _tmpField_copy_to = _cursor.getString(_cursorIndexOfFieldCopyTo);
                }
                final boolean _tmpIsUploading;
                final int _tmp;
                // Reverses the insert encoding: any non-zero integer is true, for example a stored
                // 1 reads back as true and 0 as false.
                _tmp = _cursor.getInt(_cursorIndexOfIsUploading);
                _tmpIsUploading = _tmp != 0;
                // Constructor arguments must keep this exact order, which mirrors the column order
                // used by the insert adapter.
                _item = new PostOfflineData(_tmpField_end_lat,_tmpField_end_location,_tmpField_end_long,_tmpId,_tmpLog_finish_date,_tmpLog_finish_time,_tmpRequest_id,_tmpWorklog_id,_tmpSubmitted_for_approvar,_tmpSubmitted_for_approvar_option,_tmpClient_employee_id,_tmpClient_account_id,_tmpWorklog_starttime,_tmpWorklog_endtime,_tmpBreak_time,_tmpTake_backoffice_approvar,_tmpField_signature,_tmpSigned_off_by,_tmpField_copy_to,_tmpIsUploading);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query returned to its pool even if reading a row
            // throws, so neither is leaked.
            _cursor.close();
            _statement.release();
        }
    }

    // The entity uses only strings and a boolean, so no type converters are required and the list
    // is empty.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
