/*
 * Keeps the app's font catalogue in a local database and downloads font files on request. On first
 * creation it seeds the font table, if empty, from per-group JSON asset lists and from the bundled
 * asset fonts. Queries go through getCategoryFonts, where the all-fonts view drops every group
 * whose purchase SKU in catToSku is not owned. downloadFont fetches a font asynchronously, writes
 * it under the font storage directory, marks it downloaded in the database and reports to a
 * listener. One shared instance holds the application context used by later lookups.
 */
package com.garretix.logo.util;

import android.content.Context;
import android.util.Log;

import com.garretix.logo.R;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.communication.CommunicationClient;
import com.garretix.logo.communication.FileDownloadService;
import com.garretix.logo.db.DbCore;
import com.garretix.logo.db.FontsDbHandler;
import com.garretix.logo.model.Font;
import com.garretix.logo.model.FontGroup;
import com.garretix.logo.storage.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FontManager {

    public static final String TAG = "FontManager";
    private static FontManager instance;
    /**
     * Five paid font groups mapped to their purchase SKUs; getNonOwnedFonts walks this map, whose
     * iteration order HashMap leaves undefined.
     */
    private static final Map<FontGroup, String> catToSku = new HashMap<>(5);

    static {
        catToSku.put(FontGroup.FONT_CHINESE, "chinese_font");
        catToSku.put(FontGroup.FONT_JAPENESE, "japanese_font");
        catToSku.put(FontGroup.FONT_RUSSIAN, "russian_font");
        catToSku.put(FontGroup.FONT_STYLISH, "stylish_font");
        catToSku.put(FontGroup.FONT_THAI, "thai_font");
    }

    /**
     * Set once by the constructor and used by getNonOwnedFonts, which has no context parameter of
     * its own.
     */
    private static Context context;
    private PurchaseController purchaseController;

    private FontManager(Context context) {
        purchaseController = PurchaseController.getInstance(context);
        FontManager.context = context;
        initFonts(context);
    }

    /**
     * Only the first caller's context is used, converted to the application context; later context
     * arguments are ignored once the instance exists.
     */
    public static FontManager getInstance (Context context) {
        if (instance == null) {
            instance = new FontManager(context.getApplicationContext());
        }
        return instance;
    }

    private void initFonts(Context context) {
        DbCore dbCore = new DbCore(context);
        dbCore.open();
        // Seeding happens only when the table is empty, so fonts already stored, including
        // download and favourite updates, are never overwritten on later starts.
        if (FontsDbHandler.isEmptyFontTable(dbCore.db)) {
            for (FontGroup fontGroup : getFontGroups()) {
                if(fontGroup.fromFile) {
                    // Each group flagged fromFile reads its own JSON asset named by the group's
                    // filename; a missing or bad file gives an empty list rather than an error.
                    ArrayList<Font> fonts = parseFontList(fontGroup, readJsonFile(context, fontGroup.filename));
                    FontsDbHandler.addFonts(dbCore.db, fonts);
                }
            }
            FontsDbHandler.addFonts(dbCore.db, getFontsFromAssets());
        }
        dbCore.close();
    }

    /**
     * Opens and closes its own database connection per call and returns FontsDbHandler.addFont's
     * result unchanged.
     */
    public long addFont(Context context, Font font) {
        long ret;
        DbCore dbCore = new DbCore(context);
        dbCore.open();
        ret = FontsDbHandler.addFont(dbCore.db, font);
        dbCore.close();
        return ret;
    }

    public ArrayList<Font> getFontsFromAssets() {
        ArrayList<Font> fontItems = new ArrayList<>();
        for(FontResources.Name name : FontResources.getAllFonts()) {
            // Every bundled asset font is stored in FONT_ASSETS with 1 as the third constructor
            // value.
            fontItems.add(new Font(name.filename, FontGroup.FONT_ASSETS, 1));
        }
        return fontItems;
    }

    /**
     * The three pseudo-groups ALL_FONTS, FAV_FONTS and RECENT_FONTS have their own queries; any
     * other group is looked up by group.
     */
    public ArrayList<Font> getCategoryFonts(Context context, FontGroup category) {
        ArrayList<Font> fonts;
        DbCore dbCore = new DbCore(context);
        dbCore.open();
        if(category == FontGroup.ALL_FONTS) {
            fonts = FontsDbHandler.getAllFontList(dbCore.db);
            List<Font> nonOwnedFonts = getNonOwnedFonts();
            // removeAll matches by Font.equals, so the filter works only as far as fonts read from
            // the database compare equal across the two queries.
            fonts.removeAll(nonOwnedFonts);
        } else if(category == FontGroup.FAV_FONTS) {
            fonts = FontsDbHandler.getFavFontList(dbCore.db);
        } else if(category == FontGroup.RECENT_FONTS) {
            fonts = FontsDbHandler.getRecentFontList(dbCore.db);
        } else {
            fonts = FontsDbHandler.getFontListGroup(dbCore.db, category);
        }
        dbCore.close();
        return fonts;
    }

    private List<Font> getNonOwnedFonts() {
        List<Font> fonts = new ArrayList<>();
        for (Map.Entry<FontGroup, String> entry : catToSku.entrySet()) {
            if (!purchaseController.isOwned(entry.getValue())) {
                // Recurses into getCategoryFonts with a real group, which takes the per-group
                // branch and opens a second database connection while the caller's is still open.
                fonts.addAll(getCategoryFonts(context, entry.getKey()));
            }
        }
        return fonts;
    }

    private FontGroup[] getFontGroups() {
        return FontGroup.values();
    }

    /**
     * Returns the whole asset with every line ending in '\n', or null if opening or reading fails;
     * the reader is closed either way.
     */
    public String readJsonFile(Context context, String jsonFileName) {
        BufferedReader reader = null;
        String result;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(jsonFileName)));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line).append('\n');
            result = sb.toString();
        } catch(Exception e) {
            Log.e(TAG, "Could not load a text file", e);
            result = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private ArrayList<Font> parseFontList(FontGroup fontGroup, String jsonText) {
        ArrayList<Font> fonts = new ArrayList<>();
        // A null text yields an empty list; a JSON error midway keeps the fonts parsed before it.
        if (jsonText != null) {
            try {
                JSONObject json = new JSONObject(jsonText);
                Iterator keys = json.keys();
                while (keys.hasNext()) {
                    String jsonKey = (String) keys.next();
                    JSONObject data = json.getJSONObject(jsonKey);
                    // Each top-level key becomes a font name, and its value must be an object.
                    fonts.add(getFont(jsonKey, fontGroup, data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fonts;
    }

    private Font getFont (String jsonKey, FontGroup group, JSONObject data) throws JSONException {
        // The boolean "fix" field becomes 1 or 0; a missing or non-boolean "fix" throws
        // JSONException, which stops parsing in parseFontList.
        return new Font(jsonKey,group, data.getBoolean("fix")?1:0);
    }

    public void updateFont(Context context, Font font) {
        DbCore dbCore = new DbCore(context);
        dbCore.open();
        FontsDbHandler.updateFont(dbCore.db, font);
        dbCore.close();
    }

    public void downloadFont(final Context context, final Font font, final FontDownloadListener fontDownloadListener) {
        FileDownloadService downloadService = CommunicationClient.createService(FileDownloadService.class);
        // Spaces in the name become '+' for the request only, so "Open Sans" is requested as
        // "Open+Sans" but saved as "Open Sans".
        Call<ResponseBody> call = downloadService.downloadFileWithDynamicUrl(font.fontName.replace(" ","+"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    boolean writtenToDisk = writeResponseBodyToDisk(context, response.body(), font.fontName);
                    // A failed write after a successful response is reported as a failure.
                    if (writtenToDisk) {
                        // The flag is set on the caller's Font object and then persisted, so the
                        // caller sees the change without reloading.
                        font.isDownloaded = 1;
                        updateFont(context, font);
                        fontDownloadListener.onSuccessFontDownload();
                    } else {
                        fontDownloadListener.inFailedFontDownload(context.getString(R.string.default_error_msg));
                    }
                } else {
                    Log.d(TAG, "server contact failed");
                    // Any non-successful HTTP status is reported with the no-connection message,
                    // the same as a transport failure in onFailure.
                    fontDownloadListener.inFailedFontDownload(context.getString(R.string.no_internet_connection));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "error");
                fontDownloadListener.inFailedFontDownload(context.getString(R.string.no_internet_connection));
            }
        });
    }


    private boolean writeResponseBodyToDisk(Context context, ResponseBody body, String fileName) {
        try {
            File dir = new File(StorageUtils.getFontRootPathFile(context).toString());
            if(!dir.exists()) {
                // mkdir creates only the last directory level, and its result is not checked; a
                // failure surfaces later as an IOException and a false return.
                dir.mkdir();
            }
            File fontFile = new File(StorageUtils.getFontRootPathFile(context),fileName);
            // Any earlier copy is deleted first, so the file always holds only the new download.
            if (fontFile.exists()) {
                fontFile.delete();
            }
            fontFile.createNewFile();

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // OkHttp reports -1 when the length is unknown, which only affects the progress
                // log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(fontFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(TAG, "file toDownload: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                // A close failure in the finally block overrides this true and reaches the outer
                // catch, so the method then returns false.
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    public interface FontDownloadListener {
        void onSuccessFontDownload ();
        void inFailedFontDownload (String errorMessage);
    }
}
