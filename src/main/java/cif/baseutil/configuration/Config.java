/*
 * Serves display and depth precision settings and the data service port from the global INI file,
 * using fixed defaults when a value is missing or malformed. One shared instance owns a ConfigFile
 * that is read when the instance is created. Each getter queries that file again, so values change
 * only after refresh re-reads it. refresh then notifies the registered listeners, in the order
 * they were added.
 */
package cif.baseutil.configuration;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Config {
	private ConfigFile configFile = new ConfigFile("config");
	private static Config instance = null;
	private final ArrayList<ConfigChangedListener> listeners = new ArrayList<ConfigChangedListener>();
	
	//Sections
	public static final String SERVICE_PORT_SECTION = "DataServicePort";
	public static final String SERVICE_PORT_KEY = "port";
	
	public static final String DISPLAY_ACCURACY_SECTION = "DisplayAccuracy";
	public static final String DISPLAY_ACCURACY_KEY = "displayFormat";

	public static final String DEPTH_ACCURACY_SECTION = "DepthAccuracy";
	public static final String DEPTH_ACCURACY_KEY = "depthFormat";

	public static final String CONFIG_FILENAME = "global.ini"; 
	
	/**
	 * Creates the instance on the first call; later calls, including the one ConfigChangedEvent
	 * makes for its source, get the same object.
	 */
	public static Config getInstance() {
		if (instance == null) {
			instance = new Config();			
		}
		return instance;
	}
	
	public void refresh() {
		configFile.read();		
		dispatchEvent(new ConfigChangedEvent(null));
	}
	
	public int getDecimalPlaces() {
		int decimalPlaces = 4;
		String str = configFile.getItem(DISPLAY_ACCURACY_SECTION, DISPLAY_ACCURACY_KEY);
		int index = 0;
		if (str != null) {
			try {
				// Validates that the configured value is numeric
				Float.parseFloat(str);
				// The digits after the first dot give the count, so "10.3" gives 3; a value with
				// no dot, or one such as "1.5e3", keeps the default 4.
				index = str.indexOf(".");
				if (index > -1) {
					decimalPlaces = Integer.parseInt(str.substring(index+1).trim());
				}
			} catch (NumberFormatException ex) {				
			}	
		}
		return decimalPlaces;
	}
	
//	 Formtat the depth based on the Config.
	public double formatDepth(float depth) {
		int depthAccuray = 6;
		int roundingMode = BigDecimal.ROUND_HALF_UP;

		// String.valueOf keeps the short decimal form of the number; a NaN or infinite depth
		// throws NumberFormatException here, outside the fallback.
		BigDecimal bd = new BigDecimal(String.valueOf(depth));
		try {
			String depthFormat = configFile.getItem(DEPTH_ACCURACY_SECTION, DEPTH_ACCURACY_KEY);
			// A missing key reaches parseInt as null, which also throws NumberFormatException and
			// falls back to 6.
			depthAccuray = Integer.parseInt(depthFormat);
		} catch (NumberFormatException ex) {
			depthAccuray = 6;
		}

		// Rounds half-up at the configured scale: 2.34567 with accuracy 3 gives 2.346.
		bd = bd.setScale(depthAccuray, roundingMode);
		return bd.doubleValue();
	}
	
	// Formtat the depth based on the Config.
	public double formatDepth(double depth) {
		int depthAccuray = 6;
		int roundingMode = BigDecimal.ROUND_HALF_UP;

		BigDecimal bd = new BigDecimal(String.valueOf(depth));
		try {
			String depthFormat = configFile.getItem(DEPTH_ACCURACY_SECTION, DEPTH_ACCURACY_KEY);
			depthAccuray = Integer.parseInt(depthFormat);
		} catch (NumberFormatException ex) {
			depthAccuray = 6;
		}
		bd = bd.setScale(depthAccuray, roundingMode);
		return bd.doubleValue();
	}
	
//	 Get the "EPS" value for the depth based on the Config.
	public double getDepthEPS() {
		int depthAccuray = 6;
		try {
			String depthFormat = configFile.getItem(DEPTH_ACCURACY_SECTION, DEPTH_ACCURACY_KEY);
			depthAccuray = Integer.parseInt(depthFormat);
		} catch (NumberFormatException ex) {
			return 0.00001D;
		}
		// One tenth of the last kept digit: accuracy 3 gives 0.0001; the failure path returns
		// 0.00001, the value for accuracy 4.
		return (1d/Math.pow(10d, depthAccuray+1));
	}

	// Get the string format based on the Config.
	public String getDepthFormat() {
		String depthFormat = "%.4f";
		String str = configFile.getItem(DEPTH_ACCURACY_SECTION, DEPTH_ACCURACY_KEY);
		if (str != null) {
			try {
				Float.parseFloat(str);
				depthFormat = "%." + str + "f";
			} catch (NumberFormatException ex) {				
			}	
		}
		return depthFormat;
	}
	
	public String getDisplayFormat() {
		String depthFormat = "%.4f";
		String str = configFile.getItem(DISPLAY_ACCURACY_SECTION, DISPLAY_ACCURACY_KEY);
		if (str != null) {
			try {
				Float.parseFloat(str);
				// No dot is added, so "10.3" gives "%10.3f" (width 10, 3 decimals), the same value
				// getDecimalPlaces reads as 3.
				depthFormat = "%" + str + "f";
			} catch (NumberFormatException ex) {				
			}	
		}
		return depthFormat;
	}

	public int getNetworkPort() {
		// -99999 is returned when the port is missing or not an integer.
		int port = -99999;
		String str = configFile.getItem(SERVICE_PORT_SECTION, SERVICE_PORT_KEY);
		if (str != null) {
			try {
				port = Integer.parseInt(str);
			} catch (NumberFormatException ex) {				
			}	
		}
		return port;
	}

	private void dispatchEvent(ConfigChangedEvent event) {
		for (ConfigChangedListener listener : listeners) {
			if (listener != null) {
				listener.configChanged(event);
			}
		}
	}

	/**
	 * Duplicates are allowed and are notified once per entry; remove drops only the first match
	 * and reports whether one was found.
	 */
	public void addCommunicationListener(ConfigChangedListener listener) {
		listeners.add(listener);
	}
	
	public boolean removeCommunicationListener(ConfigChangedListener listener) {
		return listeners.remove(listener);
	}

}
