/*
 * Builds two lazily created, shared Gson instances. getGson is the full one: for a set of model
 * types it sends parsing through TimeUnitDeserializer or an inline User deserializer. Both of
 * those parse the object again with getBasicGson, which knows only the lenient Boolean and
 * comma-joined List<String> adapters. Because the basic instance has no per-type deserializers,
 * the inner parse cannot re-enter the deserializer that called it, but nested objects of the
 * registered types are parsed without post-processing. Both getters are synchronized on the class,
 * so the first call creates the instance and later calls return the stored one.
 */
package com.mivovio.sixin.utils.gson;

import android.text.TextUtils;

import app.policy.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.MicroService;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.model.json.SendMessageResponse;
import com.mivovio.sixin.webclient.model.EnquiryExpressResponse;
import com.mivovio.sixin.webclient.model.GetSentIntentionResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GsonSingleton {
    /**
     * Full instance, null until the first getGson call.
     */
    public static Gson gson;
    /**
     * Instance without model-specific deserializers, null until the first getBasicGson call.
     */
    public static Gson basicGson;

    /**
     * Accepts booleans written as JSON booleans, numbers or strings, and writes them back as plain
     * JSON booleans.
     */
    public static final TypeAdapter<Boolean> booleanAdapter = new TypeAdapter<Boolean>() {
        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken tt = in.peek();
            switch (tt) {
                case BOOLEAN:
                    return Boolean.valueOf(in.nextBoolean());
                case NUMBER:
                    // Any nonzero integer is true: 0 gives false, while 1 or -3 give true.
                    return Boolean.valueOf(in.nextInt() != 0);
                case STRING:
                    final String sValue = in.nextString();
                    // Only an empty string or any casing of false gives false, so "False" and ""
                    // are false while "0" and "no" are true.
                    return Boolean.valueOf(!TextUtils.isEmpty(sValue) && !sValue.equalsIgnoreCase("false"));
                case NULL:
                    // The null must be consumed so the reader moves on; a boxed field then stays
                    // null.
                    in.nextNull();
                    return null;
                default:
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was "
                            + tt);
            }
        }

        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }
    };

    /**
     * Reads a List<String> from either a comma-separated string or a JSON array of strings, and
     * writes a non-null list as one comma-joined string.
     */
    public static final TypeAdapter<List<String>> stringListAdapter = new TypeAdapter<List<String>>() {
        @Override
        public List<String> read(JsonReader in) throws IOException {
            final JsonToken tt = in.peek();
            switch (tt) {
                case NULL:
                    in.nextNull();
                    return null;

                case STRING:
                    final String sValue = in.nextString();
                    final List<String> listOfStrings = new ArrayList<String>(
                            Arrays.asList(TextUtils.split(sValue, "," /* regular expression */)));
                    return listOfStrings;

                default:
                    final List<String> list = new ArrayList<String>();
                    // Any other token is taken to be an array; the loop stops at the first
                    // non-string token, and endArray then needs that token to be the closing
                    // bracket.
                    in.beginArray();
                    // read while the next token is a string
                    while (in.peek() == JsonToken.STRING) {
                        list.add(in.nextString());
                    }
                    in.endArray();
                    return list;
            }
        }

        @Override
        public void write(JsonWriter out, List<String> value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            // The list [a, b] is written as "a,b", which the STRING branch of read turns back into
            // the same list.
            String join = TextUtils.join(",", value);
            out.value(join);
        }
    };

    public static synchronized Gson getGson() {
        if (gson == null) {
            // Gson matches this registration only against fields whose declared type is exactly
            // List<String>.
            Type myTypeToken = new TypeToken<List<String>>() {}.getType();

            GsonBuilder builder = new GsonBuilder();
            // Each TimeUnitDeserializer registration makes the type's onDeserialized hook run
            // after parsing; the type must implement PostDeserializable.
            builder.registerTypeAdapter(Message.class, new TimeUnitDeserializer<Message>());
            builder.registerTypeAdapter(ChatSession.class, new TimeUnitDeserializer<ChatSession>());
            builder.registerTypeAdapter(SendMessageResponse.class, new TimeUnitDeserializer<SendMessageResponse>());
            builder.registerTypeAdapter(FriendApplication.class, new TimeUnitDeserializer<FriendApplication>());
            builder.registerTypeAdapter(EnquiryExpressResponse.class, new TimeUnitDeserializer<EnquiryExpressResponse>());
            builder.registerTypeAdapter(Enquiry.class, new TimeUnitDeserializer<Enquiry>());
            builder.registerTypeAdapter(User.class, new JsonDeserializer<User>() {
                @Override
                public User deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    // Parsing with the basic instance, not this one, keeps the call from coming
                    // back into this deserializer; the element is re-read through a
                    // JsonTreeReader.
                    User user = getBasicGson().fromJson(new JsonTreeReader(json), typeOfT);
                    Logger.print("jsonerror",user.getName()+"++++++" + user);
                    return user;
                }
            });
            builder.registerTypeAdapter(MicroService.class, new TimeUnitDeserializer<MicroService>());
            // Registered for both the boxed and the primitive type so boolean and Boolean fields
            // both get the lenient parsing.
            builder.registerTypeAdapter(Boolean.class, booleanAdapter);
            builder.registerTypeAdapter(boolean.class, booleanAdapter);
            builder.registerTypeAdapter(myTypeToken, stringListAdapter);
            builder.registerTypeAdapter(ZalmeTia.class, new TimeUnitDeserializer<ZalmeTia>());
            builder.registerTypeAdapter(GetSentIntentionResponse.IntentionAndService.class,
                    new TimeUnitDeserializer<GetSentIntentionResponse.IntentionAndService>());

            gson = builder.create();
        }

        return gson;
    }

    public static synchronized Gson getBasicGson() {
        if (basicGson == null) {
            // Same List<String> type as in getGson; the basic instance keeps these shared adapters
            // so the inner parse of a model treats booleans and string lists the same way as the
            // full one.
            Type myTypeToken = new TypeToken<List<String>>() {}.getType();

            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Boolean.class, booleanAdapter);
            builder.registerTypeAdapter(boolean.class, booleanAdapter);
            builder.registerTypeAdapter(myTypeToken, stringListAdapter);

            basicGson = builder.create();
        }

        return basicGson;
    }
}
