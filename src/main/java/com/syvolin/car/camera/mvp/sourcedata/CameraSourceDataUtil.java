/*
 * Picks the camera data source implementation from a camera type and probes the connected camera
 * to learn that type. cameraType is static and set only by init, which the two probe methods call
 * after a successful response. initCameraSourceData sends command "8001" and takes the type from
 * the reply's vendor field, using C10 when it is empty. initQzCameraSourceData sends "2001" and
 * selects TYPE_QZ when the JSON reply has a Version field. getSourceData throws until one of the
 * probes has succeeded.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.model.WiFiCommandQZ;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.CameraXMLLiftHelper;
import com.syvolin.carcamerabase.utils.L;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.InflaterInputStream;

import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.exceptions.Exceptions;

public class  CameraSourceDataUtil {
    public static String cameraType;

    private static void init(String cameraType) {
        CameraSourceDataUtil.cameraType = cameraType;
    }

    /**
     * Type strings map to three sources: C15 to the C15 JSON one, TYPE_QZ to the QZ JSON one, and
     * the other listed types to the C10 XML one. Any other string, such as a vendor "C99", returns
     * null, which getSourceData passes on.
     */
    private static ICameraSourceData getCameraSourceData(String cameraType) {
        if ("C10".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        } else if ("C12".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        } else if ("C1A".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        } else if ("C1B".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        } else if ("C15".equals(cameraType)) {
            return CameraC15JsonSourceData.getInstance();
        } else if ("C1C".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        } else if ("C1Z".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        }else if ("TYPE_QZ".equals(cameraType)){
            return CameraQZJsonSourceData.getInstance();
        }
        return null;
    }

    public static ICameraSourceData getSourceData() {
        if (cameraType != null) {
            return getCameraSourceData(cameraType);
        }
        throw new RuntimeException("cameraType not set");
    }

    /**
     * Uses a fixed type regardless of cameraType, and works before any probe has run.
     */
    public static ICameraSourceData getSourceDataAgreen() {
        return getCameraSourceData("C10");
    }

    public static ICameraSourceData getSourceDataEdog() {
        return getCameraSourceData("C1Z");
    }

    /**
     * The command object is built right away, but the request runs in map only when subscribed, on
     * whatever scheduler the caller chooses.
     */
    public static Observable<CmdResult> initCameraSourceData() {
        return Observable.just(new WiFiCommand("8001")).map(wiFiCommand -> getCameraTypeResult(wiFiCommand));
    }
    public static Observable<CmdResult> initQzCameraSourceData() {
        return Observable.just(new WiFiCommandQZ("2001", WiFiCommandQZ.Method.GET)).map(wiFiCommand -> getQzResult(wiFiCommand));
    }

    private static CmdResult getQzResult(WiFiCommandQZ command) {
        try {
            Response response = CameraUtil.getResponse(command);
            String body = response.body().string();
            L.d(" openStreamSuccess  "+body);
            JSONObject jsonObject = new JSONObject(body);
            // throws when the response has no "Version" field, so the camera is not a QZ one
            jsonObject.get("Version");
            init("TYPE_QZ");
            return new CmdResult() ;
        } catch (Exception e) {
            e.printStackTrace();
            // propagate wraps checked exceptions so they can leave map; the error reaches the
            // subscriber, and cameraType stays as it was.
            throw Exceptions.propagate(e);
        }
    }

    private static CmdResult getCameraTypeResult(WiFiCommand command) {
        CmdResult result= null;
        try {
            Response response = CameraUtil.getResponse(command);
            String encoding = response.header("Content-Encoding");

            // A deflate-encoded reply is inflated on the fly and always parsed as JSON, with no
            // XML fallback.
            if ( "deflate".equalsIgnoreCase(encoding)){
                InputStream inputStream = new InflaterInputStream(response.body().byteStream());
                Reader reader = new InputStreamReader(inputStream);
                try {
                    Gson gson = new Gson();
                    result = gson.fromJson(reader, CmdResult.class);
                } finally {
                    // Also ends the stream's inflater and closes the response body.
                    reader.close();
                }
            }else{
                // The body is read once into an array so the same bytes can be parsed again as XML
                // if JSON parsing fails.
                byte[] data = response.body().bytes();
                try {
                    Gson gson = new Gson();
                    result = gson.fromJson( new String(data), CmdResult.class);

                }catch (Exception e){
                    e.printStackTrace();
                    result = CameraXMLLiftHelper.processResult( data);
                }
            }

            // A reply vendor such as "C15" becomes the type, and an empty or missing vendor falls
            // back to "C10".
            if (!TextUtils.isEmpty(result.vendor)) {
                init(result.vendor);

            } else {
                init("C10");
            }
            return  result ;

        }catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }

    }
}
