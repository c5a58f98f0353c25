package com.mivovio.sixin.utils.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.internal.bind.JsonTreeReader;

import java.lang.reflect.Type;

/**
 * TimeUnitDeserializer is used to do a post-processing for the newly created
 * {@code T} object
 * 
 *
 * @param <T> a subclass of {@link PostDeserializable}
 */
public class TimeUnitDeserializer<T extends PostDeserializable> implements JsonDeserializer<T> {

	@Override
	public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// Uses the basic Gson so that parsing T does not come back to this deserializer.
		// onDeserialized runs only after all fields are set.
		final T instance = GsonSingleton.getBasicGson().fromJson(new JsonTreeReader(json), typeOfT);
		instance.onDeserialized();
		return instance;
	}

}
