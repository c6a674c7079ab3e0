/*
 * A configuration lambda for Compressor that applies the library's default constraint, writes the
 * output to compressedFile and sets the quality to 75.
 */
package fm.worms.wormsclient.complaint

import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.destination
import id.zelory.compressor.constraint.quality

import java.io.File

class CompressionSettings(val compressedFile: File) : Function1<Compression, Unit> {
    override fun invoke(compression: Compression) {
        compression.apply {
            default()
            destination(compressedFile)
            quality(75)
        }
    }
}
