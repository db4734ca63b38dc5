package com.wellaren.activity.auth;

public interface AuthCredentialsListener {
	void showCredentialsFragment(String mode, String clientId);
}
