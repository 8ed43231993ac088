/*
 * Holds one Camera.CameraInfo and exposes its facing and orientation fields. The static
 * isAvailable probe reports whether the CameraInfo class could be loaded by name when this class
 * was initialised.
 */
package com.zenderel.android.cameratranslate;

import android.hardware.Camera;

public class CameraInfoWrapper {
	private static Class CameraInfoClass;

	public static final int CAMERA_FACING_BACK = 0;
	
	static
	{
		initCompatibility();
		
	}
	private Camera.CameraInfo mCameraInfo;
	
	public CameraInfoWrapper()
	{
	    mCameraInfo = new Camera.CameraInfo();
	}

	private static void initCompatibility() {
		try {
			CameraInfoClass = Class
					.forName("android.hardware.Camera$CameraInfo");
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}
	
	public static boolean isAvailable() {
		return CameraInfoClass != null;
	}
	
	public Camera.CameraInfo getObject() {
		return mCameraInfo;
	}
	
	
	public int facing() {
		return mCameraInfo.facing;
	}
	
	public int orientation() {
		return mCameraInfo.orientation;
	}
}
