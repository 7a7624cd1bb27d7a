package com.dalrotro.standard.root;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs commands as root through su (su -c command). The su binary is the system property
 * "su.path", "su" by default. Where su can't be run the answer is false or null.
 */
public class ShellInterface {

	public static boolean isSuAvailable() {
		return runCommand("id");
	}

	/** True when the command ran as root and exited 0. */
	public static boolean runCommand(String command) {
		try {
			Process process = start(command);
			read(process.getInputStream());
			return process.waitFor() == 0;
		} catch (IOException e) {
			return false;
		} catch (InterruptedException e) {
			return false;
		}
	}

	/** The command's output (stdout and stderr), or null when su could not run it. */
	public static String getProcessOutput(String command) {
		try {
			Process process = start(command);
			String output = read(process.getInputStream());
			process.waitFor();
			return output;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			return null;
		}
	}

	private static Process start(String command) throws IOException {
		return new ProcessBuilder(System.getProperty("su.path", "su"), "-c", command)
				.redirectErrorStream(true).start();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toString();
	}
}
