/*
 * Stores and loads a list of TimeLineModel objects as one Gson JSON string in a private
 * SharedPreferences file named by the doctorName passed in. setDataList writes under a tag and may
 * first wipe the file. getDataList reads the same tag back.
 */
package com.veldelix.doctor.constract;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ListDataSave {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;


    public ListDataSave(Context context,String doctorName) {
        preferences = context.getSharedPreferences(doctorName, Context.MODE_PRIVATE);
        editor = preferences.edit();// 获取编辑器
    }

    /**
     * 保存list
     *
     */
    public <T> void setDataList(String tag, List<TimeLineModel> datalist,String titleid) {
        // A null or empty list returns here, before any write, so the stored value for the tag
        // stays as it was.
        if (null == datalist || datalist.size() <= 0)
            return;

        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);


        //titleid为空时先清空已保存的全部数据
        if(TextUtils.isEmpty(titleid)){
            // clear() removes every key in this preferences file, not just the tag. The clear and
            // the following put are applied together by the one commit.
            editor.clear();
        }

        editor.putString(tag, strJson);
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }



    /**
     * 获取保存的数据列表
     *
     */
    public <T> List<T> getDataList(String tag) {
        List<T> datalist=new ArrayList<T>();
        // A tag that was never saved yields an empty, non-null list.
        String strJson = preferences.getString(tag, null);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        // The JSON is always parsed as a List of TimeLineModel, whatever T the caller asks for.
        datalist = gson.fromJson(strJson, new TypeToken<List<TimeLineModel>>(){}.getType());
        return datalist;

    }

}
