/*
 * Extension for RecordAddActivity that attaches a compressed image to the view chosen by
 * recordType and recordPosition, which are set earlier, as in DetailClickAction.
 */
package fm.worms.wormsclient.record

import fm.worms.wormsclient.record.view.AddDetail
import fm.worms.wormsclient.record.view.AddParam
import fm.worms.wormsclient.record.view.AddRecord

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.destination
import id.zelory.compressor.constraint.quality

import java.io.File

  // Compresses the picked image, drops the original and attaches the result to the current record view
  internal suspend fun RecordAddActivity.compressAndAttachImage(
    imageFile: File,
    file: File,
    compressedFile: File
  ) {
    // Suspends until compression is done; library defaults apply first, then output goes to
    // compressedFile at quality 75.
    Compressor.compress(this, imageFile) {
      default()
      destination(compressedFile)
      quality(75)
    }
    // Deletes file, not imageFile.
    file.delete()

    // Views may only change on the main thread.
    runOnUiThread {
      // Any recordType besides "detail" or "param" uses instructionContainer; recordPosition must
      // be a valid child index there.
      if (recordType == "detail") {
        val record = binding.detailContainer.getChildAt(recordPosition)
        (record as AddDetail).addImage(compressedFile.path)
      } else if (recordType == "param") {
        val record = binding.paramContainer.getChildAt(recordPosition)
        (record as AddParam).addImage(compressedFile.path)
      } else {
        val record = binding.instructionContainer.getChildAt(recordPosition)
        (record as AddRecord).addImage(compressedFile.path)
      }
    }
  }
