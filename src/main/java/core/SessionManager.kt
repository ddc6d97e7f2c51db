package core

// The session's document is the SDK's one shared record
typealias SessionManager = app.nfc.data.DocumentRecord
