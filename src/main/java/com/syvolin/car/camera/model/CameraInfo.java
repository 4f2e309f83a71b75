/*
 * Holds a camera's status as Gson reads it, under the serialized names: SD card state, Wi-Fi info
 * and a settings map, plus SD card details parsed separately. The SD methods branch on
 * CameraStateUtil.isC15(). On that model, details come from a JSON "sd_detail" object and
 * setSdStatus is ignored. Otherwise details come from XMLUtil and setSdStatus sets the flag.
 */
package com.syvolin.car.camera.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.XMLUtil;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.LogTools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraInfo {

    @SerializedName("sd_status")
    public int sd_status;
    @SerializedName("wifi")
    public CameraWifi ssidInfo;
    @SerializedName("setting")
    public Map<String, String> setting;
    public int status = 0;

    public SDDetail sdDetail;

    /**
     * Bytes are decoded with the platform default charset. A parse failure prints its stack trace
     * and leaves sdDetail unchanged.
     */
    public void setSdDetail(byte[] bytes){
        if (CameraStateUtil.getInstance().isC15()){
            String result = new String(bytes);
            L.d("3039 result : "+result);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                JSONObject sdJobject = jsonObject.getJSONObject("sd_detail");
                Gson gson = new Gson();
                sdDetail = gson.fromJson(sdJobject.toString(),SDDetail.class);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            try {
                sdDetail = XMLUtil.parseSDDetail(bytes);
            }catch (Exception e){
               e.printStackTrace();
            }

        }
        LogTools.e("czc","setSdDetail----sdDetail="+sdDetail);
    }

    public boolean hasSDCard() {
        return sd_status == 1;
    }

    public void setSdStatus(boolean hasSdCard) {
        if(CameraStateUtil.getInstance().isC15()){
            return;
        }
        L.d("setSdStatus hasSdCard=" + hasSdCard);
        sd_status = hasSdCard ? 1 : 0;
    }

    /**
     * Unlike setSdStatus, this sets the flag on every model, including C15.
     */
    public void changeSdStatus(boolean hasSdCard) {
        L.d("changeSdStatus hasSdCard=" + hasSdCard);
        sd_status = hasSdCard ? 1 : 0;
    }
}
