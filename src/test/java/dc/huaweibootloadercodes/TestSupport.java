package dc.huaweibootloadercodes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/** Test helpers: the verification server stand-in, the main looper and the billing stand-in's state. */
public final class TestSupport {
    /** The name of the setting that holds the verification server's address. */
    private static final String SERVER_SETTING = "aHR0cHM6Ly9kY3UtYXBwLmNvbS9odWF3ZWlfYm9vdGxvYWRlci9zZXR2Mi5waHA=";

    private TestSupport() {
    }

    /** Starts stubs/server/VerificationServer.java on a free port and points the setting at it. */
    public static Process startServer() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Port argument 0 lets the server pick a free port. The error stream is merged, so a
        // startup failure shows up as the first line read.
        Process server = new ProcessBuilder(java, "stubs/server/VerificationServer.java", "0")
                .redirectErrorStream(true).start();
        // Blocks until the server writes its first line. Null means it exited without writing one.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (line == null || !line.startsWith("listening on ")) {
            server.destroy();
            throw new IllegalStateException("verification server did not start: " + line);
        }
        System.setProperty(SERVER_SETTING, line.substring("listening on ".length()) + "verify");
        return server;
    }

    /** Clears the owned purchases and switches the purchase flow back to unpaid. */
    public static void resetBilling() {
        c.ownedPurchases().clear();
        c.setPaying(false);
    }

    public static Purchase ownPurchase(String sku, int state, boolean acknowledged) throws Exception {
        // Tokens are "test." plus the sku, so owning two purchases of one sku gives equal tokens,
        // and token lookups find only the first.
        String token = "test." + sku;
        Purchase purchase = new Purchase(new JSONObject().put("orderId", "order." + token).put("productId", sku)
                .put("purchaseState", state).put("purchaseToken", token).put("acknowledged", acknowledged)
                .toString(), "signature." + token);
        c.ownedPurchases().add(purchase);
        return purchase;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 seconds. The looper is idled before the first check and every 20 ms
        // after, so other threads can post work meanwhile.
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
