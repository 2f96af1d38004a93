package de.alratia.osmlocator.base.preferences;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.poidb.DbUpdateTask;
import app.util.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DBUpdatePreference extends Preference {
    public DBUpdatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateSummary();
    }

    public final void updateSummary() {
        // The summary is German and uses a German date format, for example "Letztes Update:
        // 05.03.2021 14:30 (Version 7)".
        StringBuilder sb = new StringBuilder().append("Letztes Update: ");
        long lastUpdate = AppPreferences.getDbUpdateDate(context);
        String lastUpdateString = "Unbekannt";

        // The value -1 means no update has been recorded yet, so the summary shows "Unbekannt".
        if (lastUpdate != -1) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
            lastUpdateString = sdf.format(new Date(lastUpdate));
        }
        sb.append(lastUpdateString);

        sb.append(" (Version ").append(AppPreferences.getDbVersion(context)).append(')');

        setSummary(sb.toString());
    }

    /**
     * A click cancels any running update and starts a new one; only one DbUpdateTask is held in
     * instance at a time.
     */
    @Override
    public void onClick() {
        // Cancel a running update before starting a new one
        AsyncTask task = DbUpdateTask.instance;
        if (task != null) {
            task.cancel(true);
        }
        (DbUpdateTask.instance = new DbUpdateTask(context, DbUpdateTask.MODE_NETWORK, this)).execute();
    }
}
