/*
 * Offers reboot, recovery, fastboot and backup buttons that work only with root. onCreateView
 * inflates the layout and starts the setupUI task, which waits a second and then checks su off the
 * main thread. Its onPostExecute hides the spinner and, only when root was found, calls the
 * setupUI() method to reveal the tools and wire the buttons. Each click checks su again before
 * running shell commands or extendedCommands calls.
 */
package com.dalrotro.CWMinstaler.UI;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.dalrotro.CWMinstaler.R;
import com.dalrotro.standard.root.ShellInterface;
import com.dalrotro.standard.root.extendedCommands;

public class tools_frag extends Fragment {

	/**
	 * Written from the background thread by the root check.
	 */
	Boolean rootTest = false;
	/**
	 * Kept so the task and setupUI() can find views after onCreateView returns; each new
	 * onCreateView replaces it.
	 */
	private View layout;
	private extendedCommands CWM = new extendedCommands();

	public static tools_frag newInstance(String content) {
		tools_frag fragment = new tools_frag();
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outputState) {
		outputState.putString("tab", "CWMtool");

		super.onSaveInstanceState(outputState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.cwmtools, null);
		// Here setupUI names the inner AsyncTask class, not the method of the same name.
		setupUI task = new setupUI();
		task.execute();
		return layout;

	}

	/**
	 * Swaps the not-available panel for the scroll view; when root is missing this never runs, so
	 * the panel stays visible.
	 */
	private void setupUI() {
		LinearLayout tools_not_avail = (LinearLayout) layout.findViewById(R.id.tools_not_avail);
		tools_not_avail.setVisibility(View.GONE);

		ScrollView tools_scroll = (ScrollView) layout.findViewById(R.id.tools_scroll);
		tools_scroll.setVisibility(View.VISIBLE);

		Button reboot_button = (Button) layout.findViewById(R.id.reboot_button);
		reboot_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// This 100 ms pause runs on the main thread before the reboot command.
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (ShellInterface.isSuAvailable()) {
					ShellInterface.runCommand("reboot");
				}

			}
		});

		reboot_button.setText("Reboot");

		Button recovery_button = (Button) layout
				.findViewById(R.id.recovery_button);
		recovery_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ShellInterface.isSuAvailable()) {
					// The file is created before the reboot command, because nothing in this
					// handler runs once the reboot begins.
					ShellInterface.runCommand("touch /cache/recovery/boot");
					ShellInterface.runCommand("reboot recovery");
				}

			}
		});

		recovery_button.setText("Reboot to Recovery");

		Button fast_button = (Button) layout.findViewById(R.id.fast_button);
		fast_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ShellInterface.isSuAvailable()) {
					ShellInterface.runCommand("reboot bootloader");
				}

			}
		});

		fast_button.setText("Reboot to Fastboot");

		Button backup_button = (Button) layout.findViewById(R.id.backup_button);
		backup_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ShellInterface.isSuAvailable()) {
					// The three calls run in this order on the shared CWM instance; unlike the
					// other buttons, this one keeps the label its layout gives it.
					CWM.CommandCreator("TEAM CWM Automation!", getActivity());
					CWM.Backup();
					CWM.Finished(CWM.FLAG_ARC);
				}

			}
		});
	}

	private class setupUI extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... arg0) {
			// The one-second sleep runs on the background thread, so the spinner stays visible
			// meanwhile.
			synchronized (this) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (ShellInterface.isSuAvailable()) {
				rootTest = true;
				return true;
			} else {
				rootTest = false;
				return false;
			}

		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// The tab may have been closed during the check, leaving nothing to fill.
			if (getActivity() == null)
				return;
			// onPostExecute already runs on the main thread, so runOnUiThread executes the
			// runnable at once.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ProgressBar spinner;
					spinner = (ProgressBar) layout
							.findViewById(R.id.tools_progress);
					spinner.setVisibility(View.GONE);

					// A false result only hides the spinner and leaves the tools hidden.
					if (result)
						setupUI();
				}
			});
		}
	}

}
