/*
 * Body that ApiService.refreshToken posts to auth/refresh.
 */
package app.auth.request

data class RefreshRequest(val refreshToken: String)
