/*
 * Downloads update records and applies them to the POI database on a background thread, then
 * reports the record count or an error code. In network mode, onPreExecute shows a cancellable
 * progress dialog. doInBackground runs every record inside one transaction on the shared
 * PoiDbAdapter database. onPostExecute dismisses the dialog, shows the outcome and refreshes the
 * preference summary. The stored db version is read first and written back when the run is
 * cancelled or fails, because applyUpdateRecord raises it per record while those records are
 * rolled back.
 */
package app.poidb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Pair;

import app.util.AppPreferences;

import app.fuel.PoiManager;

import de.alratia.aroundme.R;
import de.alratia.osmlocator.base.preferences.DBUpdatePreference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class DbUpdateTask extends AsyncTask<Void, Integer, Pair<Integer, String>> {

    /**
     * Only this mode value shows the progress dialog and the result dialog; other modes finish
     * without any dialog.
     */
    public static final int MODE_NETWORK = 2;

    public final int mode;
    /**
     * Set only in network mode and null otherwise, which onPostExecute checks before dismissing.
     */
    public Dialog progressDialog;
    @SuppressLint("StaticFieldLeak")
    public final Context context;
    public final DBUpdatePreference preference;

    public DbUpdateTask(Context context, int mode, DBUpdatePreference preference) {
        this.context = context;
        this.mode = mode;
        this.preference = preference;
    }

    /**
     * Static reference that onCancelled and onPostExecute reset to null when the task ends.
     */
    @SuppressLint("StaticFieldLeak")
    public static DbUpdateTask instance = null;

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        if (this.mode == MODE_NETWORK) {
            progressDialog = ProgressDialog.show(context, "Aktualisierung", "Die Datenbank wird aktualisiert. Bitte warten...", true, true);
            progressDialog.setCancelable(true);
            // Cancelling the dialog cancels the task with interruption, so the read loop stops
            // and, as AsyncTask does, onCancelled runs instead of onPostExecute.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    DbUpdateTask.this.cancel(true);
                }
            });
        }
    }

    @Override
    public Pair<Integer, String> doInBackground(Void... voids) {
        // Kept so it can be restored on cancel or error, since applyUpdateRecord stores a new
        // version for each applied record.
        int dbVersion = AppPreferences.getDbVersion(context);

        int count = 0;
        BufferedReader r = null;
        try {
            // One transaction for the whole download, so a failure or a cancel leaves the table
            // unchanged; it is ended in the finally block.
            PoiDbAdapter.getInstance().database.beginTransaction();
            URL url = new URL(context.getString(R.string.db_update_url));
            URLConnection conn = url.openConnection();
            conn.connect();
            r = new UpdateRecordReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));

            String line;
            while ((line = r.readLine()) != null) {
                if (isCancelled())
                    break;
                // Counts only records that changed the table; records at or below the stored
                // version return false. A malformed record throws and ends the whole run with code
                // -2.
                if (PoiDbAdapter.getInstance().applyUpdateRecord(line))
                    ++count;
            }
            // Only a complete read marks the transaction successful and stores the update time; a
            // cancelled run reaches endTransaction unmarked, which rolls back.
            if (!isCancelled()) {
                PoiDbAdapter.getInstance().database.setTransactionSuccessful();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putLong(context.getResources().getString(R.string.db_update_date), System.currentTimeMillis());
                editor.apply();
            }
            else
                AppPreferences.setDbVersion(context, dbVersion);

        } catch (Exception e) {
            AppPreferences.setDbVersion(context, dbVersion);
            // IO failures map to -1 and everything else (bad record, number parse error) maps to
            // -2; onPostExecute picks its message from these codes.
            return (e instanceof IOException) ? new Pair<>(-1, e.getMessage()) : new Pair<>(-2, e.getMessage());

        } finally {
            // Runs on every path and commits only if setTransactionSuccessful was reached.
            PoiDbAdapter.getInstance().database.endTransaction();
            try {
                if (r != null)
                    r.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new Pair<>(count, "");
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        instance = null;
    }

    @Override
    public void onPostExecute(Pair<Integer, String> result) {
        super.onPostExecute(result);

        if (progressDialog != null)
            progressDialog.dismiss();

        // Only network mode reports its result in a dialog.
        if (this.mode == MODE_NETWORK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Example: a result of 3 gives the plural message, 1 the singular one, 0 the
            // up-to-date one, -1 the connection message and -2 the generic error with details.
            builder.setTitle((result.first < 0) ? "Fehler" : "Aktualisierung abgeschlossen");
            if (result.first > 1)
                builder.setMessage("Es wurden " + result.first + " Datensätze aktualisiert!");
            else if (result.first > 0)
                builder.setMessage("Es wurde " + result.first + " Datensatz aktualisiert!");
            else if (result.first == 0)
                builder.setMessage("Es wurden keine Updates gefunden. Die Datenbank ist aktuell!");
            else if (result.first == -1)
                builder.setMessage("Bei der Aktualisierung ist ein Fehler aufgetreten. Es konnte keine Netzwerkverbindung aufgebaut werden, bitte prüfe die Internetverbindung! (Details: " + result.second + ")");
            else
                builder.setMessage("Bei der Aktualisierung ist ein Fehler aufgetreten. Sollte dieses Problem öfter auftreten, schreibe uns bitte eine kurze Nachricht. Vielen Dank! (Details: " + result.second + ")");
            builder.setPositiveButton("OK", new CancelClickListener(this));
            builder.create().show();
        }

        // Called after every completed run in any mode; the summary is refreshed only when a
        // preference was passed in.
        PoiManager.getInstance().resumeFetches();
        if (preference != null)
            preference.updateSummary();
        instance = null;
    }
}
