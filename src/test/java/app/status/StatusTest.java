/*
 * Checks the message text built by the status exceptions and that the default scheduler comes with
 * a handler of kind 29.
 */
package app.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.android.gms.common.api.Status;

import feature.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    @Test
    public void exceptionsGiveTheirMessages() {
        // The message is the status code, a colon, a space and the status message.
        assertEquals("16: Canceled", new StatusException(new Status(16, "Canceled")).getMessage());
        // With no message the text still ends in a space after the code 8.
        assertEquals("8: ", new InternalStatusException().getMessage());
        assertEquals("Missing fonts (2)", new MissingFeatureException(new Feature("fonts", 2)).getMessage());
        // A null feature still gives a message, with null written in it.
        assertEquals("Missing null", new MissingFeatureException(null).getMessage());
    }

    @Test
    public void defaultSchedulerGetsTheDefaultHandler() {
        assertNotNull(Scheduler.DEFAULT);
        assertEquals(29, Scheduler.DEFAULT.handler.kind);
    }
}
