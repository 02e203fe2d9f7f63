/*
 * Drives the settings, info and shop screens and the launcher banner through clicks under
 * Robolectric. It checks each Intent the screens fire instead of following it into other apps. The
 * open helper starts one ProjectSelectorActivity when first needed and taps a button. It then
 * asserts which Activity the resulting Intent targets and starts that Activity itself with the
 * Intent. Billing answers from IabHelper's test store, so a test that expects an owned pack adds
 * the purchase itself. The statistics log is checked for the events that the clicks record.
 */
package com.garretix.logo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garretix.logo.billing.IabHelper;
import com.garretix.logo.billing.SkuDetails;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.info.InfoActivity;
import com.garretix.logo.info.LicenceActivity;
import com.garretix.logo.model.Font;
import com.garretix.logo.model.FontGroup;
import com.garretix.logo.shop.ShopActivity;
import com.garretix.logo.util.FontManager;
import com.garretix.logo.util.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Settings, info, shop and statistics, reached from the launcher as a user reaches them.
 */
public class ScreensTest extends AppTestBase {

    /**
     * Started on the first open call and reused after that. A test that needs a fresh launcher
     * must finish it and set it to null, as the shop test does.
     */
    private ProjectSelectorActivity launcher;

    /** Taps the launcher's button and starts the screen it asks for. */
    private <T extends Activity> T open(int button, Class<T> type) {
        if (launcher == null) {
            launcher = start(ProjectSelectorActivity.class, null);
            // Takes one started Intent from the launcher's own start and drops it, so that the
            // Intent read after the click is the one the button fired.
            nextStarted(launcher);
        }
        click(launcher.findViewById(button));
        Intent intent = nextStarted(launcher);
        // Fails the test if the button opened a different Activity from the one the caller asked
        // for.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static void clickItem(ListView list, int position) {
        // Idles before the click so that the list has laid out its rows, since getChildAt gives
        // null for a row that is not laid out. It idles after the click so that the click's
        // effects have run before the asserts.
        idle();
        // The position is passed as the row id as well.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void settingsShareRateAndSignUpForTheNewsletter() throws Exception {
        SettingsActivity settings = open(R.id.main_settings, SettingsActivity.class);
        ListView list = (ListView) settings.findViewById(R.id.settings_list);

        // Row 1 shares: the screen starts a chooser whose EXTRA_INTENT is an ACTION_SEND with the
        // app's store link in its text.
        clickItem(list, 1);
        Intent chooser = nextStarted(settings);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("details?id=com.garretix.logo"));

        clickItem(list, 2);
        // Row 2 opens the store page directly as a data URI.
        assertEquals("market://details?id=com.garretix.logo", nextStarted(settings).getDataString());

