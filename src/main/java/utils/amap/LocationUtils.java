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
 * reverse geocoding (Const.amapRegeo, location "lng,lat"), and hands it to the listener.
 */
public class LocationUtils {

    /** Answer of amapRegeo: the address, or onError when the fix or the geocoding failed. */
    public interface LocationListener {
        void onLocationInfo(LocationInfo locationInfo);

        void onError();
    }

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
        if (amapLocation == null || amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            error();
            return;
        }
        PageData pageData = new PageData();
        pageData.put("location", amapLocation.getLongitude() + "," + amapLocation.getLatitude());
        ApiUtils.postRequest(Const.amapRegeo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                LocationInfo info = null;
                if (response != null && 200 == response.getCode()) {
                    info = toLocationInfo(response.getDataVO(RegeoInfo.class));
                }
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

    /** Null unless the geocoding succeeded (infocode "10000") with an address. */
    private static LocationInfo toLocationInfo(RegeoInfo regeoInfo) {
        if (regeoInfo == null || !"10000".equals(regeoInfo.getInfocode())) {
            return null;
        }
        Regeocode regeocode = regeoInfo.getRegeocode();
        if (regeocode == null) {
            return null;
        }
        LocationInfo info = new LocationInfo();
        info.setAddress(regeocode.getFormatted_address());
        AddressComponent component = regeocode.getAddressComponent();
        if (component != null) {
            info.setProvince(component.getProvince());
            List<String> city = component.getCity();
            // A municipality has no city name: the province stands for it.
            info.setCity(city != null && city.size() > 0 ? city.get(0) : component.getProvince());
            info.setDistrict(component.getDistrict());
            info.setCitycode(component.getCitycode());
            info.setAdcode(component.getAdcode());
            info.setTownship(component.getTownship());
            info.setTowncode(component.getTowncode());
        }
        return info;
    }
}
