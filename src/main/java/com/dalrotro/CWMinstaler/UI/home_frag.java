/*
 * Builds the home screen by inflating the main layout, showing this app's installed version name,
 * and wiring two buttons that each open a fixed web page. All of the work happens in onCreateView,
 * and every view is looked up from that freshly inflated layout. The storage path strings and the
 * kernelDetect instance are set up when the fragment is constructed.
 */
package com.dalrotro.CWMinstaler.UI;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotro.CWMinstaler.R;
import com.dalrotro.standard.nonroot.kernelDetect;

public class home_frag extends Fragment {

	/*
	 a little about this class , this class contains the home window of Application,
	 and  it just displays the Version code nd few buttons to get you the **** out of here :P 
	 */
	private String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	private String basePath = extStorageDirectory + "/nAa_CWM";
	kernelDetect kd = new kernelDetect();

	/**
	 * The content argument is ignored, so the fragment carries no arguments bundle.
	 */
	public static home_frag newInstance(String content) {
		home_frag fragment = new home_frag();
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
		// Inflated with a null parent, so the root layout params are not resolved against the
		// container; the caller attaches the returned view itself.
		View layout = inflater.inflate(R.layout.main, null);
		Button thread = (Button) layout.findViewById(R.id.home_thread);
		TextView ver = (TextView) layout.findViewById(R.id.ver);
		PackageInfo pInfo;
		try {
			// Looks up this app's own package with flags 0; if the lookup fails, the catch shows
			// fixed text so the field is never left blank.
			pInfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			ver.setText("Version - " + pInfo.versionName);

		} catch (PackageManager.NameNotFoundException e) {
			ver.setText("Version of Epicness (Unknown)");
			e.printStackTrace();
		}

		thread.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://forum.xda-developers.com/showthread.php?t=1437840"));
				// FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task rather than stacking it
				// on this activity.
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browserIntent);

			}
		});

		// Labels set in code replace whatever text the layout gives the buttons.
		thread.setText("Visit the Thread");

		Button rate = (Button) layout.findViewById(R.id.rate_me);
		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.dalrotro.CWMinstaler&hl=en"));
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browserIntent);
			}
		});
		rate.setText("Please Rate My App!");
		return layout;
	}

}
