package com.alsadex.models;

/**
 * The error the server gives back for a lead it could not take.
 */
public class SyncLeadsError {

	/**
	 * All three fields stay null until the server's answer sets them.
	 */
	public String code;

	public String devMsge;

	public String usrMsge;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDevMsge() {
		return devMsge;
	}

	public void setDevMsge(String devMsge) {
		this.devMsge = devMsge;
	}

	public String getUsrMsge() {
		return usrMsge;
	}

	public void setUsrMsge(String usrMsge) {
		this.usrMsge = usrMsge;
	}
}
