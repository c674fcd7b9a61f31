package app.annotation;

import java.util.LinkedHashMap;

import com.google.gson.reflect.TypeToken;
import app.model.Item;

/** @noinspection unused*/
public final class PageMapToken extends TypeToken<LinkedHashMap<String, Item>> {
}
