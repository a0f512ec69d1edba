/*
 * The first test runs PushService against two PushServer instances on free ports. It waits for a
 * registration for user 1001 and checks the screen-off one-pixel page. It then destroys the
 * service, points the setting at the second server and waits for a fresh registration there. The
 * second test puts a hand-written socket server in place of PushServer to watch the raw traffic.
 * That server records the connection number and the first two characters of each read, answers
 * with a line, and resets the connection on a keep-alive. Both tests destroy the service and stop
 * their servers in finally.
 */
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

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
        // Port 0 lets each server take any free port, which address() reports back.
        PushServer server = new PushServer().start(0), moved = new PushServer().start(0);
        ServiceController<PushService> service = null;
        try {
            AccountConfig.setProcessUserID(1001);
            AccountConfig.setXYPushAddress(server.address());
            service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);

            // Blocks up to 15000 ms for user 1001's registration; a null result means none came,
            // which the next line reports.
            PushServer.Registration registration = server.awaitRegistration("1001", 15000);
            assertNotNull("no registration reached the push stand-in", registration);
            assertEquals("lms", registration.app);
            // The token sent must be the one kept in AccountConfig, whatever value that is.
            assertEquals(AccountConfig.getXYpushToken(), registration.token);

            app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            OnePixelActivity onePixel = next(OnePixelActivity.class);
            // The user-present broadcast should finish the page. The looper is idled so the
            // receiver has run before isFinishing is checked.
            app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(onePixel.isFinishing());

            // A restarted service registers on a new connection, to the address set by then.
            service.destroy();
            // Changed after the destroy and before the new start, so only the restarted service
            // can pick up the moved address.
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

    @Test
    public void channelReadsEachAnswerOnAnOpenConnectionAndReconnectsAfterAReset() throws Exception {
        // A message server that answers a registration with a line and keeps the connection open,
        // and resets the connection at a keep-alive.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Filled by the server thread and read with poll timeouts, so a silent service fails the
        // test instead of hanging it.
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        new Thread(() -> {
            try {
                // Counts accepted sockets from 1, so each recorded message shows which connection
                // carried it.
                for (int connection = 1; ; connection++) {
                    Socket s = server.accept();
                    byte[] buf = new byte[256];
                    int n;
                    // read returns -1 once the service closes its side, which ends this
                    // connection's loop.
                    while ((n = s.getInputStream().read(buf)) > 0) {
                        String message = new String(buf, 0, n, StandardCharsets.US_ASCII);
                        // Only the two-character prefix is kept, which is what the assertions
                        // compare (46, 47).
                        messages.add(connection + ":" + message.substring(0, 2));
                        if (message.startsWith(PushServer.KEEP_ALIVE)) {
                            // SO_LINGER on with a time of 0 makes close send a TCP reset instead
                            // of a normal close, so the service sees the connection fail.
                            s.setSoLinger(true, 0);
                            break;
                        }
                        // Any message that is not a keep-alive gets a "1" and a newline back, and
                        // the socket stays open for the next one.
                        s.getOutputStream().write("1\n".getBytes(StandardCharsets.US_ASCII));
                    }
                    s.close();
                }
            } catch (IOException ignored) {
            }
        }).start();
        ServiceController<PushService> service = null;
        try {
            AccountConfig.setProcessUserID(1001);
            AccountConfig.setXYPushAddress("127.0.0.1:" + server.getLocalPort());
            service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
            // The test expects 47 to be the keep-alive. Connection 1 is reset after it, and the
            // same prefix on connection 2 shows that the service reconnected.
            assertEquals("1:46", messages.poll(15, TimeUnit.SECONDS));
            assertEquals("1:47", messages.poll(15, TimeUnit.SECONDS));
            assertEquals("2:47", messages.poll(15, TimeUnit.SECONDS));
        } finally {
            if (service != null) {
                service.destroy();
            }
            // Closing the listening socket makes the blocked accept throw, which ends the server
            // thread through the ignored IOException.
            server.close();
        }
    }
}
