/*
 * Renders decoded RGB565 frames with OpenGL ES through the FrameRenderer callbacks.
 * onSurfaceCreated keeps the GL object and sets fixed state, and initTexture allocates a
 * power-of-two texture for the video size. uploadFrame copies each frame into the texture's
 * top-left corner, and onDrawFrame draws it through drawer once a frame exists. setScaleMode turns
 * the view and video aspect ratios into the x and y scale given to drawer, and runs again on
 * resize and on texture init.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GLES20Renderer implements FrameRenderer {

	private static String TAG = "GLES20CyberRenderer";

	/**
	 * Rounds up to a power of two by counting the bits of value: 320 becomes 512 and 240 becomes
	 * 256, while 256 and 0 come back unchanged.
	 */
	public int nextPowerOfTwo(int value) {

		if ((value & (value - 1)) != 0) {
			int val = 1;
			while (value > 0) {
				value >>= 1;
				val <<= 1;
			}
			return val;
		}
		return value;
	}

	/**
	 * ySnap and dataSnap are the height-over-width ratios of the view and the video. With a
	 * 1920x1080 view (0.5625) and a 640x480 video (0.75), mode 1 gives scalerX 0.75 and scalerY 1,
	 * while mode 2 gives 1 and about 1.333. Modes 3 to 5 use a fixed ratio in place of the
	 * video's, and unknown modes behave like mode 1.
	 */
	public void setScaleMode(int mode) {

		float ySnap = viewHeight * 1.0f / viewWidth;
		float dataSnap = videoHeight * 1.0f / videoWidth;
		float scalerX = 1.0f;
		float scalerY = 1.0f;

		switch (mode) {
		case 1: // fit inside the view, keeping the video aspect
			if (dataSnap > ySnap) {
				scalerX = ySnap / dataSnap;
				scalerY = 1.0f;
			} else {
				scalerX = 1.0f;
				scalerY = dataSnap / ySnap;
			}
			break;
		case 2: // fill the view, keeping the video aspect
			if (dataSnap > ySnap) {
				scalerX = 1.0f;
				scalerY = dataSnap / ySnap;
			} else {
				scalerX = ySnap / dataSnap;
				scalerY = 1.0f;
			}
			break;
		case 6: // stretch to the view
			scalerX = 1.0f;
			scalerY = 1.0f;
			break;
		case 5: // 16:9
			if (0.5625f > ySnap) {
				scalerX = ySnap / 0.5625f;
				scalerY = 1.0f;
			} else {
				scalerX = 1.0f;
				scalerY = 0.5625f / ySnap;
			}
			break;
		case 4: // 4:3
			if (0.75f > ySnap) {
				scalerX = ySnap / 0.75f;
				scalerY = 1.0f;
			} else {
				scalerX = 1.0f;
				scalerY = 0.75f / ySnap;
			}
			break;
		case 3: // 5:4
			if (0.8f > ySnap) {
				scalerX = ySnap / 0.8f;
				scalerY = 1.0f;
			} else {
				scalerX = 1.0f;
				scalerY = 0.8f / ySnap;
			}
			break;
		// Scales are video size over view size, so a 320x240 video in a 640x480 view gets 0.5 on
		// both axes.
		case 0: // original video size
			scalerX = videoWidth * 1.0f / viewWidth;
			scalerY = videoHeight * 1.0f / viewHeight;
			break;
		default:
			if (dataSnap > ySnap) {
				scalerX = ySnap / dataSnap;
				scalerY = 1.0f;
			} else {
				scalerX = 1.0f;
				scalerY = dataSnap / ySnap;
			}
			break;
		}
		scaleMode = mode;
		drawer.setScale(scalerX, scalerY);
	}

	/**
	 * Stays false until the first uploadFrame with a buffer, so earlier draws only clear to black.
	 */
	private boolean frameReady = false;
	private GL10 gl;

	private int viewWidth;
	private int viewHeight;

	private int textureWidth = 512;
	private int textureHeight = 512;
	private int videoWidth = 320;
	private int videoHeight = 240;

	public VideoDrawer drawer = new VideoDrawer();

	private int textureId;
	private int scaleMode = 1;

	public GLES20Renderer(Context ctx) {
	}

	public void initTexture(int w, int h, ByteBuffer spsData) {
		GL10 g = this.gl;

		int[] nTextureId = new int[1];
		g.glGenTextures(1, nTextureId, 0);
		textureId = nTextureId[0];
		g.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		// nearest sampling when the image is minified
		g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);
		// linear filtering when the image is magnified
		g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);

		g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);
		g.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_REPLACE);

		// The padded size of w is kept in textureHeight and that of h in textureWidth, and
		// glTexImage2D receives them in that order. A 320x240 video gives a 512x256 texture and a
		// texture scale of 0.625 by 0.9375, so only the filled part is sampled.
		this.textureHeight = this.nextPowerOfTwo(w);
		this.textureWidth = this.nextPowerOfTwo(h);

		this.videoWidth = w;
		this.videoHeight = h;

		drawer.setTextureScale((w * 1.0f / this.textureHeight),
				(h * 1.0f / this.textureWidth));

		// Allocated with a null buffer, so the content comes only from uploadFrame.
		g.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, this.textureHeight,
				this.textureWidth, 0, GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, null);
		
		Log.e(TAG, "10-VidWidth: " + w + "VidHeight:" + h);
		Log.e(TAG, "10-TexWidth: " + this.textureHeight + "TexHeight:" + this.textureWidth);

		// Reapplied because videoWidth and videoHeight have just changed.
		this.setScaleMode(this.scaleMode);
	}

	public void uploadFrame(int width, int height, ByteBuffer chromaMapBuffer,
			int type) {
		if (chromaMapBuffer != null) {
			GL10 g = this.gl;
			// The frame is written at offset 0,0 from the start of the rewound buffer, so it must
			// fit inside the texture allocated by initTexture.
			g.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			((Buffer) chromaMapBuffer).position(0);
			g.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, width, height,
					GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, chromaMapBuffer);
			frameReady = true;
		}
	}

	@Override
	public void onDrawFrame(GL10 g) {
		g.glClearColor(0, 0, 0, 1f);
		g.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		if (frameReady) {
			g.glMatrixMode(GL10.GL_MODELVIEW);
			g.glLoadIdentity();

			g.glMatrixMode(GL10.GL_PROJECTION);
			g.glLoadIdentity();

			g.glActiveTexture(GL10.GL_TEXTURE0);

			g.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

			g.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);
			g.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);

			g.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			g.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			this.drawer.draw(g);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		gl.glViewport(0, 0, width, height);
		this.viewWidth = width;
		this.viewHeight = height;
		// Rescales for the new view aspect ratio with the current mode.
		this.setScaleMode(this.scaleMode);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		GL10 g = gl;
		this.gl = g;
		g.glDisable(GL10.GL_DITHER);

		// prefer the nicest perspective correction

		g.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		g.glClearColor(0, 0, 0, 1f);

		// use Gouraud (smooth) color shading

		g.glShadeModel(GL10.GL_SMOOTH);

		// do not use depth buffer
		g.glDisable(GL10.GL_DEPTH_TEST);
		g.glEnable(GL10.GL_TEXTURE_2D);

		// reset the matrix
		g.glMatrixMode(GL10.GL_MODELVIEW);
		g.glLoadIdentity();

		// reset projection matrix
		g.glMatrixMode(GL10.GL_PROJECTION);
		g.glLoadIdentity();

	}

}
