/*
 * Drives the flowers dashboard through the rewarded-ad flow and checks the on-screen count against
 * myusers/<uid>/flowers and totalflowers in the database. Each load-then-show pair must add ten
 * flowers to both fields. A show that runs before the load has finished, or a profile with no
 * totalflowers, must leave the count at zero.
 */
package in.peldatra.odiaword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class FlowersTest extends AppTest {

    @Test
    public void eachWatchedAdAddsTenFlowers() {
        String uid = signUp("asha@example.com", "Asha");
        FlowersDashboard flowers = start(FlowersDashboard.class);
        assertEquals("0", text(flowers, R.id.tvFlowers));
        assertTrue(text(flowers, R.id.tvFlowerInfo).startsWith("Dear Asha,"));
        // The show button stays hidden until an ad has loaded.
        assertEquals(View.GONE, flowers.findViewById(R.id.showButton).getVisibility());

        click(flowers.findViewById(R.id.loadButton));
        click(flowers.findViewById(R.id.showButton));
        assertEquals("10", text(flowers, R.id.tvFlowers));
        assertEquals("10", read("myusers/" + uid + "/flowers"));
        assertEquals("10", read("myusers/" + uid + "/totalflowers"));

        // A fresh screen must show 10 again, so the count is read back from stored data; the
        // second ad then takes it from 10 to 20.
        flowers = start(FlowersDashboard.class);
        assertEquals("10", text(flowers, R.id.tvFlowers));
        click(flowers.findViewById(R.id.loadButton));
        click(flowers.findViewById(R.id.showButton));
        assertEquals("20", text(flowers, R.id.tvFlowers));
        assertEquals("20", read("myusers/" + uid + "/flowers"));
        assertEquals("20", read("myusers/" + uid + "/totalflowers"));
    }

    @Test
    public void showingBeforeTheAdHasLoadedGivesNoFlowers() {
        String uid = signUp("asha@example.com", "Asha");
        FlowersDashboard flowers = start(FlowersDashboard.class);
        // performClick and a direct showAd call, with no idle() between them, keep anything the
        // load queued on the main looper from running before the show.
        flowers.findViewById(R.id.loadButton).performClick();
        flowers.showAd(flowers.findViewById(R.id.showButton));
        assertTrue(text(flowers, R.id.tvAdErr).startsWith("Advertisement Not Loaded!"));
        idle();
        assertEquals("0", text(flowers, R.id.tvFlowers));
        assertEquals("0", read("myusers/" + uid + "/flowers"));
    }

    @Test
    public void aProfileWithoutATotalGetsNoFlowersAndSaysSo() {
        String uid = signUp("asha@example.com", "Asha");
        // setValue(null) deletes the totalflowers field, so the update after the ad must report
        // failure and leave flowers at 0.
        root().child("myusers/" + uid + "/totalflowers").setValue(null);
        FlowersDashboard flowers = start(FlowersDashboard.class);
        click(flowers.findViewById(R.id.loadButton));
        click(flowers.findViewById(R.id.showButton));
        assertEquals("Sorry Unable to update your flowers! Please Try again later.", text(flowers, R.id.tvAdErr));
        assertEquals("0", read("myusers/" + uid + "/flowers"));
    }
}
