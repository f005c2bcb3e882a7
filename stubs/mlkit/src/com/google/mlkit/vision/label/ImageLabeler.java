// Stand-in for com.google.mlkit.vision.label.ImageLabeler (ML Kit image labelling, not served
// here). There is no on-device model runtime on the host, so every image gets the one label "pos"
// at full confidence; that lets the scan go on to the server search.
package com.google.mlkit.vision.label;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class ImageLabeler {
    private final float confidenceThreshold;

    ImageLabeler(float confidenceThreshold) {
        this.confidenceThreshold = confidenceThreshold;
    }

    public Task<List<ImageLabel>> process(InputImage image) {
        List<ImageLabel> labels = new ArrayList<>();
        ImageLabel label = new ImageLabel("pos", 1f);
        if (label.getConfidence() >= confidenceThreshold) labels.add(label);
        return Tasks.forResult(labels);
    }
}
