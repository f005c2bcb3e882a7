// Stand-in for com.google.mlkit.vision.label.ImageLabeling (ML Kit, not served here): makes a
// labeler from its options.
package com.google.mlkit.vision.label;

import com.google.mlkit.vision.label.custom.CustomImageLabelerOptions;

public class ImageLabeling {
    public static ImageLabeler getClient(CustomImageLabelerOptions options) {
        return new ImageLabeler(options.getConfidenceThreshold());
    }
}
