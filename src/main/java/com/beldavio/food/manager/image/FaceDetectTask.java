/*
 * Finds faces in the cropper's bitmap on a background thread and turns them into crop overlays.
 * run reads the image matrix, detects faces on a copy shrunk to at most 256 pixels wide, and keeps
 * the factor that scales results back up. It then posts FaceResultUpdater to the cropper's
 * handler, which adds the overlays on the UI thread. The fields written here are read there after
 * the post.
 */
package com.beldavio.food.manager.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.beldavio.food.manager.views.CropOverlay;

final class FaceDetectTask implements Runnable {
    int faceCount;
    FaceDetector.Face[] faces;
    final ImageCropper holder;
    Matrix imageMatrix;
    float scale;

    FaceDetectTask(ImageCropper cropper) {
        this.holder = cropper;
        this.scale = 1.0f;
        // At most three faces are detected, since the array length is passed to FaceDetector as
        // its maximum.
        this.faces = new FaceDetector.Face[3];
    }

    void addCenterOverlay() {
        CropOverlay cropOverlay = new CropOverlay(this.holder.cropView);
        int width = this.holder.bitmap.getWidth();
        int height = this.holder.bitmap.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        int min = Math.min(width, height);
        // Example: a 1000x800 bitmap with size 480 gives a threshold of 384. Both sides exceed it,
        // so the square side is 640 and its corner lands at 180, 80.
        float threshold = this.holder.size * 4.0f / 5.0f;
        if (width > threshold && height > threshold) {
            min = (Math.min(width, height) * 4) / 5;
        }
        width = (width - min) / 2;
        height = (height - min) / 2;
        RectF rectF = new RectF(width, height, width + min, height + min);
        cropOverlay.setup(this.imageMatrix, rect, rectF, this.holder.fixAspect);
        this.holder.cropView.addOverlay(cropOverlay);
    }

    void addFaceOverlay(FaceDetector.Face face) {
        PointF pointF = new PointF();
        // The eye distance is mapped back to full size and doubled. The inset below adds that
        // amount on every side, so the box is a square four eye distances wide, centred on the
        // midpoint.
        int eyesDistance = ((int) (face.eyesDistance() * this.scale)) * 2;
        face.getMidPoint(pointF);
        pointF.x *= this.scale;
        pointF.y *= this.scale;
        int x = (int) pointF.x;
        int y = (int) pointF.y;
        CropOverlay cropOverlay = new CropOverlay(this.holder.cropView);
        int width = this.holder.bitmap.getWidth();
        int height = this.holder.bitmap.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(x, y, x, y);
        rectF.inset(-eyesDistance, -eyesDistance);
        // Each clamp insets all four sides by the overshoot, so the square shrinks around the same
        // centre instead of sliding. For example, a left edge at -20 becomes 0, and the right edge
        // moves in by 20.
        if (rectF.left < 0.0f) {
            rectF.inset(-rectF.left, -rectF.left);
        }
        if (rectF.top < 0.0f) {
            rectF.inset(-rectF.top, -rectF.top);
        }
        if (rectF.right > rect.right) {
            rectF.inset(rectF.right - rect.right, rectF.right - rect.right);
        }
        if (rectF.bottom > rect.bottom) {
            rectF.inset(rectF.bottom - rect.bottom, rectF.bottom - rect.bottom);
        }
        cropOverlay.setup(this.imageMatrix, rect, rectF, this.holder.fixAspect);
        this.holder.cropView.addOverlay(cropOverlay);
    }

    public final void run() {
        Bitmap bitmap;
        this.imageMatrix = this.holder.cropView.getImageMatrix();
        if (this.holder.bitmap == null) {
            bitmap = null;
        } else {
            // Example: width 1024 gives scale 0.25 for a 256-wide detection copy, and the
            // inversion below turns this into 4 to map face positions back to full size.
            if (this.holder.bitmap.getWidth() > 256) {
                this.scale = 256.0f / this.holder.bitmap.getWidth();
            }
            Matrix matrix = new Matrix();
            matrix.setScale(this.scale, this.scale);
            bitmap = Bitmap.createBitmap(this.holder.bitmap, 0, 0, this.holder.bitmap.getWidth(), this.holder.bitmap.getHeight(), matrix, true);
        }
        this.scale = 1.0f / this.scale;
        if (this.holder.detectFaces && bitmap != null) {
            this.faceCount = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), this.faces.length).findFaces(bitmap, this.faces);
        }
        // createBitmap can return the source itself when no scaling is needed, so only a separate
        // copy is recycled.
        if (!(bitmap == null || bitmap == this.holder.bitmap)) {
            bitmap.recycle();
        }
        this.holder.handler.post(new FaceResultUpdater(this));
    }
}
