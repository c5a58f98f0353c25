package region;

import com.google.gson.reflect.TypeToken;
import com.mivovio.sixin.ui.region.model.Province;

import java.util.List;

/**
 * Type token for the province list read by {@link RegionViewModel}.
 */
public final class ProvinceListType extends TypeToken<List<? extends Province>> {
}
