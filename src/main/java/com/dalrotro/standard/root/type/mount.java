package com.dalrotro.standard.root.type;

import java.io.File;

/**
 * One line of /proc/mounts: device, mount point, file system type and flags.
 */
public class mount {
	private final File device;
	private final File mountPoint;
	private final String type;
	private final String flags;

	public mount(File device, File mountPoint, String type, String flags) {
		this.device = device;
		this.mountPoint = mountPoint;
		this.type = type;
		this.flags = flags;
	}

	public File getDevice() {
		return device;
	}

	public File getMountPoint() {
		return mountPoint;
	}

	public String getType() {
		return type;
	}
}
