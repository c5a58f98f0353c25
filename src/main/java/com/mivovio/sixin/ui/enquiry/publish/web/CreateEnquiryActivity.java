/*
 * Lets the user fill in, check and send an enquiry form, either a new one or an existing one
 * loaded from the server for editing or republishing. onCreate reads the launch extras, attaches
 * two worker fragments and, when an enquiry id was given, requests that enquiry's detail;
 * onResponse then fills every field from it. Dialogs and child activities report choices back
 * through listener callbacks and onActivityResult, which store them in the activity's fields
 * through the set* methods. submitEnquiry validates those fields, builds a CreateEnquiryData,
 * uploads any new local images first and then calls publishEnquiry, whose reply again reaches
 * onResponse, picked out by its task id string.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.ui.enquiry.publish.web.model.CreateEnquiryData;
import com.mivovio.sixin.ui.enquiry.publish.web.model.CreateEnquiryResponse;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ObtainEnquiryResponse;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassGroup;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassItem;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassSection;
import com.mivovio.sixin.ui.enquiry.publish.web.model.Region;
import com.mivovio.sixin.ui.enquiry.searchenquiries.DatePickerDialogFragment;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;
import com.mivovio.sixin.ui.pickimage.PreviewImageActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.view.OnlyOneVisibleViewGroup;
import com.mivovio.sixin.webclient.model.SearchProcessingEnquiriesResponse;
import com.umeng.analytics.MobclickAgent;

import app.db2.ApiUrls;
import app.task.AsyncTask2;
import app.fragment.BaseActivity;
import app.db.EnquiryDao;
import app.db.UserTable;
import app.enquiry2.EnquiryManager;
import worker.StringTask;
import app.enquiry2.FileUploadFragment;
import app.enquiry2.ObtainEnquiryErrorListener;
import app.enquiry2.ObtainEnquirySuccessListener;
import app.enquiry2.PublishOrSendErrorListener;
import app.enquiry2.PublishOrSendSuccessListener;
import app.imagepicker.ImageItem;
import app.policy.Logger;
import app.network.StringRequest;
import app.network.VolleyManager;
import zalmetia.PickImageGridAdapter;
import com.android.volley.Request;
import app.sixin.util.DateFormats;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as the form screen and as the callback target for its helpers: network task events
 * arrive with string task ids that select the branch, upload progress arrives through the
 * UploadListener methods, and the quantity, radio-choice and date dialogs report their picks
 * through their own listener methods.
 */
