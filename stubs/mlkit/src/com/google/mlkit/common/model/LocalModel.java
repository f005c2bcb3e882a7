// Stand-in for com.google.mlkit.common.model.LocalModel (ML Kit, not served here): names a model
// file on the device.
package com.google.mlkit.common.model;

public class LocalModel {
    private final String absoluteFilePath;

    private LocalModel(String absoluteFilePath) {
        this.absoluteFilePath = absoluteFilePath;
    }

    public static class Builder {
        private String absoluteFilePath;

        public Builder setAbsoluteFilePath(String absoluteFilePath) {
            this.absoluteFilePath = absoluteFilePath;
            return this;
        }

        public LocalModel build() {
            return new LocalModel(absoluteFilePath);
        }
    }
}
