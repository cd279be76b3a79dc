/*
 * Hosts a RenderThread that drives a FrameRenderer on this SurfaceView, forwarding surface
 * creation, resizes, destruction, pause, resume, queued events and render requests to it. Surface
 * state is also recorded in fields, so setRenderer can replay a surface that appeared before the
 * thread existed. The EGL chooser, context, window-surface and client-version setters must come
 * before setRenderer, which fills in defaults and throws on a second call. Detaching stops the
 * thread, and attaching again starts a new one with the saved render mode.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

/** 基于GL的SurfaceView实现 */
class RenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public static final int RENDERMODE_CONTINUOUSLY = 1;
	public static final int RENDERMODE_WHEN_DIRTY = 0;

	FrameRenderer renderer;
    int eglContextClientVersion;
    ConfigChooser eglConfigChooser;
    ContextFactory eglContextFactory;
    WindowSurfaceFactory eglWindowSurfaceFactory;
    GLWrapper glWrapper;
    int debugFlags;
    boolean preserveEGLContextOnPause;

	private boolean surfaceCreated = false;
	private boolean hasSurfaceSize = false;
	private int surfaceWidth;
	private int surfaceHeight;
    private boolean needsRestart;
    /**
     * Holds the thread's render mode across a detach; it is continuous until the first detach.
     */
    private int detachedRenderMode = RenderSurfaceView.RENDERMODE_CONTINUOUSLY;
    public static final int DEBUG_CHECK_GL_ERROR = 1;
    public static final int DEBUG_LOG_GL_CALLS = 2;
	private RenderThread glThread;
	private final WeakReference<RenderSurfaceView> viewRef = new WeakReference<RenderSurfaceView>(this);
	static final ThreadManager threadManager = new ThreadManager();
	/**
	 * Static, so a snapshot set through any view is seen by all of them.
	 */
	static byte[] checkBackupSnapShot = null;

	public void setCheckBackupSnapShot(byte[] data) {
	    checkBackupSnapShot = data;
	}

	public RenderSurfaceView(Context context) {
		super(context);
		addSurfaceCallback();
		// threadManager is static and shared, so init runs again for every view built.
		threadManager.init(context);
	}

	public RenderSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addSurfaceCallback();
		threadManager.init(context);
	}

	private void addSurfaceCallback() {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}

	/**
	 * A non-null glThread, set by setRenderer, means configuration is closed.
	 */
	private void checkRendererNotSet() {
		if (glThread != null)
		{
            throw new IllegalStateException("setRenderer has already been called for this instance.");
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (glThread != null) {
				glThread.requestExit();
			}
		} finally {
			super.finalize();
			glThread = null;
		}
	}

	public int getDebugFlags()
	{
	    return this.debugFlags;
	}

	public boolean getPreserveEGLContextOnPause()
	{
	    return this.preserveEGLContextOnPause;
	}

	public int getRenderMode() {
		return (glThread != null) ? glThread.getRenderMode() : RenderSurfaceView.RENDERMODE_WHEN_DIRTY;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a view that was detached and already has a renderer gets a new thread. A first
		// attach does nothing here, because setRenderer starts the thread itself.
		if (this.needsRestart && this.renderer != null)
		{
			int renderMode = detachedRenderMode;
			if (glThread != null)
				renderMode = glThread.getRenderMode();
			if (glThread == null)
				glThread = new RenderThread(viewRef);
			// Only a non-continuous mode is pushed, so a RENDERMODE_WHEN_DIRTY saved at detach is
			// restored.
			if (renderMode != RenderSurfaceView.RENDERMODE_CONTINUOUSLY)
				glThread.setRenderMode(renderMode);
			// An already-started thread makes start throw IllegalThreadStateException, which is
			// printed and ignored.
			try {
				glThread.start();
			} catch (IllegalThreadStateException e) {
				e.printStackTrace();
			}
		}
		// Cleared even when no thread was started, so only the first attach after a detach can
		// restart.
		this.needsRestart = false;
	}

	@Override
	protected void onDetachedFromWindow() {

		// The thread's render mode is kept, then the thread is told to exit and dropped;
		// needsRestart makes the next attach build a fresh one.
		if (glThread != null) {
			detachedRenderMode = glThread.getRenderMode();
			glThread.requestExit();
			glThread = null;
		}
		needsRestart = true;
		super.onDetachedFromWindow();
	}

    public void onPause()
    {
        if (glThread != null)
        {
            glThread.onPause();
        }
    }

    public void onResume()
    {
        if (glThread != null)
            glThread.onResume();
    }

	public void queueEvent(Runnable r) {
		if (glThread != null)
			glThread.queueEvent(r);
	}

	public void requestRender() {
		if (glThread != null)
			glThread.requestRender();
	}

	public void setDebugFlags(int debugFlags)
	{
	    this.debugFlags = debugFlags;
	}

	public void setEGLConfigChooser(int redSize, int greenSize, int blueSize,
            int alphaSize, int depthSize, int stencilSize) {
        setEGLConfigChooser(new ComponentSizeChooser(this, redSize, greenSize,
                                  blueSize, alphaSize, depthSize, stencilSize));
    }

    public void setEGLConfigChooser(ConfigChooser configChooser) {
        checkRendererNotSet();
        this.eglConfigChooser = configChooser;
    }

    public void setEGLConfigChooser(boolean needDepth) {
        setEGLConfigChooser(new SimpleConfigChooser(this, needDepth));
    }

    public void setEGLContextClientVersion(int version)
    {
        checkRendererNotSet();
        this.eglContextClientVersion = version;
    }

    public void setEGLContextFactory(ContextFactory factory) {
        checkRendererNotSet();
        this.eglContextFactory = factory;
    }

    public void setEGLWindowSurfaceFactory(WindowSurfaceFactory factory) {
        checkRendererNotSet();
        this.eglWindowSurfaceFactory = factory;
    }

    public void setGLWrapper(GLWrapper glWrapper) {
        this.glWrapper = glWrapper;
    }

    public void setPreserveEGLContextOnPause(boolean preserveOnPause) {
        this.preserveEGLContextOnPause = preserveOnPause;
    }

	public void setRenderMode(int renderMode) {
		if (glThread != null)
			glThread.setRenderMode(renderMode);
	}

	/**
	 * Defaults are filled in only for pieces not set earlier; a missing chooser gets a
	 * SimpleConfigChooser without depth.
	 */
	public void setRenderer(FrameRenderer renderer) {
		checkRendererNotSet();

        if (this.eglConfigChooser == null)
        {
            this.eglConfigChooser = new SimpleConfigChooser(this, false);
        }
        if (this.eglContextFactory == null)
        {
            this.eglContextFactory = new DefaultContextFactory(this);
        }
        if (this.eglWindowSurfaceFactory == null)
        {
            this.eglWindowSurfaceFactory = new DefaultWindowSurfaceFactory();
        }

		this.renderer = renderer;
		glThread = new RenderThread(viewRef);
		glThread.start();
		// Replays surface events that arrived before the thread existed. If surfaceCreated and
		// surfaceChanged(1280, 720) were already seen, the new thread gets surfaceCreated and then
		// onWindowResize(1280, 720).
		if (surfaceCreated) {
			glThread.surfaceCreated();
		}
		if (hasSurfaceSize)
			glThread.onWindowResize(surfaceWidth, surfaceHeight);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// The size is stored even without a thread, so setRenderer can replay it.
		hasSurfaceSize = true;
		surfaceWidth = w;
		surfaceHeight = h;
		if (null != glThread) {
			glThread.onWindowResize(w, h);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (null != glThread) {
			glThread.surfaceCreated();
		}
		surfaceCreated = true;

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (glThread != null) {
			glThread.surfaceDestroyed();
		}
		// Both flags are cleared, so a later setRenderer does not replay a surface that no longer
		// exists.
		surfaceCreated = false;
		hasSurfaceSize = false;
	}
}
