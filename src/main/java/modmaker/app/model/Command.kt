package modmaker.app.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import net.belletix.data.CommandAction

/**
 * A chat command: typing "/[name]" runs its [actions] in order.
 */
@Parcelize
class Command(var name: String, val actions: MutableList<CommandAction>) : Parcelable
