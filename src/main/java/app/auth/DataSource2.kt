package app.auth

import app.nfc.data.NfcRepository

typealias DataSource2 = NfcRepository
