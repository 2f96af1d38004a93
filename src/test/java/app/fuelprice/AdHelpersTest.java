/*
 * Tests small ad-support helpers under Robolectric: a forwarder that completes or fails a pending
 * JSON response, a builder that copies its message before it writes, a reflective setting lookup
 * that turns its outcome into a code, a tab URL resolver, and a timer task that dismisses a
 * dialog. The static answer field and the lookup method work as a pair. The lookup test points the
 * task's reflective method at lookup and sets answer before each call to choose the outcome.
 */
package app.fuelprice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.gms.internal.ads.TabResultFactory;
import com.google.android.gms.internal.ads.PendingJsonResponse;

import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {
    /**
     * Static, so its value stays from one call and one test to the next; null makes lookup throw
     * SettingNotFoundException.
     */
    static Boolean answer;

    /** The setting that a test hands the lookup task: null is not found, a missing context fails. */
    public static Boolean lookup(Context context) throws Settings.SettingNotFoundException {
        // The context is checked before answer, so a null context fails with IllegalStateException
        // whatever answer holds.
        if (context == null) throw new IllegalStateException();
        if (answer == null) throw new Settings.SettingNotFoundException("none");
        return answer;
    }

    @Test
    public void forwarderCompletesOrFailsTheResponse() throws Exception {
        PendingJsonResponse ok = new PendingJsonResponse();
        JSONObject json = new JSONObject("{\"a\":1}");
        // The forwarder completes the future with the very JSONObject it was given, which
        // assertSame checks.
        new JsonResponseForwarder(ok).deliverJson(json);
        assertSame(json, ok.get());
        PendingJsonResponse failed = new PendingJsonResponse();
        new JsonResponseForwarder(failed).deliverError("timeout");
        // get wraps the failure: the cause is the ErrorEvent, and it carries the error text as its
        // message.
        ExecutionException e = assertThrows(ExecutionException.class, failed::get);
        assertTrue(e.getCause() instanceof ErrorEvent);
        assertEquals("timeout", e.getCause().getMessage());
    }

    @Test
    public void messageBuilderWritesOnAFreshCopy() {
        MessageBuilder builder = new MessageBuilder();
        // A new builder reports itself built; ensureMutable must replace the default instance with
        // its own copy before any write.
        assertTrue(builder.isBuilt);
        builder.ensureMutable();
        assertNotSame(MessageType.defaultInstance(), builder.message);
    }

    @Test
    public void settingLookupWritesTheCodeOfTheAnswer() throws Exception {
        TaskConfig config = new TaskConfig();
        MessageFactory first = config.message;
        SettingLookupTask task = new SettingLookupTask(new TaskContext(Robolectric.setupActivity(Activity.class)), config, 0);
        // With no method set, the call leaves the same message object in config, still at code 0.
        task.call();
        assertSame(first, config.message);
        assertEquals(0, first.code);

        // The task invokes this public static method reflectively, passing the task's context.
        task.method = AdHelpersTest.class.getMethod("lookup", Context.class);
        answer = true;
        task.call();
        // true gives code 2, false gives 1 and a SettingNotFoundException gives 3. Each result
        // lands in a new message in config, so first keeps code 0.
        assertEquals(2, config.message.code);
        assertEquals(0, first.code);
        answer = false;
        task.call();
        assertEquals(1, config.message.code);
        answer = null;
        task.call();
        assertEquals(3, config.message.code);
        SettingLookupTask failing = new SettingLookupTask(new TaskContext(null), config, 0);
        failing.method = task.method;
        // lookup throws IllegalStateException on the null context, Method.invoke wraps it, and the
        // task lets the wrapped exception out.
        assertThrows(InvocationTargetException.class, failing::call);
    }

    @Test
    public void tabUrlResolverHandlesOnlyAnActivityWithATabUrl() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Registers a handler for a plain https VIEW intent, so the package manager reports
        // something able to open the URL.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://")), new ResolveInfo());
        RequestExtras withUrl = new RequestExtras(new JSONObject().put("tab_url", "https://example.org/a"));
        TabUrlResolver resolver = new TabUrlResolver(activity, Runnable::run, new TabHelper(), new TabResultFactory());
        assertTrue(resolver.canHandle(null, withUrl));
        assertFalse(resolver.canHandle(null, new RequestExtras(new JSONObject())));
        assertFalse(resolver.canHandle(null, new RequestExtras(null)));
        // The same extras are refused when the resolver gets the Application instead of the
        // Activity, along with null helper and factory.
        assertFalse(new TabUrlResolver(activity.getApplication(), Runnable::run, null, null).canHandle(null, withUrl));
        // Runnable::run as the executor runs any submitted work on the test thread.
        assertEquals(Uri.parse("https://example.org/a"), resolver.fetchResult(null, withUrl).get().uri);
    }

    @Test
    public void dialogDismissTaskDismissesCancelsThenCallsBack() {
        AlertDialog dialog = new AlertDialog.Builder(Robolectric.setupActivity(Activity.class)).setMessage("m").show();
        Timer timer = new Timer();
        // An array so the lambda can write to it; it ends up true only if the dialog was already
        // hidden when the callback ran.
        boolean[] dismissedFirst = {false};
        new DialogDismissTask(dialog, timer, () -> dismissedFirst[0] = !dialog.isShowing()).run();
        assertTrue(dismissedFirst[0]);
        // Timer.schedule throws IllegalStateException on a cancelled timer, which shows that the
        // task cancelled it.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new DialogDismissTask(dialog, timer, null), 1));
    }
}
