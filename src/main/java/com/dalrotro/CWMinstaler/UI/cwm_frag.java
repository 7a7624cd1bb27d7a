/*
 * Detects the phone and its recovery choices in the background, then lets a rooted user pick a
 * recovery and install it. When a network is up, onCreateView starts setupUI, which fills
 * rootTest, ph and rec_int off the main thread. Its onPostExecute then calls setTextCaptions,
 * which depends on those fields because it indexes ph.recovery_type with rec_int. An install click
 * starts the locker service, runs setupCWMTask with the current ph and rec_int, and shows
 * progressDialog. That task's onPostExecute stops the service and replaces the dialog with a
 * result alert.
 */
package com.dalrotro.CWMinstaler.UI;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrotro.CWMinstaler.R;
import com.dalrotro.CWMinstaler.format.PhoneType;
import com.dalrotro.CWMinstaler.format.RecoveryType;
import com.dalrotro.CWMinstaler.seeker.GenericSeeker;
import com.dalrotro.CWMinstaler.seeker.PhoneSeeker;
import com.dalrotro.CWMinstaler.utils.createChargemon;
import com.dalrotro.CWMinstaler.utils.setupTools;
import com.dalrotro.CWMinstaler.utils.xparts_tools;
import com.dalrotro.standard.nonroot.kernelDetect;
import com.dalrotro.standard.root.ShellInterface;
import com.dalrotro.standard.root.type.mount;

import java.io.File;
import java.util.ArrayList;

public class cwm_frag extends Fragment
{
    private View layout;
    private ProgressDialog progressDialog;
    /**
     * Holds the last install result dialog built by setupCWMTask; the other dialogs here are kept
     * in local variables.
     */
    AlertDialog alert = null;

    kernelDetect kd = new kernelDetect ();

    createChargemon cM = new createChargemon ();

    Boolean fileTest = false;
    Boolean rootTest = false;

    /**
     * Index into ph.recovery_type of the chosen recovery. setupUI sets it from recoveryDetector,
     * the pick dialog sets it from the tapped row, and setupCWMTask passes it to doInstall.
     */
    int rec_int = 0;

    private static ArrayList <mount> mounts;
    /**
     * Static, so the phone list from the most recent setupUI run is shared by every instance of
     * this class.
     */
    private static ArrayList <PhoneType> PhoneGet;

    /**
     * Starts as an empty PhoneType and is replaced by phoneDetector's choice, which may be null;
     * setTextCaptions branches on that null.
     */
    PhoneType ph = new PhoneType ();
    String phones[] = new String [11];

    private GenericSeeker <PhoneType> phoneSeeker = new PhoneSeeker ();

