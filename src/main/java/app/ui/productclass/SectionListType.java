package app.ui.productclass;

import com.google.gson.reflect.TypeToken;
import com.mivovio.sixin.ui.productclass.model.Section;

import java.util.List;

/** @noinspection ALL*/
public final class SectionListType extends TypeToken<List<? extends Section>> { }
