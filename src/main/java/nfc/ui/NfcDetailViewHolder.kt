/*
 * Sets the text size and top padding of an NFC detail row once, when the holder is created. All
 * sizes come from ScreenHelper conversions.
 */
package nfc.ui

import android.content.Context
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView
import app.camera.live.ScreenHelper
import app.nfc.databinding.NfcDetailBinding

class NfcDetailViewHolder(val binding: NfcDetailBinding, context: Context) : RecyclerView.ViewHolder(binding.root) {

    init {
        val screenHelper = ScreenHelper(context)
        // Name and value get the same size, set in pixels so the converted value is used as is.
        val scale: Float = screenHelper.dpToPxFourth(14).toFloat()
        binding.txtFieldName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale)
        binding.txtFieldValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale)

        //spacings
        val spacingThird = screenHelper.dpToPxThird(12)
        val spacingSecond = screenHelper.dpToPxThird(24)
        // Only top padding is set; the left, right and bottom padding become 0.
        binding.divider.setPadding(0, spacingThird, 0, 0)
        binding.lytNfcMain.setPadding(0, spacingSecond, 0, 0)
    }
}
