/*
 * Collects a company profile, either during registration or when an existing profile must be
 * completed: company name, industry, business mode and province-city-district region, plus an
 * optional round avatar. The three picker rows live in the static myTitle table, where column 0 is
 * the label, column 1 the chosen text and column 2 the hint. The list adapter renders this table
 * and the Continue check reads it, so every dialog writes column 1 and then calls
 * notifyDataSetChanged. Industry (1 or 2) decides which business-mode dialog opens: single-choice
 * buttons giving company_type 1 to 6, or check boxes giving a comma-joined company_types string,
 * and either result lands in final_company_type. The region wheels are filled from the bundled
 * address.xml and yield mCurrentZipCode, which is sent to the save URL with the other fields,
 * while the avatar goes through pick or camera, square crop, a local round preview and an
 * UploadImageService start.
 */
package com.mivovio.sixin.ui.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.service.UploadImageService;
import com.mivovio.sixin.ui.PickImageDialogFragment;
import com.mivovio.sixin.ui.district_selector.model.CityModel;
import com.mivovio.sixin.ui.district_selector.model.DistrictModel;
import com.mivovio.sixin.ui.district_selector.model.ProvinceModel;
import com.mivovio.sixin.ui.district_selector.service.XmlParserHandler;
import com.mivovio.sixin.ui.district_selector.widget.OnWheelChangedListener;
import com.mivovio.sixin.ui.district_selector.widget.WheelView;
import com.mivovio.sixin.ui.district_selector.widget.adapters.ArrayWheelAdapter;
import com.mivovio.sixin.ui.login.AddRecommendedFriendsActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;

