package detector

import android.content.res.AssetManager
import java.io.File

/**
 * Model files for on-device recognition.
 */
object ModelFileUtils {

    /**
     * The model asset is stored encrypted and no decoder for it is part of this project, so no
     * model bytes are returned.
     */
    fun loadEncryptedModel(assets: AssetManager, name: String): ByteArray? = null

    fun writeBytesToFile(bytes: ByteArray, file: File) {
        file.writeBytes(bytes)
    }
}
