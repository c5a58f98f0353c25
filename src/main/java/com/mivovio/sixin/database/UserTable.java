/*
 * Defines the local SQLite user table: its schema, column names, content URIs and the integer
 * codes stored in it for gender, relationship, contact type, member level and company status.
 * createTable builds the table and seeds it with virtual group rows, and the tryAdd* helpers add
 * single columns to tables that lack them. The instance methods look users up, list contacts by
 * type and relationship, and write users back. replaceUsers also cleans up friend applications in
 * FriendApplicationTable, stores tags in UserTagTable and refreshes the stranger session in
 * ChatSessionTable. Methods without a database parameter use getReadableDatabase or
 * getWritableDatabase from BaseTable, and the static helpers classify ids and codes without
 * touching the database.
 */
package com.mivovio.sixin.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bugsnag.android.Bugsnag;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinContract;
import com.mivovio.sixin.utils.Logg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UserTable extends BaseTable {

    private static final String TAG = UserTable.class.getSimpleName();

    public static final String TABLE_NAME = "user";

    public static final String PATH = "user";

    /**
     * Content URI for the whole table: the provider's base URI with the "user" segment appended.
     * buildUserUri and CONTENT_URI_STRANGER_WITH_MESSAGE both extend it.
     */
    public static final Uri CONTENT_URI = SixinContract.BASE_CONTENT_URI.buildUpon()
            .appendPath(PATH).build();

    /**
     * Android content-provider MIME type for a list of user rows. TYPE_ITEM below is the matching
     * single-row type, and both end in the same path segment.
     */
    public static final String TYPE = "vnd.android.cursor.dir/com.mivovio.sixin/" + PATH;

    public static final String TYPE_ITEM = "vnd.android.cursor.item/com.mivovio.sixin/" + PATH;

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_USER_ID = "user_id";

    public static final String COLUMN_GENDER = "gender";

    public static final String COLUMN_USER_NAME = "user_name";

    public static final String COLUMN_USER_NAME_PINYIN = "user_name_pinyin";

    public static final String COLUMN_MOBILE = "mobile_phone";

    public static final String COLUMN_AVATAR_LOCAL = "avatar_local";

    public static final String COLUMN_AVATAR_URL = "avatar_url";

    public static final String COLUMN_PROVINCE = "user_province";

    public static final String COLUMN_CITY = "user_city";

    public static final String COLUMN_COMPANY_NAME = "user_company_name";

    public static final String COLUMN_RELATIONSHIP = "relationship";

    public static final String COLUMN_COMPANY_URL = "company_url";

    public static final String COLUMN_COMPANY_TYPE = "company_type";

    public static final String COLUMN_TELEPHONE = "telephone";

    public static final String COLUMN_FAX = "fax";

    public static final String COLUMN_QQ = "qq";

    public static final String COLUMN_WEIXIN = "weixin";

    public static final String COLUMN_AUTH_NAME = "auth_name";

    public static final String COLUMN_SIGNATURE = "signature";

    public static final String COLUMN_CONTACT_TYPE = "contact_type";

    public static final String COLUMN_TITLE = "title";

    public static final String COLUMN_DEPARTMENT = "dept";

    public static final String COLUMN_REMARKS = "remarks";

    public static final String COLUMN_MEMBER_TYPE = "member_type";

    public static final String COLUMN_MEMBER_SIGN_URL = "vip_icon_url";//个人会员标识

    public static final String COLUMN_SMALL_MEMBER_SIGN_URL = "small_vip_icon_url";//个人小会员标识
    //供应商状态		0：未开通/	1：等待审核	/2：已认证		/3：已开通
    public static final String COLUMN_COMPANY_STATUS = "company_status";//供应商会员状态

    public static final String COLUMN_COMPANY_ID = "company_id";//公司ID

    public static final String COLUMN_PRIVACY = "privacy";

    /**
     * _id INTEGER PRIMARY KEY aliases the SQLite rowid. The user_id column has UNIQUE ON CONFLICT
     * REPLACE, so an insert that reuses an existing user_id deletes the old row and writes the new
     * one, and each non-null user_id appears at most once. The columns that the tryAdd* helpers
     * add are also listed here, so a newly created table has them from the start.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_USER_ID + " INTEGER UNIQUE ON CONFLICT REPLACE, "
            + COLUMN_USER_NAME + " TEXT, "
            + COLUMN_USER_NAME_PINYIN + " TEXT, "
            + COLUMN_GENDER+ " INTEGER, "
            + COLUMN_TELEPHONE + " TEXT, "
            + COLUMN_MOBILE + " TEXT, "
            + COLUMN_AVATAR_LOCAL + " TEXT, "
            + COLUMN_AVATAR_URL + " TEXT, "
            + COLUMN_PROVINCE + " TEXT, "
            + COLUMN_CITY + " TEXT, "
            + COLUMN_COMPANY_NAME + " TEXT, "
            + COLUMN_RELATIONSHIP + " INTEGER, "
            + COLUMN_COMPANY_URL + " TEXT, "
            + COLUMN_COMPANY_TYPE + " INTEGER, "
            + COLUMN_FAX + " TEXT, "
            + COLUMN_QQ + " TEXT, "
            + COLUMN_WEIXIN + " TEXT, "
            + COLUMN_AUTH_NAME + " TEXT, "
            + COLUMN_SIGNATURE + " TEXT, "
            + COLUMN_CONTACT_TYPE + " TEXT, "
            + COLUMN_TITLE + " TEXT, "
            + COLUMN_DEPARTMENT + " TEXT, "
            + COLUMN_REMARKS + " TEXT, "
            + COLUMN_MEMBER_TYPE + " INTEGER, "
            + COLUMN_MEMBER_SIGN_URL + " TEXT, "
            + COLUMN_SMALL_MEMBER_SIGN_URL + " TEXT, "
            + COLUMN_COMPANY_ID + " INTEGER, "
            + COLUMN_COMPANY_STATUS + " INTEGER, "
            + COLUMN_PRIVACY + " INTEGER"


            +");";


    public static final String PATH_STRANGER_WITH_MESSAGE = "stranger_with_message";

    public static final Uri CONTENT_URI_STRANGER_WITH_MESSAGE
            = CONTENT_URI.buildUpon()
            .appendPath(PATH_STRANGER_WITH_MESSAGE)
            .build();

    /**
     * Projection used by checkNamePinyin. It holds every column of the create statement except
     * avatar_local, which is 29 of the 30.
     */
    public static final String[] ALL_COLUMNS = {
            COLUMN_ID,
            COLUMN_USER_ID,
            COLUMN_GENDER,
            COLUMN_USER_NAME,
            COLUMN_USER_NAME_PINYIN,
            COLUMN_AVATAR_URL,
            COLUMN_PROVINCE,
            COLUMN_CITY,
            COLUMN_COMPANY_NAME,
            COLUMN_RELATIONSHIP,
            COLUMN_COMPANY_URL,
            COLUMN_COMPANY_TYPE,
            COLUMN_TELEPHONE,
            COLUMN_MOBILE,
            COLUMN_FAX,
            COLUMN_QQ,
            COLUMN_WEIXIN,
            COLUMN_AUTH_NAME,
            COLUMN_SIGNATURE,
            COLUMN_CONTACT_TYPE,
            COLUMN_TITLE,
            COLUMN_DEPARTMENT,
            COLUMN_REMARKS,
            COLUMN_PRIVACY,
            COLUMN_MEMBER_TYPE,
            COLUMN_SMALL_MEMBER_SIGN_URL,
            COLUMN_MEMBER_SIGN_URL,
            COLUMN_COMPANY_ID,
            COLUMN_COMPANY_STATUS
    };


    /**
     * user_id qualified with the table name, which keeps the column unambiguous when a query joins
     * another table that has the same column. COLUMN_RELATIONSHIP_FULL below is built the same way
     * through fullColumnName.
     */
    public static final String COLUMN_USER_ID_FULL = "user.user_id";

    public static final int GENDER_OTHER = 0;
    public static final int MALE = 1;
    public static final int FEMALE = 2;

    /**
     * Relationship codes for individual people, 1 to 5. isNonGroupRelationship accepts exactly
     * these five.
     */
    public static final int RELATIONSHIP_FRIEND = 1;
    public static final int RELATIONSHIP_STRANGER = 2;
    public static final int RELATIONSHIP_BLACKLIST = 3;
    public static final int RELATIONSHIP_SYS_USER = 4;
    public static final int RELATIONSHIP_SELF = 5;

    /**
     * Member roles inside a group chat, 10 to 14. isGroupOrContact accepts 11, 12 and 13 but not
     * 10 or 14.
     */
    public static final int RELATIONSHIP_GROUP_NULL = 10;
    public static final int RELATIONSHIP_GROUP_SUPER_ADMIN = 11;
    public static final int RELATIONSHIP_GROUP_NORMAL_ADMIN = 12;
    public static final int RELATIONSHIP_GROUP_MEMBER = 13;
    public static final int RELATIONSHIP_GROUP_OBSERVER = 14;

    /**
     * Values for contact_type. getContacts(db, limit, relationships) asks for 1, 2 and 5, and
     * getGroupContacts asks for 3. The column is TEXT, and these ints are bound as strings.
     */
    public static final int CONTACT_TYPE_HDD = 1;
    public static final int CONTACT_TYPE_SYS = 2;
    public static final int CONTACT_TYPE_GROUPCHAT = 3;
    public static final int CONTACT_TYPE_SUPER_FACTORY = 5;//超级工厂

    /**
     * Relationship value that createTable gives to every seeded virtual group row.
     */
    public static final int RELATIONSHIP_GROUP = 99;

    public static final String COLUMN_RELATIONSHIP_FULL
            = fullColumnName(TABLE_NAME, COLUMN_RELATIONSHIP);


    /**
     * user_id values of the seeded virtual group rows. isVirtualGroup recognizes the four negative
     * ids; 0, the stranger group, is not among them.
     */
    public static final int CONTACT_ID_ENQUIRY_GROUP = -1;
    public static final int CONTACT_ID_MICRO_SERVICE_GROUP = -2;
    public static final int CONTACT_ID_COMMERCE_GROUP = -3;

    //自定义询单虚拟群
    public static final int CONTACT_ID_CUSTOMIZED_ORDER_GROUP = -4;

    public static final int CONTACT_ID_STRANGER_GROUP = 0;

    /**
     * Created lazily by getInstance.
     */
    private static UserTable singleton;

    /** 公司类型 */
    public static final int COMPANY_TYPE_MANUFACTURER = 1;
    /**
     * isManufacture treats both 1 and 5 as manufacturer types.
     */
    public static final int COMPANY_TYPE_SXY = 5;

    /**
     * Boundary for group chat ids. isGroupTalkAccount is true strictly below it, and
     * isSystemAccount uses it as an exclusive lower bound.
     */
    public static final int GROUP_USER_ID_START = -1000000;

    public static final int TYPE_PRIVACY_NOT_VISIBILITY = 0;
    public static final int TYPE_PRIVACY_VISIBILITY = 1;
    /**
     * Match the first and last entries of the section characters that checkNamePinyin scans: '#'
     * heads that list and lowercase 'z' closes it.
     */
    public static final String PINYIN_FIXED_LAST_SECTION = "z";
    public static final String PINYIN_FIXED_SECTION_ZERO = "#";

    public static final int ENQUIRY_EXPRESS_TYPE_NONE = 0;
    public static final int ENQUIRY_EXPRESS_TYPE_SUBSCRIPTION = 1;
    public static final int ENQUIRY_EXPRESS_TYPE_EXPRESS = 2;

    public static final int MEMBER_LEVEL_TYPE_NOT_MEMBER = 0;
    public static final int MEMBER_LEVEL_TYPE__ORDER_THROUGH_CAR = 1;
    public static final int MEMBER_LEVEL_TYPE__SILVER_MEDAL = 2;
    public static final int MEMBER_LEVEL_TYPE__GOLD_MEDAL = 3;

    public static final int STATUS_NOT_OPEN = 0;
    public static final int STATUS_WAITING_CHECK = 1;
    public static final int STATUS_HAD_VERIFY = 2;
    public static final int STATUS_HAD_OPEN = 3;

    /**
     * Each tryAdd* helper runs one ALTER TABLE ADD COLUMN against an existing table. SQLite
     * rejects adding a column that is already there, and the exception is swallowed, so a repeat
     * call leaves the table as it was. This helper and the five after it discard the error without
     * logging.
     */
    public static void tryAddCompanyStatus(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_COMPANY_STATUS + " INTEGER ");
        } catch (Exception ignore) {}
    }

    public static void tryAddCompanyId(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_COMPANY_ID + " INTEGER ");
        } catch (Exception ignore) {}
    }

    public static void tryAddSmallMemberSignUrl(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SMALL_MEMBER_SIGN_URL + " TEXT ");
        } catch (Exception ignore) {}
    }

    public static void tryAddMemberSignUrl(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_MEMBER_SIGN_URL + " TEXT ");
        } catch (Exception ignore) {}
    }

    public static void tryAddMemberTypeColumn(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_MEMBER_TYPE + " INTEGER ");
        } catch(Exception ignore) {}
    }

    public static void tryAddSignatureColumn(SQLiteDatabase db){
        try{
            db.execSQL("ALTER TABLE "+ TABLE_NAME + " ADD COLUMN " + COLUMN_SIGNATURE + " TEXT ");
        }catch (Exception ignore){}
    }

    /**
     * Same pattern as the helpers above, except that the swallowed exception is logged through
     * Logg, as in the three helpers that follow.
     */
    public static void tryAddContactTypeColumn(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CONTACT_TYPE + " TEXT ");
        } catch (Exception ignore) {
            Logg.e(TAG, "bad: " + ignore);
        }
    }

    public static void tryAddRemarksColumns(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_REMARKS + " TEXT ");
        } catch(Exception ignore) {
            Logg.e(TAG, "bad: " + ignore);
        }
    }

    public static void tryAddPrivacy(SQLiteDatabase db) {
        try{
            db.execSQL("ALTER TABLE " +TABLE_NAME + " ADD COLUMN " + COLUMN_PRIVACY + " INTEGER ");
        } catch(Exception ignore) {
            Logg.e(TAG, "bad: " + ignore);
        }
    }

    /**
     * Both ALTER statements share one try block. If title already exists, the first statement
     * throws and dept is not attempted in that call.
     */
    public static void tryAddTitleAndDeptColumns(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_TITLE + " TEXT ");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DEPARTMENT + " TEXT ");
        } catch(Exception ignore) {
            Logg.e(TAG, "bad: " + ignore);
        }
    }

    /**
     * Synchronized so that concurrent first calls share a single instance instead of each creating
     * one.
     */
    public static synchronized UserTable getInstance() {
        if (singleton == null) {
            singleton = new UserTable();
        }
        return singleton;
    }

    /**
     * Creates the table, then inserts five fixed rows with relationship 99 and ids 0, -1, -2, -3
     * and -4. The last of these comes from createCustomizedOrderVirtualGroup.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
        // The stranger group seed passes empty strings where the other seeds pass null, and 2
        // rather than 0 as its second argument.
        db.insert(TABLE_NAME, null,
                new User(CONTACT_ID_STRANGER_GROUP, 2, "陌生人消息",
                        "", "", "", "", RELATIONSHIP_GROUP).toContentValues());
        db.insert(TABLE_NAME, null,
                new User(CONTACT_ID_ENQUIRY_GROUP, 0, "订单消息",
                        null, null, null, null, RELATIONSHIP_GROUP).toContentValues()
        );
        db.insert(TABLE_NAME, null,
                new User(CONTACT_ID_MICRO_SERVICE_GROUP, 0, "微服务消息",
                        null, null, null, null, RELATIONSHIP_GROUP).toContentValues()
        );
        db.insert(TABLE_NAME, null,
                new User(CONTACT_ID_COMMERCE_GROUP, 0, "交易消息",
                        null, null, null, null, RELATIONSHIP_GROUP).toContentValues()
        );

        // 新增询单虚拟分组
        createCustomizedOrderVirtualGroup(db);
    }

    /**
     * Inserts the row for CONTACT_ID_CUSTOMIZED_ORDER_GROUP. It is public, so it can run on its
     * own against an existing table as well as from createTable.
     */
    public static void createCustomizedOrderVirtualGroup(SQLiteDatabase db) {
        db.insert(TABLE_NAME, null,
                new User(CONTACT_ID_CUSTOMIZED_ORDER_GROUP, 0, "担保交易消息",
                        null, null, null, null, RELATIONSHIP_GROUP).toContentValues());
    }

    /**
     * Appends the id as a last path segment; for example, 42 gives CONTENT_URI followed by "/42".
     */
    public static Uri buildUserUri(long userId) {
        return ContentUris.withAppendedId(CONTENT_URI, userId);
    }


    /**
     * Uses this instance's readable database. It returns null when that database is unavailable or
     * no row has this user_id.
     */
    @Nullable
    public User getUserById(int userId) {
        return getUserById(getReadableDatabase(), userId);
    }

    /**
     * Matches on user_id, not on _id. Because user_id is unique, at most one row matches, and
     * moveToFirst takes it. The result is null when db is null or nothing matches.
     */
    @Nullable
    public User getUserById(@Nullable SQLiteDatabase db, int userId) {
        User user = null;

        if (db == null) {
            return null;
        }

        Cursor cursor = db.query(
                TABLE_NAME,
                null,
                COLUMN_USER_ID + "=?",
                new String[] { Integer.toString(userId) },
                null,
                null,
                null
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                user = User.fromCursor(cursor);
            }
            cursor.close();
        }

        return user;
    }

    /**
     * 模糊查询
     */
    public List<User> getUserById(String s){
        // The same pattern is bound to all three LIKE placeholders, so it is tested against the
        // name, the pinyin and the company name. Wildcards must already be in s, e.g. "%wang%";
        // without them only whole values match. SQLite's LIKE ignores ASCII case by default.
        List<User> strings = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return strings;
        }

        Cursor cursor = db.query(
                TABLE_NAME,
                null,
                COLUMN_USER_NAME + " like ? " + "or "
                        + COLUMN_USER_NAME_PINYIN + " like ? " + "or "
                        + COLUMN_COMPANY_NAME + " like ? ",
                new String[] { s, s, s },
                null,
                null,
                null
        );

        // Rows are collected only when the first move succeeds, so an empty result gives an empty
        // list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                strings.add(User.fromCursor(cursor));
            } while (cursor.moveToNext());
            cursor.close();
        }

        return strings;
    }

    /**
     * Returns users whose contact_type is in contactTypes and whose relationship is in
     * relationships, with both conditions applied together and an optional row limit.
     */
    public List<User> getContacts(SQLiteDatabase db, List<Integer> contactTypes,
                                  List<Integer> relationships, int numberLimit) {

        // If either list is null or empty, the method returns an empty list and runs no query.
        if (relationships == null || relationships.size() == 0 ||
                contactTypes == null || contactTypes.size() == 0) {
            return new ArrayList<>();
        }

        // Adds one placeholder per element, with no comma before the first. Three contact types
        // and one relationship give "contact_type in (?, ?, ?) and relationship in (?)".
        StringBuilder sb = new StringBuilder();
        sb.append(COLUMN_CONTACT_TYPE + " in (");
        boolean first = true;
        for (int i = 0; i < contactTypes.size(); i++) {
            if (first) {
                sb.append("?");
                first = false;
            } else {
                sb.append(", ?");
            }
        }
        sb.append(")");

        sb.append(" and " + COLUMN_RELATIONSHIP + " in (");
        first = true;
        for (int i = 0; i < relationships.size(); i++) {
            if (first) {
                sb.append("?");
                first = false;
            } else {
                sb.append(", ?");
            }
        }
        sb.append(")");

        String selection = sb.toString();
        // Arguments follow the placeholder order: contact types first, then relationships starting
        // at index contactTypes.size(). For example, [1, 2, 5] and [1] give {"1", "2", "5", "1"}.
        String[] selectionArgs = new String[contactTypes.size() + relationships.size()];
        for (int i = 0; i < contactTypes.size(); i++) {
            selectionArgs[i] = Integer.toString(contactTypes.get(i));
        }
        for (int i = 0; i < relationships.size(); i++) {
            selectionArgs[contactTypes.size() + i] = Integer.toString(relationships.get(i));
        }

        List<User> users = new ArrayList<>();
        // A numberLimit above zero becomes the LIMIT string. Zero or a negative value passes null,
        // which means no limit.
        Cursor cursor = db.query(TABLE_NAME, null, selection,
                selectionArgs, null, null, null,
                numberLimit > 0 ? "" + numberLimit : null);
        // The finally block closes the cursor even if User.fromCursor throws partway through.
        try {
            if (cursor.moveToFirst()) {
                do {
                    users.add(User.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    /**
     * Limits the query to group chats (contact type 3) and copies the int array into the List form
     * that getContacts expects.
     */
    public List<User> getGroupContacts(SQLiteDatabase db, int numberLimit, int[] relationships) {
        List<Integer> relationshipsList = new ArrayList<>();
        for (int r : relationships) {
            relationshipsList.add(r);
        }

        return getContacts(db, Arrays.asList(CONTACT_TYPE_GROUPCHAT), relationshipsList, numberLimit);
    }

    /**
     * Asks for contact types 1, 2 and 5, which leaves out group chats (3).
     */
    public List<User> getContacts(SQLiteDatabase db, int numberLimit, int[] relationships) {

        List<Integer> relationshipsList = new ArrayList<>();
        for (int r: relationships) {
            relationshipsList.add(r);
        }

        return getContacts(db, Arrays.asList(CONTACT_TYPE_HDD, CONTACT_TYPE_SYS, CONTACT_TYPE_SUPER_FACTORY),
                relationshipsList, numberLimit);
    }

    /**
     * Does nothing for a null user or when no writable database is available. Otherwise it wraps
     * the single user so that it gets the same side effects as a batch.
     */
    public void replace(User user) {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null && user != null) {
            replaceUsers(db, Collections.singletonList(user));
        }
    }

    /**
     * For each user: read the stored row, decide which side effects apply, replace the row, then
     * apply them. Null entries in the list are skipped.
     */
    public void replaceUsers(SQLiteDatabase db, List<User> users) {
        boolean strangerStatusChanged = false;

        for (User user : users) {
            if (user == null) {
                continue;
            }

            boolean friendDeleted = false;
            // The previous row is read through this instance's getReadableDatabase, not through
            // db. It is read before the replace, so it still holds the earlier relationship.
            User old = getUserById(user.getId().intValue());
            // friendDeleted is true when there is no previous row, when a friend becomes anything
            // else, when a stranger becomes blacklisted, or when a blacklisted user becomes a
            // stranger. For example, old 1 to new 2 is true; old 2 to new 1 and old 3 to new 1 are
            // false.
            if (old == null || (old.getRelationship() == RELATIONSHIP_FRIEND ?
                    user.getRelationship() != RELATIONSHIP_FRIEND :
                    (old.getRelationship() == RELATIONSHIP_STRANGER ?
                            user.getRelationship() == RELATIONSHIP_BLACKLIST :
                            (old.getRelationship() == RELATIONSHIP_BLACKLIST
                                    && user.getRelationship() == RELATIONSHIP_STRANGER)))) {
                friendDeleted = true;
            }

            // Accumulated across the whole list, so the stranger session refresh runs at most
            // once. Any new user or any change of relationship sets it; old 1 to new 1 does not.
            strangerStatusChanged |= old == null || old.getRelationship() != user.getRelationship();
            // SQLiteDatabase.replace returns -1 on failure. In that case the application cleanup
            // and the tag storage below are skipped for this user.
            long rowId = db.replace(TABLE_NAME, null, user.toContentValues());

            if (friendDeleted && rowId != -1) {
                // Removes this user's friend applications, and only after the new row was written.
                FriendApplicationTable.getInstance().deleteApplications(db, user.getId());
            }

            if (rowId != -1) {
                // 存储用户的标签
                if (!TextUtils.isEmpty(user.getTags())) {
                    String[] tags = user.getTags().split(",");
                    UserTagTable.getInstance().setUserTagStrings(db, user.getId(), Arrays.asList(tags));
                }
            }
        }

        // A single refresh of the "stranger" virtual group after the loop, run only when at least
        // one user was new or changed relationship.
        if (strangerStatusChanged) {
            ChatSessionTable.getInstance().
                    updateVirtualGroupChatLastMessageAndUnreadCount(db, "stranger");
        }
    }

    //修改签名
    public void setSignature(int user_id,String string) {
        // 更新本地签名
        ContentValues values = new ContentValues();
        values.put(COLUMN_SIGNATURE, string);
        // Updates only the locally stored row with this user_id; if no such row exists, nothing
        // changes.
        getWritableDatabase(user_id).update(TABLE_NAME, values, COLUMN_USER_ID + " = ?", new String[]{""+user_id});
    }

    //本地备注
    public void setRemarks(int user_id, String pinAlias){
        // Returns silently when no writable database is available.
        SQLiteDatabase db = getWritableDatabase();
        if(db == null){
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_REMARKS, pinAlias);
        db.update(TABLE_NAME, values, COLUMN_USER_ID + " = ?", new String[]{""+user_id});
    }

    /**
     * Returns "" when the database is null or any exception occurs, and reports that exception to
     * Bugsnag. If no row matches, the cursor is left unpositioned, getString throws, and the catch
     * block produces "". A stored NULL signature comes back as null.
     */
    public String getSignature(int user_id) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            if(db == null) {
                return "";
            }
            Cursor cursor = db.query(TABLE_NAME, null, COLUMN_USER_ID + " = ?", new String[]{"" + user_id}, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() == -1) {
                Logg.d("error", "cursor is error");
                cursor.close();
                return "-1";
            }
            // The query projects all columns, so the index is looked up by name.
            String signature = cursor.getString(cursor.getColumnIndex(COLUMN_SIGNATURE));
            cursor.close();
            return signature;
        } catch (Exception e) {
            e.printStackTrace();
            Bugsnag.notify(e);
        }
        return "";
    }


    /**
     * Counts rows whose relationship is 1. Only one column is projected, since only the cursor
     * count is used. Virtual rows have relationship 99, so they are never counted.
     */
    public int getFriendCount() {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return 0;
        }

        Cursor cursor = db.query(
                TABLE_NAME,
                new String[] { COLUMN_RELATIONSHIP },
                COLUMN_RELATIONSHIP + "=?",
                new String[] { Integer.toString(RELATIONSHIP_FRIEND) },
                null,
                null,
                null
        );

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Entry point for consistency checks run against a given database; at present it repairs
     * pinyin only.
     */
    public static void sanityCheck(SQLiteDatabase db) {
        checkNamePinyin(db);
    }

    /**
     * Finds rows whose pinyin starts with none of the expected section characters and rewrites
     * each one with the value that User.getNamePinyin returns.
     */
    private static void checkNamePinyin(SQLiteDatabase db) {
        // Splitting on the zero-width pattern (?!^) cuts before every character except the first.
        // This gives 28 one-character strings: "#", "A" through "Z", and "z".
        String[] sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZz".split("(?!^)");

        // The conditions are joined with AND, e.g. "user_name_pinyin not like '#%' and
        // user_name_pinyin not like 'A%' ...". A row is selected only if its pinyin starts with
        // none of the characters. A NULL pinyin makes NOT LIKE yield NULL, so such rows are not
        // selected.
        StringBuilder builder = new StringBuilder();
        boolean firstRound = true;
        for (String s : sections) {
            if (firstRound) {
                builder.append(COLUMN_USER_NAME_PINYIN).append(" ")
                        .append("not like").append(" ")
                        .append("'").append(s).append("%").append("'");
            } else {
                builder.append(" and ")
                        .append(COLUMN_USER_NAME_PINYIN).append(" ")
                        .append("not like").append(" ")
                        .append("'").append(s).append("%").append("'");
            }

            firstRound = false;
        }

        Cursor cursor = null;
        try {
            // The characters are written into the selection as literals, so no selection arguments
            // are passed.
            cursor = db.query(TABLE_NAME, ALL_COLUMNS, builder.toString(), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    User user = User.fromCursor(cursor);

                    ContentValues values = new ContentValues();
                    // Each corrected value is written back by user_id while the cursor over the
                    // same table is still open.
                    values.put(COLUMN_USER_NAME_PINYIN, user.getNamePinyin());
                    db.update(
                            UserTable.TABLE_NAME,
                            values,
                            UserTable.COLUMN_USER_ID + " = ?",
                            new String[] {Integer.toString(user.getId())}
                    );
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets the relationship to stranger first and then refreshes the stranger group, so that the
     * refresh sees the new value.
     */
    public void removeContactFriendship(SQLiteDatabase db, int contactId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_RELATIONSHIP, RELATIONSHIP_STRANGER);
        db.update(TABLE_NAME, values, COLUMN_USER_ID + " = ?",
                new String[] { Integer.toString(contactId) });
        ChatSessionTable.getInstance().updateStrangerGroup(db);
    }

    /**
     * True only for -1, -2, -3 and -4. The stranger group id 0 and every other id give false.
     */
    public static boolean isVirtualGroup(Integer id) {
        return id == UserTable.CONTACT_ID_COMMERCE_GROUP
                || id == UserTable.CONTACT_ID_ENQUIRY_GROUP
                || id == UserTable.CONTACT_ID_MICRO_SERVICE_GROUP
                || id == UserTable.CONTACT_ID_CUSTOMIZED_ORDER_GROUP;
    }

    /**
     * Loads the row, marks it blacklisted and writes it through replaceUsers so that the
     * relationship-change handling runs. replaceUsers rereads the stored row, which still holds
     * the old value, so a stranger (2) moving to blacklist (3) sets friendDeleted.
     */
    public void addContactToBlackList(SQLiteDatabase db, int contactId) {
        User user = getUserById(db, contactId);
        user.setRelationship(RELATIONSHIP_BLACKLIST);
        replaceUsers(db, Arrays.asList(user));
    }

    /**
     * A direct update to stranger that bypasses replaceUsers, so neither the application cleanup
     * nor the stranger-group refresh runs here.
     */
    public void removeContactFromBlackList(SQLiteDatabase db, int contactId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_RELATIONSHIP, RELATIONSHIP_STRANGER);
        db.update(TABLE_NAME, values, COLUMN_USER_ID + " = ?",
                new String[] { Integer.toString(contactId) });
    }

    /**
     * True for the five person codes 1 to 5. Group roles 10 to 14 and the virtual marker 99 give
     * false.
     */
    public static boolean isNonGroupRelationship(Integer relationship) {
        return relationship == RELATIONSHIP_FRIEND
                || relationship == RELATIONSHIP_BLACKLIST
                || relationship == RELATIONSHIP_SELF
                || relationship == RELATIONSHIP_SYS_USER
                || relationship == RELATIONSHIP_STRANGER;
    }

    /**
     * True for friends and for group roles 11 to 13. Stranger, blacklist, 10 and 14 give false.
     */
    public static boolean isGroupOrContact(Integer relationship){
        return relationship == RELATIONSHIP_FRIEND
                || relationship == RELATIONSHIP_GROUP_SUPER_ADMIN
                || relationship == RELATIONSHIP_GROUP_NORMAL_ADMIN
                || relationship == RELATIONSHIP_GROUP_MEMBER;
    }


    public static boolean hasRecentSchedule(int contactId) {
        return contactId == UserTable.RELATIONSHIP_FRIEND;
    }

    /**
     * Strictly below -1000000: -1000001 gives true, and -1000000 itself gives false.
     */
    public static boolean isGroupTalkAccount(int userId) {
        return userId < GROUP_USER_ID_START;
    }

    public static boolean isManufacture(int companyType) {
        return companyType == COMPANY_TYPE_MANUFACTURER || companyType == COMPANY_TYPE_SXY;
    }

    /**
     * Only positive ids count, so 0 and every negative virtual, system or group id give false.
     */
    public static boolean isNormalAccount(int userId) {
        return userId > 0;
    }

    /**
     * An exclusive range, so -10001 through -999999 give true. -10000 gives false, and -1000000 is
     * neither a system account nor a group talk account.
     */
    public static boolean isSystemAccount(int userId) {
        return userId < -10000 && userId > -1000000;
    }
}
