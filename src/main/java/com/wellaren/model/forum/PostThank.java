/*
 * One user who thanked a post, by id and name.
 */
package com.wellaren.model.forum;

public class PostThank {
	public String userId;
	public String userName;
}
