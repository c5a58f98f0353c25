/*
 * Holds the fixed table of emoticons in static state that is built once when the class loads. That
 * state is an ordered list of EmoticonItem entries, a map from each "{{name}}" token to its
 * drawable resource, and a compiled regex that matches any token. The list order sets the order in
 * which EmoticonPageFragment pages show them, while the map and the pattern serve lookup of tokens
 * inside text. The static block derives the map and the pattern from the list, so an entry added
 * to the list there reaches all three.
 */
package app.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

public final class Emoticons {

    /**
     * A raw list whose elements are all EmoticonItem; readers cast each element back to that type.
     */
    public static final ArrayList emoticons = new ArrayList();
    /**
     * Maps token text to a boxed Integer resource id. If a token appears twice in the list, the
     * last id put wins.
     */
    public static final HashMap emoticonResIds = new HashMap();

    /**
     * Assigned once at the end of the static block, after the map has been filled, because it is
     * built from the map's keys.
     */
    public static final Pattern emoticonPattern;

    /**
     * Returns the resource id for an exact token such as "{{微笑}}". Any string not in the map
     * returns -1, including a bare name without braces.
     */
    public static int getEmoticonResId(String s) {
        if (emoticonResIds.containsKey(s)) {
            return (Integer) emoticonResIds.get(s);
        }
        return -1;
    }

    static {
        // The order of these adds is the display order. Each token must start with "{{" and end
        // with "}}", because the pattern builder strips exactly two characters from each end.
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{微笑}}", 2131231107));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{悲伤}}", 2131230833));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{大笑}}", 2131230919));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{点头}}", 2131230924));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{害羞}}", 2131230945));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{坏笑}}", 2131230949));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{假笑}}", 2131231014));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{偷笑}}", 2131231101));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{闭嘴}}", 2131230847));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{不是我干的}}", 2131230863));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{打哈欠}}", 2131230916));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{烦躁}}", 2131230932));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{干瞪眼}}", 2131230938));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{好奇}}", 2131230948));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{焦虑}}", 2131231013));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{哭泣}}", 2131231021));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{给我电话}}", 2131230939));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{鼓掌}}", 2131230944));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{开心}}", 2131231018));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{酷}}", 2131231019));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{困}}", 2131231020));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{恋爱}}", 2131231023));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{你好}}", 2131231035));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{品味}}", 2131231057));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{亲吻}}", 2131231066));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{生气}}", 2131231076));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{谈论}}", 2131231090));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{讨厌}}", 2131231091));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{顽皮}}", 2131231104));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{无语}}", 2131231110));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{笑翻了}}", 2131231111));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{眨眼}}", 2131231117));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{呕吐}}", 2131231048));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{汗}}", 2131230946));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{稍等}}", 2131231074));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{思考}}", 2131231079));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{松口气}}", 2131231081));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{天使}}", 2131231095));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{摇头}}", 2131231114));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{派对}}", 2131231049));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{不}}", 2131230862));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{是的}}", 2131231077));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{太阳}}", 2131231089));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{星星}}", 2131231113));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{下雨}}", 2131231112));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{咖啡}}", 2131231017));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{饮料}}", 2131231115));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{啤酒}}", 2131231056));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{握手}}", 2131231109));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{时间}}", 2131231078));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{邮件}}", 2131231116));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{电话}}", 2131230923));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{金钱}}", 2131231015));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{披萨}}", 2131231058));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{蛋糕}}", 2131230918));
        emoticons.add(new EmoticonAdapter.EmoticonItem("{{鞠躬}}", 2131231016));
        // This runs after every add, so each token is in the map before the pattern is built from
        // its keys.
        for (EmoticonAdapter.EmoticonItem emoticonItem : (ArrayList<EmoticonAdapter.EmoticonItem>) emoticons) {
            emoticonResIds.put(emoticonItem.text, emoticonItem.resId);
        }

        // Builds an alternation matching every "{{name}}" emoticon token
        StringBuilder stringBuilder = new StringBuilder();
        // flag is true only for the first key, so "|" goes between alternatives and never before
        // the first one.
        boolean flag = true;
        // HashMap key order is unspecified, so the order of the alternatives is arbitrary. Every
        // alternative ends with the closing braces, so for the names listed, \{\{不\}\} cannot
        // match inside "{{不是我干的}}" and the order does not change what matches.
        for (String key : ((Set<String>) emoticonResIds.keySet())) {
            if (flag) {
                flag = false;
            } else {
                stringBuilder.append("|");
            }
            stringBuilder.append("\\{\\{");
            // Example: "{{微笑}}" has length 6, so substring(2, 4) gives "微笑", which is wrapped
            // again as \{\{微笑\}\} with escaped braces. The name itself goes in without quoting, so
            // it is read as regex text.
            stringBuilder.append(key.substring(2, key.length() - 2));
            stringBuilder.append("\\}\\}");
        }

        // The pattern is compiled once and the resulting immutable Pattern is shared by every
        // caller.
        emoticonPattern = Pattern.compile(stringBuilder.toString());

    }

}