        clickItem(list, 3);
        // Row 3 shows the newsletter dialog under the tag "TAG" and records ACT_newsletter.
        DialogFragment newsletter = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("TAG");
        assertTrue(newsletter.getDialog().isShowing());
        assertTrue(statistics().contains("ACT_newsletter"));
    }

    @Test
    public void restorePurchasesShowsProgressThenTheResult() throws Exception {
        SettingsActivity settings = open(R.id.main_settings, SettingsActivity.class);
        // The purchase is registered before the click so that the restore finds thai_font in the
        // inventory.
        IabHelper.addTestPurchase("thai_font");
        clickItem((ListView) settings.findViewById(R.id.settings_list), 4);
        // Waits until the progress fragment tagged purchase_tag is gone, then reads the result
        // dialog, which uses the tag "TAG".
        await(() -> settings.getSupportFragmentManager().findFragmentByTag("purchase_tag") == null);
        DialogFragment result = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("TAG");
        assertEquals("Purchases restored.", ((TextView) result.getDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(PurchaseController.getInstance(settings).isOwned("thai_font"));
    }

    @Test
    public void aChosenLanguageChangesTheAppsStrings() {
        SettingsActivity settings = open(R.id.main_settings, SettingsActivity.class);
        // Row 0 opens LanguageSelectorActivity. Its list starts with row 0 checked, and clicking
        // row 1 sets the language to de.
        clickItem((ListView) settings.findViewById(R.id.settings_list), 0);
        Intent intent = nextStarted(settings);
        ActivityController<LanguageSelectorActivity> languages = Robolectric.buildActivity(LanguageSelectorActivity.class, intent).setup().visible();
        idle();
        ListView list = (ListView) languages.get().findViewById(android.R.id.list);
        assertEquals(0, list.getCheckedItemPosition());
        clickItem(list, 1);
        assertEquals("de", Settings.getLanguage());

        // A second instance started with the same Intent shows the done button in German and row 1
        // checked, so the choice was stored and not only held by the first instance.
        LanguageSelectorActivity recreated = start(LanguageSelectorActivity.class, intent);
        assertEquals("Fertig", ((TextView) recreated.findViewById(R.id.language_done)).getText().toString());
        assertEquals(1, ((ListView) recreated.findViewById(android.R.id.list)).getCheckedItemPosition());
        click(recreated.findViewById(R.id.language_done));
        assertTrue(recreated.isFinishing());
    }

    @Test
    public void infoOpensTheTourFeedbackPagesAndCredits() {
        InfoActivity info = open(R.id.info, InfoActivity.class);
        RecyclerView list = (RecyclerView) info.findViewById(R.id.list);
        // Expected targets in list order: class names for the explicit Intents and data strings
        // for the web and store links.
        String[] expected = {TutorialActivity.class.getName(), "market://details?id=com.garretix.logo",
                "http://appsite.example/", "http://appsite.example/faq.html", LicenceActivity.class.getName(),
                "http://appsite.example/privacy.html"};
        for (int i = 0; i < expected.length; i++) {
            click(item(list, i));
            Intent intent = nextStarted(info);
            // An explicit Intent is compared by its target class, any other Intent by its data
            // URI.
            assertEquals(expected[i], intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString());
        }
        LicenceActivity licences = start(LicenceActivity.class, null);
        // The licence text is the first child of the screen's ScrollView.
        TextView text = (TextView) find(licences.getWindow().getDecorView(), android.widget.ScrollView.class).getChildAt(0);
        assertTrue(text.getText().toString().contains("Gson - Google Inc."));
    }

    /**
     * Scrolls one position at a time through up to 40 rows and searches after each step, because a
     * RecyclerView binds only the rows near the visible range. Returns null if no row shows the
     * text.
     */
    private static View shopItem(ShopActivity shop, String text) {
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.recycleView);
        for (int i = 0; i < 40; i++) {
            list.scrollToPosition(i);
            idle();
            View found = findText(list, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theShopSellsUnpaidUntilATestMarksAPackBought() throws Exception {
        // Registers a price so that the watermark row reads "for $1.99". 1990000 is that price in
        // micro-units: 1.99 × 1,000,000.
        IabHelper.addTestSkuDetails(new SkuDetails("watermark_remove", "$1.99", 1990000, "USD"));
        ShopActivity shop = open(R.id.shop, ShopActivity.class);
        View watermark = shopItem(shop, "Remove watermark and ads for $1.99");
        assertNotNull(watermark);
        // The click goes to the text's parent, the row itself. IabHelper's purchase flow always
        // fails, so the pack stays unowned, yet the statistics event is still recorded.
        click((View) watermark.getParent());
        PurchaseController purchases = PurchaseController.getInstance(shop);
        assertFalse(purchases.isOwned("watermark_remove"));
        assertTrue(statistics().contains("ACT_Unlock_Watermark"));
        // Stylish Script is absent from the font list while its pack is unpaid.
        assertFalse(FontManager.getInstance(shop).getCategoryFonts(shop, FontGroup.ALL_FONTS).contains(new Font("Stylish Script.ttf", FontGroup.FONT_STYLISH, 1)));

        IabHelper.addTestPurchase("stylish_font");
        // updateInventory makes the controller read the test store again now that the purchase has
        // been added.
        purchases.updateInventory();
        // The launcher is finished and cleared, so open starts a new one and a new shop that reads
        // the updated inventory.
        launcher.finish();
        launcher = null;
        shop = open(R.id.shop, ShopActivity.class);
        TextView bought = (TextView) shopItem(shop, "You have already purchased this pack. Thank you!");
        // The bought pack's row text is disabled, and the pack's font is now listed.
        assertFalse(bought.isEnabled());
        assertTrue(FontManager.getInstance(shop).getCategoryFonts(shop, FontGroup.ALL_FONTS).contains(new Font("Stylish Script.ttf", FontGroup.FONT_STYLISH, 1)));
    }

    @Test
    public void theBannerBuysTheWatermarkRemovalAndStaysUnpaid() throws Exception {
        // Starts the launcher directly. The banner stays visible after the click because the
        // purchase flow fails and watermark_remove stays unowned.
        launcher = start(ProjectSelectorActivity.class, null);
        View banner = launcher.findViewById(R.id.banner);
        click(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertFalse(PurchaseController.getInstance(launcher).isOwned("watermark_remove"));
        assertTrue(statistics().contains("ACT_open"));
    }
}
