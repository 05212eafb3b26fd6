/*
 * Shows the given fragment in the R.id.layout_info container on the main thread, runs an empty
 * background step, then sends the handler one message with what 0 and obj Boolean true. Because
 * doInBackground always returns true, the message only signals that commit() has been called. All
 * three constructor arguments are dereferenced, so none may be null.
 */
package kr.co.elvotra.neopleotp.Task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kr.co.elvotra.neopleotp.R;

public class FragmentTask extends AsyncTask <Void, Void, Boolean> {

	FragmentManager fragmentManager =  null;
	Fragment fragmentPage = null;
	Handler handler = null;


	public FragmentTask(FragmentManager fragmentManager, Fragment fragmentPage, Handler handler) {
		this.fragmentManager = fragmentManager;
		this.fragmentPage = fragmentPage;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		// Fragment transactions belong on the main thread, where onPreExecute runs.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// replace removes whatever fragments already sit in layout_info before adding
		// fragmentPage.
		ft.replace(R.id.layout_info, fragmentPage);
	    ft.commit();
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {

		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		// obtainMessage takes a pooled Message already targeted at this handler.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	}

}
