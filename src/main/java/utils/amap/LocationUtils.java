package utils.amap;

import com.amap.api.location.AMapLocation;

import java.util.List;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;
import model.LocationInfo;
import model.PageData;

/**
 * Turns an AMap location fix into its address (province down to township) through the app server's
 * reverse geocoding (Const.amapRegeo, location "lng,lat"), and hands it to the listener. The static
 * amapRegeo, regeocodeOf, cityOf and toLocationInfo serve screens that geocode a point of their own.
 */
public class LocationUtils {

    /** Answer of amapRegeo: the address, or onError when the fix or the geocoding failed. */
    public interface LocationListener {
        void onLocationInfo(LocationInfo locationInfo);

        void onError();
    }

    /**
     * Set before amapRegeo() is called; they are read at the time of the call.
     */
    private AMapLocation amapLocation;
    private LocationListener listener;

    public void setAmapLocation(AMapLocation amapLocation) {
        this.amapLocation = amapLocation;
    }

    public void setDialogListener(LocationListener listener) {
        this.listener = listener;
    }

    /** Asks the server for the address of the fix; the answer comes to the listener on the main thread. */
    public void amapRegeo() {
        // A missing fix, or one whose error code is not LOCATION_SUCCESS, goes straight to onError
        // without a request.
        if (amapLocation == null || amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            error();
            return;
        }
        amapRegeo(amapLocation.getLatitude(), amapLocation.getLongitude(), new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                // isSuccess is not checked; the answer's own codes decide. A non-200 answer or an
                // infocode other than "10000" gives null here and ends in onError.
                LocationInfo info = toLocationInfo(regeocodeOf(response));
                if (info == null) {
                    error();
                } else if (listener != null) {
                    listener.onLocationInfo(info);
                }
            }

            @Override
            public void onError(Throwable ex) {
                error();
            }
        });
    }

    private void error() {
        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Reverse geocoding of a point on the app server (Const.amapRegeo, location "lng,lat"); the callback
     * reads the answer with regeocodeOf.
     */
    public static void amapRegeo(double lat, double lng, ApiCallBack callBack) {
        PageData pageData = new PageData();
        // The server takes longitude first: lat 30.5 and lng 114.3 send "114.3,30.5".
        pageData.put("location", lng + "," + lat);
        ApiUtils.postRequest(Const.amapRegeo, pageData, callBack);
    }

    /** The address in an amapRegeo answer: null unless the answer is code 200 with infocode "10000". */
    public static Regeocode regeocodeOf(Response response) {
        if (response == null || 200 != response.getCode()) {
            return null;
        }
        RegeoInfo regeoInfo = response.getDataVO(RegeoInfo.class);
        if (regeoInfo == null || !"10000".equals(regeoInfo.getInfocode())) {
            return null;
        }
        return regeoInfo.getRegeocode();
    }

    /** The city name; a municipality has none, so the province stands for it. */
    public static String cityOf(AddressComponent component) {
        List<String> city = component.getCity();
        // Only the first entry of the city list is used. The component must not be null.
        return city != null && city.size() > 0 ? city.get(0) : component.getProvince();
    }

    /** Null unless the geocoding gave an address. */
    public static LocationInfo toLocationInfo(Regeocode regeocode) {
        if (regeocode == null) {
            return null;
        }
        LocationInfo info = new LocationInfo();
        info.setAddress(regeocode.getFormatted_address());
        AddressComponent component = regeocode.getAddressComponent();
        // Without an address component, only the formatted address is set.
        if (component != null) {
            info.setProvince(component.getProvince());
            info.setCity(cityOf(component));
            info.setDistrict(component.getDistrict());
            info.setCitycode(component.getCitycode());
            info.setAdcode(component.getAdcode());
            info.setTownship(component.getTownship());
            info.setTowncode(component.getTowncode());
        }
        return info;
    }
}
