package workbench;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.q_2;
import androidx.lifecycle.y_2;
import androidx.lifecycle.z_2;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.CompanyCard;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.ui.mivovio.workbench.model.BuyerResponse;
import com.mivovio.sixin.ui.mivovio.workbench.model.NoExpressHint;
import com.mivovio.sixin.ui.mivovio.workbench.model.SellerResponse;
import com.mivovio.sixin.ui.mivovio.workbench.model.WorkbenchSection;

import app.chat.ChatViewModel;
import app.pair.SessionRepository;
import app.sixin.util.LiveDataMergeKt;
import app.support.SellerSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds the buyer rows in orderList and the seller rows in enquiryList, plus the loading and
 * refreshing flags, each from three repository sources. Loading the company card starts at
 * construction.
 */
public final class WorkbenchViewModel extends z_2 {
    public final o<List<Object>> orderList;
    public final o<List<Object>> enquiryList;
    public final o<Boolean> loading;
    public final o<Boolean> refreshing;

    public final ChatViewModel buyerRepository;
    public final SellerSession sellerRepository;
    public final SessionRepository sessionRepository;
    public final ChatViewModel companyRepository;
    public final o combinedState;

    public WorkbenchViewModel() {
        final Object orderList2 = new o<>();
        this.orderList = (o<List<Object>>) orderList2;
        final Object enquiryList2 = new o<>();
        this.enquiryList = (o<List<Object>>) enquiryList2;
        final Object loading2 = new o<>();
        this.loading = (o<Boolean>) loading2;
        final Object refreshing2 = new o<>();
        this.refreshing = (o<Boolean>) refreshing2;
        this.buyerRepository = new ChatViewModel(1);
        this.sellerRepository = new SellerSession();
        this.sessionRepository = new SessionRepository(2);
        this.companyRepository = new ChatViewModel(0);

        final class BuyerLoadingCheck extends y5.b_2 implements x5.a_2 {
            @Override
            public Object a() {
                return getLoad();
            }

            /**
             * A match with Boolean.TRUE on any one of the three sources makes this true, while
             * null or false values leave it false.
             */
            private boolean getLoad() {
                return y5.a_2.a(buyerRepository.companyCard.d(), Boolean.TRUE) || y5.a_2.a(((q_2) sessionRepository.loading).d(), Boolean.TRUE) || y5.a_2.a(companyRepository.loading.d(), Boolean.TRUE);
            }
        }
        // The source array names the same three values the check reads, and the two must be kept
        // in step when a source is added.
        LiveDataMergeKt.mergeSources(this.loading, new LiveData[]{this.buyerRepository.companyCard, (q_2) this.sessionRepository.loading, this.companyRepository.loading}, new BuyerLoadingCheck());

        final class SellerRefreshingCheck extends y5.b_2 implements x5.a_2 {
            @Override
            public Object a() {
                return getRefreshing();
            }

            private boolean getRefreshing() {
                // Refreshing reads the seller payload in place of the buyer company card, and the
                // other two sources are the same as for loading.
                return y5.a_2.a(((q_2) sellerRepository.payload).d(), Boolean.TRUE) || y5.a_2.a(((q_2) sessionRepository.loading).d(), Boolean.TRUE) || y5.a_2.a(companyRepository.loading.d(), Boolean.TRUE);
            }
        }
        LiveDataMergeKt.mergeSources(this.refreshing, new LiveData[]{(q_2) this.sellerRepository.payload, (q_2) this.sessionRepository.loading, this.companyRepository.loading}, new SellerRefreshingCheck());

        // buyer responses
        final class BuyerListBuilder extends y5.b_2 implements x5.a_2 {
            @Override
            public Object a() {
                // Row order is actions, then the pair's first value when allowed, then the company
                // card, then ads, then a section header followed by the companies. Any missing
                // part is skipped.
                final ArrayList result = new ArrayList<>();
                final BuyerResponse response = (BuyerResponse) buyerRepository.loading.d();
                if (response != null) {
                    result.add(response.getActions());
                }
                final s5.a_2 pair = (s5.a_2) ((q_2) sessionRepository.pair).d();
                if (pair != null && (Boolean) pair.b) {
                    result.add(pair.a);
                }
                final CompanyCard card = (CompanyCard) companyRepository.companyCard.d();
                if (card != null) {
                    result.add(card);
                }
                if (response != null) {
                    // An empty ad list or company list adds nothing, so the header never appears
                    // without companies below it.
                    if (!response.getAdList().isEmpty()) {
                        result.add(response.getAdList());
                    }
                    if (!response.getCompanyList().isEmpty()) {
                        final WorkbenchSection section = new WorkbenchSection("找工厂", true, true);
                        result.add(section);
                        result.addAll(response.getCompanyList());
                    }
                }
                return result;
            }
        }
        LiveDataMergeKt.mergeSources(this.orderList, new LiveData[]{this.buyerRepository.loading, (q_2) this.sessionRepository.pair, this.companyRepository.companyCard}, new BuyerListBuilder());

        // seller responses
        final class SellerListBuilder extends y5.b_2 implements x5.a_2 {
            @Override
            public Object a() {
                // Up to the ad list, the rows follow the buyer order, with the seller response in
                // place of the buyer response.
                final ArrayList result = new ArrayList<>();
                final SellerResponse response = (SellerResponse) ((q_2) sellerRepository.delegate).d();
                if (response != null) {
                    result.add(response.getActions());
                }
                final s5.a_2 pair = (s5.a_2) ((q_2) sessionRepository.pair).d();
                if (pair != null && (Boolean) pair.b) {
                    result.add(pair.a);
                }
                final CompanyCard card = (CompanyCard) companyRepository.companyCard.d();
                if (card != null) {
                    result.add(card);
                }
                if (response != null) {
                    if (!response.getAdList().isEmpty()) {
                        result.add(response.getAdList());
                    }

                    // show the no-express hint when any other order section has no enquiries
                    boolean noExpressHint = false;
                    // The two fixed titles never get the hint, even when empty. Any other title
                    // with null or empty enquiries gets it. For example, another title with 0
                    // enquiries yields a header whose third flag is false, then no rows, then
                    // NoExpressHint.
                    if (!y5.a_2.a(response.getOrderList().getTitle(), "订单订阅") &&
                        !y5.a_2.a(response.getOrderList().getTitle(), "订单速递")
                    ) {
                        final Collection orderList = response.getOrderList().getEnquiries();
                        if ((orderList == null) || orderList.isEmpty()) {
                            noExpressHint = true;
                        }
                    }

                    final String sectionTitle = response.getOrderList().getTitle();
                    final WorkbenchSection section = new WorkbenchSection(
                            sectionTitle == null ? ("") : (sectionTitle),
                            false,
                            !noExpressHint
                    );
                    result.add(section);

                    final List<Enquiry> enquiries = response.getOrderList().getEnquiries();
                    // Null enquiries add no rows, but the header is already in place.
                    if (enquiries != null) {
                        result.addAll(enquiries);
                    }

                    if (noExpressHint) {
                        result.add(NoExpressHint.INSTANCE);
                    }
                }
                return result;
            }
        }
        LiveDataMergeKt.mergeSources(this.enquiryList, new LiveData[]{(q_2) this.sellerRepository.delegate, (q_2) this.sessionRepository.pair, this.companyRepository.companyCard}, new SellerListBuilder());

        final q_2 buyerState = this.buyerRepository.loading;

        final android.support.v4.media.a_2 result = new android.support.v4.media.a_2();
        final o mapped = new o<>();

        mapped.l(buyerState, new y_2(mapped, result));

        this.combinedState = mapped;

        // Loading the company card for the current user id starts as soon as the model is built.
        this.companyRepository.loadCompanyCard(SixinApplication.instance.getUserId(), null);
    }
}
