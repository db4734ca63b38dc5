/*
 * Loads assets/metadata.json once, at construction, and fills a Metadata object by reflection,
 * matching each public field to the JSON key of the same name. If reading or parsing throws, the
 * error is logged and an empty Metadata is used instead.
 */
package com.wellaren.manager;

import android.content.Context;

import com.wellaren.metadata.Metadata;
import com.wellaren.util.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Reads the app's metadata from assets/metadata.json; its public fields carry the JSON names. */
public class MetadataManager {
	public Metadata metadata;

	public MetadataManager(Context context) {
		try {
			InputStream is = context.getAssets().open("metadata.json");
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token.
			String json = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
			is.close();
			metadata = fromJson(new JSONObject(json), Metadata.class);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			metadata = new Metadata();
		}
	}

	static <T> T fromJson(JSONObject json, Class<T> type) throws Exception {
		// Each mapped type needs a no-argument constructor that newInstance can reach.
		T item = type.newInstance();
		for (Field field : type.getFields()) {
			if (!json.has(field.getName())) {
				continue;
			}
			Object value = json.get(field.getName());
			if (value instanceof JSONArray) {
				// A JSON array becomes a List of the field's first generic type argument. Each
				// element is read with getJSONObject, so list fields must be parameterized and
				// their elements must be objects.
				Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < ((JSONArray) value).length(); i++) {
					list.add(fromJson(((JSONArray) value).getJSONObject(i), itemType));
				}
				value = list;
			}
			else if (value instanceof JSONObject) {
				value = fromJson((JSONObject) value, field.getType());
			}
			else if (field.getType() == long.class) {
				// longValue() lets any JSON number fill a long field, including one parsed as a
				// Double. A non-number value throws ClassCastException here, which leads to the
				// constructor's fallback.
				value = ((Number) value).longValue();
			}
			field.set(item, value);
		}
		return item;
	}
}
