/*
 * Builds the workbench screen state from four repositories into two row lists and two Boolean
 * flags. Each output is a MediatorLiveData passed to LiveDataMergeKt.mergeSources with three
 * source LiveData and a Function0. That Function0 reads the sources' current values to build the
 * output. orderList is built from buyer data and enquiryList from seller data, and both also take
 * the session pair and the company card. Constructing the model also starts loading the company
 * card for the current user.
 */
package workbench;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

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

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class WorkbenchViewModel extends ViewModel {
    public final MediatorLiveData<List<Object>> orderList;
    public final MediatorLiveData<List<Object>> enquiryList;
    public final MediatorLiveData<Boolean> loading;
    public final MediatorLiveData<Boolean> refreshing;

    public final ChatViewModel buyerRepository;
    public final SellerSession sellerRepository;
    public final SessionRepository sessionRepository;
    public final ChatViewModel companyRepository;
    /**
     * Holds the menu of each buyer response value. Transformations.map applies the function only
     * while the result is observed.
     */
    public final LiveData combinedState;

    public WorkbenchViewModel() {
        final Object orderList2 = new MediatorLiveData<>();
        this.orderList = (MediatorLiveData<List<Object>>) orderList2;
        final Object enquiryList2 = new MediatorLiveData<>();
        this.enquiryList = (MediatorLiveData<List<Object>>) enquiryList2;
        final Object loading2 = new MediatorLiveData<>();
        this.loading = (MediatorLiveData<Boolean>) loading2;
        final Object refreshing2 = new MediatorLiveData<>();
        this.refreshing = (MediatorLiveData<Boolean>) refreshing2;
        this.buyerRepository = new ChatViewModel(1);
        this.sellerRepository = new SellerSession();
        this.sessionRepository = new SessionRepository(2);
        this.companyRepository = new ChatViewModel(0);

        final class BuyerLoadingCheck implements Function0 {
            @Override
            public Object invoke() {
                return getLoad();
            }

            private boolean getLoad() {
                // True when any of the three sources holds TRUE. Null and false both count as not
                // loading, because areEqual compares against Boolean.TRUE.
                return Intrinsics.areEqual(buyerRepository.companyCard.getValue(), Boolean.TRUE) || Intrinsics.areEqual(((MutableLiveData) sessionRepository.loading).getValue(), Boolean.TRUE) || Intrinsics.areEqual(companyRepository.loading.getValue(), Boolean.TRUE);
            }
        }
        LiveDataMergeKt.mergeSources(this.loading, new LiveData[]{this.buyerRepository.companyCard, (MutableLiveData) this.sessionRepository.loading, this.companyRepository.loading}, new BuyerLoadingCheck());

        final class SellerRefreshingCheck implements Function0 {
            @Override
            public Object invoke() {
                return getRefreshing();
            }

            private boolean getRefreshing() {
                // Uses the same rule as the loading check, but with the seller payload as its
                // first source.
                return Intrinsics.areEqual(((MutableLiveData) sellerRepository.payload).getValue(), Boolean.TRUE) || Intrinsics.areEqual(((MutableLiveData) sessionRepository.loading).getValue(), Boolean.TRUE) || Intrinsics.areEqual(companyRepository.loading.getValue(), Boolean.TRUE);
            }
        }
        LiveDataMergeKt.mergeSources(this.refreshing, new LiveData[]{(MutableLiveData) this.sellerRepository.payload, (MutableLiveData) this.sessionRepository.loading, this.companyRepository.loading}, new SellerRefreshingCheck());

        // buyer responses
        final class BuyerListBuilder implements Function0 {
            @Override
            public Object invoke() {
                // Row order is: actions, the pair's first value when its second is true, the
                // company card, the ad list if non-empty, then a header followed by the companies.
                // A response with actions, an empty ad list and companies c1 and c2, a pair whose
                // second is false, and no card gives [actions, header, c1, c2].
                final ArrayList result = new ArrayList<>();
                final BuyerResponse response = (BuyerResponse) buyerRepository.loading.getValue();
                if (response != null) {
                    result.add(response.getActions());
                }
                final Pair pair = (Pair) ((MutableLiveData) sessionRepository.pair).getValue();
                if (pair != null && (Boolean) pair.getSecond()) {
                    result.add(pair.getFirst());
                }
                final CompanyCard card = (CompanyCard) companyRepository.companyCard.getValue();
                if (card != null) {
                    result.add(card);
                }
                if (response != null) {
                    if (!response.getAdList().isEmpty()) {
                        result.add(response.getAdList());
                    }
                    if (!response.getCompanyList().isEmpty()) {
                        // The header is added only when there are companies to follow it.
                        final WorkbenchSection section = new WorkbenchSection("找工厂", true, true);
                        result.add(section);
                        result.addAll(response.getCompanyList());
                    }
                }
                return result;
            }
        }
        LiveDataMergeKt.mergeSources(this.orderList, new LiveData[]{this.buyerRepository.loading, (MutableLiveData) this.sessionRepository.pair, this.companyRepository.companyCard}, new BuyerListBuilder());

        // seller responses
        final class SellerListBuilder implements Function0 {
            @Override
            public Object invoke() {
                final ArrayList result = new ArrayList<>();
                final SellerResponse response = (SellerResponse) ((MutableLiveData) sellerRepository.delegate).getValue();
                if (response != null) {
                    result.add(response.getActions());
                }
                final Pair pair = (Pair) ((MutableLiveData) sessionRepository.pair).getValue();
                if (pair != null && (Boolean) pair.getSecond()) {
                    result.add(pair.getFirst());
                }
                final CompanyCard card = (CompanyCard) companyRepository.companyCard.getValue();
                if (card != null) {
                    result.add(card);
                }
                if (response != null) {
                    if (!response.getAdList().isEmpty()) {
                        result.add(response.getAdList());
                    }

                    // show the no-express hint when any other order section has no enquiries
                    boolean noExpressHint = false;
                    // The hint is considered only when the title is neither of the two fixed
                    // titles. A null title is not equal to either, so it also qualifies.
                    if (!Intrinsics.areEqual(response.getOrderList().getTitle(), "订单订阅") &&
                        !Intrinsics.areEqual(response.getOrderList().getTitle(), "订单速递")
                    ) {
                        final Collection orderList = response.getOrderList().getOrders();
                        // A null or empty order list turns on the hint. The header's third flag
                        // then becomes false, and a NoExpressHint row is placed after the header.
                        if ((orderList == null) || orderList.isEmpty()) {
                            noExpressHint = true;
                        }
                    }

                    final String sectionTitle = response.getOrderList().getTitle();
                    // A null title is shown as an empty string, so the header row is still added.
                    final WorkbenchSection section = new WorkbenchSection(
                            sectionTitle == null ? ("") : (sectionTitle),
                            false,
                            !noExpressHint
                    );
                    result.add(section);

                    // A null order list adds no rows but leaves the header in place.
                    final List<Enquiry> enquiries = response.getOrderList().getOrders();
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
        LiveDataMergeKt.mergeSources(this.enquiryList, new LiveData[]{(MutableLiveData) this.sellerRepository.delegate, (MutableLiveData) this.sessionRepository.pair, this.companyRepository.companyCard}, new SellerListBuilder());

        final MutableLiveData buyerState = this.buyerRepository.loading;

        // the menu of each buyer response
        final LiveData mapped = Transformations.map(buyerState, response -> ((BuyerResponse) response).getMenu());

        this.combinedState = mapped;

        // Starts the company card load with the app-wide user id and a null second argument. The
        // loaded card reaches both lists through companyRepository.companyCard.
        this.companyRepository.loadCompanyCard(SixinApplication.instance.getUserId(), null);
    }
}
