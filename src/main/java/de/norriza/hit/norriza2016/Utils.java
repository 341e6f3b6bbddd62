/*
 * Static helpers for an Android app that look up resource ids by name at run time, turn UTC
 * timestamp strings into local time and weekday text, and store update state in private
 * SharedPreferences. Both timestamp helpers read the "yyyy-MM-dd HH:mm:ss" format, which is also
 * the format of the stored "last" value and its default. Preferences are split across two files:
 * "bem2015" holds the last update timestamp string, and "ice" holds the update time in seconds and
 * a load percentage.
 */
package de.norriza.hit.norriza2016;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
    private static final String TAG = "Utils.class";
    private static final boolean debug = false;

    // Nessesary to get the resources by name
    public static String getStringResourceByName(String aString, Context ctx) {
        String packageName = ctx.getPackageName();
        // getIdentifier returns 0 when no string resource has this name. In that case the name
        // itself is returned, so a missing "foo" comes back as "foo".
        int resId = ctx.getResources().getIdentifier(aString, "string", packageName);
        if(resId == 0) {
            return aString;
        } else {
            return ctx.getString(resId);
        }
    }
    public static int getIdResourceByName(String aString, Context ctx) {
        String packageName = ctx.getPackageName();
        // Returns 0 when no id resource with this name exists, so callers must check the result
        // before using it.
        return ctx.getResources().getIdentifier(aString, "id", packageName);
    }
    public static int getDrawableResourceByName(String aString, Context ctx) {
        String packageName = ctx.getPackageName();
        return ctx.getResources().getIdentifier(aString, "drawable", packageName);
    }
    public static int getDrawableId(String name) {
        int drawableId = 0;
        try {
            // Reads the static field of that name from the generated R.drawable class by
            // reflection. Any failure, such as an unknown name, is logged and leaves the result at
            // 0.
            Class<R.drawable> res = R.drawable.class;
            Field field = res.getField(name);
            drawableId = field.getInt(null);
        }
        catch (Exception e) {
            Log.e("MyTag", "Failure to get drawable id.", e);
        }
        return drawableId;
    }

    public static String getLocalizedTime(String datetime) {
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The input is parsed as UTC so the output shifts to the phone's zone. For example,
        // "2016-07-01 12:05:00" on a UTC+2 phone gives "14:05".
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsed;

        String s = "";
        try {
            parsed = sourceFormat.parse(datetime);
        } catch (ParseException e) {
            // Unparseable text returns an empty string instead of throwing.
            return s;
        }

        // Get the Timezone of the phone
        TimeZone tz = TimeZone.getDefault();
        // "H" has no leading zero, so an hour of nine prints as "9:05".
        SimpleDateFormat destFormat = new SimpleDateFormat("H:mm", Locale.getDefault());
        destFormat.setTimeZone(tz);

        s = destFormat.format(parsed);

        return s;
    }

    public static String getLocalizedWeekday(String datetime) {
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsed;

        String s = "";
        try {
            parsed = sourceFormat.parse(datetime);
        } catch (ParseException e) {
            return s;
        }

        // Get the Timezone of the phone
        TimeZone tz = TimeZone.getDefault();
        // Produces the full weekday and full month names in the device locale, for example
        // "Friday, 1.July" in English.
        SimpleDateFormat destFormat = new SimpleDateFormat("EEEE, d.MMMM", Locale.getDefault());
        destFormat.setTimeZone(tz);

        s = destFormat.format(parsed);

        return s;
    }

    // Letztes Aktualisierungsdatum
    public static void saveUpdateTimeDb(Context ctx, String zeit) {
        SharedPreferences prefs = ctx.getSharedPreferences("bem2015", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last", zeit);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }
    public static void resetLastUpdate(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("bem2015", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Writes the same value that getSavedUpdateTimeDb returns when nothing has been saved, so
        // both states read alike.
        editor.putString("last", "0000-00-00 00:00:00");
        editor.commit();
    }
    public static String getSavedUpdateTimeDb(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("bem2015", Context.MODE_PRIVATE);
        return prefs.getString("last", "0000-00-00 00:00:00");
    }

    // Eintrag, wann das Update durchgeführt wurde
    public static void saveUpdateTime(Context ctx) {
        // Stored in seconds since the epoch, not milliseconds, so it must be compared with values
        // in seconds.
        long unixTime = System.currentTimeMillis() / 1000L;
        SharedPreferences prefs = ctx.getSharedPreferences("ice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("updatetime", unixTime);
        editor.commit();
    }
    public static long getSavedUpdateTime(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("ice", Context.MODE_PRIVATE);
        // A result of 0 means no update time has been saved yet.
        return prefs.getLong("updatetime", 0);
    }

    // Last speichern
    public static void saveLoadbalance(Context ctx, int hannibyInPercent) {
        SharedPreferences prefs = ctx.getSharedPreferences("ice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("loadbalance", hannibyInPercent);
        editor.commit();
    }
    public static int getLoadbalance(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("ice", Context.MODE_PRIVATE);
        // Returns 75 when no value has been saved; saveLoadbalance does not check the range of the
        // value it stores.
        return prefs.getInt("loadbalance", 75);
    }
}
