/*
 * Wraps an AMap location client configured for one high-accuracy fix with address details,
 * delivered to the listener given at creation. Callers create it with getInstance, call start, and
 * call destroy when done; after destroy the client is released and start and stop do nothing.
 */
package com.example.ecrbtb.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德单次定位
 */
public class LocationProvider {

    private AMapLocationClient mLocationClient;

    private LocationProvider(Context context, AMapLocationListener listener) {
        // The application context keeps the client from holding on to a passed activity.
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One result per start call; call start again for a new fix.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(listener);
    }

    public static LocationProvider getInstance(Context context, AMapLocationListener listener) {
        return new LocationProvider(context, listener);
    }

    public void start() {
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    public void destroy() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
}
