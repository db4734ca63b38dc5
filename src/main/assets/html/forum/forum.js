// Script of the forum post pages. The page's links call the Java bridge object WellaRen directly.

// Replaces the like/thank footer of a post (the div with id "ui_" + post id).
function updateSocialFrame(uiId, html) {
	var frame = document.getElementById(uiId);
	if (frame) {
		frame.innerHTML = html;
	}
}
