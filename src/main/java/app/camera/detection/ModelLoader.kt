package app.camera.detection

/**
 * Describes one camera frame: its size and how far it must be rotated to be upright.
 */
class ModelLoader(val width: Int, val height: Int, val rotation: Float)
