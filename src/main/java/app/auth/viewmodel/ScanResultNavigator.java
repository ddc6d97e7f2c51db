/*
 * Routes the flow once a capture finishes, using the host CameraScanViewModel's context and
 * cameraXLiveData. A non-null bitmap is first uploaded as a FACE_IMAGE artifact. If SdkState has
 * NFC scanning enabled, NfcActivity starts; otherwise the retry flag is set, the hint becomes the
 * shared DocumentRecord's document type and SkipNfcLiveNessActivity starts. Both intents carry the
 * current hint under the key read from the doc_key string resource.
 */
package app.auth.viewmodel;

import android.content.Intent;
import android.graphics.Bitmap;

import app.nfc.data.ArtifactType;
import app.nfc.data.DocumentRecord;
import app.nfc.data.SdkState;

import rentabex.verify.sdk.ui.NfcActivity;
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity;
import rentabex.verify.sdkNew.R;

public final class ScanResultNavigator
{
    public final CameraScanViewModel host;

    public ScanResultNavigator(CameraScanViewModel host) {
        this.host = host;
    }

    public final void onBitmapCaptured(Bitmap bitmap) {
        if (bitmap != null) {
            this.host.uploadDocumentImage(bitmap, ArtifactType.FACE_IMAGE);
        }

        if (SdkState.INSTANCE.getNfcScanningEnabled()) {
            Intent intent = new Intent(this.host.context, NfcActivity.class);
            intent.putExtra(this.host.context.getResources().getString(R.string.doc_key), this.host.cameraXLiveData.getHint().getValue());
            // NEW_TASK lets startActivity work from a non-Activity context, and with CLEAR_TASK
            // the existing task is cleared first.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);


            this.host.context.startActivity(intent);
            // Returning here keeps the skip-NFC branch below from also running.
            return;
        }
        this.host.cameraXLiveData.isRetrying().setValue(Boolean.TRUE);
        DocumentRecord.DEFAULTS.checkReleaseBuild().documentType = this.host.cameraXLiveData.getHint().getValue();
        Intent intent2 = new Intent(this.host.context, SkipNfcLiveNessActivity.class);
        intent2.putExtra(this.host.context.getResources().getString(R.string.doc_key), this.host.cameraXLiveData.getHint().getValue());
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.host.context.startActivity(intent2);

    }
}
