/*
 * Takes a context, binding and helper; keeps only binding as a property.
 */
package app.camera.live

import android.content.Context
import app.nfc.databinding.ActivityLayoutBinding

class TextScreenBinder(
    context: Context,
    val binding: ActivityLayoutBinding,
    textSizeConverter: ScreenHelper
)
