/*
 * Declares what a detector offers: recognizeImage turns a bitmap into a list of recognitions, and
 * close releases the detector. Recognition fixes title, label, confidence, box and the filtered
 * flag at construction, while distance, weight and ratio start at zero and are set later through
 * their setters.
 */
package detector;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

/**
 * An object detector run on a bitmap: each recognition is a titled box with its confidence.
 */
public interface ObjectDetector {
    List<Recognition> recognizeImage(Bitmap bitmap);

    void close();

    class Recognition {
        private final String title;
        private final String label;
        private final Float confidence;
        /**
         * In TfliteDetector, these are pixel coordinates within the input square.
         */
        private final RectF location;
        /**
         * TfliteDetector passes true here only when the class index has a label.
         */
        private final boolean filtered;
        private double distance;
        private double weight;
        private float ratio;

        public Recognition(String title, String label, Float confidence, RectF location, boolean filtered) {
            this.title = title;
            this.label = label;
            this.confidence = confidence;
            this.location = location;
            this.filtered = filtered;
        }

        public String getTitle() { return title; }
        public String getLabel() { return label; }
        public Float getConfidence() { return confidence; }
        public RectF getLocation() { return location; }
        public boolean isFiltered() { return filtered; }
        public double getDistance() { return distance; }
        public void setDistance(double distance) { this.distance = distance; }
        public double getWeight() { return weight; }
        public void setWeight(double weight) { this.weight = weight; }
        public float getRatio() { return ratio; }
        public void setRatio(float ratio) { this.ratio = ratio; }
    }
}
