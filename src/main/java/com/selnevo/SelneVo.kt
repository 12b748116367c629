/*
 * Fabric mod entry point: on initialization it logs a startup line and calls SelneVoConfig.get().
 */
package com.selnevo

import com.selnevo.config.SelneVoConfig
import net.fabricmc.api.ModInitializer
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object SelneVo : ModInitializer {
    const val MOD_ID = "selnevo"
    val LOGGER: Logger = LoggerFactory.getLogger(MOD_ID)

    override fun onInitialize() {
        LOGGER.info("[SelneVo] Initializing...")
        // Return value is ignored here.
        SelneVoConfig.get()
    }
}
