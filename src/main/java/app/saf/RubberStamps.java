package app.saf;

import android.content.Context;

import com.soldebex.sdf.Obj;

import org.json.JSONObject;

import java.util.Iterator;

public final class RubberStamps {
    /** A dictionary object holding each key of the stamp's JSON as a string entry. */
    public static Obj create(Context context, JSONObject json) {
        Obj obj = Obj.createDict();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            obj.putText(key, json.optString(key));
        }
        return obj;
    }
}
