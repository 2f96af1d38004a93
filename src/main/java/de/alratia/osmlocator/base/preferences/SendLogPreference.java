/*
 * On click, this dumps the current logcat buffer, filtered to info-level lines tagged with the
 * package name. It then opens a mail app with those lines as the body and the app name plus the
 * log title as the subject. Log lines are collected synchronously on the click thread before the
 * intent is built.
 */
package de.alratia.osmlocator.base.preferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.preference.Preference;

import actions.PoiActions;
import app.error.ErrorReporter;

import de.alratia.aroundme.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

// This preference allows the user to send the latest logs by mail
public class SendLogPreference extends Preference {
    public SendLogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        onClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String subject = context.getString(R.string.app_name) + ": " + context.getString(R.string.app_log);

                // Collect the app's log lines
                ErrorReporter reporter = ErrorReporter.getInstance();
                StringBuilder builder = new StringBuilder();
                try {
                    // The filter keeps lines tagged with the package name at info level or above
                    // and silences every other tag. The -d flag dumps the buffer and exits, so the
                    // read loop below ends at end of stream.
                    Process process = Runtime.getRuntime().exec("logcat -d " + reporter.context.getPackageName() + ":I *:S");
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            builder.append(line);
                            // %n appends the platform line separator after each line.
                            builder.append(String.format("%n"));
                        }
                    } finally {
                        // Ending the process also closes its other streams.
                        process.destroy();
                    }
                } catch (IOException e) {
                    // If logcat cannot be run, the error is reported and the mail is still built,
                    // with an empty or partial body.
                    ErrorReporter.getInstance().report(e);
                }
                String text = builder.toString();

                // Build mail intent
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
                intent.setData(Uri.parse(context.getString(R.string.contact_email_mailto)));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, text);

                // Launch mail intent
                PoiActions.startIntent(context, intent);
                return true;
            }
        };
    }
}
