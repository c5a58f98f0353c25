/*
 * Runs a service-listing form. The user types the service name, experience and pricing, picks up
 * to 20 photos shown in a grid, and opens other screens to choose a category, keyword and pay
 * content or to confirm an order. onViewCreated reads "hasPayContent" and "index" from the host
 * activity's intent and then builds the ViewHolder, which looks up the views and wires the click
 * handlers. Results return through onActivityResult, and image_data is shared by that handler, the
 * photo button and the Adapter. The before and after layouts switch depending on whether
 * image_data is empty.
 */
package com.mivovio.sixin.ui.microservice;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovio.sixin.R;
import app.fragment.BaseFragment;
import app.imagepicker.ImageItem;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;
import com.mivovio.sixin.ui.pickimage.thumbfetcher.ThumbImageFetcher;

import java.util.ArrayList;

public class PutServiceContentFragment extends BaseFragment{

    private ViewHolder viewHolder;
    private GridView picks;
    private Adapter adapter;
    /**
     * Picks which EXAMPLE_SERVICE entry the example dialog shows, so it must fall in 0 to 8
     * because it indexes that nine-entry array directly.
     */
    private int index = 0;
    /**
     * These constants are passed as request codes when the other screens are started, and
     * onActivityResult compares them with the returned result code.
     */
    private final int TYPE_SELECTION_RESULT_CODE = 1;
    private final int KEY_WORD_RESULT_CODE = 3;
    private final int PAY_CONTENT_RESULT_CODE = 5;
    private final int TMPS_PAY_RESULT_CODE = 7;
    private final String[] EXAMPLE_SERVICE = {
            "我工作室有资深设计师6名，17年以上设计经验，专注于男士正装，皮草皮革，女时装的中高档为主的款式设计，目前主要针对个人或者团队高级定制为多，先后与小众设计师品牌，另与苏州，北京，贵州等地原创设计工作室合作；",
            "本人从事服装行业多年，有羽绒服、大衣类款式800多种，可以随您挑选，并且同时能提供纸样、样衣。",
            "高级制版师，从事服装技术和打版20多年，在深圳、上海和郑州品牌服装公司曾担任主版师、版房主管、技术总监。版型好，技术过硬。掌握多种款式的版型，熟悉多种面料性能，有丰富的制版经验合作过的品牌有：国外品牌 promod、H&M ， 国内 秋水伊人、红袖 等",
            "我在广州国际轻纺城工作已有8年，2010年成立工作室，现有个5人团队，可以找版代购针织面料，梭织面料，牛仔面料，蕾丝花边，同时也可以提供辅料类：水溶花边，珠片，印花，绣花，拉链，纽扣等的找板代购。",
            "我从事外贸服装跟单员八年，有丰富服装验货经验，有车缝经验，熟悉生产过程中各个环节的品质控制，可出中英文报告。",
            "我有八年服装验货经验，有车缝经验，熟悉生产过程中各个环节的品质控制，熟悉江浙一带的服装工厂。",
            "我在武汉盘龙城做服装，我有一组很团结的车工，都是有5年以上经验的熟练工",
            "我们在梁山县城，有没事做的妇女三十多人，专门承接手工活，速度快，质量高。可以长期或者短期合作。",
            "司经营的品牌很多，有：杜克普爱华、士多宝、祖奇、利是牌、KDK粘合机.财富牌，银箭牌、於仁。其它针梳织类型有：雅满桃、兄弟、飞马、关西等世界各名牌工业制衣设备。"};
    private ThumbImageFetcher mThumbImageFetcher;
    /**
     * Replaced as a whole by the picker's result and trimmed in place by the Adapter's delete
     * clicks; the Adapter reads it live on every getCount and getView call.
     */
    private ArrayList<ImageItem> image_data = new ArrayList<>();
    private boolean hasPayContent = true;
    /**
     * Holds the latest pay-content text; the empty string means none has been returned yet, and
     * the all_pay_content dialog then shows "......".
     */
    private String test = "";
    /**
     * Category title returned by the type-selection screen; it is sent to the keyword screen and
     * decides, through isInput, which keyword screen opens.
     */
    private String type_title = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // layout's root.
        View view = inflater.inflate(R.layout.put_service_content,null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be read before the ViewHolder is built, because its constructor uses hasPayContent
        // to show or hide the pay section.
        hasPayContent = requireActivity().getIntent().getBooleanExtra("hasPayContent",true);
        index = requireActivity().getIntent().getIntExtra("index",0);

        mThumbImageFetcher = ThumbImageFetcher.getInstance(getContext(),getFragmentManager());
        viewHolder = new ViewHolder(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs again whenever the fragment becomes visible, so returning from the picker with
        // nothing selected undoes the early switch to the after layout made by the photo button.
        if(image_data.size() == 0){
            viewHolder.after.setVisibility(View.GONE);
            viewHolder.before.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fetcher's early-exit flag is set while paused and cleared in onResume, where
        // notifyDataSetChanged redraws the grid so getView asks for each thumbnail again.
        mThumbImageFetcher.setExitTasksEarly(true);
        mThumbImageFetcher.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        mThumbImageFetcher.setExitTasksEarly(false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mThumbImageFetcher.closeCache();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used by both photo entry points, and -1 is the value of
        // Activity.RESULT_OK. The picker's list replaces image_data and a new Adapter is bound,
        // while an empty list leaves the layouts as they are.
        if (requestCode == 100) {
            if (resultCode == -1) {
                image_data = (ArrayList<ImageItem>) data.getSerializableExtra("EXTRA_SELECTED_IMAGES");
                adapter = new Adapter();
                picks.setAdapter(adapter);
                if(image_data.size() > 0){
                    viewHolder.before.setVisibility(View.GONE);
                    viewHolder.after.setVisibility(View.VISIBLE);
                }
            }
        }
        // These branches test resultCode, so the code the other screen sets decides which field is
        // updated.
        if(resultCode == TYPE_SELECTION_RESULT_CODE){
            type_title = data.getStringExtra("type_title");
            viewHolder.content_type.setText(data.getStringExtra("content"));
        }
        if(resultCode == KEY_WORD_RESULT_CODE){
            viewHolder.content_keyword.setText(data.getStringExtra("content"));
        }
        if(resultCode == PAY_CONTENT_RESULT_CODE){
            test = data.getStringExtra("content");
            viewHolder.tv_pay_content.setText(test);
        }
    }

    /**
     * Looks up the form's views, applies the hint styling and attaches every click handler; the
     * constructor also assigns the fragment's picks field.
     */
    class ViewHolder{
        public EditText service;
        public EditText expire;
        public EditText pay;
        public LinearLayout kinds;
        public LinearLayout keyWord;
        public LinearLayout before;
        public LinearLayout after;
        public LinearLayout pay_content;
        public LinearLayout ly_pay_content;
        public LinearLayout temps_pay;
        public TextView content_type;
        public TextView tv_pay_content;
        public TextView content_keyword;
        public TextView example_service;
        public TextView all_pay_content;
        public ImageButton pickPhoto;
        public ViewHolder(View view){
            this.service = (EditText) view.findViewById(R.id.service_name);
            this.expire = (EditText) view.findViewById(R.id.expire);
            this.pay = (EditText) view.findViewById(R.id.all_pay);
            this.content_type = (TextView) view.findViewById(R.id.content_type);
            this.content_keyword = (TextView) view.findViewById(R.id.content_keyword);
            this.kinds = (LinearLayout) view.findViewById(R.id.kinds_name);
            this.keyWord = (LinearLayout) view.findViewById(R.id.key_word);
            this.pay_content = (LinearLayout) view.findViewById(R.id.layout_pay_content);
            this.ly_pay_content = (LinearLayout) view.findViewById(R.id.pay_content);

            this.before = (LinearLayout) view.findViewById(R.id.before_pick);
            this.after = (LinearLayout) view.findViewById(R.id.picked);
            // Stored on the fragment rather than on the holder, so onActivityResult and the
            // Adapter can rebind the grid.
            picks = (GridView) view.findViewById(R.id.grid_pics);
            this.pickPhoto = (ImageButton) view.findViewById(R.id.pick_photo);

            this.tv_pay_content = (TextView) view.findViewById(R.id.tv_pay_content);
            this.example_service = (TextView) view.findViewById(R.id.example_service);
            this.all_pay_content = (TextView) view.findViewById(R.id.all_pay_content);

            this.temps_pay = (LinearLayout) view.findViewById(R.id.temps_pay);

            this.pay_content.setVisibility(hasPayContent ? View.VISIBLE:View.GONE);

            init();
            onClicks();
        }

        private void init(){
            setHintStyle(service,"建议填写服务内容及特色的重点描述");
            setHintStyle(expire,"请填写您的经验、资历及擅长的品类、合作的客户及品牌，吸引客户");
            setHintStyle(pay, "请填写您的详细收费标准，越详细越好，模糊的价格会让卖家产生顾虑，影响与您的合作");
        }

        private void onClicks(){
            pickPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens from this button only in the empty state; after that,
                    // photos are added through the grid's camera cell. The layout switches to
                    // after before any result arrives.
                    if(after.getVisibility() == View.GONE && before.getVisibility() == View.VISIBLE) {
                        Intent intent = new Intent(getContext(), PickImageGridActivity.class);
                        // The cap of 20 matches the Adapter's getCount, which drops the camera
                        // cell once 20 photos are held.
                        intent.putExtra("EXTRA_MAX_IMAGE_COUNT", 20);
                        intent.putExtra("EXTRA_SELECTED_IMAGES", image_data);
                        startActivityForResult(intent, 100);
                        before.setVisibility(View.GONE);
                        after.setVisibility(View.VISIBLE);
                    }
                }
            });

            kinds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),TypeSelectionActivity.class);
                    startActivityForResult(intent,TYPE_SELECTION_RESULT_CODE);
                }
            });
            keyWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A category counts as unchosen while content_type still shows this
                    // placeholder text.
                    if(viewHolder.content_type.getText().toString().equals("请选择行业及类别")){
                        showToast("请先选择行业类别~");
                    }else{
                        Intent intent = new Intent();
                        // The three titles tested in isInput go to the selection list, and any
                        // other title goes to free-text keyword entry.
                        if(isInput(type_title)) {
                            intent.setClass(requireActivity(), KeyWord_input.class);
                        }else {
                            intent.setClass(requireActivity(), KeyWordSelectionActivity.class);
                        }
                        intent.putExtra("type",type_title);
                        startActivityForResult(intent, KEY_WORD_RESULT_CODE);
                    }
                }
            });
            example_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog shows the example chosen by index and hides the hint line; the
                    // button only dismisses it, and touches outside do not close it.
                    final AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
                    builder.setCanceledOnTouchOutside(false);
                    View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_example_pay, null);
                    TextView title = (TextView) view1.findViewById(R.id.title_pay_content);
                    Button know = (Button) view1.findViewById(R.id.btn_pay_content);
                    TextView example_content = (TextView) view1.findViewById(R.id.example_content);
                    TextView example_hint = (TextView) view1.findViewById(R.id.example_hint);
                    example_content.setText(EXAMPLE_SERVICE[index]);
                    example_hint.setVisibility(View.GONE);
                    know.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
                    title.setText("填写示例");
                    builder.setView(view1);
                    builder.show();
                }
            });
            ly_pay_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),PayContentActivity.class);
                    // Sends the index re-read from the host intent, which is the same value
                    // onViewCreated stored in the index field.
                    intent.putExtra("index",requireActivity().getIntent().getIntExtra("index",0));
                    startActivityForResult(intent,PAY_CONTENT_RESULT_CODE);
                }
            });

            all_pay_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
                    builder.setCanceledOnTouchOutside(false);
                    View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_example_pay, null);
                    TextView title = (TextView) view1.findViewById(R.id.title_pay_content);
                    Button know = (Button) view1.findViewById(R.id.btn_pay_content);
                    know.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
                    // The stored pay text is shown as the dialog title; before any pay content
                    // returns, test is empty and "......" appears instead.
                    title.setText((test.equals("")?"......":test));
                    builder.setView(view1);
                    builder.show();
                }
            });

            temps_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),ConfirmOrderActivity.class);
                    // The confirm screen receives hasPayContent under the key "df".
                    intent.putExtra("df",hasPayContent);
                    startActivityForResult(intent,TMPS_PAY_RESULT_CODE);
                }
            });
        }

        /**
         * Gives the whole hint a 15dp text size (the true argument means dip), then wraps it in an
         * immutable SpannedString before setting it as the hint.
         */
        private void setHintStyle(EditText editText,String s){
            SpannableString ss = new SpannableString(s);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
            ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannedString style = new SpannedString(ss);
            editText.setHint(style);
        }

        /**
         * Returns false only for the three exact titles listed, so an empty type_title returns
         * true.
         */
        private boolean isInput(String s){
            return !s.equals("服装") && !s.equals("服饰") && !s.equals("面料皮革纱线");
        }
    }


    /**
     * Fills the grid with one cell per picked photo plus a trailing camera cell, and handles add
     * and delete taps on those cells.
     */
    class Adapter extends BaseAdapter{
        private int finalInt = 0;
        @Override
        public int getCount() {
            // With 3 photos this gives 4 cells, where position 3 is the camera; with 20 photos it
            // gives 20 cells and no camera cell.
            return image_data.size()<20?image_data.size() + 1:image_data.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // finalInt is overwritten on every call, so the click handler reads the position from
            // the view's Holder tag, not from this field.
            finalInt = i;
            // Inflates a new row every time and ignores the recycled view, so each cell gets its
            // own listener and tag.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_service_content_pic_item,null);
            final ImageView iv = (ImageView) view.findViewById(R.id.item_pick_images);

            // The position equal to the list size is the trailing camera cell; every lower
            // position shows that photo's thumbnail.
            if(finalInt == image_data.size()){
                iv.setImageResource(R.drawable.camera);
            }else {
                mThumbImageFetcher.loadImage(image_data.get(finalInt), iv);
            }

            iv.setTag(new Holder(finalInt));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (image_data.size() <= 20) {
                        // A tap on the camera cell opens the picker; a tap on any photo removes
                        // it. For example, with 3 photos, tapping position 1 removes the second
                        // photo, and after the redraw the camera cell moves to position 2.
                        if (((Holder) iv.getTag()).getIndex() == image_data.size()) {
                            Intent intent = new Intent(getContext(), PickImageGridActivity.class);
                            intent.putExtra("EXTRA_MAX_IMAGE_COUNT", 20);
                            intent.putExtra("EXTRA_SELECTED_IMAGES", image_data);
                            startActivityForResult(intent, 100);
                            // If the form is still in the empty state, it switches to the after
                            // layout and binds a new Adapter to the grid.
                            if(viewHolder.after.getVisibility() == View.GONE && viewHolder.before.getVisibility() == View.VISIBLE) {
                                viewHolder.before.setVisibility(View.GONE);
                                viewHolder.after.setVisibility(View.VISIBLE);
                                adapter = new Adapter();
                                picks.setAdapter(adapter);
                            }
                        } else {
                            if (image_data.size() > 0) {
                                image_data.remove(((Holder) iv.getTag()).getIndex());
                                // Removing the last photo returns the form to the before layout,
                                // so the pick button shows again.
                                if(image_data.size() == 0){
                                    if(viewHolder.before.getVisibility() == View.GONE && viewHolder.after.getVisibility() == View.VISIBLE) {
                                        viewHolder.after.setVisibility(View.GONE);
                                        viewHolder.before.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        // Redraws the grid so positions and the camera cell are worked out again
                        // from the current image_data.
                        if(adapter != null)
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            return view;
        }

        /**
         * Carries a cell's position from getView to that cell's click handler.
         */
        class Holder{
            private int index;
            public Holder(int index){
                this.index = index;
            }

            public int getIndex() {
                return index;
            }
        }
    }
}
