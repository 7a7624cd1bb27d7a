package com.dalrotro.CWMinstaler;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.URI;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts CWMInstallerMain under Robolectric with the stand-ins of stubs/ (the pom
 * starts the manifest server and points su.path at stubs/su), waits on the tabs' background
 * tasks, and reads what reached the su stand-in.
 */
public final class AppHost {
	public static final File SU_LOG = new File(System.getenv("SU_STUB_LOG"));
	/** The manifest server stand-in's address, as the pom gives it to the app. */
	public static final String SERVER = System.getProperty("manifest.base.url");

	public interface Step {
		void run() throws Exception;
	}

	public static CWMInstallerMain start() throws Exception {
		return launch().get();
	}

	/** Starts the app and hands back its controller, for the tests that close it. */
	public static ActivityController<CWMInstallerMain> launch() throws Exception {
		awaitServer();
		return Robolectric.buildActivity(CWMInstallerMain.class).setup();
	}

	/** Starts the app and waits until the CWM, Extras and Tools tabs have ended their checks. */
	public static CWMInstallerMain startSettled() throws Exception {
		return settled(start());
	}

	/** Waits until main's CWM, Extras and Tools tabs have ended their checks. */
	public static CWMInstallerMain settled(final CWMInstallerMain main) throws Exception {
		waitFor(() -> !view(tab(main, 1), R.id.progress).isShown()
				&& !view(tab(main, 2), R.id.progress).isShown()
				&& !view(tab(main, 3), R.id.tools_progress).isShown());
		return main;
	}

	/** The pom starts the manifest server stand-in as the tests begin; this waits for its port. */
	public static void awaitServer() throws Exception {
		for (int tries = 0; ; tries++) {
			URI server = URI.create(SERVER);
			try (Socket s = new Socket(server.getHost(), server.getPort())) {
				return;
			} catch (java.io.IOException e) {
				if (tries > 300) throw e;
				Thread.sleep(100);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T tab(CWMInstallerMain main, int position) {
		return (T) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	public static View view(Fragment tab, int id) {
		return tab.getView().findViewById(id);
	}

	public static String text(Fragment tab, int id) {
		return ((TextView) view(tab, id)).getText().toString();
	}

	/** Runs the main looper until done answers true, for 30 s at most. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** The commands su was given since clearSu, less the root checks ("id"). */
	public static List<String> suCommands() throws Exception {
		List<String> commands = new ArrayList<String>();
		if (!SU_LOG.exists()) return commands;
		for (String line : Files.readAllLines(SU_LOG.toPath(), StandardCharsets.UTF_8)) {
			if (!line.equals("id")) commands.add(line);
		}
		return commands;
	}

	/** Runs step with su.path pointing where there is no su, then restores it. */
	public static void withoutRoot(Step step) throws Exception {
		String su = System.getProperty("su.path");
		System.setProperty("su.path", new File("target/no-such-su").getAbsolutePath());
		try {
			step.run();
		} finally {
			System.setProperty("su.path", su);
		}
	}

	public static void clearSu() {
		SU_LOG.delete();
	}
}
