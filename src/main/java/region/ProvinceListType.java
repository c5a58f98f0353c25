package region;

import com.mivovio.sixin.ui.region.model.Province;

import java.util.List;

/**
 * Type token for the province list read by {@link RegionViewModel}.
 */
public final class ProvinceListType extends e3.a_2<List<? extends Province>> {
}