public class CreateEnquiryActivity extends BaseActivity implements AsyncTask2.TaskListener,
        FileUploadFragment.UploadListener,
        View.OnClickListener,
        QuantityDialogFragment.QuantityConfirmListener,
        RadioChoiceDialogFragment.RadioChoiceListener, DatePickerDialogFragment.DatePickedListener,
        StringTask.TaskListener {

    public static final int RESULT_NONE = 0;

    public EnquiryManager enquiryManager;
    public FileUploadFragment imageUploader;

    public EditText productNameEdit;
    public View selectProductClassView;
    public View marketView;
    public OnlyOneVisibleViewGroup productClassGroup, quantityGroup, marketGroup, deliveryDateGroup, processTypeGroup, materialDateGroup, regionGroup;
    public TextView productClassText, quantityText, marketText, deliveryDateText, processTypeText, materialDateText, regionText;
    public LinearLayout regionLayout;
    public EditText remarkEdit;
    public Button submitButton;
    public RadioButton publicRadio;
    public RadioButton secretRadio;
    public RadioButton bidRadio;
    public RadioButton bidRadioTwo;
    public RadioButton bidRadioThree;
    public View processTypeView, materialDateView;

    /**
     * Form state copied from the pickers: groupId is the chosen product-class group id, quantity
     * and unit stay strings until submit parses them, and deposit is an amount string where ""
     * means no deposit.
     */
    public String groupId, quantity, unit, deposit;
    public ArrayList<ProductClassItem> productClassItems;
    public boolean isSxyGroup;
    public Integer market;
    /**
     * These may hold milliseconds (from the date picker) or seconds (as read from an enquiry
     * detail), so the code tells the units apart by size before it compares or sends them.
     */
    public Long deliveryDate, materialDate;
    public Integer processType;
    /**
     * regionIds are the chosen area codes. uploadedImageKeys gathers keys of images that already
     * exist on the server, and it is emptied each time its keys are merged into a request.
     */
    public ArrayList<String> regionIds, uploadedImageKeys;
    /**
     * Null when neither the launch intent nor a loaded enquiry supplied one; together with userIds
     * it decides getPublishType and the contact_id value sent with the request.
     */
    public Integer contactId;

    public ArrayList<User> users;
    /**
     * Comma-joined ids of the users passed in EXTRA_USERS; an empty string means no explicit
     * recipients, which getPublishType reads as a public enquiry unless contactId says otherwise.
     */
    public String userIds = "";

    /**
     * enquiryId 0 stands for a new enquiry; it is also appended to task ids and picks the success
     * toast. operation defaults to 1; 2 and 3 change the republish action and how the region row
     * is enabled.
     */
    public int enquiryId = 0, operation = 1;
    public boolean hasEnquiryId = false;
    /**
     * Minimum number of days between today and the earliest delivery date offered; recomputed from
     * a loaded enquiry's expiry and release dates, and forced back to 3 when it falls below 1.
     */
    public int deliveryLeadDays = 3;
    public int releaseManner = 1;

    /**
     * Set when an existing enquiry is loaded with operation 1, and then passed as EXTRA_IS_EDIT to
     * the product-class picker.
     */
    public boolean isEditing = false;
    /**
     * When false the region row is hidden and submitEnquiry skips the region check.
     */
    public boolean isRegionSelectable = true;
    /**
     * Data of the latest submit; the upload callbacks attach image keys to it and onResponse reads
     * it to build the success summary, so submitEnquiry stores it before any upload starts.
     */
    public CreateEnquiryData enquiryData;
    public ListView listView;
    /**
     * Image grid adapter; its items with id -99 are images loaded from the server whose path is
     * already an uploaded key.
     */
    public PickImageGridAdapter adapter;
    /**
     * Created on the first hot-line tap and reused afterwards for every later show or hide.
     */
    public AlertDialog serviceDialog = null;

    /**
     * Pay type read from a loaded enquiry; only 1 keeps a deposit, and the value is always sent as
     * pay_type.
     */
    public int depositType = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_enquiry);

        // Every extra is optional; each field keeps its declared default when its extra is absent.
        if (getIntent().hasExtra("EXTRA_CONTACT_ID")) {
            contactId = getIntent().getIntExtra("EXTRA_CONTACT_ID", -1);
        }

        // Both extras are needed to enter edit or republish mode; with only one of them the screen
        // treats the enquiry as new and loads nothing.
        if (getIntent().hasExtra("EXTRA_OPERATION") &&
                getIntent().hasExtra("EXTRA_ENQUIRY_ID")) {
            operation = getIntent().getIntExtra("EXTRA_OPERATION", 1);
            enquiryId = getIntent().getIntExtra("EXTRA_ENQUIRY_ID", 0);
            hasEnquiryId = true;
        } else {
            hasEnquiryId = false;
        }

        if (getIntent().hasExtra("EXTRA_RELEASE_MANNER")) {
            releaseManner = getIntent().getIntExtra("EXTRA_RELEASE_MANNER", 1);
        }

        if (getIntent().hasExtra("EXTRA_USERS")) {
            users = getIntent().getParcelableArrayListExtra("EXTRA_USERS");
        }

        // Builds "id1,id2," and then drops the trailing comma, e.g. users with ids 4 and 9 give
        // "4,9".
        if (users != null) {
            String ids = "";
            for (int i = 0; i < users.size(); i++) {
                ids = ids + users.get(i).getId() + ",";
            }
            userIds = ids.substring(0, ids.length() - 1);
        }

        FragmentManager fm = getSupportFragmentManager();
        // Looking the worker up by tag reuses an instance already attached under that tag, such as
        // after the activity is recreated, instead of adding a second one.
        enquiryManager = (EnquiryManager) fm.findFragmentByTag("TAG_CREATE_AND_PUBLISH_WORKER");

        if (enquiryManager == null) {
            enquiryManager = new EnquiryManager();
            fm.beginTransaction().add(enquiryManager, "TAG_CREATE_AND_PUBLISH_WORKER").commit();
        }

        // Same reuse-or-add pattern for the image uploader, under its own tag.
        imageUploader = (FileUploadFragment) fm.findFragmentByTag("TAG_SERIAL_IMAGE_UPLOADER");
        if (imageUploader == null) {
            imageUploader = new FileUploadFragment();
            fm.beginTransaction().add(imageUploader, "TAG_SERIAL_IMAGE_UPLOADER").commit();
        }

        listView = (ListView) findViewById(R.id.a_listview);
        listView.setFocusable(true);

        // onClick handles the footer_view and action_* cell ids of the image list, so taps on the
        // grid are routed through this activity.
        adapter = new PickImageGridAdapter(this, this);
        listView.setAdapter(adapter);

        productNameEdit = (EditText) findViewById(R.id.edit_product_name);

        selectProductClassView = findViewById(R.id.group_product_class);
        productClassGroup = (OnlyOneVisibleViewGroup) findViewById(R.id.group_product_class_content);
        productClassText = (TextView) findViewById(R.id.text_product_class);

        quantityGroup = (OnlyOneVisibleViewGroup) findViewById(R.id.group_quantity_unit);
        quantityText = (TextView) findViewById(R.id.text_quantity_unit);

        marketView = findViewById(R.id.group_order_type);
        marketGroup = (OnlyOneVisibleViewGroup) findViewById(R.id.group_order_type_content);
        marketText = (TextView) findViewById(R.id.text_order_type);

        deliveryDateGroup = (OnlyOneVisibleViewGroup) findViewById(R.id.group_delivery_date);
        deliveryDateText = (TextView) findViewById(R.id.text_delivery_date);

        processTypeView = findViewById(R.id.group_process_type);
        processTypeGroup = (OnlyOneVisibleViewGroup) findViewById(R.id.group_process_type_content);
        processTypeText = (TextView) findViewById(R.id.text_process_type);

        materialDateView = findViewById(R.id.group_material_date);
        materialDateGroup = (OnlyOneVisibleViewGroup) findViewById(R.id.group_material_date_content);
        materialDateText = (TextView) findViewById(R.id.text_material_date);

        regionLayout = (LinearLayout) findViewById(R.id.group_region);
        regionGroup = (OnlyOneVisibleViewGroup) findViewById(R.id.group_region_content);
        regionText = (TextView) findViewById(R.id.text_region);

        remarkEdit = (EditText) findViewById(R.id.edit_remark);
        submitButton = (Button) findViewById(R.id.btn_submit);

        publicRadio = (RadioButton) findViewById(R.id.bid_public);
        secretRadio = (RadioButton) findViewById(R.id.bid_secret);

        bidRadio = (RadioButton) findViewById(R.id.bid);
        bidRadioTwo = (RadioButton) findViewById(R.id.bidTwo);
        bidRadioThree = (RadioButton) findViewById(R.id.bidThree);

        // Process-type and material-date rows start hidden; setProductClass and setProcessType
        // reveal them once their inputs exist. The region row is hidden for directed enquiries
        // (publish type 0), where no area is required.
        processTypeView.setVisibility(View.GONE);
        materialDateView.setVisibility(View.GONE);
        if (getPublishType() == 0) {
            regionLayout.setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(this);
        selectProductClassView.setOnClickListener(this);
        quantityGroup.setOnClickListener(this);
        marketView.setOnClickListener(this);
        deliveryDateGroup.setOnClickListener(this);
        processTypeView.setOnClickListener(this);
        materialDateGroup.setOnClickListener(this);
        regionLayout.setOnClickListener(this);

        // When editing, the enquiry detail is fetched once; the manager flag blocks a second
        // request while it is true, and the reply comes back to onResponse under the task id
        // "ObtainEnquiry" plus the id.
        if (hasEnquiryId) {
            int enquiryId = this.enquiryId;
            EnquiryManager manager = this.enquiryManager;
            if (!manager.bidRadio) {
                String url = ApiUrls.apiHost.buildUpon().appendEncodedPath("enquiry/get_my_enquiry_detail_by_id")
                        .appendQueryParameter("user_id", ApiUrls.integerToString(userId)).appendQueryParameter("sign_key", signKey)
                        .appendQueryParameter("enquiry_id", ApiUrls.integerToString(enquiryId)).build().toString();
                // the query holds the sign key, so only the path is logged
                Logger.debug("CreateEnquiryWorker", Uri.parse(url).getPath());
                StringRequest request = new StringRequest(url, new ObtainEnquirySuccessListener(manager, enquiryId),
                        new ObtainEnquiryErrorListener(manager, enquiryId));
                // The flag is set before the request is queued, so a repeated call on the same
                // manager builds nothing.
                manager.bidRadio = true;
                manager.getListener().onTaskStarted("ObtainEnquiry" + enquiryId);
                VolleyManager.getInstance().requestQueue.add(request);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Redraws the image grid whenever the screen returns to the front.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("CreateEnquiryActivity", "requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Request codes: 100 is image picking or preview, 101 product class, 102 region, 200
        // resubmits the form, 103 is the success screen; any other code goes to the base class.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The picked image list is handed to the adapter; with RESULT_OK the result intent
            // carries it.
            ArrayList<ImageItem> selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("EXTRA_SELECTED_IMAGES");
            adapter.addItems(selectedImages);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            String groupId = data.getStringExtra("EXTRA_GROUP_ID");
            ArrayList<ProductClassItem> items = data.getParcelableArrayListExtra("EXTRA_ITEMS");
            boolean isSxy = data.getBooleanExtra("EXTRA_IS_SXY", false);
            setProductClass(groupId, items, isSxy);
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            ArrayList<String> regionIds = data.getStringArrayListExtra("EXTRA_SELECTED_REGION_IDS");
            ArrayList<String> regionNames = data.getStringArrayListExtra("EXTRA_SELECTED_REGION_NAMES");

            // The names are only shown; the ids are what submit sends as region codes.
            this.regionIds = regionIds;
            regionText.setText(TextUtils.join(", ", regionNames));
            regionGroup.setVisibleView(regionText);
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            submitEnquiry();
        }


        //这是点击发布之后跳转的界面
        else if (requestCode == 103) {

            // Result codes from the success screen: 0 and 1 close this form, 2 clears it for
            // another enquiry, any other value leaves it unchanged.
            switch (resultCode) {
                case 0:
                case 1:
                    finish();
                    break;
                case 2:
                    // Every selection field is reset so validation on the next submit starts from
                    // scratch.
                    groupId = null;
                    productClassItems = null;
                    isSxyGroup = false;
                    quantity = null;
                    unit = null;
                    deposit = null;
                    market = null;
                    deliveryDate = null;
                    processType = null;
                    materialDate = null;
                    regionIds = null;
                    enquiryData = null;

                    // The adapter's items and lastBatch lists are emptied in place, or created
                    // when null, leaving the grid with no images.
                    this.adapter.addItems(null);

                    PickImageGridAdapter adapter = this.adapter;
                    ArrayList<ImageItem> items = adapter.items;
                    if (items == null) {
                        adapter.items = new ArrayList<>();
                    } else {
                        for (int i = items.size() - 1; i >= 0; i--) {
                            adapter.items.remove(i);
                        }
                    }
                    ArrayList<ImageItem> lastBatch = adapter.lastBatch;
                    if (lastBatch == null) {
                        adapter.lastBatch = new ArrayList<>();
                    } else {
                        for (int i = lastBatch.size() - 1; i >= 0; i--) {
                            adapter.lastBatch.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    this.adapter.notifyDataSetChanged();

                    // Each text is cleared and its group switched back to the hint view, matching
                    // the state of a fresh screen.
                    productNameEdit.setText(null);
                    productClassText.setText(null);
                    productClassGroup.setVisibleViewId(R.id.text_product_class_hint);
                    quantityText.setText(null);
                    quantityGroup.setVisibleViewId(R.id.text_quantity_unit_hint);
                    marketText.setText(null);
                    marketGroup.setVisibleViewId(R.id.text_order_type_hint);
                    deliveryDateText.setText(null);
                    deliveryDateGroup.setVisibleViewId(R.id.text_delivery_date_hint);
                    processTypeText.setText(null);
                    processTypeGroup.setVisibleViewId(R.id.text_process_type_hint);
                    materialDateText.setText(null);
                    materialDateGroup.setVisibleViewId(R.id.text_material_date_hint);
                    regionText.setText(null);
                    regionGroup.setVisibleViewId(R.id.text_region_hint);
                    remarkEdit.setText(null);
                    // The conditional rows are hidden again, using the same rules as onCreate.
                    processTypeView.setVisibility(View.GONE);
                    materialDateView.setVisibility(View.GONE);
                    if (getPublishType() == 0) {
                        regionLayout.setVisibility(View.GONE);
                    }
                    // Scrolling is posted so it runs after the list has laid out the cleared
                    // content.
                    listView.post(new Runnable() {
                        @Override
                        public final void run() {
                            listView.setSelectionFromTop(0, 0);
                        }
                    });
                    // Clearing focus takes the cursor out of whichever edit field still had it.
                    View currentFocus = CreateEnquiryActivity.this.getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                    break;
                default:
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The footer opens the picker with the current images and a limit of 10; the result comes
        // back with request code 100.
        if (v.getId() == R.id.footer_view) {
            Intent intent = new Intent(CreateEnquiryActivity.this, PickImageGridActivity.class);
            intent.putExtra("EXTRA_SELECTED_IMAGES", adapter.items);
            intent.putExtra("EXTRA_MAX_IMAGE_COUNT", 10);
            startActivityForResult(intent, 100);
        } else if (id == R.id.action_one || id == R.id.action_three || id == R.id.action_two) {
            // one of the three image cells of a row: preview the tapped image
            PickImageGridAdapter.RowViewHolder viewHolder =
                    (PickImageGridAdapter.RowViewHolder) v.getTag();
            // Grid rows hold three images, so the flat index is row times 3 plus column; e.g. row
            // 2, column 1 previews image 7.
            int rowIndex = viewHolder.rowIndex;
            int columnIndex = viewHolder.actionViews.indexOf(v);
            ArrayList<ImageItem> images = adapter.items;
            Intent intent = new Intent(this, PreviewImageActivity.class);
            intent.putExtra("EXTRA_SELECTED_IMAGES", images);
            intent.putExtra("EXTRA_POSITION", rowIndex * 3 + columnIndex);
            intent.putExtra("EXTRA_MAX_IMAGE_COUNT", 10);
            startActivityForResult(intent, 100);
        } else if (v == submitButton) {
            submitEnquiry();
        } else if (v == selectProductClassView) {
            // An existing selection is sent along so the picker opens on it; with no groupId the
            // picker starts empty.
            Intent intent = new Intent(this, SelectProductClassActivity.class);
            if (groupId != null) {
                intent.putExtra("EXTRA_GROUP_ID", groupId);
                intent.putParcelableArrayListExtra("EXTRA_ITEMS", productClassItems);
                intent.putExtra("EXTRA_IS_SXY", isSxyGroup);
                intent.putExtra("EXTRA_IS_EDIT", isEditing);
            }
            startActivityForResult(intent, 101);
        } else if (v == quantityGroup) {
            String unit = this.unit;
            // For groups that are not of the sxy kind the unit defaults to 件 when none is set yet;
            // sxy groups open with no unit.
            if (unit == null && !hasSxyGroup()) {
                unit = "件";
            }
            String quantity = this.quantity;
            QuantityDialogFragment frag = new QuantityDialogFragment();
            Bundle args = new Bundle();
            if (quantity != null) {
                args.putString("EXTRA_QUANTITY", quantity);
            }
            if (unit != null) {
                args.putString("EXTRA_UNIT", unit);
            }
            frag.setArguments(args);
            showDialogFragment(frag, "TAG_QUANTITY_DIALOG", true);
        } else if (v == marketView) {
            // Two market choices with ids 1 and 2, the current one pre-checked; the pick returns
            // through onRadioSelected with this dialog's tag.
            ArrayList<RadioChoiceDialogFragment.RadioChoiceItem> choiceItems = new ArrayList<>();
            RadioChoiceDialogFragment.RadioChoiceItem wholesale = new RadioChoiceDialogFragment.RadioChoiceItem(1,
                    EnquiryDao.getTypeLabel(1),
                    (market != null && market == 1));
            RadioChoiceDialogFragment.RadioChoiceItem retail = new RadioChoiceDialogFragment.RadioChoiceItem(2,
                    EnquiryDao.getTypeLabel(2),
                    (market != null && market == 2));

            choiceItems.add(wholesale);
            choiceItems.add(retail);

            RadioChoiceDialogFragment frag = new RadioChoiceDialogFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("EXTRA_RADIO_ITEMS", choiceItems);
            frag.setArguments(args);
            showDialogFragment(frag, "TAG_SELECT_MARKET_DIALOG", true);
        } else if (v == deliveryDateGroup) {
            Long date = deliveryDate;
            Calendar now = Calendar.getInstance();
            // The earliest delivery date is today plus deliveryLeadDays, e.g. 3 days adds
            // 259,200,000 ms.
            Calendar today = DateFormats.buildCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            if (deliveryLeadDays < 1) {
                deliveryLeadDays = 3;
            }
            long minDate = TimeUnit.DAYS.toMillis(deliveryLeadDays) + today.getTimeInMillis();
            // For processing orders (type 2) outside sxy groups, delivery may not come before the
            // material date.
            if (!hasSxyGroup() && processType != null && 2 == processType) {
                if (materialDate != null) {
                    minDate = Math.max(minDate, materialDate);
                }
            }
            // The dialog opens on the current choice, raised to the minimum when that choice is
            // earlier.
            if (date == null) {
                date = minDate;
            } else {
                date = Math.max(date, minDate);
            }
            String hint;
            // Operation 1 with release manner 2 gets a plain hint; every other case adds how many
            // days factory quoting lasts.
            if (operation == 1 && releaseManner == 2) {
                hint = "请选择预计交货日期";
            } else {
                hint = "请选择预计交货日期(" + deliveryLeadDays + "天后结束工厂报价)";
            }
            showDialogFragment(DatePickerDialogFragment.newInstance(date, minDate, -1L, hint, false),
                    "TAG_PICK_DELIVERY_DATE_DIALOG", true);
        } else if (v == processTypeView) {
            // Choice ids 1 and 2 match the two labels setProcessType shows.
            ArrayList<RadioChoiceDialogFragment.RadioChoiceItem> choiceItems = new ArrayList<>();
            RadioChoiceDialogFragment.RadioChoiceItem wholesale = new RadioChoiceDialogFragment.RadioChoiceItem(1,
                    "经销单(包工包料)",
                    (processType != null && processType == 1));
            RadioChoiceDialogFragment.RadioChoiceItem retail = new RadioChoiceDialogFragment.RadioChoiceItem(2,
                    "清加工单(来料加工)",
                    (processType != null && processType == 2));

            choiceItems.add(wholesale);
            choiceItems.add(retail);

            RadioChoiceDialogFragment frag = new RadioChoiceDialogFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("EXTRA_RADIO_ITEMS", choiceItems);
            frag.setArguments(args);
            showDialogFragment(frag, "TAG_SELECT_PROCESS_TYPE_DIALOG", true);
        } else if (v == materialDateGroup) {
            // Material date range runs from today up to the chosen delivery date, or -1 when no
            // delivery date is set.
            Calendar now = Calendar.getInstance();
            long minDate = DateFormats.buildCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
            long maxDate = -1;
            if (deliveryDate != null) {
                maxDate = deliveryDate;
            }
            long date = minDate;
            if (materialDate != null) {
                // Digit count tells units apart: 13 digits are milliseconds, 10 are seconds.
                // minDate is scaled down to compare with a stored materialDate, then each value is
                // scaled back up for the picker, e.g. 1,700,000,000 becomes 1,700,000,000,000.
                if (String.valueOf(minDate).length() == 13) {
                    //日期精确到毫秒，先转换成妙
                    minDate = minDate / 1000;
                }
                date = Math.max(minDate, materialDate);
            }
            if (String.valueOf(date).length() == 10) {
                //日期精确到秒，再转换成毫秒
                date = date * 1000;
            }
            if (String.valueOf(minDate).length() == 10) {
                //日期精确到秒，再转换成毫秒
                minDate = minDate * 1000;
            }
            if (String.valueOf(maxDate).length() == 10) {
                //日期精确到秒，再转换成毫秒
                maxDate = maxDate * 1000;
            }
            String hint = "请选择物料到位日期";
            showDialogFragment(DatePickerDialogFragment.newInstance(date, minDate, maxDate, hint, false),
                    "TAG_PICK_MATERIAL_DATE_DIALOG", true);
        } else if (v == regionLayout) {
            // The region picker gets the current selection and reports back with request code 102.
            ArrayList<String> regionIds = this.regionIds;
            Intent intent = new Intent(this, SelectRegionActivity.class);
            if (regionIds != null) {
                intent.putStringArrayListExtra("EXTRA_SELECTED_REGION_IDS", regionIds);
            }
            startActivityForResult(intent, 102);
        }
    }

    @Override
    public final void onTaskStarted(String taskId) {
        String progressMessage;
        //发布询价单进度条
        if (taskId.equals("publishOrSend" + enquiryId)) {
            progressMessage = getString(R.string.publishing_enquiry_message);
        } else if (taskId.equals("AdministrationEnquiryCreateEnquiryActivity")) {
            // Operation 2 shows the public-release message, every other operation the republish
            // message.
            progressMessage = operation == 2 ? "正在公开发布询价单" : "正在重新发布询价单";
        }    //询价单详情查询进度条
        else if (taskId.equals("ObtainEnquiry" + enquiryId)) {
            progressMessage = "正在获取询价单信息";
        } else {
            return;
        }
        showProgress(progressMessage, false);
    }

    @Override
    public final void onResponse(Object responseObject, String taskId) {
        if (taskId.equals("publishOrSend" + enquiryId)) {
            //发布询价单返回值
            Gson gson = new Gson();
            // The publish reply is parsed as a CreateEnquiryResponse to read its success flag,
            // error fields, enquiry id and company summary.
            CreateEnquiryResponse response = gson.fromJson(responseObject.toString(), CreateEnquiryResponse.class);

            SearchProcessingEnquiriesResponse.CompanySummary companySummary = response.mCompanySummary;

            // Success needs both the server flag and a company summary whose realComplete is 1;
            // any other reply runs the error branch.
            if (response.isSuccess() && companySummary.realComplete == 1) {
                // Operation 1 is create or edit; any other operation republishes through
                // manageEnquiry with action 4, or 3 when the operation is 2, and that result
                // returns under a separate task id.
                if (operation == 1) {

                    //新建成功，跳转到创建询价单成功界面
                    hideProgress();
                    // enquiryId 0 means a new enquiry was created; otherwise an existing one was
                    // edited.
                    String msg = enquiryId == 0 ? getString(R.string.create_enquiry_success_message) : "订单编辑成功";
                    showToast(msg);

                    // The same JSON is read again as an Enquiry and cached locally, inserted when
                    // its id is unknown and replaced otherwise.
                    Enquiry enquiry = gson.fromJson(responseObject.toString(), Enquiry.class);

                    EnquiryDao enquiryDao = EnquiryDao.getInstance();
                    if (enquiryDao.getById(enquiry.getEnquiryId()) == null) {
                        EnquiryDao.getInstance().insertEnquiry(enquiry);
                    } else {
                        EnquiryDao.getInstance().replaceEnquiry(enquiry);
                    }

                    // With no contact and no recipients the enquiry is public: a summary Enquiry
                    // is built from the submitted data and the success screen opens, returning its
                    // result with code 103.
                    if (contactId == null && TextUtils.isEmpty(userIds)) {
                        int enquiryId = response.getEnquiryId();
                        CreateEnquiryData createEnquiryData = this.enquiryData;
                        Enquiry targetEnquiry = new Enquiry();
                        targetEnquiry.setEnquiryId(enquiryId);
                        List<String> imagePaths = createEnquiryData.getImageKeys();
                        // The first image key becomes the main picture; with no keys no main
                        // picture is set.
                        if (imagePaths != null && imagePaths.size() > 0) {
                            targetEnquiry.setMainPic(imagePaths.get(0));
                        }
                        targetEnquiry.mReleaseType = createEnquiryData.getReleaseType();
                        targetEnquiry.setDeliveryDate(createEnquiryData.getDeliveryDate());
                        targetEnquiry.setDescription(createEnquiryData.getDescription());
                        targetEnquiry.setMemberId(userId);
                        targetEnquiry.setOrderQuantity(createEnquiryData.getQuantity());
                        targetEnquiry.setQuantityUnit(createEnquiryData.getQuantityUnit());
                        targetEnquiry.setOrderType(createEnquiryData.getOrderType());
                        targetEnquiry.setOrderTypeName(EnquiryDao.getTypeLabel(createEnquiryData.getOrderType()));
                        targetEnquiry.setProcessType(createEnquiryData.getProcessType());
                        targetEnquiry.setDefaultQuotationFormat();
                        targetEnquiry.mProductClass = TextUtils.join(",", createEnquiryData.getProductClasses());
                        targetEnquiry.mIndustryType = Integer.toString(createEnquiryData.getIndustryType());
                        targetEnquiry.mOrderUseType = createEnquiryData.getOrderUseType();
                        Intent intent = new Intent(this, CreateEnquirySuccessActivity.class);
                        intent.putExtra("EXTRA_ENQUIRY", targetEnquiry);
                        startActivityForResult(intent, 103);
                    } else {
                        // Directed enquiries close the form directly, and only a newly created one
                        // also starts a message sync.
                        if (enquiryId == 0) {
                            MessagePollingService2.startSync(CreateEnquiryActivity.this, false);
                        }
                        finish();
                    }
                } else {
                    //重新发布以及发布完整询价单
                    enquiryManager.manageEnquiry(userId, enquiryId, operation != 2 ? 4 : 3, signKey, "CreateEnquiryActivity");
                }
            } else {
                // An errorCode equal to EnquiryManager.HTTP_CREATED opens the full-info web page
                // and logs an analytics event; any other failure shows the server's message.
                int errorCode = response.errorCode;
                hideProgress();
                if (errorCode == EnquiryManager.HTTP_CREATED) {
                    Logger.warn("EnquiryLog", "i am else");
                    SimpleWebViewActivityTwo.startWithOptions(this, ApiUrls.fullInfoUrl(), false, true, 2, -1);
                    MobclickAgent.onEvent(this, "SAVE_COMPANY_SUMMARY");
                } else {
                    showToast(response.errorMessage);
                }
            }
        } else if (taskId.equals("AdministrationEnquiryCreateEnquiryActivity")) {
            //管理员重新发布询价单
            hideProgress();
            // Republish reply: the same local cache update as a create, after which the form
            // closes.
            String msg = operation == 2 ? "询价单公开发布成功" : "询价单重新发布成功";
            showToast(msg);
            Gson gson = new Gson();
            Enquiry enquiry = gson.fromJson(responseObject.toString(), Enquiry.class);
            EnquiryDao enquiryDao = EnquiryDao.getInstance();
            if (enquiryDao.getById(enquiry.getEnquiryId()) == null) {
                EnquiryDao.getInstance().insertEnquiry(enquiry);
            } else {
                EnquiryDao.getInstance().replaceEnquiry(enquiry);
            }
            CreateEnquiryResponse response = gson.fromJson(responseObject.toString(), CreateEnquiryResponse.class);
            Logger.debug("询价单", "response:" + response);
            finish();
        } else if (taskId.equals("ObtainEnquiry" + enquiryId)) {
            hideProgress();
            Gson gson = new Gson();
            ObtainEnquiryResponse response = gson.fromJson(responseObject.toString(), ObtainEnquiryResponse.class);
            ObtainEnquiryResponse.EnquiryDetailBean bean = response.getEnquiryDetail();
            bean.logDetails();
            // An empty contact id is stored as 0 rather than null.
            contactId = TextUtils.isEmpty(bean.getContactId()) ? 0 : Integer.parseInt(bean.getContactId());
            productNameEdit.setText(bean.getDescription());

            groupId = bean.getIndustryType();

            // Product classes are rebuilt from the stored id list by looking each id up in the
            // bundled category tree.
            if (!bean.getProductClass().isEmpty()) {
                final ArrayList<ProductClassItem> items = new ArrayList<>();
                ArrayList<String> mProductClassIdsList = splitIds(bean.getProductClass());
                for (String id1 : mProductClassIdsList) {
                    ArrayList<ProductClassItem> itemss = new ArrayList<>();//工种
                    List<ProductClassGroup> groups = null;
                    JsonReader uReaderss = null;

                    try {
                        // The category asset is read again for each id; a read or parse error is
                        // printed and leaves groups null.
                        uReaderss = new JsonReader(new BufferedReader(new InputStreamReader(
                                getAssets().open("process_category_two.json"))));

                        Type classType5 = new TypeToken<List<ProductClassGroup>>() {
                        }.getType();
                        groups = GsonSingleton.getGson().fromJson(uReaderss, classType5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (uReaderss != null) {
                                uReaderss.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Only the group matching groupId is searched; matches in its sections and in
                    // its direct items are both collected, and sxy_id > 0 marks the group as the
                    // sxy kind.
                    for (ProductClassGroup group : groups) {
                        if (group.id.equals(groupId)) {//大专业
                            if (group.sxy_id > 0) {
                                isSxyGroup = true;
                            } else {
                                isSxyGroup = false;
                            }
                            ArrayList<ProductClassSection> sections = new ArrayList<>();
                            if (group.sections != null) {
                                sections.addAll(group.sections);
                                if (sections.size() > 0) {
                                    for (ProductClassSection section : sections) {
                                        if (section.items != null) {
                                            for (ProductClassItem item : section.items) {
                                                if (item.id.equals(id1)) {
                                                    itemss.add(item);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (group.items != null) {
                                for (ProductClassItem item : group.items) {
                                    if (item.id.equals(id1)) {
                                        itemss.add(item);
                                    }
                                }
                            }
                        }
                    }
                    items.addAll(itemss);
                }
                // setProductClass also decides whether the process-type row appears.
                setProductClass(bean.getIndustryType(), items, isSxyGroup);
            }


            quantity = bean.getOrderQuantity();
            unit = bean.getQuantityUnit();
            // setQuantity normalises the loaded number and shows the hint when either part is
            // null.
            setQuantity(quantity, unit);

            // An empty order type leaves the market unset; otherwise the number is parsed and
            // shown.
            if (!bean.getOrderType().isEmpty()) {
                market = Integer.valueOf(bean.getOrderType());
                setMarket(market);
            }

            if (!bean.getProcessType().isEmpty()) {
                processType = Integer.valueOf(bean.getProcessType());
            }
            // setProcessType runs even when nothing was loaded, so a null type hides its row.
            setProcessType(processType);
            // For an existing enquiry the material date is cleared first and only restored,
            // together with the delivery date, for type-2 orders outside sxy groups; empty dates
            // become 0.
            if (enquiryId != 0) {
                setMaterialDate(null);
                long now = System.currentTimeMillis() / 1000;
                if (!hasSxyGroup() && processType != null && 2 == processType) {
                    long deliveryTimestap = TextUtils.isEmpty(bean.getDeliveryDate()) ? 0 : Long.valueOf(bean.getDeliveryDate());
                    long date = 0;
                    if (!TextUtils.isEmpty(bean.getFabricDeliveryDate())) {
                        date = Long.valueOf(bean.getFabricDeliveryDate());
                    }
                    deliveryDate = deliveryTimestap;
                    deliveryDateText.setText(DateFormats.formatDate(deliveryDate));
                    deliveryDateGroup.setVisibleView(deliveryDateText);
                    setMaterialDate(date);
                }

                // Lead days are the ceiling of the gap in days, e.g. a gap of 259,200 s gives 3,
                // while 260,000 s gives 3.009 and so 4.
                if (!bean.getExpiredDate().isEmpty() && !bean.getReleaseDate().isEmpty()) {
                    Long.valueOf(bean.getExpiredDate());
                    String expiredDate = bean.getExpiredDate();
                    String releaseDate = bean.getReleaseDate();
                    Logger.debug("TimeUtils", "str1(1):" + expiredDate);
                    Logger.debug("TimeUtils", "str2(2):" + releaseDate);
                    // both dates are in seconds
                    double v = (Long.valueOf(expiredDate) - Long.valueOf(releaseDate)) / 86400.0;
                    System.out.println("\n相差" + v + "天");
                    deliveryLeadDays = (int) Math.ceil(v);
                }
            }
            // Contact ids and areas are restored for release manner 1 or operation 2; other modes
            // keep the values from the launch intent.
            if (releaseManner == 1 || operation == 2) {
                userIds = bean.getContactId();
                if (!TextUtils.isEmpty(bean.getArea())) {
                    regionIds = splitIds(bean.getArea());

                    // Later duplicates are removed and the first occurrence kept, e.g. 3, 5, 3
                    // becomes 3, 5.
                    for (int i = 0; i < regionIds.size(); i++) {
                        for (int j = regionIds.size() - 1; j > i; j--) {
                            if (regionIds.get(i).equals(regionIds.get(j))) {
                                regionIds.remove(j);
                            }
                        }
                    }

                    ArrayList<String> regionIds = this.regionIds;

                    ArrayList<String> names1 = new ArrayList<>();
                    BufferedReader reader1 = null;
                    BufferedReader reader2 = null;

                    try {
                        Gson gson1 = GsonSingleton.getGson();
                        // Region names come from two bundled assets, one tree for China and one
                        // list of foreign countries.
                        reader1 = new BufferedReader(new InputStreamReader(getAssets().open("region_china.json")));
                        Region china = gson1.fromJson(reader1, Region.class);

                        reader2 = new BufferedReader(new InputStreamReader(getAssets().open("region_foreign_countries.json")));
                        ArrayList<Region> foreignCountries = gson1.fromJson(reader2, new TypeToken<ArrayList<Region>>() {
                        }.getType());

                        // The map is keyed by region id; collectRegions then adds China itself and
                        // every descendant, overwriting entries with the same id.
                        HashMap<String, Region> mapz = new HashMap<>();
                        for (Region r1 : china.mSubRegions) {
                            mapz.put(r1.mId, r1);
                        }

                        for (Region r2 : foreignCountries) {
                            mapz.put(r2.mId, r2);
                        }

                        collectRegions(china, mapz);

                        // An id with no map entry gives a null region and throws; the catch logs
                        // it, and names found before that id are still shown.
                        for (String regionId : regionIds) {
                            Region region = mapz.get(regionId);
                            names1.add(region.getDisplayName());
                        }
                    } catch (Exception e) {
                        Logger.error("CreateEnquiryActivity", "bad", e);
                    } finally {
                        if (reader1 != null) {
                            try {
                                reader1.close();
                            } catch (IOException e) {
                            }
                        }
                        if (reader2 != null) {
                            try {
                                reader2.close();
                            } catch (IOException e) {
                            }
                        }
                    }

                    this.regionIds = regionIds;
                    regionText.setText(TextUtils.join(", ", names1));
                    regionGroup.setVisibleView(regionText);
                }

            }
            // The remark field is filled from the enquiry's material table.
            remarkEdit.setText(bean.getMaterialTable());

            // The pay type is read only when a deposit value is present; otherwise depositType
            // keeps its current value.
            if (!bean.getDeposit().isEmpty()) {
                depositType = Integer.parseInt(bean.getPayType());
            }
            if (depositType == 1 && !TextUtils.isEmpty(bean.getDeposit())) {
                deposit = bean.getDeposit();
                // A deposit of "0.00" is treated the same as no deposit.
                if (deposit.equals("0.00")) {
                    deposit = "";
                }
            } else {
                deposit = "";
            }

            // showCominfo 1 checks the public radio; any other value checks the secret one.
            if (bean.getShowCominfo() == 1) {
                publicRadio.setChecked(true);
            } else {
                secretRadio.setChecked(true);
            }

            // Bill types 1 to 3 check their radio; any other value leaves the radios unchanged.
            switch (bean.getBillType()) {
                case 1:
                    bidRadio.setChecked(true);
                    break;
                case 2:
                    bidRadioTwo.setChecked(true);
                    break;
                case 3:
                    bidRadioThree.setChecked(true);
                    break;
            }

            if (!bean.getStyle().isEmpty()) {
                // The server's image path prefix is stored in the default preferences under a key
                // that includes the user id, and is also given to the adapter.
                String imagePrefix = bean.getImagePath();
                ArrayList<String> imageJson = splitIds(bean.getStyle());
                for (String str : imageJson) {
                    Logger.d("图片路径", imagePrefix + str);
                }
                //将服务器返回的图片路径存入配置文件
                PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance)
                        .edit().putString("KEY_ENQUIRY_IMAGE_PATH" + SixinApplication.instance.getUserId(), imagePrefix).commit();
                PickImageGridAdapter adapter = this.adapter;
                adapter.imagePrefix = imagePrefix;
                ArrayList<ImageItem> items = new ArrayList<>();
                for (String str : imageJson) {
                    // Id -99 marks server images, so submit reuses their keys instead of uploading
                    // them again.
                    ImageItem item = new ImageItem(-99, str);
                    items.add(item);
                }
                // Items are swapped only when they differ from what the adapter holds, with
                // replaceOnAdd set at the same time.
                if (!PickImageGridAdapter.listsEqual(items, adapter.items)) {
                    adapter.replaceOnAdd = true;
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                }
                this.adapter.notifyDataSetChanged();
            }

            // Operation 1 leaves the main fields editable in dark gray; other operations lock them
            // in gray.
            if (operation == 1) {
                isEditing = true;
                setFieldsEnabled(getResources().getColor(R.color.app_dark_gray), true);
            } else {
                setFieldsEnabled(getResources().getColor(R.color.app_gray), false);
            }
        }
    }


    @Override
    public final void onTaskError(String taskId, Exception error) {
        // Only the three task ids this screen starts end its progress and show the error.
        if (taskId.equals("publishOrSend" + enquiryId)
                || taskId.equals("AdministrationEnquiryCreateEnquiryActivity")
                || taskId.equals("ObtainEnquiry" + enquiryId)) {
            hideProgress();
            showError(error);
        }
    }

    @Override
    public final void onTaskFailed(AsyncTask2 task, Exception error) {
        // do nothing
    }

    @Override
    public final void onTaskStarted(AsyncTask2 task, Request request) {
        // do nothing
    }

    @Override
    public final void onQuantityConfirmed(String quantity, String unit) {
        setQuantity(quantity, unit);
    }

    @Override
    public final void onRadioSelected(int id, String tag) {
        // The dialog tag tells the market pick from the process-type pick; other tags are ignored.
        if (tag.equals("TAG_SELECT_MARKET_DIALOG")) {
            setMarket(id);
        } else if (tag.equals("TAG_SELECT_PROCESS_TYPE_DIALOG")) {
            setProcessType(id);
            Logger.debug("CreateEnquiryActivity", "selected process type: " + id);
        }
    }

    @Override
    public final void onTaskSucceeded(AsyncTask2 task, Object result) {
        // do nothing
    }

    @Override
    public final void onDatePicked(String tag, Calendar calendar) {
        // Picked dates are stored as milliseconds; an unknown tag returns without dismissing any
        // dialog.
        if (tag.equals("TAG_PICK_DELIVERY_DATE_DIALOG")) {
            deliveryDate = calendar.getTimeInMillis();
            deliveryDateText.setText(DateFormats.formatDate(deliveryDate));
            deliveryDateGroup.setVisibleView(deliveryDateText);
        } else if (tag.equals("TAG_PICK_MATERIAL_DATE_DIALOG")) {
            setMaterialDate(calendar.getTimeInMillis());
        } else {
            return;
        }

        dismissDialogByTag(tag);
    }

    //上传图片过程中的进度
    @Override
    public final void onFileUploadStarted(int filesCount) {
        Logger.debug("CreateEnquiryActivity", "onUploadStart");
        // The shown number is filesCount + 1, so a count of 0 reads as 1.
        showProgress(getString(R.string.progress_uploading_image,
                filesCount + 1), true);
    }

    @Override
    public final void onUploadsFinished() {
        // Switches the progress text to the making-enquiry message once the uploads report
        // finished.
        showProgress(getString(R.string.progress_making_enquiry), true);
    }

    @Override
    public final void onFileUploaded(FileUploadFragment.UploadTask task, int filesCount) {
        // Progress numbering again adds one to filesCount.
        showProgress(getString(R.string.dialog_message_upload_image_success, "" + (filesCount + 1)), false);

        // Once the task is done, known server keys come first and new upload results after them;
        // that list becomes the image keys and the enquiry is published.
        if (task.done) {
            for (String imageKey : task.results) {
                Logger.d("图片上传结果", "task.mSuccessImageKeys:" + imageKey);
            }
            ArrayList<String> imgResult = new ArrayList<>();
            if (uploadedImageKeys == null) {
                uploadedImageKeys = new ArrayList<>();
            }
            if (uploadedImageKeys.size() > 0) {
                imgResult.addAll(uploadedImageKeys);
                uploadedImageKeys.clear();
            }
            imgResult.addAll(task.results);

            for (String imageKey : imgResult) {
                Logger.d("图片上传结果", "task.mSuccessImageKeysAll:" + imageKey);
            }

            enquiryData.setImageKeys(imgResult);
            // With users present their joined ids are sent; otherwise contactId, or "" when it is
            // null.
            publishEnquiry(userId, signKey, enquiryData, users == null ? (contactId == null ? "" : Integer.toString(contactId)) : userIds, enquiryId);

        }
    }

    @Override
    public final void onFileUploadFailed(FileUploadFragment.UploadTask task, int filesCount) {
        // Even after a failure, once the task is done the keys it did produce are merged and the
        // enquiry is still published.
        showProgress(getString(R.string.dialog_message_upload_image_failed, "" + (filesCount + 1)), true);

        if (task.done) {
            Logger.debug("图片yihcn", "task.mSuccessImageKeysAll:");
            ArrayList<String> imgResult = new ArrayList<>();
            if (uploadedImageKeys == null) {
                uploadedImageKeys = new ArrayList<>();
            }
            if (uploadedImageKeys.size() > 0) {
                imgResult.addAll(uploadedImageKeys);
                uploadedImageKeys.clear();
            }
            imgResult.addAll(task.results);
            enquiryData.setImageKeys(imgResult);
            publishEnquiry(userId, signKey, enquiryData, users == null ? (contactId == null ? "" : Integer.toString(contactId)) : userIds, enquiryId);
        }
    }

    public final void submitEnquiry() {
        String errorMessage = null;
        // Checks run in order and only the first failing one is shown as a toast; submit stops
        // there.
        if (TextUtils.isEmpty(productNameEdit.getText().toString().trim())) {
            errorMessage = "产品名称不能为空";
        } else if (TextUtils.isEmpty(groupId) || productClassItems == null || productClassItems.isEmpty()) {
            errorMessage = "请选择工艺类别";
        } else if (TextUtils.isEmpty(quantity) || TextUtils.isEmpty(unit)) {
            errorMessage = "请输入订单数量和单位";
        } else if (market == null) {
            errorMessage = "请选择销售市场";
        } else if (deliveryDate == null) {
            errorMessage = "请选择预计交货日期";
        } else if (!hasSxyGroup() && processType == null) {
            errorMessage = "请选择加工类型";
        } else if (!hasSxyGroup()
                && processType != null
                && 2 == processType
                && materialDate == null) {
            errorMessage = "请选择物料到位日期";
        } else if (!hasSxyGroup()
                && processType != null
                && 2 == processType
                && (materialDate < 1000000000000L ? TimeUnit.SECONDS.toMillis(materialDate) : materialDate)
                > (deliveryDate < 1000000000000L ? TimeUnit.SECONDS.toMillis(deliveryDate) : deliveryDate)) {
            // Both dates are brought to milliseconds before comparing: values below 10^12 are
            // taken as seconds, e.g. 1,700,000,000 becomes 1,700,000,000,000.
            errorMessage = "物料到位日期不能晚于预计交货日期";
        } else if (isRegionSelectable && getPublishType() == 1 && (regionIds == null || regionIds.isEmpty())) {
            // Only public enquiries (type 1) with a selectable region row need at least one
            // region.
            errorMessage = "请选择接单地区要求";
        }
        if (errorMessage != null) {
            showToast(errorMessage);
            return;
        }
        CreateEnquiryData data = new CreateEnquiryData();

        // New local paths go into the request for upload, while server images add their keys to
        // uploadedImageKeys for later merging.
        ArrayList<String> newUploadedImageKeys = new ArrayList<>();
        if (uploadedImageKeys == null) {
            uploadedImageKeys = new ArrayList<>();
        }

        // images with id -99 were loaded from the server and already have keys
        for (ImageItem item : adapter.items) {
            Logger.debug("图片异常", "item.id:" + item.id);
            if (item.id != -99) {
                newUploadedImageKeys.add(item.path);
            } else {
                uploadedImageKeys.add(item.path);
            }
        }
        data.setImagePaths(newUploadedImageKeys);
        data.setProductName(productNameEdit.getText().toString().trim());
        data.setIndustryType(Integer.parseInt(groupId));
        ArrayList<Integer> classes = new ArrayList<>();
        for (ProductClassItem item : productClassItems) {
            classes.add(Integer.parseInt(item.id));
        }
        data.setProductClasses(classes);
        data.setQuantity(Integer.parseInt(quantity));
        data.setQuantityUnit(unit);

        data.setOrderType(market);
        data.setDeliveryDate(deliveryDate);
        // sxy groups send no process type; material date and deposit are only sent for processing
        // orders, and the deposit only when the pay type is 1.
        if (!hasSxyGroup()) {
            data.setProcessType(processType);
        }
        if (processType != null && processType == 2) {
            data.setMaterialPreparedDate(materialDate);
            if (depositType == 1 && !TextUtils.isEmpty(deposit)) {
                data.setDeposit(deposit);
            }
        }
        if (getPublishType() == 1) {
            data.setRegionCodes(regionIds);
        }
        data.setDescription(remarkEdit.getText().toString().trim());
        data.setSupportCustomOrderDefault();
        data.setReleaseType(getPublishType());
        data.setOrderUseTypeDefault();
        // Contact info is visible unless the secret radio is checked; the bill type is 1 when
        // neither the second nor the third radio is checked.
        data.setContactInfoVisibility(!secretRadio.isChecked() ? 1 : 0);
        int bidType;
        if (bidRadioTwo.isChecked()) bidType = 2;
        else if (bidRadioThree.isChecked()) bidType = 3;
        else bidType = 1;
        data.setBillType(bidType);

        Logger.debug("CreateEnquiryActivity", "createEnquiryData: " + data);
        final Integer finalContactId = this.contactId;
        // Stored before any upload so the upload callbacks can attach keys to it.
        enquiryData = data;

        // Directed and public submits are counted under separate analytics events.
        switch (getPublishType()) {
            case 0:
                MobclickAgent.onEvent(this, "CREATE_ENQUIRY_SECRET");
                break;
            case 1:
                MobclickAgent.onEvent(this, "CREATE_ENQUIRY_PUBLIC");
                break;
            default:
                break;
        }

        // New images are queued as one upload task; publishing then continues from the upload
        // callbacks rather than here.
        if (data.getImagePaths() != null && !data.getImagePaths().isEmpty()) {
            FileUploadFragment uploader = this.imageUploader;
            List<String> imagePaths = data.getImagePaths();
            if (imagePaths != null && !imagePaths.isEmpty()) {
                FileUploadFragment.UploadTask task = new FileUploadFragment.UploadTask(imagePaths);
                uploader.pendingTasks.addLast(task);
                // With a task already running the progress switches to the making-enquiry message;
                // otherwise the uploader's receiver is activated.
                if (uploader.currentTask != null) {
                    uploader.getUploadListener().onUploadsFinished();
                } else {
                    uploader.setReceiverActive(true);
                }
            }
        } else {
            // No new images: publish now, first attaching any server image keys and clearing them
            // for the next submit.
            if (this.uploadedImageKeys == null) {
                uploadedImageKeys = new ArrayList<>();
            }
            if (uploadedImageKeys.isEmpty()) {
                publishEnquiry(userId, signKey, data, users != null ? userIds : (finalContactId == null ? "" : Integer.toString(finalContactId)), enquiryId);
            } else {
                Logger.debug("图片异常", "黑狐");
                enquiryData.setImageKeys(new ArrayList<>(uploadedImageKeys));
                uploadedImageKeys.clear();
                publishEnquiry(userId, signKey, enquiryData, users != null ? userIds : (this.contactId == null ? "" : Integer.toString(this.contactId)), enquiryId);
            }
        }

    }

    /**
     * Sends every field as a query parameter of enquiry/create, including enquiry_id (0 for a new
     * enquiry), and queues it; the reply returns under "publishOrSend" plus the id.
     */
    public final void publishEnquiry(int userId, String signKey, CreateEnquiryData data, String contactId, int enquiryId) {
        EnquiryManager manager = this.enquiryManager;
        if (!manager.bidRadio) {
            Uri.Builder builder = ApiUrls.apiHost.buildUpon().appendEncodedPath("enquiry/create").appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey).appendQueryParameter("order_use_type", Integer.toString(data.getOrderUseType()))
                    .appendQueryParameter("style", ApiUrls.listParam(data.getImageKeys()))
                    .appendQueryParameter("description", ApiUrls.objectToString(data.getProductName()))
                    .appendQueryParameter("industry_type", ApiUrls.integerToString(data.getIndustryType()))
                    .appendQueryParameter("product_class", ApiUrls.listParam(data.getProductClasses()))
                    .appendQueryParameter("order_quantity", ApiUrls.integerToString(data.getQuantity()))
                    .appendQueryParameter("quantity_unit", ApiUrls.objectToString(data.getQuantityUnit()))
                    .appendQueryParameter("order_type", ApiUrls.integerToString(data.getOrderType()));
            // millisecond timestamps are sent as seconds
            long deliveryDateValue = data.getDeliveryDate();
            // Milliseconds are turned into seconds, e.g. 1,700,000,000,000 becomes 1,700,000,000;
            // smaller values are sent unchanged.
            long deliverySeconds = deliveryDateValue >= 1000000000000L
                    ? TimeUnit.MILLISECONDS.toSeconds(deliveryDateValue) : deliveryDateValue;
            builder.appendQueryParameter("delivery_date", Long.toString(deliverySeconds));
            long materialDateValue = data.getMaterialPreparedDate();
            long materialSeconds = materialDateValue >= 1000000000000L
                    ? TimeUnit.MILLISECONDS.toSeconds(materialDateValue) : materialDateValue;
            String url = builder.appendQueryParameter("fabric_delivery_date", Long.toString(materialSeconds))
                    .appendQueryParameter("process_type", ApiUrls.integerToString(data.getProcessType()))
                    .appendQueryParameter("area", ApiUrls.listParam(data.getRegionCodes()))
                    .appendQueryParameter("deposit", ApiUrls.objectToString(data.getDeposit()))
                    .appendQueryParameter("material_table", ApiUrls.objectToString(data.getDescription()))
                    .appendQueryParameter("pay_type", ApiUrls.integerToString(depositType))
                    .appendQueryParameter("show_cominfo", ApiUrls.integerToString(data.getContactInfoVisibility()))
                    .appendQueryParameter("bill_type", ApiUrls.integerToString(data.getBillType()))
                    .appendQueryParameter("contact_id", ApiUrls.objectToString(contactId))
                    .appendQueryParameter("release_type", ApiUrls.integerToString(data.getReleaseType()))
                    .appendQueryParameter("enquiry_id", ApiUrls.integerToString(enquiryId))
                    .build().toString();
            // the query holds the sign key, so only the path is logged
            Logger.debug("CreateEnquiryWorker", Uri.parse(url).getPath());
            StringRequest request = new StringRequest(url, new PublishOrSendSuccessListener(manager, enquiryId),
                    new PublishOrSendErrorListener(manager, enquiryId));
            // The manager flag is set before queuing, so another publish call while it stays true
            // sends nothing.
            manager.bidRadio = true;
            manager.getListener().onTaskStarted("publishOrSend" + enquiryId);
            VolleyManager.getInstance().requestQueue.add(request);
        }
    }

    /**
     * Opens the form for an existing enquiry; no contact or users are passed, so the publish type
     * follows from what the loaded enquiry sets.
     */
    public static void launch(int operation, int enquiryId, int releaseManner, FragmentActivity activity) {
        Intent intent = new Intent(activity, CreateEnquiryActivity.class);
        intent.putExtra("EXTRA_OPERATION", operation);
        intent.putExtra("EXTRA_ENQUIRY_ID", enquiryId);
        intent.putExtra("EXTRA_RELEASE_MANNER", releaseManner);
        activity.startActivity(intent);
    }

    // 工艺类别
    public final void setProductClass(String groupId, ArrayList<ProductClassItem> items, boolean isSxyGroup) {
        // Stores the selection, shows the item names joined by ", " and updates the dependent
        // rows.
        this.groupId = groupId;
        this.productClassItems = items;
        this.isSxyGroup = isSxyGroup;
        Logger.debug("CreateEnquiryActivity", groupId);
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        if (items != null) {
            for (ProductClassItem item : items) {
                if (first) {
                    first = false;
                } else {
                    builder.append(", ");
                }
                builder.append(item.name);
            }
        }
        productClassText.setText(builder.toString());
        // An empty groupId shows the hint instead of the names.
        if (TextUtils.isEmpty(groupId)) {
            productClassGroup.setVisibleViewId(R.id.text_product_class_hint);
        } else {
            productClassGroup.setVisibleView(productClassText);
        }
        // sxy groups have no process type; clearing it also hides that row and the material date.
        if (hasSxyGroup()) {
            setProcessType(null);
        } else {
            processTypeView.setVisibility(View.VISIBLE);
        }
    }

    public final boolean hasSxyGroup() {
        // The sxy flag counts only while a group is selected.
        return !TextUtils.isEmpty(groupId) && isSxyGroup;
    }

    // 数量
    public final void setQuantity(String quantity, String unit) {
        // Normalises decimal edges, e.g. ".5" becomes "0.5" and "12." becomes "12".
        if (quantity != null && quantity.startsWith(".")) {
            quantity = "0" + quantity;
        }

        if (quantity != null && quantity.endsWith(".")) {
            quantity = quantity.substring(0, quantity.length() - 1);
        }

        this.quantity = quantity;
        this.unit = unit;
        // The text is shown only when both quantity and unit are present; otherwise the hint
        // returns.
        if (quantity == null || unit == null) {
            quantityText.setText(null);
            quantityGroup.setVisibleViewId(R.id.text_quantity_unit_hint);
        } else {
            quantityText.setText(quantity + " " + unit);
            quantityGroup.setVisibleView(quantityText);
        }
    }

    // 销售市场
    public final void setMarket(Integer type) {
        // null shows the hint; any other value shows the label EnquiryDao gives for it.
        this.market = type;
        if (type == null) {
            marketGroup.setVisibleViewId(R.id.text_order_type_hint);
        } else {
            marketText.setText(EnquiryDao.getTypeLabel(type));
            marketGroup.setVisibleView(marketText);
        }
    }

    // 加工类型
    public final void setProcessType(Integer type) {
        // Type 1 or 2 shows its label; any other number shows empty text, and null hides the whole
        // row.
        this.processType = type;
        if (type != null) {
            String text = null;
            switch (type) {
                case 1:
                    text = "经销单(包工包料)";
                    break;
                case 2:
                    text = "清加工单(来料加工)";
                    break;
            }
            processTypeText.setText(text);
            processTypeGroup.setVisibleView(processTypeText);
        } else {
            processTypeText.setText(null);
            processTypeGroup.setVisibleViewId(R.id.text_process_type_hint);
            processTypeView.setVisibility(View.GONE);
        }

        // Any type other than 2 clears the material date and deposit; type 2 reveals the material
        // date row.
        if (this.processType == null || this.processType == 1) {
            setMaterialDate(null);
            deposit = "";
        } else {
            materialDateView.setVisibility(View.VISIBLE);
        }
    }

    // 物料到位日期
    public final void setMaterialDate(Long material) {
        // A value shows the formatted date and reveals the row; null clears the text and hides the
        // row.
        this.materialDate = material;

        if (material != null) {
            materialDateText.setText(DateFormats.formatDate(materialDate));
            materialDateGroup.setVisibleView(materialDateText);

            materialDateView.setVisibility(View.VISIBLE);

        } else {
            materialDateText.setText(null);
            materialDateGroup.setVisibleViewId(R.id.text_material_date_hint);
            materialDateView.setVisibility(View.GONE);
        }
    }

    // 选择询价发布方式
    public final int getPublishType() {
        // 0 means directed and 1 public; the value becomes release_type and decides region
        // handling.
        if (!TextUtils.isEmpty(userIds)) {
            return 0;
        }
        if (contactId != null && !UserTable.isOfficialId(contactId)) {
            return 0;
        }
        return 1;
    }

    public final void collectRegions(Region region, Map<String, Region> map) {
        // Depth-first: each region is put under its id, then all of its sub-regions in turn.
        map.put(region.mId, region);
        ArrayList<Region> subRegions = region.mSubRegions;
        if (subRegions != null) {
            for (Region subRegion : subRegions) {
                collectRegions(subRegion, map);
            }
        }
    }

    public static ArrayList splitIds(String ids) {
        ArrayList arrayList = new ArrayList();
        // An empty string gives an empty list; "1,2" gives 1 and 2, "1,,2" keeps an empty middle
        // entry, and trailing commas are dropped by String.split.
        if (ids.isEmpty()) {
            return arrayList;
        }
        String[] ids1 = ids.split(",");
        for (int i = 0; i < ids1.length; i++) {
            arrayList.add(ids1[i]);
        }
        return arrayList;
    }

    public final void setFieldsEnabled(int editTextColor, boolean isEnabled) {
        // Region rules: operation 3 shows the row locked, 2 shows it editable, 1 with release
        // manner 2 hides it and skips its check, and every other case shows it editable.
        if (operation == 3) {
            regionLayout.setEnabled(false);
            regionText.setTextColor(getResources().getColor(R.color.app_gray));
            isRegionSelectable = true;
            regionLayout.setVisibility(View.VISIBLE);
        } else if (operation == 2) {
            regionLayout.setEnabled(true);
            regionText.setTextColor(getResources().getColor(R.color.app_dark_gray));
            isRegionSelectable = true;
            regionLayout.setVisibility(View.VISIBLE);
        } else {
            if (operation == 1 && releaseManner == 2) {
                isRegionSelectable = false;
                regionLayout.setVisibility(View.GONE);

            } else {
                regionLayout.setEnabled(true);
                regionText.setTextColor(getResources().getColor(R.color.app_dark_gray));
                isRegionSelectable = true;
                regionLayout.setVisibility(View.VISIBLE);

            }
        }
        // The date rows stay editable in every mode, while the process type is always locked.
        deliveryDateGroup.setEnabled(true);
        deliveryDateText.setTextColor(getResources().getColor(R.color.app_dark_gray));
        materialDateView.setEnabled(true);
        materialDateText.setTextColor(getResources().getColor(R.color.app_dark_gray));
        processTypeView.setEnabled(false);
        processTypeText.setTextColor(getResources().getColor(R.color.app_gray));


        // The remaining fields follow isEnabled and the given text color.
        productNameEdit.setEnabled(isEnabled);
        productNameEdit.setTextColor(editTextColor);


        selectProductClassView.setEnabled(isEnabled);
        productClassText.setTextColor(editTextColor);


        quantityGroup.setEnabled(isEnabled);
        quantityText.setTextColor(editTextColor);

        marketView.setEnabled(isEnabled);
        marketText.setTextColor(editTextColor);

        remarkEdit.setEnabled(isEnabled);
        remarkEdit.setTextColor(editTextColor);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_enquiry, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The hot-line dialog is built on the first tap; later taps hide it when showing and show
        // it otherwise.
        if (item.getItemId() == R.id.action_hot_line) {
            if (serviceDialog == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.service_dialog, null);
                serviceDialog = new AlertDialog.Builder(this).setView(view).create();
                serviceDialog.setTitle("客服热线");
                serviceDialog.show();
            } else if (serviceDialog.isShowing()) {
                serviceDialog.hide();
            } else {
                serviceDialog.show();
            }
        }


        // The home button closes the form.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // true is returned for every item, including ones not handled here.
        return true;
    }



}
