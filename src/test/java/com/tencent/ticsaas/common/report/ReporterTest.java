/*
 * Checks that two reporter classes, the report Reporter and the common.reporter Reporter, keep
 * accepting reports while every upload fails. A separate thread makes 1100 calls to each, and the
 * test fails if that thread is still running after 20 seconds; both reporters are uninitialized at
 * the end.
 */
package com.tencent.ticsaas.common.report;

import static org.junit.Assert.assertFalse;

import com.tencent.ticsaas.core.SaaSInitProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {

    /** No report host resolves here, so every upload fails; the queue holds 1000 items. */
    @Test
    public void failedUploadsDoNotStopEitherReporter() throws Exception {
        // Creates SaaSInitProvider so its static context exists before logReporter.init reads it.
        Robolectric.setupContentProvider(SaaSInitProvider.class);
        Reporter reporter = new Reporter();
        reporter.init("saas");
        com.tencent.ticsaas.common.reporter.Reporter logReporter = new com.tencent.ticsaas.common.reporter.Reporter();
        logReporter.init(SaaSInitProvider.context, "saas", "dc");
        Thread caller = new Thread(() -> {
            // 1100 exceeds the 1000-item queue, so a report() that waits for room would stall
            // here.
            for (int i = 0; i < 1100; i++) {
                reporter.report(new JSONObject(), ReportInfo.ReportType.Event);
                logReporter.report("a=" + i, false);
            }
        });
        caller.start();
        caller.join(20000);
        assertFalse("report() blocked on a full queue", caller.isAlive());
        reporter.uninit();
        logReporter.uninit();
    }
}
