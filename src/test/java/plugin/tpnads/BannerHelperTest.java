/*
 * Checks BannerHelper's ordering rules with a provider that hands back one fixed View at once.
 * Showing or destroying before any prepare throws, and preparing the same zone twice throws. A
 * prepared banner is added as the content view's first child and removed again on destroy.
 */
package plugin.tpnads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class BannerHelperTest {

    @Test
    public void bannerOfTheProviderIsShownThenDestroyed() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        final View view = new View(activity);
        BannerHelper banners = new BannerHelper(new BannerProvider() {
            @Override
            public void prepareBannerView(String zone, AdViewCallback callback) {
                callback.onAdViewLoaded(zone, view);
            }
        });
        // Nothing is prepared yet, so both calls must fail.
        assertThrows(RuntimeException.class, () -> banners.showBanner("top", 0));
        assertThrows(RuntimeException.class, () -> banners.destroyShownBanner());

        banners.prepareBanner("top");
        // A second prepare of the same zone, before showing, is rejected.
        assertThrows(RuntimeException.class, () -> banners.prepareBanner("top"));
        banners.showBanner("top", 0);
        assertEquals(view, activity.getContentView().getChildAt(0));
        banners.destroyShownBanner();
        assertEquals(0, activity.getContentView().getChildCount());
    }
}
