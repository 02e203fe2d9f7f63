package com.garretix.logo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Collection of methods used to store different types of data to the application preferences
 */
public class BaseSettings {

    /**
     * Single shared instance, created by getInstance.
     */
    protected static volatile BaseSettings mInstance = null;
    /**
     * One Gson instance serves every object read and write.
     */
    protected static Gson mGson = new Gson();

    protected SharedPreferences mPreferences;
    protected SharedPreferences.Editor mEdit;

    @SuppressLint("CommitPrefEdits")
    protected BaseSettings (Context context) {
        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A single editor is reused for all writes, and each save commits synchronously.
        this.mEdit = mPreferences.edit();
    }

    /**
     * The instance is built with the first caller's context. Contexts passed later are ignored.
     */
    public static BaseSettings getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BaseSettings.class) {
                mInstance = new BaseSettings(context);
            }
        }
        return mInstance;
    }

    // ====================================================================================
    // ================== Save/ get methods
    // ====================================================================================

    /**
     * Save string to the application preferences
     *
     * @param key string id
     * @param value string value to be saved
     *
     * @return current instance of the class
     */
    public BaseSettings saveString(String key, String value) {
        mEdit.putString(key, value);
        mEdit.commit();
        // Returns the shared instance so calls can be chained.
        return mInstance;
    }

    /**
     * Save int to the application preferences
     *
     * @param key int id
     * @param value int value to be saved
     *
     * @return current instance of the class
     */
    public BaseSettings saveInt(String key, int value) {
        mEdit.putInt(key, value);
        mEdit.commit();
        return mInstance;
    }

    /**
     * Save boolean to the application preferences
     *
     * @param key boolean id
     * @param value boolean value to be saved
     *
     * @return current instance of the class
     */
    public BaseSettings saveBoolean(String key, boolean value) {
        mEdit.putBoolean(key, value);
        mEdit.commit();
        return mInstance;
    }

    /**
     * Save long to the application preferences
     *
     * @param key long id
     * @param value long value to be saved
     *
     * @return current instance of the class
     */
    public BaseSettings saveLong(String key, long value) {
        mEdit.putLong(key, value);
        mEdit.commit();
        return mInstance;
    }

    /**
     * Gets a string value from the application preferences
     *
     * @param key string id
     * @param defValue default string value
     *
     * @return string value from the preferences, or the default value parameter
     */
    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * Gets an int value from the application preferences
     *
     * @param key int id
     * @param defValue default int value
     *
     * @return int value from the preferences, or the default value parameter
     */
    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    /**
     * Gets an boolean value from the application preferences
     *
     * @param key boolean id
     * @param defValue default boolean value
     *
     * @return boolean value from the preferences, or the default value parameter
     */
    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * Gets an long value from the application preferences
     *
     * @param key long id
     * @param defValue default long value
     *
     * @return long value from the preferences, or the default value parameter
     */
    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    // ====================================================================================
    // ================== Objects, converting to json and saving/ getting methods
    // ====================================================================================

	/**
	 * Saves an object in the preferences as json.
	 *
	 * @param key id
	 * @param object to be saved
	 *
	 * @return current instance of the class
	 */
    public BaseSettings saveObject(String key, Object object) {
        // A null object is stored as an empty string, which the getters below read back as null.
        // This check comes before key validation, so a null object with an empty key is not
        // rejected.
        if (object == null) {
            return saveString(key, "");
        }
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty or null");
        }
        return saveString(key, mGson.toJson(object));
    }

    /**
	 * gets an object from the preferences.
	 *
	 * @param key id
	 * @param clazz class of the object
	 * @return object
	 */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key,  Class<T> clazz) {
        String json = getString(key, null);
        // A missing key, a stored empty string or a null class all give null.
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        return mGson.fromJson(json, clazz);
    }

    /**
     * gets an object from the preferences in Type form.
     *
     * @param key id
     * @param type type of the object
     * @return object
     */
    public Object getObject(String key, Type type) {
        String json = getString(key, null);
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        return mGson.fromJson(json, type);
    }

    /**
     * gets a list of objects from the preferences.
     *
     * @param key id
     * @param clazz class of the object
     * @return list of objects
     */
    public <T> List<T> getList(String key,  Class<T> clazz) {
        String json = getString(key, null);
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        Type type = TypeToken.getParameterized(List.class, clazz).getType();
        return mGson.fromJson(json, type);
    }

    public List<Integer> getIntegerList(String key) {
        List<Integer> list = null;
        String json = mInstance.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            // A missing or empty value returns null, not an empty list.
            list =  mGson.fromJson(json, new TypeToken<List<Integer>>() {}.getType());
        }
        return list;
    }

    /**
     * Clears all saved data
     */
    public void clearAll() {
        // Removes every key in the default shared preferences, not only keys written through this
        // class.
        mEdit.clear().commit();
    }
}
