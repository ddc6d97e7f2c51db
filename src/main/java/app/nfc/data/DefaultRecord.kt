package app.nfc.data

// The shared record as the files of this package reach it
val DEFAULTS: DocumentRecord.Companion get() = DocumentRecord.DEFAULTS
