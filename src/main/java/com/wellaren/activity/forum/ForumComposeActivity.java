package com.wellaren.activity.forum;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.apps.bnaise.R;
import com.wellaren.activity.BaseActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.OperationResult;

import java.util.ArrayList;
import java.util.List;

/** A compose screen: recipients, subject and text, each required while shown; Send hands them to send() in the background. */
abstract class ForumComposeActivity extends BaseActivity implements View.OnClickListener {
	ApplicationContext appContext;
	long moduleId;
	EditText recipientsView;
	EditText subjectView;
	EditText bodyView;
	Button sendButton;

	abstract OperationResult<String> send();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_compose);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		appContext = (ApplicationContext) getApplicationContext();
		moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		recipientsView = (EditText) findViewById(R.id.compose_recipients);
		subjectView = (EditText) findViewById(R.id.compose_subject);
		bodyView = (EditText) findViewById(R.id.compose_body);
		sendButton = (Button) findViewById(R.id.compose_send);
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		boolean missing = false;
		for (EditText field : new EditText[] { recipientsView, subjectView, bodyView }) {
			if (field.getVisibility() == View.VISIBLE && field.getText().toString().trim().length() == 0) {
				field.setError(getString(R.string.required));
				missing = true;
			}
		}
		if (!missing) {
			sendButton.setEnabled(false);
			new ComposeSendTask(this).execute();
		}
	}

	List<String> recipients() {
		List<String> names = new ArrayList<String>();
		for (String name : recipientsView.getText().toString().split(",")) {
			if (name.trim().length() > 0) {
				names.add(name.trim());
			}
		}
		return names;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
