/*
 * Opens the app's SQLite POI database, builds it from a bundled text file on creation or version
 * change, and applies incremental insert and delete records. PoiDbHelper creates the pois table
 * and bulk-loads the asset pois.txt in one transaction, then stores version 1717. The adapter
 * holds the writable database and is reached through the static instance. DbUpdateTask calls
 * applyUpdateRecord for each downloaded line inside that task's own transaction, and each applied
 * record stores its version as the new db version.
 */
package app.poidb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.util.AppPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PoiDbAdapter {

    public final Context context;

    /**
     * Writable handle opened in the constructor; DbUpdateTask begins and ends its transaction
     * directly on it.
     */
    public final SQLiteDatabase database;

    public static class PoiDbHelper extends SQLiteOpenHelper {

        public final Context appContext;

        public PoiDbHelper(Context context) {
            // Database file name and schema version 1717; a different stored schema version makes
            // SQLiteOpenHelper call onUpgrade, which rebuilds the table.
            super(context, "data", null, 1717);

            this.appContext = context;
        }

        /**
         * Binds one semicolon-separated asset line to parameters 2 to 8 and leaves parameter 1
         * (_id) unbound, so SQLite assigns the id. Every call overwrites all seven, so the reused
         * statement carries nothing over from the previous line. Example:
         * "A;B;C;12345;x;52.5;13.4" binds name A and lat 52.5. Fewer than seven fields throws
         * ArrayIndexOutOfBoundsException, and a non-numeric coordinate throws
         * NumberFormatException.
         */
        public final void bindRecord(String line, SQLiteStatement statement) {
            String[] values = line.split(";");

            // 0: name
            // 1: street
            // 2: city
            // 3: postal code
            // 4: additional info
            // 5: lat
            // 6: lon

            statement.bindString(2, values[0]);
            statement.bindString(3, values[1]);
            statement.bindString(4, values[2]);
            statement.bindString(5, values[3]);
            statement.bindString(6, values[4]);
            statement.bindDouble(7, Double.parseDouble(values[5]));
            statement.bindDouble(8, Double.parseDouble(values[6]));
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(
                    "create table pois (_id integer primary key autoincrement, " +
                            "name text not null, " +
                            "street text not null, " +
                            "city text not null, " +
                            "postalCode text not null, " +
                            "info text not null, " +

                            "lat double not null, " +
                            "lon double not null);");

            AssetManager am = appContext.getAssets();
            BufferedReader reader = null;
            try {
                db.beginTransaction();

                // Reads with the platform default charset, one POI per line.
                reader = new BufferedReader(new InputStreamReader(am.open("pois.txt")));

                // Compiled once and reused for every line; the eight placeholders match the eight
                // columns.
                SQLiteStatement statement = db.compileStatement("INSERT INTO pois VALUES (?,?,?,?,?,?,?,?)");
                String line;
                while ((line = reader.readLine()) != null) {
                    bindRecord(line, statement);
                    statement.executeInsert();
                }

                // Reached only after every line was read; an IOException skips it, so
                // endTransaction rolls back the partial load.
                db.setTransactionSuccessful();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                try {
                    if (reader != null)
                        reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Stored after the try block, so this line runs whether or not the load succeeded.
            AppPreferences.saveDbVersion(appContext, 1717);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops the current table and two other table names, then rebuilds from the asset
            // file, so previously applied update records are gone.
            db.execSQL("DROP TABLE IF EXISTS poi");
            db.execSQL("DROP TABLE IF EXISTS cities");
            db.execSQL("DROP TABLE IF EXISTS pois");

            onCreate(db); // no migration, the whole table is rebuilt
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static PoiDbAdapter instance;

    /**
     * Throws until the public static instance has been assigned; nothing is created lazily here.
     */
    public static PoiDbAdapter getInstance() {
        if (instance == null)
            throw new IllegalArgumentException("DBAdapter.initInstance() must be called before DBAdapter.getInstance()");
        else
            return instance;
    }

    public PoiDbAdapter(Context context) {
        this.context = context;

        PoiDbHelper poiDbHelper = new PoiDbHelper(this.context);

        // Opening the writable database triggers onCreate or onUpgrade when needed, so the first
        // construction includes the full asset load.
        database = poiDbHelper.getWritableDatabase();
    }

    /**
     * Applies the given update record.
     * @param updateRecord update-Record: dbVersion; ADD/DELETE (+/-); name; street; city; postalCode; info; lat; lon
     * @return true if executed (no duplicate db version), false if no update necessary (integrated in current db)
     */
    public boolean applyUpdateRecord(String updateRecord) {
        // 0: db version
        // 1: ADD/DELETE (+/-));
        // 2: name
        // 3: street
        // 4: city
        // 5: postal code
        // 6: info
        // 7: lat
        // 8: lon

        String[] values = updateRecord.split(";");
        // String.split drops trailing empty fields, so a record whose last fields are empty also
        // fails this check.
        if (values.length != 9)
            throw new IllegalArgumentException("DB Update Record: invalid number of values (must be exactly 9) (" + updateRecord + ")");

        SQLiteStatement statement;
        int dbVersion = Integer.parseInt(values[0]);
        boolean result = false;
        // Records at or below the stored version are skipped and return false without touching the
        // table. Example: with 1717 stored, a record of version 1718 is applied and one of version
        // 1717 is not.
        if (dbVersion > AppPreferences.getDbVersion(context)) {
            // Any action other than + or - throws, which DbUpdateTask reports as error -2 and
            // rolls back.
            if (values[1].equals("+")) { // INSERT
                // Uses the same column layout as the asset load: _id is left unbound, and the
                // fields are shifted by two because the record starts with version and action.
                statement = database.compileStatement("INSERT INTO pois VALUES (?,?,?,?,?,?,?,?)");
                statement.bindString(2, values[2]);
                statement.bindString(3, values[3]);
                statement.bindString(4, values[4]);
                statement.bindString(5, values[5]);
                statement.bindString(6, values[6]);
                statement.bindDouble(7, Double.parseDouble(values[7]));
                statement.bindDouble(8, Double.parseDouble(values[8]));
                // A result of -1 means SQLite rejected the insert; the exception aborts the whole
                // update.
                if (statement.executeInsert() == -1L)
                    throw new IllegalArgumentException("DB Update Record: Could not insert record with db version # (" + updateRecord + ")");

                statement.close();
                result = true;

            } else if (values[1].equals("-")) { // DELETE

                // Matches on every column, with exact double equality for lat and lon; all
                // identical rows are removed at once.
                statement = database.compileStatement("DELETE FROM pois WHERE name=? AND street=? AND city=? AND postalCode=? AND info=? AND lat=? AND lon=?");
                statement.bindString(1, values[2]);
                statement.bindString(2, values[3]);
                statement.bindString(3, values[4]);
                statement.bindString(4, values[5]);
                statement.bindString(5, values[6]);
                statement.bindDouble(6, Double.parseDouble(values[7]));
                statement.bindDouble(7, Double.parseDouble(values[8]));
                // Zero deleted rows means the record matched nothing, which aborts the update.
                if (statement.executeUpdateDelete() == 0)
                    throw new IllegalArgumentException("DB Update Record: Could not delete record with db version # (" + updateRecord + ")");

                statement.close();
                result = true;

            } else
                throw new IllegalArgumentException("DB Update Record: only insert (+) and remove (-) are currently supported! (" + updateRecord + ")");
        }

        // The version is raised only after a successful insert or delete, one record at a time.
        if (result)
            AppPreferences.saveDbVersion(context, dbVersion);
        return result;
    }

}
