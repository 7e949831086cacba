package cif.baseutil.configuration;

/**
 * Settings for one server entry in the servers file. ProxyHost and port are only persisted when
 * webProxy is true.
 */
public class ServerParamStruct {
	private String serverName = null;
	private String ipAddress = null;
	private boolean webProxy = false;
	private String proxyHost = null;
	/**
	 * Ports above 32767 are held as their 16-bit pattern, a negative short; the port is
	 * {@code getPort() & 0xFFFF}.
	 */
	private short port = 0; 

	/**
	 * @return Returns the serverName.
	 */
	public String getServerName() {
		return serverName;
	}
	/**
	 * @param serverName The serverName to set.
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	/**
	 * @return Returns the ipAddress.
	 */
	public String getIpAddress() {
		return ipAddress;
	}
	/**
	 * @param ipAddress The ipAddress to set.
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	/**
	 * @return Returns the webProxy.
	 */
	public boolean isWebProxy() {
		return webProxy;
	}
	/**
	 * @param webProxy The webProxy to set.
	 */
	public void setWebProxy(boolean webProxy) {
		this.webProxy = webProxy;
	}
	/**
	 * @return Returns the proxyHost.
	 */
	public String getProxyHost() {
		return proxyHost;
	}
	/**
	 * @param proxyHost The proxyHost to set.
	 */
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}
	/**
	 * @return Returns the port.
	 */
	public short getPort() {
		return port;
	}
	/**
	 * @param port The port to set.
	 */
	public void setPort(short port) {
		this.port = port;
	}
}
