/*
 * Opens one SQLite database per user and defines its schema and migrations, keeping one helper per
 * user id in a static map. A caller gets a helper through either getInstance, which creates
 * "user_<id>.db" on first use. SQLiteOpenHelper then calls onCreate for a new file, onUpgrade when
 * the stored version is below VERSION, and onOpen on every connection. onCreate builds every table
 * in its current shape, while onUpgrade reaches the same shape in steps gated by the old version
 * number. The shared map is guarded by making all three static methods synchronized on the class.
 */
package com.mivovio.sixin.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.CacheTable;
import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.database.EnquiryApplyTable;
import com.mivovio.sixin.database.EnquiryTable;
import com.mivovio.sixin.database.ExploreTable;
import com.mivovio.sixin.database.FriendApplicationTable;
import com.mivovio.sixin.database.IntentionTable;
import com.mivovio.sixin.database.MessageTable;
import com.mivovio.sixin.database.MicroServiceTable;
import com.mivovio.sixin.database.MiscTable;
import com.mivovio.sixin.database.ZalmeTiaTable;
import com.mivovio.sixin.database.TagTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.database.UserTagTable;
import com.mivovio.sixin.database.express.DraftTable;
import com.mivovio.sixin.database.express.EnquiryExpressTable;
import com.mivovio.sixin.database.express.ExpressEnquiryApplyTable;
import com.mivovio.sixin.database.express.ExpressEnquiryTable;
import com.mivovio.sixin.utils.Logg;

import java.util.HashMap;

