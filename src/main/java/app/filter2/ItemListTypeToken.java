/*
 * Supplies Gson with the generic List-of-Item type for deserialization.
 */
package app.filter2;

import com.google.gson.reflect.TypeToken;
import com.mivovio.sixin.ui.productclass.model.Item;

import java.util.List;

public final class ItemListTypeToken extends TypeToken<List<? extends Item>> {
}
