/*
 * With the backend reporting version code 1, MainActivity starts MainContainerActivity and
 * finishes. The container built from that intent then holds an OrderBiddingFragment under
 * order_box_fragment_key and starts AlwaysOnService.
 */
package asia.share.superayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import asia.share.service.AlwaysOnService;
import asia.share.superayi.fragment.OrderBiddingFragment;

public class StartTest extends AppTest {

    @Test
    public void upToDateStartOpensTheGrabOrderTab() throws Exception {
        backend.setVersionCode(1);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the main container", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        MainContainerActivity container = Robolectric.buildActivity(MainContainerActivity.class, next).setup().get();
        settle();
        // The grab-order tab is found by its fragment tag, not by a click, since the container
        // opens it by itself.
        assertTrue(container.getSupportFragmentManager().findFragmentByTag("order_box_fragment_key") instanceof OrderBiddingFragment);
        assertEquals(AlwaysOnService.class.getName(), shadowOf(container).getNextStartedService().getComponent().getClassName());
    }
}
