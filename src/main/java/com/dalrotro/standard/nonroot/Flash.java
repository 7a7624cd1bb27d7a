/*
 * Drives the camera flash as a torch through the legacy Camera API, keeping one open Camera
 * between flashstart and flashfinish. The two query methods reuse that camera when it is open,
 * otherwise they open one and release it after the check, leaving the state as they found it.
 */
package com.dalrotro.standard.nonroot;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.util.Log;

public class Flash {

	/**
	 * Non-null only between flashstart and flashfinish, or briefly inside a query.
	 */
	private Camera mCamera = null;

	public String FLAG_FLASH_TORCH = "torch";
	public String FLAG_FLASH_OFF = "off";

	public Flash() {
		Log.d("pvymods-Flash", "Started");
	}

	public void flashstart() {
		Log.d("pvymods-Flash", "Turn On");
		if (mCamera == null) {
			mCamera = Camera.open();
		}
		Parameters params = mCamera.getParameters();
		params.setFlashMode(FLAG_FLASH_TORCH);
		mCamera.setParameters(params);
		// Torch mode is applied through setParameters and the preview is started; the camera stays
		// held until flashfinish releases it.
		mCamera.startPreview();
		mCamera.autoFocus(null);

	}

	public void flashfinish() {
		Log.d("pvymods-Flash", "Turn Off");
		if (mCamera != null) {
			Parameters params = mCamera.getParameters();
			params.setFlashMode(FLAG_FLASH_OFF);
			mCamera.setParameters(params);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}

	}

	public boolean getFlashMode() {
		boolean cameraOpenned = (mCamera == null) ? false : true;
		if (!cameraOpenned) {
			mCamera = Camera.open();
		}

		Parameters params = mCamera.getParameters();
		// Any mode other than off, such as auto, counts as on; a null mode counts as off.
		boolean flashOn = params.getFlashMode() != null && !params.getFlashMode().equals(FLAG_FLASH_OFF);
		if (!cameraOpenned) {
			mCamera.release();
			mCamera = null;
		}
		return flashOn;
	}

	/**
	 * Check if flash mode is supported or not
	 * 
	 * @return if supported
	 */
	public boolean FlashSupport() {
		boolean cameraOpenned = (mCamera == null) ? false : true;
		if (!cameraOpenned) {
			mCamera = Camera.open();
		}
		Parameters params = mCamera.getParameters();
		// Support means only that the camera reports some flash mode list, whatever modes it
		// holds.
		boolean support = (params.getSupportedFlashModes() == null) ? false : true;
		if (!cameraOpenned) {
			mCamera.release();
			mCamera = null;
		}
		return support;
	}
}
