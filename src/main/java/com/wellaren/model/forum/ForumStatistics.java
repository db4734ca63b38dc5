/*
 * Forum-wide counts of topics, posts and members, boxed so any may be null.
 */
package com.wellaren.model.forum;

public class ForumStatistics {
	public Integer totalThreads;
	public Integer totalPosts;
	public Integer totalMembers;
	public Integer activeMembers;
	public Integer totalOnline;
	public Integer guestOnline;
}
