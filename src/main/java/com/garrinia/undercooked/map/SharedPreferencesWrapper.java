/*
 * Wraps one SharedPreferences and the single editor opened on it at construction. Puts go to that
 * editor while gets read the stored preferences, so a put value is not seen by a get until save()
 * applies it.
 */
package com.garrinia.undercooked.map;

import android.content.SharedPreferences;

/**
 * Keeps doubles and bytes in SharedPreferences, which hold neither type. The puts are collected in
 * one editor and written by save().
 */
public class SharedPreferencesWrapper {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public SharedPreferencesWrapper(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    public void putDouble(String key, double value) {
        // Stored as the raw bits of the double in a long, so the value reads back exactly.
        editor.putLong(key, Double.doubleToRawLongBits(value));
    }

    public double getDouble(String key, double defaultValue) {
        // contains() is checked because a missing key would otherwise read as the bits 0, which is
        // 0.0, instead of the given default.
        return preferences.contains(key) ? Double.longBitsToDouble(preferences.getLong(key, 0)) : defaultValue;
    }

    public void putByte(String key, byte value) {
        editor.putInt(key, value);
    }

    public byte getByte(String key, byte defaultValue) {
        return (byte) preferences.getInt(key, defaultValue);
    }

    public void save() {
        editor.apply();
    }
}
