/*
 * Calls Camera methods through reflection, so they are used when the runtime has them and skipped
 * when it does not. The static initialiser looks up each method once. A failed lookup leaves its
 * field null, and the matching wrapper then returns a default (-1, null or nothing) without
 * calling. When the invoked method itself throws, the InvocationTargetException is unwrapped so
 * callers see the original RuntimeException or Error; any other cause is rethrown wrapped in a
 * RuntimeException. getCameraInfo fills the CameraInfo held by a CameraInfoWrapper in place.
 */
package com.zenderel.android.cameratranslate;

import android.hardware.Camera;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CameraReflector {
	private static Method Camera_getCameraInfo;
	private static Method Camera_getNumberOfCameras;
	private static Method Camera_open;
	private static Method Camera_unlock;
	private static Method Camera_reconnect;
	
	static {
		initCompatibility();
	}
	
	private static void initCompatibility() {
		// Each lookup has its own try block, so one missing method does not stop the others from
		// being found.
		try {
			Camera_getCameraInfo = Camera.class.getMethod("getCameraInfo", int.class, Class.forName("android.hardware.Camera$CameraInfo"));
		} catch (Exception e) {

		}
		try {
			Camera_getNumberOfCameras = Camera.class.getMethod("getNumberOfCameras");
		} catch (Exception e) {
		}
		try {
			Camera_open = Camera.class.getMethod("open", int.class);

		} catch (Exception e) {

		}	
		try {
			Camera_unlock = Camera.class.getMethod("unlock");

		} catch (Exception e) {

		}
		try {
			Camera_reconnect = Camera.class.getMethod("reconnect");

		} catch (Exception e) {

		}

	}
	
	public static void getCameraInfo(int cameraId, CameraInfoWrapper cameraInfo) {
		try {
			if (Camera_getCameraInfo != null) {

				// The receiver is null because getCameraInfo is static. The result is written into
				// the wrapper's CameraInfo object, not returned.
				Camera_getCameraInfo.invoke(null, cameraId, cameraInfo.getObject());
			}
		} catch (InvocationTargetException ite) {

			Throwable cause = ite.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			} else if (cause instanceof Error) {
				throw (Error) cause;
			} else {
				throw new RuntimeException(ite);
			}
		} catch (IllegalAccessException ie) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	public static int getNumberOfCameras() {
		// -1 means the count could not be obtained, which is different from zero cameras. It stays
		// -1 when the lookup failed or when an IllegalAccessException is swallowed.
		int numberOfCameras = -1;
		try {
			if (Camera_getNumberOfCameras != null) {

				// invoke returns the int boxed, so it is cast to Integer and unboxed.
				numberOfCameras = (Integer)Camera_getNumberOfCameras.invoke(null);

			} else {
				numberOfCameras = -1;
			}
		} catch (InvocationTargetException ite) {

			Throwable cause = ite.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			} else if (cause instanceof Error) {
				throw (Error) cause;
			} else {
				throw new RuntimeException(ite);
			}
		} catch (IllegalAccessException ie) {
		} 
		catch (Exception e) {
			e.printStackTrace();
			numberOfCameras = -1;
		}
		
		return numberOfCameras;
	}	
	
	public static Camera open(int cameraId) {
		Camera camera = null;
		try {
			if (Camera_open != null) {

				// With the method absent, or after an IllegalAccessException, the caller gets null
				// and has to handle having no camera.
				camera = (Camera)Camera_open.invoke(null, cameraId);

			} else {
				camera = null;
			}
		} catch (InvocationTargetException ite) {

			Throwable cause = ite.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			} else if (cause instanceof Error) {
				throw (Error) cause;
			} else {
				throw new RuntimeException(ite);
			}
		} catch (IllegalAccessException ie) {
		} 
		catch (Exception e) {
			e.printStackTrace();
			camera = null;
		}
		
		return camera;
	}	
	
	public static void unlock(Camera camera) {
		try {
			if (Camera_unlock != null) {

				// unlock is an instance method, so the camera is passed as the receiver. A null
				// camera makes invoke throw NullPointerException, which the generic handler
				// catches and prints.
				Camera_unlock.invoke(camera);
			}
		} catch (InvocationTargetException ite) {

			Throwable cause = ite.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			} else if (cause instanceof Error) {
				throw (Error) cause;
			} else {
				throw new RuntimeException(ite);
			}
		} catch (IllegalAccessException ie) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	public static Camera reconnect(Camera camera) {
		Camera reconnected = null;
		try {
			if (Camera_reconnect != null) {

				reconnected = (Camera)Camera_reconnect.invoke(camera);
			}
		} catch (InvocationTargetException ite) {

			// A checked cause, such as an IOException thrown by reconnect, reaches the caller
			// wrapped in a RuntimeException.
			Throwable cause = ite.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			} else if (cause instanceof Error) {
				throw (Error) cause;
			} else {
				throw new RuntimeException(ite);
			}
		} catch (IllegalAccessException ie) {
		} 
		catch (Exception e) {
			e.printStackTrace();
			reconnected = null;
		}
		
		return reconnected;
	}		
}
