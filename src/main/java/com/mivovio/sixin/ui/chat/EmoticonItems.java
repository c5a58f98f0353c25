/*
 * Keeps a fixed catalog of chat emoticons, each a "{{name}}" token paired with a drawable. From
 * that catalog it builds a lookup map and a regular expression that matches any token. The static
 * initializer fills the list in display order, copies it into the map, and then builds the pattern
 * text from the map's keys. So the list must be complete before the map is filled, and the map
 * before the pattern is built. Callers take pages of the list, sized by row and column counts read
 * from resources, and turn a token back into its drawable id.
 */
package com.mivovio.sixin.ui.chat;

import android.content.res.Resources;

import com.mivovio.sixin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Emoticon items
 */
public class EmoticonItems {

    /**
     * List order is display order; each page is a consecutive slice of this list.
     */
    public static final List<EmoticonsAdapter.EmoticonItem> sEmoticons =  new ArrayList<EmoticonsAdapter
            .EmoticonItem>();

    /**
     * Keyed by the full token, braces included. If two entries shared a name, the later one's
     * resource id would win.
     */
    public static final Map<String, Integer> sResourceMap = new HashMap<String, Integer>();

    /**
     * Alternation of escaped tokens, ordered by HashMap key iteration rather than by list order.
     */
    public static final String sEmotionText;

    /**
     * Compiled once from sEmotionText, so it matches any single token from the catalog.
     */
    public static final Pattern sPattern;

    static {
        // 微笑符 {{微笑}}

        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{微笑}}", R.drawable.weixiao));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{悲伤}}", R.drawable.beishang));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{大笑}}", R.drawable.daxiao));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{点头}}", R.drawable.diantou));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{害羞}}", R.drawable.haixiu));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{坏笑}}", R.drawable.huaixiao));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{假笑}}", R.drawable.jiaxiao));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{偷笑}}", R.drawable.touxiao));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{闭嘴}}", R.drawable.bizui));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{不是我干的}}", R.drawable.bushiwogande));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{打哈欠}}", R.drawable.dahaqi));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{烦躁}}", R.drawable.fanzao));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{干瞪眼}}", R.drawable.gandengyan));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{好奇}}", R.drawable.haoqi));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{焦虑}}", R.drawable.jiaolv));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{哭泣}}", R.drawable.kuqi));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{给我电话}}", R.drawable.geiwodianhua));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{鼓掌}}", R.drawable.guzhang));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{开心}}", R.drawable.kaixin));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{酷}}", R.drawable.ku));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{困}}", R.drawable.kun));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{恋爱}}", R.drawable.lianai));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{你好}}", R.drawable.nihao));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{品味}}", R.drawable.pinwei));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{亲吻}}", R.drawable.qinwen));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{生气}}", R.drawable.shengqi));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{谈论}}", R.drawable.tanlun));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{讨厌}}", R.drawable.taoyan));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{顽皮}}", R.drawable.wanpi));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{无语}}", R.drawable.wuyu));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{笑翻了}}", R.drawable.xiaofan));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{眨眼}}", R.drawable.zhayan));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{呕吐}}", R.drawable.outu));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{汗}}", R.drawable.han));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{稍等}}", R.drawable.shaodeng));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{思考}}", R.drawable.sikao));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{松口气}}", R.drawable.songkongqi));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{天使}}", R.drawable.tianshi));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{摇头}}", R.drawable.yaotou));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{派对}}", R.drawable.paidui));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{不}}", R.drawable.bu));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{是的}}", R.drawable.shide));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{太阳}}", R.drawable.taiyang));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{星星}}", R.drawable.xingxing));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{下雨}}", R.drawable.xiayu));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{咖啡}}", R.drawable.kafei));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{饮料}}", R.drawable.yinliao));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{啤酒}}", R.drawable.pijiu));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{握手}}", R.drawable.woshou));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{时间}}", R.drawable.shijian));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{邮件}}", R.drawable.youjian));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{电话}}", R.drawable.dianhua));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{金钱}}", R.drawable.jinqian));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{披萨}}", R.drawable.pisa));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{蛋糕}}", R.drawable.dangao));
        sEmoticons.add(new EmoticonsAdapter.EmoticonItem("{{鞠躬}}", R.drawable.jugong));

        // add to map, for easy lookup
        for (EmoticonsAdapter.EmoticonItem emoticon : sEmoticons) {
            // Runs only after every add above, so the map holds exactly the entries of the list.
            sResourceMap.put(emoticon.name, emoticon.resId);
        }

        // Must come after the map is filled, because the builder iterates the map's keys; each
        // static final field is assigned exactly once here.
        sEmotionText = initializeEmotionText();
        sPattern = Pattern.compile(sEmotionText);
    }

    private static String initializeEmotionText() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Key order is unpredictable, but every alternative ends in "}}", so a shorter name such
        // as "{{不}}" cannot match inside "{{不是我干的}}" whatever the order.
        for (String str : sResourceMap.keySet()) {
            if (first) {
                first = false;
            } else {
                // The separator goes only between entries: keys A and B give
                // "\{\{A\}\}|\{\{B\}\}".
                sb.append("|");
            }
            sb.append("\\{\\{");
            // Strips the two leading and two trailing braces, so each key must be at least four
            // characters long. For example "{{酷}}" becomes "酷" and then "\{\{酷\}\}". The name
            // itself is not escaped, so names must contain no regex metacharacters.
            sb.append(str.substring(2, str.length() - 2));
            sb.append("\\}\\}");
        }

        return sb.toString();
    }

    public static List<EmoticonsAdapter.EmoticonItem> getsEmoticonsForPage(Resources resources,
            int page) {
        // Page size is icons per row times rows, both read from resources. For example 7 per row
        // and 3 rows gives 21.
        int pageSize = resources.getInteger(R.integer.emoticons_num_per_row) * resources.getInteger
                (R.integer.emoticons_num_rows);
        // Pages are zero-based: with a size of 21, page 1 covers indices 21 up to but not
        // including 42.
        int start = page * pageSize, end = start + pageSize;
        List<EmoticonsAdapter.EmoticonItem> result = new ArrayList<EmoticonsAdapter.EmoticonItem>();
        // Bounded by the list size as well, so the last page can be short and a page past the end
        // comes back empty.
        for (int i = start; i < sEmoticons.size() && i < end; ++i) {
            result.add(sEmoticons.get(i));
        }

        return result;
    }

    public static int getEmoticonRes(String name) {
        // Returns -1 for a name that is not in the map, including null.
        return sResourceMap.containsKey(name) ? sResourceMap.get(name) : -1;
    }

    public static int countPages(Resources resources) {
        int pageSize = resources.getInteger(R.integer.emoticons_num_per_row) * resources.getInteger
                (R.integer.emoticons_num_rows);
        // Ceiling division, which needs a positive page size. With 56 icons and a size of 21: (56
        // + 20) / 21 = 3 pages.
        return (sEmoticons.size() + pageSize - 1) / pageSize;
    }
}
