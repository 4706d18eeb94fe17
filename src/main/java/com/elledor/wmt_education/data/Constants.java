/*
 * Holds the signed-in user and builds the server URLs from a string resource that is looked up by
 * name at runtime.
 */
package com.elledor.wmt_education.data;

import com.elledor.wmt_education.EducationApplication;
import com.elledor.wmt_education.model.UserProfile;

public class Constants {

	/**
	 * The signed-in user; null means logged out.
	 */
	public static UserProfile currentUser;

	/**
	 * The server address setting: the string resource "server_address", e.g. "http://127.0.0.1:8084/".
	 */
	public static String serverAddress() {
		EducationApplication app = EducationApplication.getInstance();
		// The resource must exist and end with '/', since apiUrl appends "api.php" directly.
		return app.getString(app.getResources().getIdentifier("server_address", "string", app.getPackageName()));
	}

	public static String apiUrl() {
		return serverAddress() + "api.php";
	}
}
