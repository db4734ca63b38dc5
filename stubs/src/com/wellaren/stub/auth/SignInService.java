// Stand-in for the outside sign-in service that AuthLoginActivity signs users in through: it accepts the one account
// its configuration names (the activity's meta-data ARG_AUTH_USER_NAME and ARG_AUTH_PASSWORD) and refuses any other
// with a message. The mode and client id the app hands on are what the real service is given; the stand-in ignores them.
package com.wellaren.stub.auth;

import android.os.Bundle;

import com.wellaren.manager.OperationResult;

public class SignInService {
	private final String userName;
	private final String password;

	public SignInService(Bundle config) {
		userName = config.getString("ARG_AUTH_USER_NAME");
		password = config.getString("ARG_AUTH_PASSWORD");
	}

	public OperationResult<Void> signIn(String mode, String clientId, String userName, String password) {
		if (userName.equals(this.userName) && password.equals(this.password)) {
			return new OperationResult<Void>(true, null, null);
		}
		return new OperationResult<Void>(false, "Wrong user name or password.", null);
	}
}
