/*
 * Sets up the Baidu SDKs once per process, then wraps one map view per instance. initEngineManager
 * stores the application context and initialises the SDK; init binds the map that the camera and
 * listener methods drive. Map callbacks are turned into plain latitude and longitude pairs for the
 * app's own listener interfaces. The geocoder and route search are made on first use and kept for
 * the life of the instance.
 */
package com.dortazo.wxdl.util;

import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;

/**
 * The app's front to the Baidu map, location and search SDKs. A location request gives one fix:
 * the located city's name is stored under "location_city" before the listener hears of it.
 */
public class BaiduMapUtil {

	public interface LocationListener {
		void onReceiveLocation(double lat, double lng);
	}

	public interface MapClickListener {
		void onMapClick(double lat, double lng);
	}

	public interface MarkerClickListener {
		void OnMarkerClickListener(Bundle extraInfo, double lat, double lng);
	}

	public interface MapChangeListener {
		void onMapStatusStart(MapStatus status);

		void onMapStatusFinish(MapStatus status);
	}

	/**
	 * Static and set only by initEngineManager, which must run before getLocationClient builds a
	 * LocationClient from it.
	 */
	private static Context appContext;
	/**
	 * Set by init; moveTo, showLocation and the set*Listener methods dereference it, so init must
	 * come first.
	 */
	private BaiduMap baiduMap;
	private RoutePlanSearch routePlanSearch;
	private GeoCoder geoCoder;

	public static void initEngineManager(Context context) {
		// The application context is stored rather than the caller's, so a finished Activity is
		// not held by this static field.
		appContext = context.getApplicationContext();
		SDKInitializer.initialize(appContext);
	}

	public MapView init(MapView mapView) {
		baiduMap = mapView.getMap();
		// Turns on the my-location layer that showLocation draws on.
		baiduMap.setMyLocationEnabled(true);
		return mapView;
	}

	public void getLocationClient(final LocationListener listener) {
		// A new client for each request; it is stopped in its own callback.
		final LocationClient client = new LocationClient(appContext);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for Baidu's bd09ll coordinates, which the map's LatLng positions use.
		option.setCoorType("bd09ll");
		// Asks for the address as well, which is what fills getCity below.
		option.setAddrType("all");
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stops on the first answer, so each request gives one fix even when the answer is
				// null.
				client.stop();
				if (location == null) {
					return;
				}
				// A missing or empty city leaves any earlier stored city in place.
				if (appContext != null && location.getCity() != null && location.getCity().length() > 0) {
					SharedprefUtil.save(appContext, "location_city", location.getCity());
				}
				// The coordinates are passed on whether or not a city was found.
				listener.onReceiveLocation(location.getLatitude(), location.getLongitude());
			}
		});
		client.start();
	}

	public GeoCoder getGeoCoder() {
		// Made once and then reused, so a result listener set on it stays attached for later
		// searches.
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
		}
		return geoCoder;
	}

	public RoutePlanSearch getRoutePlanSearch() {
		if (routePlanSearch == null) {
			routePlanSearch = RoutePlanSearch.newInstance();
		}
		return routePlanSearch;
	}

	public void moveTo(double lat, double lng) {
		// Moves only the centre; the zoom level stays as it is.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
	}

	public void showLocation(double lat, double lng) {
		baiduMap.setMyLocationData(new MyLocationData.Builder().latitude(lat).longitude(lng).build());
	}

	/** Transit plans from start to target; the answer goes to getRoutePlanSearch()'s listener. */
	public void transitSearch(double startLat, double startLng, String city, double targetLat, double targetLng) {
		// Uses the same lazily made search object, so its result listener must be set through
		// getRoutePlanSearch().
		getRoutePlanSearch().transitSearch(new TransitRoutePlanOption()
				.from(PlanNode.withLocation(new LatLng(startLat, startLng)))
				.to(PlanNode.withLocation(new LatLng(targetLat, targetLng))).city(city));
	}

	public void setChangeListener(final MapChangeListener listener) {
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				listener.onMapStatusStart(status);
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				listener.onMapStatusFinish(status);
			}
		});
	}

	public void setMapClickListener(final MapClickListener listener) {
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				listener.onMapClick(point.latitude, point.longitude);
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves taps on the map's own points of interest unhandled here.
				return false;
			}
		});
	}

	public void setMarkerClickListener(final MarkerClickListener listener) {
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				LatLng p = marker.getPosition();
				listener.OnMarkerClickListener(marker.getExtraInfo(), p.latitude, p.longitude);
				// Returning true consumes the tap, so the map skips its default marker handling.
				return true;
			}
		});
	}
}
