package dc.huaweibootloadercodes;

import static dc.huaweibootloadercodes.TestSupport.idleUntil;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the host's part of starting the app, run by the README's start command. It starts
 * the verification server stand-in, launches MainActivity in Robolectric and prints each row of
 * its list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Process server = TestSupport.startServer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // Rows arrive asynchronously, so printing waits for one row per product id.
            int count = activity.getResources().getStringArray(R.array.product_ids).length;
            idleUntil(() -> list.getCount() == count);
            for (int i = 0; i < count; i++) {
                System.out.println(list.getItemAtPosition(i));
            }
        } finally {
            server.destroy();
        }
    }
}
