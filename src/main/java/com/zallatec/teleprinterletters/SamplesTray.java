/*
 * Stores sample letters as title/body rows in a single SQLite table and reads them back as
 * two-element string arrays. Each method opens the database through SQLiteOpenHelper and keeps the
 * handle in mydb. onCreate builds the table and onUpgrade drops and recreates it, so raising
 * DB_VER discards every stored sample. getAll and search copy each row's title and body into a
 * fresh pair, leaving out the id column.
 */
package com.zallatec.teleprinterletters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class SamplesTray extends SQLiteOpenHelper {
    private static final String DB_NAME = "Download";
    private static final String DB_TABLE = "Samples";
    private static final int DB_VER = 1;

    SQLiteDatabase mydb;
    ArrayList<String[]> result1;
    ArrayList<String[]> result2;
    Context ctx;
    String[] cup = new String[]{"", ""};

    public SamplesTray(Context ctx) {
        super(ctx, DB_TABLE, null, DB_VER);
        this.ctx = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = "create table " + DB_TABLE
                + " (_id integer primary key autoincrement, title text, body text);";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        String query = "drop table if exists " + DB_TABLE + " ;";
        db.execSQL(query);
        onCreate(db);
    }

    public void insertdata(String title, String body) {
        mydb = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("body", body);
        // Nothing makes title unique, so inserting the same title twice stores two rows, and
        // checkdata then returns 2.
        mydb.insert(DB_TABLE, null, cv);
    }

    public void removedata(String title) {

        mydb = this.getWritableDatabase();
        // Deletes every row whose title matches exactly, duplicates included.
        mydb.delete(DB_TABLE, "title" + " = ?", new String[]{title});
    }

    /**
     * Returns the number of rows with exactly this title, 0 when there are none; the cursor is
     * closed before returning.
     */
    public int checkdata(String title) {
        mydb = this.getWritableDatabase();
        String where = " " + "title" + " = ?";

        Cursor cursor = mydb.query(DB_TABLE, null, where, new String[]{title}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * cup starts empty for each row, so an empty title or body stays empty.
     */
    public ArrayList<String[]> getAll() {
        mydb = this.getReadableDatabase();
        String strqry = "select * from Samples";
        Cursor cursor = mydb.rawQuery(strqry, null);
        result1 = new ArrayList<String[]>();

        // Columns come in the order _id, title, body from onCreate, so a row (3, "Thanks",
        // "Dear...") yields {"Thanks", "Dear..."}.
        while (cursor.moveToNext()) {
            cup = new String[]{"", ""};
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                if (!cursor.getString(i).equals("")) {
                    try {
                        // column 0 is _id and falls out of range; title and body land in cup[0] and cup[1]
                        cup[i - 1] = cursor.getString(i);
                    } catch (Exception e) {
                        Log.e("SEE", "Could not add to bowl");
                    }

                }
            }
            result1.add(new String[]{cup[0], cup[1]});
        }
        cursor.close();
        return result1;
    }


    public ArrayList<String[]> search(String term) {
        mydb = this.getReadableDatabase();
        Cursor cursor = mydb.query(DB_TABLE, null, "title like ?", new String[]{"%||" + term + "||%"}, null, null, null, null);
        // result1 is a new list on each call, so a list returned earlier is not changed by later
        // getAll or search calls.
        result1 = new ArrayList<String[]>();

        while (cursor.moveToNext()) {
            cup = new String[]{"", ""};
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                if (!cursor.getString(i).equals("")) {
                    try {
                        cup[i - 1] = cursor.getString(i);
                    } catch (Exception e) {
                        Log.e("SEE", "Could not add to bowl");
                    }
                }
            }
            result1.add(new String[]{cup[0], cup[1]});
        }

        cursor.close();
        return result1;
    }
}
