/*
 * Reads a JSON asset whose top-level keys are ids, reshapes it into a list of Group objects, and
 * shows the resulting JSON in the text field when the first button is clicked. The sections named
 * in FU_ZHUANG_SECTION_IDS are collected under one built-in group with a fixed id and name. Then
 * each id in OTHER_GROUP_IDS is read as a whole group, so the output order follows the two arrays.
 * The second button is looked up but gets no listener.
 */
package com.mivovio.sixin.ui.settings.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivovio.sixin.R;

import app.policy.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CategoryTest extends AppCompatActivity {
    private static final String TAG = CategoryTest.class.getSimpleName();
    private Button mButtonOne;
    private Button mButtonTwo;
    private EditText mEditText;

    private static final String FU_ZHUANG_NAME = "服装";
    private static final String FU_ZHUANG_ID = "6";
    /**
     * Each id must be a top-level key of the asset; for a missing key, data.get returns null,
     * fromJson returns null, and setting section.id then throws.
     */
    private static final String[] FU_ZHUANG_SECTION_IDS = {"1", "17", "23", "26", "29"};
    /**
     * Each value must be a JSON object, because getAsJsonObject throws if the key holds any other
     * kind of element.
     */
    private static final String[] OTHER_GROUP_IDS = {"100", "2", "3", "4", "5", "7", "8", "9"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_test);

        mButtonOne = (Button) findViewById(R.id.button_one);
        mButtonTwo = (Button) findViewById(R.id.button_two);
        mEditText = (EditText) findViewById(R.id.edit_text);

        mButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String convertedJson = convertJsonOne();
                mEditText.setText(convertedJson);
            }
        });
    }

    /**
     * Output: one built-in group holding five sections, followed by eight deserialized groups, so
     * nine groups in total, in array order.
     */
    private String convertJsonOne(){
        Gson gson = new Gson();
        String originalJson = readAsset("process_category.txt");

        Logger.d(TAG, "originalJson: " + originalJson);

        JsonParser jsonParser = new JsonParser();

        // If readAsset caught an error and returned nothing, the parse result is not an object,
        // and this call throws.
        JsonObject data = jsonParser.parse(originalJson).getAsJsonObject();


        List<Group> outputData = new ArrayList<Group>();

        Group fuZhuangGroup = new Group();
        fuZhuangGroup.id = FU_ZHUANG_ID;
        fuZhuangGroup.name = FU_ZHUANG_NAME;
        fuZhuangGroup.sections = new ArrayList<Section>();

        String sectionId;
        for (String id : FU_ZHUANG_SECTION_IDS){
            sectionId = id;
            Section section = gson.fromJson(data.get(sectionId), Section.class);
            // The id lives in the source key, not in the value, so it is copied in after
            // deserialization and overwrites any id the value carried.
            section.id = sectionId;
            Logger.d(TAG, "section items: " + section.items);
            fuZhuangGroup.sections.add(section);
        }

        outputData.add(fuZhuangGroup);

        String groupId;
        for (String id : OTHER_GROUP_IDS){
            groupId = id;
            // The group's name, sections and items come from the value; only its id comes from the
            // key.
            Group group = gson.fromJson(data.getAsJsonObject(groupId), Group.class);
            group.id = groupId;
            outputData.add(group);
        }

        // The anonymous TypeToken keeps the generic List<Group> type so Gson serializes each
        // element as a Group.
        String convertedJson = gson.toJson(outputData, new TypeToken<List<Group>>(){}.getType());

        return convertedJson;



    }

    /**
     * Lines are joined without separators, so line breaks are dropped; any exception is printed
     * and whatever was read up to that point is returned, possibly an empty string.
     */
    private String readAsset(String fileName){
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open(fileName)));

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                sb.append(mLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Groups may carry sections, items or both; Gson leaves fields that are absent from the input
     * as null, and by default omits null fields when serializing.
     */
    public static class Group{
        public String id;
        public String name;
        public List<Section> sections;
        public List<Item> items;
    }

    public static class Section{
        public String id;
        public String name;
        public List<Item> items;
    }

    public static class Item{
        public String id;
        public String name;
    }
}
