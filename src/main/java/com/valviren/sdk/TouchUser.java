package com.valviren.sdk;

import java.io.Serializable;

/**
 * The TouchUser is a data object containing user information from the sdk.
 */
public class TouchUser implements Serializable {
	/**
	 * Unique user id.
	 */
	private String uid = "";
	/**
	 * Name of the user.
	 */
	private String name = "";
	/**
	 * Session token of the user.
	 */
	private String token = "";
	
	/**
	 * Access token of Google Play login.
	 */
	private String accessToken = "";
	
	/**
	 * User Google Play credential.
	 */
	private String googleId = "";

	/**
	 * Constructor to create a user object that is empty.
	 * Need to add attributes to this object.
	 */
	public TouchUser() {
		// Every field starts as an empty string. name and googleId keep their defaults.
		super();
		this.uid = "";
		this.token = "";
		this.accessToken = "";
	}

	public String getAccessToken()
	{
		return this.accessToken;
	}

	public String getGoogleId()
	{
		return this.googleId;
	}
	
	public String getName()
	{
		return this.name;
	}

	public String getToken()
	{
		return this.token;
	}

	public String getUid()
	{
		return this.uid;
	}

	// Package protected!!!
	void setAccessToken(String accessToken)
	{
		// Setters store values as given, so a null is kept as null.
		this.accessToken = accessToken;
	}

	void setGoogleId(String googleId)
	{
		this.googleId = googleId;
	}

	void setName(String name)
	{
		this.name = name;
	}

	void setToken(String token)
	{
		this.token = token;
	}

	void setUid(String uid)
	{
		this.uid = uid;
	}
}