public class UserDbOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = UserDbOpenHelper.class.getSimpleName();

    /**
     * Constants named VERSION_NO_X give the last schema version without feature X. onUpgrade tests
     * oldVersion <= such a constant, so a database stored at that version or any earlier one gets
     * X added.
     */
    public  static final int VERSION_NO_TAG = 12;

    public static final int VERSION_NO_CACHETABLE = 5;

    public static final int VERSION_NO_APPLY_MESSAGE = 6;

    private static final int VERSION_NO_MESSAGE_FAIL_REASON = 18;
    /**
     * Version passed to SQLiteOpenHelper for every user database. Raising it makes the next open
     * of each user file run onUpgrade, with the stored number as oldVersion.
     */
    public static  final int VERSION = 30;

    /**
     * Check all contact's name and pinyin name
     */
    private static final int VERSION_CHECK_NAME_PINYIN = 18;

    private static final int VERSION_NO_CUSTOMIZED_ORDER_GROUP = 19;


    /**
     * MicroService表未添加服务类型名称
     */
    private static final int VERSION_NO_MICRO_SERVICE_TYPE_NAME = 21;

    private static final int VERSION_NO_MESSAGE_TABLE_JSON_CONTENT = 22;

    private static final int VERSION_NO_MEMBER_TYPE = 23;

    private static final int VERSION_NO_COMPANY_STATUS = 24;

    private static final int VERSION_NO_ENQUIRY_VIP = 25;

    private static final int VERSION_NO_ENQUIRY_STATUS = 26;

    private static final int VERSION_NO_APPLY_ENQUIRY_TYPE = 27;

    private static final int VERSION_NO_ENQUIRY_EXPRESS_COLUMN = 28;

    private static final int VERSION_NO_ENQUIRY_EXPRESS_APPLY_COLUMN = 29;

    /**
     * Helpers keyed by user id, so each id maps to one helper and its own database file. Entries
     * stay until closeOpenHelper removes them.
     */
    private static HashMap<Integer, UserDbOpenHelper> instances = new HashMap<Integer, UserDbOpenHelper>();

    @Nullable
    public synchronized static UserDbOpenHelper getInstance() {
        int userId = SixinApplication.getInstance().getmUserId();
        // -1 is treated as no current user, so this overload returns null instead of opening a
        // database, and callers must check for null.
        if (userId == -1) {
            return null;
        }

        Logg.d(TAG, "userId: " + userId);

        return getInstance(userId);
    }


    public synchronized static UserDbOpenHelper getInstance(int userId) {
        // Lookup and insert both happen under the class lock, so two threads asking for the same
        // id get the same helper. Example: id 42 opens "user_42.db".
        UserDbOpenHelper helper = instances.get(userId);
        if (helper == null) {
            String dbName = "user_" + userId + ".db";
            helper = new UserDbOpenHelper(SixinApplication.getInstance(),
                    dbName, null, VERSION);
            instances.put(userId, helper);
        }

        return helper;
    }

    public synchronized static void closeOpenHelper(int userId) {
        if (userId < 0) {
            return;
        }
        // This only drops the cached helper from the map; the next getInstance for this id builds
        // a new helper on the same file name. Negative ids, including the -1 no-user value, are
        // ignored.
        instances.remove(userId);
    }


    public UserDbOpenHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logg.d(TAG, "create database");

        // Creates every table directly in its latest layout, including the draft, cache and tag
        // tables that onUpgrade adds for old versions. A new file therefore starts at VERSION
        // without running any migration step.
        EnquiryTable.createTable(db);
        EnquiryApplyTable.createTable(db);
        ExpressEnquiryTable.createTable(db);
        ExpressEnquiryApplyTable.createTable(db);
        EnquiryExpressTable.createTable(db);
        MiscTable.createTable(db);
        ChatSessionTable.createTable(db);
        UserTable.createTable(db);

        MessageTable.createTable(db);

        FriendApplicationTable.createTable(db);

        ExploreTable.createTable(db);
        MicroServiceTable.createTable(db);

        ZalmeTiaTable.createTable(db);
        IntentionTable.createTable(db);

        DraftTable.createTable(db);
        CacheTable.createTable(db);

        // tag tables were added after version 12
        TagTable.createTable(db);
        UserTagTable.createTable(db);

        Logg.d(TAG, "finish create database");
    }


    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite leaves foreign key enforcement off by default, and the setting applies per
        // connection, so it is switched on at each open. Read-only connections are left as they
        // are.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys = ON;");
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Logg.d(TAG, "onUpgrade, oldVersion: " + oldVersion
                + ", newVersion: " + newVersion);

        // Steps run top to bottom, each at most once per upgrade. Example: a database at version
        // 24 skips the <=5, <=12, <=18, <=19, <=21 and <=22 steps and the pinyin check. It runs
        // the unconditional column additions plus the steps for 24, 25, 26, 27, 28 and 29.
        if (oldVersion <= VERSION_NO_CACHETABLE) {
            Logg.d(TAG, "upgrading each user's database from version: "
                    + oldVersion + " to newVersion: " + newVersion);

            DraftTable.createTable(db);
            CacheTable.createTable(db);
        }

        if (oldVersion <= VERSION_NO_TAG) {
            TagTable.createTable(db);
            UserTagTable.createTable(db);
        }

        // These calls run on every upgrade whatever oldVersion is. Each one is therefore repeated
        // at later version bumps and has to cope with its column already existing.
        FriendApplicationTable.tryAddMessageColumn(db);

        UserTable.tryAddSignatureColumn(db);

        UserTable.tryAddContactTypeColumn(db);

        UserTable.tryAddTitleAndDeptColumns(db);

        UserTable.tryAddRemarksColumns(db);

        UserTable.tryAddPrivacy(db);

        UserTable.tryAddMemberTypeColumn(db);

        UserTable.tryAddMemberSignUrl(db);

        UserTable.tryAddSmallMemberSignUrl(db);

        UserTable.tryAddCompanyId(db);

        ChatSessionTable.tryAddShieldStateColumn(db);

        ExpressEnquiryTable.tryAddColumnVipUrl(db);

        // Databases at version 24 or older get the company status column on users and the closed
        // flag on both enquiry tables.
        if (oldVersion <= VERSION_NO_COMPANY_STATUS) {
            UserTable.tryAddCompanyStatus(db);
            EnquiryTable.tryAddColumnIsClosed(db);
            ExpressEnquiryTable.tryAddColumnIsClosed(db);
        }

        if (oldVersion <= VERSION_NO_ENQUIRY_VIP) {
            EnquiryTable.tryAddColumnVipUrl(db);
        }

        if(oldVersion <= VERSION_NO_ENQUIRY_STATUS) {
            EnquiryTable.tryAddColumnReleaseStaus(db);
            EnquiryTable.tryAddColumnReleaseManner(db);
            EnquiryTable.tryAddColumnIsYDYB(db);
            EnquiryTable.tryAddColumnApplyType(db);
        }

        if (oldVersion <= VERSION_NO_ENQUIRY_EXPRESS_COLUMN) {
            ExpressEnquiryTable.tryAddColumnReleaseStaus(db);
            ExpressEnquiryTable.tryAddColumnReleaseManner(db);
            ExpressEnquiryTable.tryAddColumnIsYDYB(db);
            ExpressEnquiryTable.tryAddColumnEnquiryType(db);
            ExpressEnquiryTable.tryAddColumnApplyType(db);
        }

        // This is the step for version 29, the last below VERSION 30. A database at 29 runs only
        // this one among the gated steps, besides the unconditional additions.
        if (oldVersion <= VERSION_NO_ENQUIRY_EXPRESS_APPLY_COLUMN) {
            ExpressEnquiryApplyTable.tryAddColumnApplyType(db);
            ExpressEnquiryApplyTable.tryAddColumnIsYDYB(db);
        }

        if (oldVersion <= VERSION_NO_APPLY_ENQUIRY_TYPE) {
            EnquiryApplyTable.tryAddColumnApplyType(db);
            EnquiryApplyTable.tryAddColumnIsYDYB(db);
        }

        // Unlike the other steps, this uses a strict less-than and also checks newVersion. Only a
        // database at 17 or below that is moved to 18 or later gets the name check; one stored at
        // 18 is skipped.
        if (oldVersion < VERSION_CHECK_NAME_PINYIN && newVersion >= VERSION_CHECK_NAME_PINYIN) {
            UserTable.sanityCheck(db);
        }

        // Shares the value 18 with the pinyin check but uses <=, so a database at exactly 18 still
        // gets the fail code and reason columns.
        if (oldVersion <= VERSION_NO_MESSAGE_FAIL_REASON) {
            MessageTable.tryAddColumnFailCodeAndReason(db);
        }

        // Databases at 19 or below get the customized-order virtual group inserted into both the
        // user and chat session tables.
        if (oldVersion <= VERSION_NO_CUSTOMIZED_ORDER_GROUP) {
            UserTable.createCustomizedOrderVirtualGroup(db);
            ChatSessionTable.createCustomizedOrderVirtualGroup(db);
        }

        if (oldVersion <= VERSION_NO_MICRO_SERVICE_TYPE_NAME) {
            MicroServiceTable.tryAddServiceTypeColumns(db);
        }

        if (oldVersion <= VERSION_NO_MESSAGE_TABLE_JSON_CONTENT) {
            MessageTable.tryAddColumnJsonContent(db);
        }
    }
}
