/*
 * Builds the user-facing labels for purchase offers from product details held by a
 * PurchaseController. Each public method looks up one product id with getInfo and, when details
 * come back, fills a string resource with the product's price. Bundle labels add a second line
 * with a per-item price, which is the micro-unit price converted by getPrice and then divided by a
 * fixed count. When getInfo returns null, a fallback text without a price is returned instead. All
 * methods are static and share no state.
 */
package com.garretix.logo.util.text;

import android.content.Context;

import com.garretix.logo.R;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.billing.purchase.SkuInfo;

import java.text.DecimalFormat;

/**
 * Every method needs a Context only to read string resources, and reads product data only through
 * PurchaseController.getInfo.
 */
public class PurchaseTextFactory {
    /**
     * Reads the same "watermark_remove" product as createGetWatermarkText and has the same
     * fallback; only the priced resource differs. The value of getPrice() is passed as the format
     * argument of that resource.
     */
    public static String createRemoveAddText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("watermark_remove");

        return skuInfo != null
                ? context.getString(R.string.remove_watermark_and_ads_for, skuInfo.getPrice())
                : context.getString(R.string.remove_watermark_and_ads);
    }

    /**
     * Unlike the other labels, the fallback here is the generic unlock resource, which is not
     * specific to the color wheel.
     */
    public static String createGetWheelText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("color_wheel");

        return skuInfo != null
                ? context.getString(R.string.unlock_color_wheel_for, skuInfo.getPrice())
                : context.getString(R.string.unlock);
    }

    /**
     * Gives a shorter priced wording for the watermark offer. Without details it falls back to the
     * same watermark-and-ads text as createRemoveAddText.
     */
    public static String createGetWatermarkText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("watermark_remove");

        return skuInfo != null
                ? context.getString(R.string.pay_price_to_remove, skuInfo.getPrice())
                : context.getString(R.string.remove_watermark_and_ads);
    }

    /**
     * The priced sentence is followed by a newline and a per-font price line. The divisor 261 must
     * stay equal to the one in createAllFontPerItemText, or the two labels will show different
     * per-font prices.
     */
    public static String createAllFontText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("all_font");
        float itemNum = 261f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_all_font_pack_for_price, skuInfo.getPrice());
            // "#0.00" always prints at least one integer digit and exactly two decimals. It uses
            // the default half-even rounding and the default locale's decimal separator, so the
            // result may contain a comma.
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            // Worked example: 9,990,000 micros becomes 9.99, and 9.99 / 261 ≈ 0.0383, shown as
            // "0.04". The Math.max floor stops a tiny or zero price from printing "0.00". For
            // example, 990,000 micros gives 0.99 / 261 ≈ 0.0038, which is raised to 0.01 and shown
            // as "0.01".
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            // The currency code is joined to the number with no space between them, giving for
            // example "USD0.04 / " followed by the text of the font resource.
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.font);
        } else {
            displayText = context.getString(R.string.unlock_all_fonts);
        }

        return displayText;
    }

    /**
     * Builds only the second line of createAllFontText, using the same product, divisor and
     * formatting. When details are missing it returns an empty string instead of fallback text, so
     * callers must be ready to show nothing.
     */
    public static String createAllFontPerItemText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("all_font");
        float itemNum = 261f;
        String displayText = "";

        if (skuInfo != null) {
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            // Same computation as in createAllFontText: micros to units, divide by 261, floor at
            // 0.01, then format to two decimals.
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText = skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.font);
        }

        return displayText;
    }

    /**
     * Language and style font packs share the unlock_fonts fallback and the per-font unit label.
     * Only the product id, the priced resource and the divisor change between them.
     */
    public static String createStylishFontText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("stylish_font");
        float itemNum = 85f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_stylish_fonts_for, skuInfo.getPrice());
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            // With divisor 85, a price of 4,990,000 micros gives 4.99 / 85 ≈ 0.0587, shown as
            // "0.06".
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.font);
        } else {
            displayText = context.getString(R.string.unlock_fonts);
        }

        return displayText;
    }

    /**
     * Same structure as createStylishFontText, but with the "chinese_font" product and a divisor
     * of 49.
     */
    public static String createChineseFontText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("chinese_font");
        float itemNum = 49f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_chinese_fonts_for, skuInfo.getPrice());
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            // For example, 2,990,000 micros gives 2.99 / 49 ≈ 0.0610, shown as "0.06".
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.font);
        } else {
            displayText = context.getString(R.string.unlock_fonts);
        }

        return displayText;
    }

    /**
     * Same structure as the other font packs, using a divisor of 30.
     */
    public static String createJapaneseFontText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("japanese_font");
        float itemNum = 30f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_japanese_fonts_for, skuInfo.getPrice());
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            // For example, 2,990,000 micros gives 2.99 / 30 ≈ 0.0997, which rounds up to "0.10".
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.font);
        } else {
            displayText = context.getString(R.string.unlock_fonts);
        }

        return displayText;
    }

    /**
     * Same structure as the other font packs, using the "russian_font" product and a divisor of
     * 39.
     */
    public static String createRussianFontText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("russian_font");
        float itemNum = 39f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_russian_fonts_for, skuInfo.getPrice());
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.font);
        } else {
            displayText = context.getString(R.string.unlock_fonts);
        }

        return displayText;
    }

    /**
     * Same structure as the other font packs, using the "thai_font" product and a divisor of 58.
     */
    public static String createThaiFontText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("thai_font");
        float itemNum = 58f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_thai_fonts_for, skuInfo.getPrice());
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            // For example, 0.49 units (490,000 micros) / 58 ≈ 0.0084, which is below the floor and
            // is shown as "0.01".
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.font);
        } else {
            displayText = context.getString(R.string.unlock_fonts);
        }

        return displayText;
    }

    /**
     * Object packs follow the same steps as the font packs. The per-item line ends with the
     * objects resource instead of the font resource, and the fallback is unlock_objects.
     */
    public static String createEntertainementText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("entertainment_logos");
        float itemNum = 88f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_entertainment_objects_for, skuInfo.getPrice());
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            // With divisor 88, a price of 3,990,000 micros gives 3.99 / 88 ≈ 0.0453, shown as
            // "0.05".
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.objects);
        } else {
            displayText = context.getString(R.string.unlock_objects);
        }

        return displayText;
    }

    /**
     * Same structure as createEntertainementText, using the "fashion_logos" product and a divisor
     * of 83.
     */
    public static String createFashionText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("fashion_logos");
        float itemNum = 83f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_fashion_objects_for, skuInfo.getPrice());
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.objects);
        } else {
            displayText = context.getString(R.string.unlock_objects);
        }

        return displayText;
    }

    /**
     * Same structure as the other object packs, using the "food_logos" product and a divisor of
     * 79.
     */
    public static String createFoodText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("food_logos");
        float itemNum = 79f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_food_objects_for, skuInfo.getPrice());
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.objects);
        } else {
            displayText = context.getString(R.string.unlock_objects);
        }

        return displayText;
    }

    /**
     * Same structure as the other object packs, using the "nature_logos" product and a divisor of
     * 80.
     */
    public static String createNatureText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("nature_logos");
        float itemNum = 80f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_nature_objects_for, skuInfo.getPrice());
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            // For example, 1,990,000 micros gives 1.99 / 80 ≈ 0.0249, shown as "0.02".
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.objects);
        } else {
            displayText = context.getString(R.string.unlock_objects);
        }

        return displayText;
    }

    /**
     * Same structure as the other object packs. The divisor of 92 is the same as in
     * createSportText, but the two methods read different product ids.
     */
    public static String createPeopleText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("people_logos");
        float itemNum = 92f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_people_objects_for, skuInfo.getPrice());
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.objects);
        } else {
            displayText = context.getString(R.string.unlock_objects);
        }

        return displayText;
    }

    /**
     * Same structure as the other object packs, using the "sport_logos" product and a divisor of
     * 92.
     */
    public static String createSportText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("sport_logos");
        float itemNum = 92f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_sport_objects_for, skuInfo.getPrice());
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.objects);
        } else {
            displayText = context.getString(R.string.unlock_objects);
        }

        return displayText;
    }

    /**
     * Same structure as the other object packs, using the "technology_logos" product and a divisor
     * of 93.
     */
    public static String createTechnologyText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("technology_logos");
        float itemNum = 93f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_technology_objects_for, skuInfo.getPrice());
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.objects);
        } else {
            displayText = context.getString(R.string.unlock_objects);
        }

        return displayText;
    }

    /**
     * Same structure as the other object packs, using the "tools_logos" product and a divisor of
     * 95.
     */
    public static String createToolText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("tools_logos");
        float itemNum = 95f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_tools_objects_for, skuInfo.getPrice());
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            // For example, 5,990,000 micros gives 5.99 / 95 ≈ 0.0631, shown as "0.06".
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.objects);
        } else {
            displayText = context.getString(R.string.unlock_objects);
        }

        return displayText;
    }

    /**
     * Same structure as the other object packs, using the "travel_logos" product and a divisor of
     * 90.
     */
    public static String createTravelText(Context context, PurchaseController purchaseController) {
        SkuInfo skuInfo = purchaseController.getInfo("travel_logos");
        float itemNum = 90f;
        String displayText;

        if (skuInfo != null) {
            displayText = context.getString(R.string.unlock_travel_objects_for, skuInfo.getPrice());
            DecimalFormat timesTwoDigit = new DecimalFormat("#0.00");
            String fPrice = timesTwoDigit.format(Math.max(getPrice(skuInfo.getPriceAmountMicros()) / itemNum, 0.01f));
            displayText += "\n" + skuInfo.getPriceCurrencyCode() + fPrice + " / " + context.getString(R.string.objects);
        } else {
            displayText = context.getString(R.string.unlock_objects);
        }

        return displayText;
    }

    /**
     * Converts a price in millionths of a currency unit into whole units; for example, 1,490,000
     * becomes 1.49. The division uses a double literal, so it is floating-point and is not
     * truncated to a whole number. The boxed result is unboxed when callers divide it by their
     * float divisor, so that division is also done in double.
     */
    private static Double getPrice(long priceAmountMicros) {
        return priceAmountMicros / 1000000.0d;
    }
}
