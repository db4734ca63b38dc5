package com.wellaren.model.forum;

import java.util.Map;

/** A forum's settings, as get_config answers them. */
public class ForumConfig {
	final Map<String, Object> values;
	/** "1" when the timeline (latest topics) can be listed */
	public final String timelineSetting;
	/** "1" when participated topics can be listed */
	public final String participatedSetting;
	/** "1" when guests may see who is online */
	public final String membersVisible;
	/** "1" when users may sign up in the app */
	public final String allowRegistration;
	/** "1" when posts can be reported */
	public final String canReport;

	public ForumConfig(Map<String, Object> values) {
		// The map is kept as given. is() reads it at each call, while the five strings below are
		// fixed here.
		this.values = values;
		// String.valueOf turns a missing key into the text "null", never a null field, so such a
		// setting simply isn't "1".
		timelineSetting = String.valueOf(values.get("get_latest_topic"));
		participatedSetting = String.valueOf(values.get("get_participated_topic"));
		membersVisible = String.valueOf(values.get("guest_whosonline"));
		allowRegistration = String.valueOf(values.get("inappreg"));
		canReport = String.valueOf(values.get("report_post"));
	}

	/**
	 * True only for the string "1" or Boolean true. A missing key, an Integer 1 or the text "true"
	 * all give false.
	 */
	boolean is(String key) {
		Object value = values.get(key);
		return "1".equals(value) || Boolean.TRUE.equals(value);
	}
}
