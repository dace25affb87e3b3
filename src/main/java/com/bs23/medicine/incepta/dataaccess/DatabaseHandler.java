/*
 * Keeps a local SQLite copy of a drug catalogue and the signed-in user's data, and builds model
 * objects from it. onCreate defines eleven tables. The insert methods copy model fields into rows
 * one at a time, and the query methods join trade rows to drug, generic and therapeutic rows
 * through their shared ids to build Product lists. Separate methods handle news, notifications,
 * favourites and a single login record. Every data method opens its own connection and closes it
 * before returning, so calls share no open handle and can come in any order. Any change of
 * DATABASE_VERSION drops every table, recreates it and blanks a stored syncStatus preference.
 */
package com.bs23.medicine.incepta.dataaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.bs23.medicine.incepta.models.Drug;
import com.bs23.medicine.incepta.models.Favorite;
import com.bs23.medicine.incepta.models.FeaturedProduct;
import com.bs23.medicine.incepta.models.Generic;
import com.bs23.medicine.incepta.models.News;
import com.bs23.medicine.incepta.models.Notification;
import com.bs23.medicine.incepta.models.Product;
import com.bs23.medicine.incepta.models.Therapeutic;
import com.bs23.medicine.incepta.models.Trade;
import com.bs23.medicine.incepta.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The framework calls onCreate when the database file does not exist yet. It calls onUpgrade when
 * the stored version is lower than DATABASE_VERSION, on the first getReadableDatabase or
 * getWritableDatabase call.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 22;
    /**
     * Held only so onUpgrade can reach the app's private shared preferences.
     */
    private Context context;

    // Database Name
    private static final String DATABASE_NAME = "medicine_catelog";

    // Table names
    private String TABLE_FEATURED_PRODUCTS = "featured_products";
    /**
     * These names are used by the insert methods and the DROP statements. Most CREATE and SELECT
     * statements spell table names literally, so renaming a field here without editing that SQL
     * makes inserts target a table onCreate never creates.
     */
    private String TABLE_GENERIC = "generic";
    private String TABLE_THERAPEUTIC = "therapeutic";
    private String THERAPEUTIC_LEVEL1 = "therapeutic_level1";
    private String THERAPEUTIC_LEVEL2 = "therapeutic_level2";
    private String TABLE_TRADE = "trade";
    private String TABLE_DRUG = "drug";
    private String TABLE_NEWS_FEED = "news_feed";
    private String TABLE_FAVORITE = "favorite";
    private String TABLE_USER = "user";
    private String TABLE_NOTIFICATION = "notification";

    // Column names
    private static final String AID = "a_id";
    /**
     * Column-name constants used both in the CREATE statements and as ContentValues keys. The raw
     * SELECT, UPDATE and DELETE strings spell the same names literally, so a rename has to be made
     * in both places. AID is declared INTEGER PRIMARY KEY in every table, which makes it SQLite's
     * rowid alias; no insert sets it, so SQLite assigns it.
     */
    private static final String DRUG_ID = "drug_id";
    private static final String DRUG_NAME = "drug_name";
    private static final String BRIEF = "brief";
    private static final String PRESENTATION = "presentation";
    private static final String DESCRIPTION = "description";
    private static final String INDICATION = "indication";
    private static final String DOSAGE = "dosage";
    private static final String SIDE_EFFECT = "side_effects";
    private static final String PRE_CAUTIONS = "pre_cautions";
    private static final String CONTRAINDICATION = "contraindications";
    private static final String USE_IN_PREGNANCY = "use_in_pregnancy";
    private static final String DRUG_INTERACTION = "drug_interaction";
    private static final String OVER_DOSAGE = "over_dosage";
    private static final String STORAGE = "storage";
    private static final String COMMERCIAL_PACK = "commercial_pack";
    private static final String OTHER = "other";
    private static final String IMAGE_1 = "image1";
    private static final String IMAGE_2 = "image2";
    private static final String THERAPEUTIC_GROUP_ID = "therapeutic_group_id";
    private static final String THERAPEUTIC_GROUP_NAME = "therapeutic_group_name";
    private static final String GENERIC_ID = "generic_id";
    private static final String GENERIC_NAME = "generic_name";
    private static final String TRADE_ID = "trade_id";
    private static final String TRADE_NAME = "trade_name";
    /**
     * Several tables declare this NOT NULL with a CURRENT_TIMESTAMP default. The inserts always
     * put the model's value explicitly, and in SQLite an explicit null does not fall back to the
     * default. A null date therefore fails the NOT NULL tables, and insert returns -1.
     */
    private static final String UPDATE_DATE = "update_date";
    private static final String INCREMENT = "increment";
    private static final String FID = "fid";
    private static final String WEB_LINK = "weblink";
    private static final String LAST_MODIFIED = "last_modified";
    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String NDATE = "ndate";
    private static final String NDAY = "nday";
    private static final String NMONTH = "nmonth";
    private static final String NYEAR = "nyear";
    private static final String IMG_NAME = "img_name";
    private static final String SUB_CLASS_ID = "sub_class_id";
    private static final String SUB_CLASS_NAME = "sub_class_name";
    private static final String SUB_SEC_ID = "sub_sec_id";
    private static final String SUB_SEC_NAME = "sub_sec_name";
    private static final String USER_ID = "user_id";
    private static final String EMAIL = "email";
    private static final String FULL_NAME = "full_name";
    private static final String MOBILE_NO = "mobile_no";
    private static final String ADDRESS = "address";
    private static final String SPECIALIZATION = "specialization";
    /**
     * A row holding 1 here is what isLoggedIn and getUser look for; loginUser always writes 1.
     */
    private static final String LOGIN_STATE = "login_state";
    private static final String LAST_APP_SYNC_DATE = "last_app_sync_date";
    private static final String NOTIFICATION_ID = "notification_id";
    private static final String DETAILS = "details";
    /**
     * Read back with Integer.parseInt on the string form, so a NULL here makes the notification
     * readers throw NumberFormatException.
     */
    private static final String READ_STATUS = "read_status";
    private static final String PUBLISH_TIME = "publish_time";

    /**
     * The null CursorFactory selects the default cursor type. No file is opened here; opening
     * happens on the first get*Database call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs once, when the file is first created, and again from onUpgrade. SQLite maps declared
     * types such as varchar(255), int(255) or INTEGER unsigned to type affinities and does not
     * enforce their lengths. No table declares foreign keys or unique constraints beyond AID, so
     * duplicate business ids are accepted. That is why many queries below use GROUP BY.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables
        String CREATE_TABLE_DRUGS = "CREATE TABLE  drug"
                + " ( "
                + AID + " INTEGER PRIMARY KEY,"
                + DRUG_ID + " INTEGER unsigned NOT NULL," + DRUG_NAME + " varchar(255) DEFAULT NULL,"
                + BRIEF + " text," + PRESENTATION + " text," + DESCRIPTION + " text," + INDICATION + " text,"
                + DOSAGE + " text," + SIDE_EFFECT + " text," + PRE_CAUTIONS + " text," + CONTRAINDICATION + " text,"
                + USE_IN_PREGNANCY + " text," + DRUG_INTERACTION + " text," + OVER_DOSAGE + " text,"
                + "`" + STORAGE + "` text," + COMMERCIAL_PACK + " text," + OTHER + " text," + IMAGE_1 + " varchar(255) DEFAULT NULL,"
                + IMAGE_2 + " varchar(255) DEFAULT NULL," + THERAPEUTIC_GROUP_ID + " INTEGER DEFAULT 0," + GENERIC_ID + " INTEGER DEFAULT 0,"
                + TRADE_ID + " INTEGER DEFAULT 0,"
                + UPDATE_DATE + " timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP"
                + ")";

        // brief and weblink are NOT NULL without defaults, so insertFeaturedProduct fails with -1
        // if either model field is null. last_modified is never supplied and takes the current
        // timestamp.
        String CREATE_TABLE_FEATURED_PRODUCTS = "CREATE TABLE  featured_products "
                + "("
                + AID + " INTEGER PRIMARY KEY,"
                + FID + " INTEGER NOT NULL,"
                + TRADE_ID + " INTEGER NOT NULL,"
                + BRIEF + " varchar(150) NOT NULL,"
                + WEB_LINK + " varchar(250) NOT NULL,"
                + LAST_MODIFIED + " timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP"
                + ")";


        // generic_id is nullable and not unique. A trade whose generic_id has no row here drops
        // out of every query that joins generic.
        String CREATE_TABLE_GENERIC = "CREATE TABLE  generic"
                + " ("
                + AID + " INTEGER PRIMARY KEY,"
                + GENERIC_ID + " INTEGER,"
                + GENERIC_NAME + " varchar(255) DEFAULT NULL,"
                + UPDATE_DATE + " timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,"
                + INCREMENT + " int(255) DEFAULT NULL)";

        // The news date is held as separate text pieces (full date, day, month, year) exactly as
        // supplied. Ordering is done on the integer id, not on these strings.
        String CREATE_TABLE_NEWS_FEED = "CREATE TABLE  news_feed "
                + "("
                + AID + " INTEGER PRIMARY KEY,"
                + ID + " INTEGER NOT NULL,"
                + TITLE + " varchar(255) NOT NULL,"
                + NDATE + " varchar(25) NOT NULL,"
                + NDAY + " varchar(2) NOT NULL,"
                + NMONTH + " varchar(15) NOT NULL,"
                + NYEAR + " varchar(4) NOT NULL,"
                + DESCRIPTION + " text NOT NULL,"
                + IMG_NAME + " varchar(255) NOT NULL" + ")";

        // A group inserted without a name gets the text '0'.
        String CREATE_TABLE_THERAPEUTIC = "CREATE TABLE therapeutic "
                + "( "
                + AID + " INTEGER PRIMARY KEY,"
                + THERAPEUTIC_GROUP_ID + " INTEGER NOT NULL, "
                + THERAPEUTIC_GROUP_NAME + " varchar(255) DEFAULT '0', "
                + UPDATE_DATE + " timestamp NULL DEFAULT CURRENT_TIMESTAMP"
                + ")";

        // Ties a sub-class id to its therapeutic group. No method in this class reads or writes
        // this table; it is only created and dropped.
        String CREATE_TABLE_THERAPEUTIC_LEVEL1 = "CREATE TABLE  therapeutic_level1 "
                + "( "
                + AID + " INTEGER PRIMARY KEY,"
                + SUB_CLASS_ID + " INTEGER NOT NULL, " + SUB_CLASS_NAME + " varchar(50) NOT NULL, "
                + THERAPEUTIC_GROUP_ID + " INTEGER NOT NULL"
                + ")";

        // One level deeper than therapeutic_level1: each sub-section carries both its sub-class id
        // and its group id.
        String CREATE_TABLE_THERAPEUTIC_LEVEL2 = "CREATE TABLE  therapeutic_level2 "
                + "( "
                + AID + " INTEGER PRIMARY KEY,"
                + SUB_SEC_ID + " INTEGER  NOT NULL, " + SUB_SEC_NAME + " varchar(50) NOT NULL, "
                + SUB_CLASS_ID + " INTEGER NOT NULL, " + THERAPEUTIC_GROUP_ID + " INTEGER NOT NULL"
                + ")";

        // Backticks are MySQL-style identifier quotes, which SQLite also accepts. sub_class_id and
        // sub_sec_id are NOT NULL, so insertTrade needs both set.
        String CREATE_TABLE_TRADE = "CREATE TABLE  `trade`"
                + " ( "
                + AID + " INTEGER PRIMARY KEY,"
                + "`" + TRADE_ID + "` INTEGER unsigned NOT NULL, `" + TRADE_NAME + "` varchar(255) DEFAULT NULL, "
                + "`" + GENERIC_ID + "` INTEGER NOT NULL, `" + THERAPEUTIC_GROUP_ID + "` INTEGER NOT NULL, "
                + "`" + SUB_CLASS_ID + "` INTEGER NOT NULL, `" + SUB_SEC_ID + "` INTEGER NOT NULL, "
                + "`" + UPDATE_DATE + "` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP, "
                + "`" + INCREMENT + "` INTEGER DEFAULT NULL"
                + " );";

        // Links a trade to a user. Nothing stops the same pair being stored twice, so the
        // favourite queries and isFavorite treat it as "at least one row exists".
        String CREATE_TABLE_FAVORITE = "CREATE TABLE " + TABLE_FAVORITE
                + " ( "
                + AID + " INTEGER PRIMARY KEY,"
                + TRADE_ID + " INTEGER NOT NULL, "
                + USER_ID + " INTEGER NOT NULL"
                + " );";

        // Every profile column is NOT NULL. loginUser inserts without clearing old rows, and
        // getUser and isLoggedIn accept any row whose login_state is 1.
        String CREATE_TABLE_USER = "CREATE TABLE " + TABLE_USER
                + " ( "
                + AID + " INTEGER PRIMARY KEY,"
                + USER_ID + " INTEGER NOT NULL, "
                + EMAIL + " varchar(500) NOT NULL, "
                + FULL_NAME + " varchar(500) NOT NULL, "
                + MOBILE_NO + " varchar(500) NOT NULL, "
                + ADDRESS + " varchar(500) NOT NULL, "
                + SPECIALIZATION + " varchar(500) NOT NULL, "
                + LOGIN_STATE + " INTEGER, "
                + LAST_APP_SYNC_DATE + " timestamp NULL DEFAULT CURRENT_TIMESTAMP"
                + ");";

        // publish_time allows NULL, so an explicit null from insertNotification is stored as NULL
        // rather than the current time.
        String CREATE_TABLE_NOTIFICATION = "CREATE TABLE " + TABLE_NOTIFICATION
                + " ( "
                + AID + " INTEGER PRIMARY KEY,"
                + NOTIFICATION_ID + " INTEGER NOT NULL, "
                + TITLE + " varchar(500) NOT NULL, "
                + DETAILS + " TEXT NOT NULL, "
                + READ_STATUS + " INTEGER, "
                + PUBLISH_TIME + " timestamp NULL DEFAULT CURRENT_TIMESTAMP"
                + ");";

        // The order of these statements does not matter because no table references another at the
        // schema level.
        db.execSQL(CREATE_TABLE_DRUGS);
        db.execSQL(CREATE_TABLE_FEATURED_PRODUCTS);
        db.execSQL(CREATE_TABLE_GENERIC);
        db.execSQL(CREATE_TABLE_NEWS_FEED);
        db.execSQL(CREATE_TABLE_THERAPEUTIC);
        db.execSQL(CREATE_TABLE_THERAPEUTIC_LEVEL1);
        db.execSQL(CREATE_TABLE_THERAPEUTIC_LEVEL2);
        db.execSQL(CREATE_TABLE_TRADE);
        db.execSQL(CREATE_TABLE_FAVORITE);
        db.execSQL(CREATE_TABLE_USER);
        db.execSQL(CREATE_TABLE_NOTIFICATION);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DRUG);
        // Dropping every table on any version change discards all cached catalogue, favourites,
        // login and notifications. onCreate then rebuilds the schema empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEATURED_PRODUCTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GENERIC);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS_FEED);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_THERAPEUTIC);
        db.execSQL("DROP TABLE IF EXISTS " + THERAPEUTIC_LEVEL1);
        db.execSQL("DROP TABLE IF EXISTS " + THERAPEUTIC_LEVEL2);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRADE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        // Create tables again
        onCreate(db);

        // commit writes the preference synchronously, so the empty syncStatus is on disk before
        // onUpgrade returns.
        context.getSharedPreferences("Incepta", Context.MODE_PRIVATE).edit().putString("syncStatus", "").commit();
    }

    // Implementing CRUD operation on each table

    /**
     * All CRUD operations(Create, Read, Update, Delete) operations here
     */

    // Drugs table here
    public long insertDrug(Drug drug) {
        // Maps each Drug field to its column and inserts one row. SQLiteDatabase.insert returns
        // the new rowid, or -1 if the insert fails, for example on a NOT NULL violation. No
        // existing row is checked, so inserting the same drug_id twice leaves two rows.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DRUG_ID, drug.drug_id);
        values.put(DRUG_NAME, drug.drug_name);
        values.put(BRIEF, drug.brief);
        values.put(PRESENTATION, drug.presentation);
        values.put(DESCRIPTION, drug.description);
        values.put(INDICATION, drug.indication);

        values.put(DOSAGE, drug.dosage);
        values.put(SIDE_EFFECT, drug.side_effects);
        values.put(PRE_CAUTIONS, drug.pre_cautions);
        values.put(CONTRAINDICATION, drug.contraindications);
        values.put(USE_IN_PREGNANCY, drug.use_in_pregnancy);
        values.put(DRUG_INTERACTION, drug.drug_interaction);

        values.put(OVER_DOSAGE, drug.over_dosage);
        values.put(STORAGE, drug.storage);
        values.put(COMMERCIAL_PACK, drug.commercial_pack);
        values.put(OTHER, drug.other);
        values.put(IMAGE_1, drug.image1);
        values.put(IMAGE_2, drug.image2);

        // The schema gives these three ids a default of 0, but they are always written explicitly
        // from the model. They are the keys getProductDetails and the list queries join on through
        // trade_id.
        values.put(THERAPEUTIC_GROUP_ID, drug.therapeutic_group_id);
        values.put(GENERIC_ID, drug.generic_id);
        values.put(TRADE_ID, drug.trade_id);
        values.put(UPDATE_DATE,
                drug.update_date);

        // Inserting row and getting back the row ID
        long success = db.insert(TABLE_DRUG, null, values);

        // Closing database connection
        db.close();
        // A rowid of at least 1 means success; -1 means the row was not stored.
        return success;
    }

    // Featured products table here
    public long insertFeaturedProduct(FeaturedProduct featuredProduct) {
        // Opens a writable connection and closes it after the single insert, like every other
        // insert here.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // fid is what getFeaturedProductList sorts on, highest first.
        values.put(FID, featuredProduct.fid);
        values.put(TRADE_ID, featuredProduct.trade_id);
        values.put(BRIEF, featuredProduct.brief);
        values.put(WEB_LINK, featuredProduct.weblink);

        // Inserting row and getting back the row ID
        long success = db.insert(TABLE_FEATURED_PRODUCTS, null, values);

        // Closing database connection
        db.close();
        return success;
    }

    // Generic table here
    public long insertGeneric(Generic generic) {
        // increment is stored as given; no method here reads it back.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(GENERIC_ID, generic.generic_id);
        values.put(GENERIC_NAME, generic.generic_name);
        values.put(UPDATE_DATE, generic.update_date);
        values.put(INCREMENT, generic.increment);

        // Inserting row and getting back the row ID
        long success = db.insert(TABLE_GENERIC, null, values);

        // Closing database connection
        db.close();
        return success;
    }

    // News table here
    public long insertNews(News news) {
        // All eight columns are NOT NULL, so any null field makes the insert return -1.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID, news.id);
        values.put(TITLE, news.title);
        values.put(NDATE, news.ndate);
        values.put(NDAY, news.nday);
        values.put(NMONTH, news.nmonth);
        values.put(NYEAR, news.nyear);
        values.put(DESCRIPTION, news.description);
        values.put(IMG_NAME, news.img_name);

        // Inserting row and getting back the row ID
        long success = db.insert(TABLE_NEWS_FEED, null, values);

        // Closing database connection
        db.close();
        return success;
    }

    // therapeutic table here
    public long insertTherapeutic(Therapeutic therapeutic) {
        // update_date is nullable in this table, so a null value is stored as NULL.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(THERAPEUTIC_GROUP_ID, therapeutic.therapeutic_group_id);
        values.put(THERAPEUTIC_GROUP_NAME, therapeutic.therapeutic_group_name);
        values.put(UPDATE_DATE, therapeutic.update_date);

        // Inserting row and getting back the row ID
        long success = db.insert(TABLE_THERAPEUTIC, null, values);

        // Closing database connection
        db.close();
        return success;
    }

    // Trade table here
    public long insertTrade(Trade trade) {
        // The trade row is the hub of every product query. Its generic_id and therapeutic_group_id
        // must match rows in generic and therapeutic for the trade to appear in the joined lists.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TRADE_ID, trade.trade_id);
        values.put(TRADE_NAME, trade.trade_name);
        values.put(GENERIC_ID, trade.generic_id);
        values.put(THERAPEUTIC_GROUP_ID, trade.therapeutic_group_id);
        values.put(SUB_CLASS_ID, trade.sub_class_id);
        values.put(SUB_SEC_ID, trade.sub_sec_id);
        values.put(UPDATE_DATE, trade.update_date);
        values.put(INCREMENT, trade.increment);

        // Inserting row and getting back the row ID
        long success = db.insert(TABLE_TRADE, null, values);

        // Closing database connection
        db.close();
        return success;
    }

    // Getting drug_details by id
    public Drug getDrugDetails(long id) {
        // Looks the drug up by its catalogue drug_id, not by a_id, and fills only a_id, drug_id,
        // drug_name and image2. Other Drug fields keep their defaults. For id 5 the selection is
        // drug_id=? with the argument "5".
        SQLiteDatabase db = this.getReadableDatabase();
        Drug drug = null;

        Cursor cursor = db.query(TABLE_DRUG, new String[]{AID,
                        DRUG_ID, DRUG_NAME, IMAGE_2}, DRUG_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        // Without ORDER BY, duplicate drug_id rows yield whichever the cursor returns first. No
        // match leaves drug as null.
        if (cursor.moveToFirst()) {
            drug = new Drug();
            drug.a_id = Integer.parseInt(cursor.getString(0));
            drug.drug_id = Integer.parseInt(cursor.getString(1));
            drug.drug_name = cursor.getString(2);
            drug.image2 = cursor.getString(3);
            db.close();
        } else {
            db.close();
        }
        cursor.close();
        return drug;
    }

    /// Getting product by trade id
    public Product getProductDetails(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The comma joins are inner joins. The trade must have a drug with the same trade_id, a
        // generic row and a therapeutic row, otherwise the cursor is empty and null is returned.
        // If several drugs share the trade_id, the first row returned is used.
        String selectQuery = "SELECT d.`drug_id`, d.`drug_name`, d.`brief`,"
                + " d.`presentation`, d.`description`, d.`indication`,"
                + " d.`dosage`, d.`side_effects`, d.`pre_cautions`, d.`contraindications`,"
                + " d.`use_in_pregnancy`, d.`drug_interaction`, d.over_dosage,"
                + " d.`storage`, d.`commercial_pack`, d.`other`, d.`image1`, d.`image2`,"
                + " t.trade_id,t.trade_name,"
                + "g.generic_id,g.generic_name,"
                + "th.therapeutic_group_id,th.therapeutic_group_name "
                + " FROM "
                + " drug d, trade t, generic g, therapeutic th "
                + "  WHERE t.trade_id = d.trade_id AND t.generic_id = g.generic_id"
                + " AND t.therapeutic_group_id = th.therapeutic_group_id "
                + "AND t.trade_id = ?";

        // The trade id is bound as the string form of the long. SQLite converts it to match the
        // integer trade_id column.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        Product product = null;

        if (cursor.moveToFirst()) {
            product = new Product();
            // Cursor indexes 0 to 23 follow the SELECT column order exactly, so adding or
            // reordering a selected column shifts every index after it.
            product.drug_id = Integer.parseInt(cursor.getString(0));
            product.drug_name = cursor.getString(1);
            product.brief = cursor.getString(2);
            product.presentation = cursor.getString(3);
            product.description = cursor.getString(4);
            product.indication = cursor.getString(5);

            product.dosage = cursor.getString(6);
            product.side_effects = cursor.getString(7);
            product.pre_cautions = cursor.getString(8);
            product.contraindications = cursor.getString(9);
            product.use_in_pregnancy = cursor.getString(10);
            product.drug_interaction = cursor.getString(11);

            product.over_dosage = cursor.getString(12);
            product.storage = cursor.getString(13);
            product.commercial_pack = cursor.getString(14);
            product.other = cursor.getString(15);
            product.image1 = cursor.getString(16);
            product.image2 = cursor.getString(17);

            // The id columns are parsed from their string form, so a NULL id would throw
            // NumberFormatException.
            product.trade_id = Integer.parseInt(cursor.getString(18));
            product.trade_name = cursor.getString(19);
            product.generic_id = Integer.parseInt(cursor.getString(20));
            product.generic_name = cursor.getString(21);
            product.therapeutic_group_id = Integer.parseInt(cursor.getString(22));
            product.therapeutic_group_name = cursor.getString(23);

            db.close();
        } else {
            db.close();
        }
        // null means no trade with that id joined fully across the four tables.
        return product;
    }

    // return featured product list
    public List<Product> getFeaturedProductList() {
        // Joins featured rows to trade, drug and therapeutic but not generic, so a featured trade
        // appears even without a generic row. GROUP BY trade_name returns one row per name. Its
        // other columns, including fid, come from one row of the group. For example, two featured
        // rows for the same trade with fid 3 and 7 give one Product, ordered by whichever fid
        // SQLite took.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "
                + "t.trade_id,"
                + "t.trade_name,"
                + "th.therapeutic_group_name,"
                + "f.brief,"
                + "d.image2 "
                + "FROM "
                + "featured_products f, trade t, drug d, therapeutic th "
                + "WHERE f.trade_id = d.trade_id "
                + " AND f.trade_id = t.trade_id "
                + " AND t.therapeutic_group_id = th.therapeutic_group_id "
                + "GROUP BY t.trade_name "
                + "ORDER BY fid DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        List<Product> products = new ArrayList<Product>();
        if (cursor.moveToFirst()) {
            do {
                Product p = new Product();
                // Only trade id, trade name, group name, brief and image2 are filled; the other
                // Product fields keep their defaults.
                p.trade_id = Integer.parseInt(cursor.getString(0));
                p.trade_name = cursor.getString(1);
                p.therapeutic_group_name = cursor.getString(2);

                p.brief = cursor.getString(3);
                p.image2 = cursor.getString(4);

                // Adding product to list
                products.add(p);
            } while (cursor.moveToNext());
        }
        // The cursor is released before the connection closes.
        cursor.close();
        // close db connection
        db.close();
        // return products list
        return products;
    }

    // return product list
    public List<Product> getProductList() {
        // One Product per distinct trade name, sorted alphabetically. A trade with no drug,
        // generic or therapeutic row is left out. When a trade has several drug rows, brief and
        // images come from one of them.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "
                + "t.trade_id,t.trade_name,"
                + "g.generic_id,g.generic_name,"
                + "th.therapeutic_group_id,th.therapeutic_group_name,"
                + "d.brief,"
                + "d.image1,d.image2 "
                + "FROM "
                + "trade t, generic g, therapeutic th, drug d "
                + "WHERE t.trade_id = d.trade_id AND t.generic_id = g.generic_id "
                + "AND t.therapeutic_group_id = th.therapeutic_group_id "
                + "GROUP BY t.trade_name ORDER BY t.trade_name ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        List<Product> products = new ArrayList<Product>();
        if (cursor.moveToFirst()) {
            do {
                Product p = new Product();
                p.trade_id = Integer.parseInt(cursor.getString(0));
                p.trade_name = cursor.getString(1);
                p.generic_id = Integer.parseInt(cursor.getString(2));
                p.generic_name = cursor.getString(3);
                p.therapeutic_group_id = Integer.parseInt(cursor.getString(4));
                p.therapeutic_group_name = cursor.getString(5);
                p.brief = cursor.getString(6);
                p.image1 = cursor.getString(7);
                p.image2 = cursor.getString(8);

                // Adding product to list
                products.add(p);
            } while (cursor.moveToNext());
        }
        // close db connection
        db.close();
        // return products list
        return products;
    }

    // return product list by generic name
    public List<Product> getProductListByGenericName() {
        // Groups by generic name, so each generic appears once. Its trade and drug columns come
        // from one trade in the group. A generic sold under three trades gives a single entry
        // showing one of those trade names.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "
                + "t.trade_id,t.trade_name,"
                + "g.generic_id,g.generic_name,"
                + "th.therapeutic_group_id,th.therapeutic_group_name,"
                + "d.brief,"
                + "d.image1,d.image2 "
                + "FROM "
                + "trade t, generic g, therapeutic th, drug d "
                + " WHERE g.generic_id = t.generic_id "
                + "AND t.trade_id = d.trade_id "
                + "AND t.therapeutic_group_id = th.therapeutic_group_id "
                + "GROUP BY g.generic_name "
                + "ORDER BY g.generic_name ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        List<Product> products = new ArrayList<Product>();
        if (cursor.moveToFirst()) {
            do {
                Product p = new Product();
                p.trade_id = Integer.parseInt(cursor.getString(0));
                p.trade_name = cursor.getString(1);
                p.generic_id = Integer.parseInt(cursor.getString(2));
                p.generic_name = cursor.getString(3);
                p.therapeutic_group_id = Integer.parseInt(cursor.getString(4));
                p.therapeutic_group_name = cursor.getString(5);
                p.brief = cursor.getString(6);
                p.image1 = cursor.getString(7);
                p.image2 = cursor.getString(8);

                // Adding product to list
                products.add(p);
            } while (cursor.moveToNext());
        }
        // close db connection
        db.close();
        // return products list
        return products;
    }

    // return product list by therapeutic group name
    public List<Product> getProductListByGroupTherapeuticName(int therapeuticGroupId) {
        // The group id is concatenated into the SQL as a number rather than bound. For 12 the
        // clause reads "th.therapeutic_group_id = 12". Results are one entry per trade name in
        // that group, alphabetical.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "
                + "t.trade_id,t.trade_name,"
                + "g.generic_id,g.generic_name,"
                + "th.therapeutic_group_id,th.therapeutic_group_name,"
                + "d.brief,"
                + "d.image1,d.image2 "
                + "FROM "
                + "trade t, generic g, therapeutic th, drug d "
                + "WHERE t.trade_id = d.trade_id "
                + "AND t.generic_id = g.generic_id "
                + "AND t.therapeutic_group_id = th.therapeutic_group_id "
                + "AND th.therapeutic_group_id = " + therapeuticGroupId + " "
                + "GROUP BY t.trade_name ORDER BY t.trade_name ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        List<Product> products = new ArrayList<Product>();
        if (cursor.moveToFirst()) {
            do {
                Product p = new Product();
                p.trade_id = Integer.parseInt(cursor.getString(0));
                p.trade_name = cursor.getString(1);
                p.generic_id = Integer.parseInt(cursor.getString(2));
                p.generic_name = cursor.getString(3);
                p.therapeutic_group_id = Integer.parseInt(cursor.getString(4));
                p.therapeutic_group_name = cursor.getString(5);
                p.brief = cursor.getString(6);
                p.image1 = cursor.getString(7);
                p.image2 = cursor.getString(8);

                // Adding product to list
                products.add(p);
            } while (cursor.moveToNext());
        }
        // close db connection
        db.close();
        // return products list
        return products;
    }

    // return therapeutic group list
    public List<Therapeutic> getTherapuetcGroups() {
        // Reads only the therapeutic table. Grouping by name means two group ids sharing a name
        // appear once, with one of the two ids.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "
                + "therapeutic_group_id,therapeutic_group_name "
                + "FROM "
                + "therapeutic "
                + "GROUP BY therapeutic_group_name "
                + "ORDER BY therapeutic_group_name ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        List<Therapeutic> therapeutics = new ArrayList<Therapeutic>();
        if (cursor.moveToFirst()) {
            do {
                Therapeutic th = new Therapeutic();
                th.therapeutic_group_id = Integer.parseInt(cursor.getString(0));
                th.therapeutic_group_name = cursor.getString(1);
                // Adding therapeutic group to list
                therapeutics.add(th);
            } while (cursor.moveToNext());
        }
        // close db connection
        db.close();
        // return therapeutics list
        return therapeutics;
    }

    /**
     * Takes the single news row with the highest id; null when the table is empty.
     */
    public News getHomeNews() {
        News aNews = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "
                + "id,title,ndate,nday,nmonth,nyear,description,img_name "
                + "FROM "
                + "news_feed "
                + "ORDER BY id DESC LIMIT 1";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            aNews = new News();
            aNews.id = Integer.parseInt(cursor.getString(0));
            aNews.title = cursor.getString(1);
            aNews.ndate = cursor.getString(2);
            aNews.nday = cursor.getString(3);
            aNews.nmonth = cursor.getString(4);
            aNews.nyear = cursor.getString(5);
            aNews.description = cursor.getString(6);
            aNews.img_name = cursor.getString(7);

            db.close();
        } else {
            db.close();
        }
        return aNews;
    }

    // return news details
    public News getNewsDetails(int id) {
        // Matches on the server news id, not a_id. With duplicate rows for an id, the first row
        // the cursor returns is used.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "
                + "id,title,ndate,nday,nmonth,nyear,description,img_name "
                + "FROM "
                + "news_feed "
                + "WHERE "
                + "id=?";
        News news = null;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            news = new News();
            news.id = Integer.parseInt(cursor.getString(0));
            news.title = cursor.getString(1);
            news.ndate = cursor.getString(2);
            news.nday = cursor.getString(3);
            news.nmonth = cursor.getString(4);
            news.nyear = cursor.getString(5);
            news.description = cursor.getString(6);
            news.img_name = cursor.getString(7);

            db.close();
        } else {
            db.close();
        }
        // return news details
        return news;
    }

    // return latest news
    public List<News> getLatestNews() {
        // GROUP BY id folds repeated inserts of the same news item into one entry, newest id
        // first. An empty table gives an empty list, not null.
        SQLiteDatabase db = this.getReadableDatabase();
        List<News> newsList = new ArrayList<News>();
        String selectQuery = "SELECT id,title,ndate,nday,nmonth,nyear,description,img_name FROM news_feed GROUP BY id ORDER BY id DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                News aNews = new News();
                aNews.id = Integer.parseInt(cursor.getString(0));
                aNews.title = cursor.getString(1);
                aNews.ndate = cursor.getString(2);
                aNews.nday = cursor.getString(3);
                aNews.nmonth = cursor.getString(4);
                aNews.nyear = cursor.getString(5);
                aNews.description = cursor.getString(6);
                aNews.img_name = cursor.getString(7);
                newsList.add(aNews);
            } while (cursor.moveToNext());
        }
        // close db connection
        db.close();
        // return news list
        return newsList;
    }

    // return favorite product list of a user
    public List<Product> getFavoriteProductList(int userId) {
        // Same join as getProductList plus the favorite table filtered by the bound user id.
        // Grouping by trade name shows a trade stored twice as a favourite only once.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "
                + "t.trade_id,t.trade_name,"
                + "g.generic_id,g.generic_name,"
                + "th.therapeutic_group_id,th.therapeutic_group_name,"
                + "d.brief,"
                + "d.image1,d.image2 "
                + "FROM "
                + "trade t, generic g, therapeutic th, drug d, favorite f "
                + " WHERE g.generic_id = t.generic_id "
                + "AND t.trade_id = d.trade_id "
                + "AND t.therapeutic_group_id = th.therapeutic_group_id "
                + "AND t.trade_id = f.trade_id "
                + "AND f.user_id = ? "
                + "GROUP BY t.trade_name ORDER BY t.trade_name ASC";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userId)});

        List<Product> products = new ArrayList<Product>();
        if (cursor.moveToFirst()) {
            do {
                Product p = new Product();
                p.trade_id = Integer.parseInt(cursor.getString(0));
                p.trade_name = cursor.getString(1);
                p.generic_id = Integer.parseInt(cursor.getString(2));
                p.generic_name = cursor.getString(3);
                p.therapeutic_group_id = Integer.parseInt(cursor.getString(4));
                p.therapeutic_group_name = cursor.getString(5);
                p.brief = cursor.getString(6);
                p.image1 = cursor.getString(7);
                p.image2 = cursor.getString(8);

                // Adding product to list
                products.add(p);
            } while (cursor.moveToNext());
        }
        // close db connection
        db.close();
        // return products list
        return products;
    }

    /**
     * Stores the trade and user pair without checking for an existing row. isFavorite reports
     * whether at least one row for the pair exists.
     */
    public long addToFavorite(Favorite favorite) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TRADE_ID, favorite.trade_id);
        values.put(USER_ID, favorite.user_id);
        // Inserting row and getting back the row ID
        long success = db.insert(TABLE_FAVORITE, null, values);
        // Closing database connection
        db.close();
        // return success
        return success;
    }

    /**
     * The two ids are written into the SQL as numbers. Every row for the pair is deleted,
     * including duplicates.
     */
    public long removeFromFavorite(Favorite favorite) {
        long success = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM favorite WHERE  trade_id = " + favorite.trade_id + " AND user_id=" + favorite.user_id;
        db.execSQL(query);
        db.close();
        return success;
    }

    /**
     * true when at least one favourite row exists for this trade and user; the cursor only needs
     * to reach a first row.
     */
    public boolean isFavorite(Favorite favorite) {
        boolean success = true;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT a_id "
                + "FROM "
                + "favorite "
                + "WHERE "
                + "trade_id = ? AND user_id=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(favorite.trade_id), String.valueOf(favorite.user_id)});

        if (cursor.moveToFirst()) {
            db.close();
        } else {
            success = false;
            db.close();
        }
        cursor.close();
        return success;
    }

    // check if a row exist in a table
    public boolean isExists(String tableName, String column, int id) {
        // The table and column names are concatenated into the SQL; only the id is bound.
        // isExists("trade", "trade_id", 7) runs "SELECT trade_id FROM trade WHERE trade_id =?"
        // with "7". getCount runs the query to the end, so any number of matches above zero gives
        // true.
        boolean success = true;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT " + column + " "
                + "FROM "
                + tableName + " "
                + "WHERE "
                + column + " =?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        int numRows = cursor.getCount();

        if (numRows > 0) {
            db.close();
        } else {
            success = false;
            db.close();
        }
        return success;
    }

    // login a user
    public long loginUser(User aUser) {
        // Inserts a fresh row marked logged in (login_state 1) without deleting earlier user rows;
        // logout clears them. String.valueOf turns a null specialization into the text "null".
        // Other null fields hit NOT NULL and make insert return -1.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_ID, aUser.user_id);
        values.put(EMAIL, aUser.email);
        values.put(FULL_NAME, aUser.full_name);
        values.put(MOBILE_NO, aUser.mobile_no);
        values.put(ADDRESS, aUser.address);
        values.put(SPECIALIZATION, String.valueOf(aUser.specialization));
        values.put(LOGIN_STATE, 1);
        // Inserting row and getting back the row ID
        long success = db.insert(TABLE_USER, null, values);
        // Closing database connection
        db.close();
        // return success
        return success;
    }

    // logout a user
    public void logout() {
        // "WHERE 1" is always true, so all rows go from user, notification and favorite. The
        // catalogue tables keep their data.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM user WHERE 1"; // logout
        String query2 = "DELETE FROM notification WHERE 1";
        String query3 = "DELETE FROM favorite WHERE 1";
        db.execSQL(query);
        db.execSQL(query2);
        db.execSQL(query3);
        db.close();
    }

    // check if logged_in
    public boolean isLoggedIn() {
        // true if any user row has login_state 1, regardless of how many exist.
        boolean success = true;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT user_id "
                + "FROM "
                + "user "
                + "WHERE "
                + "login_state=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(1)});

        if (cursor.moveToFirst()) {
            db.close();
        } else {
            success = false;
            db.close();
        }
        return success;
    }

    // update the user's profile
    public boolean updateProfile(User user) {
        // Every value is bound as text. String.valueOf stores a null field as "null", and the user
        // id 42 becomes "42". SQLite converts that text to an integer when comparing with the
        // INTEGER user_id column, so it still matches. Returns false when no row had that user_id.
        boolean success = true;
        SQLiteDatabase db = this.getReadableDatabase();
        String updateQuery = "UPDATE `user` SET " +
                " `full_name` = ?, `mobile_no` = ?, `address` = ?, `specialization` = ?" +
                " WHERE `user_id` = ? ";
        // executeUpdateDelete returns the number of rows changed. Zero means no user row with that
        // id existed.
        SQLiteStatement statement = db.compileStatement(updateQuery);
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(user.full_name), String.valueOf(user.mobile_no),
                String.valueOf(user.address), String.valueOf(user.specialization),
                String.valueOf(user.user_id) });

        // True when the update changed the user's row.
        if (statement.executeUpdateDelete() > 0) {
            db.close();
        } else {
            success = false;
            db.close();
        }
        return success;
    }

    // return logged-in user
    public User getUser() {
        // Returns the first row with login_state 1, or null when nobody is logged in. Only the six
        // profile columns are read.
        SQLiteDatabase db = this.getReadableDatabase();
        // select query
        String selectQuery = "SELECT user_id,email,full_name,mobile_no,address,specialization FROM user WHERE login_state=? LIMIT 1";
        User user = null;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(1)});
        // if TABLE has rows
        if (cursor.moveToFirst()) {
            user = new User();
            user.user_id = Integer.parseInt(cursor.getString(0));
            user.email = cursor.getString(1);
            user.full_name = cursor.getString(2);
            user.mobile_no = cursor.getString(3);
            user.address = cursor.getString(4);
            user.specialization = cursor.getString(5);

            db.close();
        } else {
            db.close();
        }
        cursor.close();
        return user;
    }

    // return notification list
    public List<Notification> getNotificationList() {
        // GROUP BY notification_id collapses duplicate inserts of one notification, newest id
        // first. A row whose read_status is NULL makes the parseInt step throw.
        SQLiteDatabase db = this.getReadableDatabase();
        // generate the select query
        String selectQuery = "SELECT a_id, notification_id, title, details, publish_time, read_status FROM notification GROUP BY notification_id ORDER BY "
                + " notification_id DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        List<Notification> notifications = new ArrayList<Notification>();
        if (cursor.moveToFirst()) {
            do {
                Notification n = new Notification();
                n.a_id = Integer.parseInt(cursor.getString(0));
                n.notification_id = Integer.parseInt(cursor.getString(1));
                n.title = cursor.getString(2);
                n.details = cursor.getString(3);
                n.publish_time = cursor.getString(4);
                n.read_status = Integer.parseInt(cursor.getString(5));
                // Adding notification to list
                notifications.add(n);
            } while (cursor.moveToNext());
        }
        // close db connection
        db.close();
        // return notification list
        return notifications;
    }

    // return notification
    public Notification getNotificationById(int id) {
        // Matches on the server notification id. Returns null when no row has it.
        SQLiteDatabase db = this.getReadableDatabase();
        Notification notification = null;
        String selectQuery = "SELECT a_id, notification_id, title, details, publish_time, read_status "
                + "FROM "
                + "notification "
                + "WHERE "
                + "notification_id=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        // if TABLE has rows
        if (cursor.moveToFirst()) {
            notification = new Notification();
            notification.a_id = Integer.parseInt(cursor.getString(0));
            notification.notification_id = Integer.parseInt(cursor.getString(1));
            notification.title = cursor.getString(2);
            notification.details = cursor.getString(3);
            notification.publish_time = cursor.getString(4);
            notification.read_status = Integer.parseInt(cursor.getString(5));

            db.close();
        } else {
            db.close();
        }
        return notification;
    }

    // insert into notification table
    public long insertNotification(Notification aNotification) {

        // publish_time and read_status are always put explicitly, so the schema's
        // CURRENT_TIMESTAMP default is never used by this method. The returned rowid is -1 if
        // title or details is null.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(NOTIFICATION_ID, aNotification.notification_id);
        values.put(TITLE, aNotification.title);
        values.put(DETAILS, aNotification.details);
        values.put(PUBLISH_TIME, aNotification.publish_time);
        values.put(READ_STATUS, aNotification.read_status);

        // Inserting row and getting back the row ID
        long success = db.insert(TABLE_NOTIFICATION, null, values);
        // close database connection
        db.close();
        // return success
        return success;
    }
}
