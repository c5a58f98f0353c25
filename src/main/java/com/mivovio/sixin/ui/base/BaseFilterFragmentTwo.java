/*
 * Shows a filter page that reads a FilterBean and a BaseFilter from the fragment arguments, turns
 * the bean's JSON into a two-level list of MenuModel rows, and lets the user pick entries. Tapping
 * a parent row expands or collapses its children through the adapter. Tapping a leaf checks or
 * unchecks it and records the pick, either in a fixed-size id/title array pair (type 2) or in a
 * set plus an id-to-name map (type 1). The confirm button, or a delayed handler message for single
 * picks, writes the picks into the BaseFilter, reports them through OnFilterSelectedCallBack and
 * calls back(). onCreateView must run before any click, since it sizes the arrays from maxCount
 * and builds the adapter.
 */
package com.mivovio.sixin.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.FilterBean;
import com.mivovio.sixin.ui.microservice.adapter.FiterAdapter;
import com.mivovio.sixin.ui.microservice.model.MenuModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.filter.BaseFilterFragment;
import app.policy.Logger;

/**
 * Filter基类
 * 行业分类 标签类 区域类
 */
public class BaseFilterFragmentTwo extends BaseFilterFragment implements View.OnClickListener {

    /**
     * Id of the top-level "all regions" row for the location type; picking it replaces every other
     * location pick.
     */
    private final static String CITY_ALL_ID = "0-0";

    /**
     * Message code sent with a delay from the item click handler and handled by handler to report
     * the pick and close.
     */
    private static final int MSG_CALL_BACK = 0x111;
    private static final String JSON_NAME = "name";
    private static final String JSON_ID = "id";

    private ListView listView;
    private FiterAdapter mAdapter;

    //FilterBean 里的类型字段,当前 Fragment 的类型
    @BaseFilterFragment.FilterType
    private int filterType;
    /**
     * Group (super id) of the current type 2 picks; checkSameParent compares new picks against it,
     * and empty means no group has been chosen yet.
     */
    private String industry;
    /**
     * Top-level rows parsed from the JSON and given to the adapter; the selection methods walk
     * this list to find rows by parentId and superId.
     */
    private ArrayList<MenuModel> visibleMenuModels;
    /**
     * The BaseFilter passed in as "selectedData"; picks are written into it and it is handed to
     * the callback.
     */
    private BaseFilter mFilterData;

    private OnFilterSelectedCallBack mCallBack;

    /**
     * Child rows keyed by the parent's title, passed to the adapter when a parent is expanded or
     * collapsed.
     */
    private Map<String, List<MenuModel>> subMenuModels;
    /**
     * Maps a title to its id across every level; a child sharing a title with another row
     * overwrites that row's id, so picks take the row's own id instead.
     */
    private Map<String, String> nameIdMap;
    /**
     * Ids picked for type 1; a set, so picking the same id twice keeps one entry. Joined with
     * commas into the location string.
     */
    private Set<String> locationIds; //location 使用 set 存储
    /**
     * Its values are joined into the location label shown to the user.
     */
    private Map<String, String> location; //存储 id 对应的 name
    /**
     * Type 2 slots of length maxCount; a null or empty slot is free. industryClassContent holds
     * the title at the same index.
     */
    private String[] idArray;
    //产业特征数组
    private String[] industryClassIds = {"1", "17", "23", "26", "29"};
    private String[] industryClassContent;


    /**
     * Upper bound on type 2 picks; also decides whether a pick closes the page at once.
     */
    private int maxCount;

