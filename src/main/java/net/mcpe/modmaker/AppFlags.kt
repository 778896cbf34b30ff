package net.mcpe.modmaker

/**
 * Build flags. This is the free build: show code is pro only and ads load.
 */
object AppFlags {
    val isFreeVersion = true
}
