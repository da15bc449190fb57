package com.projects.dictionary.util;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers a proxy that asks for a login with the given user and password.
 */
public class ProxyAuthenticator extends Authenticator {

	private final String user;
	private final String password;

	public ProxyAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password.toCharArray());
	}
}
