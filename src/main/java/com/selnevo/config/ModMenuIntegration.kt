/*
 * Gives Mod Menu a factory that builds this mod's config screen through ConfigScreen.create,
 * passing along the parent it receives.
 */
package com.selnevo.config

import com.terraformersmc.modmenu.api.ConfigScreenFactory
import com.terraformersmc.modmenu.api.ModMenuApi

import net.minecraft.class_437

class ModMenuIntegration : ModMenuApi {
    override fun getModConfigScreenFactory(): ConfigScreenFactory<*> {
        // The parent may be null and is passed on unchanged.
        return ConfigScreenFactory { parent: class_437? ->
            ConfigScreen.create(parent)
        }
    }
}
