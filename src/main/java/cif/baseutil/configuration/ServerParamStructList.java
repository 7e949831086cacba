/*
 * Holds the server entries and a default-server number that ServerXmlRW writes and reads. The
 * getter returns the live Vector, which parseGroups appends to directly.
 */
package cif.baseutil.configuration;

import java.util.Vector;

public class ServerParamStructList {
	private int defaultServer = 0;
	private Vector<ServerParamStruct> serverStructArray = new Vector<ServerParamStruct>();
	
	/**
	 * @return Returns the serverStructArray.
	 */
	public Vector<ServerParamStruct> getServerStructArray() {
		return serverStructArray;
	}
	
	/**
	 * Linear search by exact name; returns the address of the first match, or null when none
	 * matches. A null serverName throws NullPointerException.
	 */
	public String getSpecialURL(String serverName) {
		ServerParamStruct param = null;
		for (int i = 0; i < serverStructArray.size(); i++) {
			param = serverStructArray.get(i);
			if (serverName.equals(param.getServerName())) {
				return param.getIpAddress();
			}
		}
		
		return null;
	}
	
	/**
	 * @param serverStructArray The serverStructArray to set.
	 */
	public void setServerStructArray(Vector<ServerParamStruct> serverStructArray) {
		this.serverStructArray = serverStructArray;
	}
	/**
	 * @return Returns the defaultServer.
	 */
	public int getDefaultServer() {
		return defaultServer;
	}
	/**
	 * @param defaultServer The defaultServer to set.
	 */
	public void setDefaultServer(int defaultServer) {
		this.defaultServer = defaultServer;
	}
}
