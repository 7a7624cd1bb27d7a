/*
 * Shows the init.d and bloat sections after a background check finds root, and runs a configuring
 * task from the init.d button. onCreateView always starts setupUI, which sets rootTest and
 * fileTest and loads the phone list into the static PhoneGet. Its onPostExecute calls
 * setTextCaptions and then hides the spinner. setTextCaptions reveals the sections and sets the
 * button listener only when rootTest is true. The button runs setupINITTask behind progressDialog,
 * and that task's onPostExecute dismisses the dialog.
 */
package com.dalrotro.CWMinstaler.UI;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.dalrotro.CWMinstaler.seeker.GenericSeeker;
import com.dalrotro.CWMinstaler.seeker.PhoneSeeker;
import com.dalrotro.CWMinstaler.utils.createChargemon;
import com.dalrotro.CWMinstaler.utils.setupTools;
import com.dalrotro.standard.nonroot.kernelDetect;
import com.dalrotro.standard.root.ShellInterface;
import com.dalrotro.standard.root.type.mount;

import java.io.File;
import java.util.ArrayList;

public class extra_frag extends Fragment
{
    private View layout;
    private ProgressDialog progressDialog;

    kernelDetect kd = new kernelDetect ();

    createChargemon cM = new createChargemon ();

    Boolean fileTest = false;
    Boolean rootTest = false;

    private static ArrayList <mount> mounts;
    /**
     * Static, so the phone list from the most recent setupUI run is shared by every instance of
     * this class.
     */
    private static ArrayList <PhoneType> PhoneGet;

    PhoneType ph = new PhoneType ();
    String phones[] = new String [11];

    private GenericSeeker<PhoneType> phoneSeeker = new PhoneSeeker ();

    /**
     * The content argument is not used; every instance starts with the field defaults above.
     */
    public static extra_frag newInstance(String content)
    {
        extra_frag f = new extra_frag();
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putString("tab", "extras");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView (final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Unlike the CWM tab, there is no network check here, and setupUI always runs when the
        // view is created.
        layout = inflater.inflate(R.layout.extras, null);
        ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.progress);
        spinner.setVisibility(View.VISIBLE);
        setupUI task = new setupUI ();
        task.execute();
        return layout;
    }

    /**
     * Relies on setupUI having set rootTest and PhoneGet first, which is why it is called only
     * from setupUI's onPostExecute.
     */
    private void setTextCaptions()
    {
        LinearLayout initdLay = (LinearLayout)layout.findViewById(R.id.initd_layout);
        LinearLayout bloatlay = (LinearLayout)layout.findViewById(R.id.bloat_layout);

        TextView progView = (TextView) layout.findViewById(R.id.prog_text);
        FrameLayout progFrame = (FrameLayout) layout.findViewById(R.id.progress_frame);

        Button installINIT = (Button)layout.findViewById(R.id.initd_cwm);
        // Without root the sections stay hidden and the progress text changes to the root message.
        if (rootTest)
        {
            initdLay.setVisibility(View.VISIBLE);
            progFrame.setVisibility(View.GONE);
            bloatlay.setVisibility(View.VISIBLE);
        }
        else
        {
            progView.setText("Root is Required for CWM Instalation");
        }
        // phoneDetector runs here on the main thread with whatever list setupUI stored. A null
        // result only skips the log line below.
        ph = setupTools.phoneDetector(PhoneGet);

        if (ph != null)
        {
            Log.d("CWMinstaller", ph.name);
        }

        // Without root the init.d button gets no listener in this call.
        if (rootTest)
        {
            installINIT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    setupINITTask task = new setupINITTask();
                    task.execute();
                    DialogInterface.OnCancelListener cancelListener =
                            new CancelTaskOnCancelListener(task);
                    // Shown after execute and stored so setupINITTask can dismiss it. Because
                    // cancelable is false, the back key cannot cancel it.
                    progressDialog = ProgressDialog.show(getActivity(), "X-Parts", "Configuring", true, false, cancelListener);
                }
            });
        }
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

    private class setupINITTask extends AsyncTask <String, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params)
        {
            // Refreshes rootTest with a background su check; the task returns true either way.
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
            // The tab may have been closed during the check; its dialog went with its activity.
            if (getActivity() == null)
            {
                return;
            }
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Ends the dialog that the init.d click put up.
                    if (progressDialog != null)
                    {
                        // Setting the field to null after dismissing lets a later check tell that
                        // no dialog is still open.
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }
    }

    private class setupUI extends AsyncTask <String, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params)
        {
            // Sleeps for one second while holding the task's own monitor before the checks; an
            // interruption is printed and the checks go on.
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

            if(file.exists())
            {
                fileTest = true;
            }
            else
            {
                fileTest = false;
            }

            // The task returns true whatever find returns, null included, so setTextCaptions
            // always runs next and passes this list on to phoneDetector.
            PhoneGet = phoneSeeker.find("phones", "", "");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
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
                    // setTextCaptions runs first, and the spinner is hidden afterwards in every
                    // case.
                    setTextCaptions ();
                    ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.progress);
                    spinner.setVisibility(View.GONE);
                }
            });
        }
    }
}
