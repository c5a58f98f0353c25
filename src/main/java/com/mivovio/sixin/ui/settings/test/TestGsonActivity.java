/*
 * Runs Gson deserialization experiments when the activity is created and reports each outcome
 * through Logger, with a toast for the simple model cases. onCreate calls the cases in a fixed
 * order. The first parses string fields with the shared GsonSingleton instance. Then come a canned
 * custom-order payload parsed with a fresh Gson, field defaults, and a full published-enquiries
 * response. The cases share no state beyond TAG.
 */
package com.mivovio.sixin.ui.settings.test;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.customorder.model.CustomOrder;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.webclient.model.GetPublishedEnquiriesResponse;

import app.fragment.BaseActivity;
import app.policy.Logger;

public class TestGsonActivity extends BaseActivity {

    private static final String TAG = "TestGsonActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_gson);

        testGson();
        testGsonTwo();
        testGsonThree();
        testGsonFive();
    }

    /**
     * Parses a captured enquiry list response through the shared Gson. Any exception from the
     * mapping is caught and logged as a warning, so a mismatch between the payload and
     * GetPublishedEnquiriesResponse leaves the activity running and only the log tells success
     * from failure.
     */
    private void testGsonFive() {
        String json = "{\"error_code\":0,\"error_msg\":\"\",\"enquiry_list\":[{\"enquiry_id\":\"9434\",\"member_id\":\"16869\",\"description\":\"123\",\"product_class\":\"1\",\"industry_type\":\"1\",\"order_type\":\"1\",\"process_type\":\"1\",\"order_quantity\":\"1\",\"delivery_date\":\"1\",\"quantity_unit\":\"1\",\"create_date\":\"1470040834\",\"release_time\":\"1470040834\",\"is_instancy\":\"0\",\"quotation_format\":null,\"main_pic\":\"http:\\/\\/statics.test.example\\/file\\/file_photo\\/show\\/original\\/1\",\"process_type_name\":\"\\u7ecf\\u9500\\u5355\",\"order_type_name\":\"\\u5185\\u9500\",\"product_class_name\":\"\\u68ad\\u7ec7\\u9762\\u6599\",\"apply_count\":1,\"applied\":0,\"is_lock\":false}],\"users\":[{\"member_id\":\"16869\",\"company_base_id\":\"44404263\",\"go_company_id\":\"16911\",\"uid\":\"16146\",\"email\":\"user@mail.example\",\"profile_name\":\"\\u5f20\\u4e09\",\"company_name\":\"\\u5f20\\u4e09\\u5de5\\u5382\",\"gender\":\"1\",\"avatar_key\":\"\",\"dept\":\"\",\"title\":\"ceo\",\"telephone\":[],\"mobile\":[\"13800000000\"],\"fax\":\"\",\"qq\":\"\",\"weixin\":\"\",\"is_all_complete\":\"1\",\"status\":\"1\",\"company_type\":\"1\",\"is_im_user\":\"2\",\"is_complete\":\"1\",\"service_id\":\"4\",\"privacy\":\"1\",\"map_lng\":\"120.000000\",\"map_lat\":\"30.00000\"}],\"has_more\":1}";
        try {
            GetPublishedEnquiriesResponse nextSate = GsonSingleton.getGson()
                    .fromJson(json, GetPublishedEnquiriesResponse.class);
            Logger.d(TAG, "success");
        } catch (Exception e) {
            Logger.w(TAG, "bad", e);
        }
    }

    /**
     * Child declares its own id, hiding Base.id, so an object parsed as Child carries two int
     * fields. base2.id is resolved by the static type Base and reads Base's field, while the cast
     * reads Child's, so the last two log lines can differ.
     */
    private void testGsonFour() {
        Gson gson = new Gson();
        Base base = gson.fromJson("{\"id\": 100}", Base.class);
        Base base2 = gson.fromJson("{\"id\": 100}", Child.class);
        Logger.d(TAG, "baseId: " + base.id);
        Logger.d(TAG, "baseTwoId: " + base2.id);
        Logger.d(TAG, "baseTwo as Child Id: " + ((Child) base2).id);
    }

    public static class Base {
        public int id;
    }

    public static class Child extends Base {
        @SerializedName("id")
        public int id;
    }

    /**
     * Gson builds the object through its no-arg constructor when one exists, so the initializer on
     * mValue runs first. Parsing "{}" leaves mValue at 100, and parsing {"value": 2} overwrites it
     * with 2.
     */
    private void testGsonThree() {
        Gson gson = new Gson();
        ModelWithDefaultValue value = gson.fromJson("{}", ModelWithDefaultValue.class);
        Logger.d(TAG, "value: " + value.mValue);


        Gson gson2 = new Gson();
        ModelWithDefaultValue value2 = gson2.fromJson("{\"value\": 2}", ModelWithDefaultValue.class);
        Logger.d(TAG, "second value: " + value2.mValue);

    }

    public static class ModelWithDefaultValue {
        @SerializedName("value")
        public int mValue = 100;
    }

    /**
     * Parses with a fresh, default-configured Gson rather than GsonSingleton, and logs the result
     * through CustomOrder's toString.
     */
    private void testGsonTwo(String json) {
        Gson gson = new Gson();
        CustomOrder entity = gson.fromJson(json, CustomOrder.class);
        Logger.d(TAG, "response: " + entity);
    }

    private void testGsonTwo() {
        testGsonTwo("{\"_id\":11054,\"buyer\":15156,\"seller\":17092,\"creater\":15156,\"offers\":[],\"delivery_fee\":0,\"other_fee\":0,\"other_fee_desc\":\"\",\"total_amount\":33,\"first_amount\":0,\"first_amount_desc\":\"\",\"cash_deposit\":4,\"leadtime\":\"\u3000\u3000\u3000\",\"is_address_confirm\":0,\"ship_country\":0,\"ship_province\":0,\"ship_city\":0,\"ship_county\":0,\"ship_address\":\"\",\"ship_receiver\":\"\",\"ship_phone\":\"\",\"ship_tel\":\"\",\"address_desc\":\"\",\"order_attachments\":[],\"create_by\":\"buyer\",\"custom_order_type\":2,\"status\":2,\"released_at\":1456274989,\"created_at\":1456274989,\"deleted_at\":0,\"last_modified\":1456274989}");
    }

    /**
     * The three inputs all target String fields of Model. The first gives second as a JSON number,
     * the second gives both fields as strings, and the third gives both as numbers.
     */
    private void testGson() {
        testGson("{\"first\": \"hello\", \"second\": 1}");
        testGson("{\"first\": \"hello\", \"second\": \"second\"}");
        testGson("{\"first\": 2, \"second\": 1}");
    }

    /**
     * Uses the shared GsonSingleton instance, and unlike testGsonFive there is no catch here, so a
     * parse failure propagates out of onCreate.
     */
    private void testGson(String json) {
        Model model = GsonSingleton.getGson().fromJson(json, Model.class);
        Logger.d(TAG, "model: " + model + ", json: " + json);
        showToast("model: " + model + ", json: " + json);
    }

    public static class Model {
        @SerializedName("first")
        public String mFirst;
        @SerializedName("second")
        public String mSecond;

        @Override
        public String toString() {
            // Fields left unset print as null.
            return "first: " + mFirst + ", second: " + mSecond;
        }
    }

}
