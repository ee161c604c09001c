/*
 * Registers itself as the callback of its own surface holder, so the camera passed in is bound to
 * the surface when it is created, gets a rotation-dependent preview size and display orientation
 * when the surface changes, and is stopped and released when it is destroyed; the caller hands the
 * camera over and should not use it after the surface goes away.
 */
package taldetra.com.senserasolarwizard;

import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Surface that shows the camera preview and adjusts its orientation to the
 * display rotation.
 */
public class ImageSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	private final Context mContext;
	private final Camera camera;
	private final SurfaceHolder surfaceHolder;

	@SuppressWarnings("deprecation")
	public ImageSurfaceView(final Context _context, final Camera c) {
		super(_context);
		mContext=_context;
		camera = c;
		surfaceHolder = getHolder();
		// Without this registration none of the three callbacks below would run and the preview
		// would never start.
		surfaceHolder.addCallback(this);
	}

	@Override
	public void surfaceCreated(final SurfaceHolder surfaceHolder) {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (final IOException ioe) {
			ioe.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(final SurfaceHolder surfaceHolder,
			final int format, final int width, final int height) {
		final Camera.Parameters parameters = camera.getParameters();
		final Display display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Width and height are swapped at 0 and 180 degrees; only 0 and 270 change the display
		// orientation, to 90 and 180 degrees.
		if (display.getRotation() == Surface.ROTATION_0) {
			parameters.setPreviewSize(height, width);
			camera.setDisplayOrientation(90);
		}
		if (display.getRotation() == Surface.ROTATION_90) {
			parameters.setPreviewSize(width, height);
		}
		if (display.getRotation() == Surface.ROTATION_180) {
			parameters.setPreviewSize(height, width);
		}
		if (display.getRotation() == Surface.ROTATION_270) {
			parameters.setPreviewSize(width, height);
			camera.setDisplayOrientation(180);
		}
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
		camera.stopPreview();
		camera.release();
	}
}
