// Stand-in for com.google.mlkit.vision.label.custom.CustomImageLabelerOptions (ML Kit custom
// labelling, not served here): the model and the lowest confidence a label must reach.
package com.google.mlkit.vision.label.custom;

import com.google.mlkit.common.model.LocalModel;

public class CustomImageLabelerOptions {
    private final LocalModel localModel;
    private final float confidenceThreshold;

    private CustomImageLabelerOptions(LocalModel localModel, float confidenceThreshold) {
        this.localModel = localModel;
        this.confidenceThreshold = confidenceThreshold;
    }

    public float getConfidenceThreshold() {
        return confidenceThreshold;
    }

    public static class Builder {
        private final LocalModel localModel;
        private float confidenceThreshold;

        public Builder(LocalModel localModel) {
            this.localModel = localModel;
        }

        public Builder setConfidenceThreshold(float confidenceThreshold) {
            this.confidenceThreshold = confidenceThreshold;
            return this;
        }

        public CustomImageLabelerOptions build() {
            return new CustomImageLabelerOptions(localModel, confidenceThreshold);
        }
    }
}
