/*
 * Runs a report upload off the main thread and handles the result back on it. doInBackground
 * form-encodes the three values into a POST body and sends it over a connection instrumented for
 * Firebase performance monitoring. On an IOException it reports the error along with the server's
 * error stream. onPostExecute then acts on the boolean returned.
 */
package de.alratia.osmlocator.base.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.error.ErrorReporter;

import de.alratia.aroundme.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a report with the app's flavour and the reason to the report URL; on success the report
 * screen closes with RESULT_OK, on failure it says so and stays open.
 */
public class ReportTask extends AsyncTask<Void, Void, Boolean> {
    public final Activity activity;
    public final String flavor;
    public final String reason;
    public final String report;

    public ReportTask(Activity activity, String flavor, String reason, String report) {
        this.activity = activity;
        this.flavor = flavor;
        this.reason = reason;
        this.report = report;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            // Uri.Builder percent-encodes each value and joins the pairs with &, so the encoded
            // query is already a form body such as app=x&reason=y&report=z.
            byte[] body = new Uri.Builder()
                    .appendQueryParameter("app", flavor)
                    .appendQueryParameter("reason", reason)
                    .appendQueryParameter("report", report)
                    .build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(activity.getString(R.string.report_url)).openConnection());
            connection.setRequestMethod("POST");
            // Output must be enabled before getOutputStream is called, or the body cannot be
            // written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Only status 200 counts as sent; any other code, including other 2xx codes, makes the
            // screen stay open with the failure toast.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
            // If building the URL or opening the connection throws, connection is still null and
            // there is no error stream to log.
            if (connection != null) {
                ErrorReporter.getInstance().logErrorStream(connection.getErrorStream());
            }
            return false;
        } finally {
            // Runs on both the success path and the failure path, so the connection is always
            // released.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    public void onPostExecute(Boolean sent) {
        // onPostExecute runs on the main thread, so it may finish the activity and show the toast.
        if (sent) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.report_failed, Toast.LENGTH_LONG).show();
        }
    }
}
