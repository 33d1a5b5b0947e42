/*
 * Holds the server address and session ID of a login, plus optional credentials.
 */
package com.dorvivio.android.common.api.entities;

import java.io.Serializable;
import java.util.UUID;

public class SessionInfoEntity implements Serializable {
	
	private static final long serialVersionUID = 2131458207872294627L;
	
	private String serverIp;
	private UUID sessionId;
	private String username;
	private String password;
	
	// C'tor
	public SessionInfoEntity(String serverIp, UUID sessionId) {
		// This form leaves username and password null, so their getters return null for sessions
		// built this way.
		this.serverIp = serverIp;
		this.sessionId = sessionId;
	}
	
	// C'tor
	public SessionInfoEntity(String serverIp, UUID sessionId, String username, String password) {
		this.serverIp = serverIp;
		this.sessionId = sessionId;
		this.username = username;
		this.password = password;
	}
	
	/**
	 * Returns the serverIp field exactly as it was given.
	 */
	public String getServerAddress() {
		return serverIp;
	}
	
	public UUID getSessionId() {
		return sessionId;
	}
	
	public String getUsername() {
		return username;
	}
	
	public String getPassword() {
		return password;
	}
	
}
