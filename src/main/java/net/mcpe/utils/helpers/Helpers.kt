package net.mcpe.utils.helpers

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import java.io.Serializable

object ContextHelper {
    fun showToast(context: Context, @StringRes res: Int) =
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show()

    /**
     * An intent for [cls] with each pair put as an extra; values that are not Parcelable (Int,
     * String, Boolean, lists) go in as Serializable, which the typed getters read back.
     */
    fun createIntent(context: Context, cls: Class<*>, vararg extras: Pair<String, Any?>): Intent {
        val intent = Intent(context, cls)
        for ((key, value) in extras) {
            if (value is Parcelable) intent.putExtra(key, value)
            else intent.putExtra(key, value as Serializable?)
        }
        return intent
    }
}

object DialogHelper {
    fun create(context: Context, @StringRes title: Int): AlertDialog.Builder =
        AlertDialog.Builder(context).setTitle(title)

    fun create(context: Context, title: CharSequence): AlertDialog.Builder =
        AlertDialog.Builder(context).setTitle(title)
}

/**
 * Returns true when the field is empty, after showing [errorRes] on it.
 */
fun checkNotEmpty(editText: EditText, @StringRes errorRes: Int): Boolean {
    if (editText.text.isNullOrEmpty()) {
        editText.error = editText.context.getString(errorRes)
        return true
    }
    return false
}

fun String.containsInvalidChars(vararg chars: Char): Boolean = indexOfAny(chars) >= 0

fun EditText.textAsString(): String = text.toString()
