/*
 * Shows a selection list for one type from the "more" string array extra, which holds the title at
 * index 0 and the options after it. onCreate sets that title and copies the options into newData.
 * On first creation it hands them to a new SelectionFragment; after recreation it looks up the
 * fragment that was restored. On the save action, the options whose state_checked flags are set
 * are joined with "+". The joined string and the title go back under result code 2 and are stored
 * in CacheTable under "type_content", and then the activity finishes.
 */
package com.mivovio.sixin.ui.microservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mivovio.sixin.R;
import com.mivovio.sixin.database.CacheTable;
import app.fragment.BaseActivity;

public class AfterTypeSelectionActivity extends BaseActivity
{
	private final int AFTER_SELECTION_RESULT_CODE = 2;
	private String[] more_data;
	private String[] newData;
	private SelectionFragment selectionFragment;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.after_type_selection);

		Intent intent = getIntent();
		more_data = intent.getStringArrayExtra("more");

		getSupportActionBar().setTitle(more_data[0]);
		// Drops the title: ["Color","Red","Blue"] gives ["Red","Blue"].
		newData = new String[more_data.length - 1];
		for (int i = 0; i < more_data.length; i++)
		{
			if (i > 0)
				newData[i - 1] = more_data[i];
		}

		// The restored fragment is already in the container, so adding another would stack a
		// duplicate.
		if (savedInstanceState != null)
		{
			selectionFragment = (SelectionFragment) getSupportFragmentManager().findFragmentById(R.id.parent_after_type_selection);
			return;
		}
		// Create a new Fragment to be placed in the activity layout
		selectionFragment = new SelectionFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArray("more", newData);
		selectionFragment.setArguments(bundle);

		// Add the fragment to the 'parent_after_type_selection' container
		getSupportFragmentManager().beginTransaction().add(R.id.parent_after_type_selection, selectionFragment).commit();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_activity_selected_ok, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_save_selected)
		{
			String content = "";
			// Index i of state_checked corresponds to newData[i]; with flags 0 and 1 set, content
			// becomes "Red+Blue".
			for (int i = 0; i < selectionFragment.state_checked.length; i++)
			{
				if (selectionFragment.state_checked[i])
				{
					content += newData[i] + "+";
				}
			}
			// Drop the trailing separator
			if (content.length() > 0)
			{
				content = content.substring(0, content.length() - 1);
			}

			Intent intent = new Intent();
			intent.putExtra("content", content);
			intent.putExtra("type_title", more_data[0]);

			setResult(AFTER_SELECTION_RESULT_CODE, intent);

			CacheTable.getInstance().set(userId,"type_content",content);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
