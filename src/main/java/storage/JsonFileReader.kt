/*
 * Checks for whole files by path and reads them as UTF-8 text; readJsonFile throws if the file is
 * missing.
 */
package storage

import android.content.Context
import java.io.File

object JsonFileReader {

    @JvmStatic
    fun fileExists(path: String) = File(path).exists()

    @JvmStatic
    fun readJsonFile(context: Context, path: String) = File(path).readText()
}
