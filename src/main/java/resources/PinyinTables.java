package resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The pinyin tables that CommonUtils.toPinyin reads (missing from the first commit; written from
 * that caller): the readings of single characters and of phrases, taken from the dictionaries
 * that the served com.github.stuxuhai:jpinyin ships in its jar ("zhōng,zhòng" per entry).
 */
public final class PinyinTables {

  public static final Properties charTable = load("/data/pinyin.dict");
  public static final Properties phraseTable = load("/data/mutil_pinyin.dict");

  private static final String MARKED = "āáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜü";
  private static final String UNMARKED = "aaaaeeeeiiiioooouuuuvvvvv";

  /** The comma-separated readings of an entry, each without its tone mark (ü as v). */
  public static String[] splitPinyin(String pinyin) {
    StringBuilder plain = new StringBuilder(pinyin.length());
    for (int i = 0; i < pinyin.length(); i++) {
      char c = pinyin.charAt(i);
      int marked = MARKED.indexOf(c);
      plain.append(marked < 0 ? c : UNMARKED.charAt(marked));
    }
    return plain.toString().split(",");
  }

  private static Properties load(String name) {
    Properties table = new Properties();
    try (InputStream in = PinyinTables.class.getResourceAsStream(name)) {
      table.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return table;
  }
}
