/*
 * Shows a diagnostic screen filled once, when the view is created, with three results: whether
 * recovery.tar exists in /system/bin, whether su is available according to ShellInterface, and the
 * device string from Build.DEVICE. The texts are not refreshed afterwards, so a change only shows
 * after the view is created again.
 */
package com.dalrotro.CWMinstaler.UI;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotro.CWMinstaler.R;
import com.dalrotro.standard.nonroot.kernelDetect;
import com.dalrotro.standard.root.ShellInterface;

import java.io.File;

public class test_frag extends Fragment {

	/*---------
	THE FUNCTIONS NAME SHOULD BE WELL EXPLANATORY....
	---------
	 */
	private String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	private String basePath = extStorageDirectory + "/CWM";
	kernelDetect kd = new kernelDetect();

	public static test_frag newInstance(String content) {
		test_frag fragment = new test_frag();
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outputState) {
		// Workaround for bug 19917
		outputState.putString("WORKAROUND_FOR_BUG_19917", "Cause i Can");
		super.onSaveInstanceState(outputState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.test_view, null);
		TextView tarText = (TextView) layout.findViewById(R.id.tar_text);
		TextView rootText = (TextView) layout.findViewById(R.id.su_text);
		TextView modelText = (TextView) layout.findViewById(R.id.model_text);
		// Only existence is tested; a file that is present but unreadable still reports TAR Found.
		File file = new File("/system/bin/", "recovery.tar");
		if (file.exists()) {
			tarText.setText("TAR Found");
		} else {
			tarText.setText("TAR Not Found");
		}

		// The check runs synchronously inside onCreateView, so however long it takes delays this
		// screen.
		if (ShellInterface.isSuAvailable()) {
			rootText.setText("Root Available");
		} else {
			rootText.setText("Root Un-Available");
		}
		// Build.DEVICE is the device codename, not the retail model name.
		modelText.setText(Build.DEVICE);
		return layout;
	}

}
