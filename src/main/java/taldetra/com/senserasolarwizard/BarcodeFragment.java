/*
 * Shows a live camera preview on a portrait-locked screen and scans each preview frame for
 * barcodes, handing the first decoded value to the hosting BarcodeActivity. If the camera
 * permission is already held, onCreateView calls finishCameraSetup; otherwise it requests the
 * permission. finishCameraSetup builds the detector, opens the camera and adds the preview
 * surface. checkDeviceCamera attaches mPrevCallback, which needs barcodeDetector, and
 * finishCameraSetup builds the detector before opening the camera. onPause detaches the callback
 * so no more frames are decoded.
 */
package taldetra.com.senserasolarwizard;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.ByteArrayOutputStream;

public class BarcodeFragment extends Fragment {

    /**
     * Request code passed to requestPermissions; the result is delivered with this value, 0, to
     * the host activity's onRequestPermissionsResult.
     */
    private final static int PERMISSIONS_REQUEST_CAMERA = 0;
    private Camera camera;
    View view;
    private FrameLayout cameraPreviewLayout;
    private ImageSurfaceView mImageSurfaceView;
    BarcodeDetector barcodeDetector;
    /**
     * Holds the parameters read when the camera is opened; the focus mode change is written back
     * through this object.
     */
    public Camera.Parameters camParam;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Log.e("OnCreateView", "HERE");

        // attachToRoot is false because the fragment manager adds the returned view to parent
        // itself.
        View view = inflater.inflate(R.layout.fragment_barcode, parent, false);

        new FontChanger(getContext(), view.getRootView(), getResources());

        // Force portrait mode.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.view = view;

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.CAMERA)) {

                // Both branches make the same request. Because it goes through the activity, the
                // grant or denial arrives at the activity, not at this fragment, and setup is
                // finished only by a later call to finishCameraSetup or handlePermissions.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        PERMISSIONS_REQUEST_CAMERA);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        PERMISSIONS_REQUEST_CAMERA);

                // The callback method gets the result of the request.
            }
        } else {

            finishCameraSetup(view);

        }

        return view;
    }

    public void finishCameraSetup(View view) {
        barcodeDetector =
                new BarcodeDetector.Builder(getContext())
                        .build();
        // isOperational is false while the detector's dependencies are not yet available on the
        // device; in that case the host activity is asked to finish.
        if (!barcodeDetector.isOperational()) {
            getActivity().finish();
        }

        cameraPreviewLayout = view.findViewById(R.id.camera_preview);
        // Opening the camera also attaches mPrevCallback, which uses barcodeDetector, so the
        // detector is built first.
        camera = checkDeviceCamera();
        // The activity is closed when the camera could not be opened.
        if (camera == null) {
            getActivity().finish();
            return;
        }
        mImageSurfaceView = new ImageSurfaceView(getContext(), camera);
        cameraPreviewLayout.addView(mImageSurfaceView);

        //ensure UI overlay will be in front of Camera Image
        ImageView imageView = view.findViewById(R.id.image_view);
        // bringToFront moves the overlay to the end of its parent's drawing order so it stays
        // above the preview that was just added.
        imageView.bringToFront();

    }


    /**
     * Runs the same setup as the granted branch of onCreateView, using the view the caller passes
     * in.
     */
    public void handlePermissions(View view) {
        finishCameraSetup(view);
    }


    //Open the camera, use continuous focus where possible and attach the preview callback
    private Camera checkDeviceCamera(){
        Camera mCamera = null;
        try {
            // Camera.open() opens the first back-facing camera and returns null if there is none.
            // Any exception is printed, and whatever mCamera holds by then is returned.
            mCamera = Camera.open();
            camParam = mCamera.getParameters();
            // Only auto and macro focus are switched to continuous picture focus, so the lens
            // refocuses by itself between frames; other modes are left as they are.
            if (camParam.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO)
                    || camParam.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
                camParam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(camParam);
            }

            mCamera.setPreviewCallback(mPrevCallback);//init preview callback
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return mCamera;
    }
    //Preview callback
    //everytime a frame appears in preview this gets called
    private final Camera.PreviewCallback mPrevCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            Bitmap cameraBitmapToRead = null;

            Camera.Parameters parameters = BarcodeFragment.this.camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // Raw preview bytes are in NV21, the default preview format, since no other format is
            // set on the camera.
            int imageFormat = ImageFormat.NV21;

            YuvImage yuv = new YuvImage(bytes, imageFormat, size.width, size.height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Rect rect = new Rect(0, 0, size.width, size.height);

            // The whole frame is compressed to JPEG at quality 80 and then decoded, which turns
            // the YUV bytes into a Bitmap that the Frame builder accepts. For a 640x480 preview
            // the rect is (0, 0, 640, 480).
            yuv.compressToJpeg(rect, 80, out);

            byte[] bmpImage = out.toByteArray();

            cameraBitmapToRead = BitmapFactory.decodeByteArray(bmpImage,0,bmpImage.length);

            // decodeByteArray returns null when the JPEG cannot be decoded, and the frame is then
            // skipped.
            if (cameraBitmapToRead != null) {
                Frame frame = new Frame.Builder().setBitmap(cameraBitmapToRead).build();
                SparseArray<Barcode> barcodes = barcodeDetector.detect(frame);
                // Only the first detected barcode is reported. The check runs on every frame, so a
                // code kept in view is reported again on later frames.
                if (barcodes.size() > 0) {
                    Barcode thisCode = barcodes.valueAt(0);
                    ((BarcodeActivity)getActivity()).barcodeScanned(thisCode.rawValue);
                }
            }

            Log.d("CombineTestActivity", "Preview Finished");
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if(camera != null ) {
            // Clearing the callback stops frame decoding while the fragment is paused.
            camera.setPreviewCallback(null);//if fragment is no longer visible, we dont want to read it
        }
    }



}
