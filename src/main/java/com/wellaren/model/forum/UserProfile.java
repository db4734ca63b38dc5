/*
 * Holds a member's profile; boxed fields may be null when unset, and customFields carries extra
 * labelled values.
 */
package com.wellaren.model.forum;

import com.wellaren.model.Smiley;

import java.util.Date;
import java.util.List;

public class UserProfile {
	public String displayName;
	public String iconUrl;
	public Boolean online;
	public Date lastActivity;
	public Date registerDate;
	public Integer postCount;
	public Integer followingCount;
	public Integer followerCount;
	/** key: field name, value: its value */
	public List<Smiley> customFields;
}
