/*
 * Keeps a list of saved letters in one SQLite table through SQLiteOpenHelper. insertdata adds a
 * row, removedata deletes rows by recname, and getAll reads every row back as a seven-element
 * String array in the order recname, recpath, name, items, total, recnum, recdat. Each method
 * opens the database itself, so they can be called in any order. The table is created on first
 * open and is dropped and rebuilt when DB_VER rises.
 */
package com.zallatec.teleprinterletters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Stores one row per saved letter in a single SQLite table; every column except _id is declared
 * text.
 */
public class Tray extends SQLiteOpenHelper {

    private static final String DB_NAME = "Download";
    private static final int DB_VER =  2;
    private static final String DB_TABLE = "Receiptmade";
    Context ctx;
    SQLiteDatabase mydb;


    public Tray(Context context) {
        super(context, DB_TABLE, null, DB_VER);
        ctx = context;
    }

    /**
     * The items count is written as its decimal string, so 3 becomes "3" to match the text column.
     * Nothing prevents two rows with the same recname.
     */
    public void insertdata(String recname,String recpath,String name,int items,String total,String recnum,String recdat){
        mydb = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("recname", recname);
        cv.put("recpath", recpath);
        cv.put("name", name);
        cv.put("items", String.valueOf(items));
        cv.put("total", total);
        cv.put("recnum", recnum);
        cv.put("recdat", recdat);
        mydb.insert(DB_TABLE,null,cv);

    }

    /**
     * Removes every row whose recname equals name; a name with no match deletes nothing.
     */
    public void removedata(String name){
        mydb = getWritableDatabase();
        mydb.delete(DB_TABLE, "recname=?", new String[]{name});
    }

    /**
     * Each row's columns 1 to 7 are read into the shared cup buffer and then copied into a fresh
     * array, so later rows do not overwrite earlier results. Because cup lives across rows and
     * calls, a column whose getString throws keeps the value from the previous row.
     */
    public ArrayList<String[]> getAll(){
        mydb = getReadableDatabase();
        Cursor cursor = mydb.query(DB_TABLE, null, null, null, null, null, null);
        result1 = new ArrayList<String[]>();
        while (cursor.moveToNext())
        {

            for(int i=0;i<cursor.getColumnCount();i++){

                if(!cursor.equals("") ){
                    try {
                        // column 0 (_id) falls outside cup and is skipped
                        cup[i-1] = cursor.getString(i);
                        Log.e("SEE",cursor.getString(i));
                    }catch (Exception e){
                        Log.e("SEE","Could not add to bowl");
                    }
                }
            }
            Log.e("SEE","one row finished");
            result1.add(new String[]{cup[0], cup[1], cup[2], cup[3], cup[4],cup[5],cup[6]});
        }
        cursor.close();
        return result1;
    }

    ArrayList<String[]> result1;
    ArrayList<String[]> result2;



    String[] cup = new String[]{"","","","","","",""};



    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table " + DB_TABLE + " (_id integer primary key autoincrement, " +
                "recname text, recpath text, name text, items text,"
                + " total text, recnum text, recdat text);");


    }

    /**
     * Upgrading discards every stored row instead of carrying it over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        sqLiteDatabase.execSQL("drop table if exists " + DB_TABLE + " ;");
        onCreate(sqLiteDatabase);
    }


}