import app.db.UserTable;
import app.db2.ApiUrls;
import app.fragment.BaseActivity;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.CommonUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivityThree extends BaseActivity implements PickImageDialogFragment.PickImageListener,
        View.OnClickListener, OnWheelChangedListener {

    /**
     * Registered in onStart alongside the two upload actions; ImageReceiver only logs it, because
     * it acts on the two upload actions alone.
     */
    public static final String ACTION_CROP = "com.mivovio.sixin.action_crop";
    private final static String TAG = RegisterActivityThree.class.getSimpleName();
    /**
     * Intent extra keys written by the startForCompleted overloads and read back in onCreate;
     * industry and company type arrive as strings and are parsed there.
     */
    private static final String KEY_FOR_COMPLETED = "key_for_completed";
    private static final String KEY_INDUSTRY = "industry";
    private static final String KEY_COMPANY_TYPE = "company_type";
    private static final String KEY_COMPANY_NAME = "company_name";
    private static final String KEY_COUNTY = "county";
    private static final String EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE";

    /**
     * Stored under EXTRA_REQUEST_CODE when a result is wanted. After a successful save, RESULT_OK
     * is set only if getRequestCode returns this value, and onBackPressed finishes the static
     * caller only when no request code was stored.
     */
    public static final int REQUEST_CODE_FOR_COMPLETED = 200;
    private static final int REQUEST_CODE_TAKE_PHOTO = 100;
    private static final String TAG_PICK_IMAGE = "TAG_PICK_IMAGE";
    private boolean isForCompleted;
    /**
     * Set by onTakePhoto before the camera is launched and read when the camera result arrives,
     * because that result carries no image data of its own.
     */
    private File mPhotoFile;

    private EditText companyNameEditText;
    /**
     * Static, so values chosen here outlive this activity until clearData replaces the array. Row
     * 0 is industry, row 1 business mode and row 2 region; doContinue treats an empty column 1 in
     * any row as missing and shows that row's column 2 as a toast.
     */
    public static String[][] myTitle = {{"所在行业", "", "请选择所在行业"},
            {"经营模式", "", "请选择您的经营模式"},
            {"所在地区", "", "请选择您的所在地区"}};
    /**
     * Dialogs for industry, single-choice business mode, multi-choice business mode and the region
     * wheels; initDialog creates all four, and list item clicks open them.
     */
    private AlertDialog title1;
    private AlertDialog title2;
    private AlertDialog title2b;
    private AlertDialog title3; // 选择地址
    /**
     * The wheels cascade: the province selects the city list and the city selects the district
     * list, with mCurrentProviceName and mCurrentCityName as the map keys that link them.
     */
    private WheelView mViewProvince; // 省
    private WheelView mViewCity; // 市
    private WheelView mViewDistrict; // 县区
    private Button mBtnConfirm; // 保存
    /**
     * 当前省的名称
     */
    protected String mCurrentProviceName;
    /**
     * 当前市的名称
     */
    protected String mCurrentCityName;
    /**
     * 所有省
     */
    protected String[] mProvinceDatas;
    /**
     * key - 省 value - 市s
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * key - 市 values - 区s
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * key - 市+区 values - 邮编
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    /**
     * 当前区的名称
     */
    protected String mCurrentDistrictName = "";
    /**
     * 当前区的邮政编码
     */
    protected String mCurrentZipCode = "";
    protected int provinceIndex = 0;//第几个省
    /**
     * cityIndex and districtIndex are the positions that updateCities and updateAreas select after
     * rebuilding a wheel. onChanged resets both to 0, while initProvinceDatas sets them to the
     * position of the incoming county code.
     */
    protected int cityIndex = 0;//第几个市
    protected int districtIndex = 0;
    private Button mButtonContinue;
    private ImageView mAvatar;
    private File mCroppedAvatarFile;
    private LinearLayout headView;
    private ListView lv;
    private MyAdapter myAdapter;
    private LayoutInflater layoutInflater;

    /**
     * Result codes, not request codes: the fallback branch of onActivityResult uses them to pick
     * which myTitle row a returned extra fills.
     */
    private final int IDENTITY_CODE = 1;
    private final int INDUSTRY_CODE = 2;
    private final int REGIONT_CODE = 3;
    /**
     * county holds the district zip code passed by the caller; initProvinceDatas compares each
     * district's zip code with it to preselect the region.
     */
    private String company_type_content1 = "", company_type_content2 = "", county = "";
    public View contentview;
    /**
     * Updated from onWindowFocusChanged with the measured height of the inflated root.
     */
    public int contentViewHight = 0;

    /**
     * Holds the Activity from the most recent startForCompleted call; onBackPressed finishes it
     * when this screen was not opened for a result.
     */
    private static Activity context;

    /**
     * Records the caller in the static context and opens the full-info page in
     * SimpleWebViewActivityTwo: through startWithOptions when a result is wanted, otherwise
     * through start. A Context that is not an Activity fails the cast on the first line with
     * ClassCastException. Every call logs the SAVE_COMPANY_SUMMARY analytics event.
     */
    public static void startForCompleted(Context context, String industry, String companyType, String county, String companyName,
                                         boolean isForCompleted, boolean isForResult) {
        RegisterActivityThree.context = (Activity) context;
        Intent intent = new Intent(context, RegisterActivityThree.class);
        intent.putExtra(KEY_FOR_COMPLETED, isForCompleted);
        intent.putExtra(KEY_COMPANY_TYPE, companyType);
        intent.putExtra(KEY_INDUSTRY, industry);
        intent.putExtra(KEY_COMPANY_NAME, companyName);
        intent.putExtra(KEY_COUNTY, county);
        if (isForResult && context instanceof Activity) {
            intent.putExtra(EXTRA_REQUEST_CODE, REQUEST_CODE_FOR_COMPLETED);
            SimpleWebViewActivityTwo.startWithOptions(context, ApiUrls.fullInfoUrl(), false, true, 2, -1);
        } else {
            SimpleWebViewActivityTwo.start(context, ApiUrls.fullInfoUrl(), false);
        }

        MobclickAgent.onEvent(context,"SAVE_COMPANY_SUMMARY");
    }

    /**
     * Fragment variant. The web page is opened from the fragment's host activity, so the fragment
     * must be attached, while context is still cast to Activity for the static field and the
     * analytics event.
     */
    public static void startForCompleted(Context context, Fragment fragment, String industry,
                                         String companyType, String county, String companyName,
                                         boolean isForCompleted, boolean isForResult) {
        RegisterActivityThree.context = (Activity) context;
        Intent intent = new Intent(context, RegisterActivityThree.class);
        intent.putExtra(KEY_FOR_COMPLETED, isForCompleted);
        intent.putExtra(KEY_COMPANY_TYPE, companyType);
        intent.putExtra(KEY_INDUSTRY, industry);
        intent.putExtra(KEY_COMPANY_NAME, companyName);
        intent.putExtra(KEY_COUNTY, county);
        if (isForResult) {
            intent.putExtra(EXTRA_REQUEST_CODE, REQUEST_CODE_FOR_COMPLETED);
            SimpleWebViewActivityTwo.startWithOptions(fragment.getActivity(), ApiUrls.fullInfoUrl(), false, true, 2, -1);
        } else {
            SimpleWebViewActivityTwo.start(fragment.getActivity(), ApiUrls.fullInfoUrl(), false);
        }
        MobclickAgent.onEvent(context,"SAVE_COMPANY_SUMMARY");
    }



    /**
     * Returns -1 when no request code was stored; the save path and onBackPressed use this to tell
     * a for-result launch from a plain one.
     */
    private int getRequestCode() {
        return getIntent().getIntExtra(EXTRA_REQUEST_CODE, -1);
    }

    /**
     * One receiver is registered for three actions, and the single unregisterReceiver in onStop
     * removes all of them, so broadcasts sent while the activity is stopped are not received.
     */
    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter[] filters = {
                new IntentFilter(ACTION_CROP),
                new IntentFilter("ACTION_UPLOAD_ERROR"),
                new IntentFilter("ACTION_UPLOAD_FINISHED")
        };

        for (IntentFilter filter : filters) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop, unregister");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    private ImageReceiver mReceiver;
    private String companyName = "";
    /**
     * 0 until an industry is known, then 1 or 2; it chooses which business-mode dialog opens and
     * is sent as a string on save.
     */
    private int industry = 0;
    /**
     * company_type is the single choice 1 to 6 used with industry 1. company_types is the comma
     * list, such as "1,3", used with industry 2. final_company_type holds whichever of the two was
     * set last, and the save request sends it.
     */
    private int company_type = 0;
    private String company_types = "";
    private String final_company_type = "";

    /**
     * Reads the launch extras before inflating, because initDialog uses industry and company_type
     * to preselect buttons and rows. It then builds the list with a header row, wires the item
     * clicks and the Continue button, and shows the stored avatar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isForCompleted = getIntent().getBooleanExtra(KEY_FOR_COMPLETED, false);
        if (getIntent().hasExtra(KEY_COMPANY_NAME)) {
            // Spaces are stripped from the passed name, as doContinue does with the typed name, so
            // "A B" shows as "AB".
            companyName = getIntent().getStringExtra(KEY_COMPANY_NAME).replace(" ", "");
        }
        if (getIntent().hasExtra(KEY_COUNTY)) {
            county = getIntent().getStringExtra(KEY_COUNTY);
        }

        Logger.i("RegisterTest", county + "---county");

        if (isForCompleted) {
            showToast("您只有把企业信息补充完整才可以继续操作哦~");
        }

        layoutInflater = LayoutInflater.from(this);
        // A non-numeric industry string is swallowed and industry stays 0, which leaves the
        // business-mode row asking for an industry first.
        if (null!=getIntent().getStringExtra(KEY_INDUSTRY)) {
            try {
                industry = Integer.parseInt(getIntent().getStringExtra(KEY_INDUSTRY));
            } catch (NumberFormatException e) {

            }
        }

        // For industry 2 the type extra is kept as its comma list. Otherwise it is parsed as an
        // int, where an empty or missing extra gives 0 and a non-numeric, non-empty value throws
        // NumberFormatException out of onCreate.
        if (industry == 2) {
            company_types = getIntent().getStringExtra(KEY_COMPANY_TYPE);
            final_company_type = company_types;
        } else {
            company_type = TextUtils.isEmpty(getIntent().getStringExtra(KEY_COMPANY_TYPE))?0:
                    Integer.parseInt(getIntent().getStringExtra(KEY_COMPANY_TYPE));
            final_company_type = company_type+"";
        }
        mReceiver = new ImageReceiver();

        // Inflated into a field so that onWindowFocusChanged can read its height later.
        contentview = LayoutInflater.from(this).inflate(R.layout.activity_register_activity_three, null);
        setContentView(contentview);
        headView = (LinearLayout) findViewById(R.id.layout_register_three);
        companyNameEditText = (EditText) findViewById(R.id.add_info_company_name);
        companyNameEditText.setText(companyName);
        // The name header is hidden in completion mode, yet doContinue still reads
        // companyNameEditText, so there the prefilled name from the extras is what gets validated
        // and sent.
        headView.setVisibility(isForCompleted ? View.GONE : View.VISIBLE);
        lv = (ListView) findViewById(R.id.add_info_mListView);
        mButtonContinue = (Button) findViewById(R.id.button_continue);
        mAvatar = (ImageView) findViewById(R.id.add_info_mImageView);
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickAndCropActivity();
            }
        });

        myAdapter = new MyAdapter();
        /**
         * 使顶部栏滚动
         */
        ViewStub stub = new ViewStub(RegisterActivityThree.this);
        // The empty ViewStub header shifts every adapter row down by one position, which is why
        // the item click handler switches on position - 1.
        lv.addHeaderView(stub);
        lv.setAdapter(myAdapter);
        // Must run after myAdapter exists, because the preselection inside initDialog calls
        // notifyDataSetChanged.
        initDialog();
        /**
         * listView子项的点击事件
         */
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 opens the industry dialog, row 1 the business-mode dialog for the chosen
                // industry and row 2 the region wheels; a click on the header gives -1 and matches
                // no case.
                switch (position - 1) {
                    case 0:
                        title1.show();
                        break;

                    case 1:
                        if (industry == 0) {
                            showToast("请您先选择您的所在行业~");
                        } else if (industry == 1) {
                            title2.show();

                        } else if (industry == 2) {
                            title2b.show();
                        }
                        break;

                    case 2:
                        title3.show();
                        break;
                }
            }
        });

        mButtonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doContinue();
            }
        });

        // Shows the account's current avatar until a newly cropped image replaces it.
        displayLastUserAvatar();
    }

    /**
     * 初始化所在行业、经营模式和所在地区的对话框
     */
    private void initDialog() {
        //所在行业的自定义view
        final View title1view = layoutInflater.inflate(R.layout.layout_improve_disclosure_1, null);

        //所在地区的自定义view
        final View title3view = layoutInflater.inflate(R.layout.layout_improve_disclosure_3, null);

        //经营模式的自定义view
        final View title2view = layoutInflater.inflate(R.layout.layout_improve_disclosure_2a, null);

        //经营模式的自定义view(多选)
        final View title2view_b = layoutInflater.inflate(R.layout.layout_improve_disclosure_2b, null);

        //创建四个AlertDialog
        title1 = new AlertDialog.Builder(this).create();
        title2 = new AlertDialog.Builder(this).create();
        title2b = new AlertDialog.Builder(this).create();
        title3 = new AlertDialog.Builder(this).create();

        title2.setView(title2view);

        title3.setView(title3view);

        title2b.setView(title2view_b);
        // Only the region dialog ignores outside touches, so its selection ends through the
        // confirm button or the back key.
        title3.setCanceledOnTouchOutside(false);

        //为AlertDialog添加自定义的view
        title1.setView(title1view);

        //设置初始行业
        if (industry != 0) {
            RadioButton radioButton1 = (RadioButton) title1view.findViewById(R.id.radio1_title1);
            RadioButton radioButton2 = (RadioButton) title1view.findViewById(R.id.radio2_title1);
            if (industry == 1) {
                radioButton1.setChecked(true);
                myTitle[0][1] = radioButton1.getText().toString();
            } else {
                radioButton2.setChecked(true);
                myTitle[0][1] = radioButton2.getText().toString();
            }
            myAdapter.notifyDataSetChanged();
        }

        //所在行业的RadioGroup
        RadioGroup title1_group = (RadioGroup) title1view.findViewById(R.id.title1_group);
        //为radiogroup添加监听器
        title1_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any check change copies the label into row 0 and clears the business-mode text,
                // company_type and company_types, because the two industries use different option
                // sets. Industry is set and the dialog closed only while it is showing: the first
                // button gives 1 and any other gives 2.
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton b = (RadioButton) title1view.findViewById(radioButtonId);
                myTitle[0][1] = b.getText().toString();
                myTitle[1][1] = "";
                company_type = 0;
                company_types = "";
                myAdapter.notifyDataSetChanged();
                if (title1 != null && title1.isShowing()) {
                    if (checkedId == R.id.radio1_title1) {
                        industry = 1;
                    } else {
                        industry = 2;
                    }
                    title1.dismiss();
                }
            }
        });

        //经营状态的RadioGroup
        RadioGroup title2_group = (RadioGroup) title2view.findViewById(R.id.title1_group);
        //供应商
        final RadioButton radioButton = (RadioButton) title2view.findViewById(R.id.radio1_title2a);
        final RadioButton radioButton1 = (RadioButton) title2view.findViewById(R.id.radio2_title2a);
        final RadioButton radioButton2 = (RadioButton) title2view.findViewById(R.id.radio3_title2a);
        final RadioButton radioButton3 = (RadioButton) title2view.findViewById(R.id.radio4_title2a);
        final RadioButton radioButton4 = (RadioButton) title2view.findViewById(R.id.radio5_title2a);
        final RadioButton radioButton5 = (RadioButton) title2view.findViewById(R.id.radio6_title2a);

        RadioButton[] radioButtons = {radioButton, radioButton1, radioButton2, radioButton3,
                radioButton4, radioButton5};

        //回显信息
        if (industry == 1 && company_type != 0) {
            // company_type counts the six buttons from 1, so type 3 checks the third button; a
            // value outside 1 to 6 throws ArrayIndexOutOfBoundsException. This runs before the
            // listener below is attached.
            radioButtons[company_type - 1].setChecked(true);
            myTitle[1][1] = radioButtons[company_type - 1].getText().toString();
            myAdapter.notifyDataSetChanged();
        }

        //供应商经营RadioGroup下的监听事件
        title2_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to codes 1 to 6 in layout order and copies the code into
                // final_company_type, so picking the fifth option sends "5".
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton b = (RadioButton) title2view.findViewById(radioButtonId);
                myTitle[1][1] = b.getText().toString();
                company_type_content1 = b.getText().toString();
                myAdapter.notifyDataSetChanged();
                if (title2 != null && title2.isShowing()) {
                    switch (checkedId) {
                        case R.id.radio1_title2a:
                            company_type = 1;
                            break;
                        case R.id.radio2_title2a:
                            company_type = 2;
                            break;
                        case R.id.radio3_title2a:
                            company_type = 3;
                            break;
                        case R.id.radio4_title2a:
                            company_type = 4;
                            break;
                        case R.id.radio5_title2a:
                            company_type = 5;
                            break;
                        case R.id.radio6_title2a:
                            company_type = 6;
                            break;
                        default:
                            break;
                    }
                    final_company_type = company_type+"";
                    title2.dismiss();

                }
            }
        });

        //非供应商的保存按钮
        final TextView button_save2b = (TextView) title2view_b.findViewById(R.id.button_save2b);

        //非供应商
        final CheckBox radioButton_1 = (CheckBox) title2view_b.findViewById(R.id.radio1_title2b);
        final CheckBox radioButton_2 = (CheckBox) title2view_b.findViewById(R.id.radio2_title2b);
        final CheckBox radioButton_3 = (CheckBox) title2view_b.findViewById(R.id.radio3_title2b);
        final CheckBox radioButton_4 = (CheckBox) title2view_b.findViewById(R.id.radio4_title2b);

        //非供应商回显信息
        if (industry == 2 && !TextUtils.isEmpty(company_types)) {
            // Each comma-separated code checks its box. Codes other than 1 to 4 match no case, and
            // a non-numeric piece throws NumberFormatException.
            String[] company_typesss = company_types.split(",");
            for (int i = 0; i < company_typesss.length; i++) {
                int position = Integer.parseInt(company_typesss[i]);
                switch (position) {
                    case 1:

                        radioButton_1.setChecked(true);
                        break;
                    case 2:
                        radioButton_2.setChecked(true);
                        break;
                    case 3:
                        radioButton_3.setChecked(true);
                        break;
                    case 4:
                        radioButton_4.setChecked(true);
                        break;
                }
            }

            // Labels are joined in the fixed box order 1 to 4, whatever the order in
            // company_types, so "3,1" displays the first label and then the third; the trailing
            // comma is then cut off.
            String company_typesss2 = (radioButton_1.isChecked() ? (radioButton_1.getText().toString() + ",") : "") +
                    (radioButton_2.isChecked() ? (radioButton_2.getText().toString() + ",") : "") +
                    (radioButton_3.isChecked() ? (radioButton_3.getText().toString() + ",") : "") +
                    (radioButton_4.isChecked() ? (radioButton_4.getText().toString() + ",") : "");
            myTitle[1][1] = company_typesss2.substring(0, company_typesss2.length() - 1);
            myAdapter.notifyDataSetChanged();
        }

        //为非供应商自定义view的保存按钮添加监听
        button_save2b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds both the display text and the code list from the boxes in fixed order;
                // with boxes 2 and 4 checked, company_types becomes "2,4". If every box is
                // unchecked, both come out empty, so row 1 is empty and doContinue asks for a
                // business mode again.
                String company_type_content2 = (radioButton_1.isChecked() ? (radioButton_1.getText().toString() + ",") : "") +
                        (radioButton_2.isChecked() ? (radioButton_2.getText().toString() + ",") : "") +
                        (radioButton_3.isChecked() ? (radioButton_3.getText().toString() + ",") : "") +
                        (radioButton_4.isChecked() ? (radioButton_4.getText().toString() + ",") : "");

                company_types = (radioButton_1.isChecked() ? ("1" + ",") : "") +
                        (radioButton_2.isChecked() ? ("2" + ",") : "") +
                        (radioButton_3.isChecked() ? ("3" + ",") : "") +
                        (radioButton_4.isChecked() ? ("4" + ",") : "");

                company_types = company_types.length()==0 ? "" : company_types.substring(0, company_types.length() - 1);
                final_company_type = company_types;

                String company_typesss = company_type_content2.length()!=0?
                        company_type_content2.substring(0,company_type_content2.length()-1):"";
                myTitle[1][1] = company_typesss;
                myAdapter.notifyDataSetChanged();
                title2b.dismiss();
            }
        });

        // Views, then listeners, then data: setUpData drives updateCities and updateAreas, which
        // read the wheels and fire through the listeners.
        setUpViews(title3view);
        setUpListener();
        setUpData();
    }

    /**
     * Validates the name, then each myTitle row in order, and shows the first missing hint. Only
     * when all are present does it send industry, final_company_type, mCurrentZipCode and the name
     * to the save endpoint.
     */
    private void doContinue() {
        Logger.i("urlTest", industry + "," + company_type + "---");

        companyName = companyNameEditText.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(companyName)) {
            showToast("请输入您的企业名称");
        } else if (TextUtils.isEmpty(myTitle[0][1])) {
            showToast(myTitle[0][2]);
        } else if (TextUtils.isEmpty(myTitle[1][1])) {
            showToast(myTitle[1][2]);
        } else if (TextUtils.isEmpty(myTitle[2][1])) {
            showToast(myTitle[2][2]);
        } else {
            // The region is sent as the district zip code, not the displayed text, so row 2 and
            // mCurrentZipCode are set together in showSelectedResult and initProvinceDatas and
            // cleared together in onBackPressed.
            String url = ApiUrls.saveCompanySummaryUrl(industry + "", final_company_type, mCurrentZipCode, companyName);
            Logger.i("urlTest", "fuck :" + url);

            showProgress("正在保存信息");
            GsonRequest request = new GsonRequest<ErrorMessage>(url, ErrorMessage.class,
                    new Response.Listener<ErrorMessage>() {
                        @Override
                        public void onResponse(ErrorMessage response) {
                            // On success the static table is reset so the next screen starts
                            // blank. Completion mode skips the recommended-friends screen, and
                            // RESULT_OK is set only for a for-result launch before finishing. A
                            // failed response keeps the screen open and shows the server message.
                            if (response.isSuccess()) {
                                hideProgress();
                                showToast("保存成功");
                                if (!isForCompleted) {
                                    Intent intent = new Intent(RegisterActivityThree.this, AddRecommendedFriendsActivity.class);
                                    startActivity(intent);
                                }
                                clearData();
                                if (getRequestCode() == REQUEST_CODE_FOR_COMPLETED) {
                                    setResult(RESULT_OK);
                                }
                                finish();
                            } else {
                                hideProgress();
                                showToast(response.errorMessage);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showError(error);
                }
            }
            );
            VolleyManager.getInstance().requestQueue.add(request);
        }
    }

    /**
     * This activity is passed as the dialog's listener, so the user's choice comes back through
     * onPickImage or onTakePhoto.
     */
    private void showPickAndCropActivity() {
        showDialogFragment(PickImageDialogFragment.newInstance(this,
                getString(R.string.title_dialog_select_avatar_to_upload)), TAG_PICK_IMAGE, true);
    }

    /**
     * Routes results by request code: a gallery pick or a camera shot leads to beginCrop, and a
     * successful crop leads to changeAvatar. Any other request code is treated as a picker screen
     * returning one myTitle value, keyed by its result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == Crop.REQUEST_PICK) {
            if (resultCode == RESULT_OK) {
                beginCrop(result.getData());
            } else {
                Logger.d(TAG, "pick cancelled");
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                changeAvatar(Crop.getOutput(result));
            } else if (resultCode == Crop.RESULT_ERROR) {
                Logger.e(TAG, "crop error");
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // The camera wrote into mPhotoFile, so a file Uri is built from it and announced
                // to the media scanner before cropping.
                Uri photoUri = Uri.fromFile(mPhotoFile);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                sendBroadcast(intent);

                beginCrop(photoUri);
            }
        } else {
            String data = "";
            switch (resultCode) {
                case IDENTITY_CODE:
                    data = result.getStringExtra("selected");
                    myTitle[0][1] = TextUtils.isEmpty(data) ? "" : data;
                    break;
                case INDUSTRY_CODE:
                    data = result.getStringExtra("industry");
                    myTitle[1][1] = TextUtils.isEmpty(data) ? "" : data;
                    break;
                case REGIONT_CODE:
                    data = result.getStringExtra("city");
                    // A returned city gets the city suffix appended to its name; an empty one puts
                    // the region hint text into the row instead.
                    myTitle[2][1] = TextUtils.isEmpty(data) ? "请选择您的所在地区" : data + "市";
                    break;
                case RESULT_CANCELED:
                    break;
                default:
                    break;
            }
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // getHeight is zero before the first layout pass, so the height is sampled once the window
        // has focus.
        contentViewHight = contentview.getHeight();
        Logger.i("RegisterTest", contentViewHight+"----------hight");
    }

    /**
     * Returns early without a network. Otherwise it decodes the file from getCroppedAvatarFile,
     * not the given Uri, shows it round, and starts UploadImageService with task type 1 and that
     * path; the Uri is used only in the log line.
     */
    private void changeAvatar(Uri uri) {
        if (!CommonUtils.isNetworkAvailable()) {
            showToast(getString(R.string.toast_connection_failed));
            return;
        }

        String path = getCroppedAvatarFile().getAbsolutePath();
        // decodeFile returns null for a missing or undecodable file, and makeRoundBitmap reads its
        // width right away, so the crop output must exist at this path.
        Bitmap b = BitmapFactory.decodeFile(path);
        b = makeRoundBitmap(b);
        mAvatar.setImageBitmap(b);

        // upload avatar
        Intent i = new Intent(this, UploadImageService.class);
        i.putExtra("EXTRA_TASK_TYPE", 1);
        i.putExtra("EXTRA_IMAGE_PATH", path);
        Logger.d(TAG, " image path: " + uri.getEncodedPath());
        startService(i);
    }

    /**
     * Loads the stored avatar URL for the current user through Volley's ImageLoader. A cached hit
     * is set directly, a network result fades in from transparent over 200 ms, load errors are
     * ignored and a null URL skips the load.
     */
    private void displayLastUserAvatar() {
        UserTable userTable = UserTable.getInstance();
        String avatarUrl = userTable.getUser(SixinApplication.instance.getUserId()).getAvatarUrl();

        if (avatarUrl != null) {
            VolleyManager.getInstance().imageLoader.get(avatarUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap b = response.getBitmap();
                    // ImageLoader can call onResponse first with a null bitmap when nothing is
                    // cached, so only a real bitmap is shown.
                    if (b != null) {
                        b = makeRoundBitmap(b);
                        if (isImmediate) {
                            mAvatar.setImageBitmap(b);
                        } else {
                            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                                    new ColorDrawable(Color.TRANSPARENT),
                                    new BitmapDrawable(getResources(), b),
                            });
                            mAvatar.setImageDrawable(transitionDrawable);
                            transitionDrawable.startTransition(200);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
        }
    }


    /**
     * Draws a white circle on a square ARGB canvas, then paints the source with SRC_IN so only
     * pixels inside the circle keep the image. The side is taken from the width alone, so a
     * 200x300 source gives a 200x200 result cut from its top 200 rows, with radius 100 centred at
     * (100, 100).
     */
    private Bitmap makeRoundBitmap(Bitmap source) {
        int w = source.getWidth();

        Bitmap result = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        canvas.drawCircle(w / 2, w / 2, w / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * Starts the Crop library's gallery picker; its result comes back under Crop.REQUEST_PICK.
     */
    @Override
    public void onPickImage() {
        Crop.pickImage(this);
    }

    /**
     * Returns without launching when no image file can be created. From API 24 the file is shared
     * through the FileProvider authority, because passing file Uris to other apps throws
     * FileUriExposedException there; older versions use a plain file Uri.
     */
    @Override
    public void onTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mPhotoFile = CommonUtils.createImageFile(this);
        if (mPhotoFile == null) {
            Logger.d(TAG, "can't save file so can't take photo!");
            return;
        }

        Uri photoURI = null;
        if (Build.VERSION.SDK_INT >= 24) {
            photoURI = FileProvider.getUriForFile(this,
                    "com.mivovio.sixin.fileProvider", mPhotoFile);
        } else {
            photoURI = Uri.fromFile(mPhotoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * Crops source into a square written to the per-user cache file, with the same API 24
     * FileProvider split as onTakePhoto; the result comes back under Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri dest = null;
        if (Build.VERSION.SDK_INT >= 24) {
            dest = FileProvider.getUriForFile(this,
                    "com.mivovio.sixin.fileProvider", getCroppedAvatarFile());
        } else {
            dest = Uri.fromFile(getCroppedAvatarFile());
        }

        Crop.of(source, dest).asSquare().start(this);
    }

    /**
     * Lazily names one file per user id in the cache directory, so each crop overwrites the last;
     * user 42, for example, writes 42_cropped.jpg.
     */
    private File getCroppedAvatarFile() {
        if (mCroppedAvatarFile == null) {
            mCroppedAvatarFile = new File(getCacheDir(), SixinApplication.instance.getUserId() + "_cropped.jpg");
        }
        return mCroppedAvatarFile;
    }

    /**
     * Only broadcasts whose EXTRA_TASK_TYPE is 0 reach the upload checks, and a missing extra
     * defaults to -1 and is dropped. A finished upload is only logged, while an upload error shows
     * a toast.
     */
    public class ImageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent i) {
            String action = i.getAction();
            Logger.d(TAG, "received action: " + action);

            if (action == null) return;

            int taskType = i.getIntExtra("EXTRA_TASK_TYPE", -1);
            if (taskType != 0) {
                return;
            }

            if (action.equals("ACTION_UPLOAD_FINISHED")) {
                Logger.d(TAG, "avatar uploaded");
            } else if (action.equals("ACTION_UPLOAD_ERROR")) {
                showToast(getString(R.string.toast_image_upload_failed));
            }
        }
    }

    /**
     * Renders each myTitle row as label, hint and chosen text; the row count follows the table
     * length, which is three.
     */
    class MyAdapter extends BaseAdapter {
        public EditText content;
        @Override
        public int getCount() {
            Logger.i("registerTest", "" + isForCompleted);
            return myTitle.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so each row's text always comes from the
            // current myTitle.
            View view = LayoutInflater.from(RegisterActivityThree.this).inflate(R.layout.add_info_list_item1, null);
            TextView title = (TextView) view.findViewById(R.id.add_info_item_title);
            TextView content = (TextView) view.findViewById(R.id.add_info_item_content);
            title.setText(myTitle[position][0]);
            content.setHint(myTitle[position][2]);
            content.setText(myTitle[position][1]);
            return view;
        }
    }

    /**
     * Replaces the static table with a fresh 3x3 array of labels, hints and empty values. It is
     * called after a successful save and from onBackPressed, so choices do not carry over to the
     * next screen.
     */
    public static void clearData() {
        myTitle = new String[3][3];
        myTitle[0][0] = "所在行业";
        myTitle[0][1] = "";
        myTitle[0][2] = "请选择您的所在行业";
        myTitle[1][0] = "经营模式";
        myTitle[1][1] = "";
        myTitle[1][2] = "请选择您的经营模式";
        myTitle[2][0] = "所在地区";
        myTitle[2][1] = "";
        myTitle[2][2] = "请选择您的所在地区";
    }

    private void setUpViews(View title3view) {
        mViewProvince = (WheelView) title3view.findViewById(R.id.id_province);
        mViewCity = (WheelView) title3view.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) title3view.findViewById(R.id.id_district);
        mBtnConfirm = (Button) title3view.findViewById(R.id.btn_confirm);
    }

    /**
     * This activity receives every wheel change in onChanged and the confirm click in onClick.
     */
    private void setUpListener() {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);
        // 添加onclick事件
        mBtnConfirm.setOnClickListener(this);

    }

    /**
     * 设置数据到每个滚轮
     */
    private void setUpData() {
        // The address data must be parsed before any wheel adapter is built, because the province
        // adapter and both updates read the filled arrays and maps.
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        // 设置可见条目数量,初始化的时候数据显示不全的原因
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    /**
     * Resets the lower indices so that, for example, a new province starts at its first city and
     * district. A province move rebuilds the city wheel, which cascades to the districts, a city
     * move rebuilds the districts, and a district move looks up the new name and zip code.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        cityIndex = 0;
        districtIndex = 0;
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // The zip map key is the city name followed directly by the district name, so city "A"
            // with district "B" gives key "AB", the same way initProvinceDatas filled it.
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentCityName + mCurrentDistrictName);
        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        // Reads the city wheel position against the current province's city list, then takes the
        // first district and its zip code before rebuilding the district wheel at districtIndex.
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);
        mCurrentZipCode = mZipcodeDatasMap.get(mCurrentCityName + areas[0]);
        mCurrentDistrictName = areas[0];

        if (areas == null) {
            areas = new String[]{""};
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        mViewDistrict.setCurrentItem(districtIndex);

    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Falls back to a single blank entry when the province has no city list, positions the
        // wheel at cityIndex, then cascades to updateAreas.
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mViewCity.setCurrentItem(cityIndex);
        updateAreas();
    }

    @Override
    public void onClick(View v) {
        // A zip code equal to "-1" keeps the region dialog open with a toast; any other value
        // writes the path into row 2 and closes it.
        if (v.getId() == R.id.btn_confirm) {
            if (mCurrentZipCode.equals("-1")) {
                showToast("请选择正确的省市区");
            } else {
                showSelectedResult();
            }
        }
    }

    /**
     * Row 2 shows province, city and district joined with hyphens, such as "P-C-D", while the save
     * request uses mCurrentZipCode.
     */
    private void showSelectedResult() {
        myTitle[2][1] = mCurrentProviceName + "-" + mCurrentCityName + "-" + mCurrentDistrictName;
        myAdapter.notifyDataSetChanged();
        if (title3.isShowing()) {
            title3.dismiss();
        }
    }


    /**
     * 解析省市区的XML数据
     */

    protected void initProvinceDatas() {
        // Parses address.xml from the assets with SAX, defaults to the first district of the first
        // city of the first province, and builds the city, district and zip maps. Any exception
        // while parsing or building is caught and printed, leaving whatever was filled up to that
        // point.
        try {
            AssetManager asset = getAssets();
            InputStream input = asset.open("address.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getDataList();
            // 初始化默认选中的省、市、区
            if (provinceList != null && !provinceList.isEmpty()) {
                mCurrentProviceName = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                    mCurrentDistrictName = districtList.get(0).getName();
                    mCurrentZipCode = districtList.get(0).getZipcode();
                }
            }
            mProvinceDatas = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] distrinctNameArray = null;
                    DistrictModel[] distrinctArray = null;
                    distrinctArray = new DistrictModel[districtList.size()];
                    distrinctNameArray = new String[districtList.size()];

                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        // Matching is on zip code, so county must be a district code. With no
                        // match the default stays and row 2 is left unchanged; with a match, that
                        // district overrides the default and fills row 2.
                        if (districtList.get(k).getZipcode().equals(county)) {
                            Logger.i("RegisterTest", "省:" + i + ", 市:" + j + "， 县：" + k);
                            mCurrentProviceName = provinceList.get(i).getName();
                            mCurrentCityName = cityList.get(j).getName();
                            mCurrentDistrictName = districtList.get(k).getName();
                            mCurrentZipCode = districtList.get(k).getZipcode();
                            // Only the province wheel is moved here; cityIndex and districtIndex
                            // take effect later, when updateCities and updateAreas rebuild those
                            // wheels.
                            mViewProvince.setCurrentItemForNet(i);

                            cityIndex = j;
                            districtIndex = k;
                            myTitle[2][1] = mCurrentProviceName + "-" + mCurrentCityName + "-" + mCurrentDistrictName;
                            myAdapter.notifyDataSetChanged();
                        }
                        // 区/县对于的邮编，保存到mZipcodeDatasMap
                        mZipcodeDatasMap.put(cityNames[j] + districtList.get(k).getName(), districtList.get(k).getZipcode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
            }

            Logger.i("RegisterTest", "省:" + mCurrentProviceName + ", 市:" + mCurrentCityName + "， 县：" + mCurrentDistrictName + "::" + mCurrentZipCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * With the region dialog showing, back clears the region text and the zip code. In the second
     * branch, which runs unless the industry and single-choice dialogs are both showing while the
     * multi-choice one is hidden, the table is cleared. The superclass handler runs in every case.
     */
    @Override
    public void onBackPressed() {
        Logger.d(TAG,
                "title3: " + title3.isShowing() + ", title1: " + title1.isShowing() + ", title2: " + title2.isShowing() + ", title2b: " + title2b.isShowing());

        if (title3.isShowing()){       //判断在不同的情况下点击物理返回键有不同的逻辑出现
            mCurrentZipCode = "";
            myTitle[2][1] = "";
            myAdapter.notifyDataSetChanged();
        }else if (!title1.isShowing()|!title2.isShowing()|title2b.isShowing()){
            clearData();
            // getRequestCode returns -1 when no request code was stored, so only launches that did
            // not ask for a result also finish the static caller.
            if (getRequestCode() == -1 && !context.isFinishing()) {
                context.finish();     //点击返回的时候结束调用栈里面的主页面
            }
        }
        super.onBackPressed();
    }

    /**
     *  判断自己是否完善过企业信息，未完善则打开完善信息页面
     */
    public static void isCompanyInfoCompleted(final Context context) {
        // Asks the server whether the company summary is complete and opens the full-info page
        // only when real_complete is 0. A missing or non-integer field raises a JSONException that
        // is caught, and network errors are ignored, so nothing opens in either case.
        VolleyManager.getInstance().requestQueue.add(new JsonObjectRequest(ApiUrls.companySummaryCompletedUrl(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int isRealComplete = 0;
                        try {
                            isRealComplete = response.getInt("real_complete");
                            Logger.i("urlTest",ApiUrls.companySummaryCompletedUrl());
                            if (isRealComplete == 0) {
                                SimpleWebViewActivityTwo.start(context, ApiUrls.fullInfoUrl(), false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        ));
    }
}