    /**
     * The collections are created here so they exist before onCreateView fills them.
     */
    public BaseFilterFragmentTwo() {
        this.visibleMenuModels = new ArrayList<>();
        this.subMenuModels = new HashMap<>();
        this.nameIdMap = new HashMap<>();
        this.locationIds = new HashSet<>();
        this.location = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fiter_fragment_1, null);
        Bundle bundle = getArguments();
        mFilterData = (BaseFilter) bundle.getSerializable("selectedData");
        final FilterBean filterBean = (FilterBean) bundle.getSerializable("filter");
        filterType = filterBean.getType();
        maxCount = filterBean.getMaxCount();
        creatArray();
        initView(view);
        try {
            initDataForJson(filterBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * A fresh allocation is also how clearBeforeData drops every type 2 pick; new slots are null,
     * which TextUtils.isEmpty treats as free.
     */
    private void creatArray() {
        idArray = new String[maxCount];
        industryClassContent = new String[maxCount];
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuModel menuModel = mAdapter.getItem(position);
                String currentName = menuModel.getTitle(); //当前的名字
                boolean spread = menuModel.isSpread();
                boolean hasChildren = menuModel.isHasChildrens();
                //混合列表
                if (hasChildren) {
                    if (!spread) {
                        mAdapter.getCitiesContent(position, currentName, subMenuModels);
                    } else {
                        mAdapter.backToCity(position, currentName, subMenuModels);
                    }
                } else {
                    // 如果已经被选中,就去掉
                    if (menuModel.isChecked()) {
                        cancelItem(menuModel);
                    } else {
                        boolean shouldDidDissmiss = true;
                        switch (filterType) {
                            case 1:
                                // The all-regions row counts only when it has no parent; it
                                // replaces all location picks, writes the location string and
                                // closes at once.
                                if (menuModel.getId().equals(CITY_ALL_ID) && TextUtils.isEmpty(menuModel.getParentId())) {
                                    menuModel.setIsChecked(true);
                                    shouldDidDissmiss = true;
                                    locationIds.clear();
                                    location.clear();
                                    locationIds.add(CITY_ALL_ID);
                                    mFilterData.setLocation(collectionToString(locationIds));
                                } else {
                                    Logger.i("filterTest", " select cout = " + getSelctedCount());
                                    // A child whose id equals its parent id is that group's own
                                    // "all" entry, so it selects the whole group through
                                    // selctedAllOfParent. Other rows are checked and stored. The
                                    // page stays open so the user can keep picking.
                                    if (!(menuModel.getId().equals(menuModel.getParentId())) && !(menuModel.getId().equals(menuModel.getParentId()))) {
                                        menuModel.setIsChecked(true);
                                        putSelectedArray(menuModel.getId(), currentName);
                                    } else {
                                        selctedAllOfParent(menuModel.getParentId(), menuModel.getSuperId());
                                    }
                                    shouldDidDissmiss = false;
                                }
                                break;
                            case 2:
                                // A root row with id "0" means all industries: "0" is written to
                                // both industry and product class, and the page closes.
                                if (menuModel.getId().equals("0") && TextUtils.isEmpty(menuModel.getParentId())) {
                                    menuModel.setIsChecked(true);
                                    shouldDidDissmiss = true;
                                    if (filterType == 1) {
                                        locationIds.add("0");
                                        mFilterData.setLocation(collectionToString(locationIds));
                                    } else {
                                        putSelectedArray("0", menuModel.getTitle());
                                        mFilterData.setIndustry("0");
                                        mFilterData.setProduct_class("0");
                                    }
                                } else {
                                    Logger.i("filterTest", " select cout = " + getSelctedCount());
                                    String superId;
                                    String parentId = menuModel.getParentId();
                                    //爷爷id
                                    if (TextUtils.isEmpty(menuModel.getSuperId())) {
                                        superId = parentId;
                                    } else {
                                        superId = menuModel.getSuperId();
                                    }
                                    boolean sameParent = checkSameParent(superId);

                                    // Picks stay within one group. Same group with a free slot
                                    // adds the pick; a different group first wipes earlier picks.
                                    // Same group with every slot full shows the limit toast; for
                                    // example, maxCount 3, industry "17" and a full idArray, then
                                    // tapping another row under "17".
                                    if (sameParent && isSelectedArrayhasEmpty() || filterType == 1) {
                                        // Id "1" is stored as a normal pick even when it equals
                                        // its parent id.
                                        if (!menuModel.getId().equals("0") && (!(menuModel.getId().equals(menuModel.getParentId())) || menuModel.getId().equals("1"))) {
                                            menuModel.setIsChecked(true);
                                            industry = superId;
                                            putSelectedArray(menuModel.getId(), currentName);
                                        } else {
                                            selctedAllOfParent(menuModel.getParentId(), menuModel.getSuperId());
                                        }
                                    } else if (!sameParent) {
                                        clearBeforeData();
                                        if (!menuModel.getId().equals("0") && !(menuModel.getId().equals(menuModel.getParentId()))) {
                                            menuModel.setIsChecked(true);
                                            industry = superId;
                                            putSelectedArray(menuModel.getId(), currentName);
                                        } else {
                                            selctedAllOfParent(menuModel.getParentId(), menuModel.getSuperId());
                                        }
                                    } else {
                                        showToast("只能选择" + maxCount + "项哦");
                                    }
                                    shouldDidDissmiss = false;
                                }
                                break;
                            case 3:
                                // Type 3 writes the processing type id and title straight into
                                // mFilterData when the row is tapped, because its confirm button
                                // is hidden.
                                menuModel.setIsChecked(true);
                                industry = menuModel.getParentId();
                                putSelectedArray(menuModel.getId(), currentName);
                                mFilterData.setProcessingType(menuModel.getId());
                                mFilterData.setProcessingTypeStr(currentName);
                                shouldDidDissmiss = false;
                                break;
                            default:
                                shouldDidDissmiss = false;
                                break;
                        }

                        // Refreshes the rows so new check marks show before any close.
                        mAdapter.notifyDataSetChanged();
                        //稍微停留再关闭 ..
                        if (maxCount >= 2 && shouldDidDissmiss == false) {
                            return;
                        }
                        //假定什么是都没有做,只是操作了data,就发消息关闭窗口
                        Message message = handler.obtainMessage(MSG_CALL_BACK, currentName);
                        handler.sendMessageDelayed(message, 250);
                    }
                }
            }
        });
    }

    public void setSelectedCallBack(OnFilterSelectedCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Type 2 takes the first free slot; for example ["5", "", null] gets the new id at index 1.
     * With no slot free the pick is dropped and a toast shown. Type 1 adds to the set and map, and
     * type 3 stores nothing here.
     */
    private void putSelectedArray(String id, String content) {
        Logger.i("MapString", "id = " + id + ", content = " + content);
        if (filterType == 2) {
            for (int i = 0; i < idArray.length; i++) {
                if (TextUtils.isEmpty(idArray[i])) {
                    idArray[i] = id;
                    industryClassContent[i] = content;
                    return;
                }
            }
            showToast("只能选择" + maxCount + "项");
        } else if (filterType == 1) {
            locationIds.add(id);
            location.put(id, content);
        }
    }

    /**
     * Used before adding to the same group: true while at least one slot is still free.
     */
    private boolean isSelectedArrayhasEmpty() {
        for (int i = 0; i < idArray.length; i++) {
            if (TextUtils.isEmpty(idArray[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除已经选择的项目
     *
     * @param menuModel
     */
    private void cancelItem(MenuModel menuModel) {
        // An "all" row (id "0", or id equal to its parent id while in the current group) is
        // toggled off through selctedAllOfParent, which also re-enables its siblings. Any other
        // row is unchecked and its id removed.
        if (menuModel.getId().equals("0") || ((menuModel.getId().equals(menuModel.getParentId())) && checkSameParent(TextUtils.isEmpty(menuModel.getSuperId()) ? menuModel.getParentId() : menuModel.getSuperId()))) {
            selctedAllOfParent(menuModel.getParentId(), menuModel.getSuperId());
        } else {
            menuModel.setIsChecked(false);
            clearDataForId(menuModel.getId());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Frees only the first matching slot, setting it to "" so isSelectedArrayhasEmpty counts it as
     * free again.
     */
    private void clearDataForId(String id) {
        if (idArray == null) return;
        if (filterType == 2) {
            for (int i = 0; i < idArray.length; i++) {
                if (id.equals(idArray[i])) {
                    idArray[i] = "";
                    industryClassContent[i] = "";
                    break;
                }
            }
        } else if (filterType == 1) {
            if (locationIds.contains(id)) {
                locationIds.remove(id);
                location.remove(id);
            }
        }
    }

    /**
     * 同父类下只能选一个标签
     *
     * @param superId
     */
    private boolean checkSameParent(String superId) {
        Logger.i("filterTest", superId + "superId~");
        Logger.i("filterTest", industry + "my superId~");
        // Location picks are never grouped, so type 1 always passes; with no group chosen yet, any
        // group passes.
        if (filterType == 1) return true;
        if (TextUtils.isEmpty(industry)) {
            return true;
        } else if (!industry.equals(superId)) {
            return false;
        }
        return true;
    }

    // 清除之前的数据 此方法配合checkSameParent使用
    private void clearBeforeData() {
        // 假如切换了 看还是否有选中的 就清除选中的
        for (MenuModel menuModel : visibleMenuModels) {
            if (menuModel.isChecked()) {
                menuModel.setIsChecked(false);
            }
            // 清除选中的标签
            creatArray();
        }
    }

    /**
     * 除了自己里面为all的id,其他都清除
     *
     * @param parentId
     */
    private void clearOtherDataForParent(String parentId) {

        // 如果是地区,所有都所有都清空了的
        String allId = filterType == 1 ? parentId : "0";
        // 清除所有的父类的其他选项
        for (MenuModel menuModel : visibleMenuModels) {
            if (menuModel.getParentId().equals(parentId)) {
                if (!menuModel.getId().equals(allId) || menuModel.getId().equals(parentId)) {
                    clearDataForId(menuModel.getId());
                }
            }
        }
    }

    /**
     * 选择亲自一样 子菜单都不可点击
     *
     * @param parentId
     */
    private void selctedAllOfParent(String parentId, String superId) {
        // With every type 2 slot full, earlier picks are wiped first so the group pick has room.
        if (!isSelectedArrayhasEmpty() && filterType == 2) {
            clearBeforeData();
        }
        Logger.i("filterTest", parentId + "---parentID");
        //当前选择的 elementId 和 name
        String elementId = "";
        String elementName = "";
        boolean hasDidSelected = false;
        // Only rows matching both superId and parentId are touched. If the group's "all" row was
        // checked, it is cleared and hasDidSelected becomes true. Otherwise the group's other
        // picks are removed and the row is checked. Siblings after it become checked and disabled
        // when the group is picked, or unchecked and enabled when it is cleared.
        for (MenuModel menuModel : visibleMenuModels) {
            if ((menuModel.getSuperId().equals(superId)) && menuModel.getParentId().equals(parentId)) {
                if ((menuModel.getId().equals("0") || menuModel.getId().equals(menuModel.getParentId()))) {
                    Logger.i("filterTest", "i am in the parent selected  -- " + menuModel.getTitle() + " ,and i am " + menuModel.isChecked());
                    elementId = menuModel.getId();
                    elementName = menuModel.getTitle();
                    if (menuModel.isChecked()) {
                        menuModel.setIsChecked(false);
                        clearDataForId(menuModel.getId());
                        hasDidSelected = true;
                    } else if ((menuModel.getParentId().equals(parentId))) {
                        clearOtherDataForParent(menuModel.getParentId());
                        menuModel.setIsChecked(true);
                        hasDidSelected = false;
                    }
                } else {
                    menuModel.setIsChecked(!hasDidSelected);
                    menuModel.setEnable(hasDidSelected);
                }
            }
        }
        // The group's "all" row id and title are stored as the single pick, and industry falls
        // back to parentId when there is no superId.
        if (!hasDidSelected && filterType == 2) {
            industry = !TextUtils.isEmpty(superId) ? superId : parentId;
            putSelectedArray(elementId, elementName);
        }
        if (!hasDidSelected && filterType == 1) {
            locationIds.add(elementId);
            location.put(elementId, elementName);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取选中的个数
     *
     * @return
     */
    private int getSelctedCount() {
        // Counts non-empty slots for type 2 and the set size for type 1, otherwise 0; the result
        // is only logged.
        int count = 0;
        if (filterType == 2) {
            if (idArray != null) {
                for (String id : idArray) {
                    if (TextUtils.isEmpty(id)) continue;
                    else ++count;
                }
            }
        } else if (filterType == 1) {
            count = locationIds.size();
        }
        return count;
    }

    private void initView(View view) {
        listView = view.findViewById(R.id.list_selection_drawer);
        TextView clearText = view.findViewById(R.id.cancel_micro_selection);
        ImageView clearPic = view.findViewById(R.id.cancel_micro_selection_pic);
        Button clearBtn = view.findViewById(R.id.clear_micro_selection);
        // Only the close icon stays active, and it is routed to onClick, which calls back().
        clearBtn.setVisibility(View.GONE);
        clearText.setVisibility(View.GONE);
        clearPic.setVisibility(View.VISIBLE);
        clearPic.setOnClickListener(this);
        TextView agreeView = view.findViewById(R.id.agree);
        // Type 3 writes its pick when the row is tapped, so it has no confirm button.
        if (filterType == 3) {
            agreeView.setVisibility(View.GONE);
        } else {
            agreeView.setVisibility(View.VISIBLE);
        }
        // Confirm joins the stored picks: type 2 joins ids and titles from the arrays and sets
        // industry, and type 1 joins the set and the map values. It returns early without a
        // BaseFilter, and otherwise reports and closes.
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("finalFilter", "industry:" + industry);
                Logger.i("finalFilter", "produst_class:" + arrayToString(idArray));
                Logger.i("finalFilter", "location:" + collectionToString(locationIds));
                if (mFilterData == null) return;
                String labelStr = "";
                if (filterType == 2) {
                    labelStr = arrayToString(industryClassContent);
                    mFilterData.setProduct_class(arrayToString(idArray));
                    mFilterData.setProduct_str(labelStr);
                    mFilterData.setIndustry(industry);
                } else if (filterType == 1) {
                    labelStr = collectionToString(location.values());
                    mFilterData.setLocation(collectionToString(locationIds));
                    mFilterData.setLocationStr(labelStr);
                }

                if (mCallBack != null) {
                    mCallBack.onFilter(mFilterData, filterType, labelStr);
                }
                back();
            }
        });
    }

    /**
     * Skips null and empty slots and drops the trailing comma: ["3", "", "7"] gives "3,7", and
     * all-empty input gives "".
     */
    private String arrayToString(String[] datas) {
        String resutl = "";
        for (String data : datas) {
            if (TextUtils.isEmpty(data)) continue;
            else resutl += data + ",";
        }

        if (resutl.length() > 0) {
            return resutl.substring(0, resutl.length() - 1);
        }
        return resutl;
    }

    /**
     * The order follows the collection's iteration order, which for HashSet and HashMap values is
     * not the order of picking.
     */
    private String collectionToString(Collection<String> collection) {
        return TextUtils.join(",", collection);
    }

    /**
     * Reports the tapped title as the label, with "全部地区" shortened to "全部"; back() runs even when
     * no callback is set.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CALL_BACK:
                    if (mCallBack != null) {
                        String content = (String) msg.obj;
                        Logger.i("contentFilter", content);
                        if (content.equals("全部地区")) {
                            content = "全部";
                        }
                        mCallBack.onFilter(mFilterData, filterType, content);
                    }
                    back();
                    break;
            }

        }
    };

    /**
     * 就解析最后两层
     *
     * @param filterBean
     * @throws JSONException
     */
    private void initDataForJson(FilterBean filterBean) throws JSONException {
        // Each top-level object becomes a visible row. When the bean has children and the object
        // holds a non-empty array under the child key, each child becomes a MenuModel whose
        // parentId is the object's id and whose superId is the object's "parent_id", if present.
        // Children go into subMenuModels, not the visible list. A missing name or id throws.
        JSONArray jsonArray = new JSONArray(filterBean.getJson());
        //第一层扫描,倒数第二层解析
        for (int i = 0; i < jsonArray.length(); i++) {
            //每个 object 已经对应一个对象
            JSONObject object = jsonArray.getJSONObject(i);
            String name = object.getString(JSON_NAME);
            String id = object.getString(JSON_ID);
            MenuModel menuModel = new MenuModel(name, false, false, null, false);
            menuModel.setId(id);
            visibleMenuModels.add(menuModel);
            nameIdMap.put(name, id);
            String key = filterBean.getChildName();
            if (!filterBean.isHasChild() || !object.has(key)) continue;
            JSONArray childArray = object.getJSONArray(key);
            if (childArray.length() == 0) continue;
            List<MenuModel> childMenuModels = new ArrayList<>();
            menuModel.setHasChildrens(true);
            for (int j = 0; j < childArray.length(); j++) {
                MenuModel childModel = new MenuModel(childArray.getJSONObject(j).getString(JSON_NAME), false, false, null, false, false, false, true).setParentId(object.getString(JSON_ID));
                childModel.setId(childArray.getJSONObject(j).getString(JSON_ID));
                if (object.has("parent_id")) {
                    childModel.setSuperId(object.getString("parent_id"));
                }
                childMenuModels.add(childModel);
                nameIdMap.put(childArray.getJSONObject(j).getString(JSON_NAME), "" + childArray.getJSONObject(j).getString(JSON_ID));
            }
            // Keyed by title, so two parents with the same title leave only the later child list.
            subMenuModels.put(object.getString(JSON_NAME), childMenuModels);
            nameIdMap.put(object.getString(JSON_NAME), "" + object.getString(JSON_ID));
        }


        // The adapter is built only after every row is parsed.
        mAdapter = new FiterAdapter(getContext(), visibleMenuModels);
        listView.setAdapter(mAdapter);
    }

    private void setSuperId(String superId, MenuModel model) {
        // Sets superId "6" when the given id is one of industryClassIds; the loop keeps going
        // after a match.
        for (String str : industryClassIds) {
            if (str.equals(superId)) {
                model.setSuperId("6");
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener.
        switch (v.getId()) {
            case R.id.cancel_micro_selection_pic:
                back();
                break;
        }
    }
}
