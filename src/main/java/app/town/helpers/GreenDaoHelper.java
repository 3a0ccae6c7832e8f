package app.town.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmetix.legend.main.dbentry.HomeManageGreenDaoEntity;
import com.evmetix.legend.main.dbentry.MyGoldEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store: one row per home item and the single gold row.
 */
public class GreenDaoHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "town.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_MANAGE = "home_manage";
    private static final String TABLE_GOLD = "my_gold";
    private static final long GOLD_ROW_ID = 1;

    private static GreenDaoHelper instance;

    /**
     * Synchronized so that two threads can't both create the helper; only the application context
     * is kept, so this singleton never holds an activity.
     */
    public static synchronized GreenDaoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GreenDaoHelper(context.getApplicationContext());
        }
        return instance;
    }

    private GreenDaoHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; REAL columns are read back with
        // getFloat below, so stored values pass through float precision.
        db.execSQL("CREATE TABLE " + TABLE_MANAGE + " (_id INTEGER PRIMARY KEY, id TEXT, level INTEGER, name TEXT,"
                + " base_add REAL, base_add_unit INTEGER, base_time INTEGER, base_cost REAL, base_cost_unit INTEGER,"
                + " cost_add REAL, lock_status INTEGER, base_add_profit REAL, base_cast_profit REAL,"
                + " challenge_level INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_GOLD + " (_id INTEGER PRIMARY KEY, money REAL, unit INTEGER,"
                + " total_money REAL, total_unit INTEGER, level INTEGER)");
    }

    /**
     * Raising DB_VERSION makes existing installs run this method, which as it stands changes no
     * table, so a schema change also needs steps here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    /**
     * All item rows in id order, which is the order of the home grid and of the config's base incomes.
     */
    public List<HomeManageGreenDaoEntity> loadManageList() {
        List<HomeManageGreenDaoEntity> list = new ArrayList<>();
        // Null columns and selection return every column of every row; an empty table gives an
        // empty list, never null.
        Cursor cursor = getReadableDatabase().query(TABLE_MANAGE, null, null, null, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                HomeManageGreenDaoEntity entity = new HomeManageGreenDaoEntity();
                // getColumnIndexOrThrow throws if a column named here is missing from the table,
                // rather than reading index -1.
                entity.set_id(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                entity.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                entity.setLevel(cursor.getInt(cursor.getColumnIndexOrThrow("level")));
                entity.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                entity.setBase_add(cursor.getFloat(cursor.getColumnIndexOrThrow("base_add")));
                entity.setBase_add_unit(cursor.getInt(cursor.getColumnIndexOrThrow("base_add_unit")));
                entity.setBase_time(cursor.getInt(cursor.getColumnIndexOrThrow("base_time")));
                entity.setBase_cost(cursor.getFloat(cursor.getColumnIndexOrThrow("base_cost")));
                entity.setBase_cost_unit(cursor.getInt(cursor.getColumnIndexOrThrow("base_cost_unit")));
                entity.setCost_add(cursor.getFloat(cursor.getColumnIndexOrThrow("cost_add")));
                entity.setLock_status(cursor.getInt(cursor.getColumnIndexOrThrow("lock_status")));
                entity.setBase_add_profit(cursor.getFloat(cursor.getColumnIndexOrThrow("base_add_profit")));
                entity.setBase_cast_profit(cursor.getFloat(cursor.getColumnIndexOrThrow("base_cast_profit")));
                entity.setChallenge_level(cursor.getInt(cursor.getColumnIndexOrThrow("challenge_level")));
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The stored gold row, or null before one was saved.
     */
    public MyGoldEntry loadGold() {
        // Returns null rather than a zeroed entry, so the caller decides the starting gold.
        Cursor cursor = getReadableDatabase().query(TABLE_GOLD, null, "_id = ?",
                new String[]{String.valueOf(GOLD_ROW_ID)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            MyGoldEntry entry = new MyGoldEntry();
            entry.setMoney(cursor.getFloat(cursor.getColumnIndexOrThrow("money")));
            entry.setUnit(cursor.getInt(cursor.getColumnIndexOrThrow("unit")));
            entry.setTotalMoney(cursor.getFloat(cursor.getColumnIndexOrThrow("total_money")));
            entry.setTotalUnit(cursor.getInt(cursor.getColumnIndexOrThrow("total_unit")));
            entry.setLevel(cursor.getInt(cursor.getColumnIndexOrThrow("level")));
            return entry;
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts the item row, or replaces the row with the same _id.
     */
    public void saveManage(HomeManageGreenDaoEntity entity) {
        ContentValues values = new ContentValues();
        // The entity's own _id is the key: saving with an existing _id replaces that whole row,
        // and every column is rewritten from the entity.
        values.put("_id", entity.get_id());
        values.put("id", entity.getId());
        values.put("level", entity.getLevel());
        values.put("name", entity.getName());
        values.put("base_add", entity.getBase_add());
        values.put("base_add_unit", entity.getBase_add_unit());
        values.put("base_time", entity.getBase_time());
        values.put("base_cost", entity.getBase_cost());
        values.put("base_cost_unit", entity.getBase_cost_unit());
        values.put("cost_add", entity.getCost_add());
        values.put("lock_status", entity.getLock_status());
        values.put("base_add_profit", entity.getBase_add_profit());
        values.put("base_cast_profit", entity.getBase_cast_profit());
        values.put("challenge_level", entity.getChallenge_level());
        // CONFLICT_REPLACE deletes the clashing row and inserts the new one, so a column left out
        // of values would be reset, not kept.
        getWritableDatabase().insertWithOnConflict(TABLE_MANAGE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Writes the single gold row, inserting it the first time.
     */
    public void saveGold(MyGoldEntry entry) {
        ContentValues values = new ContentValues();
        // Always the same id, so the first save inserts the row and every later save replaces it.
        values.put("_id", GOLD_ROW_ID);
        values.put("money", entry.getMoney());
        values.put("unit", entry.getUnit());
        values.put("total_money", entry.getTotalMoney());
        values.put("total_unit", entry.getTotalUnit());
        values.put("level", entry.getLevel());
        getWritableDatabase().insertWithOnConflict(TABLE_GOLD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
