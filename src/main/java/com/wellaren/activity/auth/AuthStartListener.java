package com.wellaren.activity.auth;

public interface AuthStartListener {
	void showStartFragment();
}
