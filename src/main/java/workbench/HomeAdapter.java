/*
 * Feeds a RecyclerView from the public items list, which mixes several kinds of workbench element.
 * getItemViewType maps each element's runtime class to a view type, and onCreateViewHolder
 * inflates the matching layout, checks that its required child views exist, and wraps it in a
 * holder. onBindViewHolder picks its branch by holder class and casts the same element back. Each
 * branch attaches one of the type-dispatched click listeners, so a row's view type, holder class
 * and listener type must stay in step. Banner holders have auto play stopped when they are
 * recycled.
 */
package workbench;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CardItemBinding;
import app.binding.FooterBinding;
import app.binding.SectionItemBinding;
import app.binding.VipItemBinding;
import binding.WorkbenchIconBinding;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.mivovio.sixin.model.CompanyCard;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.ui.mivovio.model.HintMessage;
import com.mivovio.sixin.ui.mivovio.workbench.model.ActionItem;
import com.mivovio.sixin.ui.mivovio.workbench.model.NoExpressHint;
import com.mivovio.sixin.ui.mivovio.workbench.model.WorkbenchSection;
import com.mivovio.sixin.ui.search_factory.model.FactoryItem;
import com.youth.banner.Banner;
import daldevo.FactoryItemBinder;
import app.network.VolleyManager;
import app.enquiry.processing.PublishedEnquiryListFragment;
import androidx.viewbinding.ViewBindings;
import app.support.SellerSession;
import views.MoreBinding;

import java.util.ArrayList;
import java.util.List;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;

