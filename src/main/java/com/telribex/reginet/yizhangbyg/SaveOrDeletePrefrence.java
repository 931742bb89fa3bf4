/*
 * Wraps one private SharedPreferences file named "yzbyg" that holds string values. save writes a
 * key, look reads it, delete overwrites it with the sentinel "defaul", and deleteAll empties the
 * file. Every write uses commit, which finishes before returning; its boolean result is ignored.
 */
package com.telribex.reginet.yizhangbyg;

import android.content.Context;
import android.content.SharedPreferences;

//保存读取本地数据
public class SaveOrDeletePrefrence {
    /**
     * Key names that callers pass to save, look and delete.
     */
    public static String TJONE = "tjone";
    public  static String JPTYPE="jptype";
    public static String JPTITLE="jptitle";
    public static  String JPDATAID="jpdataid";
    /**
     * 保存文件 SharedPreferences
     */
    public static void save(Context context, String key, String value) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("yzbyg", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 删除指定键的内容（重置为默认值）
     */
    public static void delete(Context context,
                              String key) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("yzbyg", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Writes the sentinel instead of removing the key, so look afterwards returns "defaul",
        // exactly as for a key that was never saved.
        editor.putString(key, "defaul");
        editor.commit();
    }

    /**
     * 查看缓存信息SharedPreferences
     */
    public static String look(Context context,
                              String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "yzbyg", context.MODE_PRIVATE);
        // A missing key yields "defaul", the same value delete stores, so callers cannot tell the
        // two cases apart.
        String data = sharedPreferences.getString(key, "defaul");
        return data;
    }

    public static void deleteAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "yzbyg", context.MODE_PRIVATE);
        // After clear, look returns "defaul" for every key.
        sharedPreferences.edit().clear().commit();
    }
}
