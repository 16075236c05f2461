/*
 * Installed as an uncaught-exception handler, it writes the throwable's full stack trace into a
 * string, starts SendLogActivity with that text under the extra "logs", and then kills its own
 * process.
 */
package eu.fenvera.drwillemsathleticscoringcalc;

import android.app.Activity;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches the exceptions that nothing else handles and hands their stack trace to SendLogActivity.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity myContext;

    public ExceptionHandler(Activity context) {
        myContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));

        Intent intent = new Intent(myContext, SendLogActivity.class);
        intent.putExtra("logs", stackTrace.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myContext.startActivity(intent);

        // Killing the process ends the crashed app at once instead of returning to the failed
        // thread, after the report activity has been asked to start.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
