package com.mivovio.sixin.utils.gson;

import android.text.TextUtils;

import app.policy.Logger;
import app.util.EnumOrdinals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.JsonTreeReader;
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

import f3.b_2;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two lazily built Gson instances: gson adds per-type deserializers on top of the boolean and
 * string-list handling that basicGson has on its own.
 */
public final class GsonSingleton {
    public static Gson gson;
    public static Gson basicGson;

    /**
     * Accepts booleans in several JSON forms: true/false, any number (0 is false, anything else is
     * true), a string, or null.
     */
    public static final TypeAdapter<Boolean> booleanAdapter = new TypeAdapter<Boolean>() {
        @Override
        public Boolean read(f3.a_2 in) {
            int tt = in.y();
            // token kinds: 5 string, 6 number, 7 boolean, 8 null
            switch (EnumOrdinals.ordinal(tt)) {
                case 7:
                    return Boolean.valueOf(in.o());
                case 6:
                    return Boolean.valueOf(in.q() != 0);
                // An empty string or "false" in any case gives false. Every other string gives
                // true, so "0" and "no" are both true.
                case 5:
                    final String sValue = in.w();
                    return Boolean.valueOf(!TextUtils.isEmpty(sValue) && !sValue.equalsIgnoreCase("false"));
                // JSON null yields null rather than false.
                case 8:
                    in.u();
                    return null;
                default:
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was "
                            + android.support.v4.media.a_2.p(tt));
            }
        }

        @Override
        public void write(b_2 out, Boolean value) throws IOException {
            if (value == null) {
                out.l();
            } else {
                out.r(value);
            }
        }
    };

    public static final TypeAdapter<List<String>> stringListAdapter = new TypeAdapter<List<String>>() {
        @Override
        public List<String> read(f3.a_2 in) {
            final int tt = in.y();
            switch (EnumOrdinals.ordinal(tt)) {
                case 8:
                    in.u();
                    return null;

                // A single string is split on commas, e.g. "a,b,c" gives [a, b, c]. Copying into
                // an ArrayList makes the result resizable, which Arrays.asList alone is not.
                case 5:
                    final String sValue = in.w();
                    final List<String> listOfStrings = new ArrayList<String>(
                            Arrays.asList(TextUtils.split(sValue, "," /* regular expression */)));
                    return listOfStrings;

                default:
                    final List<String> list = new ArrayList<String>();
                    in.b();
                    // read while the next token is a string
                    while (in.y() == 6) {
                        list.add(in.w());
                    }
                    in.h();
                    return list;
            }
        }

        // Writes the list as one comma-joined string, e.g. [a, b] becomes "a,b", which is the form
        // the string branch of read accepts. An element that itself contains a comma comes back as
        // two elements.
        @Override
        public void write(b_2 out, List<String> value) throws IOException {
            if (value == null) {
                out.l();
                return;
            }
            String join = TextUtils.join(",", value);
            out.q(join);
        }
    };

    /**
     * Built once under the class lock. Later calls return the same instance.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            Type myTypeToken = new e3.a_2<List<String>>() {}.b;

            GsonBuilder builder = new GsonBuilder();
            builder.b(new TimeUnitDeserializer<Message>(), Message.class);
            builder.b(new TimeUnitDeserializer<ChatSession>(), ChatSession.class);
            builder.b(new TimeUnitDeserializer<SendMessageResponse>(), SendMessageResponse.class);
            builder.b(new TimeUnitDeserializer<FriendApplication>(), FriendApplication.class);
            builder.b(new TimeUnitDeserializer<EnquiryExpressResponse>(), EnquiryExpressResponse.class);
            builder.b(new TimeUnitDeserializer<Enquiry>(), Enquiry.class);
            // Parses through basicGson rather than this instance, because this instance has this
            // deserializer for User and would call it again without end.
            builder.b(new JsonDeserializer<User>() {
                @Override
                public User a(JsonElement json, Type typeOfT) {
                    User user = getBasicGson().fromJson(new JsonTreeReader(json), typeOfT);
                    Logger.print("jsonerror",user.getName()+"++++++" + user);
                    return user;
                }
            }, User.class);
            builder.b(new TimeUnitDeserializer<MicroService>(), MicroService.class);
            // Boolean and boolean are distinct types in Java, so both are listed to cover boxed
            // and primitive fields.
            builder.b(booleanAdapter, Boolean.class);
            builder.b(booleanAdapter, boolean.class);
            builder.b(stringListAdapter, myTypeToken);
            builder.b(new TimeUnitDeserializer<ZalmeTia>(), ZalmeTia.class);
            builder.b(new TimeUnitDeserializer<GetSentIntentionResponse.IntentionAndService>(),
                    GetSentIntentionResponse.IntentionAndService.class);

            gson = builder.create();
        }

        return gson;
    }

    /**
     * Holds no type-specific deserializers, so the delegates in getGson can parse with it without
     * re-entering themselves. It still shares the boolean and string-list handling.
     */
    public static synchronized Gson getBasicGson() {
        if (basicGson == null) {
            Type myTypeToken = new e3.a_2<List<String>>() {}.b;

            GsonBuilder builder = new GsonBuilder();
            builder.b(booleanAdapter, Boolean.class);
            builder.b(booleanAdapter, boolean.class);
            builder.b(stringListAdapter, myTypeToken);

            basicGson = builder.create();
        }

        return basicGson;
    }
}
