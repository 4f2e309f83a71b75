/*
 * Holds one shared media item's metadata and turns a server response into a list of such items.
 * parse reads the result.items array and decodes each element with fastjson, which fills the
 * public fields whose names match the JSON keys.
 */
package com.syvolin.car.camera.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.utils.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindModel  extends BaseModel implements Serializable {

    public String  mediaId;
    public String  createdTime;
    public String  fileId;
    public String  mediaMemo;
    public String  mediaUrl;
    public String  thumbnailUrl;
    public String  title;
    public String  userId;
    public String  tags;
    public String  userName;
    public String  userIcon;
    public int      mediaType;
    public int      visits;
    public int      likes;
    public int      comments;
    public int      length;
    public int      height;
    public int      width;
    public int      isv;
    public int      status;

    /**
     * Never returns null: empty input gives an empty list, and any parse error is logged and
     * returns the items decoded before it. Example: result.items holding three objects yields
     * three entries, and a response without a result object yields an empty list.
     */
    public static List<FindModel> parse(String response) {
        List<FindModel> events = new ArrayList<>();
        if (TextUtils.isEmpty(response)) {
            return events;
        }
        try{
            JSONObject jsonObject = new JSONObject(response);
            JSONObject resultJson = jsonObject.optJSONObject("result");
            JSONArray itemsArray = resultJson.optJSONArray("items");
            if(itemsArray !=null && itemsArray.length()>0){

                int length = itemsArray.length();
                for(int i = 0 ;i<length ;i++){
                    // optString returns the element's JSON text, which fastjson then parses into a
                    // new FindModel.
                    FindModel e = JSON.parseObject(itemsArray.optString(i), FindModel.class);
                    events.add(e);
                }
            }


        }catch (Exception e){
            L.d("FindModel"+e.toString());
        }

        return events;
    }
}
