/*
 * Runs the camera preview for the profile screen on a GLSurfaceView through a
 * ProfileCompositeRenderer. init sets up GLES 2 and the renderer. When the renderer signals
 * readiness, surfaceReady builds the WebRTC factory, camera capturer, source and track, and
 * publishes the track model and a grab receiver as GL context attributes, then starts capture and
 * reports success. A grabImage request waits in grabTask until the renderer asks for a frame, and
 * touch points are mapped to actions through the GL viewports. destroy releases the media objects.
 */
package com.rennenor.hi25.ui.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.impl.GLGrabPort;
import com.ralvilin.android.opengl.impl.GLViewPortListener;
import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.media.webrtc.CameraEventsHandlerAdapter;
import com.rennenor.hi25.media.webrtc.VideoCapturerFactory;
import com.rennenor.hi25.ui.room.composite.GLDrawFrame;
import com.rennenor.hi25.ui.room.composite.VideoTrackModel;
import com.rennenor.hi25.ui.room.composite.action.Action;

import java.util.concurrent.atomic.AtomicReference;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.LOGI;

public class ProfileCompositeManager implements ProfileContract.RenderManager {

  private final static String TAG = LogUtils.makeLogTag(ProfileCompositeManager.class);

  private Context context;
  private GLSurfaceView surface;

  private PeerConnectionFactory factory;
  private EglBase rootEglBase;
  private VideoCapturer videoCapturer;
  private VideoSource videoSource;
  private VideoTrack localVideoTrack;
  private VideoTrackModel localTrackModel;

  private ProfileCompositeRenderer renderer;
  /**
   * Holds at most one pending grab request; a newer grabImage before delivery replaces the older
   * one.
   */
  private AtomicReference<GrabResult> grabTask = new AtomicReference<>();


  public ProfileCompositeManager(Context context) {
    this.context = context;
  }

  @Override
  public void init(GLSurfaceView surface, final InitResult callback) {
    this.surface = surface;
    // Keeps the EGL context across onPause, so the GL resources survive pauseSurface and
    // resumeSurface.
    this.surface.setPreserveEGLContextOnPause(true);
    this.surface.setEGLContextClientVersion(2);

    LOGI(TAG, "Initialize profile composite renderer");
    // The renderer runs this callback once its surface is ready, and surfaceReady then builds all
    // the media objects.
    renderer = new ProfileCompositeRenderer(context, new Runnable() {
      @Override
      public void run() {
        LOGI(TAG, "Profile composite surface ready");
        surfaceReady(callback);
      }
    });

    surface.setRenderer(renderer);
  }

  @Override
  public boolean isClickOnPhoto(float x, float y) {
    final Action.Target target = getTarget(x, y);

    // Only a viewport whose action, after any _cell_ suffix is stripped, equals grab counts as a
    // photo click.
    return target != null && "grab".equals(target.action);
  }

  @Override
  public void grabImage(GrabResult result) {
    grabTask.set(result);
  }

  @Override
  public void stopCapture() {
    if (videoCapturer != null) {
      try {
        videoCapturer.stopCapture();
      } catch (InterruptedException e) {
        LOGE(TAG, "Error while stop capture");
      }
    }
  }

  @Override
  public void startCapture() {
    if (videoCapturer != null) {
      // Resets the texture state so the next frame after a restart is uploaded again.
      GLDrawFrame.TextureState state = (GLDrawFrame.TextureState) renderer.getGLContext().getAttribute("local_track_texture");
      if (state != null) {
        state.resetLastUploaded();
      }

      // Requests 800 by 600 at 30 frames per second; a no-op until surfaceReady has created the
      // capturer.
      videoCapturer.startCapture(800, 600, 30);
    }
  }

  @Override
  public void pauseSurface() {
    if (surface != null) {
      surface.onPause();
      surface.setKeepScreenOn(false);
      surface.setVisibility(View.GONE);

      LOGI(TAG, "Surface paused");
    }
  }