    /**
     * The content argument is not used; every instance starts with the field defaults above.
     */
    public static cwm_frag newInstance(String content)
    {
        cwm_frag f = new cwm_frag();
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putString("tab", "CWM");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView (final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        layout = inflater.inflate(R.layout.cwm, null);
        ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.progress);
        TextView tv_prog = (TextView)layout.findViewById(R.id.prog_text);

        // Only the active network is checked. With no network, or one that is not connected,
        // setupUI never runs and only the no-data text is set.
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && info.isConnected())
        {
            spinner.setVisibility(View.VISIBLE);
            setupUI task = new setupUI ();
            task.execute();
        }
        else
        {
            tv_prog.setText(R.string.nodata);
        }
        return layout;
    }

    /**
     * Runs on the main thread after setupUI succeeds, and again each time a recovery is picked.
     * Each call sets both click listeners anew, replacing the ones set before.
     */
    private void setTextCaptions()
    {
        // Without a detected phone there is nothing to offer, so the spinner is hidden and only a
        // message is shown.
        if (ph == null)
        {
            TextView progView = (TextView) layout.findViewById(R.id.prog_text);
            progView.setText("Unsuported Phone");

            ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.progress);
            spinner.setVisibility(View.GONE);
        }
        else
        {

            Button installCWM = (Button)layout.findViewById(R.id.install_cwm);
            Button pickCWM = (Button)layout.findViewById(R.id.pick_cwm);

            pickCWM.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CharSequence [] items;
                    // One row per recovery type in list order, so the tapped row's index is also
                    // its index in ph.recovery_type.
                    items = new CharSequence [ph.recovery_type.size()];

                    for (int i = 0; i < ph.recovery_type.size(); i++)
                    {
                        // "$n" in a stored name becomes a line break; for example, a name "A$nB"
                        // is shown on two lines.
                        String ttext = ph.recovery_type.get(i).name.replace("$n", "\n");
                        items[i] = ttext;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.pick_cmw).setItems(items, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int item)
                        {
                            // Storing the index and rerunning setTextCaptions changes the version
                            // caption to the new choice, and a later install uses this rec_int.
                            rec_int = item;
                            setTextCaptions();
                        }
                    });
                    AlertDialog alert = builder.create();

                    alert.show();
                }
            });

            LinearLayout cwmLay = (LinearLayout)layout.findViewById(R.id.CWM_layout);
            TextView progView = (TextView) layout.findViewById(R.id.prog_text);
            FrameLayout progFrame = (FrameLayout) layout.findViewById(R.id.progress_frame);

            TextView cwmtextView = (TextView) layout.findViewById(R.id.CWM_selection);

            // rec_int has to be a valid index here. setupUI returns false when recoveryDetector
            // gives -1, and then this method is not called.
            RecoveryType recovery = ph.recovery_type.get(rec_int);

            String ttext = recovery.ver.replace("$n", "\n");
            cwmtextView.setText(ttext);

            // Without root the install layout stays hidden and the progress text changes to the
            // root message.
            if (rootTest)
            {
                cwmLay.setVisibility(View.VISIBLE);
                progFrame.setVisibility(View.GONE);
            }
            else
            {
                progView.setText("Root is Required for CWM Instalation");
            }

            if (rootTest)
            {
                installCWM.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = cm.getActiveNetworkInfo();

                        // The network is checked again at click time, because it can drop after
                        // the screen opens. External storage also has to be mounted with write
                        // access.
                        if (info != null && info.isConnected() && hasStorage(true))
                        {
                            // Starts the locker service by action, limited to this package;
                            // setupCWMTask stops it with the same action and package once the
                            // install ends.
                            Intent mServiceIntent = new Intent();
                            mServiceIntent.setAction("com.dalrotro.CWMinstaler.utils.locker");
                            mServiceIntent.setPackage(getActivity().getPackageName());
                            getActivity().startService(mServiceIntent);

                            // progressDialog is shown after execute and stored so setupCWMTask can
                            // dismiss it. It is indeterminate, and because cancelable is false the
                            // back key cannot cancel it.
                            setupCWMTask task = new setupCWMTask();
                            task.execute();
                            DialogInterface.OnCancelListener cancelListener =
                                    new CancelTaskOnCancelListener(task);
                            progressDialog = ProgressDialog.show(getActivity(), "X-Parts", "Installing", true, false, cancelListener);
                        }
                        else
                        {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setCancelable(false);
                            builder.setTitle("Shes Dead Jim");
                            // Storage is checked again only to choose the message: if storage is
                            // usable, the failed condition was the network.
                            if (hasStorage(true))
                            {
                                builder.setMessage("Data connection required to download the latest CWM files for your phone");
                                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                    }
                                });
                            }
                            else
                            {
                                builder.setMessage("SD-Card is not available");
                                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                    }
                                });
                            }
                            AlertDialog alert = builder.create();

                            alert.show();
                        }
                    }
                });
            }
            else
            {
                // Without root the button is made unclickable, and this call sets no listener on
                // it.
                installCWM.setClickable(false);
            }
        }
    }

    /**
     * MEDIA_MOUNTED always gives true. A read-only mount gives true only when write access isn't
     * required, so hasStorage(true) is false for it. Every other storage state gives false.
     */
    public static boolean hasStorage(boolean requireWriteAccess)
    {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            return true;
        }
        else if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            return true;
        }

        return false;
    }

    /**
     * Integer.MAX_VALUE puts no practical limit on how many running services are returned. Each
     * one's class name is compared with the same string the install click uses as its service
     * action.
     */
    public boolean isMyServiceRunning()
    {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if ("com.dalrotro.CWMinstaler.utils.locker".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the given task, interrupting its thread, when the dialog it is attached to is
     * cancelled; a null task is ignored.
     */
    public class CancelTaskOnCancelListener implements
            DialogInterface.OnCancelListener
    {
        private AsyncTask<?, ?, ?> task;

        public CancelTaskOnCancelListener(AsyncTask<?, ?, ?> task)
        {
            this.task = task;
        }

        @Override
        public void onCancel(DialogInterface dialog)
        {
            if (task != null)
            {
                task.cancel(true);
            }
        }
    }

    private class setupCWMTask extends AsyncTask <String, Void, Boolean>
    {
        // Taken at the click, because the tab may be closed before the install ends.
        private final Activity activity = getActivity();

        @Override
        protected Boolean doInBackground(String... params)
        {
            // Root is checked again just before installing. Without su, rootTest is cleared and
            // the task returns false, which leads to the failure alert.
            if (ShellInterface.isSuAvailable())
            {
                // Uses the application context taken from the stored activity, together with the
                // ph and rec_int current when the task runs.
                return xparts_tools.doInstall (activity.getApplicationContext(),ph, rec_int);
            }
            else
            {
                rootTest = false;
                return false;
            }

        }

        @Override
        protected void onPostExecute(final Boolean result)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Stops the service started by the install click, whether the install
                    // succeeded or not, and whether the tab is still open or not.
                    Intent mServiceIntent = new Intent();
                    mServiceIntent.setAction("com.dalrotro.CWMinstaler.utils.locker");
                    mServiceIntent.setPackage(activity.getPackageName());
                    activity.stopService(mServiceIntent);

                    // A closed tab's dialogs went with its activity.
                    if (getActivity() == null)
                    {
                        // Returns after the service is stopped, so the locker service is stopped
                        // even when no dialog can be shown.
                        return;
                    }

                    // End the progress dialog if it exists, well... if it isn't null basically.
                    if (progressDialog != null)
                    {
                        // Setting the field to null after dismissing lets a later check tell that
                        // no dialog is still open.
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    // result is true only when su was available and doInstall succeeded.
                    if (result)
                    {
                        builder.setTitle("Instal Complete");
                        builder.setMessage("Reboot and test out Recovery\nCheckout the Tools tab for options");
                        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        });
                    }
                    else
                    {
                        builder.setTitle("Instal Failed\nPlease Try Again");
                        builder.setMessage("Something went bad, Try again, if not then contact us!");

                        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        });
                    }
                    // Kept in the alert field, unlike the other dialogs in this class.
                    alert = builder.create();
                    alert.show();
                }
            });
        }
    }

    /**
     * Only refreshes rootTest with a background su check and always returns true; its
     * onPostExecute posts an empty runnable.
     */
    private class setupINITTask extends AsyncTask <String, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params)
        {
               if (ShellInterface.isSuAvailable())
               {
                   rootTest = true;
               }
               else
               {
                   rootTest = false;
               }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                }
            });
        }
    }

    /**
     * Runs the startup checks. It returns true only when a phone list is found, a phone is matched
     * in it, and a recovery index other than -1 is detected.
     */
    private class setupUI extends AsyncTask <String, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params)
        {
            // Sleeps for one second while holding the task's own monitor before any check starts;
            // an interruption is printed and the checks go on.
            synchronized (this)
            {
                try {
                    Thread.sleep(1000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (ShellInterface.isSuAvailable())
            {
                rootTest = true;
            }
            else
            {
                rootTest = false;
            }

            // Check whether the recovery archive is already present.

            File file = new File("/system/bin/", "recovery.tar");

            // fileTest records whether /system/bin/recovery.tar already exists.
            if(file.exists())
            {
                fileTest = true;
            }
            else
            {
                fileTest = false;
            }


            // Asks phoneSeeker for the "phones" list with two empty arguments; a null result ends
            // the task with false.
            PhoneGet = phoneSeeker.find("phones", "", "");

            if (PhoneGet != null)
            {
                // phoneDetector picks this phone from the list, and a null result means it is
                // unsupported. The pick is stored in ph even when it is null.
                ph = setupTools.phoneDetector(PhoneGet);

                if (ph != null)
                {
                    // A result of -1 means no recovery fits, and the task returns false, so
                    // setTextCaptions never indexes with -1.
                    rec_int = setupTools.recoveryDetector(ph.recovery_type);

                    if (rec_int != -1)
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean result)
        {
            // The tab may have been closed during the checks, leaving nothing to fill.
            if (getActivity() == null)
            {
                return;
            }
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The spinner is hidden whatever the result, before either the captions or the
                    // unsupported message are set.
                    ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.progress);
                    spinner.setVisibility(View.GONE);

                    Log.d("xparts", String.valueOf(result));
                    if (result)
                    {
                        setTextCaptions ();
                    }
                    else
                    {
                        TextView tv_prog = (TextView)layout.findViewById(R.id.prog_text);
                        tv_prog.setText(R.string.unsuported);
                    }
                }
            });
        }
    }
}
