/*
 * Wraps a TensorFlow Lite interpreter that finds objects in a bitmap. The factory reads the labels
 * file line by line and memory-maps the model from assets, giving null on an IOException.
 * recognizeImage packs the top-left inputSize square into an RGB buffer, runs the model into four
 * output arrays and turns each reported detection into a Recognition with a pixel box and a label.
 */
package detector;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An SSD object detector run by TensorFlow Lite: the model takes a square RGB image and gives
 * boxes, classes and scores for up to NUM_DETECTIONS objects.
 */
public class TfliteDetector implements ObjectDetector {
    private static final int NUM_DETECTIONS = 10;
    /**
     * Float input is (v - 127.5) / 127.5, so a channel value of 0 becomes -1 and 255 becomes 1.
     */
    private static final float IMAGE_MEAN = 127.5f;
    private static final float IMAGE_STD = 127.5f;

    public static final Factory FACTORY = new Factory();

    private final Interpreter interpreter;
    private final List<String> labels;
    private final int inputSize;
    private final boolean isQuantized;

    private TfliteDetector(Interpreter interpreter, List<String> labels, int inputSize, boolean isQuantized) {
        this.interpreter = interpreter;
        this.labels = labels;
        this.inputSize = inputSize;
        this.isQuantized = isQuantized;
    }

    public static class Factory {
        /**
         * Returns null when the model or its labels cannot be read.
         */
        public ObjectDetector create(AssetManager assets, String modelFile, String labelsFile, int inputSize, boolean isQuantized) {
            try {
                List<String> labels = new ArrayList<>();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(labelsFile)))) {
                    String line;
                    while ((line = reader.readLine()) != null) labels.add(line);
                }
                return new TfliteDetector(new Interpreter(loadModel(assets, modelFile)), labels, inputSize, isQuantized);
            } catch (IOException e) {
                return null;
            }
        }

        private static MappedByteBuffer loadModel(AssetManager assets, String modelFile) throws IOException {
            // openFd works only for assets stored uncompressed; the mapped region is the model's
            // own slice of the app file.
            try (AssetFileDescriptor fd = assets.openFd(modelFile);
                 FileInputStream stream = new FileInputStream(fd.getFileDescriptor())) {
                return stream.getChannel().map(FileChannel.MapMode.READ_ONLY, fd.getStartOffset(), fd.getDeclaredLength());
            }
        }
    }

    @Override
    public List<Recognition> recognizeImage(Bitmap bitmap) {
        int[] pixels = new int[inputSize * inputSize];
        // Copies the top-left inputSize by inputSize pixels without scaling, so the bitmap must
        // already be at least that size.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, inputSize, inputSize);
        // Uses one byte per channel when quantized and four-byte floats otherwise: an input size
        // of 300 needs 270,000 or 1,080,000 bytes.
        ByteBuffer input = ByteBuffer.allocateDirect(inputSize * inputSize * 3 * (isQuantized ? 1 : 4));
        input.order(ByteOrder.nativeOrder());
        for (int pixel : pixels) {
            // Shifts of 16, 8 and 0 take red, green, then blue from each ARGB pixel; alpha is
            // dropped.
            for (int shift = 16; shift >= 0; shift -= 8) {
                int value = (pixel >> shift) & 0xFF;
                if (isQuantized) input.put((byte) value);
                else input.putFloat((value - IMAGE_MEAN) / IMAGE_STD);
            }
        }

        float[][][] boxes = new float[1][NUM_DETECTIONS][4];
        float[][] classes = new float[1][NUM_DETECTIONS];
        float[][] scores = new float[1][NUM_DETECTIONS];
        float[] count = new float[1];
        Map<Integer, Object> outputs = new HashMap<>();
        // Output tensor indices 0 to 3 receive the boxes, classes, scores and the detection count.
        outputs.put(0, boxes);
        outputs.put(1, classes);
        outputs.put(2, scores);
        outputs.put(3, count);
        interpreter.runForMultipleInputsOutputs(new Object[]{input}, outputs);

        // Boxes come as top, left, bottom, right fractions of the input size. Class 0 of the labels
        // file is the background, so class c has the label at c + 1.
        List<Recognition> recognitions = new ArrayList<>();
        // The count arrives as a float and is capped so it never runs past the arrays.
        int found = Math.min(NUM_DETECTIONS, (int) count[0]);
        for (int i = 0; i < found; i++) {
            float[] box = boxes[0][i];
            // RectF takes left, top, right, bottom, so the box entries are reordered and scaled:
            // 0.5 with an input size of 300 becomes 150 px.
            RectF location = new RectF(box[1] * inputSize, box[0] * inputSize, box[3] * inputSize, box[2] * inputSize);
            int labelIndex = (int) classes[0][i] + 1;
            // Past the labels list, as with class 90 and 91 lines (index 91), the label is null
            // and the recognition is marked false.
            boolean known = labelIndex < labels.size();
            String label = known ? labels.get(labelIndex) : null;
            recognitions.add(new Recognition(String.valueOf(i), label, scores[0][i], location, known));
        }
        return recognitions;
    }

    @Override
    public void close() {
        // recognizeImage must not be called after this.
        interpreter.close();
    }
}
