/*
 * Editor activity that registers the storage and data-leak handlers, passes destroy and resume to
 * an optional result handler, and sends one matching activity result code to an optional
 * request-code provider.
 */
package com.artifex.sonui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.artifex.sonui.editor.NUIActivity;
import com.artifex.sonui.editor.Utilities;

/** Document activity that installs the app's persistent storage and
 * data-leak handlers before the editor UI is created.
 */

public class AppNUIActivity extends NUIActivity
{

	private ActivityResultHandler resultHandler;
	private RequestCodeProvider requestCodeProvider;

	private static PersistentStorage persistentStorage;
	private static DataLeakHandler dataLeakHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Runs before super.onCreate so the handlers are registered with Utilities before the base
		// editor sets itself up.
		initHandlers();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Static and guarded by null checks, so each handler is created and registered once per
	 * process, however often this is called.
	 */
	public static void initHandlers()
	{
		if (persistentStorage == null)
		{
			persistentStorage = new PersistentStorage();
			Utilities.setPersistentStorage(persistentStorage);
		}

		if (dataLeakHandler == null)
		{
			dataLeakHandler = new DataLeakHandler();
			Utilities.setDataLeakHandlers(dataLeakHandler);
		}
	}

	@Override
	protected void onDestroy()
	{
		if (resultHandler != null)
			resultHandler.release();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		if (resultHandler != null)
			resultHandler.resume();
		setConfigurableButtons();

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the provider's own request code is handled here; every other result goes to the
		// base activity.
		if (requestCodeProvider != null
				&& requestCode == requestCodeProvider.getRequestCode())
		{
			boolean ok = requestCodeProvider.handleResult(requestCode, resultCode,
					data, this);
			// A handled result shows the document view, and a failed one hides it while keeping
			// its layout space.
			if (mNUIView != null)
				mNUIView.setVisibility(ok ? View.VISIBLE : View.INVISIBLE);
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
}
