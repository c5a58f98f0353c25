package app.ui.productclass;

import com.mivovio.sixin.ui.productclass.model.Section;

import java.util.List;

/** @noinspection ALL*/
public final class SectionListType extends e3.a_2<List<? extends Section>> { }
