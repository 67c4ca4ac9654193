/*
 * Abstract SQLiteOpenHelper over one table of colour profiles. newProfile turns an int array into
 * comma-separated text and inserts it, getAllProfiles and getColorProfile parse rows back into
 * ColorProfile objects, and delete removes by id. A subclass supplies initialize, which runs
 * inside onCreate; while it runs, every helper method uses the database being created instead of
 * opening it again.
 */
package cdev.mypreferences;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour profiles kept in SQLite on the device. Each profile is a list of colours, stored as their
 * decimal values separated by commas.
 */
public abstract class ColorsDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "color_profiles";

    /**
     * The database while onCreate runs, so initialize can add profiles before it is open.
     */
    private SQLiteDatabase mCreating = null;

    public static class ColorProfile {
        public int id;
        public int[] colors;

        ColorProfile(int id, int[] colors) {
            this.id = id;
            this.colors = colors;
        }
    }

    public ColorsDatabase(Context context) {
        super(context, "colors.db", null, 1);
    }

    /**
     * Called once, when the database is first created: the place to add the preset profiles.
     */
    public abstract void initialize();

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted profile.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, colors TEXT NOT NULL)");
        // getWritableDatabase inside onCreate would re-enter the helper, which SQLiteOpenHelper
        // rejects. So the database being created is lent to the helper methods until initialize
        // returns, and the finally clears it even if initialize throws.
        mCreating = db;
        try {
            initialize();
        } finally {
            mCreating = null;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private SQLiteDatabase database() {
        return mCreating != null ? mCreating : getWritableDatabase();
    }

    public int newProfile(int[] colors) {
        // Colours are written as signed decimals, e.g. {0xFFFF0000, 0xFF00FFFF} becomes
        // -65536,-16711681.
        StringBuilder text = new StringBuilder();
        for (int color : colors) {
            if (text.length() > 0) text.append(',');
            text.append(color);
        }
        ContentValues values = new ContentValues();
        values.put("colors", text.toString());
        // Returns the new row id, or -1 if SQLite reports the insert failed.
        return (int) database().insert(TABLE, null, values);
    }

    public List<ColorProfile> getAllProfiles() {
        List<ColorProfile> profiles = new ArrayList<>();
        // Ordered by id, so the oldest profile comes first.
        try (Cursor c = database().query(TABLE, new String[]{"id", "colors"}, null, null, null, null, "id")) {
            while (c.moveToNext()) profiles.add(read(c));
        }
        return profiles;
    }

    public ColorProfile getColorProfile(int id) {
        try (Cursor c = database().query(TABLE, new String[]{"id", "colors"}, "id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            // Returns null when no profile has this id.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    public void delete(int id) {
        database().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    private static ColorProfile read(Cursor c) {
        // Column 1 is colors and column 0 is id, in the order both queries project them.
        String[] parts = c.getString(1).split(",");
        int[] colors = new int[parts.length];
        for (int i = 0; i < parts.length; i++) colors[i] = Integer.parseInt(parts[i]);
        return new ColorProfile(c.getInt(0), colors);
    }
}
