/*
 * Clears the shared DocumentRecord singleton, then starts the next verification screen. SdkState
 * flags pick the screen in priority order: camera capture when OCR or MRZ is on, otherwise NFC
 * reading when NFC is on, otherwise the skip-NFC liveness screen. Each intent carries the document
 * type label under the doc_key string resource. Each intent also clears the existing task, so the
 * new screen becomes its root.
 */
package app.ui.lambdas

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.nfc.data.DocumentRecord
import app.nfc.data.SdkState
import rentabex.verify.sdk.model.DocumentType
import rentabex.verify.sdk.ui.CameraXLiveActivity
import rentabex.verify.sdk.ui.NfcActivity
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity
import rentabex.verify.sdkNew.R

class DocumentActivityLauncher(private val context: Context) : () -> Unit {
	override fun invoke() {
		// Clears every captured field so that data from an earlier run cannot carry into this one.
		// Sex is reset to an empty string rather than null.
		DocumentRecord.getInstance().run {
			documentNumber = null
			dateOfBirth = null
			dateOfExpiry = null
			nationality = null
			sex = ""
			issuingState = null
			surname = null
			frontImage = null
			backImage = null
			givenNames = null
			dg1File = null
			signatureImage = null
			dg4File = null
			dg6File = null
			dg10File = null
			dg11File = null
			dg13File = null
			documentType = null
			selfieImage = null
		}
		// OCR or MRZ alone is enough to route to the camera, even when NFC scanning is also
		// enabled.
		if (SdkState.ocrEnabled || SdkState.mrzEnabled) {
			val intent = Intent(context, CameraXLiveActivity::class.java)
			when (SdkState.documentType) {
				DocumentType.RECOGNIZED_ID_CARD -> intent.putExtra(context.getString(R.string.doc_key), context.getString(R.string.id_card))
				DocumentType.RECOGNIZED_PASSPORT -> intent.putExtra(context.getString(R.string.doc_key), context.getString(R.string.e_passport))
				else -> intent.putExtra(context.getString(R.string.doc_key), context.getString(R.string.error_unknown))
			}
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
			// This branch launches only when the context is an Activity; with any other context
			// nothing starts. The activity is finished before startActivity is called on it.
			val ac = context as? Activity
			ac?.let {
				it.finish()
				it.startActivity(intent)
			}
		} else if (SdkState.nfcScanningEnabled) {
			val intent = Intent(context, NfcActivity::class.java)
			when (SdkState.documentType) {
				DocumentType.RECOGNIZED_ID_CARD -> intent.putExtra(context.getString(R.string.doc_key), context.getString(R.string.id_card))
				DocumentType.RECOGNIZED_PASSPORT -> intent.putExtra(context.getString(R.string.doc_key), context.getString(R.string.e_passport))
				else -> intent.putExtra(context.getString(R.string.doc_key), context.getString(R.string.error_unknown))
			}
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
			context.startActivity(intent)
		} else {
			val intent = Intent(context, SkipNfcLiveNessActivity::class.java)
			when (SdkState.documentType) {
				DocumentType.RECOGNIZED_ID_CARD -> {
					intent.putExtra(context.getString(R.string.doc_key), context.getString(R.string.id_card))
					// Only this branch writes the label back into the record, refilling the
					// documentType that the reset above set to null.
					DocumentRecord.getInstance().documentType = context.getString(R.string.id_card)
				}
				DocumentType.RECOGNIZED_PASSPORT -> {
					intent.putExtra(context.getString(R.string.doc_key), context.getString(R.string.e_passport))
					DocumentRecord.getInstance().documentType = context.getString(R.string.e_passport)
				}
				else -> intent.putExtra(context.getString(R.string.doc_key), context.getString(R.string.error_unknown))
			}
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
			context.startActivity(intent)
		}
	}
}
