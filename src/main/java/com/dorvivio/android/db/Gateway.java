/*
 * Holds one saved gateway connection: a row id, name, address, port and login. The copy
 * constructor copies all six fields one by one, and only the username and password can change
 * after construction. The password is kept here as given; GatewayTable encrypts it on write and
 * decrypts it on read.
 */
package com.dorvivio.android.db;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Gateway implements Serializable{
	
	/**
	 * Row id from the Gateway table; GatewayTable uses it as the key for update and delete and
	 * ignores it on insert.
	 */
	private int m_Id;
	private String m_GatewayName;
	private String m_GatewayAddress;
	private int m_GatewayPort;
	private String m_Username;
	private String m_Password;

	public Gateway(int id, String gatewayName, String gatewayAddress,	int gatewayPort, String username, String password) {
		super();
		this.m_Id = id;
		this.m_GatewayName = gatewayName;
		this.m_GatewayAddress = gatewayAddress;
		this.m_GatewayPort = gatewayPort;
		this.m_Username = username;
		this.m_Password = password;
	}
	
	public Gateway(Gateway gate) {
		this.m_Id = gate.m_Id;
		this.m_GatewayName = gate.m_GatewayName;
		this.m_GatewayAddress = gate.m_GatewayAddress;
		this.m_GatewayPort = gate.m_GatewayPort;
		this.m_Username = gate.m_Username;
		this.m_Password = gate.m_Password;
	}
	
	public int getId() {
		return m_Id;
	}

	public String getGatewayName() {
		return m_GatewayName;
	}

	public String getGatewayAddress() {
		return m_GatewayAddress;
	}
	
	public int getGatewayPort() {
		return m_GatewayPort;
	}
	
	public String getUsername() {
		return m_Username;
	}

	public String getPassword() {
		return m_Password;
	}	
	
	public void setUsername(String value){
		this.m_Username = value;
	}

	public void setPassword(String value){
		this.m_Password = value;
	}	
	
	@Override
	public String toString() {
		// Port and password are left out of this text, which GatewayTable writes to the debug log.
		return "Gateway [id= " + getId() + ", name = " + getGatewayName() + ", address = " + getGatewayAddress() + ", username = " + getUsername() ;
	}

	
}
