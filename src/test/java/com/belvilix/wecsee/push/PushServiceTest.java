package com.belvilix.wecsee.push;

import android.content.Intent;
import android.os.Looper;

import com.belvilix.wecsee.activities.other.OnePixelActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.device.DeviceTestRunner;
import com.belvilix.wecsee.services.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import standin.push.PushServer;

import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 31: the background channel registers with the message server that the setting names, and
 * keeps a one-pixel page up while the screen is off; a restarted service registers anew. The
 * service's end calls Native (libnative), hence the device tests' runner.
 */
@RunWith(DeviceTestRunner.class)
public class PushServiceTest {

    @Test
    public void channelRegistersAtTheSetAddressAndCoversScreenOff() throws Exception {
        PushServer server = new PushServer().start(0), moved = new PushServer().start(0);
        ServiceController<PushService> service = null;
        try {
            AccountConfig.setProcessUserID(1001);
            AccountConfig.setXYPushAddress(server.address());
            service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);

            PushServer.Registration registration = server.awaitRegistration("1001", 15000);
            assertNotNull("no registration reached the push stand-in", registration);
            assertEquals("lms", registration.app);
            assertEquals(AccountConfig.getXYpushToken(), registration.token);

            app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            OnePixelActivity onePixel = next(OnePixelActivity.class);
            app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(onePixel.isFinishing());

            // A restarted service registers on a new connection, to the address set by then.
            service.destroy();
            AccountConfig.setXYPushAddress(moved.address());
            service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
            assertNotNull(moved.awaitRegistration("1001", 15000));
        } finally {
            if (service != null) {
                service.destroy();
            }
            server.stop();
            moved.stop();
        }
    }
}
