/*
 * Makes DaoMaster.OpenHelper instantiable; name is the database file name, and the schema version
 * comes from DaoMaster.
 */
package com.prilaria.pdf.scanner.db;

import android.content.Context;

/**
 * Opens the app's database and creates its tables on first use.
 */
public class DatabaseOpenHelper extends DaoMaster.OpenHelper {

    public DatabaseOpenHelper(Context context, String name) {
        super(context, name);
    }
}
