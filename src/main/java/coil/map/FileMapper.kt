/*
 * Converts a File into a file-scheme Uri using Uri.fromFile.
 */
package coil.map

import android.net.Uri
import java.io.File

class FileMapper : Mapper<File, Uri> {

    override fun map(data: File): Uri = Uri.fromFile(data)
}
