/*
 * Runs on the cropper's handler after face detection. It adds an overlay per detected face, or one
 * centred square when none was found, then redraws the view.
 */
package com.beldavio.food.manager.image;

import com.beldavio.food.manager.views.CropOverlay;

final class FaceResultUpdater implements Runnable {
    private FaceDetectTask task;

    FaceResultUpdater(FaceDetectTask faceDetectTask) {
        this.task = faceDetectTask;
    }

    public final void run() {
        // ready becomes true only when two or more faces were found.
        this.task.holder.ready = this.task.faceCount > 1;
        if (this.task.faceCount > 0) {
            for (int i = 0; i < this.task.faceCount; i++) {
                this.task.addFaceOverlay(this.task.faces[i]);
            }
        } else {
            this.task.addCenterOverlay();
        }
        this.task.holder.cropView.invalidate();
        // With exactly one overlay, from one face or the centred fallback, that overlay becomes
        // the active crop box, with the cropper's size as its minimum.
        if (this.task.holder.cropView.overlays.size() == 1) {
            this.task.holder.cropBox = (CropOverlay) this.task.holder.cropView.overlays.get(0);
            this.task.holder.cropBox.minSize = this.task.holder.size;
            this.task.holder.cropBox.active = true;
        }
    }
}
