/*
 * Subscribes an observer that LiveData calls only while the owner is at least started, and removes
 * it when the owner is destroyed.
 */
package net.mcpe.utils.helpers

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

object LiveDataHelper {

    fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, observer: Observer<T>) =
        liveData.observe(owner, observer)
}
