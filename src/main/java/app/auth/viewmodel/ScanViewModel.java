package app.auth.viewmodel;

import androidx.lifecycle.MutableLiveData;

public final class ScanViewModel
{
    public final MutableLiveData loading;
    public final MutableLiveData capturedImage;
    public final MutableLiveData error;
    public final MutableLiveData nfcRead;
    public final MutableLiveData nfcFailed;
    public final MutableLiveData faceMatched;
    public final MutableLiveData livenessPassed;
    public final MutableLiveData cardScanned;
    public final MutableLiveData documentNumber;
    public final MutableLiveData dateOfBirth;

    public ScanViewModel() {
        this.loading = new MutableLiveData(false);
        this.capturedImage = new MutableLiveData(null);
        this.error = new MutableLiveData(null);
        this.nfcRead = new MutableLiveData(false);
        this.nfcFailed = new MutableLiveData(false);
        this.faceMatched = new MutableLiveData(false);
        this.livenessPassed = new MutableLiveData(false);
        this.cardScanned = new MutableLiveData(false);
        this.documentNumber = new MutableLiveData("");
        this.dateOfBirth = new MutableLiveData("");
    }
}