  @Override
  public void resumeSurface() {
    if (surface != null) {
      surface.setVisibility(View.VISIBLE);
      // The overlay order is set before onResume, so the surface comes back above the window's
      // content.
      surface.setZOrderMediaOverlay(true);
      surface.onResume();
      surface.setKeepScreenOn(true);

      LOGI(TAG, "Surface resumed");
    }
  }

  @Override
  public void destroy() {
    LOGI(TAG, "Destroy profile render manager");

    if (localTrackModel != null) {
      localTrackModel.dispose();
      localTrackModel = null;
    }

    // The track model goes first, then the renderer, before the track and capturer it reads from
    // are disposed.
    renderer.dispose();

    if (localVideoTrack != null) {
      localVideoTrack.dispose();
      localVideoTrack = null;
    }

    if (videoCapturer != null) {
      // Capture is stopped before the capturer is disposed.
      stopCapture();

      videoCapturer.dispose();
      videoCapturer = null;
    }

    if (videoSource != null) {
      videoSource.dispose();
      videoSource = null;
    }

    if (factory != null) {
      factory.dispose();
      factory = null;
    }

    if (rootEglBase != null) {
      rootEglBase.release();
      rootEglBase = null;
    }

    LOGI(TAG, "Profile render manager is destroyed");
  }


  private void surfaceReady(InitResult callback) {
    try {
      factory = new PeerConnectionFactory(null);

      EglBase.Context eglContext = renderer.getEglContext();
      factory.setVideoHwAccelerationOptions(eglContext, eglContext);

      videoCapturer = VideoCapturerFactory.createCameraCapturer(
          VideoCapturerFactory.getCameraEnumerator(context, (first, second, third) -> third),
          new CameraEventsHandlerAdapter() {

            @Override
            public void onFirstFrameAvailable() {
              // Forwards the first camera frame to the caller, which may come after success.
              callback.firstFrameAvailable();
            }

            @Override
            public void onCameraClosed() {
            }

          });

      videoSource = factory.createVideoSource(videoCapturer);
      localVideoTrack = factory.createVideoTrack("local", videoSource);
      localVideoTrack.setEnabled(true);

      localTrackModel = new VideoTrackModel(new VideoTrackModel.Listener() {
        @Override
        public void newPendingFrame() {
        }
      }, 0L, localVideoTrack);

      GLContext glContext = renderer.getGLContext();
      glContext.setAttribute("local_track_model", localTrackModel);

      glContext.setAttribute("grab_receiver", new GLGrabPort.BitmapReceiver() {
        @Override
        public boolean isNeedGrab() {
          // The renderer only grabs a frame while a request is pending.
          return grabTask.get() != null;
        }

        @Override
        public void success(Bitmap image) {
          // getAndSet(null) hands each request to exactly one delivery, even if frames arrive
          // again.
          GrabResult grabResult = grabTask.getAndSet(null);
          if (grabResult != null) {
            grabResult.success(image);
          }
        }
      });
    } catch (Exception e) {
      // On any failure the caller gets error and capture is never started; objects built before
      // the failure stay assigned until destroy.
      callback.error(e);

      return;
    }

    startCapture();
    callback.success();
  }

  private Action.Target getTarget(float x, float y) {
    // Returns null until the renderer has a GL context, so early touches match no action.
    if (!renderer.isGLContext()) {
      return null;
    }

    GLViewPortListener.ActionViewPort actionViewPort = GLViewPortListener.getActionViewPort(renderer.getGLContext(), x, y);
    if (actionViewPort == null) {
      return null;
    }

    String fullAction = actionViewPort.action.toString();
    // Cell actions carry a track number after the _cell_ marker; 6 is the marker's length. For
    // example, grab_cell_1 gives action grab and track 1.
    int trackNumberIndex = fullAction.indexOf("_cell_");
    if (trackNumberIndex >= 0) {
      Integer trackNumber = Integer.parseInt(fullAction.substring(trackNumberIndex + 6));

      String action = fullAction.substring(0, trackNumberIndex);

      return new Action.Target(x, y, action, actionViewPort.viewPort, trackNumber);
    }

    // Non-cell actions keep the full action and no track number.
    return new Action.Target(x, y, actionViewPort.action, actionViewPort.viewPort, null);
  }


}
