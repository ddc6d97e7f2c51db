/*
 * Holds UI flags and texts as separate LiveData fields for views to observe. Six Boolean flags
 * start true; the rest start false, empty, null or unset. Setters and one-way methods such as
 * showDialog() change single fields, while resetState() returns most fields to their starting
 * values. All writes use LiveData's value setter, so callers must be on the main thread.
 */
package app.auth.viewmodel

import androidx.lifecycle.MutableLiveData

class UiStateHolder {
     val isProcessing = MutableLiveData<Boolean>(false)
     val isBusy = MutableLiveData<Boolean>(false)
     val ready = MutableLiveData<Boolean>(false)
     val isCompleted = MutableLiveData<Boolean>(false)
     /**
      * status and errorMessage start with no value, so their observers receive nothing until a
      * setter or resetState() assigns one.
      */
     val status = MutableLiveData<String>()
     val errorMessage = MutableLiveData<String>()

     val title = MutableLiveData<String?>(null)
     val subtitle = MutableLiveData<String?>(null)
     val hint = MutableLiveData<String>("")
     val description = MutableLiveData<String?>(null)

     val showDialog = MutableLiveData<Boolean>(false)
     val showSpinner = MutableLiveData<Boolean>(false)
     val showRetry = MutableLiveData<Boolean>(false)
     val enabled = MutableLiveData<Boolean>(false)
     val isHidden = MutableLiveData<Boolean>(false)
     val expanded = MutableLiveData<Boolean>(false)
     val checked = MutableLiveData<Boolean>(false)
     /**
      * isInitialized, locked, overlayShown, done, editable and saving start true, and resetState()
      * puts each back to true.
      */
     val isInitialized = MutableLiveData<Boolean>(true)
     val clearedSelection = MutableLiveData<Boolean>(false)
     val items = MutableLiveData<Boolean>(false)
     val locked = MutableLiveData<Boolean>(true)
     val overlayShown = MutableLiveData<Boolean>(true)
     val active = MutableLiveData<Boolean>(false)
     val done = MutableLiveData<Boolean>(true)
     val editable = MutableLiveData<Boolean>(true)
     val saving = MutableLiveData<Boolean>(true)
     val hasFailed = MutableLiveData<Boolean>(false)
     val inputText = MutableLiveData<String>("")
     val isSyncing = MutableLiveData<Boolean>(false)
     /**
      * Types here are inferred as Boolean from the initial false; resetState() resets isRetrying
      * but leaves newScan and newNfcScan unchanged.
      */
     val isRetrying = MutableLiveData(false)
     val newScan = MutableLiveData(false)
     val newNfcScan = MutableLiveData(false)


     /**
      * Each setter replaces one field's value; LiveData notifies active observers even when the
      * new value equals the old.
      */
     fun setBusy(value: Boolean) { isBusy.value = value }
     fun setStatus(status: String) { this.status.value = status }
     fun setTitle(value: String?) { title.value = value }
     fun setSubtitle(value: String?) { subtitle.value = value }
     fun setDescription(value: String?) { description.value = value }
     fun setEnabled(value: Boolean) { enabled.value = value }
     fun setExpanded(value: Boolean) { expanded.value = value }
     fun setChecked(value: Boolean) { checked.value = value }
     fun setLocked(value: Boolean) { locked.value = value }
     fun setDone(value: Boolean) { done.value = value }
     fun setEditable(value: Boolean) { editable.value = value }
     fun setSaving(value: Boolean) { saving.value = value }
     fun setInputText(text: String) { inputText.value = text }

     /**
      * Restores initial values, except that status and errorMessage become empty strings rather
      * than unset. Each assignment notifies its own observers, so an observer may see some fields
      * already reset while later ones still hold old values.
      */
     fun resetState() {
          isProcessing.value = false
          isBusy.value = false
          ready.value = false
          isCompleted.value = false
          status.value = ""
          errorMessage.value = ""

          title.value = null
          subtitle.value = null
          hint.value = ""
          description.value = null

          showDialog.value = false
          showSpinner.value = false
          showRetry.value = false

          enabled.value = false
          isHidden.value = false
          expanded.value = false
          checked.value = false
          isInitialized.value = true
          clearedSelection.value = false
          items.value = false

          locked.value = true
          overlayShown.value = true
          active.value = false
          done.value = true
          editable.value = true
          saving.value = true
          hasFailed.value = false

          inputText.value = ""
          isSyncing.value = false
          isRetrying.value = false
     }

     /**
      * showDialog(), showSpinner() and showRetry() only switch their flag on; within this class
      * only resetState() turns them off.
      */
     fun showDialog() {
          showDialog.value = true
     }

     fun showSpinner() {
          showSpinner.value = true
     }

     fun showRetry() {
          showRetry.value = true
     }

     fun clearSelected() {
          clearedSelection.value = false
     }

     /**
      * hideOverlay(), activate() and markFailed() are likewise one-way, and resetState() undoes
      * each of them.
      */
     fun hideOverlay() {
          overlayShown.value = false
     }

     fun activate() {
          active.value = true
     }

     fun markFailed() {
          hasFailed.value = true
     }


}
