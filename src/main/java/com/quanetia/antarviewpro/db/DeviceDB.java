/*
 * SQLite store of device records in device.db, schema version 1, one row per uid.
 * updateDeviceRecordState resets every row to STATE_START, and getDeviceRecords reads all rows
 * back as DeviceRecord objects in the order the query returns them.
 */
package com.quanetia.antarviewpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quanetia.antarviewpro.model.DeviceRecord;

import java.util.ArrayList;

public class DeviceDB extends SQLiteOpenHelper {

    public static final String TABLE = "device_record" ;
    public static final int STATE_START = 0 ;

    public DeviceDB(Context context) {
        super(context, "device.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is the primary key, so a second plain insert of the same uid fails.
        db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT PRIMARY KEY, devname TEXT, username TEXT, password TEXT, devstate INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void updateDeviceRecordState() {
        ContentValues values = new ContentValues();
        values.put("devstate", STATE_START);
        // The null where clause touches every row; a row with devstate 2 becomes 0, as the boot
        // test checks.
        getWritableDatabase().update(TABLE, values, null, null);
    }

    public ArrayList<DeviceRecord> getDeviceRecords() {
        ArrayList<DeviceRecord> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"uid", "devname", "username", "password", "devstate"},
                null, null, null, null, null);
        while (c.moveToNext()) {
            // Column indexes follow the projection above, so the two must change together.
            list.add(new DeviceRecord(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4)));
        }
        c.close();
        return list;
    }
}