public final class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The hosting fragment is handed to every holder so that later clicks and binds can get a
     * context or an activity from it.
     */
    public final Fragment fragment;

    public HomeAdapter(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks matters: a List is tested first and split by its first element, so a
        // list starting with an ActionItem gets the action-row type, while any other list,
        // including an empty one, gets the banner type.
        Object obj = items.get(position);
        if (obj instanceof List<?>) {
            List<?> actionItems = (List<?>) obj;
            if (!actionItems.isEmpty() && actionItems.get(0) instanceof ActionItem) {
                return 2131493201;
            } else {
                return 2131493107;
            }
        }

        // Each remaining check tests one model class; an element that matches none falls through
        // to the enquiry type below.
        if (obj instanceof HintMessage) {
            return 2131493133;
        }

        if (obj instanceof CompanyCard) {
            return 2131493108;
        }

        if (obj instanceof WorkbenchSection) {
            return 2131493202;
        }

        if (obj instanceof FactoryItem) {
            return 2131493109;
        }

        if (obj instanceof NoExpressHint) {
            return 2131493118;
        }

        // default Enquiry
        return 2131493175;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Most cases pass the view type they switch on straight to inflate, so adding a row kind
        // means adding both a return in getItemViewType and a case here.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 2131493107: {
                SellerSession binding = SellerSession.inflate(inflater, parent);
                return new BannerViewHolder(binding);
            }
            case 2131493201: {
                View view = inflater.inflate(2131493201, parent, false);
                if (view == null) {
                    throw new NullPointerException("rootView");
                }
                // The inflated root is cast to LinearLayout, so that layout's root must be a
                // LinearLayout or the cast throws.
                return new FragmentViewHolder(fragment, (LinearLayout) view);
            }
            case 2131493133: {
                View view = inflater.inflate(2131493133, parent, false);
                // id tracks the child being looked up, so the exception below names the first one
                // missing; for example, if closeImage is found but contentText is not, id has
                // already moved to the second id when the throw runs.
                int id = 2131296437;
                ImageView closeImage = (ImageView) ViewBindings.findChildViewById(view, 2131296437);
                if (closeImage != null) {
                    id = 2131296536;
                    TextView contentText = (TextView) ViewBindings.findChildViewById(view, 2131296536);
                    if (contentText != null) {
                        LinearLayout root = (LinearLayout) view;
                        WorkbenchIconBinding binding = new WorkbenchIconBinding(root, closeImage, contentText, root, 1);
                        HintDismissAction hintDismissAction = new HintDismissAction(this);
                        return new HintViewHolder(fragment, binding, hintDismissAction);
                    }
                }
                throw new NullPointerException("Missing required view with ID: "
                        .concat(view.getResources().getResourceName(id)));
            }
            case 2131493108: {
                View view = inflater.inflate(2131493108, parent, false);
                int id = 2131296512;
                // The same pattern applies here: the nested lookups stop at the first missing
                // child, and id is advanced before each lookup so the message names that child.
                LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(view, 2131296512);
                if (container != null) {
                    id = 2131297045;
                    TextView packageText = (TextView) ViewBindings.findChildViewById(view, 2131297045);
                    if (packageText != null) {
                        id = 2131297183;
                        TextView statusText = (TextView) ViewBindings.findChildViewById(view, 2131297183);
                        if (statusText != null) {
                            id = 2131297210;
                            TextView nameText = (TextView) ViewBindings.findChildViewById(view, 2131297210);
                            if (nameText != null) {
                                SectionItemBinding binding = new SectionItemBinding(
                                        (FrameLayout) view, container, packageText, statusText, nameText);
                                return new SectionHolder(fragment, binding);
                            }
                        }
                    }
                }
                throw new NullPointerException("Missing required view with ID: "
                        .concat(view.getResources().getResourceName(id)));
            }
            case 2131493202: {
                View view = inflater.inflate(2131493202, parent, false);
                int id = 2131296426;
                TextView titleText = (TextView) ViewBindings.findChildViewById(view, 2131296426);
                if (titleText != null) {
                    id = 2131297103;
                    TextView messageText = (TextView) ViewBindings.findChildViewById(view, 2131297103);
                    if (messageText != null) {
                        FooterBinding binding = new FooterBinding((FrameLayout) view, titleText, messageText);
                        return new WorkerHolder(fragment, binding);
                    }
                }
                throw new NullPointerException("Missing required view with ID: "
                        .concat(view.getResources().getResourceName(id)));
            }
            case 2131493109: {
                CardItemBinding binding = CardItemBinding.bind(inflater.inflate(2131493109, parent, false));
                View root = binding.rootView;
                Intrinsics.checkNotNullExpressionValue(root, "root");
                TypedValue value = new TypedValue();
                // The root gets the theme's selectableItemBackground so the whole card shows touch
                // feedback; resolving with resolveRefs true gives a usable resource id.
                fragment.requireContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
                root.setBackgroundResource(value.resourceId);
                return new FactoryItemViewHolder(fragment, binding);
            }
            case 2131493118: {
                View view = inflater.inflate(2131493118, parent, false);
                // This layout needs only one child, so its id is used directly in the message.
                TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131296861);
                if (textView == null) {
                    throw new NullPointerException("Missing required view with ID: "
                            .concat(view.getResources().getResourceName(2131296861)));
                }
                MoreBinding binding = new MoreBinding((FrameLayout) view, textView);
                return new MoreViewHolder(fragment, binding);
            }
            // Any view type not listed, including the enquiry type, gets an enquiry holder,
            // matching the fallback return in getItemViewType.
            default: {
                VipItemBinding binding = VipItemBinding.bind(inflater.inflate(2131493175, parent, false));
                return new EnquiryViewHolder(fragment, binding);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Banner holders stop auto play here, which pairs with the start() call made on each bind.
        if (holder instanceof BannerViewHolder) {
            Banner banner = ((BannerViewHolder) holder).banner;
            banner.stopAutoPlay();
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the live list, so any change to items must be followed by a
        // notify call on the adapter.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object obj = items.get(position);
        // obj is cast to whatever class getItemViewType matched for this position; if items change
        // without a notify, a holder can meet the wrong element and the cast fails.
        if (holder instanceof BannerViewHolder) {
            List ads = (List) obj;
            Intrinsics.checkNotNullParameter(ads, "ads");
            Banner banner = ((BannerViewHolder) holder).banner;
            // The whole list element becomes the banner's image list, and playback restarts on
            // every bind.
            banner.setImages(ads);
            ((BannerViewHolder) holder).banner.start();
        } else if (holder instanceof FragmentViewHolder) {
            List<ActionItem> actions = (List<ActionItem>) obj;
            Intrinsics.checkNotNullParameter(actions, "actions");
            FragmentViewHolder viewHolder = (FragmentViewHolder) holder;
            // Old action views are removed first because holders are reused; without this, each
            // rebind would append another set of actions.
            viewHolder.layout.removeAllViews();
            final LayoutInflater inflater = LayoutInflater.from(viewHolder.layout.getContext());
            // Each action gets its own inflated view with zero width and weight 1, so n actions
            // split the row evenly; for example, four actions take a quarter of the width each.
            for (final ActionItem item : actions) {
                View view = inflater.inflate(2131493117, viewHolder.layout, false);
                int i = 2131296743;
                ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, 2131296743);
                if (iconImage != null) {
                    i = 2131296744;
                    RelativeLayout root = (RelativeLayout) ViewBindings.findChildViewById(view, 2131296744);
                    if (root != null) {
                        i = 2131296745;
                        TextView titleText = (TextView) ViewBindings.findChildViewById(view, 2131296745);
                        if (titleText != null) {
                            LinearLayout v = ((LinearLayout)view);
                            // The params from inflation are reused when they are already
                            // LinearLayout params, and fresh ones are made otherwise; either way
                            // width 0 and weight 1 are forced below.
                            ViewGroup.LayoutParams params = v.getLayoutParams();
                            LinearLayout.LayoutParams layoutParams =
                                    (params instanceof LinearLayout.LayoutParams) ? (LinearLayout.LayoutParams) params : null;
                            if (layoutParams == null) {
                                layoutParams = new LinearLayout.LayoutParams(
                                        0, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            layoutParams.width = 0;
                            layoutParams.weight = 1;
                            viewHolder.layout.addView(v, layoutParams);
                            titleText.setText(item.getName());
                            ((RequestBuilder) ((RequestBuilder) Glide.with(iconImage)
                                    .load(item.getImage())
                                    .placeholder(2131230931))
                                    .error(2131230931))
                                    .into(iconImage);
                            // The listener goes on the inner RelativeLayout child rather than on
                            // the row's LinearLayout root.
                            root.setOnClickListener(new ClickHandler(0, viewHolder, item));
                            continue;
                        }
                    }
                }
                // Reached only when a lookup fails; i names the missing child, as in
                // onCreateViewHolder.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(view.getResources().getResourceName(i)));
            }
            // An empty action list leaves the layout with no children, so the row is hidden
            // instead of showing as an empty strip.
            viewHolder.layout.setVisibility(viewHolder.layout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        } else if (holder instanceof HintViewHolder) {
            HintMessage hintMessage = (HintMessage) obj;
            Intrinsics.checkNotNullParameter(hintMessage, "hintMessage");
            HintViewHolder hintViewHolder = (HintViewHolder) holder;
            // Visibility is set on every bind so that a reused holder always starts out visible.
            hintViewHolder.binding.getRoot().setVisibility(View.VISIBLE);
            hintViewHolder.binding.secondButton.setText(hintMessage.getContent());
            // firstButton gets a ClickHandler of type 1, and secondButton gets
            // HintOrEnquiryClickListener type 1, which opens the hint URL; that listener takes the
            // message as target and the holder as payload.
            hintViewHolder.binding.firstButton.setOnClickListener(new ClickHandler(1, hintViewHolder, hintMessage));
            hintViewHolder.binding.secondButton.setOnClickListener(new HintOrEnquiryClickListener(1, hintMessage, hintViewHolder));
        } else if (holder instanceof SectionHolder) {
            CompanyCard companyCard = (CompanyCard) obj;
            Intrinsics.checkNotNullParameter(companyCard, "companyCard");
            SectionHolder viewHolder = (SectionHolder) holder;
            viewHolder.binding.nameText.setText(companyCard.getCompanyName());
            viewHolder.binding.packageText.setText(companyCard.enquiry_package);
            // The package text is hidden when enquiry_package is null or empty.
            viewHolder.binding.packageText.setVisibility(TextUtils.isEmpty(companyCard.enquiry_package) ? View.GONE : View.VISIBLE);
            // Status picks the wording and the colour: status 0 overwrites the company name just
            // set with a fixed prompt and clears the status text, while 1, 2 and 3 each set their
            // own text and colour.
            switch (companyCard.getStatus()) {
                case 0: {
                    viewHolder.binding.nameText.setText("您尚未开通企业展台，点此立即开通");
                    viewHolder.binding.statusText.setText(null);
                    break;
                }
                case 1: {
                    viewHolder.binding.statusText.setText("您提交的企业信息正在审核中");
                    // requireContext throws IllegalStateException if the fragment is no longer
                    // attached when this row binds.
                    viewHolder.binding.statusText.setTextColor(ContextCompat.getColor(viewHolder.fragment.requireContext(), 2131099740));
                    break;
                }
                case 3: {
                    viewHolder.binding.statusText.setText("点此更新/修改企业信息");
                    viewHolder.binding.statusText.setTextColor(ContextCompat.getColor(viewHolder.fragment.requireContext(), 2131099725));
                    break;
                }
                case 2: {
                    viewHolder.binding.statusText.setText("您的企业信息审核未通过 ,点此查看详情");
                    viewHolder.binding.statusText.setTextColor(ContextCompat.getColor(viewHolder.fragment.requireContext(), 2131099730));
                }
            }
            // Tapping the card opens MyCompanyInfoActivity through FilterClickListener type 0,
            // whatever the status.
            viewHolder.binding.container.setOnClickListener(new FilterClickListener(0, viewHolder));
        } else if (holder instanceof WorkerHolder) {
            WorkbenchSection workbenchSection = (WorkbenchSection) obj;
            Intrinsics.checkNotNullParameter(workbenchSection, "workbenchSection");
            WorkerHolder viewHolder = (WorkerHolder) holder;
            viewHolder.binding.messageText.setText(workbenchSection.getTitle());
            // The action link shows only when the section has an action; buyers get
            // WorkbenchClickListener type 1, and everyone else gets ActionClickListener type 1,
            // which opens EnquiryExpressActivity with the title.
            viewHolder.binding.titleText.setVisibility(workbenchSection.getHasAction() ? View.VISIBLE : View.GONE);
            if (workbenchSection.isBuyer()) {
                viewHolder.binding.titleText.setOnClickListener(new WorkbenchClickListener(1, viewHolder));
            } else {
                viewHolder.binding.titleText.setOnClickListener(new ActionClickListener(1, viewHolder, workbenchSection));
            }
        } else if (holder instanceof FactoryItemViewHolder) {
            FactoryItem item = (FactoryItem) obj;
            Intrinsics.checkNotNullParameter(item, "item");
            FactoryItemViewHolder viewHolder = (FactoryItemViewHolder) holder;
            // Filling the card fields is left to FactoryItemBinder, which receives the shared
            // Volley image loader; the click then goes to ActionClickListener type 0.
            FactoryItemBinder.bind(viewHolder.binding, item, VolleyManager.getInstance().imageLoader);
            viewHolder.binding.rootView.setOnClickListener(new ActionClickListener(0, viewHolder, item));
        } else if (holder instanceof EnquiryViewHolder) {
            Enquiry item = (Enquiry) obj;
            Intrinsics.checkNotNullParameter(item, "item");
            EnquiryViewHolder viewHolder = (EnquiryViewHolder) holder;
            PublishedEnquiryListFragment.bindEnquiryItem(viewHolder.binding, item);
            // Tapping an enquiry queues a contact-info request through HintOrEnquiryClickListener
            // type 0.
            viewHolder.binding.rootView.setOnClickListener(new HintOrEnquiryClickListener(0, viewHolder, item));
        }
    }

    /**
     * Public, mutable list of mixed elements; each must be a List, HintMessage, CompanyCard,
     * WorkbenchSection, FactoryItem, NoExpressHint or Enquiry, because anything else falls through
     * to the enquiry type and fails the cast on bind.
     */
    public List<Object> items = new ArrayList<>();
}
