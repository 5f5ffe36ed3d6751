// Starts every server stand-in on 127.0.0.1 and points the app's settings at them.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class StubServers {
    private StubServers() {
    }

    public static synchronized void startAll() {
        // The Android host's VM name: Retrofit then answers on the main looper, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            String app = AppServer.start();
            System.setProperty("nangong.server1", app);
            System.setProperty("nangong.server10", app);
            System.setProperty("eid.server", EidServer.start());
            System.setProperty("payment.server", PayServer.start());
            String contract = ContractServer.start();
            System.setProperty("contract.server", contract);
            System.setProperty("contract.page.server", contract);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
