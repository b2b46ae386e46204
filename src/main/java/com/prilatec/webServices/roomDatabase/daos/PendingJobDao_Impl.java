/*
 * Stores and loads PendingData rows in the SQLite table pendingJobs through Room. It offers a list
 * insert that overwrites conflicting rows, a delete by id, a delete of every row, an update of the
 * isSubmitted flag by id, and a read of the whole table. Each write borrows a prepared statement,
 * binds its arguments and runs it inside a transaction on the shared RoomDatabase, then hands the
 * statement back in a finally block, so a failure rolls back and still frees the statement. The
 * insert binds 61 PendingData properties by position, and the read maps the same 61 columns back
 * by name into the PendingData constructor, so both lists must stay in step with each other and
 * with the table. Every call blocks and runs on the caller's thread.
 */
package com.prilatec.webServices.roomDatabase.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prilatec.models.PendingData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements PendingJobDao with one RoomDatabase and four statement holders, all created in the
 * constructor and kept in final fields. One instance therefore serves every call for its whole
 * life and reuses the same holders each time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PendingJobDao_Impl implements PendingJobDao {
    // Database every method works against. The statement holders below are built on this same
    // instance, so the transactions begun here cover the statements they hand out.
    private final RoomDatabase __db;

    // Owns the INSERT OR REPLACE text and the code that binds one PendingData to it.
    // insertAllPendingJobItems runs it once for each list element.
    private final EntityInsertionAdapter<PendingData> __insertionAdapterOfPendingData;

    // Holder for the single-row-key DELETE used by deleteJob. It binds one argument, the id.
    private final SharedSQLiteStatement __preparedStmtOfDeleteJob;

    // Holder for the unfiltered DELETE used by deleteAllItems. It has no placeholders, so nothing
    // is bound before it runs.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllItems;

    // Holder for the UPDATE used by updateIsSubmittedJob. It takes two placeholders, the flag
    // first and the id second.
    private final SharedSQLiteStatement __preparedStmtOfUpdateIsSubmittedJob;

    // Only stores the database and builds the statement holders. No SQL is executed here, so
    // constructing the DAO does not touch the table.
    public PendingJobDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPendingData = new EntityInsertionAdapter<PendingData>(__db) {
            @Override
            public String createQuery() {
                // Column list and the 61 placeholders share the order that bind uses: placeholder
                // n takes the nth listed column, for example 11 is endtime, 15 id, 16 isUpdated,
                // 40 starttime and 59 isSubmitted. OR REPLACE makes SQLite delete any existing row
                // that breaks a uniqueness constraint of the table before inserting the new one.
                // Re-inserting a job whose key is already present therefore overwrites it instead
                // of failing.
                return "INSERT OR REPLACE INTO `pendingJobs` (`accepted`,`accountname`,`allowed_distance`,`assigned_date`,`assigned_time`,`break_time`,`category`,`clock_in`,`clock_out`,`createdtime`,`endtime`,`endtime_formatted`,`finish_date`,`finish_time`,`id`,`isUpdated`,`id_display`,`job_type`,`log_finish_date_display`,`log_finish_time`,`log_finish_time_display`,`log_hours`,`log_start_date_display`,`log_start_time`,`log_start_time_display`,`mew_id`,`ownerid`,`priority`,`request_city`,`request_cross_street`,`request_description`,`request_full_address`,`request_location`,`request_manager`,`request_state`,`request_title`,`request_zip`,`requester`,`requester_picture`,`starttime`,`starttime_formatted`,`status`,`structure`,`subject`,`submitted_by_app`,`submitted_for_approvar`,`submitted_for_approvar_option`,`supervisor_email`,`supervisor_name`,`supervisor_num`,`transmission_job`,`transmission_job_take_approvar`,`worklog_assigned`,`worklog_status`,`worklog_status_name`,`worklogid`,`workminutes`,`workorderid`,`isSubmitted`,`pickup_location`,`drop_off_location`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills placeholders 1 to 61 for one entity, with 1-based positions as SQLite expects.
            // Each string property binds NULL when it is null, so the cell holds SQL NULL rather
            // than an empty string, and getPendingJobList turns it back into null. The numeric and
            // boolean properties at 11, 16, 40 and 59 are bound directly with no null branch.
            @Override
            public void bind(SupportSQLiteStatement stmt, PendingData value) {
                if (value.getAccepted() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAccepted());
                }
                // Positions 2 to 10 repeat the null-or-text pattern in column-list order. Because
                // every one of these columns is bound as text, a getter placed under the wrong
                // index would store its value in a neighbouring column without any error.
                if (value.getAccountname() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccountname());
                }
                if (value.getAllowed_distance() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAllowed_distance());
                }
                if (value.getAssigned_date() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAssigned_date());
                }
                if (value.getAssigned_time() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAssigned_time());
                }
                if (value.getBreak_time() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBreak_time());
                }
                if (value.getCategory() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCategory());
                }
                if (value.getClock_in() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getClock_in());
                }
                if (value.getClock_out() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getClock_out());
                }
                if (value.getCreatedtime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCreatedtime());
                }
                // endtime is bound as a floating-point value with bindDouble and read back with
                // getDouble, so a fractional value survives the round trip unchanged.
                stmt.bindDouble(11, value.getEndtime());
                if (value.getEndtime_formatted() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getEndtime_formatted());
                }
                if (value.getFinish_date() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getFinish_date());
                }
                if (value.getFinish_time() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getFinish_time());
                }
                // id at position 15 is the value that deleteJob and updateIsSubmittedJob match on.
                // A null id stores NULL, and such a row can never be matched by their id=?
                // filters, because an SQL comparison with NULL is never true.
                if (value.getId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getId());
                }
                // SQLite has no boolean type, so isUpdated is stored as 1 for true and 0 for
                // false. The read path treats any non-zero integer as true.
                final int _tmp;
                _tmp = value.isUpdated() ? 1 : 0;
                stmt.bindLong(16, _tmp);
                // From position 17 the pattern resumes for the string columns up to position 39.
                // Each index must match the column's place in the INSERT list, not its place in
                // PendingData.
                if (value.getId_display() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getId_display());
                }
                if (value.getJob_type() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getJob_type());
                }
                if (value.getLog_finish_date_display() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getLog_finish_date_display());
                }
                if (value.getLog_finish_time() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getLog_finish_time());
                }
                if (value.getLog_finish_time_display() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getLog_finish_time_display());
                }
                if (value.getLog_hours() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getLog_hours());
                }
                if (value.getLog_start_date_display() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getLog_start_date_display());
                }
                if (value.getLog_start_time() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getLog_start_time());
                }
                if (value.getLog_start_time_display() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getLog_start_time_display());
                }
                // Positions 26 to 39 follow the same rule. Changing the order of the column names
                // in createQuery without moving these bind calls would shift every value after the
                // change into the wrong column.
                if (value.getMew_id() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getMew_id());
                }
                if (value.getOwnerid() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getOwnerid());
                }
                if (value.getPriority() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getPriority());
                }
                if (value.getRequest_city() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getRequest_city());
                }
                if (value.getRequest_cross_street() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getRequest_cross_street());
                }
                if (value.getRequest_description() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getRequest_description());
                }
                if (value.getRequest_full_address() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getRequest_full_address());
                }
                if (value.getRequest_location() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getRequest_location());
                }
                if (value.getRequest_manager() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getRequest_manager());
                }
                if (value.getRequest_state() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.getRequest_state());
                }
                if (value.getRequest_title() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.getRequest_title());
                }
                if (value.getRequest_zip() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, value.getRequest_zip());
                }
                if (value.getRequester() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getRequester());
                }
                if (value.getRequester_picture() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.getRequester_picture());
                }
                // starttime is bound as an integer. getPendingJobList reads it back with getInt
                // and hands it to the constructor as an int.
                stmt.bindLong(40, value.getStarttime());
                // Positions 41 to 58 are again string columns bound with the null-or-text pattern,
                // in the same order as the INSERT list.
                if (value.getStarttime_formatted() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getStarttime_formatted());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.getStatus());
                }
                if (value.getStructure() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.getStructure());
                }
                if (value.getSubject() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.getSubject());
                }
                if (value.getSubmitted_by_app() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.getSubmitted_by_app());
                }
                if (value.getSubmitted_for_approvar() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindString(46, value.getSubmitted_for_approvar());
                }
                if (value.getSubmitted_for_approvar_option() == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, value.getSubmitted_for_approvar_option());
                }
                if (value.getSupervisor_email() == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, value.getSupervisor_email());
                }
                if (value.getSupervisor_name() == null) {
                    stmt.bindNull(49);
                } else {
                    stmt.bindString(49, value.getSupervisor_name());
                }
                if (value.getSupervisor_num() == null) {
                    stmt.bindNull(50);
                } else {
                    stmt.bindString(50, value.getSupervisor_num());
                }
                if (value.getTransmission_job() == null) {
                    stmt.bindNull(51);
                } else {
                    stmt.bindString(51, value.getTransmission_job());
                }
                if (value.getTransmission_job_take_approvar() == null) {
                    stmt.bindNull(52);
                } else {
                    stmt.bindString(52, value.getTransmission_job_take_approvar());
                }
                if (value.getWorklog_assigned() == null) {
                    stmt.bindNull(53);
                } else {
                    stmt.bindString(53, value.getWorklog_assigned());
                }
                if (value.getWorklog_status() == null) {
                    stmt.bindNull(54);
                } else {
                    stmt.bindString(54, value.getWorklog_status());
                }
                if (value.getWorklog_status_name() == null) {
                    stmt.bindNull(55);
                } else {
                    stmt.bindString(55, value.getWorklog_status_name());
                }
                if (value.getWorklogid() == null) {
                    stmt.bindNull(56);
                } else {
                    stmt.bindString(56, value.getWorklogid());
                }
                if (value.getWorkminutes() == null) {
                    stmt.bindNull(57);
                } else {
                    stmt.bindString(57, value.getWorkminutes());
                }
                if (value.getWorkorderid() == null) {
                    stmt.bindNull(58);
                } else {
                    stmt.bindString(58, value.getWorkorderid());
                }
                // isSubmitted uses the same 1/0 encoding as isUpdated. updateIsSubmittedJob later
                // writes the same encoding into this column alone, without rewriting the others.
                final int _tmp_1;
                _tmp_1 = value.isSubmitted() ? 1 : 0;
                stmt.bindLong(59, _tmp_1);
                // pickup_location and drop_off_location take the last two placeholders. A new
                // column has to be added in five places together: the column list, the placeholder
                // count, a bind index here, a cursor index lookup in getPendingJobList and its
                // constructor call.
                if (value.getPickup_location() == null) {
                    stmt.bindNull(60);
                } else {
                    stmt.bindString(60, value.getPickup_location());
                }
                if (value.getDrop_off_location() == null) {
                    stmt.bindNull(61);
                } else {
                    stmt.bindString(61, value.getDrop_off_location());
                }
            }
        };
        // Removes every row whose id equals the bound value, not just the first one. The extra
        // spaces in the text make no difference to SQLite.
        this.__preparedStmtOfDeleteJob = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM  pendingJobs WHERE id=?  ";
                return _query;
            }
        };
        // With no WHERE clause this removes all rows. The table and its schema remain, so later
        // inserts work without any setup.
        this.__preparedStmtOfDeleteAllItems = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM pendingJobs";
                return _query;
            }
        };
        // Changes only isSubmitted on the rows matching id. The flag comes first and the id
        // second, which is the order updateIsSubmittedJob binds them in.
        this.__preparedStmtOfUpdateIsSubmittedJob = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE pendingJobs  SET isSubmitted = ? WHERE  id=?  ";
                return _query;
            }
        };
    }

    // Writes every element of the list in one transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row of this call, so
    // a partial list is never left behind. An empty list commits with the table unchanged. When
    // two entries collide on a uniqueness constraint, OR REPLACE keeps the one that comes later in
    // the list.
    @Override
    public void insertAllPendingJobItems(final List<PendingData> inventoryItemsList) {
        // Room's guard for blocking calls made from a thread that inherited a transaction opened
        // by its suspending API. It throws in that case instead of touching the database.
        __db.assertNotSuspendingTransaction();
        // Opened before the insert loop so the whole list shares one transaction rather than
        // getting one per row.
        __db.beginTransaction();
        try {
            __insertionAdapterOfPendingData.insert(inventoryItemsList);
            // Reached only after every row has been written. Without this call, endTransaction
            // discards all the inserts.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on success and on failure alike, committing or rolling back, so this method
            // never leaves a transaction open.
            __db.endTransaction();
        }
    }

    // Removes the rows whose id equals the argument. A null id binds NULL, and because NULL equals
    // nothing in SQL, no row is deleted. An id with no matching row also deletes nothing and
    // raises no error.
    @Override
    public void deleteJob(final String id) {
        __db.assertNotSuspendingTransaction();
        // Borrows the shared compiled DELETE. The release in finally is what lets the next call
        // reuse it, so it has to run even when execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteJob.acquire();
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        // The transaction begins after binding, so only the execution sits inside it. The row
        // count returned by executeUpdateDelete is dropped, so callers cannot tell whether a row
        // existed.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release follows endTransaction in the same finally block. Both run whether the
            // delete succeeded or threw.
            __preparedStmtOfDeleteJob.release(_stmt);
        }
    }

    // Clears pendingJobs with the same borrow, run-in-transaction, release pattern as deleteJob,
    // binding nothing. On an empty table it succeeds and changes nothing.
    @Override
    public void deleteAllItems() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllItems.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllItems.release(_stmt);
        }
    }

    // Sets isSubmitted on the rows whose id matches and leaves every other column as the last
    // insert wrote it. The flag is encoded as 1 or 0, the same form bind uses, so
    // getPendingJobList reads back the boolean passed here. For example,
    // updateIsSubmittedJob(true, "a") stores 1 in isSubmitted for rows with id "a". A null or
    // unknown id updates no row and reports nothing.
    @Override
    public void updateIsSubmittedJob(final boolean isSubmitted, final String id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsSubmittedJob.acquire();
        // _argIndex follows the placeholder order in the UPDATE text, 1 for the flag and 2 for the
        // id. Swapping the two binds would compare id against the flag and write the id into
        // isSubmitted.
        int _argIndex = 1;
        final int _tmp;
        _tmp = isSubmitted ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        // As in deleteJob, only the execution is inside the transaction. The changed-row count is
        // dropped, and the finally block both ends the transaction and hands back the statement.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateIsSubmittedJob.release(_stmt);
        }
    }

    // Returns every row of pendingJobs as new PendingData objects. The SELECT has no ORDER BY, so
    // the order is whatever SQLite yields. An empty table gives an empty list, never null. No
    // explicit transaction is opened, so the result reflects the table at the moment of the query.
    @Override
    public List<PendingData> getPendingJobList() {
        final String _sql = "SELECT * from pendingJobs";
        // Borrows a pooled query holder declared with zero bind arguments, matching the
        // placeholder-free SELECT. The release at the end of the finally block returns it to the
        // pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs the SELECT on the same database that the write methods use, so committed inserts,
        // deletes and flag updates are visible here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop, so the mapping does not
            // depend on the column order that SELECT * produces. If a column is missing,
            // getColumnIndexOrThrow throws before any row is read, and the finally block still
            // closes the cursor.
            final int _cursorIndexOfAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "accepted");
            final int _cursorIndexOfAccountname = CursorUtil.getColumnIndexOrThrow(_cursor, "accountname");
            final int _cursorIndexOfAllowedDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "allowed_distance");
            final int _cursorIndexOfAssignedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_date");
            final int _cursorIndexOfAssignedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_time");
            final int _cursorIndexOfBreakTime = CursorUtil.getColumnIndexOrThrow(_cursor, "break_time");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfClockIn = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_in");
            final int _cursorIndexOfClockOut = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_out");
            final int _cursorIndexOfCreatedtime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdtime");
            final int _cursorIndexOfEndtime = CursorUtil.getColumnIndexOrThrow(_cursor, "endtime");
            final int _cursorIndexOfEndtimeFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "endtime_formatted");
            final int _cursorIndexOfFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "finish_date");
            final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finish_time");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIsUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpdated");
            final int _cursorIndexOfIdDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "id_display");
            final int _cursorIndexOfJobType = CursorUtil.getColumnIndexOrThrow(_cursor, "job_type");
            final int _cursorIndexOfLogFinishDateDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "log_finish_date_display");
            final int _cursorIndexOfLogFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "log_finish_time");
            final int _cursorIndexOfLogFinishTimeDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "log_finish_time_display");
            final int _cursorIndexOfLogHours = CursorUtil.getColumnIndexOrThrow(_cursor, "log_hours");
            final int _cursorIndexOfLogStartDateDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "log_start_date_display");
            final int _cursorIndexOfLogStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "log_start_time");
            final int _cursorIndexOfLogStartTimeDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "log_start_time_display");
            final int _cursorIndexOfMewId = CursorUtil.getColumnIndexOrThrow(_cursor, "mew_id");
            final int _cursorIndexOfOwnerid = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerid");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfRequestCity = CursorUtil.getColumnIndexOrThrow(_cursor, "request_city");
            final int _cursorIndexOfRequestCrossStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "request_cross_street");
            final int _cursorIndexOfRequestDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "request_description");
            final int _cursorIndexOfRequestFullAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "request_full_address");
            final int _cursorIndexOfRequestLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "request_location");
            final int _cursorIndexOfRequestManager = CursorUtil.getColumnIndexOrThrow(_cursor, "request_manager");
            final int _cursorIndexOfRequestState = CursorUtil.getColumnIndexOrThrow(_cursor, "request_state");
            final int _cursorIndexOfRequestTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "request_title");
            final int _cursorIndexOfRequestZip = CursorUtil.getColumnIndexOrThrow(_cursor, "request_zip");
            final int _cursorIndexOfRequester = CursorUtil.getColumnIndexOrThrow(_cursor, "requester");
            final int _cursorIndexOfRequesterPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "requester_picture");
            final int _cursorIndexOfStarttime = CursorUtil.getColumnIndexOrThrow(_cursor, "starttime");
            final int _cursorIndexOfStarttimeFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "starttime_formatted");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "structure");
            final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
            final int _cursorIndexOfSubmittedByApp = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted_by_app");
            final int _cursorIndexOfSubmittedForApprovar = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted_for_approvar");
            final int _cursorIndexOfSubmittedForApprovarOption = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted_for_approvar_option");
            final int _cursorIndexOfSupervisorEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "supervisor_email");
            final int _cursorIndexOfSupervisorName = CursorUtil.getColumnIndexOrThrow(_cursor, "supervisor_name");
            final int _cursorIndexOfSupervisorNum = CursorUtil.getColumnIndexOrThrow(_cursor, "supervisor_num");
            final int _cursorIndexOfTransmissionJob = CursorUtil.getColumnIndexOrThrow(_cursor, "transmission_job");
            final int _cursorIndexOfTransmissionJobTakeApprovar = CursorUtil.getColumnIndexOrThrow(_cursor, "transmission_job_take_approvar");
            final int _cursorIndexOfWorklogAssigned = CursorUtil.getColumnIndexOrThrow(_cursor, "worklog_assigned");
            final int _cursorIndexOfWorklogStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "worklog_status");
            final int _cursorIndexOfWorklogStatusName = CursorUtil.getColumnIndexOrThrow(_cursor, "worklog_status_name");
            final int _cursorIndexOfWorklogid = CursorUtil.getColumnIndexOrThrow(_cursor, "worklogid");
            final int _cursorIndexOfWorkminutes = CursorUtil.getColumnIndexOrThrow(_cursor, "workminutes");
            final int _cursorIndexOfWorkorderid = CursorUtil.getColumnIndexOrThrow(_cursor, "workorderid");
            final int _cursorIndexOfIsSubmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubmitted");
            final int _cursorIndexOfPickupLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_location");
            final int _cursorIndexOfDropOffLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "drop_off_location");
            // Sized to the cursor's row count up front, so the list does not need to grow while
            // rows are added.
            final List<PendingData> _result = new ArrayList<PendingData>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one,
            // and the loop stops after the last row. With no rows the body never runs.
            while (_cursor.moveToNext()) {
                final PendingData _item;
                final String _tmpAccepted;
                // Each string column checks isNull before getString, so a NULL cell maps to null
                // explicitly and mirrors the bindNull branches on insert.
                if (_cursor.isNull(_cursorIndexOfAccepted)) {
                    _tmpAccepted = null;
                } else {
                    _tmpAccepted = _cursor.getString(_cursorIndexOfAccepted);
                }
                final String _tmpAccountname;
                if (_cursor.isNull(_cursorIndexOfAccountname)) {
                    _tmpAccountname = null;
                } else {
                    _tmpAccountname = _cursor.getString(_cursorIndexOfAccountname);
                }
                final String _tmpAllowed_distance;
                if (_cursor.isNull(_cursorIndexOfAllowedDistance)) {
                    _tmpAllowed_distance = null;
                } else {
                    _tmpAllowed_distance = _cursor.getString(_cursorIndexOfAllowedDistance);
                }
                final String _tmpAssigned_date;
                if (_cursor.isNull(_cursorIndexOfAssignedDate)) {
                    _tmpAssigned_date = null;
                } else {
                    _tmpAssigned_date = _cursor.getString(_cursorIndexOfAssignedDate);
                }
                final String _tmpAssigned_time;
                if (_cursor.isNull(_cursorIndexOfAssignedTime)) {
                    _tmpAssigned_time = null;
                } else {
                    _tmpAssigned_time = _cursor.getString(_cursorIndexOfAssignedTime);
                }
                final String _tmpBreak_time;
                if (_cursor.isNull(_cursorIndexOfBreakTime)) {
                    _tmpBreak_time = null;
                } else {
                    _tmpBreak_time = _cursor.getString(_cursorIndexOfBreakTime);
                }
                final String _tmpCategory;
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _tmpCategory = null;
                } else {
                    _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                }
                final String _tmpClock_in;
                if (_cursor.isNull(_cursorIndexOfClockIn)) {
                    _tmpClock_in = null;
                } else {
                    _tmpClock_in = _cursor.getString(_cursorIndexOfClockIn);
                }
                final String _tmpClock_out;
                if (_cursor.isNull(_cursorIndexOfClockOut)) {
                    _tmpClock_out = null;
                } else {
                    _tmpClock_out = _cursor.getString(_cursorIndexOfClockOut);
                }
                final String _tmpCreatedtime;
                if (_cursor.isNull(_cursorIndexOfCreatedtime)) {
                    _tmpCreatedtime = null;
                } else {
                    _tmpCreatedtime = _cursor.getString(_cursorIndexOfCreatedtime);
                }
                // Primitive column with no isNull branch: it is read directly with getDouble,
                // matching the bindDouble on insert.
                final double _tmpEndtime;
                _tmpEndtime = _cursor.getDouble(_cursorIndexOfEndtime);
                final String _tmpEndtime_formatted;
                if (_cursor.isNull(_cursorIndexOfEndtimeFormatted)) {
                    _tmpEndtime_formatted = null;
                } else {
                    _tmpEndtime_formatted = _cursor.getString(_cursorIndexOfEndtimeFormatted);
                }
                final String _tmpFinish_date;
                if (_cursor.isNull(_cursorIndexOfFinishDate)) {
                    _tmpFinish_date = null;
                } else {
                    _tmpFinish_date = _cursor.getString(_cursorIndexOfFinishDate);
                }
                final String _tmpFinish_time;
                if (_cursor.isNull(_cursorIndexOfFinishTime)) {
                    _tmpFinish_time = null;
                } else {
                    _tmpFinish_time = _cursor.getString(_cursorIndexOfFinishTime);
                }
                // id comes back null for any row that was inserted with a null id. Such rows can
                // only be removed by deleteAllItems.
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                // isUpdated is decoded as 0 meaning false and any other integer meaning true, so a
                // stored 2 would also read as true.
                final boolean _tmpIsUpdated;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsUpdated);
                _tmpIsUpdated = _tmp != 0;
                final String _tmpId_display;
                if (_cursor.isNull(_cursorIndexOfIdDisplay)) {
                    _tmpId_display = null;
                } else {
                    _tmpId_display = _cursor.getString(_cursorIndexOfIdDisplay);
                }
                final String _tmpJob_type;
                if (_cursor.isNull(_cursorIndexOfJobType)) {
                    _tmpJob_type = null;
                } else {
                    _tmpJob_type = _cursor.getString(_cursorIndexOfJobType);
                }
                final String _tmpLog_finish_date_display;
                if (_cursor.isNull(_cursorIndexOfLogFinishDateDisplay)) {
                    _tmpLog_finish_date_display = null;
                } else {
                    _tmpLog_finish_date_display = _cursor.getString(_cursorIndexOfLogFinishDateDisplay);
                }
                final String _tmpLog_finish_time;
                if (_cursor.isNull(_cursorIndexOfLogFinishTime)) {
                    _tmpLog_finish_time = null;
                } else {
                    _tmpLog_finish_time = _cursor.getString(_cursorIndexOfLogFinishTime);
                }
                final String _tmpLog_finish_time_display;
                if (_cursor.isNull(_cursorIndexOfLogFinishTimeDisplay)) {
                    _tmpLog_finish_time_display = null;
                } else {
                    _tmpLog_finish_time_display = _cursor.getString(_cursorIndexOfLogFinishTimeDisplay);
                }
                final String _tmpLog_hours;
                if (_cursor.isNull(_cursorIndexOfLogHours)) {
                    _tmpLog_hours = null;
                } else {
                    _tmpLog_hours = _cursor.getString(_cursorIndexOfLogHours);
                }
                final String _tmpLog_start_date_display;
                if (_cursor.isNull(_cursorIndexOfLogStartDateDisplay)) {
                    _tmpLog_start_date_display = null;
                } else {
                    _tmpLog_start_date_display = _cursor.getString(_cursorIndexOfLogStartDateDisplay);
                }
                final String _tmpLog_start_time;
                if (_cursor.isNull(_cursorIndexOfLogStartTime)) {
                    _tmpLog_start_time = null;
                } else {
                    _tmpLog_start_time = _cursor.getString(_cursorIndexOfLogStartTime);
                }
                final String _tmpLog_start_time_display;
                if (_cursor.isNull(_cursorIndexOfLogStartTimeDisplay)) {
                    _tmpLog_start_time_display = null;
                } else {
                    _tmpLog_start_time_display = _cursor.getString(_cursorIndexOfLogStartTimeDisplay);
                }
                final String _tmpMew_id;
                if (_cursor.isNull(_cursorIndexOfMewId)) {
                    _tmpMew_id = null;
                } else {
                    _tmpMew_id = _cursor.getString(_cursorIndexOfMewId);
                }
                final String _tmpOwnerid;
                if (_cursor.isNull(_cursorIndexOfOwnerid)) {
                    _tmpOwnerid = null;
                } else {
                    _tmpOwnerid = _cursor.getString(_cursorIndexOfOwnerid);
                }
                final String _tmpPriority;
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _tmpPriority = null;
                } else {
                    _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
                }
                final String _tmpRequest_city;
                if (_cursor.isNull(_cursorIndexOfRequestCity)) {
                    _tmpRequest_city = null;
                } else {
                    _tmpRequest_city = _cursor.getString(_cursorIndexOfRequestCity);
                }
                final String _tmpRequest_cross_street;
                if (_cursor.isNull(_cursorIndexOfRequestCrossStreet)) {
                    _tmpRequest_cross_street = null;
                } else {
                    _tmpRequest_cross_street = _cursor.getString(_cursorIndexOfRequestCrossStreet);
                }
                final String _tmpRequest_description;
                if (_cursor.isNull(_cursorIndexOfRequestDescription)) {
                    _tmpRequest_description = null;
                } else {
                    _tmpRequest_description = _cursor.getString(_cursorIndexOfRequestDescription);
                }
                final String _tmpRequest_full_address;
                if (_cursor.isNull(_cursorIndexOfRequestFullAddress)) {
                    _tmpRequest_full_address = null;
                } else {
                    _tmpRequest_full_address = _cursor.getString(_cursorIndexOfRequestFullAddress);
                }
                final String _tmpRequest_location;
                if (_cursor.isNull(_cursorIndexOfRequestLocation)) {
                    _tmpRequest_location = null;
                } else {
                    _tmpRequest_location = _cursor.getString(_cursorIndexOfRequestLocation);
                }
                final String _tmpRequest_manager;
                if (_cursor.isNull(_cursorIndexOfRequestManager)) {
                    _tmpRequest_manager = null;
                } else {
                    _tmpRequest_manager = _cursor.getString(_cursorIndexOfRequestManager);
                }
                final String _tmpRequest_state;
                if (_cursor.isNull(_cursorIndexOfRequestState)) {
                    _tmpRequest_state = null;
                } else {
                    _tmpRequest_state = _cursor.getString(_cursorIndexOfRequestState);
                }
                final String _tmpRequest_title;
                if (_cursor.isNull(_cursorIndexOfRequestTitle)) {
                    _tmpRequest_title = null;
                } else {
                    _tmpRequest_title = _cursor.getString(_cursorIndexOfRequestTitle);
                }
                final String _tmpRequest_zip;
                if (_cursor.isNull(_cursorIndexOfRequestZip)) {
                    _tmpRequest_zip = null;
                } else {
                    _tmpRequest_zip = _cursor.getString(_cursorIndexOfRequestZip);
                }
                final String _tmpRequester;
                if (_cursor.isNull(_cursorIndexOfRequester)) {
                    _tmpRequester = null;
                } else {
                    _tmpRequester = _cursor.getString(_cursorIndexOfRequester);
                }
                final String _tmpRequester_picture;
                if (_cursor.isNull(_cursorIndexOfRequesterPicture)) {
                    _tmpRequester_picture = null;
                } else {
                    _tmpRequester_picture = _cursor.getString(_cursorIndexOfRequesterPicture);
                }
                // starttime is read with getInt with no isNull branch, the counterpart of the
                // bindLong at position 40.
                final int _tmpStarttime;
                _tmpStarttime = _cursor.getInt(_cursorIndexOfStarttime);
                final String _tmpStarttime_formatted;
                if (_cursor.isNull(_cursorIndexOfStarttimeFormatted)) {
                    _tmpStarttime_formatted = null;
                } else {
                    _tmpStarttime_formatted = _cursor.getString(_cursorIndexOfStarttimeFormatted);
                }
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                final String _tmpStructure;
                if (_cursor.isNull(_cursorIndexOfStructure)) {
                    _tmpStructure = null;
                } else {
                    _tmpStructure = _cursor.getString(_cursorIndexOfStructure);
                }
                final String _tmpSubject;
                if (_cursor.isNull(_cursorIndexOfSubject)) {
                    _tmpSubject = null;
                } else {
                    _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                }
                final String _tmpSubmitted_by_app;
                if (_cursor.isNull(_cursorIndexOfSubmittedByApp)) {
                    _tmpSubmitted_by_app = null;
                } else {
                    _tmpSubmitted_by_app = _cursor.getString(_cursorIndexOfSubmittedByApp);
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
                final String _tmpSupervisor_email;
                if (_cursor.isNull(_cursorIndexOfSupervisorEmail)) {
                    _tmpSupervisor_email = null;
                } else {
                    _tmpSupervisor_email = _cursor.getString(_cursorIndexOfSupervisorEmail);
                }
                final String _tmpSupervisor_name;
                if (_cursor.isNull(_cursorIndexOfSupervisorName)) {
                    _tmpSupervisor_name = null;
                } else {
                    _tmpSupervisor_name = _cursor.getString(_cursorIndexOfSupervisorName);
                }
                final String _tmpSupervisor_num;
                if (_cursor.isNull(_cursorIndexOfSupervisorNum)) {
                    _tmpSupervisor_num = null;
                } else {
                    _tmpSupervisor_num = _cursor.getString(_cursorIndexOfSupervisorNum);
                }
                final String _tmpTransmission_job;
                if (_cursor.isNull(_cursorIndexOfTransmissionJob)) {
                    _tmpTransmission_job = null;
                } else {
                    _tmpTransmission_job = _cursor.getString(_cursorIndexOfTransmissionJob);
                }
                final String _tmpTransmission_job_take_approvar;
                if (_cursor.isNull(_cursorIndexOfTransmissionJobTakeApprovar)) {
                    _tmpTransmission_job_take_approvar = null;
                } else {
                    _tmpTransmission_job_take_approvar = _cursor.getString(_cursorIndexOfTransmissionJobTakeApprovar);
                }
                final String _tmpWorklog_assigned;
                if (_cursor.isNull(_cursorIndexOfWorklogAssigned)) {
                    _tmpWorklog_assigned = null;
                } else {
                    _tmpWorklog_assigned = _cursor.getString(_cursorIndexOfWorklogAssigned);
                }
                final String _tmpWorklog_status;
                if (_cursor.isNull(_cursorIndexOfWorklogStatus)) {
                    _tmpWorklog_status = null;
                } else {
                    _tmpWorklog_status = _cursor.getString(_cursorIndexOfWorklogStatus);
                }
                final String _tmpWorklog_status_name;
                if (_cursor.isNull(_cursorIndexOfWorklogStatusName)) {
                    _tmpWorklog_status_name = null;
                } else {
                    _tmpWorklog_status_name = _cursor.getString(_cursorIndexOfWorklogStatusName);
                }
                final String _tmpWorklogid;
                if (_cursor.isNull(_cursorIndexOfWorklogid)) {
                    _tmpWorklogid = null;
                } else {
                    _tmpWorklogid = _cursor.getString(_cursorIndexOfWorklogid);
                }
                final String _tmpWorkminutes;
                if (_cursor.isNull(_cursorIndexOfWorkminutes)) {
                    _tmpWorkminutes = null;
                } else {
                    _tmpWorkminutes = _cursor.getString(_cursorIndexOfWorkminutes);
                }
                final String _tmpWorkorderid;
                if (_cursor.isNull(_cursorIndexOfWorkorderid)) {
                    _tmpWorkorderid = null;
                } else {
                    _tmpWorkorderid = _cursor.getString(_cursorIndexOfWorkorderid);
                }
                // isSubmitted uses the same non-zero test as isUpdated. It reflects the latest
                // insert or updateIsSubmittedJob call for that row.
                final boolean _tmpIsSubmitted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSubmitted);
                _tmpIsSubmitted = _tmp_1 != 0;
                final String _tmpPickup_location;
                if (_cursor.isNull(_cursorIndexOfPickupLocation)) {
                    _tmpPickup_location = null;
                } else {
                    _tmpPickup_location = _cursor.getString(_cursorIndexOfPickupLocation);
                }
                final String _tmpDrop_off_location;
                if (_cursor.isNull(_cursorIndexOfDropOffLocation)) {
                    _tmpDrop_off_location = null;
                } else {
                    _tmpDrop_off_location = _cursor.getString(_cursorIndexOfDropOffLocation);
                }
                // Arguments follow the table's column order, the same order as the INSERT list.
                // PendingData's constructor must take them in exactly this order and with these
                // types; otherwise neighbouring String parameters would receive each other's
                // values without any error.
                _item = new PendingData(_tmpAccepted,_tmpAccountname,_tmpAllowed_distance,_tmpAssigned_date,_tmpAssigned_time,_tmpBreak_time,_tmpCategory,_tmpClock_in,_tmpClock_out,_tmpCreatedtime,_tmpEndtime,_tmpEndtime_formatted,_tmpFinish_date,_tmpFinish_time,_tmpId,_tmpIsUpdated,_tmpId_display,_tmpJob_type,_tmpLog_finish_date_display,_tmpLog_finish_time,_tmpLog_finish_time_display,_tmpLog_hours,_tmpLog_start_date_display,_tmpLog_start_time,_tmpLog_start_time_display,_tmpMew_id,_tmpOwnerid,_tmpPriority,_tmpRequest_city,_tmpRequest_cross_street,_tmpRequest_description,_tmpRequest_full_address,_tmpRequest_location,_tmpRequest_manager,_tmpRequest_state,_tmpRequest_title,_tmpRequest_zip,_tmpRequester,_tmpRequester_picture,_tmpStarttime,_tmpStarttime_formatted,_tmpStatus,_tmpStructure,_tmpSubject,_tmpSubmitted_by_app,_tmpSubmitted_for_approvar,_tmpSubmitted_for_approvar_option,_tmpSupervisor_email,_tmpSupervisor_name,_tmpSupervisor_num,_tmpTransmission_job,_tmpTransmission_job_take_approvar,_tmpWorklog_assigned,_tmpWorklog_status,_tmpWorklog_status_name,_tmpWorklogid,_tmpWorkminutes,_tmpWorkorderid,_tmpIsSubmitted,_tmpPickup_location,_tmpDrop_off_location);
                _result.add(_item);
            }
            // A fresh list is built on every call, so changing it does not touch the database or
            // affect later reads.
            return _result;
        } finally {
            // The cursor is closed and the query holder released even if mapping a row throws, so
            // neither is left open. The cursor is closed before its query is returned for reuse.
            _cursor.close();
            _statement.release();
        }
    }

    // Reports the type converters this DAO relies on. The list is empty because every column maps
    // to a String, a number or a boolean, and the code above converts those directly.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
