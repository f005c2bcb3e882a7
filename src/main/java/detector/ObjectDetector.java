package detector;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

/**
 * Finds objects in a bitmap of the detector's input size.
 */
public interface ObjectDetector {

    List<Recognition> recognizeImage(Bitmap bitmap);

    void close();

    /**
     * One detected object: its label, score and box. distance, weight and ratio are filled in by
     * the scan steps that follow.
     */
    class Recognition {
        private final String title;
        private final Float confidence;
        private final RectF location;
        private final boolean filtered;
        private double distance;
        private double weight;
        private float ratio;

        public Recognition(String title, Float confidence, RectF location, boolean filtered) {
            this.title = title;
            this.confidence = confidence;
            this.location = location;
            this.filtered = filtered;
        }

        public String getTitle() { return title; }

        public String getLabel() { return title; }

        public Float getConfidence() { return confidence; }

        public RectF getLocation() { return location; }

        /** Whether the box is of a class the scan looks for. */
        public boolean isFiltered() { return filtered; }

        public double getDistance() { return distance; }

        public void setDistance(double distance) { this.distance = distance; }

        public double getWeight() { return weight; }

        public void setWeight(double weight) { this.weight = weight; }

        public float getRatio() { return ratio; }

        public void setRatio(float ratio) { this.ratio = ratio; }
    }
}
