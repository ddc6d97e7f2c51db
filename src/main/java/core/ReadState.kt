/*
 * Four read states: idle, reading, success and failed.
 */
package core

enum class ReadState { IDLE, READING, SUCCESS, FAILED }
