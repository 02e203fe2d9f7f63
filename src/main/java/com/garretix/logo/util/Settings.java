/*
 * Stores app preferences and editor state through BaseSettings, using static methods over one
 * instance that init must create before any other call. Favorite colors are kept unique in
 * insertion order, and recent colors most recent first. State objects are written as JSON with
 * Gson. Runtime type adapter factories tag each element, effect, transformation and background
 * with its subtype so the right class is restored on reading. The class also tracks first launch,
 * app language and a capped count of successful saves.
 */
package com.garretix.logo.util;

import android.content.Context;
import android.text.TextUtils;

import com.garretix.logo.R;
import com.garretix.logo.model.State;
import com.garretix.logo.model.element.DrawingElement;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.IconElement;
import com.garretix.logo.model.element.ImageElement;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.model.element.background.Background;
import com.garretix.logo.model.element.background.GradientColorBackground;
import com.garretix.logo.model.element.background.ImageBackground;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.model.element.effect.BorderEffect;
import com.garretix.logo.model.element.effect.Effect;
import com.garretix.logo.model.element.effect.OpacityEffect;
import com.garretix.logo.model.element.effect.ShadowEffect;
import com.garretix.logo.model.element.transformation.Crop;
import com.garretix.logo.model.element.transformation.Flip;
import com.garretix.logo.model.element.transformation.HorizontalArc;
import com.garretix.logo.model.element.transformation.LetterSpacing;
import com.garretix.logo.model.element.transformation.LineSpacing;
import com.garretix.logo.model.element.transformation.TextAlign;
import com.garretix.logo.model.element.transformation.Transformation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Settings extends BaseSettings {

    /**
     * The preference keys below name the stored values; changing one leaves data saved under the
     * old key unread.
     */
    private static final String FIRST_LAUNCH = "first_launch";

    private static final String SUCCESSFULL_SAVES = "successfull_saves";

    /**
     * Cap on the save counter; once it reaches 7, setSuccessfullSaves stops incrementing.
     */
    private static final int MAX_SAVES_HANDLE = 7;

    private static final String KEY_FAVORITE_COLORS = "favorite_colors";

    private static final String KEY_RECENT_COLORS = "recent_colors";

    private static final String KEY_STATE_LIST = "state_list";

    private static final String KEY_STATE = "state";

    private static final String KEY_APP_LANGUAGE = "app_language";

    /**
     *  RUNTIME TYPE ADAPTER FACTORIES USED TO GSON SERIALIZATION / DESERIALIZATION
     */
    private static final RuntimeTypeAdapterFactory<Effect> EFFECT_RUNTIME_TYPE_ADAPTER_FACTORY = RuntimeTypeAdapterFactory.of(Effect.class, "effectType")
            .registerSubtype(BorderEffect.class, Effect.Type.BORDER.name())
            .registerSubtype(OpacityEffect.class,Effect.Type.OPACITY.name())
            .registerSubtype(ShadowEffect.class, Effect.Type.SHADOW.name());
    /**
     * Each factory writes its named field, for example "elementType", holding the enum name of the
     * subtype, and reads it back to pick the class. A subclass not registered here cannot be
     * serialized or restored through these factories.
     */
    private static final RuntimeTypeAdapterFactory<Element> ELEMENT_RUNTIME_TYPE_ADAPTER_FACTORY = RuntimeTypeAdapterFactory.of(Element.class, "elementType")
            .registerSubtype(IconElement.class, Element.Type.ICON.name())
            .registerSubtype(ImageElement.class, Element.Type.IMAGE.name())
            .registerSubtype(TextElement.class, Element.Type.TEXT.name())
            .registerSubtype(DrawingElement.class, Element.Type.DRAWN.name());
    private static final RuntimeTypeAdapterFactory<Transformation> TRANSFORMATION_RUNTIME_TYPE_ADAPTER_FACTORY = RuntimeTypeAdapterFactory.of(Transformation.class, "transformationType")
            .registerSubtype(Crop.class, Transformation.Type.CROP.name())
            .registerSubtype(Flip.class, Transformation.Type.FLIP.name())
            .registerSubtype(HorizontalArc.class, Transformation.Type.HORIZONTAL_ARC.name())
            .registerSubtype(LetterSpacing.class, Transformation.Type.LETTER_SPACING.name())
            .registerSubtype(LineSpacing.class, Transformation.Type.LINE_SPACING.name())
            .registerSubtype(TextAlign.class, Transformation.Type.TEXT_ALIGN.name());
    private static final RuntimeTypeAdapterFactory<Background> BACKGROUND_RUNTIME_TYPE_ADAPTER_FACTORY = RuntimeTypeAdapterFactory.of(Background.class, "backgroundType")
            .registerSubtype(GradientColorBackground.class, Background.Type.GRADIENT_COLOR.name())
            .registerSubtype(ImageBackground.class, Background.Type.IMAGE.name())
            .registerSubtype(SolidColorBackground.class, Background.Type.SOLID_COLOR.name());

    /**
     * Read from a boolean resource in the constructor, so it stays false until init runs.
     */
    public static boolean isTablet;

    protected Settings(Context context) {
        super(context);
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * The application context keeps the stored instance from holding an activity; only the first
     * call builds it.
     */
    public static Settings init(Context context) {
        if (mInstance == null) {
            synchronized (Settings.class) {
                mInstance = new Settings(context.getApplicationContext());
            }
        }
        return (Settings) mInstance;
    }

    /**
     * Adds a color to favorite colors
     * @param color The color
     * @return <li>true, if the color added, as it didn't exits yet <br><li>false if the color was in the favorite list already
     */
    public static boolean addFavoriteColor(int color) {
        // A missing list is treated as empty.
        List<Integer> colors = getFavoriteColors();
        if(colors == null) {
            colors = new ArrayList<>();
        }
        // The list is written back even when the color was already present.
        boolean alreadyExists = colors.contains(color);
        if( ! alreadyExists) {
            colors.add(color);
        }
        mInstance.saveObject(KEY_FAVORITE_COLORS, colors);
        return !alreadyExists;
    }

    public static void removeFavoriteColor(int color) {
        List<Integer> colors = getFavoriteColors();
        if(colors == null) {
            colors = new ArrayList<>();
        }
        // Integer.valueOf forces removal by value; remove(int) would remove by index. The list is
        // saved only when something was removed.
        if(colors.remove(Integer.valueOf(color))) {
            mInstance.saveObject(KEY_FAVORITE_COLORS, colors);
        }
    }

    public static List<Integer> getFavoriteColors() {
        return mInstance.getIntegerList(KEY_FAVORITE_COLORS);
    }

    /**
     * Adds a color as most recently used, to the front of the recent colors
     * @param color The color
     */
    public static void addRecentColor(int color) {
        List<Integer> colors = getRecentColors();
        if(colors == null) {
            colors = new ArrayList<>();
        }
        // indexOf then remove at that index moves an existing color to the front, so recents [5,
        // 7, 9] plus 7 become [7, 5, 9]. The list has no length cap.
        if(colors.contains(color)) { //it's already a recent color, so we need to remove it.
            colors.remove(colors.indexOf(color));
        }
        colors.add(0, color);
        mInstance.saveObject(KEY_RECENT_COLORS, colors);
    }

    public static void removeRecentColor(int color) {
        List<Integer> colors = getRecentColors();
        if(colors == null) {
            colors = new ArrayList<>();
        }
        if(colors.remove(Integer.valueOf(color))) {
            mInstance.saveObject(KEY_RECENT_COLORS, colors);
        }
    }

    public static List<Integer> getRecentColors() {
        return mInstance.getIntegerList(KEY_RECENT_COLORS);
    }

    public static void clearRecent() {
        // Stores an empty string in place of the list rather than deleting the key.
        mInstance.saveString(KEY_RECENT_COLORS, "");
    }

    /**
     * Read back by getState with the same type factories.
     */
    public static void saveState(State state) {
        mInstance.saveObject(KEY_STATE, state);
    }

    public static void saveStateList(List<State> stateList) {
        mInstance.saveObject(KEY_STATE_LIST, stateList);
    }

    /**
     * Method to get a persisted object.
     * @return the deserialized object, or null if nothing is stored under the key or the type is null
     */
    public static Object getObject(String key, Type type, RuntimeTypeAdapterFactory... factory) {
        // A fresh Gson is built on each call with the factories supplied. The method returns null
        // when nothing is stored, the stored string is empty or type is null, and malformed JSON
        // makes Gson throw.
        Object object = null;
        String json = mInstance.getString(key, null);

        GsonBuilder gsonBuilder = new GsonBuilder();
        for(RuntimeTypeAdapterFactory aFactory : factory) {
            gsonBuilder.registerTypeAdapterFactory(aFactory);
        }

        Gson gson = gsonBuilder.create();
        if( ! TextUtils.isEmpty(json) && type != null) {
            object = gson.fromJson(json, type);
        }

        return object;
    }

    /**
     * Gson with all four type factories, for serializing models outside this class.
     */
    public static Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        for(RuntimeTypeAdapterFactory aFactory : getRuntimeTypeAdapterFactories()) {
            gsonBuilder.registerTypeAdapterFactory(aFactory);
        }
        return gsonBuilder.create();
    }

    public static List<State> getStateList() {
        // The TypeToken keeps the generic List<State> type, so Gson builds State elements instead
        // of plain maps.
        return (List<State>) getObject(KEY_STATE_LIST, new TypeToken<List<State>>(){}.getType(), getRuntimeTypeAdapterFactories());
    }

    public static State getState() {
        return (State) getObject(KEY_STATE, State.class, getRuntimeTypeAdapterFactories());
    }

    public static void setLanguage(String lang) {
        mInstance.saveString(KEY_APP_LANGUAGE, lang);
    }

    public static String getLanguage() {
        // Returns "en" when no language has been saved.
        return mInstance.getString(KEY_APP_LANGUAGE, "en");
    }

    /**
     * Example: a counter of 6 becomes 7, and a counter of 7 stays 7.
     */
    public static void setSuccessfullSaves() {
        int saves = getSuccessfullsaves();
        if(saves < MAX_SAVES_HANDLE) {
            mInstance.saveInt(SUCCESSFULL_SAVES, saves + 1);
        }
    }

    public static int getSuccessfullsaves() {
        return mInstance.getInt(SUCCESSFULL_SAVES, 0);
    }

    public static void clearSuccessFullSaves() {
        mInstance.saveInt(SUCCESSFULL_SAVES, 0);
    }


    /**
     * UTILS
     */
    private static RuntimeTypeAdapterFactory[] getRuntimeTypeAdapterFactories() {
        // A new array on each call; each factory covers a different base type, so their order does
        // not matter.
        return new RuntimeTypeAdapterFactory[]{
                ELEMENT_RUNTIME_TYPE_ADAPTER_FACTORY,
                EFFECT_RUNTIME_TYPE_ADAPTER_FACTORY,
                TRANSFORMATION_RUNTIME_TYPE_ADAPTER_FACTORY,
                BACKGROUND_RUNTIME_TYPE_ADAPTER_FACTORY
        };
    }

    public static boolean isFirstLaunch() {
        // Reports true until setFirstLaunch stores false.
        return mInstance.getBoolean(FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch() {
        mInstance.saveBoolean(FIRST_LAUNCH, false);
    }
}
