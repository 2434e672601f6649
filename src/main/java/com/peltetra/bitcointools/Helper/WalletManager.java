/*
 * Keeps wallet names and addresses in the wallets table through one writable handle, which the
 * constructor opens through WalletHelper; the table is created when the database file is first
 * made. Deletion, update and lookup all match rows by address using a bound argument.
 */
package com.peltetra.bitcointools.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WalletManager {

    public static final String TABLE_NAME="wallets";
    public static final String CN_ID="_id";
    public static final String CN_NOMBRE_WALLET="nombreWallet";
    public static final String CN_ADDRESS_WALLET="addressWallet";
    /**
     * The id is assigned automatically, and both text columns reject null, so an insert with a
     * null name or address fails.
     */
    public static final String CREATE_TABLE="create table "
            + TABLE_NAME +" ("
            + CN_ID +" integer primary key autoincrement,"
            + CN_NOMBRE_WALLET +" text not null,"
            + CN_ADDRESS_WALLET +" text not null);";

    private SQLiteDatabase db;
    public WalletManager(Context context){
        WalletHelper dbHelper=new WalletHelper(context);
        db=dbHelper.getWritableDatabase();
    }
    private ContentValues generarValores(String nWallet,String aWallet){
        ContentValues valores=new ContentValues();
        valores.put(CN_NOMBRE_WALLET,nWallet);
        valores.put(CN_ADDRESS_WALLET,aWallet);
        return valores;
    }
    public void insertarWallet(String nWallet, String aWallet){
        db.insert(TABLE_NAME,null,generarValores(nWallet,aWallet));
    }
    public void eliminarWallet(String aWallet){
        db.delete(TABLE_NAME,CN_ADDRESS_WALLET+"=?",new String [] {aWallet});
    }
    /**
     * Matches by address and writes both columns, so only the name actually changes; every row
     * with that address is updated.
     */
    public void modificarWallet(String nWallet,String aWallet){
        db.update(TABLE_NAME,generarValores(nWallet,aWallet),CN_ADDRESS_WALLET+"=?",new String[] {aWallet});
    }
    /**
     * A null where clause removes every row.
     */
    public void borrarWallet(){
        db.delete(TABLE_NAME,null,null);
    }
    /**
     * Returns all rows in no set order; the caller owns the cursor and must close it.
     */
    public Cursor cargarCursorWallet(){
        final String [] columnas = {CN_ID,CN_NOMBRE_WALLET,CN_ADDRESS_WALLET};
        return this.db.query(TABLE_NAME,columnas,null,null,null,null,null);
    }
    public Cursor buscarWallet(String aWallet){
        final String [] columnas = {CN_ID,CN_NOMBRE_WALLET,CN_ADDRESS_WALLET};

        return this.db.query(TABLE_NAME,columnas,CN_ADDRESS_WALLET+"=?",new String[]{aWallet},null,null,null);
    }
}
