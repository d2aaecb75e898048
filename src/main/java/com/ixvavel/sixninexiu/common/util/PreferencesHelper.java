package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Typed access to one SharedPreferences file. put returns whether the value was written.
 */
public class PreferencesHelper {

    private final SharedPreferences sp;

    public PreferencesHelper(Context context, String name) {
        // MODE_PRIVATE: only this app reads the file.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key, String defValue) {
        // Each getter throws ClassCastException when the key holds a value of another type.
        return sp.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int get(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long get(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public float get(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public boolean put(String key, String value) {
        // commit writes on the calling thread before returning; true when the value was stored.
        return sp.edit().putString(key, value).commit();
    }

    public boolean put(String key, boolean value) {
        return sp.edit().putBoolean(key, value).commit();
    }

    public boolean put(String key, int value) {
        return sp.edit().putInt(key, value).commit();
    }

    public boolean put(String key, long value) {
        return sp.edit().putLong(key, value).commit();
    }

    public boolean put(String key, float value) {
        return sp.edit().putFloat(key, value).commit();
    }

    public boolean remove(String key) {
        return sp.edit().remove(key).commit();
    }

    public void clear() {
        // The outcome of the write is not returned.
        sp.edit().clear().commit();
    }

    /** Stores the list with Java serialization, so its items must be Serializable. */
    public boolean putList(String key, ArrayList list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(list);
            // close flushes the stream, so the bytes are complete before toByteArray().
            out.close();
            // NO_WRAP keeps the text on one line; getList decodes with the same flag.
            return put(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtil.e("PreferencesHelper", "putList " + key + ": " + e);
            // An item that can't be serialized lands here: nothing is stored and the call returns
            // false.
            return false;
        }
    }

    /** The stored list, or an empty one when there is none or it can't be read. */
    public ArrayList getList(String key) {
        // The cast picks the String getter; null tells "never stored" apart from a stored value.
        String text = get(key, (String) null);
        if (text != null) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
                // Unchecked cast: the types of the items are not checked.
                return (ArrayList) in.readObject();
            } catch (Exception e) {
                LogUtil.e("PreferencesHelper", "getList " + key + ": " + e);
            }
        }
        return new ArrayList();
    }
}
