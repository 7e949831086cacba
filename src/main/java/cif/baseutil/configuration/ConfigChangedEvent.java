/*
 * Change notification whose source is the Config instance, with an optional property value.
 */
package cif.baseutil.configuration;

import java.util.EventObject;

public class ConfigChangedEvent extends EventObject {

	Object eventProp;

		public ConfigChangedEvent(Object prop) {
		super(Config.getInstance());
		this.eventProp = prop;
	}	
}
