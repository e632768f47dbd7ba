/*
 * Scans a QR code with the legacy Camera API. Once the SurfaceView's surface exists the camera
 * opens, previews into it and passes every frame to onPreviewFrame, which tries a ZXing decode
 * and, on success, returns the text and finishes. The camera is released on pause or when the
 * surface goes away, whichever comes first, and the null check makes the second call do nothing.
 */
package com.mitavik.xs123.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.mitavik.xs123.Utilstools.Utils;

/**
 * 二维码扫描：解码相机预览帧，扫到后以 134 返回 "carmerresult"
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	public static final int RESULT_SCAN = 134;
	/**
	 * One reader serves every frame; decodeWithState reuses its current setup, and reset in
	 * finally clears per-decode state after each frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open returns null when there is no back camera, and the resulting exception
			// lands in the catch, which shows a toast and finishes.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Utils.log(e);
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// Only luminance is read, width*height bytes from the start of the frame, over the
			// full frame and without mirroring.
			String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
			// Stops further frames from being decoded once a result is set.
			camera.setPreviewCallback(null);
			Intent it = new Intent();
			it.putExtra("carmerresult", text);
			setResult(RESULT_SCAN, it);
			finish();
		} catch (ReaderException e) {
			// 本帧没有二维码，继续扫描
		} finally {
			reader.reset();
		}
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
