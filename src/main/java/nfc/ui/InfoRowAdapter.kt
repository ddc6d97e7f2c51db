/*
 * Shows each entry of a name-to-value map as one row in a RecyclerView. Rows follow the map's
 * iteration order, which for a LinkedHashMap is insertion order. Each row uses an
 * NfcDetailViewHolder.
 */
package nfc.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.nfc.databinding.NfcDetailBinding
import rentabex.verify.sdkNew.R

class InfoRowAdapter(val context: Context, val fieldMap: LinkedHashMap<String, String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Copies the keys into a new array on every access, so each bound row copies the whole key set
     * once.
     */
    val keys: Array<String> get() = fieldMap.keys.toTypedArray()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NfcDetailViewHolder(NfcDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false), context)
    }

    override fun getItemCount(): Int {
        return fieldMap.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val key = keys[position]
        // A missing key gives an empty string, so the value view is never null.
        val value = fieldMap.get(keys[position]) ?: ""
        holder as NfcDetailViewHolder
        holder.binding.txtFieldName.text = key
        holder.binding.txtFieldValue.text = value
    }
}
