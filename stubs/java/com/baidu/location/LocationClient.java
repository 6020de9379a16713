// Stand-in for the Baidu location SDK (not served by any registry; the real one needs a device
// and Baidu's server). start() hands one fix, on the main thread, to each registered listener:
// the simulated device position in stubs/location.properties, or a fix with no district when
// that file is missing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {
	static final String POSITION_FILE = "stubs/location.properties";
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is ignored in this stub, while the real client applies it to how it locates.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		final BDLocation fix = readFix();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	private static BDLocation readFix() {
		BDLocation fix = new BDLocation();
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(POSITION_FILE), "UTF-8")) {
			p.load(in);
		} catch (Exception e) {
			return fix;
		}
		fix.setCity(p.getProperty("city"));
		fix.setDistrict(p.getProperty("district"));
		fix.setStreet(p.getProperty("street"));
		fix.setStreetNumber(p.getProperty("streetNumber"));
		fix.setAddrStr(p.getProperty("address"));
		fix.setLatitude(Double.parseDouble(p.getProperty("latitude", "0")));
		fix.setLongitude(Double.parseDouble(p.getProperty("longitude", "0")));
		return fix;
	}
}
