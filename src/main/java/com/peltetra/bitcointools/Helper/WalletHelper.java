/*
 * Opens wallet.sqlite at schema version 1 and creates the wallets table from WalletManager's
 * statement the first time the file is made; onUpgrade is empty, so a version change alters
 * nothing.
 */
package com.peltetra.bitcointools.Helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WalletHelper extends SQLiteOpenHelper{
    private static final String DB_NAME="wallet.sqlite";
    private static final int DB_SCHEME_VERSION = 1;


    public WalletHelper( Context context){
        super(context, DB_NAME, null, DB_SCHEME_VERSION);

    }


    @Override
    public void onCreate( SQLiteDatabase db){
        db.execSQL(WalletManager.CREATE_TABLE);

    }

    @Override
    public void onUpgrade( SQLiteDatabase sqLiteDatabase, int i, int i1){

    }
}
