package com.mivovio.sixin.ui.groupchat;

import android.content.Context;

import com.mivovio.sixin.ui.groupchat.flowlayou.ExpandalbeListDate;
import app.policy.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a JSON text asset and turns it, once, into a list of ExpandalbeListDate entries for a
 * two-level expandable list. readLocalJson reads the whole asset into a string. getData walks the
 * top-level objects named in JSON_INDEX, turns each one's items array into a string array, and
 * groups those arrays into list entries. All working state lives in static fields that getData
 * creates lazily and sets to null after use. The finished list is cached, so only the first call's
 * argument is ever parsed.
 */
public class GetJsonData {

    /**
     * Keys of the top-level objects, visited in this order; the first five end up in one list
     * entry and each later key gets its own entry.
     */
    private static final String JSON_INDEX[]={"1","17","23","26","29","32","42","48","49","50","51","52","53"};

    /**
     * Scratch list of one object's item names; it is set to null after each object and recreated
     * at the next.
     */
    private static List<String> kinds = new ArrayList<>();

    /**
     * Maps gathered for the entry being built; set to null once that entry is emitted.
     */
    private static List<Map<String,String[]>> mapData = new ArrayList<>();

    /**
     * 解析结果缓存,只解析一次
     */
    private static List<ExpandalbeListDate> listDatas ;

    /**
     * List entry being filled; recreated lazily after each entry is emitted.
     */
    private static ExpandalbeListDate expandalbeListData;

    /**
     * 标记JSON数据的索引
     */
    private static int index;

    /**
     * 以GB2312编码读取assets中的JSON文件
     * @param fileName
     * @return 文件内容,出错时返回空字符串
     */
    public static String readLocalJson(Context context,String fileName){
        // Any failure to open, read or decode the asset yields an empty string, so callers cannot
        // tell a missing asset from an empty one.
        String writeMessage="";
        try {
            InputStream inputStream = context.getResources().getAssets().open(fileName);
            int len = inputStream.available();
            byte[] bytes = new byte[len];
            inputStream.read(bytes);
            writeMessage = new String(bytes,"GB2312");
        } catch (Exception e) {
            return "";
        }
        return writeMessage;

    }

    /**
     * 以指定编码读取assets中的JSON文件
     */
    public static String readLocalJson(Context context,String resName, String encode) {
        // Same as the GB2312 variant, but decodes with the given charset name; an unknown name
        // also ends in an empty string.
        String writeMessage="";
        try {
            InputStream inputStream = context.getResources().getAssets()
                    .open(resName);
            int len = inputStream.available();
            byte[] bytes = new byte[len];
            inputStream.read(bytes);
            writeMessage = new String(bytes, encode);

        } catch (Exception e) {
            return "";
        }
        return writeMessage;
    }

    /**
     * 封装JSON数据
     * @param writeContent
     * @return
     */
    public static List<ExpandalbeListDate> getData(String writeContent)
    {
        // Once set, the cached list is returned even if writeContent differs from the first
        // call's.
        if (listDatas!=null)
        {
            return listDatas;
        }
        try
        {
            // Assigned before parsing, so if parsing throws, the partly filled list is what gets
            // cached and returned from then on.
            listDatas = new ArrayList<>();
            JSONObject writeJson = new JSONObject(writeContent);
            int length=JSON_INDEX.length;//一级列表数量
            Map<String,String[]> map=new HashMap<>();
            for(int i=0;i<length;i++)
            {
                index = i;
                JSONObject on = writeJson.getJSONObject(JSON_INDEX[i]);
                if (expandalbeListData==null)expandalbeListData = new ExpandalbeListDate();
                // map, mapData, kinds and expandalbeListData are nulled at the end of each pass,
                // so these checks recreate them at the start of the next.
                if (map==null)map=new HashMap<>();
                // For i = 0 to 3, each map gets a title and joins mapData without emitting. At i =
                // 4 the entry gets the fixed title, its fifth map is added, and the entry, holding
                // five maps, is emitted. For i = 5 to 12 the object's name becomes the entry
                // title, and its map, which has no title key, is emitted alone. That gives 9
                // entries from 13 keys.
                if (index>3)
                {
                    if (index==4)
                    {
                        //前五项合并在"服装"标题下
                        expandalbeListData.setTitle("服装");
                        map.put("title",new String[]{on.getString("name")});
                    }
                    else
                    {
                        //其它项的名称直接作为标题
                        expandalbeListData.setTitle(on.getString("name"));
                    }
                }
                else
                {
                    map.put("title", new String[]{on.getString("name")});
                }

                //第二级,有多个值的对象
                JSONArray array=on.getJSONArray("items");
                if (kinds==null)kinds=new ArrayList<>();
                for(int j=0;j<array.length();j++)
                {
                    //只有name的对象,将数据添加到链表中
                    JSONObject two=array.getJSONObject(j);
                    kinds.add(two.getString("name"));
                }
                //将链表中的数据添加到数组中
                int size=kinds.size();
                Logger.i("dates", size + "");
                String[] strings=kinds.toArray(new String[size]);
                // mValues holds only this object's item names, because kinds starts empty for each
                // object.
                map.put("mValues", strings);
                Logger.i("dates",strings.toString());

                if (mapData==null)mapData=new ArrayList<>();
                mapData.add(map);

                //恢复为默认值
                kinds=null;
                //前四项继续累积,之后每项生成一个列表数据
                if (index>3)
                {
                    expandalbeListData.setMapList(mapData);
                    listDatas.add(expandalbeListData);
                    // Nulling both makes the next pass start a new entry and a new map list
                    // instead of adding to the ones just emitted.
                    mapData=null;
                    expandalbeListData = null;
                }
                map=null;
            }
        }
        catch(Exception ex)
        {
            // Errors are only printed; the method still returns the list built so far.
            ex.printStackTrace();
        }
        return listDatas;
    }
}
