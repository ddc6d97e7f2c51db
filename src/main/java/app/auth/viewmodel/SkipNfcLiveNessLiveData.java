/*
 * Holds the observable state of the skip-NFC liveness flow as ten MutableLiveData fields, each
 * seeded when constructed so observers get a value at once: every flag starts false,
 * documentNumber and dateOfBirth start as "", and capturedImage and error start null.
 */
package app.auth.viewmodel;

import androidx.lifecycle.MutableLiveData;

public final class SkipNfcLiveNessLiveData
{
    public final MutableLiveData<Boolean> loading;
    public final MutableLiveData<Object> capturedImage;
    public final MutableLiveData<String> error;
    public final MutableLiveData<Boolean> nfcRead;
    public final MutableLiveData<Boolean> nfcFailed;
    public final MutableLiveData<Boolean> faceMatched;
    public final MutableLiveData<Boolean> livenessPassed;
    public final MutableLiveData<Boolean> cardScanned;
    public final MutableLiveData<String> documentNumber;
    public final MutableLiveData<String> dateOfBirth;

    public SkipNfcLiveNessLiveData() {
        this.loading = new MutableLiveData<>(false);
        // getValue on these two returns null until a value is posted, so readers must handle null
        // here.
        this.capturedImage = new MutableLiveData<>(null);
        this.error = new MutableLiveData<>(null);
        this.nfcRead = new MutableLiveData<>(false);
        this.nfcFailed = new MutableLiveData<>(false);
        this.faceMatched = new MutableLiveData<>(false);
        this.livenessPassed = new MutableLiveData<>(false);
        this.cardScanned = new MutableLiveData<>(false);
        this.documentNumber = new MutableLiveData<>("");
        this.dateOfBirth = new MutableLiveData<>("");
    }
}
