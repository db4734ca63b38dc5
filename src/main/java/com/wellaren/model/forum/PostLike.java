/*
 * One user who liked a post, by id and name.
 */
package com.wellaren.model.forum;

public class PostLike {
	public String userId;
	public String userName;
}
