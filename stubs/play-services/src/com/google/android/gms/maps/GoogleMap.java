// Stands in for GoogleMap of the Google Maps SDK (com.google.android.gms:play-services-maps), which
// needs Google Play services, a host program this machine lacks: no tiles, a plain coloured surface in
// Web Mercator with the markers on it. The camera moves when the code moves it and when the user drags
// (or pinches) the surface; each move calls the camera-move listener, and the end of each move the
// camera-idle listener. A tap calls the map-click listener with the place tapped. Only the members the
// app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final Surface surface;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;
    private OnMapClickListener clickListener;
    private boolean movePending;

    GoogleMap(Context context) {
        surface = new Surface(context);
    }

    View getView() {
        return surface;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Moves at once; the listeners hear of it on the next main-loop turn, as after a drawn frame. */
    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        surface.invalidate();
        if (movePending) return;
        movePending = true;
        surface.post(() -> {
            movePending = false;
            moved();
            if (idleListener != null) idleListener.onCameraIdle();
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), surface::invalidate);
        markers.add(marker);
        surface.invalidate();
        return marker;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    private void moved() {
        surface.invalidate();
        if (moveListener != null) moveListener.onCameraMove();
    }

    /** The map's surface: the size of the world in pixels at the camera's zoom, and the conversions. */
    private final class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density = getResources().getDisplayMetrics().density;
        private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        private final ScaleGestureDetector pinch;
        private float downX, downY, lastX, lastY;
        private boolean tap, gesture;

        Surface(Context context) {
            super(context);
            pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (!uiSettings.isZoomGesturesEnabled()) return false;
                    float zoom = (float) (camera.zoom + Math.log(detector.getScaleFactor()) / Math.log(2));
                    camera = new CameraPosition(camera.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
                    gesture = true;
                    moved();
                    return true;
                }
            });
        }

        private double world() {
            return 256 * density * Math.pow(2, camera.zoom);
        }

        /** Web Mercator: the place's pixel on the world at the camera's zoom. */
        private PointF project(LatLng place) {
            double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(place.latitude))));
            double x = (place.longitude + 180) / 360;
            double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
            return new PointF((float) (x * world()), (float) (y * world()));
        }

        private LatLng unproject(double x, double y) {
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world()))));
            return new LatLng(lat, x / world() * 360 - 180);
        }

        /** The place under the screen point (x, y). */
        private LatLng placeAt(float x, float y) {
            PointF centre = project(camera.target);
            return unproject(centre.x + x - getWidth() / 2f, centre.y + y - getHeight() / 2f);
        }

        /** The screen point of [place], taking the shorter way round the world. */
        private PointF pointOf(LatLng place) {
            PointF centre = project(camera.target);
            PointF p = project(place);
            double dx = p.x - centre.x;
            dx -= Math.rint(dx / world()) * world();
            return new PointF((float) (getWidth() / 2f + dx), getHeight() / 2f + p.y - centre.y);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(170, 211, 223));
            for (Marker marker : markers) {
                if (marker.getPosition() == null) continue;
                PointF p = pointOf(marker.getPosition());
                float r = 10 * density;
                Path pin = new Path();
                pin.moveTo(p.x, p.y);
                pin.lineTo(p.x - r * 0.8f, p.y - r * 1.6f);
                pin.lineTo(p.x + r * 0.8f, p.y - r * 1.6f);
                pin.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(217, 48, 37));
                canvas.drawPath(pin, paint);
                canvas.drawCircle(p.x, p.y - 2 * r, r, paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y - 2 * r, r * 0.4f, paint);
                if (marker.isInfoWindowShown() && marker.getTitle() != null) drawInfoWindow(canvas, marker.getTitle(), p.x, p.y - 3.5f * r);
            }
        }

        private void drawInfoWindow(Canvas canvas, String title, float x, float bottom) {
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
            float pad = 8 * density;
            float half = paint.measureText(title) / 2 + pad;
            float top = bottom - paint.getTextSize() - 2 * pad;
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(x - half, top, x + half, bottom, pad, pad, paint);
            paint.setColor(Color.rgb(32, 33, 36));
            canvas.drawText(title, x - half + pad, bottom - pad - paint.descent(), paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            pinch.onTouchEvent(event);
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    tap = true;
                    gesture = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    if (Math.hypot(x - downX, y - downY) > touchSlop) tap = false;
                    if (!tap && event.getPointerCount() == 1 && uiSettings.isScrollGesturesEnabled() && (x != lastX || y != lastY)) {
                        // The place under the finger stays under it: the centre moves against the drag.
                        camera = new CameraPosition(placeAt(getWidth() / 2f - (x - lastX), getHeight() / 2f - (y - lastY)), camera.zoom);
                        gesture = true;
                        moved();
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_MOVE) break;
                    if (gesture) {
                        if (idleListener != null) idleListener.onCameraIdle();
                    } else if (tap) {
                        performClick();
                        if (clickListener != null) clickListener.onMapClick(placeAt(x, y));
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The finger left on the surface carries on the drag from where it is.
                    int stays = event.getActionIndex() == 0 ? 1 : 0;
                    x = event.getX(stays);
                    y = event.getY(stays);
                    break;
                default:
                    break;
            }
            lastX = x;
            lastY = y;
            return true;
        }
    }
}
