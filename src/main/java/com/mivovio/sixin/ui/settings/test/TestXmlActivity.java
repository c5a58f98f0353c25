/*
 * Turns region markup stored in the app's assets into JSON and shows it in the EditText. Pressing
 * the button starts an AsyncTask that first parses the Chinese region file with line-based regexes
 * into a code-to-Region map. It nests that map under the region keyed by CHINA_CODE and sets the
 * JSON as the text. It then parses the foreign file into a flat list and appends that JSON. Both
 * results reach the EditText through post, so the appended text lands after the set text. A
 * pull-parser variant over the Chinese file logs code and name pairs.
 */
package com.mivovio.sixin.ui.settings.test;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.publish.web.model.Region;

import app.policy.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TestXmlActivity extends AppCompatActivity {

    private static final String TAG = "TestXmlActivity";
    /**
     * Key of the root region. convertToJson requires it in the map and treats it as neither a
     * province nor a child.
     */
    private static final String CHINA_CODE = "999999h";
    private Button mButton;
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_xml);

        mButton = (Button) findViewById(R.id.button);
        mEditText = (EditText) findViewById(R.id.edit_text);

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The try only covers starting the task; failures during parsing are caught
                    // and logged inside doInBackground.
                    new MyAsyncTask().execute();
                } catch (Exception e) {
                    Logger.e(TAG, "bad", e);
                }
            }
        });


    }

    private void parseForeignUsingRegex() throws Exception {
        List<String> lines = readLinesFromFile("region_data_from_web_foreign.txt");
        // Group 1 captures the value attribute as the code and group 2 the option text as the
        // name. Each match on a line becomes one Region marked as outside China.
        String regex = "<option.*value=\"(.*?)\".*>(.*)</option>";

        Pattern pattern = Pattern.compile(regex);

        List<Region> list = new ArrayList<>();
        for (String line : lines) {
            Matcher matcher = pattern.matcher(line);
            while (matcher.find()) {

                String code = matcher.group(1);
                String name = matcher.group(2);


                Region region = new Region();
                region.mId = code;
                region.mName = name;
                region.mIsChina = false;
                list.add(region);


                Logger.d(TAG, "code: " + code + ", name: " + name);
            }
        }
        Gson gson = new Gson();
        final String json = gson.toJson(list);
        Logger.d(TAG, "json: " + json);

        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mEditText.append(json);
            }
        });

    }

    /**
     * Codes ending in h or 0000 count as top-level, and CHINA_CODE is excluded. For example,
     * "330000" and "12h" give true, while "330106" gives false.
     */
    private static boolean isProvinceOrLargeRegion(String code) {
        if (code.equals(CHINA_CODE)) {
            return false;
        }

        if (code.endsWith("h")) {
            return true;
        }

        if (code.endsWith("0000")) {
            return true;
        }

        return false;
    }

    private void parseUsingRegex() throws Exception {
        // LinkedHashMap keeps codes in file order, so convertToJson attaches children in that
        // order. A repeated code replaces the earlier Region but keeps its original position.
        Map<String, Region> map = new LinkedHashMap<>();
        String regexCode = "<label.*for=\"check(.*?)\".*>(.*)</label>";
        String regexName = "<label>(.*)</label>";
        Pattern patternCode = Pattern.compile(regexCode);
        Pattern patternName = Pattern.compile(regexName);


        List<String> lines = readLinesFromFile("region_data_from_web_china.xml");
        // count tallies every code match, duplicates included, so it can exceed the map size.
        int index = 0;
        int count = 0;
        while (index < lines.size()) {
            String line = lines.get(index);
            Matcher matcherName = patternName.matcher(line);
            String name = null;
            // A bare <label>name</label> line is a heading whose name applies to the codes two
            // lines further down. A heading must therefore be followed by at least two more lines,
            // or lines.get throws.
            if (matcherName.find()) {
                name = matcherName.group(1);
                index += 2;
                line = lines.get(index);
            }
            Matcher matcherCode = patternCode.matcher(line);
            while (matcherCode.find()) {
                count += 1;
                if (name == null) {
                    name = matcherCode.group(2);
                }
                String code = matcherCode.group(1);

                Logger.d(TAG, "code: " + code + ", name: " + name);
                Region region = new Region();
                region.mId = code;
                region.mName = name;
                map.put(region.mId, region);
            }
            index += 1;
        }
        Logger.d(TAG, "count: " + count);

        // 通过province来生成树结构
        convertToJson(map);
    }

    private void convertToJson(Map<String, Region> map) {
        // Preconditions: the map holds CHINA_CODE, and each code that is not top-level has a
        // province key, made of its first two characters plus 0000, present in the map.
        Region china = map.get(CHINA_CODE);
        china.mIsChina = true;
        china.mSubRegions = new ArrayList<>();
        for (String code : map.keySet()) {
            if (code.equals(CHINA_CODE)) {
                continue;
            }



            Region sub = map.get(code);
            sub.mIsChina = true;
            boolean isProvinceOrLargerRegion = isProvinceOrLargeRegion(code);
            if (isProvinceOrLargerRegion) {
                china.mSubRegions.add(sub);
            } else {
                // For example, "330106" is filed under "330000". A province's list stays null
                // until its first child arrives, so a childless province is serialized without
                // that list.
                String provinceCode = code.substring(0, 2) + "0000";
                Region province = map.get(provinceCode);
                if (province.mSubRegions == null) {
                    // 建立sub region的集合
                    province.mSubRegions = new ArrayList<>();
                }
                province.mSubRegions.add(sub);
            }
        }

        Gson gson = new Gson();
        final String json = gson.toJson(china);
        Logger.d(TAG, "json: " + json);
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mEditText.setText(json);
            }
        });
    }

    /**
     * Reads an asset with the platform default charset and returns each line without its
     * terminator.
     */
    private List<String> readLinesFromFile(String file) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(file)));
        List<String> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        reader.close();
        return lines;
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped from the result.
     */
    private String readStringFromFile(String file) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(file)));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        reader.close();
        return builder.toString();
    }

    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                parseUsingRegex();
                parseForeignUsingRegex();
            } catch (Exception e) {
                Logger.e(TAG, "bad", e);
            }
            return null;
        }
    }

    private void parseXml() throws Exception {
        List<String> codes = new ArrayList<>();
        List<String> names = new ArrayList<>();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new BufferedReader(new InputStreamReader(getAssets().open("region_data_from_web_china.xml"))));

        String tag = "label";
        String target = "for";

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if (tag.equals(parser.getName())) {
                    int count = parser.getAttributeCount();
                    for (int i = 0; i < count; i++) {
                        String attributeName = parser.getAttributeName(i);
                        // Only the first for attribute of a label is examined, because of the
                        // break. A value starting with check yields the code as the text after
                        // those five letters.
                        if (target.equals(attributeName)) {
                            String attributeValue = parser.getAttributeValue(i);
                            if (attributeValue != null && attributeValue.startsWith("check")) {
                                String code = attributeValue.substring(5);
                                String name = parser.getText();
                                codes.add(code);
                                names.add(name);
                            }
                            break;
                        }
                    }
                }
            }

            parser.next();

            eventType = parser.getEventType();
        }

        Logger.d(TAG, "=================result==================");
        // codes and names are filled together, so index i pairs them.
        for (int i = 0; i < codes.size(); i++) {
            Logger.d(TAG, "code: " + codes.get(i) + ", name: " + names.get(i));
        }
    }
}
