package app.annotation;

import java.util.LinkedHashMap;

import app.json.TypeCapture;
import app.model.Item;

/** @noinspection unused*/
public final class PageMapToken extends TypeCapture<LinkedHashMap<String, Item>> {
}
