/*
 * A single result object holding a list of ForumUser rows.
 */
package com.wellaren.model.forum;

import java.util.List;

public class UserListResult {
	public List<ForumUser> users;
}
