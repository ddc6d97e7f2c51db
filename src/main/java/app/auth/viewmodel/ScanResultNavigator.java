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
        CameraScanViewModel camera_scan_viewModel = this.host;
        if (bitmap != null) {
            camera_scan_viewModel.uploadDocumentImage(bitmap, ArtifactType.FACE_IMAGE);
        }

        if (SdkState.INSTANCE.getNfcScanningEnabled()) {
            Intent intent = new Intent(this.host.context, NfcActivity.class);
            intent.putExtra(this.host.context.getResources().getString(R.string.doc_key), this.host.cameraXLiveData.getHint().getValue());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);


            this.host.context.startActivity(intent);
            return;
        }
        camera_scan_viewModel = this.host;
        camera_scan_viewModel.cameraXLiveData.isRetrying().setValue(Boolean.TRUE);
        DocumentRecord.DEFAULTS.checkReleaseBuild().documentType = camera_scan_viewModel.cameraXLiveData.getHint().getValue();
        Intent intent2 = new Intent(camera_scan_viewModel.context, SkipNfcLiveNessActivity.class);
        intent2.putExtra(camera_scan_viewModel.context.getResources().getString(R.string.doc_key), camera_scan_viewModel.cameraXLiveData.getHint().getValue());
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.host.context.startActivity(intent2);

    }
}
