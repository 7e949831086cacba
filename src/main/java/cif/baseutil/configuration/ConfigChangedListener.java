/*
 * Callback that Config.refresh invokes after re-reading its file.
 */
package cif.baseutil.configuration;

import java.util.EventListener;

public interface ConfigChangedListener extends EventListener {

	public abstract void configChanged(ConfigChangedEvent event);
}
